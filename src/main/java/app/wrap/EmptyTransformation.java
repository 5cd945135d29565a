/*
 * A Glide Transformation that passes every resource through untouched, shared as one instance for
 * any type.
 */
package app.wrap;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

/**
 * Empty Transformation
 */
public final class EmptyTransformation<T> implements Transformation<T> {
    private static final Transformation<?> instance = new EmptyTransformation<>();

    private EmptyTransformation() {
    }

    @NonNull
    public static <T> EmptyTransformation<T> getInstance() {
        // The unchecked cast holds because the class keeps no state and never reads T.
        return (EmptyTransformation<T>) instance;
    }

    /**
     * Writes nothing into the digest, so it adds no bytes to the cache key.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }

    @NonNull
    @Override
    public Resource<T> transform(@NonNull Context context, @NonNull Resource<T> resource, int outWidth, int outHeight) {
        // Returns the same Resource object and ignores the requested size.
        return resource;
    }

}
