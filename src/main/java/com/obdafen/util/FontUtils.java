/*
 * A lazily created single instance that turns font names into Typefaces through FontEntry. Each
 * loaded Typeface is cached by name, so later requests skip resource loading.
 */
package com.obdafen.util;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;
import androidx.multidex.MultiDexApplication;

import java.util.HashMap;
import java.util.Map;

public class FontUtils extends MultiDexApplication {

    private FontUtils() { }
    public static FontUtils getInstance() {
        if (instance == null) {
            instance = new FontUtils();
        }
        return instance;
    }

    private static FontUtils instance;

    Map<String, Typeface> typefaceCache = new HashMap<>();

    public Typeface getTypeface(Context context, String name) {
        Typeface tf = typefaceCache.get(name);
        // Unknown names are not cached and return null, so every call with such a name repeats the
        // table lookup.
        if (tf == null) {
            FontEntry fe = FontEntry.findByName(name);
            if (fe != null) {
                tf = ResourcesCompat.getFont(context, fe.resId);
                typefaceCache.put(name, tf);
            }
        }
        return tf;
    }
}
