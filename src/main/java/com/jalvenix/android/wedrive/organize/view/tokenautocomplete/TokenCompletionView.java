package com.jalvenix.android.wedrive.organize.view.tokenautocomplete;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.media.ProfileTagListener;

/**
 * Text field that turns typed words into tokens drawn as views (ViewSpan). A word becomes a token
 * when a split character is typed after it, on the done key and when the field loses focus.
 * Empty words, words equal to an existing token and words past the token limit stay text.
 */
public abstract class TokenCompletionView<T> extends MultiAutoCompleteTextView {

    private final ArrayList<T> objects = new ArrayList<>();
    private char[] splitChar = {',', ';'};
    private int tokenLimit = -1;
    private int maxTagLength = Integer.MAX_VALUE;
    private ProfileTagListener profileTagListener;
    /** Set while this view edits its own text, so the watcher does not react to it. */
    private boolean editing;

    public TokenCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTokenizer(new CharacterTokenizer(splitChar));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!editing) {
                    onTextEdited(s);
                }
            }
        });
    }

    /** The view that shows one token. */
    protected abstract View createItemView(T object);

    /** The token made from typed text. */
    protected abstract T createDefaultObject(String completionText);

    /** The tokens in the field, in order; the list itself, so clearing it drops them all. */
    public List<T> getObjects() {
        return objects;
    }

    public void setSplitChar(char[] splitChar) {
        this.splitChar = splitChar.clone();
        setTokenizer(new CharacterTokenizer(this.splitChar));
    }

    /** At most limit tokens; -1 for no limit. */
    public void setTokenLimit(int limit) {
        this.tokenLimit = limit;
    }

    public void setOnProfileTagListener(ProfileTagListener listener) {
        this.profileTagListener = listener;
    }

    public void addToken(T object) {
        Editable text = getText();
        runEdit(text, () -> insertToken(text, object, typingStart(text)));
    }

    public void addItem(T object) {
        addToken(object);
    }

    /** Removes every token; text typed after them stays. */
    public void clearTokens() {
        Editable text = getText();
        runEdit(text, () -> {
            TokenSpan[] spans = text.getSpans(0, text.length(), TokenSpan.class);
            for (TokenSpan span : spans) {
                int start = text.getSpanStart(span), end = text.getSpanEnd(span);
                text.removeSpan(span);
                if (start >= 0 && end >= start) {
                    text.delete(start, end);
                }
            }
            objects.clear();
        });
    }

    public void removeAllItems() {
        clearTokens();
    }

    /**
     * The whole text length allowed while one tag of at most tagLength characters is typed: the
     * length the tokens take plus tagLength.
     */
    public int calcMaxLength(int tagLength) {
        this.maxTagLength = tagLength;
        return typingStart(getText()) + tagLength;
    }

    /** True when the word being typed has reached the tag length last given to calcMaxLength. */
    public boolean isTokenLengthExceeded() {
        return typedText(getText()).length() >= maxTagLength;
    }

    /** True when the word being typed equals an existing token. */
    public boolean isInclude() {
        return contains(getText(), typedText(getText()));
    }

    @Override
    public void onEditorAction(int actionCode) {
        if (actionCode == EditorInfo.IME_ACTION_DONE) {
            commitTyped();
        }
        super.onEditorAction(actionCode);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused) {
            commitTyped();
        }
    }

    /** Turns the typed word into a token, if it may become one. */
    private void commitTyped() {
        Editable text = getText();
        if (text == null) {
            return;
        }
        runEdit(text, () -> commit(text, typingStart(text), text.length()));
    }

    private void onTextEdited(Editable text) {
        runEdit(text, () -> {
            // A token partly deleted (backspace) goes as a whole; tokens no longer in the text
            // leave the list too.
            List<Object> shown = new ArrayList<>();
            for (TokenSpan span : text.getSpans(0, text.length(), TokenSpan.class)) {
                int spanStart = text.getSpanStart(span), spanEnd = text.getSpanEnd(span);
                if (!text.subSequence(spanStart, spanEnd).toString().equals(span.chunk)) {
                    text.removeSpan(span);
                    text.delete(spanStart, spanEnd);
                    continue;
                }
                shown.add(span.token);
            }
            objects.retainAll(shown);

            int start = typingStart(text);
            for (int i = start; i < text.length(); i++) {
                if (isSplitChar(text.charAt(i))) {
                    text.delete(i, i + 1);
                    commit(text, start, i);
                    return;
                }
            }
        });
    }

    private void commit(Editable text, int start, int end) {
        String word = text.subSequence(start, end).toString().trim();
        if (word.isEmpty() || contains(text, word)) {
            return;
        }
        if (tokenLimit > 0 && objects.size() >= tokenLimit) {
            if (profileTagListener != null) {
                profileTagListener.onTagCountExceeded();
            }
            return;
        }
        text.delete(start, end);
        insertToken(text, createDefaultObject(word), start);
    }

    private void insertToken(Editable text, T object, int at) {
        View view = createItemView(object);
        String label = view instanceof TextView ? ((TextView) view).getText().toString() : String.valueOf(object);
        String chunk = label + splitChar[0];
        text.insert(at, chunk);
        text.setSpan(new TokenSpan(view, object, label, chunk, maxTokenWidth()), at, at + chunk.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        objects.add(object);
    }

    /** Runs an edit of this view's own with its length filters off. */
    private void runEdit(Editable text, Runnable edit) {
        boolean was = editing;
        editing = true;
        InputFilter[] filters = text.getFilters();
        text.setFilters(new InputFilter[0]);
        try {
            edit.run();
        } finally {
            text.setFilters(filters);
            editing = was;
        }
    }

    /** Where the typed word starts: after the last token. */
    private static int typingStart(Editable text) {
        int start = 0;
        if (text == null) {
            return 0;
        }
        for (TokenSpan span : text.getSpans(0, text.length(), TokenSpan.class)) {
            start = Math.max(start, text.getSpanEnd(span));
        }
        return start;
    }

    private static String typedText(Editable text) {
        return text == null ? "" : text.subSequence(typingStart(text), text.length()).toString().trim();
    }

    private static boolean contains(Editable text, String word) {
        if (text == null || word.isEmpty()) {
            return false;
        }
        for (TokenSpan span : text.getSpans(0, text.length(), TokenSpan.class)) {
            if (span.label.equals(word)) {
                return true;
            }
        }
        return false;
    }

    private boolean isSplitChar(char c) {
        for (char s : splitChar) {
            if (s == c) {
                return true;
            }
        }
        return false;
    }

    private int maxTokenWidth() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        return width > 0 ? width : getResources().getDisplayMetrics().widthPixels;
    }

    /** The span that draws one token's view in place of its text. */
    static class TokenSpan extends ViewSpan {
        final Object token;
        final String label;
        final String chunk;

        TokenSpan(View view, Object token, String label, String chunk, int width) {
            super(view, width);
            this.token = token;
            this.label = label;
            this.chunk = chunk;
        }
    }
}
