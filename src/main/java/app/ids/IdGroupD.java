package app.ids;

/**
 * Compile-time int constants that are inlined into callers, so changing a value means recompiling
 * every user.
 */
public final class IdGroupD {
    public final static int hintId = 2131296259;
    public final static int labelId = 2131296258;
}
