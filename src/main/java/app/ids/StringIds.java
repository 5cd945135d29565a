package app.ids;

/**
 * Compile-time int constants that are inlined into callers, so changing a value means recompiling
 * every user.
 */
public final class StringIds {
    public final static int captureHint = 2131886163;
    public final static int captureError = 2131886569;
    public final static int nameSpaceWehago = 2131886561;
    public final static int captureCornerFail = 2131887040;
}
