/*
 * Central static settings read across the app: feature switches, the package ids and URI schemes
 * of companion apps, server endpoints and paths, and on-device download folders. AppLauncher reads
 * the package names and schemes to decide which app to start and how to hand it credentials.
 * Fields declared final are fixed constants. The URLs, hosts, paths and flags are plain statics,
 * so any code can reassign them at runtime and every later reader sees the new value. The storage
 * folders are computed once, when the class is first loaded.
 */
package app.config;

import android.os.Environment;

public class AppConfig {

    public static boolean isWehagoV = false;
    public static boolean featureFlagB = true;
    public static boolean featureFlagC = false;
    public static boolean featureFlagD = true;
    // Firebase remote-config developer mode (off), the ADB/USB-debugging kill switch and the special-tenant
    // rules of company 12622 (on).
    public static boolean isDeveloperMode = false;
    public static boolean debugDetectionEnabled = true;
    public static boolean tenantCheckEnabled = true;

    /**
     * Launch targets that AppLauncher looks up through PackageManager; an id that does not exactly
     * match an installed app sends launching to the install dialog instead.
     */
    public static final String packageNamePortal = "com.duzon.android.lulubizpotal";
    public static final String packageNameFax = "cloudfax.co.kr.wehagofax";
    public static final String packageNameMeet = "com.wehago.meet";
    public static final String packageNameApproval = "com.jalvenix.android.eapprovals";
    public static final String packageNameAttendance = "com.jalvenix.android.attendance";
    /**
     * Custom URI schemes with no separator of their own; AppLauncher appends :// and a query
     * string to each.
     */
    public static final String schemeMeet = "com.wehago.meet";
    public static final String schemeApproval = "wehago.eapprovals";
    public static final String schemeAttendance = "wehago.attendance";

    public static String webMobileUrl = "https://www.portal.example/#/m";
    public static String apiUrl = "https://api.portal.example";
    public static String mqttHost = "mqtt.portal.example";
    public static int mqttPort = 1885;
    public static String webUrl = "https://www.portal.example";
    public static String imageUploadUrl = "https://api0.portal.example/DCloudStorageServer/PortalIMG";
    public static String contactImageUrl = "https://www.portal.example/uploads/contacts/";
    public static String loginPath = "/WeDriveStorage/services/login";
    public static String commonPath = "/ObjectStorageCommon/services/common";
    public static String helpUrl = "https://help.portal.example/hc/ko";
    public static String storageApiUrl = "https://api0.portal.example";
    public static String versionKey = "wedrive_android_server_version";
    /**
     * Prefix only: the package id is appended directly after the equals sign.
     */
    public static String storeUrl = "https://play.google.com/store/apps/details?id=";

    public static String openDocPath = "/WeDriveStorage/openDoc.cmd";
    public static String packageNameDrive = "com.jalvenix.wehago.wedrive";

    /**
     * Resolved at class load from the device's primary external storage. Both folders below end
     * with a slash, so a file name can be appended directly.
     */
    public static final String storageDir = Environment.getExternalStorageDirectory().toString();
    public static final String orgChartDir = storageDir + "/duzon/download/orgChartData/";
    public static final String imageDir = storageDir + "/duzon/download/imgData/";
}
