package app.ids;

/**
 * Compile-time int constants that are inlined into callers, so changing a value means recompiling
 * every user.
 */
public final class IdGroupB {
    public final static int subtitleId = 2131100435;
    public final static int titleId = 2131100428;
}
