/*
 * Shows a guide screen whose button hands the current company session to an external app when that
 * app is installed. Otherwise it offers a dialog that opens the app's store page. Both the launch
 * path and the store path then wipe the stored login and app-lock preferences and finish with
 * RESULT_OK, handing back the launching intent. Pressing back also finishes with RESULT_OK but
 * leaves the stored preferences untouched.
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
import app.prefs.AppPrefs;
import app.prefs.CompanyStateStore;

public class TEdgeGuideActivity extends DZBaseActivity {

    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the status-bar color for this screen before its layout is inflated.
        getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.t_edge_guide_5e53d6));
        setContentView(R.layout.activity_t_edge_guide);

        DzTextView btnHelp = findViewById(R.id.tv_t_edge_guide_btn_help);
        btnHelp.setOnClickListener((View v) -> {
            onHelpClicked(v);
        });

        DzTextView btnExecuteWehago = findViewById(R.id.tv_t_edge_guide_btn_execute_wehago);
        btnExecuteWehago.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // isPackageInstalled is inherited from the base activity and decides between
                // launching the app and offering the store.
                if (isPackageInstalled("com.duzon.android.lulubizpotal")) {
                    Intent launch = getPackageManager().getLaunchIntentForPackage("com.duzon.android.lulubizpotal");
                    // If the package has no launch intent, nothing is started, but the stored
                    // login data is still cleared and the screen closes.
                    if (launch != null) {
                        // The tokens, hash key and company code are read from CompanyStateStore
                        // and passed to the other app as extras.
                        launch.putExtra("AUTH_R_TOKEN", CompanyStateStore.getAuthRToken());
                        launch.putExtra("AUTH_A_TOKEN", CompanyStateStore.getAuthAToken());
                        launch.putExtra("HASH_KEY", CompanyStateStore.getHashKey());
                        launch.putExtra("COMPANY_NO", CompanyStateStore.getCurrentCompanyCode());
                        startActivityForResult(launch, 2102);
                    }
                    clearLoginData();
                    closeWithResult();
                } else {
                    // The dialog gets two callbacks: the first only dismisses it, and the second
                    // opens the store and closes this screen.
                    popupDialog = new InputDialog(TEdgeGuideActivity.this, getString(R.string.message_popup_information),
                            getString(R.string.install_application, "WEHAGO"),
                            "", 0, view1 -> dismissDialog(view1), view1 -> openMarketAndClose(view1), false, false, "");
                    popupDialog.show();

                }
            }

            private void dismissDialog(View v) {
                popupDialog.dismiss();
            }

            // Starts the store page, then clears stored login data and finishes, in the same order
            // as the launch path.
            private void openMarketAndClose(View v) {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.duzon.android.lulubizpotal"));
                startActivityForResult(marketIntent, 3000);
                popupDialog.dismiss();
                clearLoginData();
                closeWithResult();
            }
        });
    }

    private static void onHelpClicked(View v) {

    }

    /**
     * Has the same effect as onBackPressed, returning RESULT_OK with the original intent.
     */
    private void closeWithResult() {
        Intent intent = getIntent();
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Blanks both auth tokens and the auto-login value, turns off app lock and its mode, and sets
     * the lock password to null.
     */
    private void clearLoginData() {
        AppPrefs.setAuthAToken(this, "");
        AppPrefs.setAuthRToken(this, "");
        AppPrefs.setAutoLogin(this, "");
        AppPrefs.setAppLock(this, false);
        AppPrefs.setAppLockMode(this, false);
        AppPrefs.setAppLockPassword(this, null);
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
