/*
 * A compound title bar that inflates a fixed layout as its only child and fills a title text, a
 * title image and four image buttons from XML attribute strings. Values that start with '@' are
 * treated as resource names and resolved at run time, while other text is used as it is. The bar
 * can also swap its main toolbar for a search toolbar, and it passes text submitted from the
 * keyboard's search action to a SearchListener. Failures in the constructor and in setTitle are
 * logged and swallowed, so a bad attribute leaves the bar only partly filled.
 */
package com.jalvenix.android.wedrive.common.component.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvenix.android.wedrive.R;

import app.config.Logger;

public class DzCommonTitleBar extends LinearLayout {

    /**
     * Receives the search field's text when the keyboard search action fires. It is registered
     * through setOnEditTextListener.
     */
    public interface SearchListener {
        void onSearchSubmitted(String text);
    }

    /**
     * Kept for the InputMethodManager lookup inside the search action handler.
     */
    private Context barContext;
    private SearchListener searchListener;

    public DzCommonTitleBar(Context context, AttributeSet attr) {
        super(context, attr);
        try {
            barContext = context;

            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout is inflated without attaching, then added by hand, so the layout root
            // becomes the single child of this LinearLayout.
            View titleLayout = inflater.inflate(R.layout.dz_common_titlebar, this, false);
            addView(titleLayout);
            // Each attribute is read by name with a null namespace. A missing attribute gives
            // null, which every setter below treats as keeping the layout's default.
            String pTitle = attr.getAttributeValue(null, "title");
            String IconTitle = attr.getAttributeValue(null, "ImageTitle");
            String LeftButtonImg = attr.getAttributeValue(null, "LeftButtonImg");
            String RightButtonImg1 = attr.getAttributeValue(null, "RightButtonImg1");
            String RightButtonImg2 = attr.getAttributeValue(null, "RightButtonImg2");
            String RightButtonImg3 = attr.getAttributeValue(null, "RightButtonImg3");

            setTitle(pTitle);
            setImageViewDrawable(findViewById(R.id.iv_mainTitle), IconTitle);
            setImageButtonDrawable(findViewById(R.id.btn_left), LeftButtonImg);
            setImageButtonDrawable(findViewById(R.id.btn_right1), RightButtonImg1);
            setImageButtonDrawable(findViewById(R.id.btn_right2), RightButtonImg2);
            setImageButtonDrawable(findViewById(R.id.btn_right3), RightButtonImg3);
        }
        catch (NullPointerException e) {
            Logger.info("NullPointerException");
        }
        catch (Exception e) {
            Logger.info("Exception");
        }
    }

    /**
     * 리소스의 이미지를 불러온다.
     * */
    private Drawable loadDrawable(String imgSrc) {
        // The caller must pass a non-empty string because charAt(0) is read. Only '@' values
        // resolve, and any other text returns null.
        Drawable rtDrawable = null;
        Integer imgId = 0;
        if(imgSrc.charAt(0) == '@')
        {
            // The text after '@' is looked up as a drawable name in the app package. For example,
            // "@ic_back" looks up "ic_back", and getIdentifier returns 0 when no such drawable
            // exists, which leaves the result null.
            imgId = getResources().getIdentifier(imgSrc.substring(1), "drawable", getContext().getPackageName());
            if(imgId > 0) {
                rtDrawable = getResources().getDrawable(imgId);
            }
        }
        return rtDrawable;
    }

    /**
     * 리소스의 텍스트를 문자열로 바꾸어 반환한다.
     * */
    private String resolveString(String strSrc) {
        if(strSrc == null || "".equals(strSrc))
            return "";

        if(strSrc.charAt(0) == '@')
        {
            // No default type is passed, so the name must carry its own type. For example,
            // "@string/app_title" looks up "string/app_title".
            Integer sttId = getResources().getIdentifier(strSrc.substring(1), null, getContext().getPackageName());
            if(sttId > 0) {
                strSrc = getResources().getString(sttId);
            }
            else {
                // An unknown resource name gives an empty string rather than the raw "@..." text.
                strSrc = "";
            }
        }

        return strSrc;
    }

    /**
     * ImageButton에 이미지를 적용한다.(@Drawalbe Resource 지원)
     * */
    public void setImageButtonDrawable(View oImgBtn, String imgSrc) {
        // A null or empty source leaves the button's visibility and image as the layout defines
        // them.
        if(imgSrc == null || imgSrc.equals("")) return;

        ((ImageButton)oImgBtn).setImageDrawable(loadDrawable(imgSrc));
        // The button becomes visible even when loadDrawable returned null. For example, "ic_back"
        // without '@' shows an empty button.
        oImgBtn.setVisibility(View.VISIBLE);
    }

    /**
     * ImageView에 이미지를 적용한다.(@Drawalbe Resource 지원)
     * */
    public void setImageViewDrawable(View oImageView, String imgSrc) {
        if(imgSrc == null || imgSrc.equals("")) return;

        ((ImageView)oImageView).setImageDrawable(loadDrawable(imgSrc));

        oImageView.setVisibility(View.VISIBLE);
    }

    /*
     * TitleBar의 Title을 변경한다
     */
    public void setTitle(String pTitle) {
        try {
            if(pTitle == null || "".equals(pTitle)) return;
            TextView oTitle = findViewById(R.id.tv_mainTitle);
            // Selecting the view is what lets a marquee ellipsize scroll, if the layout uses one.
            oTitle.setSelected(true);
            // An '@' value shorter than seven characters makes substring throw. The catch below
            // logs it and the previous title stays.
            if(pTitle.charAt(0) == '@') {
                if(pTitle.substring(0, 7).toUpperCase().equals("@STRING")) {
                    pTitle = resolveString(pTitle);
                }
                else {
                    pTitle = resolveString(pTitle);
                }
            }
            // The resolved text is empty for an unknown resource name, which clears the title.
            oTitle.setText(pTitle);
        }
        catch (NullPointerException e) {
            Logger.info("NullPointerException");
        }
        catch (Exception e) {
            Logger.info("Exception");
        }
    }

    public String getTitle() {
        String title = "";
        try {
            TextView oTitle = findViewById(R.id.tv_mainTitle);
            // Returns "" when the view is missing or its text is empty, never null.
            if(oTitle.getText() != null && !"".equals(oTitle.getText())){
                title = oTitle.getText().toString();
            }
        }
        catch (NullPointerException e) {
            Logger.info("NullPointerException");
        }
        catch (Exception e) {
            Logger.info("Exception");
        }
        return title;
    }

    public void setTitleSize(int pTitleSize) {
        TextView oTitle = findViewById(R.id.tv_mainTitle);
        // The size is taken in scaled pixels, so it follows the user's font-size setting.
        oTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, pTitleSize);
    }

    public void setBackground(String background_color) {
        View mainToolbar = findViewById(R.id.mainToolbar);
        // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a named colour, and throws
        // IllegalArgumentException for anything else.
        mainToolbar.setBackgroundColor(Color.parseColor(background_color));
    }

    public void setButtonText(String btnText) {
        DzTextView btnTextView = findViewById(R.id.common_title_bar_text_button);
        btnTextView.setText(btnText);
        btnTextView.setVisibility(VISIBLE);
    }

    public void setOnEditTextListener(SearchListener searchListener) {
        // This must be set before a search is submitted, because the action handler calls it
        // without a null check.
        this.searchListener = searchListener;
    }

    public void setSearchMode(boolean flag){
        // On entering search mode the field takes focus, and a new action handler replaces any
        // earlier one on each call.
        if(flag){
            findViewById(R.id.mainToolbar).setVisibility(GONE);
            findViewById(R.id.searchToolbar).setVisibility(VISIBLE);
            findViewById(R.id.et_common_tiltebar_search_text).requestFocus();
            ClearEditText editText = findViewById(R.id.et_common_tiltebar_search_text);
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if(actionId == EditorInfo.IME_ACTION_SEARCH){
                        // A search listener must have been set with setOnEditTextListener,
                        // otherwise this call throws.
                        searchListener.onSearchSubmitted(v.getText().toString());
                        InputMethodManager imm = (InputMethodManager) barContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden through the search field's window token after the
                        // text has been handed off.
                        imm.hideSoftInputFromWindow(findViewById(R.id.et_common_tiltebar_search_text).getWindowToken(), 0);
                        return true;
                    }
                    // Any other editor action is left unconsumed so the field's default handling
                    // still runs.
                    return false;
                }
            });
        }else{
            findViewById(R.id.mainToolbar).setVisibility(VISIBLE);
            findViewById(R.id.searchToolbar).setVisibility(GONE);
        }
    }
}
