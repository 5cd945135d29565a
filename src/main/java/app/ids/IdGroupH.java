package app.ids;

/**
 * Compile-time int constants that are inlined into callers, so changing a value means recompiling
 * every user.
 */
public final class IdGroupH {
    public final static int messageId = 2131886163;
    public final static int negativeId = 2131886569;
    public final static int positiveId = 2131886561;
    public final static int titleTextId = 2131887040;
}
