/*
 * Static accessors over SharedPrefs for app settings: the app-lock flags, its password and
 * timestamp, auth tokens, user and company numbers, and session and key strings. Each setter and
 * getter pair shares a literal key, so both sides must spell a key identically. The lock password
 * alone is transformed: it is encrypted by PasswordEncryptor and stored as Base64 text, and
 * getAppLockPassword undoes both steps. isAppLockExpired compares the stored lock time with the
 * current second and, once that time is passed, sets the lock flag as a side effect.
 */
package app.prefs;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import app.config.Logger;
import app.crypto.PasswordEncryptor;
import prefs.SharedPrefs;

/**
 * AppPrefs
 */

public class AppPrefs extends SharedPrefs {
    //////////////////////////////////////////////////////////////////////////////////////////////
    // Static Values
    //////////////////////////////////////////////////////////////////////////////////////////////

    public static int defaultValue = ~0x1;


    //////////////////////////////////////////////////////////////////////////////////////////////
    // Methods
    //////////////////////////////////////////////////////////////////////////////////////////////

    public static void setAppLock(Context context, boolean value) {
        // APP_LOCK is the key isAppLock reads, and isAppLockExpired also writes true to it.
        SharedPrefs.putBoolean(context, "APP_LOCK", value);
    }

    public static void setAppLockMode(Context context, boolean value) {
        SharedPrefs.putBoolean(context, "APP_LOCK_MODE", value);
    }

    public static void setAppLockPassword(Context context, String value) {
        // A null password returns early, so any stored password stays untouched and getBytes is
        // never reached on null.
        if (value == null) {
            return;
        }

        try {
            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            // The password's UTF-8 bytes are encrypted into an in-memory stream, and the result is
            // turned into Base64 text because the value is stored as a string.
            PasswordEncryptor.encrypt(context, value.getBytes("utf-8"), dataStream);
            // This runs only if encryption returns normally, so after any caught exception the
            // previously stored password remains.
            SharedPrefs.putString(context, "APP_LOCK_PASSWORD",
                    Base64.encodeToString(dataStream.toByteArray(), Base64.DEFAULT));
        }
        catch (IOException e) {
            // Failures are only logged, by exception kind, and the caller gets no sign that
            // nothing was saved.
            Logger.info("IOException");
        }
        catch (NullPointerException e) {
            Logger.info("NullPointerException");
        }
        catch (Exception e) {
            Logger.info("Exception");
        }
    }

    public static void setAppLockTime(Context context) {
        // Stores whole seconds rather than milliseconds, the unit isAppLockExpired compares
        // against; for example, 1700000000123 ms is stored as 1700000000.
        SharedPrefs.putLong(context, "APP_LOCK_TIME", System.currentTimeMillis() / 1000L);
    }

    /**
     * The token keys are lowercase while most other keys are uppercase; each getter must use
     * exactly the same spelling.
     */
    public static void setAuthAToken(Context context, String value) {
        SharedPrefs.putString(context, "auth_a_token", value);
    }
    public static void setAuthRToken(Context context, String value) {
        SharedPrefs.putString(context, "auth_r_token", value);
    }
    public static void setAutoToken(Context context, String value) {
        SharedPrefs.putString(context, "auto_token", value);
    }
    public static void setAutoLogin(Context context, String value) {
        SharedPrefs.putString(context,"auto_login",value);
    }

    public static void setConfirmPermission(Context context, boolean value) {
        SharedPrefs.putBoolean(context, "CONFIRM_PERMISSION", value);
    }

    public static void setCurrentCompanyNo(Context context, String value) {
        SharedPrefs.putString(context, "CURRENT_COMPANY_NO", value);
    }

    /**
     * The last company the server says the user worked in becomes the current company: it is
     * written under the same key getCurrentCompanyNo reads.
     */
    public static void setLastAccessCompanyNo(Context context, String value) {
        setCurrentCompanyNo(context, value);
    }

    public static void setDeployedService(Context context, String value) {
        SharedPrefs.putString(context, "DEPLOYED_SERVICE", value);
    }

    public static void setDrawerSet(Context context, String value) {
        SharedPrefs.putString(context, "drawerset", value);
    }

    public static void setHashKey(Context context, String value) {
        SharedPrefs.putString(context, "HASH_KEY", value);
    }

    public static void setIsTMaster(Context context, boolean value) {
        SharedPrefs.putBoolean(context, "IS_T_MASTER", value);
    }
    public static void setMainListSortType(Context context, String value) {
        SharedPrefs.putString(context, "MAIN_LIST_SORT_TYPE", value);
    }

    public static void setRefresh(Context context, boolean value) {
        SharedPrefs.putBoolean(context, "REFRESH", value);
    }

    public static void setPortalId(Context context, String value) {
        SharedPrefs.putString(context, "PORTAL_ID", value);
    }

    public static void setProfileUrl(Context context, String value) {
        SharedPrefs.putString(context, "PROFILE_URL", value);
    }

    public static void setRandomKey(Context context, String value) {
        SharedPrefs.putString(context, "RANDOM_KEY", value);
    }

    /**
     * Stores an int under a key the caller chooses, which getInt reads back.
     */
    public static void setInt(Context context, String name, int value) {
        SharedPrefs.putInt(context, name, value);
    }

    public static void setSessionKey(Context context, String value) {
        SharedPrefs.putString(context, "SESSION_KEY", value);
    }

    public static void setUuid(Context context, String value) {
        SharedPrefs.putString(context, "UUID", value);
    }

    public static void setProfileUpdateImage(Context context, boolean value) {
        SharedPrefs.putBoolean(context, "PROFILE_UPDATE_IMAGE", value);
    }

    public static void setUserName(Context context, String value) {
        SharedPrefs.putString(context, "USER_NAME", value);
    }

    public static void setUserNo(Context context, String value) {
        SharedPrefs.putString(context, "USER_NO", value);
    }


    public static boolean isAppLock(Context context) {
        return SharedPrefs.getBoolean(context, "APP_LOCK");
    }

    public static boolean isAppLockMode(Context context) {
        return SharedPrefs.getBoolean(context, "APP_LOCK_MODE");
    }

    public static boolean isAppLockExpired(Context context) {
        long appLockTime = SharedPrefs.getLong(context, "APP_LOCK_TIME");
        long currentTime = System.currentTimeMillis() / 1000L;

        // The comparison is strict: with APP_LOCK_TIME 1000, a current time of 1000 returns false
        // and 1001 returns true. Expiry also writes APP_LOCK as true, so isAppLock reports locked
        // afterwards.
        if (currentTime > appLockTime) {
            setAppLock(context, true);
            return true;
        }

        return false;
    }

    public static boolean isConfirmPermission(Context context)  {
        return SharedPrefs.getBoolean(context, "CONFIRM_PERMISSION");
    }

    public static boolean isProfileUpdateImage(Context context)  {
        return SharedPrefs.getBoolean(context, "PROFILE_UPDATE_IMAGE");
    }

    public static boolean isRefresh(Context context)  {
        return SharedPrefs.getBoolean(context, "REFRESH");
    }


    public static String getAppLockPassword(Context context) {
        try {
            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            // Reverses setAppLockPassword: the stored Base64 text is decoded, decrypted into a
            // stream, and turned back into a String.
            PasswordEncryptor.decrypt(context, Base64.decode(SharedPrefs.getString(context, "APP_LOCK_PASSWORD"), Base64.DEFAULT), dataStream);
            return dataStream.toString();
        } catch (NullPointerException e) {
            Logger.info("NullPointerException");
        } catch (Exception e) {
            Logger.info("Exception");
        }

        // Reached only when a step throws, so callers must treat null as no readable password.
        return null;
    }

    public static String getAuthAToken(Context context) {
        return SharedPrefs.getString(context, "auth_a_token");
    }
    public static String getAuthRToken(Context context) {
        return SharedPrefs.getString(context, "auth_r_token");
    }
    public static String getAutoToken(Context context) {
        return SharedPrefs.getString(context, "auto_token");
    }
    public static String getAutoLogin(Context context) {
        return SharedPrefs.getString(context, "auto_login");
    }

    public static String getCurrentCompanyNo(Context context) {
        return SharedPrefs.getString(context, "CURRENT_COMPANY_NO");
    }

    public static String getDeployedService(Context context) {
        // Passes the empty string as the fallback, unlike the plain getString getters.
        return SharedPrefs.getStringOrDefault(context, "DEPLOYED_SERVICE", "");
    }

    /**
     * The parameter shadows the static defaultValue field; it is a String fallback for this key
     * only.
     */
    public static String getDrawerSet(Context context, String defaultValue) {
        return SharedPrefs.getStringOrDefault(context, "drawerset", defaultValue);
    }

    public static String getHashKey(Context context) {
        return SharedPrefs.getString(context, "HASH_KEY");
    }

    public static String getMainListSortType(Context context) {
        // With no stored choice, the sort type falls back to UPDATE_LATEST_DATE.
        return SharedPrefs.getStringOrDefault(context, "MAIN_LIST_SORT_TYPE", "UPDATE_LATEST_DATE");
    }
    public static String getPortalId(Context context) {
        return SharedPrefs.getString(context, "PORTAL_ID");
    }

    public static String getProfileUrl(Context context) {
        return SharedPrefs.getString(context, "PROFILE_URL");
    }

    public static String getRandomKey(Context context) {
        return SharedPrefs.getString(context, "RANDOM_KEY");
    }

    public static int getInt(Context context, String name) {
        // defaultValue is ~0x1, which flips every bit of 1 and gives -2; it is passed as the
        // fallback, and because the field is public and not final, changing it affects every later
        // call.
        return SharedPrefs.getInt(context, name, defaultValue);
    }

    public static String getUuid(Context context) {
        return SharedPrefs.getString(context, "UUID");
    }

    public static String getUserName(Context context) {
        return SharedPrefs.getString(context, "USER_NAME");
    }

    public static String getUserNo(Context context) {
        return SharedPrefs.getString(context, "USER_NO");
    }
}
