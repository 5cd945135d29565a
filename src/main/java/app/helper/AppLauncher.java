/*
 * Starts companion apps and hands them the current session credentials, offers a store install
 * when an app is absent, and restarts this app at its splash screen. launchApp maps a pair of
 * string resource ids to a package from AppConfig and uses PackageManager's launch intent to test
 * whether that package is installed. It then sends tokens and company data from CompanyStateStore
 * in one of three ways: as intent extras for the portal, as a custom-scheme URI query for three
 * other apps, or after a device-registration request for the fax app. showInstallDialog is the
 * fallback path. restartToSplash and the fax path both cast the context to Activity.
 */
package app.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.intro.SplashActivity;

import app.callback4.ApiCallback;

import org.json.JSONObject;

import app.config.AppConfig;
import app.config.Logger;
import app.survey.SoftwareInfoReporter;
import app.prefs.AppPrefs;
import app.prefs.CompanyStateStore;

public class AppLauncher {

    /**
     * Closes the dialog before opening the store listing, whose URL is built by appending the
     * package id to the store's details address.
     */
    private static void openStore(String packageName, Context context, DialogInterface dialog, int which) {
        dialog.dismiss();
        String deviceUrl = "https://play.google.com/store/apps/details?id=" + packageName;
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(deviceUrl)));
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * legacy_appName is a string resource id whose text is substituted into the install_guide
     * format. The dialog is not cancelable, so the user must pick install or cancel, and cancel
     * only dismisses it.
     */
    public static void showInstallDialog(Context context, int legacy_appName, String packageName) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(context.getString(R.string.message_popup_information));
        alert.setMessage(String.format(context.getString(R.string.install_guide), context.getString(legacy_appName)));
        alert.setPositiveButton(context.getString(R.string.install), (dialog, which) ->
                openStore(packageName, context, dialog, which));
        alert.setNegativeButton(context.getString(R.string.revoke_button), (dialog, which) -> {
            dismissDialog(dialog, which);
        });
        alert.setCancelable(false);
        alert.show();
    }

    /**
     * legacy_relationApp must be one of the relation_app string resource ids, plain or _v, and
     * each pair maps to the same package. Any other id leaves packageName empty, and that empty
     * name still goes on to the installed-app lookup.
     */
    public static void launchApp(Context context, int legacy_relationApp, int legacy_appName) {
        String packageName = "";
        if (legacy_relationApp == R.string.relation_app_wehago || legacy_relationApp == R.string.relation_app_wehago_v) {
            packageName = AppConfig.packageNamePortal;
        } else if (legacy_relationApp == R.string.relation_app_fax || legacy_relationApp == R.string.relation_app_fax_v) {
            packageName = AppConfig.packageNameFax;
        } else if (legacy_relationApp == R.string.relation_app_meet || legacy_relationApp == R.string.relation_app_meet_v) {
            packageName = AppConfig.packageNameMeet;
        } else if (legacy_relationApp == R.string.relation_app_approval || legacy_relationApp == R.string.relation_app_approval_v) {
            packageName = AppConfig.packageNameApproval;
        } else if (legacy_relationApp == R.string.relation_app_attendance || legacy_relationApp == R.string.relation_app_attendance_v) {
            packageName = AppConfig.packageNameAttendance;
        }
        Logger.info("packageName[" + packageName + "]");
        PackageManager manager = context.getPackageManager();
        // A null launch intent means the package is not installed and leads to the install dialog.
        // For meet, approval and attendance this intent only serves as that check, and a new VIEW
        // intent is started instead.
        Intent launchIntent = manager.getLaunchIntentForPackage(packageName);
        if (null != launchIntent) {
            // The tokens are attached first, so both targets started through launchIntent, the
            // portal and fax, receive them.
            launchIntent.putExtra("AUTH_R_TOKEN", CompanyStateStore.getAuthRToken());
            launchIntent.putExtra("AUTH_A_TOKEN", CompanyStateStore.getAuthAToken());
            launchIntent.putExtra("HASH_KEY", CompanyStateStore.getHashKey());

            if (packageName.equals(AppConfig.packageNamePortal)) {
                launchIntent.putExtra("COMPANY_NO", CompanyStateStore.getCurrentCompanyCode());
                launchIntent.putExtra("PORTAL_ID", CompanyStateStore.getCachedUserId());
                launchIntent.putExtra("WE_DRIVE", true);
                // Clears the target's existing task so the portal starts fresh with these
                // credentials.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(launchIntent);

            } else if (packageName.equals(AppConfig.packageNameMeet)) {
                // Credentials travel as query parameters of a scheme URI, and setPackage restricts
                // resolution to that one app.
                Intent meetIntent = new Intent(Intent.ACTION_VIEW);
                meetIntent.setPackage(AppConfig.packageNameMeet);
                meetIntent.setData(Uri.parse(AppConfig.schemeMeet + "://" + "?mPORTAL_ID=" + CompanyStateStore.getCachedUserId()
                        + "&mHASH_KEY=" + CompanyStateStore.getHashKey() + "&mAuth_r_token=" + CompanyStateStore.getAuthRToken()
                        + "&mAuth_a_token=" + CompanyStateStore.getAuthAToken() + "&cno=" + CompanyStateStore.getCurrentCompanyCode()));
                context.startActivity(meetIntent);

            } else if (packageName.equals(AppConfig.packageNameApproval)) {
                // Same URI layout as the meet case, using the approval scheme.
                Intent approvalIntent = new Intent(Intent.ACTION_VIEW);
                approvalIntent.setPackage(AppConfig.packageNameApproval);
                approvalIntent.setData(Uri.parse(AppConfig.schemeApproval + "://" + "?mPORTAL_ID=" + CompanyStateStore.getCachedUserId()
                        + "&mHASH_KEY=" + CompanyStateStore.getHashKey() + "&mAuth_r_token=" + CompanyStateStore.getAuthRToken()
                        + "&mAuth_a_token=" + CompanyStateStore.getAuthAToken() + "&cno=" + CompanyStateStore.getCurrentCompanyCode()));
                context.startActivity(approvalIntent);

            } else if (packageName.equals(AppConfig.packageNameAttendance)) {
                // Same URI layout again, using the attendance scheme.
                Intent attendanceIntent = new Intent(Intent.ACTION_VIEW);
                attendanceIntent.setPackage(AppConfig.packageNameAttendance);
                attendanceIntent.setData(Uri.parse(AppConfig.schemeAttendance + "://" + "?mPORTAL_ID=" + CompanyStateStore.getCachedUserId()
                        + "&mHASH_KEY=" + CompanyStateStore.getHashKey() + "&mAuth_r_token=" + CompanyStateStore.getAuthRToken()
                        + "&mAuth_a_token=" + CompanyStateStore.getAuthAToken() + "&cno=" + CompanyStateStore.getCurrentCompanyCode()));
                context.startActivity(attendanceIntent);

            } else if (packageName.equals(AppConfig.packageNameFax)) {
                // The fax app needs a device token first. The device uuid is posted to the server,
                // and the app is started only from the success callback, so a failed request or a
                // null response ends with a log line and nothing launched.
                try {
                    String deviceId = AppPrefs.getUuid(context);
                    // A context that is not an Activity throws ClassCastException here, and the
                    // outer catch only logs it.
                    SoftwareInfoReporter reporter = new SoftwareInfoReporter((Activity) context);
                    reporter.putDeviceValue(deviceId);
                    reporter.send("POST", "/auth/fromsoftware/settingUserDeviceInfo", reporter.getValues(), new ApiCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            try {
                                Logger.info("REQ_DEVICE_TOKEN SUCCESS");
                                if (null == response) {
                                    return;
                                }
                                // Expects resultData.thirdparty_a_token in the JSON body. A
                                // missing key throws JSONException, which is caught below, and the
                                // app is not started.
                                JSONObject jsonObject = new JSONObject(response.toString());
                                Logger.info("resultCode[" + jsonObject.getInt("resultCode") + "]");
                                JSONObject resultData = jsonObject.getJSONObject("resultData");
                                String deviceToken = resultData.getString("thirdparty_a_token");
                                launchIntent.putExtra("DEVICE_TOKEN", deviceToken);
                                launchIntent.putExtra("PORTAL_ID", CompanyStateStore.getCachedUserId());
                                // RANDOM_KEY carries the user number from CompanyStateStore.
                                launchIntent.putExtra("RANDOM_KEY", CompanyStateStore.getUserNo());
                                launchIntent.putExtra("LAST_ACCESS_COMPANY_NO", CompanyStateStore.getCurrentCompanyCode());
                                context.startActivity(launchIntent);
                            } catch (NullPointerException npe) {
                                Logger.info("NullPointerException");
                            } catch (Exception e) {
                                Logger.info("Exception");
                            }
                        }

                        @Override
                        public void error(Object response) {
                            Logger.info("REQ_DEVICE_TOKEN ERROR[" + response + "]");
                        }
                    });
                } catch (NullPointerException npe) {
                    Logger.info("NullPointerException");
                } catch (Exception e) {
                    Logger.info("Exception");
                }
            }

        } else {
            // App가 설치되어 있지 않은 경우
            showInstallDialog(context, legacy_appName, packageName);
        }
    }

    /**
     * Clears the session and logs out before restarting. SplashActivity then opens in a new,
     * cleared task that returns to the home screen when it finishes, and the current activity is
     * closed, so context must be an Activity for the final cast.
     */
    public static void restartToSplash(Context context) {
        CompanyStateStore.clearSession();
        CompanyStateStore.logout();
        Intent i = new Intent(context, SplashActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        context.startActivity(i);
        ((Activity) context).finish();
    }

}
