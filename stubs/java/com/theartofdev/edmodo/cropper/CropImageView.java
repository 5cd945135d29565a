package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for CropImageView of the Android-Image-Cropper library (theartofdev), which no
 * registry serves. So far only the view type the crop layouts and their bindings hold; the
 * members the crop screens call are still to be added.
 */
public class CropImageView extends FrameLayout {
    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
