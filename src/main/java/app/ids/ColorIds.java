package app.ids;

/**
 * Compile-time int constants that are inlined into callers, so changing a value means recompiling
 * every user.
 */
public final class ColorIds {
    public final static int captureModeSelected = 2131100435;
    public final static int captureModeNormal = 2131100428;
}
