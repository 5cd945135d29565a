/*
 * Screen for changing the account password, with fields for the current password, the new password
 * and a confirmation. While the user types, evaluatePassword grades the new password into two
 * message lines (unusable, medium or high strength), and the confirmation is compared with it; the
 * two resulting flags decide whether the change button is enabled. Submitting first sends the
 * current password to the check endpoint and, only if that succeeds, sends the old and new
 * passwords to the change endpoint. Each request shows a loading indicator and reports its outcome
 * in a popup. The static helpers give the anonymous watchers and callbacks access to the
 * activity's views and methods.
 */
package com.jalvenix.android.wedrive.main.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.base.activity.DZBaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONException;

import app.config.Logger;
import debug.DebugLog;
import app.form.FieldList;
import app.form.FormBase;
import app.form.NamedValue;
import app.prefs.CompanyStateStore;
import app.callback4.ApiCallback;
import ui.popup.SelectionPopup;

public class PasswordChangeActivity extends DZBaseActivity {
    /**
     * Allowed characters are ASCII letters, digits and the listed symbols; matches() needs the
     * whole string to be in this set, and the star lets an empty string match.
     */
    public static final Pattern PASSWORD_CHARS_PATTERN = Pattern.compile("[a-zA-Z0-9!\"#$%'()*+,-./:;<=>?@\\[\\\\\\]^_`\\{|}~]*$");
    /**
     * Each of these four patterns matches when at least one character of its kind appears
     * anywhere, and evaluatePassword uses them only to count how many kinds are present.
     */
    public static final Pattern DIGIT_PATTERN = Pattern.compile(".*\\d+.*");
    public static final Pattern LOWERCASE_PATTERN = Pattern.compile(".*[a-z]+.*");
    public static final Pattern UPPERCASE_PATTERN = Pattern.compile(".*[A-Z]+.*");
    public static final Pattern SPECIAL_CHAR_PATTERN = Pattern.compile(".*[!\"#$%'()*+,-./:;<=>?@\\[\\\\\\]^_`\\{|}~]+.*");
    /**
     * Matches any allowed character followed by itself two or more times, i.e. the same character
     * three times in a row, as in "x111y".
     */
    public static final Pattern REPEATED_CHAR_PATTERN = Pattern.compile(".*([a-zA-Z0-9!\"#$%'()*+,-./:;<=>?@\\[\\\\\\]^_`\\{|}~])\\1{2,}.*");
    /**
     * Set to this in onCreate and used for popups, colors and the request constructors.
     */
    Context context;
    private EditText oldPasswordInput;
    private TextView oldPasswordError;
    private EditText newPasswordInput;
    private TextView newPasswordError1;
    private TextView newPasswordError2;
    private EditText confirmPasswordInput;
    private TextView confirmPasswordError;
    private Button changeButton;
    /**
     * Set by the new-password watcher and by updateConfirmError or the change error path; the
     * change button is enabled only while both flags are true.
     */
    boolean isNewPasswordValid = false;
    boolean isConfirmMatched = false;

    /**
     * 키보드 연속 입력한 비밀번호 체크
     */
    public static boolean hasNoKeyboardSequence(String value) {
        ArrayList<String> checkedValue = new ArrayList<String>();
        boolean result = true;

        // A string shorter than three cannot hold a three-key run, so it passes.
        if (value.length() < 3) {
            return true;
        }

        // Collects every window of three characters, upper-cased so that letter runs match the
        // rows in any case; "abcd" gives "ABC" and "BCD".
        for (int i=0 ; i < value.length() - 3 + 1; i++) {
            String tmp = value.substring(i, i + 3).toUpperCase();
            checkedValue.add(tmp);
            DebugLog.log(">>", "### (" + i + ", " + (i + 3) + ")");
        }

        for (int i=0 ; i < checkedValue.size() ; i++) {
            String l = checkedValue.get(i);

            // A window fails only if it appears in one of these keyboard rows left to right: "qwe"
            // becomes "QWE" and fails, while "ewq" passes because contains checks the forward
            // order only.
            if ("`1234567890-=".contains(l)) return false;
            if ("QWERTYUIOP[]\\".contains(l)) return false;
            if ("ASDFGHJKL;'".contains(l)) return false;
            if ("ZXCVBNM,./".contains(l)) return false;
        }

        return result;
    }

    /**
     * 사용자 아이디 포함 여부 체크
     * @return true == Success / false == in case ID included
     */
    public static boolean containsUserId(String value) {
        String[] tmp = CompanyStateStore.getCachedUserId().split("@");
        boolean result = true;

        for (int i=0 ; i < tmp.length ; i++) {
            DebugLog.log(">>", ">>> split[" + i + "] = " + tmp[i]);
        }

        if (tmp.length > 0) {
            if (value.contains(tmp[0])) result = false;
        }

        return result;
    }

    private void updateConfirmError(String value) {
        // An empty confirmation counts as unmatched but shows no error, so the button stays off
        // without a message.
        if (value.length() == 0) {
            isConfirmMatched = false;
            confirmPasswordError.setVisibility(View.INVISIBLE);
        } else {
            // Compares with the new password's current text; both watchers call this, so editing
            // either field checks the match again.
            if (value.equals(newPasswordInput.getText().toString())) {
                isConfirmMatched = true;
                confirmPasswordError.setVisibility(View.INVISIBLE);
            } else {
                isConfirmMatched = false;
                confirmPasswordError.setVisibility(View.VISIBLE);
            }
        }
    }

    private void onLeftClick(View v) {
        finish();
    }

    /**
     * Returning false leaves the editor action unconsumed, so the default handling still runs.
     * This path starts verification only while isNewPasswordValid and isConfirmMatched both hold,
     * like the change button, which stays disabled until both hold.
     */
    private boolean onEditorAction(TextView view, int keyCode, KeyEvent event) {
        DebugLog.log(">>", ">>>>>>> 확인 누름");
        if (isNewPasswordValid && isConfirmMatched) {
            verifyOldPassword(oldPasswordInput.getText().toString());
        }
        return false;
    }

    /**
     * No check of the flags here, since the button stays disabled until both flags hold.
     */
    private void onChangeClick(View v) {
        verifyOldPassword(oldPasswordInput.getText().toString());
    }

    /**
     * 비밀번호 변경 요청
     */
    private void requestPasswordChange(String currentPassword, String newPassword) {
        showLoading(this);
        try {
            // The cast works because context was set to this activity in onCreate.
            PasswordChangeRequest req = new PasswordChangeRequest((Activity)context);
            // Fills the "old_portal_password" and "portal_password" fields that getValues then
            // supplies as the request body.
            PasswordChangeRequest.populatePasswords(req, currentPassword, newPassword);
            req.send("PUT", "/auth/member/password", req.getValues(), new ApiCallback()
            {
                @Override
                public void onSuccess(Object result) {
                    try {
                        Logger.info("TX_PASSWORD_CHANGE SUCCESS RESPONSE : " + result);
                        hideLoading();
                        SelectionPopup popup = new SelectionPopup(1, context);
                        popup.setMessage(getString(R.string.setting_password_change_success));
                        popup.addConfirmButton(getString(R.string.confirm_button));
                        // Dismissing the success popup closes the screen.
                        popup.setDismissListener(() -> finishActivity());
                        popup.showCentered();
                    } catch (NullPointerException e) {
                        // This branch only logs; it neither hides the loading indicator nor shows
                        // a popup.
                        Logger.info("NullPointerException");
                    }
                    catch (Exception e) {
                        Logger.info("Exception");
                        hideLoading();
                        SelectionPopup popup = new SelectionPopup(1, context);
                        popup.setMessage(getString(R.string.setting_password_change_fail));
                        popup.addConfirmButton(getString(R.string.confirm_button));
                        popup.showCentered();
                    }
                }

                @Override
                public void error(Object error) {
                    hideLoading();
                    Logger.info("TX_PASSWORD_CHANGE FAIL RESPONSE : " + error);
                    // Any rejection from the change endpoint is shown as the reuse message and
                    // clears the valid flag, so the button turns off until the new password is
                    // edited again.
                    isNewPasswordValid = false;
                    getNewPasswordError1(PasswordChangeActivity.this).setVisibility(View.VISIBLE);
                    getNewPasswordError1(PasswordChangeActivity.this).setText(getString(R.string.alert_change_pw_invalid));
                    getNewPasswordError1(PasswordChangeActivity.this).setTextColor(ContextCompat.getColor(context, R.color.color_password_red));
                    getNewPasswordError2(PasswordChangeActivity.this).setVisibility(View.VISIBLE);
                    getNewPasswordError2(PasswordChangeActivity.this).setText(getString(R.string.alert_change_pw_reuse));
                    getNewPasswordError2(PasswordChangeActivity.this).setTextColor(ContextCompat.getColor(context, R.color.color_password_red));
                    refreshChangeButton(PasswordChangeActivity.this);
                }
            });
        }
        catch (IOException e2) {
            // IOException, JSONException and NullPointerException all end in the same
            // network-check popup through showRequestFailure; the last catch repeats those steps
            // inline.
            Logger.info("IOException");
            showRequestFailure();
        }

        catch (JSONException e2) {
            Logger.info("JSONException");
            showRequestFailure();
        }
        catch (NullPointerException e2) {
            Logger.info("NullPointerException");
            showRequestFailure();
        }
        catch (Exception e2) {
            Logger.info("Exception");
            hideLoading();
            SelectionPopup popup = new SelectionPopup(1, context);
            popup.setMessage(getString(R.string.setting_password_change_network_check));
            popup.addConfirmButton(getString(R.string.confirm_button));
            popup.showCentered();
        }

    }

    /**
     * 인증 요청을 보낸다.
     */
    private void verifyOldPassword(String password) {
        // 로딩 보여주고 비밀번호 인증을 시도해보자.
        showLoading(this);

        try {
            PasswordCheckRequest req = new PasswordCheckRequest((Activity)context);
            // Sends the current password under "portal_password".
            req.putOldPassword(password);
            req.send("PUT", "/auth/member/password/check", req.getValues(), new ApiCallback()
            {
                @Override
                public void onSuccess(Object result) {
                    try {
                        Logger.info("TX_PASSWORD_CHECK SUCCESS RESPONSE : " + result);
                        hideLoading();
                        // On success the old and new values are read again from the fields, not
                        // taken from the argument, and passed to the change request.
                        doPasswordChange(PasswordChangeActivity.this, getOldPasswordInput(PasswordChangeActivity.this).getText().toString(), getNewPasswordInput(PasswordChangeActivity.this).getText().toString());
                    }
                    catch (NullPointerException e) {
                        Logger.info("NullPointerException");
                    }
                    catch (Exception e) {
                        Logger.info("Exception");
                        hideLoading();
                        SelectionPopup popup = new SelectionPopup(1, context);
                        popup.setMessage(getString(R.string.alert_change_pw_fail));
                        popup.addConfirmButton(getString(R.string.confirm_button));
                        popup.showCentered();
                    }
                }

                @Override
                public void error(Object error) {
                    Logger.info("TX_PASSWORD_CHECK FAIL RESPONSE : " + error);
                    hideLoading();
                    SelectionPopup popup = new SelectionPopup(1, context);
                    popup.setMessage(getString(R.string.my_password_is_incorrect));
                    popup.addConfirmButton(getString(R.string.confirm_button));
                    // The inline error under the current-password field appears only after the
                    // user dismisses the popup.
                    popup.setDismissListener(() -> showOldPasswordError());
                    popup.showCentered();
                }
            });
        }
        catch (IOException e2) {
            Logger.info("IOException");
            showRequestFailure();
        }

        catch (JSONException e2) {
            Logger.info("JSONException");
            showRequestFailure();
        }
        catch (NullPointerException e2) {
            Logger.info("NullPointerException");
            showRequestFailure();
        }
        catch (Exception e2) {
            Logger.info("Exception");
            SelectionPopup popup = new SelectionPopup(1, context);
            popup.setMessage(getString(R.string.setting_password_change_network_check));
            popup.addConfirmButton(getString(R.string.confirm_button));
            popup.showCentered();
            hideLoading();
        }
    }

    private void showOldPasswordError() {
        oldPasswordError.setVisibility(View.VISIBLE);
    }

    private void showRequestFailure() {
        hideLoading();
        SelectionPopup popup = new SelectionPopup(1, context);
        popup.setMessage(getString(R.string.setting_password_change_network_check));
        popup.addConfirmButton(getString(R.string.confirm_button));
        popup.showCentered();
    }

    /**
     * Both enabled and clickable are toggled together with the background drawable, so the button
     * looks and acts disabled until both flags hold.
     */
    private void updateChangeButton() {
        if (isNewPasswordValid && isConfirmMatched) {
            changeButton.setEnabled(true);
            changeButton.setClickable(true);
            changeButton.setBackground(ContextCompat.getDrawable(this, R.drawable.selector_btn_raised_blue));
        } else {
            changeButton.setEnabled(false);
            changeButton.setClickable(false);
            changeButton.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_raised_press_));
        }
    }

    private void finishActivity() {
        this.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before any listener can fire, because popups and colors read it.
        context = this;
        setContentView(R.layout.activity_password_change);

        findViewById(R.id.btn_left).setOnClickListener(v -> {
            onLeftClick(v);
        });
        this.oldPasswordInput = findViewById(R.id.et_password_old);
        this.oldPasswordError = findViewById(R.id.tv_err_msg_old);
        this.newPasswordInput = findViewById(R.id.et_password_new);
        this.newPasswordError1 = findViewById(R.id.tv_err_msg_new_1);
        this.newPasswordError2 = findViewById(R.id.tv_err_msg_new_2);
        this.confirmPasswordInput = findViewById(R.id.et_password_confirm);
        this.confirmPasswordError = findViewById(R.id.tv_err_msg_confirm);
        this.changeButton = findViewById(R.id.btn_change_password);

        this.newPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence str, int start, int before, int count) {
                // The grade comes from evaluatePassword; the first message alone decides the color
                // and the flag below.
                String[] errorMsg = evaluatePassword(str.toString());

                if (str.length() > 0) {
                    getNewPasswordError1(PasswordChangeActivity.this).setText(errorMsg[0]);
                    getNewPasswordError2(PasswordChangeActivity.this).setText(errorMsg[1]);

                    // Invalid shows red and clears the flag; medium strength shows yellow but
                    // still counts as valid; any other result shows green and counts as valid.
                    if (errorMsg[0].equals(getString(R.string.alert_change_pw_invalid))) { // 비밀번호 사용불가
                        isNewPasswordValid = false;
                        getNewPasswordError1(PasswordChangeActivity.this).setTextColor(ContextCompat.getColor(context, R.color.color_password_red));
                        getNewPasswordError2(PasswordChangeActivity.this).setTextColor(ContextCompat.getColor(context, R.color.color_password_red));
                        getNewPasswordError1(PasswordChangeActivity.this).setVisibility(View.VISIBLE);
                        getNewPasswordError2(PasswordChangeActivity.this).setVisibility(View.VISIBLE);
                    } else if (errorMsg[0].equals(getString(R.string.alert_change_pw_not_safety))) {
                        isNewPasswordValid = true;
                        getNewPasswordError1(PasswordChangeActivity.this).setTextColor(ContextCompat.getColor(context, R.color.color_password_yellow));
                        getNewPasswordError2(PasswordChangeActivity.this).setTextColor(ContextCompat.getColor(context, R.color.color_password_yellow));
                        getNewPasswordError1(PasswordChangeActivity.this).setVisibility(View.VISIBLE);
                        getNewPasswordError2(PasswordChangeActivity.this).setVisibility(View.VISIBLE);
                    } else {
                        isNewPasswordValid = true;
                        getNewPasswordError1(PasswordChangeActivity.this).setTextColor(ContextCompat.getColor(context, R.color.color_password_green));
                        getNewPasswordError2(PasswordChangeActivity.this).setTextColor(ContextCompat.getColor(context, R.color.color_password_green));
                        getNewPasswordError1(PasswordChangeActivity.this).setVisibility(View.VISIBLE);
                        getNewPasswordError2(PasswordChangeActivity.this).setVisibility(View.VISIBLE);
                    }

                    // The confirmation is checked again only when it has text, so an empty
                    // confirmation keeps no error showing.
                    if (getConfirmPasswordInput(PasswordChangeActivity.this).getText().toString().length() > 0) {
                        refreshConfirmError(PasswordChangeActivity.this, getConfirmPasswordInput(PasswordChangeActivity.this).getText().toString());
                    }
                } else {
                    // Emptying the field leaves isNewPasswordValid unchanged, but the confirmation
                    // check against an empty new password always fails, so the button still turns
                    // off.
                    getNewPasswordError1(PasswordChangeActivity.this).setVisibility(View.GONE);
                    getNewPasswordError2(PasswordChangeActivity.this).setVisibility(View.GONE);
                    refreshConfirmError(PasswordChangeActivity.this, getConfirmPasswordInput(PasswordChangeActivity.this).getText().toString());
                }
                refreshChangeButton(PasswordChangeActivity.this);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        this.confirmPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence str, int start, int before, int count) {
                refreshConfirmError(PasswordChangeActivity.this, str.toString());
                refreshChangeButton(PasswordChangeActivity.this);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // The keyboard action on the confirmation field submits the same way as the button.
        this.confirmPasswordInput.setOnEditorActionListener((view_, keyCode, event) -> {
            return onEditorAction(view_, keyCode, event);
        });

        this.changeButton.setOnClickListener(v -> {
            onChangeClick(v);
        });
    }

    /**
     * Rules are checked in a fixed order and the first one that fails gives both messages, so
     * "12345" is reported as digits-only rather than too short. When every rule passes, "tq7mzp2x"
     * has 2 kinds and 8 characters and rates medium, "tq7mzp2xrw" has 2 kinds and 10 characters
     * and rates high, and "Tq7!mZp2x" has 4 kinds and rates high.
     */
    public String[] evaluatePassword(String value) {
        String[] result = new String[2];

        String oldPwd = this.oldPasswordInput.getText().toString();
        int passwordLength = value.length();

        // 사용 불가
        if (!this.PASSWORD_CHARS_PATTERN.matcher(value).matches()) {
            result[0] = getString(R.string.alert_change_pw_invalid);
            result[1] = getString(R.string.alert_change_pw_unacceptable);
        } else if (isDigitsOnly(value)) { // 특수문자, 영문 미포함시
            result[0] = getString(R.string.alert_change_pw_invalid);
            result[1] = getString(R.string.alert_change_pw_unusable);
        } else if (value.equals(oldPwd)) { // 현재 비밀번호와 동일
            result[0] = getString(R.string.alert_change_pw_invalid);
            result[1] = getString(R.string.alert_change_pw_reuse);
        } else if ((passwordLength < 8) || (passwordLength > 16)) { // 문자수 오류 Check
            result[0] = getString(R.string.alert_change_pw_invalid);
            result[1] = getString(R.string.alert_change_pw_number_of_characters);
        } else if (!containsUserId(value)) { // 사용자 아이디 포함 Check
            result[0] = getString(R.string.alert_change_pw_invalid);
            result[1] = getString(R.string.alert_change_pw_user_id);
        } else if (REPEATED_CHAR_PATTERN.matcher(value).matches() || (!hasNoKeyboardSequence(value))) { // 연속한 문자 3회 이상 Check
            result[0] = getString(R.string.alert_change_pw_invalid);
            result[1] = getString(R.string.alert_change_pw_same_three_times);
        } else { // 사용한 문자 종류 수 계산
            // Counts the kinds present (digit, lower case, upper case, symbol), giving 0 to 4.
            int checkedResult = DIGIT_PATTERN.matcher(value).matches() ? 1 : 0;
            checkedResult += (LOWERCASE_PATTERN.matcher(value).matches() ? 1 : 0);
            checkedResult += (UPPERCASE_PATTERN.matcher(value).matches() ? 1 : 0);
            checkedResult += (SPECIAL_CHAR_PATTERN.matcher(value).matches() ? 1 : 0);

            if ((checkedResult >= 3) || ((checkedResult >= 2) && (passwordLength >= 10))) {// 3종류 이상 사용이거나 또는 2종류 사용이면서 문자열 길이가 10자 이상
                // 안전도 상
                result[0] = getString(R.string.alert_change_pw_safety);
                result[1] = getString(R.string.alert_change_pw_safety_content);
            } else {
                // 안전도 중
                result[0] = getString(R.string.alert_change_pw_not_safety);
                result[1] = getString(R.string.alert_change_pw_not_safety_content);
            }
        }

        return result;
    }

    /**
     * The star makes an empty string count as all digits.
     */
    public boolean isDigitsOnly(String str) {
        // 모든 문자가 0~9사이의 아래와 같은 문자인지 아래 정규표현식으로 체크한다.
        return str.matches("^[0-9]*$");
    }

    /**
     * These static accessors and wrappers are what the anonymous TextWatcher and ApiCallback code
     * calls to reach the activity's views and private methods.
     */
    static EditText getConfirmPasswordInput(PasswordChangeActivity activity) {
        return activity.confirmPasswordInput;
    }

    static EditText getNewPasswordInput(PasswordChangeActivity activity) {
        return activity.newPasswordInput;
    }

    static EditText getOldPasswordInput(PasswordChangeActivity activity) {
        return activity.oldPasswordInput;
    }

    static TextView getNewPasswordError1(PasswordChangeActivity activity) {
        return activity.newPasswordError1;
    }

    static TextView getNewPasswordError2(PasswordChangeActivity activity) {
        return activity.newPasswordError2;
    }

    static TextView getOldPasswordError(PasswordChangeActivity activity) {
        return activity.oldPasswordError;
    }

    static void refreshConfirmError(PasswordChangeActivity activity, String confirmText) {
        activity.updateConfirmError(confirmText);
    }

    static void doPasswordChange(PasswordChangeActivity activity, String oldPassword, String newPassword) {
        activity.requestPasswordChange(oldPassword, newPassword);
    }

    static void refreshChangeButton(PasswordChangeActivity activity) {
        activity.updateChangeButton();
    }

    /**
     * A form with one field, "portal_password"; its index in fieldList is kept so that
     * putOldPassword can look up the name, and init runs after the field list is built.
     */
    class PasswordCheckRequest extends FormBase {
        private int passwordKey;

        private PasswordCheckRequest(Activity activity) throws Exception {
            super.fieldList = new FieldList();
            passwordKey = super.fieldList.add(new NamedValue("portal_password", "portal_password"));
            super.init(activity);
        }

        public void putOldPassword(String pw) {
            // Stores the value under the field's name in the form's values, which
            // verifyOldPassword then sends through getValues.
            super.values.put(super.fieldList.get(passwordKey).getName(), pw);
        }
    }

    /**
     * A form with two fields, the old password and the new one, each found later through its kept
     * index.
     */
    class PasswordChangeRequest extends FormBase {
        private int oldPasswordKey;
        private int passwordKey;

        private PasswordChangeRequest(Activity activity) throws Exception {
            super.fieldList = new FieldList();
            oldPasswordKey = super.fieldList.add(new NamedValue("old_portal_password", "old_portal_password"));
            passwordKey = super.fieldList.add(new NamedValue("portal_password", "portal_password"));
            super.init(activity);
        }

        private void putPasswords(String oldPassword, String newPassword) {
            super.values.put(super.fieldList.get(oldPasswordKey).getName(), oldPassword);
            super.values.put(super.fieldList.get(passwordKey).getName(), newPassword);
        }

        /**
         * A static entry point that requestPasswordChange uses to fill both fields before sending.
         */
        static void populatePasswords(PasswordChangeRequest request, String oldPassword, String newPassword) {
            request.putPasswords(oldPassword, newPassword);
        }
    }
}
