package com.jalvenix.android.wedrive.common.component.other;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.security.SecureRandom;

/**
 * Draws {@code length} random characters of the given type on a white bitmap of the view's size,
 * each slightly shifted and tilted, over a few noise lines.
 */
public class CaptchaGenerator extends CaptchaResult {
    public enum CaptchaType {
        NUMBERS_ONLY
    }

    private static final SecureRandom random = new SecureRandom();

    /**
     * Before layout (or without one) the view measures 0x0; the bitmap then takes half the screen
     * width and a quarter of that as height.
     */
    public CaptchaGenerator(int width, int height, int length, CaptchaType type, int screenWidth) {
        if (width <= 0 || height <= 0) {
            width = Math.max(screenWidth / 2, length * 20);
            height = Math.max(width / 4, 20);
        }

        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append((char) ('0' + random.nextInt(10)));
        }
        answer = text.toString();

        image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(Color.WHITE);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(2);
        for (int i = 0; i < 4; i++) {
            paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            canvas.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width), random.nextInt(height), paint);
        }

        float cell = (float) width / (length + 1);
        paint.setTextSize(Math.min(cell * 1.2f, height * 0.7f));
        paint.setFakeBoldText(true);
        for (int i = 0; i < length; i++) {
            float x = cell * (i + 0.5f);
            float y = height * 0.7f + random.nextInt(Math.max(1, height / 8));
            paint.setColor(Color.rgb(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
            canvas.save();
            canvas.rotate(random.nextInt(31) - 15, x, y);
            canvas.drawText(answer.substring(i, i + 1), x, y, paint);
            canvas.restore();
        }
    }
}
