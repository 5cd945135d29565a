/*
 * Shows a guide screen whose button either launches an installed external app with the current
 * session from CompanyStateStore, or shows a dialog offering its store page. Both paths finish
 * with RESULT_OK and return the launching intent, without touching stored login preferences.
 */
package com.jalvenix.android.wedrive.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.base.activity.DZBaseActivity;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;

import app.ui2.InputDialog;
import app.helper.DebouncedClickListener;
import app.prefs.CompanyStateStore;

public class TGuideActivity extends DZBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the status-bar color before the layout is inflated.
        getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.t_guide_537ade));
        setContentView(R.layout.activity_t_guide);

        DzTextView btnExecuteWehago = findViewById(R.id.tv_t_guide_btn_execute_wehago);
        btnExecuteWehago.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (isPackageInstalled("com.duzon.android.lulubizpotal")) {
                    Intent launch = getPackageManager().getLaunchIntentForPackage("com.duzon.android.lulubizpotal");
                    // With no launch intent, nothing is started, but the screen still finishes
                    // with RESULT_OK.
                    if (launch != null) {
                        // The auth tokens, hash key and company code are passed as extras, and the
                        // launch uses startActivity with no request code.
                        launch.putExtra("AUTH_R_TOKEN", CompanyStateStore.getAuthRToken());
                        launch.putExtra("AUTH_A_TOKEN", CompanyStateStore.getAuthAToken());
                        launch.putExtra("HASH_KEY", CompanyStateStore.getHashKey());
                        launch.putExtra("COMPANY_NO", CompanyStateStore.getCurrentCompanyCode());
                        startActivity(launch);
                    }
                    Intent intent = getIntent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    // The first callback only dismisses the dialog. The second opens the store
                    // page and closes this screen.
                    popupDialog = new InputDialog(TGuideActivity.this, getString(R.string.message_popup_information),
                            getString(R.string.install_application, "WEHAGO"),
                            "", 0, view1 -> dismissDialog(), view1 -> openMarketAndFinish(), false, false, "");
                    popupDialog.show();
                }
            }

            private void dismissDialog() {
                popupDialog.dismiss();
            }

            private void openMarketAndFinish() {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.duzon.android.lulubizpotal"));
                // The store is opened with request code 3000, but finish() follows at once, so
                // this screen closes right after the store opens.
                startActivityForResult(marketIntent, 3000);
                popupDialog.dismiss();
                Intent intent = getIntent();
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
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
