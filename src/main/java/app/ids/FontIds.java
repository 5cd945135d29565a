/*
 * Holds two fixed int constants; callers inline them, so any change needs every caller recompiled.
 */
package app.ids;

public final class FontIds {
    public final static int textMedium = 2131296259;
    public final static int textBold = 2131296258;
}
