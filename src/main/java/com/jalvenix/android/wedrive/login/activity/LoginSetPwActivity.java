/*
 * Lets a user set a new password after a find-password step, using the account id and token passed
 * in the launching intent. Each edit of the new-password field runs local rules in
 * checkPasswordRules and shows a red, yellow or green verdict. The confirmation field is compared
 * against it, and losing focus on the new-password field asks the server to check the password.
 * Three flags hold the state: newPwValid (local rules), confirmPwMatches (confirmation) and
 * safetyValid (server check). refreshSubmitButton enables the submit button only when all three
 * are true, and submitting posts the reset and returns to the native login screen.
 */
package com.jalvenix.android.wedrive.login.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.base.activity.DZBaseActivity;
import com.jalvenix.android.wedrive.common.component.view.DzCommonTitleBar;
import com.jalvenix.android.wedrive.common.component.view.DzEditText;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;

import app.helper.DebouncedClickListener;
import app.config.Logger;
import app.callback4.MapCallback;
import ui.popup.DialogUtils;
import app.token.TokenApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 비밀번호 설정 화면 Activity
 */
public class LoginSetPwActivity extends DZBaseActivity {

    /**
     * The first four patterns are wrapped in ".*", so matches() acts as "contains at least one" of
     * the class: an uppercase letter, a lowercase letter, a digit or one of the listed punctuation
     * marks.
     */
    private static final Pattern UPPERCASE_PATTERN = Pattern.compile(".*[A-Z]+.*");
    private static final Pattern LOWERCASE_PATTERN = Pattern.compile(".*[a-z]+.*");
    private static final Pattern DIGIT_PATTERN = Pattern.compile(".*\\d+.*");
    private static final Pattern SPECIAL_CHAR_PATTERN = Pattern.compile(".*[!\"#$%'()*+,-./:;<=>?@\\[\\\\\\]^_`\\{|}~]+.*");
    /**
     * The whole text may hold only ASCII letters, digits and the same punctuation set, so a space
     * or a non-ASCII letter fails it. An empty string matches because of the "*".
     */
    private static final Pattern ALLOWED_CHARS_PATTERN = Pattern.compile("[a-zA-Z0-9!\"#$%'()*+,-./:;<=>?@\\[\\\\\\]^_`\\{|}~]*$");
    /**
     * The back-reference \1{2,} needs one allowed character followed by at least two copies of
     * itself, so "aaa" or "x111y" match but "aa" does not.
     */
    private static final Pattern REPEAT_PATTERN = Pattern.compile(".*([a-zA-Z0-9!\"#$%'()*+,-./:;<=>?@\\[\\\\\\]^_`\\{|}~])\\1{2,}.*");
    private Button setPwButton;
    private DzEditText newPwEdit;
    private DzEditText confirmPwEdit;
    private DzTextView newPwAlert;
    private DzTextView confirmPwAlert;
    /**
     * Set by the new-password watcher: true when the verdict is "usable", whether or not it is
     * also "safe".
     */
    private boolean newPwValid = false;
    private boolean confirmPwMatches = false;
    /**
     * True only after a resultCode 200 from the server check for the text still in the field. It
     * is cleared on every edit of the new password and on any reset failure.
     */
    private boolean safetyValid = false;
    /**
     * Both values come from the launching intent and are sent with the check and reset calls.
     * portalId is also what notContainsPortalId searches for.
     */
    private String portalId;
    private String findPwToken;

    /**
     * Returns false if any three-character window of the password, upper-cased, appears as a
     * substring of one of the four key-row strings. For example, "qwe1" gives windows "QWE" and
     * "WE1", and "QWE" sits in the second row, so the result is false.
     */
    private static boolean hasNoKeyboardSequence(String password) {
        ArrayList<String> arrayList = new ArrayList<String>();
        // A password shorter than three characters has no window to test, so it passes.
        if (password.length() < 3) {
            return true;
        }

        // j stays three ahead of i, giving length - 2 windows. A length of 8 gives six windows,
        // starting at 0 through 5.
        for (int i = 0, j = 3; i < (password.length() - 3) + 1; i++, j++) {
            arrayList.add(password.substring(i, j).toUpperCase());
        }

        for (int k = 0; k < arrayList.size(); k++) {
            String keyCombination = arrayList.get(k);
            if ("₩1234567890-=".contains(keyCombination)) {
                return false;
            }

            if ("QWERTYUIOP[]\\".contains(keyCombination)) {
                return false;
            }

            if ("ASDFGHJKL;\'".contains(keyCombination)) {
                return false;
            }

            if ("ZXCVBNM,./".contains(keyCombination)) {
                return false;
            }
        }

        return true;
    }

    /**
     * The "*" lets an empty string match, so "" counts as all digits.
     */
    public boolean isAllDigits(String str) {
        return str.matches("^[0-9]*$");
    }

    /**
     * An empty portalId never blocks anything. Otherwise any occurrence is rejected, for example
     * id "kim01" inside "Akim01!x".
     */
    private boolean notContainsPortalId(String password) {
        return !(portalId.length() > 0 && password.contains(portalId));
    }

    /**
     * 비밀번호 확인 텍스트 처리
     *
     * @param pwString String
     */
    private void showConfirmAlert(String pwString) {

        // An empty confirmation hides its alert but still clears the match flag, so the submit
        // button stays off.
        if (pwString.length() == 0) {
            confirmPwMatches = false;
            confirmPwAlert.setVisibility(View.GONE);
        } else if (pwString.equals(String.valueOf(newPwEdit.getText()))) {
            confirmPwMatches = true;
            confirmPwAlert.setVisibility(View.VISIBLE);
            confirmPwAlert.setText(getString(R.string.login_setting_pw_confirm_ok));
            confirmPwAlert.setTextColor(getResources().getColor(R.color.color_password_green));
        } else {
            confirmPwMatches = false;
            confirmPwAlert.setVisibility(View.VISIBLE);
            confirmPwAlert.setText(getString(R.string.login_setting_pw_confirm_error));
            confirmPwAlert.setTextColor(getResources().getColor(R.color.color_password_red));
        }
    }

    /**
     * 새 비밀번호 Password Safety Rules 처리
     *
     * @param text String
     */
    private String[] checkPasswordRules(String text) {
        // Index 0 holds the verdict heading and index 1 the detail text. The watcher tells the
        // three outcomes apart by comparing index 0 to the string resources, so those headings
        // must stay distinct. The checks run in order and the first failure returns.
        String[] checkStringArray = new String[2];
        int containCount = 0;
        int passwordLength = text.length();

        if (!ALLOWED_CHARS_PATTERN.matcher(text).matches()) {
            checkStringArray[0] = getString(R.string.login_check_pw_cannot_be_used);
            checkStringArray[1] = getString(R.string.login_check_pw_cannot_be_used_not_allowed);
            return checkStringArray;
        }

        // An empty string also stops here, but the watcher hides the alert for empty input.
        if (isAllDigits(text)) {
            checkStringArray[0] = getString(R.string.login_check_pw_cannot_be_used);
            checkStringArray[1] = getString(R.string.alert_change_pw_unusable);
            return checkStringArray;
        }

        if (passwordLength < 8 || passwordLength > 16) {
            checkStringArray[0] = getString(R.string.login_check_pw_cannot_be_used);
            checkStringArray[1] = getString(R.string.login_check_pw_cannot_be_used_out_of_range);
            return checkStringArray;
        }

        if (!notContainsPortalId(text)) {
            checkStringArray[0] = getString(R.string.login_check_pw_cannot_be_used);
            checkStringArray[1] = getString(R.string.login_check_pw_cannot_be_used_portal_id);
            return checkStringArray;
        }

        // The same "repeat" message covers both three identical characters and a three-key run
        // along a keyboard row. For example, "abcd1234" fails here because "123" lies in the first
        // row string.
        if (REPEAT_PATTERN.matcher(text).matches() || !hasNoKeyboardSequence(text)) {
            checkStringArray[0] = getString(R.string.login_check_pw_cannot_be_used);
            checkStringArray[1] = getString(R.string.login_check_pw_cannot_be_used_repeat);
            return checkStringArray;
        }

        // containCount counts how many of the four character classes appear, from 0 to 4.
        if (DIGIT_PATTERN.matcher(text).matches()) {
            containCount++;
        }
        if (LOWERCASE_PATTERN.matcher(text).matches()) {
            containCount++;
        }
        if (UPPERCASE_PATTERN.matcher(text).matches()) {
            containCount++;
        }
        if (SPECIAL_CHAR_PATTERN.matcher(text).matches()) {
            containCount++;
        }
        // Length is already 8–16 here. "Ab1!x9kT" has four classes and is safe. "a1b2c3d4" has two
        // classes at length 8 and is usable but not safe, while "a1b2c3d4e5" has the same two
        // classes at length 10 and is safe.
        if ((containCount >= 3 && passwordLength >= 8) || (containCount >= 2 && passwordLength >= 10)) {
            checkStringArray[0] = getString(R.string.login_check_pw_safety);
            checkStringArray[1] = getString(R.string.login_check_pw_safety_allow);
            return checkStringArray;
        } else {
            checkStringArray[0] = getString(R.string.login_check_pw_not_safety);
            checkStringArray[1] = getString(R.string.login_check_pw_not_safety_recommend);
            return checkStringArray;
        }
    }

    private void refreshSubmitButton() {
        // Every call that enables the button installs a fresh listener. The disabled branch leaves
        // the old one in place, but setEnabled(false) stops clicks from reaching it.
        if (newPwValid && confirmPwMatches && safetyValid) {
            setPwButton.setEnabled(true);
            setPwButton.setBackgroundResource(R.drawable.selector_btn_login_blue);
            setPwButton.setTextColor(getResources().getColor(R.color.login_button_text_white));
            setPwButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    // The text is read at click time, so the password submitted is whatever the
                    // field holds then.
                    callPasswordResetApi(String.valueOf(newPwEdit.getText()));
                }
            });
        } else {
            setPwButton.setEnabled(false);
            setPwButton.setBackgroundResource(R.drawable.btn_login);
            setPwButton.setTextColor(getResources().getColor(R.color.login_button_text));
        }
    }

    private void navigateToNativeLogin() {
        Intent intent = new Intent(LoginSetPwActivity.this, NativeLoginActivity.class);
        // CLEAR_TOP removes any activities above an existing NativeLoginActivity in the task, and
        // finish() closes this screen as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Sends the token, id and candidate password to the check endpoint. The result only sets or
     * clears safetyValid and the alert text.
     */
    private void callPasswordCheckApi(String newPw) {
        String urlPath = "/auth/login/resetpassword/check";
        Logger.info("CHECK PASSWORD UN CERTIFICATE API URL[" + urlPath + "]");
        HashMap<String, Object> param = new HashMap<>();
        param.put("FIND_PW_TOKEN", findPwToken);
        param.put("portal_id", portalId);
        param.put("portal_password", newPw);
        TokenApiClient.getInstance().start(LoginSetPwActivity.this, "POST", urlPath, param, "MAP", new MapCallback() {
            @Override
            public void onResponse(Object response, HashMap<String, Object> param) {
                Logger.info("CHECK PASSWORD UN CERTIFICATE SUCCESS[" + response + "]");
                if (response == null) return;
                try {
                    int resultCode = new JSONObject(response.toString()).getInt("resultCode");
                    Logger.info("resultCode[" + resultCode + "]");
                    // The password comparison drops a late response for text the user has already
                    // changed, so a stale 200 cannot enable the button.
                    if (resultCode == 200 && newPw.equals(String.valueOf(newPwEdit.getText()))) {
                        safetyValid = true;
                        refreshSubmitButton();
                    }
                } catch (JSONException e) {
                    // A response without a parsable resultCode leaves safetyValid false.
                    Logger.info("Exception");
                }
            }

            @Override
            public void onFailure(Object response, HashMap<String, Object> param) throws JSONException {
                Logger.info("CHECK PASSWORD UN CERTIFICATE ERROR[" + response + "]");
                int resultCode = new JSONObject(response.toString()).getInt("resultCode");
                String resultMessage = new JSONObject(response.toString()).getString("resultMsg");
                // Only a 400 replaces the local verdict with the server's resultMsg. Other failure
                // codes leave the alert and flags as they were.
                if (resultCode == 400) {
                    newPwAlert.setText(resultMessage);
                    newPwAlert.setTextColor(LoginSetPwActivity.this.getResources().getColor(R.color.color_password_red));
                    safetyValid = false;
                    refreshSubmitButton();
                }
            }
        });
    }

    /**
     * Uses the same parameters as the check call but posts to the reset endpoint. On success the
     * user confirms a dialog and returns to login.
     */
    private void callPasswordResetApi(String newPw) {
        String urlPath = "/auth/login/resetpassword";
        Logger.info("PASSWORD SETTING UN CERTIFICATE API URL[" + urlPath + "]");
        HashMap<String, Object> param = new HashMap<>();
        param.put("FIND_PW_TOKEN", findPwToken);
        param.put("portal_id", portalId);
        param.put("portal_password", newPw);
        TokenApiClient.getInstance().start(LoginSetPwActivity.this, "POST", urlPath, param, "MAP", new MapCallback() {
            @Override
            public void onResponse(Object response, HashMap<String, Object> param) {
                Logger.info("PASSWORD SETTING UN CERTIFICATE SUCCESS[" + response + "]");
                if (response == null) return;
                try {
                    int resultCode = new JSONObject(response.toString()).getInt("resultCode");
                    // A non-200 resultCode in a successful response does nothing, so the user
                    // stays on the screen with the button still enabled.
                    if (resultCode == 200) {
                        String notificationString = getString(R.string.notification);
                        String popupMSGString = getString(R.string.login_setting_pw_confirm_success);
                        String confirmStirng = getString(android.R.string.ok);
                        DialogUtils.showAlert(LoginSetPwActivity.this, notificationString, popupMSGString +"", confirmStirng, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                navigateToNativeLogin();
                            }
                        });
                    }
                } catch (JSONException e) {
                    Logger.info("Exception");
                }
            }

            @Override
            public void onFailure(Object response, HashMap<String, Object> param) throws JSONException {
                Logger.info("PASSWORD SETTING UN CERTIFICATE ERROR[" + response + "]");
                String resultMessage = new JSONObject(response.toString()).getString("resultMsg");
                newPwAlert.setText(resultMessage);
                newPwAlert.setTextColor(LoginSetPwActivity.this.getResources().getColor(R.color.color_password_red));
                // Clearing safetyValid disables the button until a new edit and focus loss pass
                // the server check again.
                safetyValid = false;
                refreshSubmitButton();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back always returns to the native login screen instead of the previous activity in the
        // stack.
        navigateToNativeLogin();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_set_pw);

        String portalIdBundle;
        DzCommonTitleBar title_bar = findViewById(R.id.login_set_pw_title_bar);
        title_bar.findViewById(R.id.btn_left).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                navigateToNativeLogin();
            }
        });
        DzTextView dzTextViewUserId = findViewById(R.id.tv_login_setting_pw_user_id);

        // Without extras, portalId and findPwToken stay null and the description is not set.
        if (getIntent().getExtras() != null) {
            portalIdBundle = getIntent().getStringExtra("LOGIN_FIND_PW_CONFIRM_ID");
            findPwToken = getIntent().getStringExtra("LOGIN_FIND_PW_CONFIRM_TOKEN");
            portalId = portalIdBundle;
            dzTextViewUserId.setText(getString(R.string.login_set_pw_description, portalIdBundle));
            //get current language info
            SpannableStringBuilder spannable = new SpannableStringBuilder(dzTextViewUserId.getText());
            String lan = Locale.getDefault().getLanguage();
            // Only for Korean does it color the first portalId.length() characters, which relies
            // on the formatted description starting with the id in that language.
            if (lan.equals("ko")) {
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_127eff)), 0,portalId.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            dzTextViewUserId.setText(spannable);
        }
        newPwEdit = findViewById(R.id.et_login_set_pw_insert_new_pw);
        newPwAlert = findViewById(R.id.tv_login_set_pw_insert_new_pw_alert);
        confirmPwEdit = findViewById(R.id.et_login_set_pw_insert_confirm_new_pw);
        confirmPwAlert = findViewById(R.id.tv_login_set_pw_insert_confirm_new_pw_alert);

        newPwEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSquence, int start, int before, int count) {
                // The local rules run on every keystroke, before the match check and the button
                // refresh below.
                String[] checkMsg = checkPasswordRules(charSquence.toString());
                // Any edit invalidates the last server check, so submitting always needs a new
                // check after the field loses focus.
                safetyValid = false;
                String pwString = String.valueOf(confirmPwEdit.getText());

                // When the field is empty this branch is skipped and newPwValid keeps its last
                // value, but safetyValid was just cleared, so the button stays off.
                if (charSquence.length() > 0) {
                    newPwAlert.setText(checkMsg[1]);
                    if (checkMsg[0].equals(getString(R.string.login_check_pw_cannot_be_used))) {
                        newPwValid = false;
                        newPwAlert.setTextColor(getResources().getColor(R.color.color_password_red));
                        newPwAlert.setVisibility(View.VISIBLE);
                    } else if (checkMsg[0].equals(getString(R.string.login_check_pw_not_safety))) {
                        newPwValid = true;
                        newPwAlert.setTextColor(getResources().getColor(R.color.color_password_yellow));
                        newPwAlert.setVisibility(View.VISIBLE);
                    } else {
                        newPwValid = true;
                        newPwAlert.setTextColor(getResources().getColor(R.color.color_password_green));
                        newPwAlert.setVisibility(View.VISIBLE);
                    }
                    // The confirmation is rechecked because whether it matches depends on the new
                    // password just typed.
                    if (pwString.length() > 0) {
                        showConfirmAlert(pwString);
                    }
                } else {
                    newPwAlert.setVisibility(View.GONE);
                    if (pwString.length() > 0) {
                        showConfirmAlert(pwString);
                    }
                }
                refreshSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        newPwEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (!focus) {
                    // The server check runs with whatever the field holds when focus leaves, even
                    // if the local rules rejected it.
                    callPasswordCheckApi(String.valueOf(newPwEdit.getText()));
                }
            }
        });

        confirmPwEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showConfirmAlert(s.toString());
                refreshSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // refreshSubmitButton uses this field, so it must be assigned before the first text-change
        // callback reaches it.
        setPwButton = findViewById(R.id.btn_set_pw);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
