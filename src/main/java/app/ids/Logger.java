package app.ids;

import android.util.Log;

/**
 * Log output of the document-capture screens.
 */
public class Logger {

    public static void log(String msg) {
        Log.d("Capture", msg);
    }
}
