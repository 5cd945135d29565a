/*
 * Shows a full-screen translucent dialog with a title, an optional message, and either a text
 * field or a choice list, plus two buttons and an optional third. The constructors only store
 * settings. onCreate dims the window and loads the view_dialog layout, then calls bindViews to
 * look up every child view. It then applies the title, the content, the button listeners and the
 * list or edit mode, so every private setup method depends on bindViews having run first. Once the
 * dialog is shown, callers read the typed text with getInputText and drive the red or blue
 * underline and error message with showError and clearError.
 */
package app.ui2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.component.other.ClearAppCompatEditText;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;

import java.util.ArrayList;

/**
 * @description : 인풋 다이얼로그
 */
public class InputDialog extends Dialog {
    private String title;
    private String content;
    private String hint;
    private int maxLength;
    /**
     * Controls three things: it blocks the back key in onBackPressed, adds the text watcher in
     * bindButtons, and decides in onCreate whether the edit field is shown when no list mode is
     * set.
     */
    private boolean persistent = false;
    private boolean showCounter = false;
    private boolean showIcon = false;
    /**
     * Compared with "PASSWORD" in bindViews and in the text watcher. The empty default gives those
     * comparisons a value when a constructor without an inputMode parameter is used.
     */
    private String inputMode = "";

    /**
     * Gates the last block of onCreate, which shows the third button and also replaces the ok and
     * revoke labels with okText and revokeText.
     */
    private boolean hasRedundancy;
    private String redundancyText;
    private View.OnClickListener redundancyListener;
    private String okText;
    private String revokeText;

    private View.OnClickListener okListener;
    private View.OnClickListener revokeListener;
    private DzTextView titleView;
    private DzTextView contentView;
    private ClearAppCompatEditText editText;
    private ImageView editIcon;
    private View editLine;
    private LinearLayout errorLayout;
    private DzTextView errorView;
    private DzTextView countView;

    private DzTextView revokeButton;
    private DzTextView okButton;
    private DzTextView redundancyButton;

    /* 어댑터 */
    private ArrayAdapter<String> listAdapter;
    private ArrayList<String> listItems = new ArrayList<>();
    /**
     * Boxed Booleans, so null is a distinct state; onCreate picks list mode only when singleChoice
     * is non-null and otherwise falls back to edit mode.
     */
    private Boolean singleChoice;
    private Boolean multiChoice;
    /**
     * Row checked in the single-choice list after the items are added; the default 0 checks the
     * first row.
     */
    private int selectedIndex = 0;
    private ListView radioList;			// 라디오 버튼
    private LinearLayout redundancyLayout;

    private Context context;
    /**
     * Text prefilled by setEditMode, which also reads its length to place the caret, so it must be
     * non-null when edit mode runs.
     */
    private String defaultText = "";

    /**
     * 기본 생성자
     * @param context
     * @param title
     * @param content
     * @param hint
     * @param maxLength
     * @param okListener
     * @param revokeListener
     * @param persistent
     */
    public InputDialog(
            Context context,
            String title,
            String content,
            String hint,
            int maxLength,
            View.OnClickListener okListener,
            View.OnClickListener revokeListener,
            boolean persistent) {
        // This theme gives no title bar and a transparent window background; onCreate later adds
        // the dim behind the dialog.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.title = title;
        this.content = content;
        this.hint = hint;
        this.maxLength = maxLength;
        this.okListener = okListener;
        this.revokeListener = revokeListener;
        this.persistent = persistent;
    }


    /**
     * @param context
     * @param title
     * @param content
     * @param hint
     * @param maxLength
     * @param okListener
     * @param revokeListener
     * @param persistent
     * @param showCounter
     * @param showIcon
     */
    public InputDialog(
            Context context,
            String title,
            String content,
            String hint,
            int maxLength,
            View.OnClickListener okListener,
            View.OnClickListener revokeListener,
            boolean persistent,
            boolean showCounter,
            boolean showIcon) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.title = title;
        this.content = content;
        this.hint = hint;
        this.maxLength = maxLength;
        this.okListener = okListener;
        this.revokeListener = revokeListener;
        this.persistent = persistent;
        this.showCounter = showCounter;
        this.showIcon = showIcon;
    }

    /**
     * 생성자 with 입력 모드
     * @param context
     * @param title
     * @param content
     * @param hint
     * @param maxLength
     * @param okListener
     * @param revokeListener
     * @param persistent
     * @param singleChoice
     * @param inputMode
     */
    public InputDialog(
            Context context,
            String title,
            String content,
            String hint,
            int maxLength,
            View.OnClickListener okListener,
            View.OnClickListener revokeListener,
            boolean persistent,
            boolean singleChoice,
            String inputMode) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.title = title;
        this.content = content;
        this.hint = hint;
        this.maxLength = maxLength;
        this.okListener = okListener;
        this.revokeListener = revokeListener;
        this.persistent = persistent;
        // A value of "PASSWORD" makes bindViews switch the field to masked input, and makes the
        // watcher clear the error when the field is emptied.
        this.inputMode = inputMode;
    }

    /**
     * 생성자 with 입력 모드
     * @param context
     * @param title
     * @param content
     * @param hint
     * @param maxLength
     * @param okListener
     * @param revokeListener
     * @param persistent
     * @param showCounter
     * @param singleChoice
     * @param inputMode
     */
    public InputDialog(
            Context context,
            String title,
            String content,
            String hint,
            int maxLength,
            View.OnClickListener okListener,
            View.OnClickListener revokeListener,
            boolean persistent,
            boolean showCounter,
            boolean singleChoice,
            String inputMode,
            String defaultText) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.title = title;
        this.content = content;
        this.hint = hint;
        this.maxLength = maxLength;
        this.okListener = okListener;
        this.revokeListener = revokeListener;
        this.persistent = persistent;
        this.showCounter = showCounter;
        this.inputMode = inputMode;
        // Shown in the field when edit mode starts, with the caret placed after it.
        this.defaultText = defaultText;
    }
    /**
     * 리스트 아이템 추가
     */
    private void addListItems(ArrayList<String> list) {
        // Needs listAdapter to have been created by showSingleChoice or showMultiChoice first;
        // both call this right after building it.
        this.listAdapter.addAll(list);
    };

    /**
     * 다중 선택 리스트 세팅
     */
    private void showMultiChoice(boolean singleChoice, ArrayList<String> list) {

        // A true argument builds a multiple-choice list and hides the content, edit field and
        // counter; false restores those three views and hides the list.
        if (singleChoice) {

            radioList.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            editText.setVisibility(View.GONE);
            countView.setVisibility(View.GONE);

            // Rows from simple_list_item_multiple_choice show a checkbox. A new adapter is built
            // on each call, so rows from an earlier call are not carried over.
            listAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_multiple_choice);
            radioList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            radioList.setAdapter(listAdapter);

            // Fills the list from the listItems field rather than from the list parameter.
            addListItems(listItems);
        } else {
            radioList.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            editText.setVisibility(View.VISIBLE);
            countView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 확인, 취소 버튼 처리
     * @param okListener
     * @param revokeListener
     */
    private void bindButtons(View.OnClickListener okListener, View.OnClickListener revokeListener) {
        // In both the persistent and non-persistent branches, the okListener argument is attached
        // to revokeButton and revokeListener to okButton. The persistent branch adds a watcher
        // only when both listeners are given.
        if (persistent) {
            if (okListener != null && revokeListener != null) {
                revokeButton.setOnClickListener(okListener);
                okButton.setOnClickListener(revokeListener);

                // Enforces maxLength, keeps the counter current and enables the ok button only
                // while the field holds text.
                editText.addTextChangedListener(new TextWatcher() {
                    String beforeText;

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        // Snapshot taken before each edit so that an over-length change can be
                        // rolled back in onTextChanged.
                        beforeText = s.toString();
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The LengthFilter from setEditMode normally keeps input within maxLength;
                        // this is a second guard. For example, with maxLength 10, an edit reaching
                        // 12 characters restores the earlier text and moves the caret to the edit
                        // start. The setText call re-enters the watcher with the restored text.
                        if (s.length() > maxLength) {
                            editText.setText(beforeText);
                            editText.setSelection(start);
                        }
                        else {
                            // For example, 3 characters with maxLength 20 shows "3/20".
                            countView.setText(String.valueOf(s.length()) + "/" + maxLength);
                        }


                        // The ok button is clickable and blue only while the field is non-empty.
                        // In password mode, emptying the field also clears any shown error.
                        if (s.length() > 0) {
                            okButton.setClickable(true);
                            okButton.setTextColor(Color.parseColor("#1c90fb"));
                        } else {
                            okButton.setClickable(false);
                            okButton.setTextColor(Color.parseColor("#8c8c8c"));
                            if (inputMode.equals("PASSWORD")) {
                                clearError();
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
            else if (okListener != null && revokeListener == null) {
                // With no revokeListener, only revokeButton receives a listener here, and okButton
                // keeps whatever the layout gives it.
                revokeButton.setOnClickListener(okListener);
            }
            else {

                // Reached when okListener is null: the revoke button is hidden and okButton gets
                // revokeListener, which may itself be null.
                revokeButton.setVisibility(View.GONE);
                okButton.setOnClickListener(revokeListener);
            }
        }
        else {
            // The non-persistent wiring matches the persistent one but adds no watcher, so the
            // counter does not update and the ok button does not toggle as the text changes.
            if (okListener != null && revokeListener != null) {
                revokeButton.setOnClickListener(okListener);
                okButton.setOnClickListener(revokeListener);
            }
            else if (okListener != null && revokeListener == null) {
                revokeButton.setOnClickListener(okListener);
            }
            else {
                revokeButton.setVisibility(View.GONE);
                okButton.setOnClickListener(revokeListener);
            }
        }
    }

    /**
     * 편집 필드 지정
     * @param editEnabled
     */
    private void setEditMode(Boolean editEnabled) {
        // onCreate passes persistent here, so only persistent dialogs show the input field.
        if (editEnabled) {
            editText.setHint(hint);
            // Truncates typed or pasted text to maxLength before the watcher sees it.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            editText.setText(defaultText);
            editText.setVisibility(View.VISIBLE);
            // Puts the caret after the prefilled text; for example, "abc" gives selection 3.
            editText.setSelection(defaultText.length());
            editLine.setVisibility(View.VISIBLE);
            // The error area is made visible but stays empty until showError sets a message.
            errorLayout.setVisibility(View.VISIBLE);

            if (showCounter)
                countView.setVisibility(View.VISIBLE);
            else
                countView.setVisibility(View.GONE);

            if (showIcon)
                editIcon.setVisibility(View.VISIBLE);
            else
                editIcon.setVisibility(View.GONE);

        } else {
            // Hides every input-related view, leaving only the title, content and buttons.
            editText.setVisibility(View.GONE);
            countView.setVisibility(View.GONE);
            editIcon.setVisibility(View.GONE);
            editLine.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 타이틀 설정
     * @param title
     */
    private void setTitleText(String title) {
        // TextUtils.isEmpty treats null and "" alike, so either value hides the title row.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * content 설정
     * @param content
     */
    private void setContent(String content) {
        // A null or empty content hides the message view instead of showing blank space.
        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setText(content);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * find views
     */
    private void bindViews() {
        // 타이틀
        titleView = findViewById(R.id.dialog_title);

        // 컨텐트
        contentView = findViewById(R.id.dialog_content);

        // 입력창 아이콘
        editIcon = findViewById(R.id.dialog_edit_icon);

        // 입력창
        editText = findViewById(R.id.dialog_edit_text);
        // Runs before setEditMode, so the prefilled default text is already masked in password
        // mode.
        if (inputMode.equals("PASSWORD"))
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // 입력창 라인
        editLine = findViewById(R.id.dialog_edit_line);

        // 에러 레이아웃
        errorLayout = findViewById(R.id.dialog_error_layout);

        // 에러 메시지
        errorView = findViewById(R.id.dialog_error_message);

        // 글자수 카운터 텍스트
        countView = findViewById(R.id.dialog_edit_text_count);

        // 라디오 버튼
        radioList = findViewById(R.id.dialog_radio_list);

        // 추가 버튼 레이아웃
        redundancyLayout =findViewById(R.id.dialog_redundancy_layout);

        // 추가 버튼
        redundancyButton = findViewById(R.id.dialog_redundancy_button);

        // 취소버튼
        revokeButton = findViewById(R.id.dialog_revoke_button);

        // 확인버튼
        okButton = findViewById(R.id.dialog_ok_button);
    }

    /**
     * 단일 선택 리스트 세팅
     */
    private void showSingleChoice(boolean singleChoice, ArrayList<String> list) {

        // A true argument builds a single-choice radio list. The checked row is set only after the
        // items are added, so that the index exists in the adapter.
        if (singleChoice) {

            radioList.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            editText.setVisibility(View.GONE);
            countView.setVisibility(View.GONE);

            listAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_single_choice);
            radioList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            radioList.setAdapter(listAdapter);

            addListItems(listItems);
            radioList.setItemChecked(selectedIndex, true);
        } else {
            radioList.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            editText.setVisibility(View.VISIBLE);
            countView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 입력창의 인서트 텍스트 반환
     * @return
     */
    public String getInputText() {
        // Works only after onCreate, because editText is assigned in bindViews.
        return this.editText.getText().toString();
    }

    /**
     * 에러 메시지 지우기
     */
    public void clearError() {
        // Restores the normal blue underline and empties the message; this requires the views from
        // onCreate.
        this.errorView.setText("");
        this.editLine.setBackgroundColor(ContextCompat.getColor(this.getContext(), R.color.common_blue));
    }

    /**
     * 에러 메시지 표시
     * @param message
     */
    public void showError(String message) {
        // Shows the message and turns the underline red; it keeps this state until clearError runs
        // or the field is emptied in password mode.
        this.errorView.setText(message);
        this.editLine.setBackgroundColor(Color.parseColor("#fc5356"));
    }

    @Override
    public void onBackPressed() {
        // A persistent dialog cannot be closed with the back key, only through its buttons.
        if (this.persistent)
            return;

        super.onBackPressed();
        return;
    }

    /**
     * create view
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // dim 처리
        final Window window = this.getWindow();
        // A new LayoutParams replaces the window attributes with a 50% dim behind. ADJUST_RESIZE
        // shrinks the window so the keyboard does not cover the field.
        WindowManager.LayoutParams windowLayoutParams = new WindowManager.LayoutParams();
        windowLayoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        windowLayoutParams.dimAmount = 0.5f;
        window.setAttributes(windowLayoutParams);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 다이얼로그 레이아웃 로드
        this.setContentView(R.layout.view_dialog);

        // 뷰 찾기
        bindViews();

        // 타이틀 설정
        this.setTitleText(this.title);

        // 컨텐트 설정
        this.setContent(this.content);

        // 취소, 확인 버튼 처리
        this.bindButtons(okListener, revokeListener);

        // A non-null singleChoice selects list mode, and a true multiChoice afterwards replaces
        // the adapter with a multiple-choice one. Otherwise edit mode follows persistent, so a
        // non-persistent dialog shows only text and buttons.
        if (singleChoice != null) {
            if (singleChoice)
                this.showSingleChoice(singleChoice, this.listItems);
            if (multiChoice)
                this.showMultiChoice(multiChoice, this.listItems);
        } else
            this.setEditMode(this.persistent);

        // The third button and the relabelling of the other two happen only when hasRedundancy is
        // set.
        if (hasRedundancy) {
            redundancyLayout.setVisibility(View.VISIBLE);
            redundancyButton.setText(redundancyText);
            redundancyButton.setOnClickListener(redundancyListener);
            revokeButton.setText(revokeText);
            okButton.setText(okText);
        }
    }
}
