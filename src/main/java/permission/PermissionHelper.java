/*
 * Wraps the AndroidX runtime-permission calls. checkPermission reads the current state of a set of
 * permissions as a DialogScreen value. requestPermission starts the system request with a code
 * taken from the DialogScreen purpose, so onRequestPermissionsResult can tell which purpose
 * answered. The class keeps no fields.
 */
package permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks and requests runtime permissions. The request code tells onRequestPermissionsResult what
 * the permissions were asked for.
 */
public class PermissionHelper {

    /**
     * Shared instance; since the class holds no state, every caller can use this one.
     */
    public static final PermissionHelper instance = new PermissionHelper();

    /**
     * GRANTED when every permission is granted, DENIED when the user refused one before, else
     * UNDECIDED.
     */
    public DialogScreen checkPermission(Activity activity, String[] permissions) {
        // Starts true and can only turn false, so an empty permissions array yields GRANTED.
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // The first missing permission that has a rationale ends the loop with DENIED,
                // even if later ones are also missing. A missing permission without a rationale
                // only clears granted, and the loop goes on.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    return DialogScreen.DENIED;
                }
                granted = false;
            }
        }
        // Example: first permission granted, second missing with no rationale; granted is false,
        // so the result is UNDECIDED.
        return granted ? DialogScreen.GRANTED : DialogScreen.UNDECIDED;
    }

    public void requestPermission(Activity activity, String[] permissions, DialogScreen screen) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode(screen));
    }

    /**
     * Each request purpose gets its own code. MAIN, OPTION, UNDECIDED, GRANTED and DENIED all fall
     * to the default code, so their results cannot be told apart.
     */
    private static int requestCode(DialogScreen screen) {
        switch (screen) {
            case CAMERA_IMAGE:
                return 1002;
            case CAMERA_VIDEO:
                return 1003;
            case WRITE_FILE:
                return 1004;
            case OPEN_ALBUM:
                return 1005;
            case CALLBACK:
                return 1006;
            default:
                return 1001;
        }
    }
}
