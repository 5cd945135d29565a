/*
 * Caches Typeface objects by font name in one lazily created shared instance, so repeated requests
 * for a font return the same object. On a cache miss, loadTypeface resolves the name through
 * FontFace and builds the typeface from the app's assets.
 */
package com.jalvenix.android.wedrive.common.util;

import android.content.Context;
import android.graphics.Typeface;

import androidx.multidex.MultiDexApplication;

import java.util.HashMap;
import java.util.Map;

import font.FontFace;

public class FontUtils extends MultiDexApplication {

    Map<String, Typeface> typefaceCache = new HashMap<>();

    private static FontUtils sharedInstance;
    private FontUtils(){
    }

    public static FontUtils getSharedInstance(){
        if (sharedInstance == null) {
            sharedInstance = new FontUtils();
        }
        return sharedInstance;
    }

    public Typeface loadTypeface(Context context, String fileName) {
        Typeface typeface = typefaceCache.get(fileName);

        if (typeface == null) {
            FontFace fontFace = FontFace.fromName(fileName);
            if (fontFace != null) {
                typeface = Typeface.createFromAsset(context.getAssets(), fontFace.path);
            }
            // A name FontFace cannot resolve stores null here, so later calls see null again and
            // repeat the lookup.
            typefaceCache.put(fileName, typeface);
        }

        return typeface;
    }
}
