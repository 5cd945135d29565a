/*
 * Settings screen. onCreate inflates the layout, reads the app's version name and wires the
 * title-bar back button, then setupViews binds each row to its handler. Auto-login is kept in
 * AppPrefs as a "true"/"false" string, and the switch image follows that value. Logout does not
 * sign out here: after confirmation it returns RESULT_OK with a LOGOUT extra and lets the caller
 * act on it. The other rows each open a sub-screen.
 */
package com.jalvenix.android.wedrive.main.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.base.activity.DZBaseActivity;
import com.jalvenix.android.wedrive.common.component.view.DzCommonTitleBar;
import com.jalvenix.android.wedrive.main.setting.AppLockActivity;
import com.jalvenix.android.wedrive.main.setting.PasswordChangeActivity;
import com.jalvenix.android.wedrive.profile.ui.check.ProfileCheckPasswordActivity;
import com.jalvenix.android.wedrive.profile.ui.me.detail.activity.ProfileActivity;

import java.util.ArrayList;

import app.config.Logger;
import app.helper.ActivityHelper;
import app.prefs.AppPrefs;
import app.prefs.CompanyStateStore;
import ui.popup.SelectionPopup;

public class SettingActivity extends DZBaseActivity {
    DzCommonTitleBar titleBar;
    /**
     * Set in onCreate before setupViews, which shows it on the version row.
     */
    String versionName;

    private void setupViews() {
        // Binds each row's click to its handler; the auto-login switch image is chosen from the
        // saved value before its listener is attached.
        findViewById(R.id.ll_personal_info).setOnClickListener(view -> onPersonalInfoClick(view));

        // 자동로그인 설정
        if(AppPrefs.getAutoLogin(this).equals("true")) {
            ((ImageView) findViewById(R.id.iv_auto_login_button)).setImageResource(R.drawable.switch_on);
        } else {
            ((ImageView) findViewById(R.id.iv_auto_login_button)).setImageResource(R.drawable.switch_off);
        }
        ((ImageView) findViewById(R.id.iv_auto_login_button)).setOnClickListener(view -> onAutoLoginClick(view));

        findViewById(R.id.ll_password_change).setOnClickListener(view -> onPasswordChangeClick(view));

        findViewById(R.id.ll_password_setting).setOnClickListener(view -> onAppLockClick(view));

        ((TextView) findViewById(R.id.tv_version_info)).setText(versionName);
        findViewById(R.id.ll_policy_info).setOnClickListener(view -> onPolicyInfoClick(view));
        findViewById(R.id.ll_award).setOnClickListener(view -> onAwardClick(view));
        findViewById(R.id.ll_logout).setOnClickListener(view -> onLogoutClick(view));
    }

    // 개인정보보호 클릭
    private void onPersonalInfoClick(View view) {
        // When CompanyStateStore.isSpecialTenant() is true, the password check screen opens
        // instead of the profile screen.
        startActivity(!CompanyStateStore.isSpecialTenant() ? new Intent(this, ProfileActivity.class) : new Intent(this, ProfileCheckPasswordActivity.class));
    }

    // 자동로그인 버튼 클릭
    private void onAutoLoginClick(View view) {
        // Any stored value other than "true" counts as off, so the click turns auto-login on; view
        // is the switch ImageView, and findViewById on a view returns the view itself when its id
        // matches.
        if(AppPrefs.getAutoLogin(this).equals("true")) {
            AppPrefs.setAutoLogin(this, "false");
            ((ImageView) view.findViewById(R.id.iv_auto_login_button)).setImageResource(R.drawable.switch_off);
            Toast.makeText(this, getString(R.string.setting_auto_login_off), Toast.LENGTH_SHORT).show();
        } else {
            AppPrefs.setAutoLogin(this, "true");
            ((ImageView) view.findViewById(R.id.iv_auto_login_button)).setImageResource(R.drawable.switch_on);
            Toast.makeText(this, getString(R.string.setting_auto_login_on), Toast.LENGTH_SHORT).show();
        }
    }

    // 비밀번호 변경 클릭
    private void onPasswordChangeClick(View view) {
        startActivity(new Intent(this, PasswordChangeActivity.class));
    }

    // 비밀번호 설정 클릭
    private void onAppLockClick(View view) {
        startActivity(new Intent(this, AppLockActivity.class));
    }

    // 약관 클릭
    private void onPolicyInfoClick(View view) {
        startActivity(new Intent(this, LawInfoActivity.class));
    }

    // 상장보기 클릭
    private void onAwardClick(View view) {
        startActivity(new Intent(this, AwardActivity.class));
    }

    // 로그아웃 클릭
    private void onLogoutClick(View view) {

        // Confirming finishes with a LOGOUT result; the other button does nothing but close the
        // popup.
        SelectionPopup popup = new SelectionPopup(100, this);
        popup.setMessage(getString(R.string.setting_menu_logout_message));
        popup.addButton(getString(R.string.no));
        popup.addConfirmButton(getString(R.string.yes));
        popup.setActionListener(new SelectionPopup.ActionListener() {
            @Override
            public String confirmSelection(int intentFlags, ArrayList<SelectionPopup.PopupItem> items, EditText input) {
                // The launching intent is reused as the result data, with LOGOUT set to true.
                Intent resultIntent = getIntent();
                resultIntent.putExtra("LOGOUT", true);
                setResult(RESULT_OK, resultIntent);
                finish();
                return null;
            }

            @Override
            public void cancelSelection(int intentFlags) {
            }
        });
        popup.showCentered();
    }

    // TitleBar 뒤로가기 클릭
    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only NameNotFoundException from getPackageInfo is caught; if it is thrown,
        // ActivityHelper.init, the title bar and setupViews are all skipped.
        try {
            setContentView(R.layout.view_main_setting);
            // Read before setupViews so the version row has a value; surrounding whitespace is
            // trimmed.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName.trim();
            ActivityHelper.init(this);

            titleBar = findViewById(R.id.dz_common_title_bar);
            titleBar.findViewById(R.id.btn_left).setOnClickListener(view -> onBackClick(view));

            setupViews();
        } catch (PackageManager.NameNotFoundException e) {
            Logger.info("PackageManager.NameNotFoundException");
        }
    }
}
