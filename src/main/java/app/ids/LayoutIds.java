/*
 * Holds one fixed int constant; callers inline it, so any change needs every caller recompiled.
 */
package app.ids;

public final class LayoutIds {
    public final static int activityCapture = 2131558434;
}
