package app.ids;

/**
 * Compile-time int constants that are inlined into callers, so changing a value means recompiling
 * every user.
 */
public final class IdGroupC {
    public final static int iconId = 2131165282;
    public final static int layoutId = 2131165908;
}
