package permission;

/**
 * Which permission popup to show (MAIN, OPTION), what a permission request is for (CAMERA_IMAGE
 * ... CALLBACK), and the state of a set of permissions (UNDECIDED, GRANTED, DENIED).
 */
public enum DialogScreen {
    MAIN,
    OPTION,
    CAMERA_IMAGE,
    CAMERA_VIDEO,
    OPEN_ALBUM,
    CALLBACK,
    WRITE_FILE,
    UNDECIDED,
    GRANTED,
    DENIED
}
