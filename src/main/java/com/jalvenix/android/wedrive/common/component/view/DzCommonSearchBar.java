/*
 * A search bar with two states. A collapsed layout, when tapped, swaps to an expanded layout with
 * the edit text focused and the keyboard toggled. Cancel swaps back, hides the keyboard, clears
 * the text and calls onCancel. Each text change shows or hides the delete button, passes the text
 * to onTextChange and stores it in searchText. The keyboard's search action sends that stored text
 * to onSearch and hides the keyboard.
 */
package com.jalvenix.android.wedrive.common.component.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalvenix.android.wedrive.R;

public class DzCommonSearchBar extends LinearLayout implements View.OnClickListener
{

    private LinearLayout searchLayout;
    private LinearLayout beforeSearchLayout;
    private LinearLayout afterSearchLayout;
    private DzTextView cancelButton;
    private ImageView deleteButton;
    private DzEditText searchEditText;
    private Context context;

    private int unusedIndex = 0;
    private final int searchRequestCode = 1001;
    private final int cancelRequestCode = 1002;

    private boolean scrollLocked = true;
    private OnSearchListener searchListener;


    /**
     * The latest text, set in afterTextChanged and by the delete button. It is null until the text
     * first changes, so a search action before any typing passes null to onSearch.
     */
    private String searchText;
    /**
     * True while the field holds text. It is false once the text is empty or after cancel.
     */
    private boolean searching = false;

    public DzCommonSearchBar(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init()
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without attaching and then added, so its root layout params are
        // made for this LinearLayout.
        View layout = inflater.inflate(R.layout.view_common_search_bar, this, false);
        addView(layout);

        searchLayout = layout.findViewById(R.id.ll_common_search_main);
        beforeSearchLayout = layout.findViewById(R.id.ll_common_before_search);
        afterSearchLayout = layout.findViewById(R.id.la_common_after_search);

        cancelButton = layout.findViewById(R.id.bnt_common_search_cancel);
        deleteButton = layout.findViewById(R.id.btn_common_delete_search);
        searchEditText = layout.findViewById(R.id.ev_common_search);
        // Only the collapsed layout and the cancel button go through onClick here. The delete
        // button gets its own listener in the text watcher.
        beforeSearchLayout.setOnClickListener(this);

        cancelButton.setOnClickListener(this);
        searchEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (s.length() > 0) {

                    deleteButton.setVisibility(VISIBLE);
                    // A new listener is set on each non-empty change. Each one does the same
                    // thing, so the latest simply replaces the one before.
                    deleteButton.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            // Clearing the text runs this watcher again. That hides the delete
                            // button and sends an empty string to onTextChange.
                            searchEditText.setText("");
                            searchText = "";
                        }
                    });
                }
                else {
                    deleteButton.setVisibility(GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // This local shadows the field. The field is updated only after the listener call,
                // so during onTextChange the field still holds the previous text.
                String searchText = searchEditText.getText().toString();
                searching = true;

                if (searchText.length() == 0) {
                    searching = false;

                }
                if (searchListener != null) {
                    searchListener.onTextChange(searchText);
                }
                DzCommonSearchBar.this.searchText = searchText;

            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent)
            {

                // Only the search action is consumed. Returning false lets other actions keep
                // their default behavior.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchListener != null) {
                        searchListener.onSearch(searchText);
                    }

                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view)
    {

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        int id = view.getId();
        switch (id) {
            case R.id.ll_common_before_search:
                beforeSearchLayout.setVisibility(GONE);
                afterSearchLayout.setVisibility(VISIBLE);

                searchEditText.requestFocus();
                // The soft keyboard is toggled for the newly focused field.
                imm.toggleSoftInput(2, 1);
                break;
            case R.id.bnt_common_search_cancel:
                beforeSearchLayout.setVisibility(VISIBLE);
                afterSearchLayout.setVisibility(GONE);

                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

                // Clearing here fires the watcher, so onTextChange("") reaches the listener before
                // onCancel.
                searchEditText.setText("");
                searching = false;
                if (searchListener != null) {
                    searchListener.onCancel();
                }
                break;

        }
    }

    public void setScrollLock(boolean scrollLock)
    {
        scrollLocked = scrollLock;
    }

    public void setEditTextHint(String hint)
    {
        searchEditText.setHint(hint);
    }

    public void setSearchBarListener(OnSearchListener listener)
    {
        searchListener = listener;
    }

    public void setSearchLayoutVisible(boolean visible)
    {
        // GONE removes the bar from layout entirely, so it takes no space while hidden.
        searchLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public interface OnSearchListener
    {
        public void onTextChange(String searchText);

        public void onCancel();

        public void onSearch(String searchText);
    }
}
