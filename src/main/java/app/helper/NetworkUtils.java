/*
 * Network helpers for the device's IP address, screen size, connectivity checks and a shared
 * handler for failed server responses. handleErrorResponse either forces a fresh login or shows a
 * generic network error dialog, and showNetworkError can close the calling activity when the user
 * dismisses that dialog. The login path resets AppPrefs and CompanyStateStore before opening
 * LoginActivity, so the login screen starts without saved auto-login.
 */
package app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.WindowManager;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.login.kotlin.ui.login.LoginActivity;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.Logger;
import debug.DebugLog;
import app.prefs.AppPrefs;
import app.prefs.CompanyStateStore;
import ui.popup.DialogUtils;

public class NetworkUtils {

    /**
     * Returns the first non-loopback address of the first interface that has one, in the order the
     * platform reports, and it may be IPv4 or IPv6. An empty host string becomes "0", and finding
     * no such address or hitting any exception yields null.
     */
    public static String getIpAddress() {
        String ip = null;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        ip = inetAddress.getHostAddress();
                        if (TextUtils.isEmpty(ip)) {
                            ip = "0";
                        }
                        return ip;
                    }
                }
            }
        } catch (IOException e) {
            Logger.info("IOException");
        } catch (NullPointerException npe) {
            Logger.info("NullPointerException");
        } catch (Exception e) {
            Logger.info("Exception");
        }
        return null;
    }

    /**
     * Reads the size of the default display from the window service.
     */
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getHeight();
    }

    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getWidth();
    }

    /**
     * Shorthand that lets the error dialog close the current activity.
     */
    public static void handleError(Context context, Object response) {
        handleErrorResponse(context, response, true);
    }

    /**
     * Checks run in this order: a null context does nothing, and no connection or a null response
     * shows the network dialog. Only a body like {"errors":{"code":"E002"}} clears saved
     * auto-login and the session and opens the login screen. Every other body, including
     * unparsable text or another code such as E001, shows the same dialog.
     */
    public static void handleErrorResponse(Context context, Object response, boolean canFinish) {
        if (null == context) {
            return;
        }
        if (!isNetworkAvailable(context)) {
            showNetworkError(context, canFinish);
            return;
        }
        if (null == response) {
            showNetworkError(context, canFinish);
            return;
        }
        try {
            JSONObject errorObj = new JSONObject(response.toString());
            if (errorObj.has("errors")) {
                if (errorObj.getJSONObject("errors").has("code")) {
                    if (errorObj.getJSONObject("errors").getString("code").equals("E002")) {
                        AppPrefs.setAutoToken(context, "false");
                        AppPrefs.setAutoLogin(context, "");
                        CompanyStateStore.clearSession();
                        goToLogin(context);
                    } else {
                        showNetworkError(context, canFinish);
                    }
                } else {
                    showNetworkError(context, canFinish);
                }
            } else {
                showNetworkError(context, canFinish);
            }
        } catch (JSONException e) {
            Logger.info("JSONException");
            showNetworkError(context, canFinish);
        }
    }

    /**
     * Counts a network that is still connecting as available; no active network gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mInfo = connectivity.getActiveNetworkInfo();
        boolean isConnect = false;
        if (null != mInfo) {
            isConnect = mInfo.isConnectedOrConnecting();
        }
        DebugLog.log("$$$$", "not connected:" + isConnect);
        return isConnect;
    }

    /**
     * When canFinish is true, tapping OK finishes the context as an Activity. A non-Activity
     * context makes that cast fail, and the failure is caught and logged.
     */
    public static void showNetworkError(final Context context, final boolean canFinish) {
        String title = context.getString(R.string.notification);
        String message = context.getString(R.string.network_error_message);
        String ok = context.getString(android.R.string.ok);
        DialogUtils.showAlert(context, title, message + "", ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (canFinish) {
                    try {
                        ((Activity) context).finish();
                    } catch (NullPointerException npe) {
                        Logger.info("NullPointerException");
                    } catch (Exception e) {
                        Logger.info("Exception");
                    }
                }
            }
        });
    }

    /**
     * CLEAR_TOP reuses a LoginActivity already in the back stack and removes the activities above
     * it, and the current activity is also finished.
     */
    private static void goToLogin(Context context) {
        try {
            CompanyStateStore.clearSession();
            Intent i = new Intent(context, LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
            ((Activity) context).finish();
        } catch (NullPointerException npe) {
            Logger.info("NullPointerException");
        } catch (Exception e) {
            Logger.info("Exception");
        }
    }
}
