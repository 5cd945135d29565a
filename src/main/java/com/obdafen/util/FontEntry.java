/*
 * A fixed table that maps font names to font resource ids, searched by name for FontUtils in the
 * same package.
 */
package com.obdafen.util;

import app.ids.FontIds;

public class FontEntry {
    private static final int boldResId = FontIds.textBold;
    private static final int mediumResId = FontIds.textMedium;

    private static FontEntry[] entries = new FontEntry[]{
            new FontEntry("JALVENIXTextBold", boldResId),
            new FontEntry("JALVENIXTextMedium", mediumResId),
    };

    private String name;
    int resId;

    public FontEntry(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }

    /**
     * A linear scan with an exact, case-sensitive match. An unknown name returns null rather than
     * throwing.
     */
    static FontEntry findByName(String name) {
        for (FontEntry entry : entries) {
            if (entry.name.equals(name)) {
                return entry;
            }
        }
        return null;
    }
}
