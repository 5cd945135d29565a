/*
 * Splits text into tokens at any character in the separator list given to the constructor.
 * findTokenStart walks back from the cursor to just past the nearest separator, then skips leading
 * spaces. findTokenEnd walks forward to the next separator or to the end of the text.
 * terminateToken appends a separator and a space unless the text already ends in a separator. The
 * separator list is built once and only read afterwards.
 */
package com.jalvenix.android.wedrive.organize.view.tokenautocomplete;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;

/**
 * Tokenizer that splits text at the given separator characters.
 */

public class CharacterTokenizer implements MultiAutoCompleteTextView.Tokenizer {

    //~ Fields ................................................................................................................................

    ArrayList<Character> mSeparators;

    /**
     * Skipped at token starts, ignored after a token's end when terminating, and passed over when
     * it is the first separator.
     */
    static final char SPACE = ' ';

    //~ Constructors ..........................................................................................................................

    CharacterTokenizer(char[] separators) {
        // Order is kept because terminateToken picks its terminator by position, so at least one
        // separator is needed there.
        mSeparators = new ArrayList<>(separators.length);
        for (char separator : separators)
            mSeparators.add(separator);
    }


    //~ Public Methods ........................................................................................................................

    /** {@inheritDoc} */
    @Override
    public int findTokenStart(CharSequence text, int cursor) {
        int i = cursor;

        // Example with separator ',': for "a, bc" and cursor 5 this stops at index 2, just after
        // the comma, and the next loop moves past the space to 3.
        while (i > 0 && !mSeparators.contains(text.charAt(i - 1))) {
            i--;
        }
        // Bounded by the cursor so the start never passes it, even for a run of spaces.
        while (i < cursor && text.charAt(i) == SPACE) {
            i++;
        }

        return i;
    }

    /** {@inheritDoc} */
    @Override
    public int findTokenEnd(CharSequence text, int cursor) {
        int i = cursor;
        int len = text.length();

        while (i < len) {
            if (mSeparators.contains(text.charAt(i))) {
                // Returns the separator's own index, so the token excludes it; with no separator
                // the text length is returned.
                return i;
            } else {
                i++;
            }
        }

        return len;
    }

    /** {@inheritDoc} */
    @Override
    public CharSequence terminateToken(CharSequence text) {
        int i = text.length();

        // Trailing spaces are skipped only for this check; the returned or extended text keeps
        // them.
        while (i > 0 && text.charAt(i - 1) == SPACE) {
            i--;
        }

        if (i > 0 && mSeparators.contains(text.charAt(i - 1))) {
            return text;
        } else {
            // Example: separators {' ', ','} give ',' and turn "bob" into "bob, "; {' '} alone
            // gives a space.
            char termChar = mSeparators.size() > 1 && mSeparators.get(0) == SPACE ? mSeparators.get(1) : mSeparators.get(0);
            String separator = termChar + " ";
            if (text instanceof Spanned) {
                SpannableString sp = new SpannableString(text + separator);
                // Copies every span onto the longer string at the same offsets, so styling on the
                // token survives the append.
                TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, sp, 0);
                return sp;
            } else {
                return text + separator;
            }
        }
    }
}
