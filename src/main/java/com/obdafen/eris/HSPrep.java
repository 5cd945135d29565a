/*
 * Declares JNI entry points into a native library that is loaded once, when the class is
 * initialized. They cover perspective detection and focus measurement on luminance byte arrays,
 * and corner detection and correction, rotation and perspective transformation of Bitmaps. Results
 * come back through int return codes, returned Bitmaps and caller-supplied output arrays such as
 * offset_point, gap_point, focus_value and crop_points.
 */
package com.obdafen.eris;

import android.graphics.Bitmap;

import app.ids.Logger;

public class HSPrep {
    static {
        // Load failures are logged rather than thrown, so class initialization succeeds. If the
        // library did not load, calling any native method below throws UnsatisfiedLinkError.
        try{
            System.loadLibrary("ObdafenIPP");
        }catch(NullPointerException e){
            Logger.log("NullPointerException");
        }catch(UnsatisfiedLinkError e){
            Logger.log("UnsatisfiedLinkError");
        }
    }
    // Public Functions
    public static final native int PreviewPerspectiveDetect(byte[] y, int src_width, int src_height,
                                                            int offset_x, int offset_y,
                                                            int[] offset_point,
                                                            float[] gap_point);

    public static final native int GetFocusValueYuv420fDatas(
            byte[] y, int src_width, int src_height,int dLinesize,int offsetX,int offsetY,
            int[] focus_value);

    public static final native int GetPerspectiveCorner(Bitmap src_bitmap,
                                                        int[] offset_point,
                                                        int[] crop_points);

    public static final native int GetCorrectCorner(int[] crop_points);

    public static final native Bitmap GetDegRotateBitmap(Bitmap src_bitmap, float angle);

    public static final native Bitmap PerspectiveMatrixTransFillColor(Bitmap src_bitmap,
                                                                      int[] crop_points, float scale,
                                                                      int dst_width, int dst_height,
                                                                      int FillColour);

    public static final native void SetExternalStorage(String stroage);
}
