/*
 * Static helpers that read and write single values in SharedPreferences, plus save and load for a
 * list of Company objects as a JSON array. Each scalar helper opens a private preferences file
 * whose name is the key itself and reads or writes that key inside it, committing writes
 * synchronously. The company list instead lives in the app's default preferences, serialized
 * element by element through JsonUtils and converted back to Company on load.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalvenix.android.wedrive.common.kotlin.data.domain.Company;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import app.config.Logger;
import json.JsonUtils;

public class SharedPrefs  {

    /**
     * Returns "" when the context is null or the key has never been written.
     */
    public static String getString(Context context, String key){

        if (context != null) {

            // The key doubles as the file name, so every key lives in its own preferences file and
            // a value is only found through the same key.
            SharedPreferences prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            if (prefs != null) {
                return prefs.getString(key, "");
            }
        }

        return "";
    }


    public static void putString(Context context, String key, String value) {

        if (context != null) {

            SharedPreferences prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            if (prefs != null) {

                SharedPreferences.Editor editor = prefs.edit();
                if (editor != null) {
                    editor.putString(key, value);
                    // commit writes to disk before returning, so a following read, even in another
                    // process start, sees the value.
                    editor.commit();
                }
            }
        }
    }

    public static boolean getBoolean(Context context, String key){

        if (context != null) {

            SharedPreferences prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            if (prefs != null) {
                return prefs.getBoolean(key, false);
            }
        }

        return false;
    }

    public static void putBoolean(Context context, String key, boolean value) {

        if (context != null) {

            SharedPreferences prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            if (prefs != null) {

                SharedPreferences.Editor editor = prefs.edit();
                if (editor != null) {
                    editor.putBoolean(key, value);
                    editor.commit();
                }
            }
        }
    }


    public static int getInt(Context context, String key, int defValue){

        if (context != null) {

            SharedPreferences prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            if (prefs != null) {
                return prefs.getInt(key, defValue);
            }
        }

        return 0;
    }

    /**
     * Unlike getString, the caller chooses the fallback, which is returned both for a null context
     * and a missing key.
     */
    public static String getStringOrDefault(Context context, String key, String defaultValue){

        if (context != null) {

            SharedPreferences prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            if (prefs != null) {
                return prefs.getString(key, defaultValue);
            }
        }

        return defaultValue;
    }

    public static void putInt(Context context, String key, int value){

        if (context != null) {

            SharedPreferences prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            if (prefs != null) {

                SharedPreferences.Editor editor = prefs.edit();
                if (editor != null) {
                    editor.putInt(key, value);
                    editor.commit();
                }
            }
        }
    }

    public static long getLong(Context context, String key) {

        if (context != null) {

            SharedPreferences prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            if (prefs != null) {
                return prefs.getLong(key, 0L);
            }
        }

        return 0L;
    }

    public static void putLong(Context context, String key, long value) {

        if (context != null) {

            SharedPreferences prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            if (prefs != null) {

                SharedPreferences.Editor editor = prefs.edit();
                if (editor != null) {
                    editor.putLong(key, value);
                    editor.commit();
                }
            }
        }
    }

    /**
     * Stores the list as a JSON array string in the default preferences, not in the per-key file.
     * getString with the same key will not see it.
     */
    public static void putCompanyList(Context context, String key, List<Company> companyList) {

        // When the list is null or empty this null is stored, and putString with a null value
        // removes the key, so getCompanyList then returns null instead of an empty list.
        String value = null;
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        JSONArray paramList = new JSONArray();

        if (companyList != null && companyList.size() > 0) {

            // Each element is converted on its own; one that fails to convert is logged with its
            // index and left out.
            for (int i = 0; i < companyList.size(); i++) {
                try {
                    // An element that fails to convert is logged and dropped, so the stored array
                    // can be shorter than the list.
                    paramList.put(JsonUtils.toJson(companyList.get(i)));
                }catch (Exception e) {
                    Logger.info("COMPANY[" + i + "] NOT STORED: " + e);
                }
            }

            if (!companyList.isEmpty()) {
                editor.putString(key, paramList.toString());
            } else {
                editor.putString(key, companyList.toString());
            }

            editor.commit();

        } else {
            editor.putString(key, value);
        }

        editor.commit();
    }

    public static List<Company> getCompanyList(Context context, String key) {

        // Reads from the default preferences, matching putCompanyList; a missing key gives null
        // here.
        final String value = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
        List<Company> companyList = new ArrayList<>();

        if (value != null) {
            try {
                JSONArray list = new JSONArray(value);
                for (int i = 0; i < list.length(); i++) {
                    // If the stored text is not a JSON array or an element fails to convert, the
                    // exception is swallowed and the elements already converted are returned.
                    companyList.add(JsonUtils.convert(list.get(i), Company.class));
                }
            } catch (Exception e) {
            }

            return companyList;
        }

        // Null means nothing is stored under the key, which differs from an empty list returned
        // for a stored "[]".
        return null;
    }

}
