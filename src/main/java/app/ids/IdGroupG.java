package app.ids;

public final class IdGroupG {
    /**
     * A compile-time int constant that is inlined into callers, so changing it means recompiling
     * every user.
     */
    public final static int dialogId = 2131820547;
}
