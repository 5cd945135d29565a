/*
 * A recovery login screen that takes an ID (optionally prefilled from the launching Intent), a
 * password and a six-digit captcha drawn on the device, then signs the user in and routes them
 * onward. A wrong captcha sends a PUT to /auth/login/exceed with only the ID, and the server
 * message is shown with a fresh captcha. A correct captcha POSTs the password to
 * /auth/login/exceed and, on 200, to /auth/login/mobile. When AppConfig.isWehagoV is set, each of
 * those two steps is preceded by requestRandomKey, whose key encrypts the password. A successful
 * login is saved, user details and companies are fetched, the current company's state is checked,
 * deployed services are loaded, and routeAfterLogin picks the edge guide, a user-type check, a
 * second-certification check or the main screen. The static progressDialogHelper is shown at the
 * start of a login chain and dismissed by whichever callback ends it, and captchaAnswer is
 * replaced on every captcha redraw.
 */
package com.jalvenix.android.wedrive.login.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.base.activity.DZBaseActivity;
import com.jalvenix.android.wedrive.common.component.other.CaptchaGenerator;
import com.jalvenix.android.wedrive.common.component.other.CaptchaResult;
import com.jalvenix.android.wedrive.common.component.view.DzEditText;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;
import com.jalvenix.android.wedrive.common.kotlin.data.domain.Company;
import com.jalvenix.android.wedrive.common.kotlin.data.domain.CompanyInfoItem;
import com.jalvenix.android.wedrive.common.kotlin.data.domain.User;
import com.jalvenix.android.wedrive.common.kotlin.data.response.RepositoriesResponse;
import com.jalvenix.android.wedrive.common.kotlin.data.response.UserInfoResponse;
import com.jalvenix.android.wedrive.intro.data.CompanyListAdapter;
import com.jalvenix.android.wedrive.intro.data.DeployedCompanyState;
import com.jalvenix.android.wedrive.login.kotlin.domain.LoginSecondCertificationRepository;
import com.jalvenix.android.wedrive.login.kotlin.domain.LoginSecondCertificationResponse;
import com.jalvenix.android.wedrive.login.kotlin.ui.find.LoginFindActivity;
import com.jalvenix.android.wedrive.login.model.DZLoginData;
import com.jalvenix.android.wedrive.main.DZWeDriveActivity;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import certification.SecondCertPopup;
import app.crypto.PasswordEncryptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.koin.java.KoinJavaComponent;

import app.helper.DebouncedClickListener;
import app.helper.NetworkUtils;

import app.media.MediaUtils;
import app.net.SignedRequestBuilder;
import app.request.EmployeeRequest;
import app.request.MobileRequest;
import app.token.TokenApiClient;
import app.api.ApiService;
import app.company.CompanyChangeRequest;
import app.rx.ApiCall;
import app.callback4.ApiCallback;
import app.callback4.MapCallback;
import prefs.SharedPrefs;
import app.prefs.AppPrefs;
import app.prefs.CompanyStateStore;
import app.config.AppConfig;
import app.config.ArrayUtils;
import app.config.Logger;

import ui.popup.DialogUtils;
import ui.popup.PermissionDialogFragment;
import ui.popup.ProgressDialogHelper;

/**
 * The Rx subscriptions of the signed requests are handed to addRequest, and isPackageInstalled and
 * showInstallDialog are called unqualified, so they come from DZBaseActivity or its ancestors.
 */
public class LoginErrorActivity extends DZBaseActivity {
    /**
     * Static so that the static handleSecondCertError can reach it; each onCreate replaces it with
     * a new helper, so every instance uses the one created last.
     */
    private static ProgressDialogHelper progressDialogHelper;
    /**
     * Assigned only in loadCaptchaImage, after the first captcha is drawn; the login callbacks
     * call performClick on it to redraw the captcha, so it is null until that first layout-time
     * run.
     */
    private LinearLayout refreshCaptchaButton;
    /**
     * Width and height of the captcha view measured at first layout; refreshCaptchaImage reuses
     * them so later images keep that size even after the view's layout params change.
     */
    private int captchaWidth;
    private int captchaHeight;
    /**
     * Held in a field so that its own click listener can dismiss it after a 402 reply from
     * loginMobile.
     */
    private PermissionDialogFragment tempPasswordPopup;
    /**
     * Held so that onSecondCertConfirm and onSecondCertCancel can dismiss the popup they were
     * called from.
     */
    private SecondCertPopup qrPopup;
    private DzEditText idEditText, passwordEditText, captchaEditText;
    private ImageView deletePasswordButton, captchaImageView, deleteCaptchaButton, autoLoginCheckImage;
    private DzTextView passwordAlertText, captchaAlertText, loginAlertText, autoLoginText;
    /**
     * Starts empty, so any non-empty captcha typed before the first image is drawn counts as a
     * mismatch and takes the unlock path.
     */
    private String captchaAnswer = "";
    /**
     * Kept as the strings "true" and "false" because AppPrefs.setAutoLogin receives it as a
     * String; the performClick in setupClickListeners flips it to "true" at startup, so the box
     * starts checked.
     */
    private String autoLogin = "false"; // Auto login flag

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initializeUI must run before setupClickListeners, because the login handler reads the
        // edit texts and alert views that it finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_error);
        initializeUI();
        setupClickListeners();
    }

    private void initializeUI() {
        // A new helper on every create, replacing the static one; callbacks of an earlier instance
        // then dismiss through this one.
        progressDialogHelper = new ProgressDialogHelper();
        idEditText = findViewById(R.id.et_login_error_insert_id);

        // With extras present the ID field is set to LOGIN_PORTAL_ID or cleared to ""; with no
        // extras at all the field keeps whatever the layout gives it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("LOGIN_PORTAL_ID")) {
                String LOGIN_PORTAL_ID = bundle.getString("LOGIN_PORTAL_ID");
                idEditText.setText(LOGIN_PORTAL_ID);
            } else {
                String LOGIN_PORTAL_ID = "";
                idEditText.setText(LOGIN_PORTAL_ID);
            }
        }

        passwordEditText = findViewById(R.id.et_login_error_insert_pw);
        deletePasswordButton = findViewById(R.id.iv_login_error_delete_pw);
        passwordAlertText = findViewById(R.id.tv_login_error_alert_insert_pw);
        // Shows the clear button while the password has text and hides it when it is empty; the
        // click listener is set again on each change, and each new one simply replaces the last.
        passwordEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    deletePasswordButton.setVisibility(View.VISIBLE);
                    deletePasswordButton.setOnClickListener(v -> {
                        // Clearing the text fires onTextChanged again with length 0, which would
                        // also hide the button.
                        passwordEditText.setText("");
                        passwordEditText.requestFocus();
                        deletePasswordButton.setVisibility(View.GONE);
                    });
                } else {
                    deletePasswordButton.setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // Computed once and captured by the captcha lambdas, so later redraws use this width even
        // if the screen size changes.
        int screenWidth = (int) MediaUtils.screenWidth(this);

        // Captcha Image on Screen
        captchaImageView = findViewById(R.id.iv_login_error_captcha);
        // Posted to the view's queue so it runs after layout, when getWidth and getHeight give the
        // real size used to draw the captcha.
        captchaImageView.post(() -> loadCaptchaImage(screenWidth));

        captchaEditText = findViewById(R.id.et_login_error_insert_captcha_number);
        deleteCaptchaButton = findViewById(R.id.iv_login_error_delete_captcha_number);
        captchaAlertText = findViewById(R.id.tv_login_error_alert_insert_captcha);
        // Same show-and-clear behaviour as the password watcher, for the captcha field.
        captchaEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    deleteCaptchaButton.setVisibility(View.VISIBLE);
                    deleteCaptchaButton.setOnClickListener(v -> {
                        captchaEditText.setText("");
                        captchaEditText.requestFocus();
                        deleteCaptchaButton.setVisibility(View.GONE);
                    });
                } else {
                    deleteCaptchaButton.setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // Used for messages sent back by the server, such as the unlock result or a 401 reason.
        loginAlertText = findViewById(R.id.tv_login_error_alert);
    }

    private void setupClickListeners() {
        LinearLayout btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                String portalId = String.valueOf(idEditText.getText());
                String portalPassword = String.valueOf(passwordEditText.getText());
                String inputCapText = String.valueOf(captchaEditText.getText());

                // Checks run in order: empty password, empty captcha, captcha mismatch, then
                // login. For example, with both fields empty only the password error is shown.
                if (portalPassword.length() == 0) {
                    passwordEditText.requestFocus();
                    passwordEditText.setBackground(ContextCompat.getDrawable(LoginErrorActivity.this, R.drawable.background_edit_text_error_32));
                    // Resets the other field to the normal background, so only one field is
                    // flagged at a time.
                    captchaEditText.setBackground(ContextCompat.getDrawable(LoginErrorActivity.this, R.drawable.selector_edit_text_background_32));
                    passwordAlertText.setVisibility(View.VISIBLE);
                    captchaAlertText.setVisibility(View.GONE);
                    loginAlertText.setVisibility(View.GONE);
                } else if (inputCapText.length() == 0) {
                    captchaEditText.requestFocus();
                    captchaEditText.setBackground(ContextCompat.getDrawable(LoginErrorActivity.this, R.drawable.background_edit_text_error_32));
                    passwordEditText.setBackground(ContextCompat.getDrawable(LoginErrorActivity.this, R.drawable.selector_edit_text_background_32));
                    captchaAlertText.setVisibility(View.VISIBLE);
                    passwordAlertText.setVisibility(View.GONE);
                    loginAlertText.setVisibility(View.GONE);
                } else if (!captchaAnswer.equals(inputCapText)) {
                    {
                        captchaAlertText.setVisibility(View.GONE);
                        requestLoginExceedUnlock(portalId);
                    }
                } else {
                    passwordAlertText.setVisibility(View.GONE);
                    captchaAlertText.setVisibility(View.GONE);

                    // Save the auto login flag
                    AppPrefs.setAutoLogin(LoginErrorActivity.this, autoLogin);

                    // With isWehagoV a key is fetched first, and isUnlock=true sends it on to
                    // loginExceedWithPassword; otherwise the empty key makes that method send the
                    // password as typed.
                    if(AppConfig.isWehagoV) {
                        requestRandomKey(portalId, portalPassword, false, true);
                    } else {
                        loginExceedWithPassword(portalId, portalPassword, false, "");
                    }

                }
            }
        });

        autoLoginCheckImage = findViewById(R.id.iv_login_error_auto);
        autoLoginText = findViewById(R.id.tv_login_error_auto);
        View autoLoginButton = findViewById(R.id.ll_login_error_auto_button);
        autoLoginButton.setOnClickListener(this::toggleAutoLogin);
        // Runs toggleAutoLogin once, turning the initial "false" into "true" and drawing the
        // checked image.
        autoLoginButton.performClick(); // Simulate initial click

        // One Intent is shared by both find buttons; each click overwrites the same two extras
        // before starting it, and this screen then finishes.
        Intent findIntent = new Intent(this, LoginFindActivity.class);

        DzTextView tv_findId = findViewById(R.id.tv_login_error_find_id_button);
        tv_findId.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                findIntent.putExtra("LOGIN_FIND_TYPE", "FIND_ID");
                findIntent.putExtra("LOGIN_FIND_TITLE", getString(R.string.login_find_id));
                startActivity(findIntent);
                // Finishing removes this screen, so backing out of the find screen does not return
                // here.
                finish();
            }
        });

        DzTextView tv_findPw = findViewById(R.id.tv_login_error_find_pw_button);
        tv_findPw.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                findIntent.putExtra("LOGIN_FIND_TYPE", "FIND_PASSWORD");
                findIntent.putExtra("LOGIN_FIND_TITLE", getString(R.string.login_find_pw));
                startActivity(findIntent);
                finish();
            }
        });

    }

    /**
     * Draws a new six-digit, numbers-only captcha at the size stored by loadCaptchaImage,
     * replacing both the image and the expected answer.
     */
    private void refreshCaptchaImage(int screenWidth, View v) {
        // Captcha refresh image
        CaptchaResult captchaRefresh = new CaptchaGenerator(captchaWidth, captchaHeight, 6, CaptchaGenerator.CaptchaType.NUMBERS_ONLY, screenWidth);
        Bitmap captchaRefreshBitmap = captchaRefresh.image;
        captchaImageView.setImageBitmap(captchaRefreshBitmap);
        // Replaced together with the image, so text typed for the previous captcha no longer
        // matches.
        captchaAnswer = captchaRefresh.answer;
        // WRAP_CONTENT width, MATCH_PARENT height and weight 1.0 within the parent LinearLayout,
        // the same params used for the first image.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        captchaImageView.setLayoutParams(params);
    }

    /**
     * Runs once, from the post in initializeUI; it records the measured size, draws the first
     * captcha and only then wires the refresh button.
     */
    private void loadCaptchaImage(int screenWidth) {
        // Read here rather than in initializeUI because the view has a real size only after
        // layout; every redraw reuses these values.
        captchaWidth = captchaImageView.getWidth();
        captchaHeight = captchaImageView.getHeight();
        CaptchaResult captchaResult = new CaptchaGenerator(captchaWidth, captchaHeight, 6, CaptchaGenerator.CaptchaType.NUMBERS_ONLY, screenWidth);
        Bitmap captchaBitmap = captchaResult.image;
        captchaImageView.setImageBitmap(captchaBitmap);
        captchaAnswer = captchaResult.answer;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        captchaImageView.setLayoutParams(params);

        refreshCaptchaButton = findViewById(R.id.ll_login_error_refresh_captcha_button);
        // From now on performClick on this button, as used by the login callbacks, redraws the
        // captcha.
        refreshCaptchaButton.setOnClickListener(v -> refreshCaptchaImage(screenWidth, v));
    }

    /**
     * Flips autoLogin between "false" and "true" and updates the check image and text colour to
     * match.
     */
    private void toggleAutoLogin(View v) {
        // Only the exact string "false" counts as unchecked; any other value, "true" included,
        // switches to "false".
        if (autoLogin.equals("false")) {
            autoLoginCheckImage.setBackground(ContextCompat.getDrawable(this, R.drawable.checked_login));
            autoLoginText.setTextColor(getResources().getColor(R.color.login_auto_selected));
            autoLogin = "true";
        } else {
            autoLoginCheckImage.setBackground(ContextCompat.getDrawable(this, R.drawable.check_login));
            autoLoginText.setTextColor(getResources().getColor(R.color.login_auto_normal));
            autoLogin = "false";
        }
    }

    /**
     * Sends a PUT to the same path the password login POSTs to, with the ID and device details but
     * no password; the server message from a 200 reply is shown to the user.
     */
    private void requestLoginExceedUnlock(String portalId) {
        progressDialogHelper.show(this, getString(R.string.login_loading));
        // The millisecond timestamp makes every request URL distinct.
        String strUrl = "/auth/login/exceed?timestamp=" + System.currentTimeMillis();
        Logger.info("MOBILE LOGIN ERROR CAPTCHA UN CERTIFICATE API URL[" + strUrl + "]");

        HashMap<String, Object> param = new HashMap<>();
        param.put("portal_id", portalId);
        String ip;
        // If the address lookup throws, a fixed fallback address is sent instead; the
        // NullPointerException and general catches end the same way and differ only in the log
        // text.
        try {
            ip = NetworkUtils.getIpAddress();
        } catch (NullPointerException nullPointerException) {
            ip = "0.0.0.1";
            Logger.info("NullPointerException");
        } catch (Exception e) {
            ip = "0.0.0.1";
            Logger.info("Exception");
        }
        // Built from the API level, for example "Android 33" on API 33.
        String os = "Android " + Build.VERSION.SDK_INT;
        param.put("login_ip", ip);
        param.put("login_device", "Android");
        param.put("login_os", os);
        param.put("login_browser", "WE DRIVE APP");

        TokenApiClient.getInstance().start(this, "PUT", strUrl, param, "MAP", new MapCallback() {
            @Override
            public void onResponse(Object obj, HashMap<String, Object> paramMap) throws JSONException {
                // Dismissed before the body is inspected, so the spinner goes away even when the
                // body is null or cannot be parsed.
                progressDialogHelper.getDialog().dismiss();

                Logger.info("MOBILE LOGIN ERROR CAPTCHA UN CERTIFICATE SUCCESS[" + obj + "]");

                if (obj == null) return;
                try {
                    JSONObject json = new JSONObject(obj.toString());
                    int resultCode = json.getInt("resultCode");
                    // Only resultCode 200 changes the screen: both fields turn red and the captcha
                    // is redrawn. Any other code, or a parse error, is only logged.
                    if (resultCode == 200) {
                        String resultMsg = json.getString("resultMsg");
                        loginAlertText.setVisibility(View.VISIBLE);
                        loginAlertText.setText(resultMsg);
                        passwordEditText.setBackground(ContextCompat.getDrawable(LoginErrorActivity.this, R.drawable.background_edit_text_error_32));
                        captchaEditText.setBackground(ContextCompat.getDrawable(LoginErrorActivity.this, R.drawable.background_edit_text_error_32));
                        // Triggers refreshCaptchaImage, so captchaAnswer changes and the user has
                        // to read the new image.
                        refreshCaptchaButton.performClick();
                    }
                } catch (JSONException jsonException) {
                    Logger.info("JSONException");
                } catch (NullPointerException nullPointerException) {
                    Logger.info("NullPointerException");
                } catch (Exception e) {
                    Logger.info("Exception");
                }
            }

            @Override
            public void onFailure(Object e, HashMap<String, Object> paramMap) throws JSONException {
                // A transport failure shows an alert whose OK button finishes this activity.
                progressDialogHelper.getDialog().dismiss();
                Logger.info("MOBILE LOGIN ERROR CAPTCHA UN CERTIFICATE ERROR[" + e + "]");

                String errMessage = getString(R.string.network_error_message);
                String errTitle = "Login 확인 실패";
                String defaultConfirm = getString(android.R.string.ok);

                // The empty string concatenation just passes errMessage through unchanged.
                DialogUtils.showAlert(LoginErrorActivity.this, errTitle, errMessage + "", defaultConfirm, (dialog, which) -> finish());
            }
        });
    }

    /**
     * POSTs the password to /auth/login/exceed; on 200 it hands the same ID and password to
     * loginMobile, directly or through a fresh random key. The progress dialog shown here stays up
     * through that next step.
     */
    private void loginExceedWithPassword(String portalId, String portalPw, boolean isAppLinkUrl, String randomKey) {
        progressDialogHelper.show(this, getString(R.string.login_loading));
        String strUrl = "/auth/login/exceed?timestamp=" + System.currentTimeMillis();
        Logger.info("MOBILE ERROR LOGIN UN CERTIFICATE API URL[" + strUrl + "]");

        HashMap<String, Object> param = new HashMap<>();
        param.put("portal_id", portalId);
        // The password is encrypted with the key and the key is sent only when isWehagoV is set
        // and the key is non-empty; for example, after a failed key fetch the key is "" and the
        // password goes as typed.
        if (AppConfig.isWehagoV && !TextUtils.isEmpty(randomKey)) {
            param.put("portal_password", PasswordEncryptor.encrypt(randomKey, portalPw));
            param.put("random_key", randomKey);
        } else {
            param.put("portal_password", portalPw);
        }
        String ip;
        try {
            ip = NetworkUtils.getIpAddress();
        } catch (NullPointerException nullPointerException) {
            ip = "0.0.0.1";
            Logger.info("NullPointerException");
        } catch (Exception e) {
            ip = "0.0.0.1";
            Logger.info("Exception");
        }
        String os = "Android " + Build.VERSION.SDK_INT;
        param.put("login_ip", ip);
        param.put("login_device", "Android");
        param.put("login_os", os);
        param.put("login_browser", "WE DRIVE APP");
        // login_type is sent only by this step; loginMobile omits it.
        param.put("login_type", "MOBILE");
        param.put("access_type", "wedrive");
        // isAppLinkUrl becomes access_pass "T" or "F"; only the 207 retry in loginMobile passes
        // true.
        if (isAppLinkUrl) {
            param.put("access_pass", "T");
        } else {
            param.put("access_pass", "F");
        }

        TokenApiClient.getInstance().start(this, "POST", strUrl, param, "MAP", new MapCallback() {
            @Override
            public void onResponse(Object obj, HashMap<String, Object> paramMap) throws JSONException {
                Logger.info("MOBILE ERROR LOGIN UN CERTIFICATE SUCCESS[" + obj + "]");
                if (obj == null) {
                    Toast.makeText(LoginErrorActivity.this, getString(R.string.login_error_message), Toast.LENGTH_LONG).show();
                } else {
                    // Parsed inside the try, so a malformed body ends in the catch blocks below.
                    // Result codes other than 200 dismiss the dialog and show a toast.
                    try {
                        int resultCode = new JSONObject(obj.toString()).getInt("resultCode");
                        if (loginAlertText != null) {
                            loginAlertText.setVisibility(View.GONE);
                        }

                        // With isWehagoV a second key is fetched for loginMobile instead of
                        // reusing the one just sent; isUnlock=false routes it there.
                        if (resultCode == 200) {
                            if(AppConfig.isWehagoV) {
                                requestRandomKey(portalId, portalPw, false, false);
                            } else {
                                loginMobile(portalId, portalPw, false, "");
                            }
                        } else {
                            progressDialogHelper.getDialog().dismiss();
                            Toast.makeText(LoginErrorActivity.this, getString(R.string.login_error_message), Toast.LENGTH_LONG).show();
                        }
                    } catch (NullPointerException nullPointerException) {
                        Logger.info("NullPointerException");
                        progressDialogHelper.getDialog().dismiss();
                    } catch (Exception e) {
                        Logger.info("Exception");
                        progressDialogHelper.getDialog().dismiss();
                        Toast.makeText(LoginErrorActivity.this, getString(R.string.login_error_message), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Object e, HashMap<String, Object> paramMap) throws JSONException {
                Logger.info("MOBILE ERROR LOGIN UN CERTIFICATE ERROR[" + e + "]");
                progressDialogHelper.getDialog().dismiss();
                // After the dialog is dismissed, a null error ends the handler with nothing shown.
                if (e == null) return;
                // The error body is parsed twice, once per field; a body that is not JSON throws a
                // JSONException out of onFailure, which its signature allows.
                int resultCode = new JSONObject(e.toString()).getInt("resultCode");
                String resultMsg = new JSONObject(e.toString()).getString("resultMsg");
                // 401 shows the server reason and redraws the captcha; 405 and 406 open a confirm
                // dialog of type 1, whose OK button logs out; any other code only shows a toast.
                switch (resultCode) {
                    case 401:
                        loginAlertText.setVisibility(View.VISIBLE);
                        loginAlertText.setText(resultMsg);
                        refreshCaptchaButton.performClick();
                        break;
                    case 406:
                        // The numeric code is formatted into the localized string, so for a 406
                        // reply the number 406 appears in the message.
                        String limitNoCompanyCodeMessage = String.format(getString(R.string.login_limit_no_company_code), resultCode);
                        showMessageDialog(limitNoCompanyCodeMessage, 1);
                        break;
                    case 405:
                        String loginDormantMessage = getString(R.string.login_dormant);
                        showMessageDialog(loginDormantMessage, 1);
                        break;
                    default:
                        Toast.makeText(LoginErrorActivity.this, getString(R.string.login_error_message), Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });
    }

    /**
     * Performs the actual mobile login and, on 200, continues to requestUserInfoDetail. It does
     * not show the progress dialog itself and relies on the one its caller already raised.
     */
    private void loginMobile(String portalId, String portalPw, boolean isAppLinkUrl, String randomKey) {
        String strUrl = "/auth/login/mobile?timestamp=" + System.currentTimeMillis();
        Logger.info("MOBILE ERROR LOGIN UN CERTIFICATE API URL[" + strUrl + "]");

        HashMap<String, Object> param = new HashMap<>();
        param.put("portal_id", portalId);
        // Same key rule as in loginExceedWithPassword: encrypt and send the key only when
        // isWehagoV is set and the key is non-empty.
        if (AppConfig.isWehagoV && !TextUtils.isEmpty(randomKey)) {
            param.put("portal_password", PasswordEncryptor.encrypt(randomKey, portalPw));
            param.put("random_key", randomKey);
        } else {
            param.put("portal_password", portalPw);
        }
        String ip;
        try {
            ip = NetworkUtils.getIpAddress();
        } catch (NullPointerException nullPointerException) {
            ip = "0.0.0.1";
            Logger.info("NullPointerException");
        } catch (Exception e) {
            ip = "0.0.0.1";
            Logger.info("Exception");
        }
        String os = "Android " + Build.VERSION.SDK_INT;
        param.put("login_ip", ip);
        param.put("login_device", "Android");
        param.put("login_os", os);
        param.put("login_browser", "WE DRIVE APP");
        param.put("access_type", "wedrive");
        if (isAppLinkUrl) {
            param.put("access_pass", "T");
        } else {
            param.put("access_pass", "F");
        }

        TokenApiClient.getInstance().start(this, "POST", strUrl, param, "MAP", new MapCallback() {
            @Override
            public void onResponse(Object obj, HashMap<String, Object> paramMap) throws JSONException {
                Logger.info("MOBILE ERROR LOGIN UN CERTIFICATE SUCCESS[" + obj + "]");
                if (obj == null) {
                    Toast.makeText(LoginErrorActivity.this, getString(R.string.login_error_message), Toast.LENGTH_LONG).show();
                } else {
                    try {
                        int resultCode = new JSONObject(obj.toString()).getInt("resultCode");
                        // The 200 reply's resultData is mapped by Gson onto DZLoginData and stored
                        // before the user-info request, which reads the stored company code.
                        if (resultCode == 200) {
                            if (loginAlertText != null) {
                                loginAlertText.setVisibility(View.GONE);
                            }
                            try {
                                // optJSONObject gives null when resultData is missing; the
                                // toString call then throws a NullPointerException, which the
                                // inner catch turns into a dismissed dialog.
                                JSONObject resultData = new JSONObject(obj.toString()).optJSONObject("resultData");
                                Gson gson = new Gson();
                                DZLoginData getLoginData = gson.fromJson(resultData.toString(), DZLoginData.class);

                                CompanyStateStore.saveLoginData(getLoginData);
                                if(AppConfig.isWehagoV) {
                                    // Overwrites the flag the login button saved, so with
                                    // isWehagoV auto login is never left set after this step.
                                    AppPrefs.setAutoLogin(LoginErrorActivity.this, "");
                                }

                                requestUserInfoDetail();
                            } catch (JSONException jsonException) {
                                Logger.info("JSONException");
                                progressDialogHelper.getDialog().dismiss();
                            } catch (NullPointerException nullPointerException) {
                                Logger.info("NullPointerException");
                                progressDialogHelper.getDialog().dismiss();
                            } catch (Exception e) {
                                Logger.info("Exception");
                                progressDialogHelper.getDialog().dismiss();
                            }
                        } else if (resultCode == 402) {
                            progressDialogHelper.getDialog().dismiss();

                            String changePwdTitle = getString(R.string.setting_password_change);
                            String changePwdMessage = getString(R.string.temp_password_guide);
                            tempPasswordPopup = PermissionDialogFragment.Companion.newInstance(changePwdTitle, changePwdMessage, "", getString(R.string.confirm_button));
                            tempPasswordPopup.setBlueClickListener(v -> tempPasswordPopup.dismiss());
                            tempPasswordPopup.setCancelable(true);
                            tempPasswordPopup.show(getSupportFragmentManager(), "tempPasswordPopup");
                        } else {
                            progressDialogHelper.getDialog().dismiss();
                            Toast.makeText(LoginErrorActivity.this, getString(R.string.login_error_message), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException jsonException) {
                        Logger.info("JSONException");
                        progressDialogHelper.getDialog().dismiss();
                    } catch (NullPointerException nullPointerException) {
                        Logger.info("NullPointerException");
                        progressDialogHelper.getDialog().dismiss();
                    } catch (Exception e) {
                        Logger.info("Exception");
                        progressDialogHelper.getDialog().dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Object e, HashMap<String, Object> paramMap) throws JSONException {
                progressDialogHelper.getDialog().dismiss();
                Logger.info("MOBILE ERROR LOGIN UN CERTIFICATE ERROR[" + e + "]");
                if (e == null) {
                    Toast.makeText(LoginErrorActivity.this, getString(R.string.login_error_message), Toast.LENGTH_LONG).show();
                    return;
                }
                // Like the exceed step, a non-JSON error body throws out of onFailure here.
                int resultCode = new JSONObject(e.toString()).getInt("resultCode");
                String resultMsg = new JSONObject(e.toString()).getString("resultMsg");

                // 207 asks for confirmation; OK repeats the login with isAppLinkUrl=true, so
                // access_pass becomes "T". With isWehagoV a new key is fetched first. Cancel only
                // closes the dialog.
                if (resultCode == 207) {
                    String errTitle = getString(R.string.notification);
                    String changePassword = getString(android.R.string.ok);
                    String defaultCancel = getString(android.R.string.cancel);

                    DialogUtils.showConfirm(LoginErrorActivity.this, errTitle, "" + resultMsg, changePassword,
                            (dialogInterface, which) -> {
                                if(AppConfig.isWehagoV) {
                                    requestRandomKey(portalId, portalPw, true, false);
                                } else {
                                    loginMobile(portalId, portalPw, true, "");
                                }
                            }, defaultCancel, (dialogInterface, which) -> dialogInterface.cancel());
                } else {
                    Toast.makeText(LoginErrorActivity.this, getString(R.string.login_error_message), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /************************************************************************************
     * <p>
     * Launch 2nd Certification
     *
     ************************************************************************************/
    private void launchWehagoApp() {
        // If the package is installed it is opened with a deep link and this screen finishes;
        // otherwise an install dialog is shown.
        String PACKAGE_NAME = "com.jalvenix.android.wehagov";
        boolean isInstalled = isPackageInstalled(PACKAGE_NAME);
        if (isInstalled) {
            Intent i = getPackageManager().getLaunchIntentForPackage(PACKAGE_NAME);
            i.setData(Uri.parse("wehagov://app?name=storageQR"));
            // NEW_TASK together with CLEAR_TASK starts the target in a fresh task, clearing any
            // activities already in it.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        } else {
            String ITEM_NAME = getString(R.string.drawer_app_wehago_gov);
            showInstallDialog(ITEM_NAME, PACKAGE_NAME);
        }
    }

    /************************************************************************************
     * <p>
     * Change company request
     *
     ************************************************************************************/
    private void changeCompany(String no) {
        // Asks the server to switch to company number no; on success it stores that company's list
        // index and then loads deployed services, which leads to routeAfterLogin.
        try {
            CompanyChangeRequest companyChangeRequest = new CompanyChangeRequest(this);
            companyChangeRequest.setCompanyNo(no);
            companyChangeRequest.send("POST", "/common/layout/company-change", companyChangeRequest.getValues(), new ApiCallback() {
                @Override
                public void onSuccess(Object o) {
                    Logger.info("TX_COMPANY_CHANGE_REQ POST SUCCESS[" + o + "]");
                    try {
                        ArrayList<CompanyInfoItem> companyInfoList = CompanyStateStore.getCompanyInfoItems();
                        // If no entry matches, the stored index is left as it was, but the
                        // deployed services are still requested.
                        for (int i = 0; i < companyInfoList.size(); i++) {
                            if (companyInfoList.get(i).getCompanyNo().equals(no)) {
                                CompanyStateStore.selectedCompanyIndex = i;
                                // 마지막에 선택한 회원 번호 및 회원, 회사 정보 활성화
                                AppPrefs.setInt(getApplicationContext(), CompanyStateStore.getCachedUserId(), i);
                                AppPrefs.setCurrentCompanyNo(getApplicationContext(), no);
                                break;
                            }
                        }
                        requestDeployedService();
                    } catch (NullPointerException nullPointerException) {
                        Logger.info("NullPointerException");
                    } catch (Exception e) {
                        Logger.info("Exception");
                    }
                }

                @Override
                public void error(Object o) {
                    Logger.info("TX_COMPANY_CHANGE_REQ POST ERROR[" + o + "]");
                    // A failed switch only shows a toast.
                    Toast.makeText(LoginErrorActivity.this, getString(R.string.network_error_message), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException io) {
            Logger.info("IOException");
        } catch (JSONException jsonException) {
            Logger.info("JSONException");
        } catch (NullPointerException nullPointerException) {
            Logger.info("NullPointerException");
        } catch (Exception e) {
            Logger.info("Exception");
        }
    }

    //------------------------------------------------------------------------------
    // 2차 인증 등록 여부 조회 API 호출
    //------------------------------------------------------------------------------
    private void requestMemberInfo() {
        // Signed GET of the member's second-certification settings for the current company; the
        // reply goes to handleSecondCertResponse.
        HashMap<String, Object> params = new HashMap<>();
        params.put("cno", CompanyStateStore.getCurrentCompanyCode());

        final SignedRequestBuilder signedRequestBuilder = new SignedRequestBuilder("GET", "/auth/member", "AUTH", params, false, "", "");
        ApiService apiService = KoinJavaComponent.<ApiService>inject(ApiService.class).getValue();
        // The doOn hooks are empty; only the subscribe consumers act, and the subscription is
        // registered through addRequest.
        addRequest(ApiCall.<LoginSecondCertificationResponse>wrap(apiService.getMember(signedRequestBuilder.getUrl(), signedRequestBuilder.getHeaders(), signedRequestBuilder.getQueryParams()))
                .doOnSubscribe(disposable -> {})
                .doOnSuccess((response) -> {})
                .doOnError((throwable) -> {})
                .subscribe(response -> handleSecondCertResponse(response), throwable -> {
                    handleSecondCertError(throwable);
                }));
    }

    /************************************************************************************
     * <p>
     * get deployed service
     *
     ************************************************************************************/
    private void requestDeployedService() {
        // Loads the services deployed for the current company user; a 200 reply saves the list and
        // calls routeAfterLogin, and every other outcome ends in showDeployServiceError with a log
        // tag.
        try {
            MobileRequest mobileRequest = new MobileRequest(this);

            // isMobile is set to "T" only for SP memberships; otherwise it is left at whatever
            // MobileRequest sets by default.
            if(CompanyStateStore.isSpMembership()) {
                mobileRequest.setIsMobile("T");
            }

            mobileRequest.send("GET", "/common/layout/service/deployed/to-company-user", mobileRequest.getValues(), new ApiCallback() {
                @Override
                public void onSuccess(Object o) {
                    try {
                        Logger.info("REQ_GET_DEPLOY_SERVICE SUCCESS[" + o + "]");
                        if (o == null) {
                            showDeployServiceError("response == null");
                        } else {
                            JSONObject jsonObject = new JSONObject(o.toString());
                            int resultCode = jsonObject.getInt("resultCode");
                            // Read before resultCode is checked, so a reply without a resultData
                            // array throws and is reported as "Exception 1" rather than through
                            // the non-200 branch.
                            JSONArray resultData = jsonObject.getJSONArray("resultData");
                            if (resultCode == 200) {
                                CompanyStateStore.saveServiceList(LoginErrorActivity.this, resultData);
                                routeAfterLogin();
                            } else {
                                showDeployServiceError("resultCode != 200 || resultData == null");
                            }
                        }
                    } catch (NullPointerException nullPointerException) {
                        showDeployServiceError("NullPointerException 1");
                    } catch (Exception e) {
                        showDeployServiceError("Exception 1");
                    }
                }

                @Override
                public void error(Object o) {
                    showDeployServiceError("REQ_GET_DEPLOY_SERVICE ERROR[" + o + "]");
                }
            });
        } catch (NullPointerException nullPointerException) {
            // The outer catches cover failures while the request itself is being built or sent.
            showDeployServiceError("NullPointerException 2");
        } catch (Exception e) {
            showDeployServiceError("Exception 2");
        }
    }

    //------------------------------------------------------------------------------
    // 로그아웃 API 호출
    //------------------------------------------------------------------------------
    private void requestLogout() {
        // The local login data is cleared when the logout succeeds, and also when it fails.
        HashMap<String, Object> params = new HashMap<>();
        // An empty parameter map is signed for the logout GET.
        final SignedRequestBuilder signedRequestBuilder = new SignedRequestBuilder("GET", "/auth/logout/", "AUTH", params, false, "", "");
        ApiService apiService = KoinJavaComponent.<ApiService>inject(ApiService.class).getValue();

        addRequest(ApiCall.<RepositoriesResponse>wrap(apiService.logout(signedRequestBuilder.getUrl(), signedRequestBuilder.getHeaders(), signedRequestBuilder.getQueryParams()))
                .doOnSubscribe(disposable -> {})
                .doOnSuccess(response -> {})
                .doOnError(throwable -> {})
                .subscribe(response -> onLogoutSuccess(response), throwable -> {
                    clearLoginData();
                    onLogoutFailure(throwable);
                }));
    }

    /************************************************************************************
     * <p>
     * request random key
     *
     ************************************************************************************/
    private void requestRandomKey(final String portalId, final String portalPassword, final boolean isAppLinkUrl, final boolean isUnlock) {
        // Fetches a one-off random key with no parameters; isUnlock decides whether it goes to
        // loginExceedWithPassword or loginMobile.
        HashMap<String, Object> param = new HashMap<>();
        TokenApiClient.getInstance().start(this, "GET", "/auth/login/rk", param, "MAP", new MapCallback() {
            @Override
            public void onResponse(Object obj, HashMap<String, Object> paramMap) throws JSONException {
                Logger.info("RANDOM KEY UN CERTIFICATE SUCCESS[" + obj + "]");

                if(obj == null) {
                    // A null body ends the whole chain here, with the dialog dismissed and an
                    // error toast.
                    progressDialogHelper.dismiss();
                    Toast.makeText(LoginErrorActivity.this, getString(R.string.login_error_message), Toast.LENGTH_LONG).show();
                    return;
                }

                try {
                    JSONObject resultObj = new JSONObject(obj.toString());
                    // Despite its name this holds the resultData object. A missing object or
                    // random_key ends in the catch blocks below, which dismiss the dialog and
                    // show a toast, and the chain stops there.
                    JSONObject jsonArray = resultObj.optJSONObject("resultData");
                    if(isUnlock) {
                        // isAppLinkUrl is passed through unchanged, so the 207 retry keeps
                        // access_pass "T".
                        loginExceedWithPassword(portalId, portalPassword, isAppLinkUrl, jsonArray.getString("random_key"));
                    } else {
                        loginMobile(portalId, portalPassword, isAppLinkUrl, jsonArray.getString("random_key"));
                    }
                } catch (NullPointerException nullPointerException) {
                    Logger.info("NullPointerException");
                    progressDialogHelper.dismiss();
                    Toast.makeText(LoginErrorActivity.this, getString(R.string.login_error_message), Toast.LENGTH_LONG).show();
                } catch (JSONException jsonException) {
                    Logger.info("JSONException");
                    progressDialogHelper.dismiss();
                    Toast.makeText(LoginErrorActivity.this, getString(R.string.login_error_message), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Logger.info("Exception");
                    progressDialogHelper.dismiss();
                    Toast.makeText(LoginErrorActivity.this, getString(R.string.login_error_message), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Object e, HashMap<String, Object> paramMap) throws JSONException {
                // A failed key request still goes on with an empty key to the step the caller
                // asked for. The empty-key branch of that step then applies.
                if (isUnlock) {
                    loginExceedWithPassword(portalId, portalPassword, isAppLinkUrl, "");
                } else {
                    loginMobile(portalId, portalPassword, isAppLinkUrl, "");
                }
                Logger.info("RANDOM KEY UN CERTIFICATE ERROR[" + e + "]");
            }
        });
    }

	/************************************************************************************
     * <p>
     * check user type
     *
     ************************************************************************************/
    private void checkUserType() {
        // Asks whether the employee has elevated rights in the current company and stores the
        // answer with CompanyStateStore.saveFlag, then opens the main screen.
        try {
            EmployeeRequest employeeRequest = new EmployeeRequest(this);

            employeeRequest.setCno(CompanyStateStore.getCurrentCompanyCode());
            employeeRequest.setEmployeeNo(CompanyStateStore.getSelectedEmployeeNo());

            employeeRequest.send("GET", "/common/service/ispermission/user", employeeRequest.getValues(), new ApiCallback() {
                @Override
                public void onSuccess(@Nullable Object o) throws JSONException {
                    Logger.info("T_USER_TYPE_REQ SUCCESS[" + o + "]");
                    if (o == null) {
                        CompanyStateStore.saveFlag(false);
                    } else {
                        JSONObject jsonObject = new JSONObject(o.toString());
                        int resultCode = jsonObject.getInt("resultCode");
                        if (resultCode == 200) {
                            JSONObject resultData = jsonObject.getJSONObject("resultData");
                            String authLevel = resultData.getString("auth_level");
                            // An auth_level of "A" or "S" stores true; any other level, such as
                            // "B", stores false.
                            switch (authLevel) {
                                case "A":
                                case "S":
                                    CompanyStateStore.saveFlag(true);
                                    break;

                                default:
                                    CompanyStateStore.saveFlag(false);
                                    break;
                            }
                        } else {
                            CompanyStateStore.saveFlag(false);
                        }
                    }
                    // Reached from the null, non-200 and 200 branches alike; a body that is not
                    // JSON throws before this point instead.
                    goToMainScreen();
                }

                @Override
                public void error(@Nullable Object o) throws JSONException {
                    // A request error also opens the main screen, with the flag stored as false by
                    // handleLoginError.
                    handleLoginError("T_USER_TYPE_REQ ERROR[" + o + "]");
                }
            });

        } catch (IOException io) {
            handleLoginError("IOException");
        } catch (JSONException jsonException) {
            handleLoginError("JSONException");
        } catch (NullPointerException nullPointerException) {
            handleLoginError("NullPointerException");
        } catch (Exception e) {
            handleLoginError("Exception");
        }
    }

    //------------------------------------------------------------------------------
    // 사용자 정보 조회 API 호출
    //------------------------------------------------------------------------------
    private void requestUserInfoDetail() {
        // Signed GET of the user's details and employment list for the current company;
        // handleUserInfoResponse carries the login on from there.
        HashMap<String, Object> params = new HashMap<>();
        params.put("cno", CompanyStateStore.getCurrentCompanyCode());

        final SignedRequestBuilder signedRequestBuilder = new SignedRequestBuilder("GET", "/common/user/userinfo/detail", "AUTH", params, false, "", "");
        ApiService apiService = KoinJavaComponent.<ApiService>inject(ApiService.class).getValue();

        addRequest(ApiCall.<UserInfoResponse>wrap(apiService.getUserInfoDetail(signedRequestBuilder.getUrl(), signedRequestBuilder.getHeaders(), signedRequestBuilder.getQueryParams()))
                .doOnSubscribe(disposable -> {})
                .doOnSuccess(response -> {})
                .doOnError(throwable -> {})
                .subscribe(this::handleUserInfoResponse, error -> handleUserInfoFailure(error)));
    }

    /************************************************************************************
     * <p>
     * check company state
     *
     ************************************************************************************/
    private void checkCompanyState() {
        // A null entry, meaning no state for the current company code, shows a toast and leaves
        // the user on this screen.
        DeployedCompanyState currentCompanyState = CompanyStateStore.companyStateMap.get(CompanyStateStore.getCurrentCompanyCode());
        if (currentCompanyState == null) {
            String noCompanyStateInfoMessage = getString(R.string.company_state_error);
            Toast.makeText(this, noCompanyStateInfoMessage, Toast.LENGTH_SHORT).show();
        } else {
            String companyState = currentCompanyState.company_state;
            String companyUserState = currentCompanyState.employee_status;
            String currentStep = currentCompanyState.step;

            // The company must have company_state "0", and employee_status is then mapped to a
            // userState. Here "2" maps to 5, the only value that can proceed, and "4" maps to 4,
            // the no-company message. For example, status "2" with step "6" loads deployed
            // services, step "7" shows the stand-by message and step "3" shows the initial
            // message.
            if (companyState.equals("0")) {
                int userState;
                switch (companyUserState) {
                    case "0":
                        userState = 0;
                        break;
                    case "1":
                        userState = 1;
                        break;
                    case "2":
                        userState = 5;
                        break;
                    case "3":
                        userState = 2;
                        break;
                    case "4":
                        userState = 4;
                        break;
                    default:
                        userState = -1;
                        break;
                }

                // userState values 0, 1, 2 and -1 all fall to the stop-service message.
                if (userState == 4) {
                    String limitNoCompanyMessage = getString(R.string.login_limit_no_company);
                    showLimitMessage(limitNoCompanyMessage);
                } else if (userState == 5) {
                    switch (currentStep) {
                        case "-1":
                        case "6":
                            requestDeployedService();
                            break;
                        case "7":
                            String limitStandByMessage = getString(R.string.login_limit_stand_by);
                            showLimitMessage(limitStandByMessage);
                            break;
                        default:
                            String limitInitialMessage = getString(R.string.login_limit_initial);
                            showLimitMessage(limitInitialMessage);
                            break;
                    }
                } else {
                    String limitStopServiceMessage = getString(R.string.login_limit_stop_service);
                    showLimitMessage(limitStopServiceMessage);
                }
            } else {
                String limitStopServiceMessage = getString(R.string.login_limit_stop_service);
                showLimitMessage(limitStopServiceMessage);
            }
        }
    }

    /**
     * Wipes both auth tokens, the auto-login flag and all app-lock settings, so the next launch
     * needs a fresh login.
     */
    private void clearLoginData() {
        AppPrefs.setAuthAToken(this, "");
        AppPrefs.setAuthRToken(this, "");
        AppPrefs.setAutoLogin(this, "");
        AppPrefs.setAppLock(this, false);
        AppPrefs.setAppLockMode(this, false);
        AppPrefs.setAppLockPassword(this, null);
    }


    // ===================== HELPER METHODS =====================

    private void routeAfterLogin() {
        // With featureFlagB off, every login goes straight to the main screen. With it on, "WE"
        // opens the edge guide, "WT1" or "WT" runs checkUserType, and any other code runs
        // requestMemberInfo when isWehagoV is set and opens the main screen otherwise.
        if (AppConfig.featureFlagB) {
            String selectedMembershipCode = CompanyStateStore.getSelectedMembershipCode();
            String[] WE_MEMBERSHIP_CODE = {"WE"};
            String[] WT_MEMBERSHIP_CODE = {"WT1", "WT"};

            if(ArrayUtils.contains(selectedMembershipCode, WE_MEMBERSHIP_CODE)) {
                // The guide opens 500 ms later through a Handler, and this activity stays open.
                new Handler().postDelayed(LoginErrorActivity.this::openEdgeGuide, 500);
            } else if(ArrayUtils.contains(selectedMembershipCode, WT_MEMBERSHIP_CODE)) {
                checkUserType();
            } else {
                if(AppConfig.isWehagoV) {
                    requestMemberInfo();
                } else {
                    goToMainScreen();
                }
            }
        } else {
            goToMainScreen();
        }
    }

    /**
     * Lists the companies in CompanyStateStore.companyStateList; the dialog cannot be cancelled,
     * Close finishes this activity, and a pick goes to onCompanySelected.
     */
    private void showCompanyDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setIcon(R.drawable.ic_launcher);
        dialogBuilder.setTitle(getString(R.string.company_popup_title));
        CompanyListAdapter mAdapter = new CompanyListAdapter(this, R.layout.view_popup_companylist_row, CompanyStateStore.companyStateList);
        dialogBuilder.setNegativeButton(getString(R.string.close_button), this::onCompanyDialogClose);

        dialogBuilder.setAdapter(mAdapter, (dialog, which) -> onCompanySelected(mAdapter, dialog, which));

        dialogBuilder.setCancelable(false);
        dialogBuilder.show();
    }

    /**
     * A non-cancellable notice: with type 0 its confirm button reopens the company chooser, and
     * with any other type it logs out.
     */
    private void showMessageDialog(String message, int type) {
        String title = getString(R.string.notification);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton(getString(R.string.confirm_button), (dialog, which) -> {
            if (type == 0) {
                showCompanyDialog();
            } else {
                requestLogout();
            }
            dialog.dismiss();
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * With more than one company the chooser is shown and the message is not; with one company or
     * none the message is shown and confirming it logs out.
     */
    private void showLimitMessage(String message) {
        if (CompanyStateStore.companyStateList.size() > 1) {
            showCompanyDialog();
        } else {
            showMessageDialog(message, 1);
        }
    }

    /**
     * Logs the tag and shows a toast; the user stays on this screen with the login already stored.
     */
    private void showDeployServiceError(String param) {
        Logger.info("errorRequestDeployService[" + param + "]");
        Toast.makeText(this, getString(R.string.cannot_take_deployed), Toast.LENGTH_SHORT).show();
    }

    /**
     * Falls back to storing false and opening the main screen, so a failed type check does not
     * block the login.
     */
    private void handleLoginError(String exception) {
        Logger.info(exception);
        CompanyStateStore.saveFlag(false);
        goToMainScreen();
    }

    /**
     * Returns RESULT_OK with the Intent this screen was started with, then finishes after
     * launching the main activity.
     */
    private void goToMainScreen() {
        startActivity(new Intent(this, DZWeDriveActivity.class));
        setResult(RESULT_OK, getIntent());
        finish();
    }

    /**
     * Confirming the QR popup logs out. Local login data is cleared whether or not the logout
     * request succeeds.
     */
    private void onSecondCertConfirm(View v) {
        qrPopup.dismiss();
        requestLogout();
    }

    /**
     * Cancelling the QR popup opens the other app through launchWehagoApp instead of logging out.
     */
    private void onSecondCertCancel(View v) {
        qrPopup.dismiss();
        launchWehagoApp();
    }

    /**
     * Closing the company chooser finishes this screen.
     */
    private void onCompanyDialogClose(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    /**
     * Handles a company picked in the chooser. Unlike checkCompanyState, employee_status "2" maps
     * to 4 here, and 4 is the value that proceeds. For example, company_state "0", status "2" and
     * step "-1" switch company and close the chooser, while step "7" shows the stand-by notice of
     * type 0, whose confirm reopens the chooser.
     */
    private void onCompanySelected(CompanyListAdapter adapter, DialogInterface dialog, int which) {
        DeployedCompanyState mData = adapter.getItem(which);
        if (mData == null) return;

        String step = mData.step;

        if (mData.company_state.equals("0")) {
            // Starts at -1, so any status not listed leads to the stop-service notice.
            int userState = -1;
            switch (mData.employee_status) {
                case "0":
                    userState = 0;
                    break;
                case "1":
                    userState = 1;
                    break;
                case "2":
                    userState = 4;
                    break;
                case "3":
                    userState = 2;
                    break;
                default:
                    break;
            }

            if (userState == 4) {
                if (step.equals("-1") || step.equals("6")) {
                    // company_no is converted with String.valueOf before being sent, and
                    // changeCompany matches the list entries against that string.
                    changeCompany(String.valueOf(mData.company_no));
                    dialog.dismiss();
                } else if (step.equals("7")) {
                    showMessageDialog(getString(R.string.login_limit_stand_by), 0);
                } else {
                    showMessageDialog(getString(R.string.login_limit_initial), 0);
                }
            } else {
                showMessageDialog(getString(R.string.login_limit_stop_service), 0);
            }
        } else {
            showMessageDialog(getString(R.string.login_limit_stop_service), 0);
        }
    }


    /**
     * On 200 only the first resultData entry is read. Second certification "T" with a non-empty
     * mobile auth ID opens the main screen, and anything else shows the QR popup. A non-200 code
     * does nothing.
     */
    private void handleSecondCertResponse(LoginSecondCertificationResponse response) throws Throwable {
        if (response.getResultCode() == 200) {
            String checkYn = ((LoginSecondCertificationRepository) response.getResultData().get(0)).getUseSecondCertification();
            String mobileAuthId = ((LoginSecondCertificationRepository) response.getResultData().get(0)).getMobileAuthId();

            if (checkYn.equals("T") && !mobileAuthId.isEmpty()) {
                goToMainScreen();
            } else {
                // QR Popup Show
                // 로그아웃 => 팝업 -> 코드보기 -> 위하고 본 화면으로 이동
                qrPopup = new SecondCertPopup(this, this::onSecondCertConfirm, this::onSecondCertCancel);
                qrPopup.setCancelable(false);
                qrPopup.show(getSupportFragmentManager(), "qrPopup");
            }
        }
    }

    /**
     * Only dismisses the shared progress dialog; it is static because it touches nothing but the
     * static helper.
     */
    private static void handleSecondCertError(Throwable error) throws Throwable {
        if (progressDialogHelper != null) {
            progressDialogHelper.dismiss();
        }
    }

    /**
     * Local login data is cleared only after the server accepts the logout; the failure path
     * clears it too.
     */
    private void onLogoutSuccess(RepositoriesResponse response) throws Throwable {
        clearLoginData();
    }

    private static void onLogoutFailure(Throwable error) throws Throwable {
    }

    /**
     * Dismisses the dialog first, so the later steps (company state, deployed services, routing)
     * run without a spinner. On 200 it stores the user, keeps the usable companies and checks the
     * current company's state. An empty list or a non-200 code shows a snackbar and clears the
     * login.
     */
    private void handleUserInfoResponse(UserInfoResponse response) throws Throwable {
        if (progressDialogHelper != null) {
            progressDialogHelper.dismiss();
        }
        if (response.getResultCode() == 200) {
            User user = response.getResultData();

            // update login data
            CompanyStateStore.saveLoginInfo(
                    this,
                    user.getPortalId(),
                    user.getUserNo(),
                    user.getUserName(),
                    user.getProfileUrl()
            );

            // get company list
            List<Company> companyList = response.getResultData().getEmployeeList();

            // Without isWehagoV only companies with employeeType 0 are kept; for example, types 0,
            // 1 and 0 leave two companies.
            if(!AppConfig.isWehagoV) {
                List<Company> filteredCompanyList = new ArrayList<>();

                // employeeType 이 0 인 회사만 회사 정보 리스트로 저장
                for (Company company : companyList) {
                    if (company.getEmployeeType() == 0) {
                        filteredCompanyList.add(company);
                    }
                }

                companyList = filteredCompanyList;
            }

            // An empty list after filtering ends the login: a snackbar is shown and the stored
            // tokens are cleared.
            if(companyList.size() < 1) {
                Snackbar.make(findViewById(R.id.ll_login_error_main), getString(R.string.company_list_empty), Snackbar.LENGTH_SHORT).show();
                clearLoginData();
            } else {
                CompanyStateStore.updateCompanyList(companyList, true);

                // 회원 정보 객체에 리스트 저장
                SharedPrefs.putCompanyList(this, CompanyStateStore.COMPANY_LIST_KEY, companyList);

                ArrayList<CompanyInfoItem> companyInfoList = CompanyStateStore.getCompanyInfoItems();
                for(int i=0;i<companyInfoList.size();i++){
                    // Matched against the current company code; if none matches,
                    // selectedCompanyIndex keeps its earlier value.
                    if(companyInfoList.get(i).getCompanyNo().equals(CompanyStateStore.getCurrentCompanyCode())){
                        CompanyStateStore.selectedCompanyIndex = i;
                        // 마지막에 선택한 회원 번호 및 회원, 회사 정보 활성화
                        AppPrefs.setInt(this, CompanyStateStore.getCachedUserId(), i);
                        break;
                    }
                }

                checkCompanyState();
            }
        } else {
            // Falls back to the generic network message when the server message is empty.
            String errMessage = response.getResultMsg().isEmpty() ? getString(R.string.network_error_message) : response.getResultMsg();
            Snackbar.make(findViewById(R.id.ll_login_error_main), errMessage, Snackbar.LENGTH_SHORT).show();
            clearLoginData();
        }
    }

    /**
     * A failed user-info request ends the login: the dialog is dismissed, a snackbar is shown and
     * the stored login data is cleared.
     */
    private void handleUserInfoFailure(Throwable error) throws Throwable {
        if (progressDialogHelper != null) {
            progressDialogHelper.dismiss();
        }
        Snackbar.make(findViewById(R.id.ll_login_error_main), getString(R.string.network_error_message), Snackbar.LENGTH_SHORT).show();
        clearLoginData();
    }

    private void openEdgeGuide() {
        Intent intent = new Intent(this, TEdgeGuideActivity.class);
        // Starts the guide with request code 4000 and turns off the transition animation.
        startActivityForResult(intent, 4000);
        overridePendingTransition(0, 0);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that may still be showing, so it does not outlive this screen's
        // window.
        if (progressDialogHelper.getDialog() != null) {
            progressDialogHelper.getDialog().dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
