package app.di;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;

import z0.l_2;
import z0.r_2;

// Request manager that hands out GlideRequestBuilder instances.
public class GlideRequests extends RequestManager {

    public GlideRequests(@NonNull Glide glide, @NonNull l_2 lifecycle, @NonNull r_2 treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @CheckResult
    @NonNull
    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> c(@NonNull Class<ResourceType> resourceClass) {
        // Creates the subclass directly, so builders from this manager chain as
        // GlideRequestBuilder.
        return new GlideRequestBuilder<>(b, this, resourceClass, c);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<Bitmap> d() {
        // This cast, like the ones below, holds only when the base method builds through c above.
        return (GlideRequestBuilder<Bitmap>) super.d();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<Drawable> k() {
        return (GlideRequestBuilder<Drawable>) super.k();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<Drawable> q(@Nullable Uri resourceUri) {
        return (GlideRequestBuilder<Drawable>) super.q(resourceUri);
    }

    /**
     * This is not an override. Callers must use loadFile rather than r to get the narrowed builder
     * type.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> loadFile(@Nullable File file) {
        return (GlideRequestBuilder<Drawable>) super.r(file);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<Drawable> s(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequestBuilder<Drawable>) super.s(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<Drawable> t(@Nullable String string) {
        return (GlideRequestBuilder<Drawable>) super.t(string);
    }

    // plain options are wrapped so that the stored options are always GlideRequestOptions
    @Override
    protected void y(@NonNull c1.g_2 options) {
        if (options instanceof GlideRequestOptions) {
            super.y(options);
        } else {
            super.y(new GlideRequestOptions().a(options));
        }
    }
}
