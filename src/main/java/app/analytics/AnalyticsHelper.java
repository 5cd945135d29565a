/*
 * Holds a shared Firebase Analytics instance and the app's version name in static fields, and logs
 * select-content and version events through them. init must run first, because both logging
 * methods dereference the analytics field and logVersion sends whatever appVersion holds.
 */
package app.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.config.Logger;

public class AnalyticsHelper {
    public static FirebaseAnalytics analytics;
    public static Context appContext;
    public static String appVersion;

    public static void logContentSelect(String contentType, String id) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public static void logVersion() {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, appVersion);
        analytics.logEvent("WEHAGO_VER", bundle);
    }

    /**
     * Reads versionName for this app's own package from the package manager. A null versionName
     * makes trim throw NullPointerException, and on either failure path the fixed fallback text is
     * stored instead.
     */
    public static void init(Context context) {
        appContext = context;
        analytics = FirebaseAnalytics.getInstance(context);
        try {
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            appVersion = packageInfo.versionName.trim();
        } catch (NullPointerException e) {
            Logger.info("NullPointerException");
            appVersion = "GET_VERSION_FAIL";
        } catch (Exception e) {
            Logger.info("Exception");
            appVersion = "GET_VERSION_FAIL";
        }
    }

}
