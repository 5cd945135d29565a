/*
 * Legal information screen: the title-bar back button closes it, two rows open policy pages
 * through ACTION_VIEW intents, and a third row opens LicenseActivity. An optional NOTICE_SELECTED
 * extra is read only to be logged.
 */
package com.jalvenix.android.wedrive.main.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.base.activity.DZBaseActivity;
import com.jalvenix.android.wedrive.common.component.view.DzCommonTitleBar;
import com.jalvenix.android.wedrive.main.setting.LicenseActivity;

import app.config.Logger;
import debug.DebugLog;

public class LawInfoActivity extends DZBaseActivity {
    /**
     * 0xffffffff is -1 as an int; it stays -1 when no extras were passed and becomes 0 when extras
     * exist without the key.
     */
    private int noticeSelected = 0xffffffff;


    private void onBackClick(View view) {
        finish();
    }
    private void onPolicyClick(View view) {
        // If startActivity throws, for example when no app can handle the URL, the exception is
        // logged and the screen stays open.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.service.example/#/common/policy")));
        } catch (NullPointerException e) {
            Logger.info("NullPointerException");
        } catch (Exception e) {
            Logger.info("Exception");
        }
    }
    private void onPrivacyClick(View view) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.service.example/#/common/policy?code=002")));
        } catch (NullPointerException e) {
            Logger.info("NullPointerException");
        } catch (Exception e) {
            Logger.info("Exception");
        }
    }
    private void onOpenSourceClick(View view) {
        startActivity(new Intent(this, LicenseActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_info);

        Bundle args = getIntent().getExtras();
        if(args != null) {
            // Falls back to 0 when the bundle lacks the key.
            noticeSelected = args.getInt("NOTICE_SELECTED", 0);
        }
        DebugLog.log("mNoticeNo[" + noticeSelected + "]");

        ((DzCommonTitleBar) findViewById(R.id.dz_common_titlebar)).findViewById(R.id.btn_left).setOnClickListener(view -> onBackClick(view));
        findViewById(R.id.ll_policy_info).setOnClickListener(view -> onPolicyClick(view));
        findViewById(R.id.ll_policy_privacy_info).setOnClickListener(view -> onPrivacyClick(view));
        findViewById(R.id.ll_policy_open_source_info).setOnClickListener(view -> onOpenSourceClick(view));
    }
}
