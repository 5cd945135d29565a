/*
 * Decides where the app goes at launch and hands off to the login screen, the main screen or a
 * guide. onCreate styles the window. When AppConfig.isWehagoV is set it also runs root and
 * signature checks, which can end the app. It then takes login tokens passed in intent extras, or
 * asks before logging out a different cached account, and starts Remote Config. The fetched
 * version settings may show an update dialog. The flow then runs the agreement dialog, the
 * login-state check and the user-info request. Next come the company status check and the
 * deployed-services request, and finally routing by membership. Session data lives in
 * CompanyStateStore and AppPrefs, and Rx subscriptions are gathered in one CompositeDisposable
 * that is cleared in onDestroy.
 */
package com.jalvenix.android.wedrive.intro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import app.api.ApiService;
import app.callback4.ApiCallback;
import app.company.CompanyChangeRequest;
import app.config.AppConfig;
import app.config.ArrayUtils;
import app.config.SecurityChecker;
import app.helper.NetworkUtils;
import app.net.SignedRequestBuilder;
import app.prefs.AppPrefs;
import app.prefs.CompanyStateStore;
import app.request.EmployeeRequest;
import app.request.MobileRequest;
import app.rx.ApiCall;
import prefs.SharedPrefs;
import ui.popup.AgreementDialog;
import ui.popup.DialogUtils;
import permission.DialogScreen;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;
import com.jalvenix.android.wedrive.common.kotlin.data.domain.Company;
import com.jalvenix.android.wedrive.common.kotlin.data.domain.CompanyInfoItem;
import com.jalvenix.android.wedrive.common.kotlin.data.domain.User;
import com.jalvenix.android.wedrive.common.kotlin.data.response.RepositoriesResponse;
import com.jalvenix.android.wedrive.common.kotlin.data.response.UserInfoResponse;
import com.jalvenix.android.wedrive.intro.data.CompanyListAdapter;
import com.jalvenix.android.wedrive.intro.data.DeployedCompanyState;
import com.jalvenix.android.wedrive.intro.data.LoginInfo;
import com.jalvenix.android.wedrive.login.activity.TEdgeGuideActivity;
import com.jalvenix.android.wedrive.login.kotlin.ui.login.LoginActivity;
import com.jalvenix.android.wedrive.main.DZWeDriveActivity;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.koin.java.KoinJavaComponent;

public class SplashActivity extends FragmentActivity {
    /**
     * Set in initRemoteConfig and read by fetchRemoteConfig and onRemoteConfigFetched, so
     * initRemoteConfig must run before either of them.
     */
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Holds the subscriptions from loadUserInfo and logout so that onDestroy can dispose them
     * before their callbacks reach a destroyed activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * 사용자 정보와 회사 목록을 조회한 뒤 현재 회사의 상태를 확인한다.
     */
    private void loadUserInfo() {
        HashMap<String, Object> requestParams = new HashMap<>();
        // The request is scoped to the company currently stored as selected, and
        // checkCompanyStatus later looks up that same code.
        requestParams.put("cno", CompanyStateStore.getCurrentCompanyCode());

        SignedRequestBuilder request = new SignedRequestBuilder(
                "GET",
                "/common/user/userinfo/detail",
                "AUTH",
                requestParams,
                false,
                "", "");
        // ApiService is resolved from Koin on every call rather than kept in a field.
        final ApiService api = KoinJavaComponent.<ApiService>inject(ApiService.class).getValue();
        addDisposable(ApiCall.wrap(api.getUserInfoDetail(request.getUrl(), request.getHeaders(), request.getQueryParams()))
                .doOnSubscribe(disposable -> logRequestSubscribe(disposable))
                .doOnSuccess(o -> logUserInfoSuccess(o))
                .doOnError(throwable -> logUserInfoError(throwable))
                .subscribe(response -> {
                    new StringBuilder().append("사용자 정보 조회 API 호출 결과 : ").append(response);

                    // Only resultCode 200 continues. Any other code shows the server's resultMsg,
                    // or the generic network message when that is empty, and then wipes the
                    // session and returns to login.
                    if (response.getResultCode() == 200) {
                        User user = response.getResultData();
                        // The user's portal id, number, name and profile URL are stored before the
                        // company list is checked, so they are saved even when the list later
                        // turns out empty.
                        CompanyStateStore.saveLoginInfo(
                                this,
                                user.getPortalId(),
                                user.getUserNo(),
                                user.getUserName(),
                                user.getProfileUrl());
                        List<Company> userCompanyList = response.getResultData().getEmployeeList();

                        new StringBuilder().append("사용자 정보 조회 API 호출 결과 회사 목록 크기 : ").append(userCompanyList.size());

                        List<Company> filteredList = new ArrayList<>();
                        // Outside V builds only companies with employeeType 0 are kept; for
                        // example, types [0, 1, 0] leave two companies. V builds keep the full
                        // list.
                        if (!AppConfig.isWehagoV) {
                            for (Company data : userCompanyList) {
                                if (data.getEmployeeType() == 0) {
                                    filteredList.add(data);
                                }
                            }
                            userCompanyList = filteredList;
                        }
                        new StringBuilder().append("사용자 정보 조회 API 호출 결과 회사 목록 필터 후 크기 : ").append(userCompanyList.size());

                        // An empty list after filtering means there is no company to enter, so the
                        // user sees a toast and the whole session is cleared.
                        if (userCompanyList.size() < 1) {
                            Toast.makeText(SplashActivity.this, R.string.company_list_empty, Toast.LENGTH_SHORT).show();
                            clearSession();
                            return;
                        }
                        CompanyStateStore.updateCompanyList(userCompanyList, true);
                        Object savedList = SharedPrefs.getCompanyList(this, CompanyStateStore.COMPANY_LIST_KEY);
                        // The list is persisted only when none is saved yet, so an earlier saved
                        // list is not overwritten here.
                        if (savedList == null) {
                            SharedPrefs.putCompanyList(this, CompanyStateStore.COMPANY_LIST_KEY, userCompanyList);
                        }

                        ArrayList<CompanyInfoItem> list = CompanyStateStore.getCompanyInfoItems();
                        // Finds the current company code among the info items and records its
                        // position both in memory and in prefs keyed by the cached user id. If
                        // nothing matches, selectedCompanyIndex keeps its previous value.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getCompanyNo().equals(CompanyStateStore.getCurrentCompanyCode())) {
                                CompanyStateStore.selectedCompanyIndex = i;
                                AppPrefs.setInt(this, CompanyStateStore.getCachedUserId(), i);
                                break;
                            }
                        }

                        // Continues only after the company list and selected index are in place,
                        // because checkCompanyStatus reads companyStateMap.
                        checkCompanyStatus();
                    } else {
                        String errorMessage = response.getResultMsg().isEmpty() ? getString(R.string.network_error_message) : response.getResultMsg();
                        Toast.makeText(SplashActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                        clearSession();
                    }
                }, throwable -> {
                    new StringBuilder().append("사용자 정보 조회 API 호출 오류 : ").append(throwable);
                    // A transport failure goes to NetworkUtils and does not clear the session,
                    // unlike a non-200 result.
                    NetworkUtils.handleError(this, null);
                }));
    }

    private void checkCompanyStatus() {
        // A missing state for the current company shows a toast and stops, so the splash stays on
        // screen with no navigation.
        @Nullable DeployedCompanyState state = CompanyStateStore.companyStateMap.get(CompanyStateStore.getCurrentCompanyCode());
        if (state == null) {
            Toast.makeText(this, getString(R.string.company_state_error), Toast.LENGTH_SHORT).show();
            return;
        }
        // These status fields are compared as strings, so the switch and equals calls below need
        // them non-null.
        String companyStatus = state.company_state;
        String employeeStatus = state.employee_status;
        String stepStatus = state.step;
        int typeStatus = -1;
        if (companyStatus.equals("0")) {
            // Maps employee_status to an internal type: "0" gives 0, "1" gives 1, "2" gives 5, "3"
            // gives 2, "4" gives 4, and any other value leaves -1.
            switch (employeeStatus) {
                case "0":
                    typeStatus = 0;
                    break;
                case "1":
                    typeStatus = 1;
                    break;
                case "2":
                    typeStatus = 5;
                    break;
                case "3":
                    typeStatus = 2;
                    break;
                case "4":
                    typeStatus = 4;
                    break;
            }

            // 체결 단계(stepStatus)에 따라 제한 로그인 처리
            switch (typeStatus) {
                // Type 4 (employee_status "4") shows the no-company message.
                case 4:
                    showLoginLimit(getString(R.string.login_limit_no_company));
                    break;
                // Only type 5 can enter. Step "-1" or "6" goes on to the deployed-services
                // request, step "7" shows the stand-by message and any other step shows the
                // initial message. For example, company_state "0", employee_status "2" and step
                // "6" lead to requestDeployedServices.
                case 5:
                    if (stepStatus.equals("-1")
                            || stepStatus.equals("6")) {
                        requestDeployedServices();
                    } else if (stepStatus.equals("7")) {
                        showLoginLimit(getString(R.string.login_limit_stand_by));
                    } else {
                        showLoginLimit(getString(R.string.login_limit_initial));
                    }
                    break;
                // Types 0, 1, 2 and -1 all show the stop-service message.
                default:
                    showLoginLimit(getString(R.string.login_limit_stop_service));
            }
        } else {
            // Any company_state other than "0" is treated as stopped service.
            showLoginLimit(getString(R.string.login_limit_stop_service));
        }
    }

    private void clearSession() {
        // The tokens, auto-login and app-lock settings are all cleared before navigating, so the
        // login screen finds no session to resume.
        AppPrefs.setAuthAToken(SplashActivity.this, "");
        AppPrefs.setAuthRToken(SplashActivity.this, "");
        AppPrefs.setAutoLogin(SplashActivity.this, "");
        AppPrefs.setAppLock(SplashActivity.this, false);
        AppPrefs.setAppLockMode(SplashActivity.this, false);
        AppPrefs.setAppLockPassword(SplashActivity.this, null);
        goToLogin();
    }

    /**
     * 선택된 멤버십 코드에 따라 가이드 화면, 권한 체크 또는 메인 화면으로 이동한다.
     */
    private void routeAfterDeployCheck() {
        // Without featureFlagB every user goes straight to the main screen.
        if (AppConfig.featureFlagB) {
            final String membership = CompanyStateStore.getSelectedMembershipCode();
            final String[] edgeARR = new String[]{"WE"};
            final String[] wtARR = new String[]{"WT1", "WT"};
            // Membership "WE" opens the guide after 500 ms, "WT1" or "WT" first checks admin
            // permission, and any other membership goes straight to main. Matching is done by
            // ArrayUtils.contains.
            if (ArrayUtils.contains(membership, edgeARR)) {
                // The guide is opened for result 4000, and onActivityResult finishes the splash
                // when it returns RESULT_OK.
                new Handler().postDelayed(this::openEdgeGuide, 500);
            } else if (ArrayUtils.contains(membership, wtARR)) {
                checkUserPermission();
            } else {
                goToMain();
            }
        } else {
            goToMain();
        }
    }

    /**
     * @param updateType 0 : 선택적 업데이트, 1 : 강제 업데이트, 2 : 이용 제한, 3 : 안내 후 진행
     */
    private void showVersionCheckDialog(Context context, int updateType, String marketUrl, String message, String title, String btnText) {
        // okString becomes the dialog title, cancelString the positive button label and noString
        // the negative button label. The defaults are the version_check_alarm title with the
        // platform OK and Cancel labels, and type 3 keeps them.
        String okString;
        String noString = context.getString(android.R.string.cancel);
        String cancelString = context.getString(android.R.string.ok);
        okString = getString(R.string.version_check_alarm);
        switch (updateType) {
            case 0: // 선택적 업데이트
                okString = getString(R.string.version_check_update_alarm);
                cancelString = getString(R.string.version_check_update);
                noString = getString(R.string.version_check_execute);
                break;
            case 1: // 강제 업데이트
                okString = getString(R.string.version_check_update_alarm);
                cancelString = getString(R.string.version_check_update);
                noString = getString(R.string.version_check_exit);
                break;
            // Type 2 keeps the platform OK label on its single button and sets noString, which the
            // alert for this type does not use.
            case 2: // 이용 제한
                okString = getString(R.string.version_check_alarm);
                noString = getString(R.string.version_check_execute);
                break;
        }

        // 서버에서 받은 타이틀, 버튼 텍스트가 있으면 사용
        if (!TextUtils.isEmpty(title)) okString = title;
        if (!TextUtils.isEmpty(btnText)) cancelString = btnText;

        StringBuilder messageBuilder = new StringBuilder();

        // Type 3 is an informational alert whose only button continues the normal flow.
        if (updateType == 3) {
            DialogUtils.showAlert(context, okString, messageBuilder.append(message).toString(), cancelString, (dialog, id) -> {
                checkAgreementOrProceed();
            });

        } else if (updateType == 2) {
            // Type 2 blocks use of the app, because its only button finishes the activity.
            DialogUtils.showAlert(context, okString, messageBuilder.append(message).toString(), cancelString, (dialog, id) -> {
                SplashActivity.this.finish();
            });
        } else {
            // Types 0, 1 and any other value reach a two-button confirm. The positive button opens
            // marketUrl; the activity is marked finishing first, but startActivity still runs.
            DialogUtils.showConfirm(context, okString, messageBuilder.append(message).toString(), cancelString, (dialog, id) -> {
                SplashActivity.this.finish();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
                startActivity(intent);
            }, noString, (dialog, id) -> {
                // The negative button exits on a forced update (1) and otherwise continues with
                // the agreement step.
                if (updateType == 1) {
                    finish();
                } else {
                    checkAgreementOrProceed();
                }
            });
        }

    }

    private void showCompanyListDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(getString(R.string.company_popup_title));
        // Lists every entry of companyStateList, not the filtered employee list from loadUserInfo.
        CompanyListAdapter adapter = new CompanyListAdapter(
                this, R.layout.view_popup_companylist_row, CompanyStateStore.companyStateList);
        // The close button goes to onLogoutCancel. Because the dialog is not cancelable, only a
        // selection or this button closes it.
        builder.setNegativeButton(getString(R.string.close_button), this::onLogoutCancel);
        builder.setAdapter(adapter, (dialogInterface, i) -> onCompanySelected(adapter, dialogInterface, i));
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * mode 0 sends the confirm button back to the company list, and any other mode clears the
     * session.
     */
    private void showMessageDialog(String message, int mode) {
        String title = getString(R.string.notification);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton(getString(R.string.confirm_button), (dialog, id) -> onLimitConfirm(mode, dialog, id));
        // Not cancelable, so the back key cannot skip the choice made in onLimitConfirm.
        builder.setCancelable(false);

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void initRemoteConfig() {
        // wedrive uuid 생성
        getOrCreateDeviceUuid();

        // Runs at launch and again after onLogoutResponse adopts new tokens, so every login path
        // passes through the version check.
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(AppConfig.isDeveloperMode)
                .build();

        remoteConfig.setConfigSettings(configSettings);
        // The XML defaults supply values until a fetch is activated, and they stay in use when the
        // fetch fails.
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
        fetchRemoteConfig();
    }

    private void checkLoginState() {
        // 자동로그인 여부 체크
        if (AppPrefs.getAutoLogin(SplashActivity.this).equals("true")) {
            String authAToken = AppPrefs.getAuthAToken(SplashActivity.this);

            if (TextUtils.isEmpty(authAToken)) {
                goToLogin();
            } else {
                if (AppConfig.isWehagoV) {
                    AppPrefs.setAutoLogin(SplashActivity.this, "true");
                }
                loadUserInfo();
            }

        } else {
            // Without auto-login, the autoToken flag that onCreate sets for tokens from intent
            // extras still allows loadUserInfo.
            if (AppPrefs.getAutoToken(SplashActivity.this).equals("true")) {
                // On V builds a token login is promoted to auto-login, so later launches take the
                // first branch.
                if (AppConfig.isWehagoV) {
                    AppPrefs.setAutoLogin(SplashActivity.this, "true");
                }
                loadUserInfo();
            } else {
                goToLogin();
            }
        }
    }

    private void showLoginLimit(String message) {
        // With more than one company the user can pick another one instead. With one or none, the
        // message is shown in mode 1, whose confirm clears the session.
        if (CompanyStateStore.companyStateList.size() > 1) {
            showCompanyListDialog();
        } else {
            showMessageDialog(message, 1);
        }
    }

    private void checkAgreementOrProceed() {
        AgreementDialog tmpAgreementDialog = AgreementDialog.Companion.newInstance(DialogScreen.MAIN);
        // The agreement is shown only until it is confirmed once. The persisted flag makes later
        // launches go straight to checkLoginState.
        boolean confirmPermission = AppPrefs.isConfirmPermission(SplashActivity.this);
        if (!confirmPermission) {
            tmpAgreementDialog.setClickListener(view -> {
                // The flag is saved before the dialog closes, so the agreement does not return
                // even if the activity is recreated afterwards.
                AppPrefs.setConfirmPermission(SplashActivity.this, true);
                tmpAgreementDialog.dismiss();
                checkLoginState();
            });
            tmpAgreementDialog.show(getSupportFragmentManager(), "");
        } else {
            checkLoginState();
        }
    }

    /**
     * Side-effect hooks for the user-info chain; they do not change the values that reach
     * subscribe.
     */
    private static void logRequestSubscribe(Disposable it) throws Throwable {
        new StringBuilder().append("doOnSubscribe : ").append(it);
    }

    private static void logUserInfoSuccess(UserInfoResponse it) throws Throwable {
        new StringBuilder().append("doOnSuccess : ").append(it);
    }

    private static void logUserInfoError(Throwable it) throws Throwable {
        new StringBuilder().append("doOnError : ").append(it);
    }

    /**
     * The message argument only feeds a string builder. The user sees a fixed toast and the splash
     * stays without navigating.
     */
    private void showDeployError(String message) {
        new StringBuilder().append("errorRequestDeployService[").append(message).append("]");

        Toast.makeText(SplashActivity.this, getString(R.string.cannot_take_deployed), Toast.LENGTH_SHORT).show();
    }

    /**
     * Any failed or unreadable permission check counts as non-admin, and the user still reaches
     * the main screen.
     */
    private void setNonAdminAndGoToMain(String message) {
        CompanyStateStore.saveFlag(false);
        goToMain();
    }

    private void fetchRemoteConfig() {
        boolean developerModeEnabled = remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled();
        // 개발자 모드는 60초, 그 외에는 1시간 캐시
        long cacheExpiration = developerModeEnabled ? 60 : 60 * 60 * 1;

        remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this, this::onRemoteConfigFetched);
    }

    private String getAndroidId() {
        String id = "";
        try {
            // Returns "" when the lookup throws.
            id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return id;
    }

    private String getOrCreateDeviceUuid() {
        @Nullable String deviceUuidString = AppPrefs.getUuid(SplashActivity.this);
        final UUID deviceUuid;
        // A stored UUID string is reused; UUID.fromString throws IllegalArgumentException if the
        // stored text is not a UUID.
        if (!TextUtils.isEmpty(deviceUuidString))
            deviceUuid = UUID.fromString(deviceUuidString);
        else {
            final String androidId = getAndroidId();
            // nameUUIDFromBytes makes a name-based (MD5, version 3) UUID, so the same ANDROID_ID
            // always yields the same UUID even after prefs are wiped.
            deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
            AppPrefs.setUuid(SplashActivity.this, deviceUuid.toString());
        }
        return deviceUuid.toString();
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    private void goToLogin() {
        Intent loginIntent = new Intent(SplashActivity.this, LoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP drops any activities above an existing LoginActivity, and the
        // zero animations make the switch instant.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(loginIntent);
        overridePendingTransition(0, 0);
        finish();
    }

    private void goToMain() {
        Intent intent = new Intent(this, DZWeDriveActivity.class);
        startActivity(intent);
        finish();
        // Fade transition for entering the main screen; the splash itself is finished.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder().append("STORAGE ACTIVITY REQUEST CODE[").append(requestCode)
                .append("], RESULT CODE[").append(resultCode)
                .append("], DATA[").append(data)
                .append("]");
        // Only RESULT_OK from the guide (request 4000) closes the splash; any other result leaves
        // it open.
        if (resultCode == RESULT_OK) {
            if (requestCode == 4000) {
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single denied permission finishes the activity with a toast. When everything is
        // granted, or the array is empty, the login check runs.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                finish();
                Toast.makeText(SplashActivity.this, getString(R.string.app_all_permission_grant), Toast.LENGTH_LONG).show();
                return;
            }
        }
        checkLoginState();
    }

    @Override
    protected void onDestroy() {
        // clear disposes pending requests but leaves the container usable, so no response callback
        // runs on the destroyed activity.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            // Back on the splash closes every activity in the task and then ends the process, so
            // the app does not stay in memory.
            ActivityCompat.finishAffinity(this);
            System.runFinalization();
            System.exit(0);
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // make translucent status bar
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        DzTextView tv_splash_description = findViewById(R.id.tv_splash_description);

        if (AppConfig.isWehagoV) {

            // FLAG_SECURE blocks screenshots and screen recording for this window.
            if (CompanyStateStore.isSpecialTenant()) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            }

            String title = getString(R.string.notification);
            String positive = getString(R.string.confirm_button);

            // A rooted device gets an alert whose button kills the process. The return stops
            // onCreate before any token handling.
            if (SecurityChecker.INSTANCE.isRooted()) {
                DialogUtils.showAlert(SplashActivity.this, title, "" + getString(R.string.app_routing_content), positive, this::onRootedExit);
                return;
            }

            int appSignature = SecurityChecker.INSTANCE.checkSignature(SplashActivity.this);

            // A checkSignature result of 1 gets the same kind of terminating alert.
            if (appSignature == 1) {
                DialogUtils.showAlert(SplashActivity.this, title, "" + getString(R.string.app_signature_content), positive, this::onSignatureExit);
                return;
            }

            tv_splash_description.setText(R.string.login_v_description);
        } else {
            tv_splash_description.setText(R.string.login_new_description);
        }

        Intent extra = getIntent();
        Bundle bundle = extra.getExtras();
        if (bundle != null) {
            String rToken = bundle.getString("AUTH_R_TOKEN");
            String aToken = bundle.getString("AUTH_A_TOKEN");
            String hashKey = bundle.getString("HASH_KEY");
            String companyNo = bundle.getString("COMPANY_NO");
            String userId = bundle.getString("PORTAL_ID");
            boolean loginThroughWehago = bundle.getBoolean("WE_DRIVE_LOGIN");
            boolean loginThroughServiceCard = bundle.getBoolean("WE_DRIVE");

            // Adopting tokens needs all four of refresh token, access token, hash key and company
            // number. PORTAL_ID may be empty here.
            boolean isLoginTokenExit = !TextUtils.isEmpty(rToken) && !TextUtils.isEmpty(aToken) && !TextUtils.isEmpty(hashKey) && !TextUtils.isEmpty(companyNo);
            // Tokens from extras are adopted only while auto-login is not already on; otherwise
            // the stored session is kept.
            boolean isAutoTokenChanged = !AppPrefs.getAutoLogin(this).equals("true");
            if (isLoginTokenExit && isAutoTokenChanged) {
                // Auto-login is set only when one of the two launch flags is true, while autoToken
                // is always set so checkLoginState can proceed.
                if (bundle.getBoolean("WE_DRIVE_LOGIN") || bundle.getBoolean("WE_DRIVE")) {
                    AppPrefs.setAutoLogin(this, "true");
                }
                AppPrefs.setAutoToken(this, "true");
                CompanyStateStore.saveAuthRToken(rToken);
                CompanyStateStore.saveAuthAToken(aToken);
                CompanyStateStore.saveHashKey(hashKey);
                CompanyStateStore.saveLastAccessCompanyNo(companyNo);

                CompanyStateStore.saveCachedUserId(userId);
            } else {
                // 다른 계정으로 로그인되어있는 상태라면 매세지 처리
                if (TextUtils.isEmpty(userId) || userId.equals(CompanyStateStore.getCachedUserId())) {
                    if (!TextUtils.isEmpty(companyNo)
                            && !companyNo.equals(CompanyStateStore.getCurrentCompanyCode())) {
                        CompanyStateStore.saveLastAccessCompanyNo(companyNo);
                    }
                    // Resetting autoToken means only a stored auto-login can skip the login
                    // screen.
                    AppPrefs.setAutoToken(this, "false");
                } else {
                    String title = getString(R.string.notification);
                    String message = getString(R.string.already_login);
                    String positive = getString(R.string.confirm_button);
                    String negative = getString(R.string.revoke_button);

                    DialogUtils.showConfirm(SplashActivity.this, title, message, positive, (dialog, id) -> onAlreadyLoginConfirm(rToken, aToken, hashKey, companyNo, loginThroughWehago, loginThroughServiceCard, dialog, id), negative, (dialog, id) -> onAlreadyLoginRevoke(dialog, id));
                    // Returning here holds back initRemoteConfig until the user answers the
                    // dialog.
                    return;
                }
            }

        } else {
            // Without extras no token handoff is pending, so autoToken is reset.
            AppPrefs.setAutoToken(this, "false");
        }
        initRemoteConfig();
    }

    /**
     * Empty side-effect hooks for the logout chain.
     */
    private static void logLogoutSubscribe(Disposable it) throws Throwable {

    }

    private static void logLogoutSuccess(RepositoriesResponse it) throws Throwable {

    }

    private static void logLogoutError(Throwable it) throws Throwable {

    }

    /**
     * Firebase RemoteConfig 값으로 버전 체크 후 업데이트 안내 또는 약관 동의 단계로 진행한다.
     */
    private void onRemoteConfigFetched(Task<Void> task) {
        // A failed fetch skips the version check entirely and continues to the agreement step.
        if (task.isSuccessful()) {

            // activateFetched makes the fetched values current before they are read below.
            remoteConfig.activateFetched();

            int tmpVersion = (int) remoteConfig.getLong(AppConfig.versionKey);

            int updateType = (int) remoteConfig.getLong("wehago_android_update_option");

            String marketUrl = remoteConfig.getString("wedrive_android_market_link");

            String message = remoteConfig.getString("wehago_android_server_message");
            String title = remoteConfig.getString("wehago_android_server_title");
            String btn = remoteConfig.getString("wehago_android_server_btn");

            // V builds overwrite every value except the version key with their own keys; the
            // version key stays AppConfig.versionKey.
            if (AppConfig.isWehagoV) {
                tmpVersion = (int) remoteConfig.getLong(AppConfig.versionKey);
                updateType = (int) remoteConfig.getLong("wehagov_android_update_option");
                marketUrl = remoteConfig.getString("wedrive_v_android_market_link");

                message = remoteConfig.getString("wehagov_android_server_message");
                title = remoteConfig.getString("wehagov_android_server_title");
                btn = remoteConfig.getString("wehagov_android_server_btn");
            }

            // The version, update type, market link and server texts all come from the same
            // fetched config and feed the decision below.
            final int version = tmpVersion;
            // 버전 체크 처리 시작
            if (isVersionOutdated(version, updateType)) {
                showVersionCheckDialog(this, updateType, marketUrl, message, title, btn);
            } else {
                checkAgreementOrProceed();
            }
        } else {

            checkAgreementOrProceed();
        }
    }

    /**
     * Cancels the dialog, moves the task to the background, removes it and kills the process.
     */
    private void onRootedExit(DialogInterface dialog, int id) {
        dialog.cancel();
        moveTaskToBack(true);
        finishAndRemoveTask();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The same shutdown sequence as onRootedExit, used for the signature alert.
     */
    private void onSignatureExit(DialogInterface dialog, int id) {
        dialog.cancel();
        moveTaskToBack(true);
        finishAndRemoveTask();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void onAlreadyLoginConfirm(String rToken, String aToken, String hashKey, String companyNo, boolean loginThroughWehago, boolean loginThroughServiceCard, DialogInterface dialog, int id) {
        dialog.dismiss();
        // Logs out the current session with the new tokens packed in LoginInfo, so
        // onLogoutResponse can adopt them.
        logout(true, new LoginInfo(rToken, aToken, hashKey, companyNo, loginThroughWehago, loginThroughServiceCard));
    }

    private void onAlreadyLoginRevoke(DialogInterface dialog, int id) {
        dialog.dismiss();
        // Declining closes every activity and ends the process.
        finishAffinity();
        System.runFinalization();
        System.exit(0);
        finish();
    }

    private void onLogoutResponse(boolean loginSuccess, @Nullable LoginInfo loginInfo, RepositoriesResponse it) throws Throwable {
        new StringBuilder().append("로그아웃 API 호출 결과 : ").append(it);
        // The response body is not inspected. With loginSuccess and a LoginInfo present, the new
        // tokens are stored and the launch flow restarts from Remote Config.
        if (loginSuccess && loginInfo != null) {
            if (loginInfo.getLoginThroughWehago() || loginInfo.getLoginThroughServiceCard()) {
                AppPrefs.setAutoLogin(this, "true");
            }
            AppPrefs.setAutoToken(this, "true");
            CompanyStateStore.saveAuthRToken(loginInfo.getRToken());
            CompanyStateStore.saveAuthAToken(loginInfo.getAToken());
            CompanyStateStore.saveHashKey(loginInfo.getHashKey());
            // The company number carried in LoginInfo becomes the last-accessed company.
            CompanyStateStore.saveLastAccessCompanyNo(loginInfo.getExtraCno());
            initRemoteConfig();
        } else {
            /*
             * 모든 세션 정보를 삭제한 후 LoginActivity 로 이동한다.
             */
            clearSession();
        }
    }

    private static void onLogoutError(Throwable it) throws Throwable {
        new StringBuilder().append("로그아웃 API 호출 오류 : ").append(it);

    }

    // 버전 체크 함수
    private boolean isVersionOutdated(int tmpVersion, int mode) {

        new StringBuilder().append("checkVersion / mode = ").append(mode);
        // Mode -1 never prompts; modes 2 and 3 always prompt whatever the installed version.
        if (mode == -1) {
            return false;
        }
        if (mode == 2 || mode == 3) {
            return true;
        }

        try {
            // For the other modes the installed versionCode is compared with the remote one. For
            // example, 120 against 125 gives true, and 125 against 125 gives false.
            int myVer = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            final int sVer = tmpVersion;
            String url = "";
            new StringBuilder().append("myVer = ").append(myVer).append(", sVer = ").append(sVer).append(", mode = ").append(mode).append(", url = ").append(url);
            return myVer < sVer;
        } catch (Exception ignore) {
        }
        // A failed package lookup counts as up to date.
        return false;
    }

    private void onLogoutCancel(DialogInterface dialog, int id) {
        dialog.dismiss();
        // Closing the company list finishes the splash for auto-login users and sends everyone
        // else to the login screen.
        if (AppPrefs.getAutoLogin(SplashActivity.this).equals("true")) {
            finish();
        } else {
            goToLogin();
        }
    }

    /**
     * 회사 목록에서 회사를 선택하였을 때
     * 회사의 상태를 확인하고 회사 전환을 할 것인지 제한로그인 처리를 할 것인지 판단하여야 함.
     */
    private void onCompanySelected(CompanyListAdapter adapter, DialogInterface dialogInterface, int position) {
        DeployedCompanyState companyState = adapter.getItem(position);
        // A null item is ignored, leaving the list open.
        if (companyState == null) {
            return;
        }
        String stepStatus = companyState.step;
        String companyStatus = companyState.company_state;
        if (companyStatus.equals("0")) {
            int typeStatus = -1;
            String employeeStatus = companyState.employee_status;
            // The mapping here differs from checkCompanyStatus: "2" gives 4, and "4" has no case,
            // so it falls to -1.
            switch (employeeStatus) {
                case "0":
                    typeStatus = 0;
                    break;
                case "1":
                    typeStatus = 1;
                    break;
                case "2":
                    typeStatus = 4;
                    break;
                case "3":
                    typeStatus = 2;
                    break;
            }
            // 체결 단계(stepStatus)에 따라 제한 로그인 처리
            switch (typeStatus) {
                // Type 4 (employee_status "2") may switch company when the step is "-1" or "6".
                // Any other step shows a message in mode 0, whose confirm reopens the list.
                case 4:
                    if (stepStatus.equals("-1") || stepStatus.equals("6")) {
                        changeCompany(String.valueOf(companyState.company_no));
                        // The list is dismissed only when a switch is started.
                        dialogInterface.dismiss();
                    } else if (stepStatus.equals("7")) {
                        showMessageDialog(getString(R.string.login_limit_stand_by), 0);
                    } else {
                        showMessageDialog(getString(R.string.login_limit_initial), 0);
                    }
                    break;
                default:
                    // Every other employee status shows stop-service and returns to the list on
                    // confirm.
                    showMessageDialog(getString(R.string.login_limit_stop_service), 0);
            }
        } else {
            showMessageDialog(getString(R.string.login_limit_stop_service), 0);
        }
    }

    private void onLimitConfirm(int mode, DialogInterface dialog, int id) {
        if (mode == 0) {
            // Mode 0 returns to the company picker, and any other mode clears the session and goes
            // to login.
            showCompanyListDialog();
        } else {
            clearSession();
        }
        dialog.dismiss();
    }

    private void changeCompany(String company) {
        try {
            String path = "/common/layout/company-change";
            CompanyChangeRequest req = new CompanyChangeRequest(this);
            req.setCompanyNo(company);
            // Posts the chosen company number. Success re-runs the deployed-services request for
            // the new company.
            req.send("POST", path, req.getValues(), new ApiCallback() {

                @Override
                public void onSuccess(Object response) {
                    new StringBuilder().append("TX_COMPANY_CHANGE_REQ POST SUCCESS[").append(response).append("]");
                    try {
                        ArrayList<CompanyInfoItem> list = CompanyStateStore.getCompanyInfoItems();
                        for (int i = 0; i < list.size(); i++) {
                            // The matching item's position and company number are stored. If no
                            // item matches, nothing is stored, but the deployed-services request
                            // still runs.
                            if (list.get(i).getCompanyNo().equals(company)) {
                                CompanyStateStore.selectedCompanyIndex = i;
                                AppPrefs.setInt(SplashActivity.this, CompanyStateStore.getCachedUserId(), i);
                                AppPrefs.setCurrentCompanyNo(SplashActivity.this, company);
                                break;
                            }
                        }

                        requestDeployedServices();

                    } catch (Exception e) {
                    }
                }

                @Override
                public void error(Object response) {
                    new StringBuilder().append("TX_COMPANY_CHANGE_REQ POST ERROR[").append(response).append("]");
                    Toast.makeText(SplashActivity.this, R.string.network_error_message, Toast.LENGTH_SHORT).show();
                    // On failure the user sees a toast and the company list again.
                    showCompanyListDialog();
                }
            });
        } catch (Exception ignored) {
        }
    }

    private void requestDeployedServices() {
        try {
            String path = "/common/layout/service/deployed/to-company-user";
            MobileRequest req = new MobileRequest(this);
            // Adds the "T" mobile marker when isSpMembership is true.
            if (CompanyStateStore.isSpMembership()) {
                req.setIsMobile("T");
            }
            req.send("GET", path, req.getValues(), new ApiCallback() {

                @Override
                public void onSuccess(@Nullable Object response) {
                    try {

                        new StringBuilder().append("REQ_GET_DEPLOY_SERVICE SUCCESS[").append(response).append("]");
                        if (response == null) {
                            showDeployError("response == null");
                            return;
                        }
                        // The response's text form is parsed as JSON. getJSONArray throws when
                        // resultData is missing or not an array, and that ends in the catch below.
                        JSONObject overview = new JSONObject(response.toString());
                        int resultCode = overview.getInt("resultCode");
                        JSONArray resultData = overview.getJSONArray("resultData");
                        // Any code other than 200 gets the same fixed toast, and routing does not
                        // happen.
                        if (resultCode != 200) {
                            showDeployError("resultCode != 200 || resultData == null");
                            return;
                        }
                        // The service list is saved before routing, so later screens can read it.
                        CompanyStateStore.saveServiceList(SplashActivity.this, resultData);

                        routeAfterDeployCheck();

                    } catch (NullPointerException npe) {
                        showDeployError("NullPointerException 1");
                    } catch (Exception e) {
                        showDeployError("Exception 1");
                    }
                }

                @Override
                public void error(Object response) {
                    showDeployError("REQ_GET_DEPLOY_SERVICE ERROR[" + response + "]");
                }
            });
        } catch (NullPointerException npe) {
            showDeployError("NullPointerException 2");
        } catch (Exception e) {
            showDeployError("Exception 2");
        }
    }

    private void logout(boolean loginSuccess, LoginInfo loginInfo) {
        HashMap<String, Object> requestParams = new HashMap<>();

        // A signed GET with no query parameters.
        SignedRequestBuilder request = new SignedRequestBuilder(
                "GET",
                "/auth/logout/",
                "AUTH", requestParams,
                false,
                "", "");
        final ApiService api = KoinJavaComponent.<ApiService>inject(ApiService.class).getValue();
        addDisposable(ApiCall.wrap(api.logout(request.getUrl(), request.getHeaders(), request.getQueryParams()))
                .doOnSubscribe(disposable -> logLogoutSubscribe(disposable))
                .doOnSuccess(o -> logLogoutSuccess(o))
                .doOnError(throwable -> logLogoutError(throwable))
                .subscribe(it -> {
                    onLogoutResponse(loginSuccess, loginInfo, it);
                }, throwable -> {
                    // A failed logout shows the network toast and clears the session, which drops
                    // any pending token handoff.
                    onLogoutError(throwable);
                    Toast.makeText(SplashActivity.this, R.string.network_error_message, Toast.LENGTH_SHORT).show();
                    clearSession();
                }));
    }

    /**
     * 현재 회사에서 사용자의 관리자 권한 여부를 조회한 뒤 메인으로 이동한다.
     */
    private void checkUserPermission() {
        try {
            EmployeeRequest req = new EmployeeRequest(this);
            // The permission query uses the current company number and the selected employee
            // number from CompanyStateStore.
            String tmpCno = CompanyStateStore.getCurrentCompanyCode();
            String tmpEmpNo = CompanyStateStore.getSelectedEmployeeNo();
            req.setCno(tmpCno);
            req.setEmployeeNo(tmpEmpNo);
            req.send("GET", "/common/service/ispermission/user", req.getValues(), new ApiCallback() {
                @Override
                public void onSuccess(@Nullable Object response) throws JSONException {
                    new StringBuilder().append("T_USER_TYPE_REQ SUCCESS[").append(response).append("]");

                    if (response == null) {
                        setNonAdminAndGoToMain("response == null");
                        return;
                    }
                    JSONObject overview = new JSONObject(response.toString());
                    int resultCode = overview.getInt("resultCode");

                    if (resultCode == 200) {
                        // A, S 권한만 관리자로 처리
                        String auth_level = overview.getJSONObject("resultData").getString("auth_level");
                        switch (auth_level) {
                            case "A":
                            case "S":
                                CompanyStateStore.saveFlag(true);
                                break;
                            default:
                                CompanyStateStore.saveFlag(false);
                        }
                    } else {
                        CompanyStateStore.saveFlag(false);
                    }
                    // Every successful response ends at the main screen, whatever the flag.
                    goToMain();
                }

                @Override
                public void error(@Nullable Object response) throws JSONException {
                    setNonAdminAndGoToMain("T_USER_TYPE_REQ ERROR[" + response + "]");
                }
            });
        } catch (IOException e) {
            // Exceptions thrown while building or sending the request are also treated as
            // non-admin, and the user still reaches main.
            setNonAdminAndGoToMain("IOException");
        } catch (JSONException e) {
            setNonAdminAndGoToMain("JSONException");
        } catch (NullPointerException e) {
            setNonAdminAndGoToMain("NullPointerException");
        } catch (Exception e) {
            setNonAdminAndGoToMain("Exception");
        }
    }

    private void openEdgeGuide() {
        final Intent intent = new Intent(SplashActivity.this, TEdgeGuideActivity.class);
        // Request code 4000 matches the check in onActivityResult. The splash stays underneath
        // until the guide returns RESULT_OK.
        startActivityForResult(intent, 4000);
        overridePendingTransition(0, 0);
    }
}
