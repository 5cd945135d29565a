package app.ids;

/**
 * Compile-time int constants that are inlined into callers, so changing a value means recompiling
 * every user.
 */
public final class DimenIds {
    public final static int toolbarHeight = 2131165282;
    public final static int statusBarHeight = 2131165908;
}
