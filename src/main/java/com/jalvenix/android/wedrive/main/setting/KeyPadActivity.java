/*
 * Runs a four-digit PIN keypad in one of three modes held in mode: 3000 for first entry, 3001 for
 * re-entry to confirm, and 3002 for checking against the stored password. Each tap goes through
 * onKeyPressed to handleDigitInput, which fills passwordInput or confirmInput and lights one dot
 * per character. Once four characters are reached it posts a delayed message to handler, and
 * initializeKeyPadMessage dispatches it to startReenter, confirmPassword, verifyPassword or a
 * reset. A match sets RESULT_OK and finishes; a mismatch shakes the dots and restarts the current
 * flow. The starting mode comes from the KEY_PAD_MODE intent extra.
 */
package com.jalvenix.android.wedrive.main.setting;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.base.activity.DZBaseActivity;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import app.config.Logger;
import app.prefs.AppPrefs;

public class KeyPadActivity extends DZBaseActivity {

    /**
     * These are private handler message codes; they only need to be distinct from each other, and
     * initializeKeyPadMessage matches them.
     */
    private final int resetSetupMessage     = 0x07d0;
    private final int resetVerifyMessage    = 0x07d1;
    private final int reenterMessage        = 0x07d2;
    private final int confirmMessage        = 0x07d3;
    private final int verifyMessage         = 0x07d4;

    /**
     * Sets the number of dots created in onCreate and the cap on typed characters.
     */
    private final int passwordLength        = 4;

    private TextView titleView;
    private TextView messageView;
    private LinearLayout passwordLayout;
    private ImageView[] digitViews;

    private StringBuilder passwordInput;
    private StringBuilder confirmInput;

    private KeyPadAdapter keyPadAdapter;

    // 3000: input, 3001: re-input, 3002: verify
    private int mode = 3000;

    /**
     * Created with the activity, so it runs on the main thread, and delayed messages can update
     * views directly.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            initializeKeyPadMessage(msg.what);
        }
    };

    /**
     * Adds spacing around grid cells based on each item's column. With includeEdge, spanCount 3
     * and spacing 45 px: column 0 gets left 45 and right 15, column 1 gets 30 and 30, and column 2
     * gets 15 and 45. Both sides are then doubled, giving 90 px outer margins and 30+60 = 90 px
     * gaps between cells. Without includeEdge the outer edges get no space, and only rows after
     * the first get a top offset.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, RecyclerView parent, @NotNull RecyclerView.State state)
        {
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount; // item column
            if (includeEdge)
            {
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
                outRect.left *= 2;
                outRect.right *= 2;
            } else
                {
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount)
                {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Maps a handler message code to the next step; codes not listed do nothing.
     */
    private void initializeKeyPadMessage(int message) {
        switch(message) {
            case resetSetupMessage:
                resetToMode(3000);
                break;

            case resetVerifyMessage:
                resetToMode(3002);
                break;

            case reenterMessage:
                startReenter();
                break;

            case confirmMessage:
                confirmPassword();
                break;

            case verifyMessage:
                verifyPassword();
                break;
        }
    }

    /**
     * Compares the first entry with the re-entry, ignoring case. On a match the password is stored
     * and RESULT_OK returned. Otherwise the dots shake, and 200 ms later resetToMode(3000)
     * restarts setup from the first entry.
     */
    private void confirmPassword() {
        if (passwordInput.toString().equalsIgnoreCase(confirmInput.toString()))
        {
            AppPrefs.setAppLockPassword(this, passwordInput.toString());
            setResult(RESULT_OK);
            finish();
        }
        else
        {
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.anim_translate_cycle);
            passwordLayout.startAnimation(shake);
            handler.sendEmptyMessageDelayed(resetSetupMessage, 200);
        }
    }

    private void verifyPassword() {
        if (passwordInput.toString().equalsIgnoreCase(AppPrefs.getAppLockPassword(this)))
        {
            // The stored password matched, so setAppLock(false) is called before RESULT_OK is
            // returned.
            AppPrefs.setAppLock(this, false);
            setResult(RESULT_OK);
            finish();
        }
        else
        {
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.anim_translate_cycle);
            passwordLayout.startAnimation(shake);
            // A wrong PIN keeps the screen in verify mode, because the reset after the shake goes
            // back to 3002.
            handler.sendEmptyMessageDelayed(resetVerifyMessage, 200);
        }
    }

    /**
     * Applies one key to the given buffer. Backspace removes the last character, clears its dot,
     * and disables the special key once the buffer is empty. Any other key appends its text and
     * fills the next dot while fewer than four characters are present. Whenever the buffer stands
     * at four characters, the given message is posted with a 200 ms delay; for example, in mode
     * 3000 the fourth digit schedules reenterMessage, which switches to re-entry.
     */
    private void handleDigitInput(String text, StringBuilder input, int message, int position) {
        int length = input.length();

        // position 11 is the backspace key
        if(position == 11)
        {
            if(length > 0) {
                input.deleteCharAt(length - 1);
                digitViews[length - 1].setImageResource(R.drawable.button_app_lock_radio_normal);
                if(input.length() == 0)
                {
                    Logger.info("BACKSPACE KEY 확인합니다.");
                    keyPadAdapter.setSpecialKeyEnabled(false);
                }
            }
        } else {
            if(length < passwordLength) {
                input.append(text);
                digitViews[length].setImageResource(R.drawable.button_app_lock_radio_pressed);
                keyPadAdapter.setSpecialKeyEnabled(true);
            }
        }

        if(input.length() == 4)
            handler.sendEmptyMessageDelayed(message, 200);

        Logger.info("INPUT STRING 확인합니다." + "[" + input.length() + "]");
    }

    /**
     * Returns to first entry or verification after a mismatch. It clears passwordInput, empties
     * every dot, and shows the not-match message under the input title. confirmInput is left as it
     * is; startReenter clears it when re-entry begins.
     */
    private void resetToMode(int targetMode)
    {
        mode = targetMode;

        int inputLength = passwordInput.length();

        if(inputLength > 0) {
            passwordInput.delete(0, inputLength);
        }

        titleView.setText(getString(R.string.app_lock_password_input));
        messageView.setText(getString(R.string.app_lock_password_not_match));

        for(int i = 0; i < digitViews.length; i++)
        {
            digitViews[i].setImageResource(R.drawable.button_app_lock_radio_normal);
        }

        keyPadAdapter.setSpecialKeyEnabled(false);
    }

    /**
     * Cancel ends the screen with RESULT_CANCELED, but in verify mode the click listener in
     * onCreate never passes position 9 here. Other keys go to the buffer and completion message
     * that belong to the current mode.
     */
    private void onKeyPressed(int position)
    {
        // position 9 is the cancel key
        if(position == 9) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        String buttonText = keyPadAdapter.getKey(position);
        switch(mode)
        {
            case 3000:
                handleDigitInput(buttonText, passwordInput, reenterMessage, position);
                break;

            case 3001:
                handleDigitInput(buttonText, confirmInput, confirmMessage, position);
                break;

            case 3002:
                handleDigitInput(buttonText, passwordInput, verifyMessage, position);
                break;
        }
    }

    /**
     * Moves from first entry to confirmation. passwordInput is kept for the later comparison,
     * while confirmInput, the dots and the texts are reset.
     */
    private void startReenter() {
        mode = 3001;
        int inputLength = confirmInput.length();

        if(inputLength > 0) {
            confirmInput.delete(0, inputLength);
        }

        titleView.setText(getString(R.string.app_lock_password_re_input));
        messageView.setText(getString(R.string.app_lock_password_once_more));

        for(int i = 0; i < digitViews.length; i++)
        {
            digitViews[i].setImageResource(R.drawable.button_app_lock_radio_normal);
        }

        keyPadAdapter.setSpecialKeyEnabled(false);
    }

    /**
     * In verify mode, back calls finishAffinity, which finishes this activity and the ones below
     * it in the task instead of returning to the previous screen.
     */
    @Override
    public void onBackPressed()
    {
        if(mode != 3002) {
            super.onBackPressed();
        }
        else
        {
            ActivityCompat.finishAffinity(this);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_pad);

        // Falls back to 3000 when the bundle has no KEY_PAD_MODE value.
        mode = getIntent().getExtras().getInt("KEY_PAD_MODE", 3000);

        titleView = findViewById(R.id.key_pad_title);
        messageView = findViewById(R.id.key_pad_message);
        passwordLayout = findViewById(R.id.key_pad_password_layout);

        digitViews = new ImageView[passwordLength];

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        layoutParams.setMargins(margin, 0, margin, 0);

        for(int index = 0; index < passwordLength; index++)
        {
            digitViews[index] = new ImageView(KeyPadActivity.this);
            digitViews[index].setImageResource(R.drawable.button_app_lock_radio_normal);
            digitViews[index].setLayoutParams(layoutParams);
            passwordLayout.addView(digitViews[index]);
        }

        passwordInput = new StringBuilder();
        confirmInput = new StringBuilder();

        // Key labels come from a string array resource in grid order. The handlers treat positions
        // 9 and 11 as cancel and backspace.
        List<String> keyPadInput = Arrays.asList(getResources().getStringArray(R.array.keypad_array));

        RecyclerView innerList = findViewById(R.id.key_pad_recycle_view);
        innerList.setLayoutManager(new GridLayoutManager(KeyPadActivity.this, 3));

        int spanCount = 3; // 3 columns
        int spacing = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        boolean includeEdge = true;

        innerList.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));
        keyPadAdapter = new KeyPadAdapter(this, keyPadInput);

        keyPadAdapter.setOnKeyClickListener(new KeyPadAdapter.OnKeyClickListener() {
            @Override
            public void onKeyClick(View view, int position) {
                if(mode != 3002 || (9 != position))
                {
                    onKeyPressed(position);
                }
            }
        });

        innerList.setAdapter(keyPadAdapter);

        // Verify mode calls the adapter's setDigitKeyEnabled(false); this is the only call to it
        // in this activity.
        if(mode == 3002)
        {
            keyPadAdapter.setDigitKeyEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(keyPadAdapter != null) {
            keyPadAdapter = null;
        }

        if(digitViews != null) {
            digitViews = null;
        }

        if(passwordInput != null) {
            passwordInput = null;
        }

        if(confirmInput != null) {
            confirmInput = null;
        }

        // Pending delayed messages are removed first, because handling one after this point would
        // reach views and buffers that are now null.
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler  = null;
        }
    }
}
