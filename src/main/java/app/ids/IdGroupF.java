package app.ids;

/**
 * A compile-time int constant that is inlined into callers, so changing it means recompiling every
 * user.
 */
public final class IdGroupF {
    public final static int buttonId = 2131558434;
}
