/*
 * Holds one fixed int constant; callers inline it, so any change needs every caller recompiled.
 */
package app.ids;

public final class RawIds {
    public final static int captureShutter = 2131820547;
}
