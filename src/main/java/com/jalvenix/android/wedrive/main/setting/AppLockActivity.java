/*
 * Shows the app-lock on/off switch and, while the lock is on, a row for changing the password. The
 * lock flag stored in AppPrefs drives the switch image and the row's visibility. Turning the lock
 * on goes through KeyPadActivity in setup mode and only takes effect when that screen returns
 * RESULT_OK for request 2000. Turning it off happens at once. The password-change row reopens the
 * same setup flow under request 2001.
 */
package com.jalvenix.android.wedrive.main.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.base.activity.DZBaseActivity;
import com.jalvenix.android.wedrive.common.component.view.DzCommonTitleBar;

import app.prefs.AppPrefs;

public class AppLockActivity extends DZBaseActivity {

    private ImageView settingButton;
    private LinearLayout passwordChangeLayout;

    /**
     * Keeps the switch image and the password-change row in step with one lock state. Callers also
     * write the same value to AppPrefs, so the view and the stored flag agree.
     */
    private void updateSwitchView(boolean enabled)
    {
        if(enabled)
        {
            settingButton.setImageResource(R.drawable.switch_on);
            passwordChangeLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            settingButton.setImageResource(R.drawable.switch_off);
            passwordChangeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 2000: app lock setting request
        if (requestCode == 2000 && resultCode == RESULT_OK) {
            // The switch turns on only after the keypad has confirmed matching entries, so a
            // cancelled setup leaves it off. Request 2001 has no branch here; KeyPadActivity saves
            // the confirmed password itself before it returns.
            updateSwitchView(true);
            AppPrefs.setAppLockMode(this, true);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock);

        DzCommonTitleBar dzCommonTitleBar = findViewById(R.id.app_lock_title_bar);
        dzCommonTitleBar.setTitle(getString(R.string.app_lock_title));

        dzCommonTitleBar.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        settingButton = findViewById(R.id.app_lock_setting_button);
        passwordChangeLayout = findViewById(R.id.app_lock_password_change_layout);

        // 스위치 뷰 업데이트
        updateSwitchView(AppPrefs.isAppLockMode(this));

        // 앱 잠금 설정 관련 버튼 클릭 이벤트 리스너 셋팅
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the lock off asks for no password: the view is switched off and the
                // stored flag cleared straight away.
                if(AppPrefs.isAppLockMode(AppLockActivity.this) == true)
                {
                    Context context = AppLockActivity.this;
                    Toast.makeText(context, context.getString(R.string.app_lock_unlock_message), Toast.LENGTH_SHORT).show();
                    updateSwitchView(false);
                    AppPrefs.setAppLockMode(AppLockActivity.this, false);
                }
                else
                {
                    // Mode 3000 starts the keypad's enter-then-re-enter setup flow, and the
                    // outcome comes back through onActivityResult with request code 2000.
                    Intent intent = new Intent(AppLockActivity.this, KeyPadActivity.class);
                    intent.putExtra("KEY_PAD_MODE", 3000);
                    startActivityForResult(intent, 2000);
                }
            }
        });

        // 패스워드 변경 이벤트 리스너 셋팅
        passwordChangeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppLockActivity.this, KeyPadActivity.class);
                intent.putExtra("KEY_PAD_MODE", 3000);
                startActivityForResult(intent, 2001);
            }
        });
    }
}
