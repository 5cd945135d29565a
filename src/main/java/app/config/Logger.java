/*
 * Writes info-level messages to the Android log under one fixed tag.
 */
package app.config;

import android.util.Log;

public class Logger {

    public static void info(String msg) {
        Log.i("SHLog", msg);
    }
}
