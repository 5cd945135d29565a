package app.config;

import android.content.Context;

/**
 * Stand-in for the device integrity check (root detection and APK signing-certificate check), an
 * outside service of the real build. This one reports a clean device: not rooted, signature good.
 */
public class SecurityChecker {

    public static final SecurityChecker INSTANCE = new SecurityChecker();

    public boolean isRooted() {
        return false;
    }

    /**
     * 0 = signature good, 1 = signature bad.
     */
    public int checkSignature(Context context) {
        return 0;
    }
}
