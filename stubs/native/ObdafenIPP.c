/*
 * Stand-in of libObdafenIPP, the native document-capture engine behind com.obdafen.eris.HSPrep (its .so is not in
 * the project). Plain answers computed from the input, enough for the capture screen to run: a focus value from the
 * contrast of the frame's Y plane, the page found in the frame or bitmap (its bright part's four extreme points) as
 * the detected document, a check of four corners, quarter-turn rotation and a four-corner warp of a bitmap, and the
 * storage path kept. Bitmaps are read and made through android.graphics.Bitmap's own Java methods. Built by the Maven
 * build with gcc (pom.xml).
 */
#include <jni.h>
#include <limits.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

static char storage[4096];

static int null_check(JNIEnv *env, jobject o) {
    if (o != NULL) return 0;
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/NullPointerException"), "bitmap is null");
    return 1;
}

/* The bitmap's ARGB pixels, row by row; *w and *h get its size. The caller frees them. */
static jint *read_pixels(JNIEnv *env, jobject bitmap, int *w, int *h) {
    jclass c = (*env)->GetObjectClass(env, bitmap);
    *w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, c, "getWidth", "()I"));
    *h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, c, "getHeight", "()I"));
    jintArray a = (*env)->NewIntArray(env, *w * *h);
    if (a == NULL) return NULL;
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, c, "getPixels", "([IIIIIII)V"), a, 0, *w, 0, 0, *w, *h);
    if ((*env)->ExceptionCheck(env)) return NULL;
    jint *px = malloc(sizeof(jint) * (size_t) (*w * *h + 1));
    (*env)->GetIntArrayRegion(env, a, 0, *w * *h, px);
    (*env)->DeleteLocalRef(env, a);
    return px;
}

/* A new bitmap of w x h with these pixels and the configuration of `like`. */
static jobject make_bitmap(JNIEnv *env, jobject like, const jint *px, int w, int h) {
    jclass c = (*env)->GetObjectClass(env, like);
    jobject config = (*env)->CallObjectMethod(env, like, (*env)->GetMethodID(env, c, "getConfig", "()Landroid/graphics/Bitmap$Config;"));
    jintArray a = (*env)->NewIntArray(env, w * h);
    if (a == NULL) return NULL;
    (*env)->SetIntArrayRegion(env, a, 0, w * h, px);
    jmethodID create = (*env)->GetStaticMethodID(env, c, "createBitmap", "([IIILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;");
    return (*env)->CallStaticObjectMethod(env, c, create, a, w, h, config);
}

/*
 * The page in a w x h plane of luminance, one byte a pixel, seen turned clockwise by rotation (90, 180 or 270; other
 * values leave it as it is): the pixels brighter than halfway between the darkest and the brightest. Its four extreme
 * points go into p clockwise from the top right, x0,y0 .. x3,y3: the largest x - y, x + y, y - x and the smallest
 * x + y. Returns 0 when the plane holds no page: less than 64 levels between its darkest and brightest pixel (a black
 * frame) or a bright part smaller than a sixteenth of the plane.
 */
static int find_page(const unsigned char *lum, int w, int h, int rotation, jint *p) {
    int lo = 255, hi = 0;
    for (long i = 0; i < (long) w * h; i++) {
        if (lum[i] < lo) lo = lum[i];
        if (lum[i] > hi) hi = lum[i];
    }
    if (hi - lo < 64) return 0;
    long bright = 0;
    int best[4] = {INT_MIN, INT_MIN, INT_MIN, INT_MIN};
    for (int j = 0; j < h; j++) {
        for (int i = 0; i < w; i++) {
            if (lum[j * w + i] <= (lo + hi) / 2) continue;
            int x = i, y = j;
            if (rotation == 90) { x = h - 1 - j; y = i; }
            else if (rotation == 180) { x = w - 1 - i; y = h - 1 - j; }
            else if (rotation == 270) { x = j; y = w - 1 - i; }
            int score[4] = {x - y, x + y, y - x, -x - y};
            for (int k = 0; k < 4; k++) {
                if (score[k] <= best[k]) continue;
                best[k] = score[k];
                p[2 * k] = x;
                p[2 * k + 1] = y;
            }
            bright++;
        }
    }
    return bright * 16 >= (long) w * h;
}

/*
 * Focus from the Y plane (the first width*height bytes of the NV21 frame; the line size and offsets the caller passes
 * are not used): returns the contrast (standard deviation of Y) times 100. focus_value: [0] sharpness (mean difference to the right and lower neighbour, times 100),
 * [1] mean Y, [2] percent of clipped pixels (Y <= 5 or >= 250), [3] range of Y, [4] the contrast itself.
 */
JNIEXPORT jint JNICALL Java_com_obdafen_eris_HSPrep_GetFocusValueYuv420fDatas(JNIEnv *env, jclass cls, jbyteArray y,
        jint w, jint h, jint lineSize, jint offsetX, jint offsetY, jintArray focus_value) {
    if (y == NULL || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, y) < w * h) return 0;
    jbyte *d = (*env)->GetByteArrayElements(env, y, NULL);
    double sum = 0, sq = 0, diff = 0;
    long clipped = 0;
    int lo = 255, hi = 0;
    for (int j = 0; j < h; j++) {
        for (int i = 0; i < w; i++) {
            int v = (unsigned char) d[j * w + i];
            sum += v;
            sq += (double) v * v;
            if (v <= 5 || v >= 250) clipped++;
            if (v < lo) lo = v;
            if (v > hi) hi = v;
            if (i + 1 < w) diff += abs(v - (unsigned char) d[j * w + i + 1]);
            if (j + 1 < h) diff += abs(v - (unsigned char) d[(j + 1) * w + i]);
        }
    }
    (*env)->ReleaseByteArrayElements(env, y, d, JNI_ABORT);
    double n = (double) w * h, mean = sum / n, var = sq / n - mean * mean;
    int contrast = (int) sqrt(var > 0 ? var : 0);
    jint out[5] = {(jint) (diff * 100 / (2 * n)), (jint) mean, (jint) (clipped * 100 / n), hi - lo, contrast};
    if (focus_value != NULL) {
        jsize len = (*env)->GetArrayLength(env, focus_value);
        (*env)->SetIntArrayRegion(env, focus_value, 0, len < 5 ? len : 5, out);
    }
    return contrast * 100;
}

/*
 * The page found in the frame's Y plane (the first width*height bytes of the NV21 frame): its four corners in the
 * displayed orientation (the frame turned clockwise by the rotation), confidence 100 in gap_point[0]. Returns the
 * number of corners: 4, or 0 with confidence 0 when the frame holds no page.
 */
JNIEXPORT jint JNICALL Java_com_obdafen_eris_HSPrep_PreviewPerspectiveDetect(JNIEnv *env, jclass cls, jbyteArray y,
        jint w, jint h, jint rotation, jint offsetY, jintArray offset_point, jfloatArray gap_point) {
    if (y == NULL || w <= 0 || h <= 0 || offset_point == NULL || (*env)->GetArrayLength(env, offset_point) < 8
            || (*env)->GetArrayLength(env, y) < w * h) return 0;
    jint p[8];
    jbyte *d = (*env)->GetByteArrayElements(env, y, NULL);
    int found = find_page((unsigned char *) d, w, h, rotation, p);
    (*env)->ReleaseByteArrayElements(env, y, d, JNI_ABORT);
    if (found) (*env)->SetIntArrayRegion(env, offset_point, 0, 8, p);
    if (gap_point != NULL && (*env)->GetArrayLength(env, gap_point) > 0) {
        jfloat confidence = found ? 100 : 0;
        (*env)->SetFloatArrayRegion(env, gap_point, 0, 1, &confidence);
    }
    return found ? 4 : 0;
}

/*
 * The page found in the bitmap (its luminance, 0.299 R + 0.587 G + 0.114 B): its four corners, each with confidence
 * 100. Returns 4, or 0 with confidence 0 when the bitmap holds no page.
 */
JNIEXPORT jint JNICALL Java_com_obdafen_eris_HSPrep_GetPerspectiveCorner(JNIEnv *env, jclass cls, jobject bitmap,
        jintArray offset_point, jintArray crop_points) {
    if (null_check(env, bitmap)) return 0;
    int w, h;
    jint *px = read_pixels(env, bitmap, &w, &h);
    if (px == NULL) return 0;
    unsigned char *lum = malloc((size_t) (w * h + 1));
    for (int i = 0; i < w * h; i++) {
        lum[i] = (unsigned char) ((299 * ((px[i] >> 16) & 255) + 587 * ((px[i] >> 8) & 255) + 114 * (px[i] & 255)) / 1000);
    }
    jint p[8];
    int found = find_page(lum, w, h, 0, p);
    free(lum);
    free(px);
    if (found) (*env)->SetIntArrayRegion(env, offset_point, 0, 8, p);
    jint c = found ? 100 : 0, confidence[4] = {c, c, c, c};
    jsize n = (*env)->GetArrayLength(env, crop_points);
    (*env)->SetIntArrayRegion(env, crop_points, 0, n < 4 ? n : 4, confidence);
    return found ? 4 : 0;
}

static long cross(const jint *p, int a, int b, int c) {
    return (long) (p[2 * b] - p[2 * a]) * (p[2 * c + 1] - p[2 * b + 1]) - (long) (p[2 * b + 1] - p[2 * a + 1]) * (p[2 * c] - p[2 * b]);
}

/*
 * Checks the four corners x0,y0 .. x3,y3 and puts them in the order the warp takes: top left, top right, bottom
 * right, bottom left. Returns 0, or -1 (corners left as they were) when a coordinate is negative or the four do not
 * make a convex quadrilateral with an area.
 */
JNIEXPORT jint JNICALL Java_com_obdafen_eris_HSPrep_GetCorrectCorner(JNIEnv *env, jclass cls, jintArray crop_points) {
    if (crop_points == NULL || (*env)->GetArrayLength(env, crop_points) < 8) return -1;
    jint p[8], q[8];
    (*env)->GetIntArrayRegion(env, crop_points, 0, 8, p);
    int tl = 0, br = 0, tr = 0, bl = 0;
    for (int i = 0; i < 4; i++) {
        if (p[2 * i] < 0 || p[2 * i + 1] < 0) return -1;
        if (p[2 * i] + p[2 * i + 1] < p[2 * tl] + p[2 * tl + 1]) tl = i;
        if (p[2 * i] + p[2 * i + 1] > p[2 * br] + p[2 * br + 1]) br = i;
        if (p[2 * i] - p[2 * i + 1] > p[2 * tr] - p[2 * tr + 1]) tr = i;
        if (p[2 * i] - p[2 * i + 1] < p[2 * bl] - p[2 * bl + 1]) bl = i;
    }
    int order[4] = {tl, tr, br, bl};
    for (int i = 0; i < 4; i++) {
        q[2 * i] = p[2 * order[i]];
        q[2 * i + 1] = p[2 * order[i] + 1];
    }
    for (int i = 0; i < 4; i++) {
        if (cross(q, i, (i + 1) % 4, (i + 2) % 4) <= 0) return -1;
    }
    (*env)->SetIntArrayRegion(env, crop_points, 0, 8, q);
    return 0;
}

/* The bitmap turned clockwise by the angle, in quarter turns (the nearest one); a new bitmap of the turned size. */
JNIEXPORT jobject JNICALL Java_com_obdafen_eris_HSPrep_GetDegRotateBitmap(JNIEnv *env, jclass cls, jobject bitmap, jfloat angle) {
    if (null_check(env, bitmap)) return NULL;
    int w, h;
    jint *src = read_pixels(env, bitmap, &w, &h);
    if (src == NULL) return NULL;
    int turns = (((int) lroundf(angle / 90.0f)) % 4 + 4) % 4;
    int dw = turns % 2 ? h : w, dh = turns % 2 ? w : h;
    jint *dst = malloc(sizeof(jint) * (size_t) (w * h + 1));
    for (int j = 0; j < h; j++) {
        for (int i = 0; i < w; i++) {
            int x = i, yy = j;
            if (turns == 1) { x = h - 1 - j; yy = i; }
            else if (turns == 2) { x = w - 1 - i; yy = h - 1 - j; }
            else if (turns == 3) { x = j; yy = w - 1 - i; }
            dst[yy * dw + x] = src[j * w + i];
        }
    }
    jobject out = make_bitmap(env, bitmap, dst, dw, dh);
    free(src);
    free(dst);
    return out;
}

/*
 * The quadrilateral crop_points (top left, top right, bottom right, bottom left, as GetCorrectCorner orders them)
 * drawn straight into a rectangle: its width and height are the longer of the two opposite edges, times scale / 100.
 * Each output pixel takes the source pixel at the same place between the four corners (nearest pixel); places
 * outside the source take FillColour. dst_width and dst_height are not used by the stand-in.
 */
JNIEXPORT jobject JNICALL Java_com_obdafen_eris_HSPrep_PerspectiveMatrixTransFillColor(JNIEnv *env, jclass cls, jobject bitmap,
        jintArray crop_points, jfloat scale, jint dst_width, jint dst_height, jint fill) {
    if (null_check(env, bitmap) || null_check(env, crop_points) || (*env)->GetArrayLength(env, crop_points) < 8) return NULL;
    jint p[8];
    (*env)->GetIntArrayRegion(env, crop_points, 0, 8, p);
    double top = hypot(p[2] - p[0], p[3] - p[1]), bottom = hypot(p[4] - p[6], p[5] - p[7]);
    double left = hypot(p[6] - p[0], p[7] - p[1]), right = hypot(p[4] - p[2], p[5] - p[3]);
    int dw = (int) lround(fmax(top, bottom) * scale / 100), dh = (int) lround(fmax(left, right) * scale / 100);
    if (dw <= 0 || dh <= 0) return NULL;
    int w, h;
    jint *src = read_pixels(env, bitmap, &w, &h);
    if (src == NULL) return NULL;
    jint *dst = malloc(sizeof(jint) * (size_t) dw * dh);
    for (int j = 0; j < dh; j++) {
        double v = (j + 0.5) / dh;
        for (int i = 0; i < dw; i++) {
            double u = (i + 0.5) / dw;
            double x = (1 - v) * ((1 - u) * p[0] + u * p[2]) + v * ((1 - u) * p[6] + u * p[4]);
            double yy = (1 - v) * ((1 - u) * p[1] + u * p[3]) + v * ((1 - u) * p[7] + u * p[5]);
            int sx = (int) floor(x), sy = (int) floor(yy);
            dst[j * dw + i] = sx >= 0 && sy >= 0 && sx < w && sy < h ? src[sy * w + sx] : fill;
        }
    }
    jobject out = make_bitmap(env, bitmap, dst, dw, dh);
    free(src);
    free(dst);
    return out;
}

/* Keeps the path of the folder the engine may write to. */
JNIEXPORT void JNICALL Java_com_obdafen_eris_HSPrep_SetExternalStorage(JNIEnv *env, jclass cls, jstring path) {
    if (path == NULL) {
        storage[0] = 0;
        return;
    }
    const char *s = (*env)->GetStringUTFChars(env, path, NULL);
    strncpy(storage, s, sizeof storage - 1);
    (*env)->ReleaseStringUTFChars(env, path, s);
}
