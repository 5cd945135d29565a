/*
 * Runs the in-app ID and password login screen, from checking the input through a chain of network
 * calls that ends on the main screen. A login tap stores the auto-login choice. When
 * AppConfig.isWehagoV is set it first fetches a random key, then posts the credentials. A 200
 * result saves the login data and requests user details, which filter and store the company list
 * before the current company's state is checked. A usable company leads to the deployed service
 * list, after which routeAfterLogin picks the edge guide, an admin check, a second certification
 * check or the main screen. Failures show toasts, snackbars or dialogs, and several lead to
 * requestLogout or clearLoginData, while the static progress dialog shown before the login post is
 * dismissed by the later steps.
 */
package com.jalvenix.android.wedrive.login.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.base.activity.DZBaseActivity;
import com.jalvenix.android.wedrive.common.component.view.DzEditText;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;
import com.jalvenix.android.wedrive.common.kotlin.data.domain.Company;
import com.jalvenix.android.wedrive.common.kotlin.data.domain.CompanyInfoItem;
import com.jalvenix.android.wedrive.common.kotlin.data.domain.User;
import com.jalvenix.android.wedrive.common.kotlin.data.response.RepositoriesResponse;
import com.jalvenix.android.wedrive.common.kotlin.data.response.UserInfoResponse;
import com.jalvenix.android.wedrive.intro.data.CompanyListAdapter;
import com.jalvenix.android.wedrive.intro.data.DeployedCompanyState;
import com.jalvenix.android.wedrive.login.kotlin.domain.LoginSecondCertificationResponse;
import com.jalvenix.android.wedrive.login.kotlin.ui.find.LoginFindActivity;
import com.jalvenix.android.wedrive.login.kotlin.ui.login.LoginActivity;
import com.jalvenix.android.wedrive.login.model.DZLoginData;
import com.jalvenix.android.wedrive.main.DZWeDriveActivity;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import app.config.AppConfig;
import app.config.ArrayUtils;
import app.config.Logger;
import app.net.SignedRequestBuilder;
import app.prefs.AppPrefs;
import app.prefs.CompanyStateStore;
import app.request.EmployeeRequest;
import app.request.MobileRequest;
import app.token.TokenApiClient;
import app.callback4.ApiCallback;
import app.callback4.MapCallback;
import io.reactivex.rxjava3.disposables.Disposable;
import prefs.SharedPrefs;

import app.crypto.PasswordEncryptor;
import certification.SecondCertPopup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.api.ApiService;

import app.company.CompanyChangeRequest;

import app.rx.ApiCall;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.koin.java.KoinJavaComponent;

import app.helper.DebouncedClickListener;
import app.helper.NetworkUtils;

import ui.popup.DialogUtils;
import ui.popup.PermissionDialogFragment;
import ui.popup.ProgressDialogHelper;

/**
 * Extends DZBaseActivity, whose addRequest receives the Rx subscriptions built by the member,
 * logout and user info calls below.
 */
public class NativeLoginActivity extends DZBaseActivity {
    private RelativeLayout mainLayout;
    private ImageView deleteIdButton;
    private DzEditText idInput;
    private DzTextView idAlertText;
    private ImageView deletePwButton;
    private DzEditText pwInput;
    private DzTextView pwAlertText;
    private ImageView autoLoginCheck;
    /**
     * Kept as the text "true" or "false" because it goes straight to AppPrefs.setAutoLogin.
     * onAutoLoginClick flips it, and onCreate clicks once, so it starts as "true".
     */
    private String autoLogin = "false";
    private DzTextView autoLoginText;
    private DzTextView errorText;
    private PermissionDialogFragment tempPasswordPopup;
    private SecondCertPopup qrPopup;
    /**
     * Static, so one dialog reference is shared by every instance of this activity. onCreate
     * replaces it and onDestroy dismisses it, and the null checks around each use cover the time
     * before any onCreate has set it.
     */
    private static ProgressDialogHelper loginProgressDialog;

    private static void onMemberInfoSubscribe(Disposable disposable) throws Throwable {
    }

    private static void onMemberInfoSuccess(LoginSecondCertificationResponse response) throws Throwable {
    }

    private static void onMemberInfoError(Throwable e) throws Throwable {
    }

    private static void onLogoutSubscribe(Disposable disposable) throws Throwable {
    }

    private static void onLogoutSuccess(RepositoriesResponse response) throws Throwable {
    }

    private static void onLogoutFailure(Throwable e) throws Throwable {
    }

    private static void onUserInfoSubscribe(Disposable disposable) throws Throwable {
    }

    private static void onUserInfoSuccess(UserInfoResponse response) throws Throwable {
    }

    private static void onUserInfoFailure(Throwable e) throws Throwable {
    }

    /**
     * Only finds views and wires listeners; no network call starts here. The ID and password
     * fields are emptied again in onResume, which runs after this.
     */
    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_login);

        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_color_login));

        // 프로그레스 다이얼로그 초기화
        loginProgressDialog = new ProgressDialogHelper();

        // 로그인 로고 설정
        ImageView loginLogoImageView = findViewById(R.id.iv_login_logo);
        // The logo is chosen by the same isWehagoV that picks the random key login below.
        if (AppConfig.isWehagoV) {
            loginLogoImageView.setImageResource(R.drawable.v_logo);
        } else {
            loginLogoImageView.setImageResource(R.drawable.logo_login);
        }

        // The root layout is the anchor for the snackbars in onUserInfoResponse and takes focus in
        // onResume.
        this.mainLayout = findViewById(R.id.rl_main_login);

        // 닫기 버튼 클릭시
        ((ImageView) findViewById(R.id.iv_login_btn_close)).setOnClickListener(v -> onCloseClick(v));

        // 아이디 입력칸
        idInput = findViewById(R.id.et_login_insert_id);
        deleteIdButton = findViewById(R.id.iv_login_delete_id);
        idAlertText = findViewById(R.id.tv_login_alert_insert_id);
        // Shows the clear button while the ID field holds text and hides it when the field is
        // empty. The click listener is set again on every change, and each set replaces the
        // previous one with the same action.
        idInput.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    deleteIdButton.setVisibility(View.VISIBLE);
                    deleteIdButton.setOnClickListener(v -> clearInput(v));
                } else {
                    deleteIdButton.setVisibility(View.GONE);
                }
            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void afterTextChanged(Editable s) {
            }

            // Emptying the text also fires onTextChanged with length 0, which hides the button as
            // well; the explicit GONE gives the same result directly.
            private void clearInput(View v) {
                idInput.setText("");
                idInput.requestFocus();
                deleteIdButton.setVisibility(View.GONE);
            }
        });

        // 비밀번호 입력칸
        pwInput = findViewById(R.id.et_login_insert_pw);
        deletePwButton = findViewById(R.id.iv_login_delete_pw);
        pwAlertText = findViewById(R.id.tv_login_alert_insert_pw);
        // Same clear-button behaviour as the ID field, applied to the password field and its own
        // button.
        pwInput.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    deletePwButton.setVisibility(View.VISIBLE);
                    deletePwButton.setOnClickListener(v -> clearInput(v));
                } else {
                    deletePwButton.setVisibility(View.GONE);
                }
            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void afterTextChanged(Editable s) {
            }

            private void clearInput(View v) {
                pwInput.setText("");
                pwInput.requestFocus();
                deletePwButton.setVisibility(View.GONE);
            }
        });

        errorText = findViewById(R.id.tv_login_alert_error);

        // 로그인 버튼 클릭시
        ((LinearLayout) findViewById(R.id.btn_login)).setOnClickListener(new DebouncedClickListener() {
            @Override public void onDebouncedClick(View view) {

                // The ID is checked before the password, so with both empty only the ID error
                // shows. Each branch resets the other field's background and hides its alert, so
                // at most one field error is visible at a time.
                if (idInput.getText() != null && idInput.getText().length() == 0) {
                    idInput.requestFocus();
                    idInput.setBackground(ContextCompat.getDrawable(NativeLoginActivity.this, R.drawable.background_edit_text_error_32));
                    pwInput.setBackground(ContextCompat.getDrawable(NativeLoginActivity.this, R.drawable.selector_edit_text_background_32));
                    idAlertText.setVisibility(View.VISIBLE);
                    pwAlertText.setVisibility(View.GONE);
                } else if (pwInput.getText() != null && pwInput.getText().length() == 0) {
                    pwInput.requestFocus();
                    pwInput.setBackground(ContextCompat.getDrawable(NativeLoginActivity.this, R.drawable.background_edit_text_error_32));
                    idInput.setBackground(ContextCompat.getDrawable(NativeLoginActivity.this, R.drawable.selector_edit_text_background_32));
                    idAlertText.setVisibility(View.GONE);
                    pwAlertText.setVisibility(View.VISIBLE);
                } else {
                    idAlertText.setVisibility(View.GONE);
                    pwAlertText.setVisibility(View.GONE);
                    // Stores the check box state before the request is sent. When isWehagoV is
                    // set, a successful login later resets it to "", and it becomes "true" again
                    // only once a second certification is found.
                    AppPrefs.setAutoLogin(NativeLoginActivity.this, autoLogin);
                    // Both paths pass false as the autoLogin argument, so a first attempt always
                    // sends access_pass "F". The check box state is kept only in the stored
                    // preference, and true is passed only on the retry from the 207 dialog.
                    if (AppConfig.isWehagoV) {
                        requestRandomKeyLogin(idInput.getText().toString(), pwInput.getText().toString(), false);
                    } else {
                        requestMobileLogin(idInput.getText().toString(), pwInput.getText().toString(), false, "");
                    }
                }

            }
        });

        autoLoginCheck = findViewById(R.id.iv_login_auto);
        autoLoginText = findViewById(R.id.tv_login_auto);
        LinearLayout autoLoginButton = findViewById(R.id.ll_login_auto_button);
        autoLoginButton.setOnClickListener(v -> onAutoLoginClick(v));
        // Runs onAutoLoginClick once at startup, turning the initial "false" into "true" and
        // drawing the checked icon, so auto login starts selected.
        autoLoginButton.performClick();

        DzTextView findIdButton = findViewById(R.id.tv_login_find_id_button);
        // One Intent object serves both find buttons. Each click overwrites the two extras before
        // starting it, so LoginFindActivity receives the type and title of the button tapped last.
        Intent loginFindMenu = new Intent(NativeLoginActivity.this, LoginFindActivity.class);
        findIdButton.setOnClickListener(new DebouncedClickListener() {
            @Override public void onDebouncedClick(View view) {
                loginFindMenu.putExtra("LOGIN_FIND_TYPE", "FIND_ID");
                loginFindMenu.putExtra("LOGIN_FIND_TITLE", getString(R.string.login_find_id));
                startActivity(loginFindMenu);
            }
        });

        ((DzTextView) findViewById(R.id.tv_login_find_pw_button)).setOnClickListener(new DebouncedClickListener() {
            @Override public void onDebouncedClick(View view) {
                loginFindMenu.putExtra("LOGIN_FIND_TYPE", "FIND_PASSWORD");
                loginFindMenu.putExtra("LOGIN_FIND_TITLE", getString(R.string.login_find_pw));
                startActivity(loginFindMenu);
            }
        });

    }

    /**
     * Back does not simply finish this screen; like the close button, it opens LoginActivity with
     * CLEAR_TOP and then finishes.
     */
    @Override public void onBackPressed() {
        goToLoginScreen();
    }

    // 닫기 버튼 클릭시
    private void onCloseClick(View view) {
        goToLoginScreen();
    }

    // 자동 로그인 버튼 클릭시
    private void onAutoLoginClick(View view) {
        // Only the exact text "false" counts as unchecked, so the toggle moves between the two
        // literal strings the rest of the class uses.
        if (autoLogin.equals("false")) {
            autoLoginCheck.setBackground(ContextCompat.getDrawable(NativeLoginActivity.this, R.drawable.checked_login));
            autoLoginText.setTextColor(getResources().getColor(R.color.login_auto_selected));
            autoLogin = "true";
        } else {
            autoLoginCheck.setBackground(ContextCompat.getDrawable(NativeLoginActivity.this, R.drawable.check_login));
            autoLoginText.setTextColor(getResources().getColor(R.color.login_auto_normal));
            autoLogin = "false";
        }
    }

    // 2차 인증 등록하러 가기 버튼 클릭시 - 로그아웃 API
    private void onQrRegisterClick(View view) {
        // The popup is dismissed before the logout call. requestLogout clears the stored tokens
        // whether the call succeeds or fails, and this screen stays open.
        qrPopup.dismiss();
        requestLogout();
    }

    // 2차 인증 앱 실행 버튼 클릭시
    private void onQrGovAppClick(View view) {
        // launchWehagoGov finishes this activity when the other app is installed; otherwise it
        // shows an install notice here.
        qrPopup.dismiss();
        launchWehagoGov();
    }

    // 2차 인증 여부 조회 API 요청
    private void requestMemberInfo() {
        // Asks whether second certification is registered for the current company code. The signed
        // GET is wrapped and passed to addRequest; a response goes to handleSecondCertResponse and
        // an error to dismissProgressOnError.
        String cno = CompanyStateStore.getCurrentCompanyCode();
        HashMap<String, Object> map = new HashMap<>();
        map.put("cno", cno);

        SignedRequestBuilder builder = new SignedRequestBuilder(
            "GET",
            "/auth/member",
            "AUTH",
            map,
            false, "", ""
        );

        addRequest(ApiCall.wrap(KoinJavaComponent.<ApiService>inject(ApiService.class).getValue().getMember(builder.getUrl(), builder.getHeaders(),
                builder.getQueryParams()
            )).doOnSubscribe(disposable -> onMemberInfoSubscribe(disposable))
            .doOnSuccess(response -> onMemberInfoSuccess(response))
            .doOnError(error -> onMemberInfoError(error))
            .subscribe(response -> {
                handleSecondCertResponse(response);
            }, error -> {
                dismissProgressOnError(error);
            })
        );
    }

    // 2차 인증 여부 API 응답 처리
    private void handleSecondCertResponse(LoginSecondCertificationResponse response) throws Throwable {
        String log = "2차 인증 등록 여부 조회 API 호출 결과[" + response + "]";
        // Only resultCode 200 is handled, and any other code leaves the screen as it is.
        if (response.getResultCode() == 200) {
            // Reads the first entry of resultData only. For example, an empty mobile auth id opens
            // the QR popup, while any non-empty id stores auto login "true" and opens the main
            // screen.
            String mobile_auth_id = response.getResultData().get(0).getMobileAuthId();

            if (!mobile_auth_id.isEmpty()) {
                // 2차 인증 등록됨 - 자동 로그인 설정 후 메인 이동
                AppPrefs.setAutoLogin(this, "true");
                goToMainScreen();
            } else {
                // 2차 인증 미등록 - QR 팝업 표시
                qrPopup = new SecondCertPopup(this, v -> onQrRegisterClick(v), v -> onQrGovAppClick(v));
                qrPopup.setCancelable(false);
                qrPopup.show(this.getSupportFragmentManager(), "qrPopup");
            }
        }
    }

    // 2차 인증 여부 API 오류 시 프로그레스 감추기
    private static void dismissProgressOnError(Throwable e) throws Throwable {
        // Static, so it can only reach the static progress dialog.
        if (loginProgressDialog != null) {
            loginProgressDialog.dismiss();
        }
    }

    // 랜덤 키 로그인 요청
    private void requestRandomKeyLogin(String portalId, String portalPassword, boolean autoLogin) {
        // The GET carries no parameters. The key comes back in resultData.random_key and is handed
        // on as the timeStamp argument of requestMobileLogin.
        HashMap<String, Object> paramsMap = new HashMap<>();
        TokenApiClient.getInstance().start(NativeLoginActivity.this, "GET", "/auth/login/rk", paramsMap,
            "MAP", new MapCallback() {
                // A null body returns without calling the login, and any parse error is logged.
                // Both show the login error toast; no login request goes out and no progress
                // dialog has been shown yet.
                @Override public void onResponse(Object body, HashMap<String, Object> headers) throws JSONException {

                    Logger.info("RANDOM KEY UN CERTIFICATE SUCCESS[" + body + "]");
                    try {
                        if (body == null) {
                            Toast.makeText(NativeLoginActivity.this, NativeLoginActivity.this.getString(R.string.login_error_message), Toast.LENGTH_LONG)
                                .show();
                            return;
                        }
                        JSONObject responseData = new JSONObject(body.toString());
                        JSONObject resultData = responseData.optJSONObject("resultData");
                        // Named timeStamp but holding the random key from the response;
                        // requestMobileLogin uses it to encrypt the password and sends it along.
                        String timeStamp = resultData.getString("random_key");
                        // 로그인 요청
                        requestMobileLogin(portalId, portalPassword, autoLogin, timeStamp);
                    } catch (NullPointerException nullPointerException) {
                        Logger.info("NullPointerException");
                        Toast.makeText(NativeLoginActivity.this, NativeLoginActivity.this.getString(R.string.login_error_message), Toast.LENGTH_LONG)
                            .show();
                    } catch (JSONException e) {
                        Logger.info("JSONException");
                        Toast.makeText(NativeLoginActivity.this, NativeLoginActivity.this.getString(R.string.login_error_message), Toast.LENGTH_LONG)
                            .show();
                    } catch (Exception e2) {
                        Logger.info("Exception");
                        Toast.makeText(NativeLoginActivity.this, NativeLoginActivity.this.getString(R.string.login_error_message), Toast.LENGTH_LONG)
                            .show();
                    }
                }

                // On failure the login still goes out with an empty key, so requestMobileLogin
                // takes its else branch and puts the password in as entered.
                @Override public void onFailure(Object body, HashMap<String, Object> headers) throws JSONException {
                    // 로그인 요청
                    requestMobileLogin(portalId, portalPassword, autoLogin, "");
                    Logger.info("RANDOM KEY UN CERTIFICATE ERROR[" + body + "]");
                }
            });
    }

    // 로그인API 호출
    private void requestMobileLogin(String id, String password, boolean autoLogin, String timeStamp) {
        // API 호출 프로그레스 보이기
        if (loginProgressDialog != null)
            loginProgressDialog.show(NativeLoginActivity.this, getString(R.string.login_loading));

        // The progress shown just above stays up after a 200 through the user info request.
        // onUserInfoResponse, onUserInfoError, the 402 branch, the catch blocks or onFailure
        // dismiss it. The path carries a new System.currentTimeMillis value as its timestamp query
        // on every call.
        String timestampRequest = "?timestamp=" + System.currentTimeMillis();
        String apiUrl = "/auth/login/mobile/" + timestampRequest;

        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("portal_id", id);

        //파라미터 담음
        if (AppConfig.isWehagoV && !TextUtils.isEmpty(timeStamp)) {
            // 랜덤 키로 비밀번호 암호화
            paramsMap.put("portal_password", PasswordEncryptor.encrypt(timeStamp, password));
            // The key sent here is the same one the password was encrypted with just above. This
            // branch is taken only when isWehagoV is set and a non-empty key came back.
            paramsMap.put("random_key", timeStamp);
        } else {
            paramsMap.put("portal_password", password);
        }

        // This default stays when getIpAddress throws. Both catch branches only log, so the login
        // is still sent.
        String client_public_ip = "0.0.0.1";
        try {
            client_public_ip = NetworkUtils.getIpAddress();
        } catch (NullPointerException nullPointerException) {

            Logger.info("NullPointerException");
        } catch (Exception e) {

            Logger.info("Exception");
        }

        paramsMap.put("login_ip", client_public_ip);
        paramsMap.put("login_device", "Android");
        paramsMap.put("login_os", "Android " + Build.VERSION.RELEASE);
        paramsMap.put("login_browser", "WE DRIVE APP");
        paramsMap.put("access_type", "wedrive");
        // access_pass is "T" only when autoLogin is true, which only confirmRetry passes.
        if (autoLogin) {
            paramsMap.put("access_pass", "T");
        } else {
            paramsMap.put("access_pass", "F");
        }

        // Both callbacks parse the body as JSON text. onResponse handles codes 200 and 402, and
        // onFailure handles the codes listed in its switch.
        TokenApiClient.getInstance().start(NativeLoginActivity.this, "POST", apiUrl, paramsMap, "MAP", new MapCallback() {
            @Override public void onResponse(Object body, HashMap<String, Object> headers) throws JSONException {
                Logger.info("MOBILE MAIN LOGIN UN CERTIFICATE SUCCESS[" + body + "]");

                try {
                    if (body == null) {
                        Toast.makeText(NativeLoginActivity.this, NativeLoginActivity.this.getString(R.string.login_error_message), Toast.LENGTH_LONG)
                            .show();
                        return;
                    }
                    JSONObject responseData = new JSONObject(body.toString());
                    // getInt throws JSONException when resultCode is missing; the catch below then
                    // only dismisses the progress, with no message shown.
                    int resultCode = responseData.getInt("resultCode");
                    if (resultCode == 200) {

                        if (errorText != null) {
                            errorText.setVisibility(View.GONE);
                        }

                        // optJSONObject returns null when resultData is missing or is not an
                        // object. The toString call that follows then throws NullPointerException
                        // into the catch, which only dismisses the progress.
                        JSONObject resultData = responseData.optJSONObject("resultData");
                        // 사용자 정보 JSONObject를 DZLoginData로 매핑하여 저장
                        DZLoginData loginData = new Gson().fromJson(resultData.toString(), DZLoginData.class);
                        // The login data is saved before requestUserInfo, which reads the current
                        // company code from CompanyStateStore to build its query.
                        CompanyStateStore.saveLoginData(loginData);

                        if (AppConfig.isWehagoV) {
                            AppPrefs.setAutoLogin(NativeLoginActivity.this, "");
                        }

                        // 사용자 정보 조회 API 요청
                        requestUserInfo();
                    } else if (resultCode == 402) {
                        // 임시 비밀번호 사용자 팝업 표시
                        if (loginProgressDialog != null) {
                            loginProgressDialog.dismiss();
                        }

                        String title = getString(R.string.setting_password_change);
                        String message = getString(R.string.temp_password_guide);
                        // A 402 shows a single-button notice that its own button dismisses; no new
                        // login attempt or navigation follows.
                        tempPasswordPopup = PermissionDialogFragment.Companion.newInstance(
                            title, message, "", getString(R.string.confirm_button)
                        );
                        tempPasswordPopup.setBlueClickListener(view -> tempPasswordPopup.dismiss());
                        tempPasswordPopup.setCancelable(true);
                        tempPasswordPopup.show(NativeLoginActivity.this.getSupportFragmentManager(), "tempPasswordPopup");
                    }
                } catch (JSONException e) {

                    Logger.info("JSONException");
                    // API 호출 프로그레스 감추기
                    if (loginProgressDialog != null) {
                        loginProgressDialog.dismiss();
                    }
                } catch (NullPointerException e2) {
                    Logger.info("NullPointerException");
                    // API 호출 프로그레스 감추기
                    if (loginProgressDialog != null) {
                        loginProgressDialog.dismiss();
                    }
                } catch (Exception e3) {
                    Logger.info("Exception");
                    // API 호출 프로그레스 감추기
                    if (loginProgressDialog != null) {
                        loginProgressDialog.dismiss();
                    }
                }
            }

            @Override public void onFailure(Object body, HashMap<String, Object> headers) throws JSONException {
                Logger.info("MOBILE MAIN LOGIN UN CERTIFICATE ERROR[" + body + "]");
                // 프로그레스 감추기
                if (loginProgressDialog != null) {
                    loginProgressDialog.dismiss();
                }
                // Dismissing first means no path below leaves the progress dialog showing.
                if (body == null) {
                    Toast.makeText(NativeLoginActivity.this, NativeLoginActivity.this.getString(R.string.login_error_message), Toast.LENGTH_LONG)
                        .show();
                    return;
                }
                JSONObject responseData = new JSONObject(body.toString());
                int resultCode = responseData.getInt("resultCode");

                // The body is parsed a second time for resultMsg, which is read before the switch.
                // A body with resultCode but no resultMsg therefore throws JSONException out of
                // this callback, and no case runs.
                String resultMsg = new JSONObject(body.toString()).getString("resultMsg");

                switch (resultCode) {
                    case 405:
                        String dormantUserMessage = NativeLoginActivity.this.getString(R.string.login_dormant);
                        // Step 1 makes the dialog's OK button call requestLogout.
                        showLimitDialog(dormantUserMessage, 1);
                        break;
                    case 207:
                        String positiveButtonText = NativeLoginActivity.this.getString(android.R.string.ok);
                        String negativeButtonText = NativeLoginActivity.this.getString(android.R.string.cancel);
                        String errorMessage = NativeLoginActivity.this.getString(R.string.notification);

                        // Shows the server's resultMsg. OK retries the same ID and password
                        // through confirmRetry with autoLogin true, and Cancel only closes the
                        // dialog.
                        DialogUtils.showConfirm(
                            NativeLoginActivity.this,
                            errorMessage,
                            resultMsg + "",
                            positiveButtonText,
                            (dialog, which) -> {
                                confirmRetry(id, password, dialog, which);
                            },
                            negativeButtonText,
                            (dialog, which) -> {
                                dialog.cancel();
                            });
                        break;

                    case 401:
                        // A 401 is shown inline in the error text under the fields rather than in
                        // a dialog.
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText(NativeLoginActivity.this.getString(R.string.login_error));
                        return;
                    case 403:
                        Intent loginError = new Intent(NativeLoginActivity.this, LoginErrorActivity.class);
                        loginError.putExtra("LOGIN_PORTAL_ID", id);
                        // Request code 4001 is matched in onActivityResult, where a RESULT_OK from
                        // LoginErrorActivity finishes this screen as well.
                        startActivityForResult(loginError, 4001);
                        break;
                    case 406:
                        // The result code fills the format string, so a 406 response puts 406 into
                        // the message. Step 1 then logs out on OK.
                        String noCompanyMessage = String.format(
                            NativeLoginActivity.this.getString(R.string.login_limit_no_company_code), resultCode
                        );
                        showLimitDialog(noCompanyMessage, 1);
                        break;
                    default:
                        Toast.makeText(NativeLoginActivity.this, NativeLoginActivity.this.getString(R.string.login_error_message), Toast.LENGTH_LONG)
                            .show();
                        return;
                }
            }

            /** 확인 콜백 */
            private void confirmRetry(String id, String password, DialogInterface dialog, int which) {
                // Repeats the route of the first tap, fetching the random key first when isWehagoV
                // is set, but with autoLogin true.
                if (AppConfig.isWehagoV) {
                    requestRandomKeyLogin(id, password, true);
                } else {
                    requestMobileLogin(id, password, true, "");
                }
            }
        });
    }


    /**
     * A signed GET with no parameters. Success and error both call clearLoginData, and neither one
     * navigates away from this screen.
     */
    private void requestLogout() {
        HashMap<String, Object> params = new HashMap<>();

        SignedRequestBuilder builder = new SignedRequestBuilder(
            "GET",
            "/auth/logout/",
            "AUTH",
            params,
            false, "", ""
        );

        addRequest(ApiCall.wrap(KoinJavaComponent.<ApiService>inject(ApiService.class)
            .getValue()
            .logout(
                builder.getUrl(),
                builder.getHeaders(),
                builder.getQueryParams()
            ))
            .doOnSubscribe(disposable -> onLogoutSubscribe(disposable))
            .doOnSuccess(response -> onLogoutSuccess(response))
            .doOnError(error -> onLogoutFailure(error))
            .subscribe(response -> onLogoutResponse(response), error -> {
                clearLoginData();
                onLogoutError(error);
            })
        );
    }

    private void onLogoutResponse(RepositoriesResponse response) throws Throwable {
        String log = "로그아웃 API 호출 결과 : " + response;
        // The stored login is cleared when the logout call succeeds, and also when it fails.
        clearLoginData();
    }

    private static void onLogoutError(Throwable e) throws Throwable {
        String log = "로그아웃 API 호출 오류 : " + e;
    }

    /**
     * Requests the user detail for the current company code. A response goes to onUserInfoResponse
     * and an error to onUserInfoError.
     */
    private void requestUserInfo() {
        HashMap<String, Object> params = new HashMap<>();
        String cno = CompanyStateStore.getCurrentCompanyCode();
        params.put("cno", cno);

        SignedRequestBuilder builder = new SignedRequestBuilder(
            "GET",
            "/common/user/userinfo/detail",
            "AUTH",
            params,
            false, "", ""
        );

        addRequest(ApiCall.wrap(KoinJavaComponent.<ApiService>inject(ApiService.class)
            .getValue()
            .getUserInfoDetail(
                builder.getUrl(),
                builder.getHeaders(),
                builder.getQueryParams()
            ))
            .doOnSubscribe(disposable -> onUserInfoSubscribe(disposable))
            .doOnSuccess(response -> onUserInfoSuccess(response))
            .doOnError(error -> onUserInfoFailure(error))
            .subscribe(response -> onUserInfoResponse(response), error -> onUserInfoError(error))
        );
    }

    /**
     * Runs after a 200 login. The progress is dismissed first, so filtering, the state check and
     * the deployed service call all run without it.
     */
    private void onUserInfoResponse(UserInfoResponse response) throws Throwable {
        String log = "사용자 정보 조회 API 호출 결과 : " + response;

        // API 호출 프로그레스 감추기
        if (loginProgressDialog != null) {
            loginProgressDialog.dismiss();
        }

        if (response.getResultCode() == 200) {
            // 사용자 정보 조회 성공
            User user = response.getResultData();

            // User 정보 전역에 저장
            CompanyStateStore.saveLoginInfo(
                NativeLoginActivity.this,
                user.getPortalId(),
                user.getUserNo(),
                user.getUserName(),
                user.getProfileUrl()
            );

            // The company list is read from the same result data as the user fields saved above.
            List<Company> companyList = response.getResultData().getEmployeeList();

            String logCompany = "사용자 정보 조회 API 호출 결과 회사 목록 크기 : " + companyList.size();

            // When isWehagoV is off, only companies with employee type 0 are kept. An empty
            // list after filtering ends the login.
            if (!AppConfig.isWehagoV) {
                // employee type이 0인 회사만 남김
                List<Company> companyListFilter = new ArrayList<>();
                for (Company item : companyList) {
                    // Example: employee types 0, 1 and 0 keep the first and third company, while
                    // types 1 and 2 leave an empty list and end the login.
                    if (item.getEmployeeType() == 0) {
                        companyListFilter.add(item);
                    }
                }
                companyList = companyListFilter;
            }

            String logCompanyFilter = "사용자 정보 조회 API 호출 결과 회사 목록 필터 후 크기 : " + companyList.size();

            if (companyList.size() < 1) {
                Snackbar.make(
                    mainLayout,
                    getString(R.string.company_list_empty),
                    Snackbar.LENGTH_SHORT
                ).show();
                // Clearing here removes the tokens and the auto login flag. The screen stays open
                // for another try.
                clearLoginData();
                return;
            }

            // CompanyStateStore에 회사 정보 저장
            CompanyStateStore.updateCompanyList(companyList, true);

            // 회사 정보 저장
            SharedPrefs.putCompanyList(NativeLoginActivity.this, CompanyStateStore.COMPANY_LIST_KEY, companyList);

            // After the list is stored, the position of the current company among
            // getCompanyInfoItems is kept in memory and in AppPrefs under the cached user id. For
            // example, items A, B and C with current code B give index 1; with no match neither
            // value changes.
            ArrayList<CompanyInfoItem> companyInfoItems = CompanyStateStore.getCompanyInfoItems();
            for (int i = 0; i < companyInfoItems.size(); ++i) {
                CompanyInfoItem s = companyInfoItems.get(i);
                if (s.getCompanyNo().equals(CompanyStateStore.getCurrentCompanyCode())) {
                    CompanyStateStore.selectedCompanyIndex = i;
                    AppPrefs.setInt(NativeLoginActivity.this, CompanyStateStore.getCachedUserId(), i);
                    break;
                }
            }

            // 선택한 회사의 상태 확인
            checkCompanyState();
        } else {

            // A non-200 code shows the server's resultMsg, or the network error text when it is
            // empty, and then clears the stored login.
            String resultMsg = response.getResultMsg();
            if (resultMsg.isEmpty()) {
                // 기본 메시지 설정
                resultMsg = this.getString(R.string.network_error_message);
            }

            Snackbar.make(
                    mainLayout,
                    resultMsg, // 사용자 정보 조회 실패시 메시지 표시
                    Snackbar.LENGTH_SHORT
                ).show();
            clearLoginData();
        }
    }

    private void onUserInfoError(Throwable e) throws Throwable {
        String log = "사용자 정보 조회 API 호출 오류 : " + e;

        // API 호출 프로그레스 감추기
        if (loginProgressDialog != null) {
            loginProgressDialog.dismiss();
        }
        // Unlike the non-200 path, a transport error leaves the stored login in place and passes
        // an empty message to NetworkUtils.handleError.
        NetworkUtils.handleError(this, "");
    }

    /** 회사 상태 확인 */
    private void checkCompanyState() {
        // Looks up the state of the current company by its code. A missing entry stops with a
        // toast and no logout.
        DeployedCompanyState currCompany = CompanyStateStore.companyStateMap
            .get(CompanyStateStore.getCurrentCompanyCode());

        if (currCompany == null) {
            Toast.makeText(
                NativeLoginActivity.this,
                NativeLoginActivity.this.getString(R.string.company_state_error),
                Toast.LENGTH_SHORT
            ).show();
            return;
        }

        String company_state = currCompany.company_state;
        String employee_status = currCompany.employee_status;
        String step = currCompany.step;

        // Only company_state "0" goes on to the employee status check; any other value shows the
        // stop service limit.
        if (company_state.equals("0")) {
            // 기업이용상태( 0:정상    그 외:서비스중단 )

            int stepInt = -1;
            // Maps the status to a step number: "0" gives 0, "1" gives 1, "2" gives 5, "3" gives
            // 2, "4" gives 4, and anything else gives −1. Only 4 and 5 have their own branches, so
            // 0, 1, 2 and −1 all end in the stop service message.
            switch (employee_status) {
                case "0":
                    stepInt = 0;
                    break;
                case "1":
                    stepInt = 1;
                    break;
                case "2":
                    stepInt = 5;
                    break;
                case "3":
                    stepInt = 2;
                    break;
                case "4":
                    stepInt = 4;
                    break;
                default:
                    stepInt = -1;
                    break;
            }

            if (stepInt == 4) {
                // 가입한 회사 없음
                showLoginLimit(NativeLoginActivity.this.getString(R.string.login_limit_no_company));
            } else if (stepInt == 5) {
                // Status "2" with step "-1" or "6" fetches the deployed services and continues the
                // login. Step "7" shows the standby message, and any other step shows the initial
                // message. Example: status "2" with step "6" calls requestDeployedService, while
                // status "1" shows stop service.
                if (step.equals("-1") || step.equals("6")) { // TX_GET_DEPLOY_SERVICE_REQ
                    requestDeployedService();
                } else if (step.equals("7")) {
                    // 승인 대기
                    showLoginLimit(NativeLoginActivity.this.getString(R.string.login_limit_stand_by));
                } else {
                    // 기타 메시지
                    showLoginLimit(NativeLoginActivity.this.getString(R.string.login_limit_initial));
                }
            } else {
                showLoginLimit(NativeLoginActivity.this.getString(R.string.login_limit_stop_service));
            }
        } else {
            showLoginLimit(NativeLoginActivity.this.getString(R.string.login_limit_stop_service));
        }
    }

    // 서비스중단 or 가입한 회사가 없음
    private void showLoginLimit(String msg) {

        // With more than one company, msg is not shown and the user picks another company from the
        // list dialog instead. With one company or none, the message dialog's OK logs out.
        if (CompanyStateStore.companyStateList.size() > 1) {
            // 복수인 경우 기본 AlertDialog를 사용하여 회사 목록을 표시
            showCompanyListDialog();
        } else {
            // 단일 회사일 경우 일반 다이얼로그로 처리
            showLimitDialog(msg, 1); // 1: LOGOUT
        }
    }

    // 회사 목록을 표시하는 기본 AlertDialog
    private void showCompanyListDialog() {
        // Not cancelable. Close only dismisses it and clears nothing, so the user stays on this
        // screen with the stored login.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // 다이얼로그에 표시할 아이콘, 제목 설정
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(getString(R.string.company_popup_title));
        builder.setNegativeButton(
            getString(R.string.close_button),
            NativeLoginActivity::dismissDialog
        );

        // CompanyStateStore의 회사 리스트와 어댑터 연결
        CompanyListAdapter adapter = new CompanyListAdapter(
            NativeLoginActivity.this,
            R.layout.view_popup_companylist_row,
            CompanyStateStore.companyStateList
        );

        builder.setAdapter(adapter, (dialog, which) -> onCompanySelected(adapter, dialog, which));
        builder.setCancelable(false); // 취소 불가능
        builder.show();

    }

    /**
     * Static method reference used as the Close button's listener.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    //회사 전환
    private void onCompanySelected(CompanyListAdapter adapter, DialogInterface dialog, int which) {
        // 사용자가 선택한 항목 반환
        DeployedCompanyState selectedCompany = adapter.getItem(which); // 아이템 반환

        // Nothing happens when the adapter has no item at the tapped position.
        if (selectedCompany == null) return;

        String step = selectedCompany.step;
        String company_state = selectedCompany.company_state;
        if (company_state.equals("0")) {
            String employee_status = selectedCompany.employee_status;
            int stepInt = -1;
            // This mapping differs from checkCompanyState: here "2" maps to 4 and "4" falls to −1,
            // so only status "2" can pass. Example: status "2" with step "-1" calls changeCompany,
            // and status "4" shows stop service.
            switch (employee_status) {
                case "0":
                    stepInt = 0;
                    break;
                case "1":
                    stepInt = 1;
                    break;
                case "2":
                    stepInt = 4;
                    break;
                case "3":
                    stepInt = 2;
                    break;
                default:
                    stepInt = -1;
                    break;
            }
            if (stepInt == 4) {
                if (step.equals("-1") || step.equals("6")) {
                    // changeCompany sends its request and returns at once, so the list closes
                    // before the company change has completed.
                    changeCompany(String.valueOf(selectedCompany.company_no));
                    dialog.dismiss();
                } else if (step.equals("7")) {
                    // 승인대기
                    String msg = NativeLoginActivity.this.getString(R.string.login_limit_stand_by);
                    // Step 0 makes OK reopen the company list, so a blocked company sends the user
                    // back to choose again.
                    showLimitDialog(msg, 0); // 0: LOGIN
                } else {
                    // 기타 메시지
                    String msg = NativeLoginActivity.this.getString(R.string.login_limit_initial);
                    showLimitDialog(msg, 0); // 0: LOGIN
                }
            } else {
                // 서비스중단
                String msg = NativeLoginActivity.this.getString(R.string.login_limit_stop_service);
                showLimitDialog(msg, 0); // 0: LOGIN
            }
        } else {
            // 서비스중단
            String msg = NativeLoginActivity.this.getString(R.string.login_limit_stop_service);
            showLimitDialog(msg, 0); // 0: LOGIN
        }

    }

    /**
     * @param step 0은 회사 목록 다시 표시(LOGIN), 그 외는 LOGOUT
     */
    private void showLimitDialog(String msg, int step) {
        // Not cancelable; the step argument decides in onLimitConfirm what OK does.
        String title = NativeLoginActivity.this.getString(R.string.notification);
        AlertDialog.Builder builder = new AlertDialog.Builder(NativeLoginActivity.this);

        builder.setMessage(msg);
        builder.setTitle(title);
        builder.setPositiveButton(
            NativeLoginActivity.this.getString(R.string.confirm_button),
            (dialog, which) -> onLimitConfirm(step, dialog, which)
        );
        builder.setCancelable(false);
        builder.show();
    }

    private void onLimitConfirm(int step, DialogInterface dialog, int which) {
        // Step 0 reopens the company list, and any other value, including the 1 used elsewhere,
        // requests logout. The dialog is dismissed after the next action has started.
        if (step == 0) {
            // LOGIN
            showCompanyListDialog();
        } else {
            // LOGOUT - TX_LOGOUT
            requestLogout();
        }
        dialog.dismiss();
    }

    /** DZWeDriveActivity으로 이동 */
    private void goToMainScreen() {

        // Opens the main screen with no transition animation, sets RESULT_OK for the caller and
        // finishes this screen.
        Intent intent = new Intent();
        intent.setClass(this, DZWeDriveActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);

        setResult(RESULT_OK, new Intent());
        finish();
    }

    /** LoginActivity으로 이동 */
    private void goToLoginScreen() {
        Intent intent = new Intent(NativeLoginActivity.this, LoginActivity.class);
        // CLEAR_TOP removes the activities above an existing LoginActivity in this task instead of
        // stacking a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(0, 0);

        finish();
    }

    /**
     * Runs on every return, including back from LoginFindActivity, so typed credentials do not
     * survive leaving the screen. Emptying the fields also hides the clear buttons through the
     * text watchers.
     */
    @Override protected void onResume() {
        super.onResume();

        // 입력값 초기화
        idInput.setText("");
        pwInput.setText("");

        if (errorText != null) {
            errorText.setVisibility(View.GONE);
        }

        // Moving focus to the root layout keeps either field from holding it after the reset.
        mainLayout.setFocusableInTouchMode(true);
        mainLayout.requestFocus();
    }

    @Override protected void onPause() {
        super.onPause();
    }

    @Override protected void onStart() {
        super.onStart();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Dismisses the shared static dialog so it does not stay up after this screen is
        // destroyed.
        if (loginProgressDialog != null) {
            loginProgressDialog.dismiss();
        }
    }

    @Override protected void onStop() {
        super.onStop();

    }

    /** Edge Guide 이동 */
    private void startEdgeGuide() {
        Intent edgeGuide = new Intent(this, TEdgeGuideActivity.class);
        // Request code 4000 is matched in onActivityResult, where RESULT_OK clears the stored
        // login and finishes this screen.
        startActivityForResult(edgeGuide, 4000);
        overridePendingTransition(0, 0);
    }

    /** 서비스 목록 요청 */
    private void requestDeployedService() {
        try {
            // Adds isMobile "T" for an SP membership. Only a 200 body stores the service list and
            // moves on to routeAfterLogin; every other outcome shows the cannot_take_deployed
            // toast.
            MobileRequest req = new MobileRequest(NativeLoginActivity.this);
            if (CompanyStateStore.isSpMembership()) {
                req.setIsMobile("T");
            }
            req.send("GET", "/common/layout/service/deployed/to-company-user", req.getValues(), new ApiCallback() {
                @Override public void onSuccess(Object body) {
                    try {
                        Logger.info("REQ_GET_DEPLOY_SERVICE SUCCESS[" + body + "]");
                        if (body == null) {
                            Toast.makeText(
                                NativeLoginActivity.this,
                                NativeLoginActivity.this.getString(R.string.cannot_take_deployed),
                                Toast.LENGTH_SHORT
                            ).show();
                            return;
                        }
                        // 정상요청
                        JSONObject responseData = new JSONObject(body.toString());
                        int resultCode = responseData.getInt("resultCode");
                        // resultData is read before the code check, so a non-200 body without a
                        // resultData array goes to the Exception catch instead. Both paths show
                        // the same toast text.
                        JSONArray resultData = responseData.getJSONArray("resultData");
                        if (resultCode != 200) {
                            Toast.makeText(
                                NativeLoginActivity.this,
                                NativeLoginActivity.this.getString(R.string.cannot_take_deployed),
                                Toast.LENGTH_SHORT
                            ).show();
                            return;
                        }

                        // 서비스 목록 정보 저장
                        CompanyStateStore.saveServiceList(NativeLoginActivity.this, resultData);

                        // Routing starts only after the service list has been stored.
                        routeAfterLogin();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        showDeployError("NullPointerException 1");
                    } catch (Exception e3) {
                        showDeployError("Exception 1");
                    }
                }

                @Override public void error(Object body) {
                    showDeployError("REQ_GET_DEPLOY_SERVICE ERROR[" + body + "]");
                }
            });
        } catch (NullPointerException e) {
            showDeployError("NullPointerException 2");
        } catch (Exception e3) {
            showDeployError("Exception 2");
        }
    }

    /** 배치된 서비스 오류 발생 토스트 */
    private void showDeployError(String log) {
        // Only logs and shows a toast. Nothing is logged out, and the screen stays open.
        Logger.info("errorRequestDeployService[" + log + "]");
        Toast.makeText(
            NativeLoginActivity.this,
            NativeLoginActivity.this.getString(R.string.cannot_take_deployed),
            Toast.LENGTH_SHORT
        ).show();
    }

    /** REQ 회사 전환 */
    private void changeCompany(String cno) {

        // Posts the company change. On success the body is only logged, not checked, before the
        // stored company index and number are updated and requestDeployedService runs again, which
        // leads to routeAfterLogin.
        try {
            CompanyChangeRequest req = new CompanyChangeRequest(NativeLoginActivity.this);
            req.setCompanyNo(cno);
            req.send("POST", "/common/layout/company-change", req.getValues(), new ApiCallback() {
                @Override public void onSuccess(Object body) {
                    try {
                        Logger.info("TX_COMPANY_CHANGE_REQ POST SUCCESS[" + body + "]");

                        ArrayList<CompanyInfoItem> companyInfoItems = CompanyStateStore.getCompanyInfoItems();
                        for (int i = 0; i < companyInfoItems.size(); ++i) {
                            CompanyInfoItem s = companyInfoItems.get(i);
                            if (s.getCompanyNo().equals(cno)) {
                                CompanyStateStore.selectedCompanyIndex = i;
                                AppPrefs.setInt(getApplicationContext(), CompanyStateStore.getCachedUserId(), i);
                                // Both the index and the current company number are written
                                // through the application context.
                                AppPrefs.setCurrentCompanyNo(getApplicationContext(), cno);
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

                // A failed company change is logged and shown as a toast. The company list dialog
                // is already closed at this point.
                @Override public void error(Object body) {
                    Logger.info("TX_COMPANY_CHANGE_REQ POST ERROR[" + body + "]");
                    Toast.makeText(
                        NativeLoginActivity.this,
                        NativeLoginActivity.this.getString(R.string.network_error_message),
                        Toast.LENGTH_SHORT
                    ).show();
                }
            });
        } catch (IOException iOException) {
            // Exceptions raised while building or sending the request are only logged; no toast is
            // shown.
            Logger.info("IOException");
        } catch (JSONException jSONException) {
            Logger.info("JSONException");
        } catch (NullPointerException nullPointerException) {
            Logger.info("NullPointerException");
        } catch (Exception e) {
            Logger.info("Exception");
        }
    }

    /**
     * Resets the tokens, the auto login flag and the app lock settings. It neither navigates nor
     * changes the views, so each caller decides what comes next.
     */
    private void clearLoginData() {
        AppPrefs.setAuthAToken(NativeLoginActivity.this, "");
        AppPrefs.setAuthRToken(NativeLoginActivity.this, "");
        AppPrefs.setAutoLogin(NativeLoginActivity.this, "");
        AppPrefs.setAppLock(NativeLoginActivity.this, false);
        AppPrefs.setAppLockMode(NativeLoginActivity.this, false);
        AppPrefs.setAppLockPassword(NativeLoginActivity.this, null);
    }

    private void routeAfterLogin() {
        if (AppConfig.featureFlagB) {
            String cachedCode = CompanyStateStore.getSelectedMembershipCode();
            // The selected membership code is matched against these arrays with
            // ArrayUtils.contains. Example: "WT1" calls checkUserAuthority, and "WE" opens the
            // edge guide.
            String[] weCodes = new String[]{"WE"};
            String[] wtCodes = new String[]{"WT1", "WT"};

            // Membership "WE" goes to the edge guide after a 500 ms delay, and "WT1" or "WT"
            // checks admin rights. Other codes check the second certification only when
            // isWehagoV is set, and otherwise go straight to the main screen.
            if (ArrayUtils.contains(cachedCode, weCodes)) {
                // WE 이용자면 Edge Guide 이동
                new Handler().postDelayed(() -> startEdgeGuide(), 500);
            } else if (ArrayUtils.contains(cachedCode, wtCodes)) {
                // WT 이용자면 권한 확인
                checkUserAuthority();
            } else if (AppConfig.isWehagoV) {
                // 2차 인증 등록 여부 확인
                requestMemberInfo();
            } else {
                // Non-member accounts with isWehagoV off skip the second certification check.
                goToMainScreen();
            }
        } else {
            // With featureFlagB off, every path goes straight to the main screen, with no second
            // certification check even when isWehagoV is set.
            goToMainScreen();
        }

    }

    /**
     * Checks admin rights. Every callback and catch path shown ends in goToMainScreen, and only
     * the saved flag differs.
     */
    private void checkUserAuthority() {
        try {
            EmployeeRequest req = new EmployeeRequest(NativeLoginActivity.this);
            req.setCno(CompanyStateStore.getCurrentCompanyCode());
            req.setEmployeeNo(CompanyStateStore.getSelectedEmployeeNo());
            req.send("GET", "/common/service/ispermission/user", req.getValues(), new ApiCallback() {
                @Override public void onSuccess(@Nullable Object body) throws JSONException {
                    Logger.info("T_USER_TYPE_REQ SUCCESS[" + body + "]");
                    if (body == null) {
                        CompanyStateStore.saveFlag(false);
                    } else {
                        JSONObject responseData = new JSONObject(body.toString());
                        int resultCode = responseData.getInt("resultCode");
                        // Example: resultCode 200 with auth_level "S" or "A" stores true, while
                        // any other level, a non-200 code or a null body stores false.
                        if (resultCode == 200) {
                            String authLevel = responseData.getJSONObject("resultData").getString("auth_level");
                            switch (authLevel) {
                                case "S": // S, A 등급이면 관리자로 설정
                                case "A":
                                    CompanyStateStore.saveFlag(true);
                                    break;
                                default:
                                    CompanyStateStore.saveFlag(false);
                            }
                        } else {
                            CompanyStateStore.saveFlag(false);
                        }
                    }

                    // 메인이동
                    goToMainScreen();
                }

                @Override public void error(@Nullable Object body) throws JSONException {
                    handleLoginFailure("T_USER_TYPE_REQ ERROR[" + body + "]");
                }
            });
        } catch (IOException e) {
            handleLoginFailure("IOException");
        } catch (JSONException e) {
            handleLoginFailure("JSONException");
        } catch (NullPointerException e) {
            handleLoginFailure("NullPointerException");
        } catch (Exception e) {
            handleLoginFailure("Exception");
        }

    }

    // 권한 확인 실패 시 로그 남기고 관리자 아님으로 메인 이동
    private void handleLoginFailure(String log) {
        // Logs the reason, stores the admin flag as false and still opens the main screen.
        Logger.info(log);
        CompanyStateStore.saveFlag(false);
        goToMainScreen();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent viewIntent) {
        super.onActivityResult(requestCode, resultCode, viewIntent);
        // Only RESULT_OK acts: 4001 from LoginErrorActivity finishes this screen, and 4000 from
        // the edge guide also clears the stored login first. Other results leave this screen open.
        if (resultCode == RESULT_OK) {
            if (requestCode == 4001) {
                finish();
            } else if (requestCode == 4000) {
                clearLoginData();
                finish();
            }
        }
    }

    /**
     * 2차 인증 앱 실행, 설치되어 있지 않으면 설치 안내
     */
    private void launchWehagoGov() {
        // When the package named here is installed, its launch intent gets a deep link and task
        // flags, and this activity finishes; otherwise an install notice names the app.
        String packageName = "com.jalvenix.android.wehagov";
        boolean isInstalled = isPackageInstalled(packageName);
        if (isInstalled) {
            Intent i = this
                .getPackageManager()
                .getLaunchIntentForPackage(packageName);

            // 실행하고자 하는 애플리케이션을 띄우기 위한 애플리케이션의 URL을 지정
            Uri uri = Uri.parse("wehagov://app?name=storageQR");
            // 새 task로 실행하고 기존 task와 상위 Activity를 정리
            i.setData(uri);
            // NEW_TASK together with CLEAR_TASK starts the other app in a fresh task, clearing any
            // task it already had.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else {
            // 설치 안내
            showInstallDialog(getString(R.string.drawer_app_wehago_gov), packageName);
        }

    }

}
