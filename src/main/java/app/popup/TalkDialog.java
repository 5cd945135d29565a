/*
 * Shows a configurable popup dialog with a title, optional body text, optional cancel and confirm
 * buttons, and an optional single-line input box with a character counter. The constructors only
 * store settings; onCreate sizes the window, inflates the layout, looks up the views and then
 * applies those settings in a fixed order. When the input box is enabled, a text watcher keeps the
 * counter and the confirm button's enabled look in step with the typed text, and the back key is
 * ignored. The dialogType string picks both the window dimming and the text and background style,
 * and for the file-info type a touch release outside the content closes the dialog.
 */
package app.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.component.other.ClearAppCompatEditText;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;

public class TalkDialog extends Dialog {

    private LinearLayout        dialogLayout;
    private DzTextView          titleText;
    private DzTextView          contentText;
    private ClearAppCompatEditText editText;
    private View                editLine;
    private LinearLayout        errorLayout;
    private DzTextView          errorMessage;
    private DzTextView          editTextCount;
    private DzTextView          revokeButton;
    private DzTextView          okButton;

    /**
     * Compared against "DIALOG_TYPE_NORMAL" and "DIALOG_TYPE_FILE_INFO" with equals in onCreate
     * and onTouchEvent, so it must not be null; any other value gets no window dimming, no dismiss
     * on outside touch and the layout's default styling.
     */
    private String      dialogType;
    private String      titleValue;
    private String      contentValue;
    private String      hintText;
    private int         maxLength;
    private View.OnClickListener revokeListener;
    private View.OnClickListener okListener;
    private String      inputType = "";

    /**
     * When true, the input box is shown, the text watcher is attached and the back key is ignored;
     * only the second constructor can set it.
     */
    private boolean withCharCount = false;
    private boolean showEditCount = false;
    private String  initialText = "";


    /**
     * TalkDialog 생성시 보여질 형태 지정
     *
     * @param context       컨텍스트
     * @param titleValue    보여지는 Dialog의 제목
     * @param contentValue  보여지는 Dialog의 내용
     * @param dialogType    정해진 상수값으로  Dialog의 형태를 결정한다.
     */
    public TalkDialog(Context context, String titleValue, String contentValue, String dialogType) {

        // The translucent, title-less theme lets the layout draw its own rounded panel over the
        // screen instead of a framed system dialog.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.titleValue     = titleValue;
        this.contentValue   = contentValue;
        this.dialogType     = dialogType;
    }

    /**
     * TalkDialog 생성시 보여질 형태 지정
     *
     * @param context       컨텍스트
     * @param titleValue    보여지는 Dialog의 제목
     * @param contentValue  보여지는 Dialog의 내용
     * @param hintText      EditText에 들어가는 Hint 텍스트
     * @param maxLength     EditText가 가질수 있는 최대 글자 갯수
     * @param revokeListener 취소 버튼에 연결될 리스너
     * @param okListener    확인 버튼에 연결될 리스너
     * @param withCharCount EditText 표시 및 글자 수 확인 여부
     * @param dialogType    정해진 상수값으로  Dialog의 형태를 결정한다.
     */
    public TalkDialog(Context context, String titleValue, String contentValue, String hintText, int maxLength,
                      View.OnClickListener revokeListener, View.OnClickListener okListener, boolean withCharCount, String dialogType) {

        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.titleValue     = titleValue;
        this.contentValue   = contentValue;
        this.hintText       = hintText;
        this.maxLength      = maxLength;
        this.revokeListener = revokeListener;
        this.okListener     = okListener;
        this.withCharCount  = withCharCount;
        this.dialogType     = dialogType;
    }

    @Override
    public void onBackPressed() {

        if (withCharCount) {
            // 입력창이 있는 경우 back 버튼으로 다이얼로그를 닫을 수 없도록 막음
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (dialogType.equals("DIALOG_TYPE_NORMAL")) {

            Window window = getWindow();

            // A new LayoutParams is applied rather than editing the current one, so the window
            // takes these values with only the behind-dimming flag set, darkening the screen
            // underneath at half strength.
            WindowManager.LayoutParams param = new WindowManager.LayoutParams();
            param.flags         = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            param.dimAmount     = 0.5f;
            window.setAttributes(param);
            // Resizing on soft keyboard display keeps the input box and buttons above the
            // keyboard.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // The layout has to be set before findViews, because every lookup there reads from this
        // content view.
        setContentView(R.layout.view_talk_dialog);

        findViews();

        showTitle(titleValue);
        setContentText(contentValue);
        // Buttons are set up before setEditVisible so the text watcher is already attached when
        // setEditVisible calls setText; that call fires the watcher, which with an empty start
        // text shows "0/20" and greys out the confirm button before the user types anything.
        setButtons(revokeListener, okListener);
        setEditVisible(withCharCount);
        applyStyle(dialogType);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent motionEvent) {

        // Touches that no view inside the dialog consumes reach here; for the file-info type,
        // lifting the finger dismisses the dialog, and the isShowing check skips dismiss when it
        // is already gone.
        if(motionEvent.getAction() == MotionEvent.ACTION_UP){
            if(dialogType.equals("DIALOG_TYPE_FILE_INFO")){
                if(isShowing()){
                    //Dialog 바깥 쪽을 터치 했을 경우.
                    dismiss();
                }
            }
        }

        return super.onTouchEvent(motionEvent);
    }

    /**
     * Must run after setContentView; all later setup methods use the fields filled here.
     */
    private void findViews() {

        dialogLayout    = findViewById(R.id.talk_dialog_layout);
        titleText       = findViewById(R.id.talk_dialog_title);
        contentText     = findViewById(R.id.talk_dialog_content);
        editText        = findViewById(R.id.talk_dialog_edit_text);
        if(inputType.equals("TEXT") )
        {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        editLine        = findViewById(R.id.talk_dialog_edit_line);
        errorLayout     = findViewById(R.id.talk_dialog_error_layout);
        errorMessage    = findViewById(R.id.talk_dialog_error_message);
        editTextCount   = findViewById(R.id.talk_dialog_edit_text_count);
        revokeButton    = findViewById(R.id.talk_dialog_revoke_button);
        okButton        = findViewById(R.id.talk_dialog_ok_button);
    }

    private void showTitle(String title) {
        titleText.setText(title);
    }

    private void setContentText(String content){
        // Null or empty text hides the body view entirely, so the layout collapses rather than
        // leaving an empty gap.
        if(content == null || content.equals("")){
            contentText.setVisibility(View.GONE);
        }
        else{
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(content);
        }
    }


    private void setEditVisible(Boolean editVisible) {

        if(editVisible){
            editText.setHint(hintText);
            // The length filter drops any characters beyond maxLength at input time.
            editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });  //EditText의 글자수 입력 제한
            editText.setText(initialText);
            editText.setVisibility(View.VISIBLE);
            editLine.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.VISIBLE);

            // The counter is shown only when showEditCount is true, even though the watcher keeps
            // updating its text.
            if(showEditCount){
                editTextCount.setVisibility(View.VISIBLE);
            }
            else{
                editTextCount.setVisibility(View.GONE);
            }
        }
        else{
            editText.setVisibility(View.GONE);
            editTextCount.setVisibility(View.GONE);
            editLine.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
        }
    }

    private void setButtons(View.OnClickListener revokeListener, View.OnClickListener okListener) {

        // A null listener hides the matching button, so a dialog built with the first constructor
        // shows neither button.
        if(revokeListener != null){
            revokeButton.setVisibility(View.VISIBLE);
            revokeButton.setOnClickListener(revokeListener);
        }
        else{
            revokeButton.setVisibility(View.GONE);
        }

        if(okListener != null){
            okButton.setVisibility(View.VISIBLE);
            okButton.setOnClickListener(okListener);
        }
        else{
            okButton.setVisibility(View.GONE);
        }

        // The watcher is only attached when the input box is enabled, so the counter and
        // confirm-button toggling never run for plain message dialogs.
        if(withCharCount){
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                    // Past 20 characters the cursor is moved back to where the edit started and
                    // the counter is left unchanged; at 20 or fewer it shows the length, e.g.
                    // typing a fifth character shows "5/20".
                    if(charSequence.length() > 20){
                        editText.setSelection(start);
                    }
                    else{
                        // 입력될 때마다 editText 의 글자 수를 세서 editTextCount에 보여준다.
                        editTextCount.setText(String.valueOf(charSequence.length()) + "/20");
                    }

                    // 글자 수가 1 이상인 경우에는 입력완료 버튼을 사용할 수 있도록 하고, 색상을 변환해 준다.
                    if(charSequence.length() > 0){
                        // This has to run after setOnClickListener in setButtons, because setting
                        // a click listener makes the view clickable again; an empty box thus
                        // leaves the confirm button unclickable and grey.
                        okButton.setClickable(true);
                        okButton.setTextColor(Color.parseColor("#1c90fb"));
                    }
                    // 글자 수가 0 인 경우에는 입력완료 버튼 사용을 막고, 색상을 비활성화 시켜준다.
                    else{
                        okButton.setClickable(false);
                        okButton.setTextColor(Color.parseColor("#8c8c8c"));
                    }

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
    }

    private void applyStyle(String dialogType) {

        // Only the two known types restyle the title, body and background; the file-info type uses
        // white text on a different rounded background and smaller body text.
        switch (dialogType){
            case "DIALOG_TYPE_NORMAL":
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                titleText.setTextColor(ContextCompat.getColor(this.getContext(), R.color.common_list_main));
                contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                contentText.setTextColor(ContextCompat.getColor(this.getContext(), R.color.common_list_secondary));
                dialogLayout.setBackgroundResource(R.drawable.dialog_radius);
                break;

            case "DIALOG_TYPE_FILE_INFO":
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                titleText.setTextColor(ContextCompat.getColor(this.getContext(), R.color.white));
                contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                contentText.setTextColor(ContextCompat.getColor(this.getContext(), R.color.white));
                dialogLayout.setBackgroundResource(R.drawable.dialog_talk_radius);
                break;
        }
    }
}
