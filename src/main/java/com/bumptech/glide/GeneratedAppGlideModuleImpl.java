package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.jalvenix.android.wedrive.common.kotlin.di.SingleGlideModule;

import java.util.Collections;
import java.util.Set;

import app.di.GlideRequests;

/**
 * What Glide's annotation processor writes for the app's {@link SingleGlideModule}: Glide finds this
 * class by name, applies the module's options and builds its request managers as {@link GlideRequests}
 * (the type GlideApp hands out).
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final SingleGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new SingleGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return GlideRequests::new;
    }
}
