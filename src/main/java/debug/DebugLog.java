/*
 * Writes debug text to logcat, under one fixed tag or a tag the caller gives, and can print a map
 * as one "key = value" line per entry.
 */
package debug;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Debug output to logcat.
 */
public class DebugLog {

    private static final String TAG = "DebugLog";

    public static void log(String msg) {
        // A null message is logged as the text "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * One line per entry of the map.
     */
    public static void dump(Context context, Map<String, Object> values) {
        // A null map logs nothing; the context argument is never read.
        if (values == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Log.d(TAG, entry.getKey() + " = " + entry.getValue());
        }
    }
}
