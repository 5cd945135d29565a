package com.jalvenix.android.wedrive.common.component.other;

import android.graphics.Bitmap;

/**
 * A drawn captcha: the picture shown to the user and the text that must be typed back.
 */
public class CaptchaResult {
    public Bitmap image;
    public String answer;
}
