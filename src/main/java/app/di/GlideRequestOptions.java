package app.di;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;

import k0.l_2;

import m0.j_2;

import t0.m_2;

// Request options whose chained calls keep this type.
public final class GlideRequestOptions extends c1.g_2 {

    /**
     * Every override in this class only narrows the return type, so chained calls stay
     * GlideRequestOptions. Each cast relies on the superclass returning this object or one of the
     * same class.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions T() {
        return (GlideRequestOptions) super.T();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions U() {
        return (GlideRequestOptions) super.U();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions X(int width, int height) {
        return (GlideRequestOptions) super.X(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions Y(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.Y(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions Z(@NonNull Priority priority) {
        return (GlideRequestOptions) super.Z(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequestOptions d0(@NonNull k0.g_2<Y> option, @NonNull Y value) {
        return (GlideRequestOptions) super.d0(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions e0(@NonNull k0.f_2 key) {
        return (GlideRequestOptions) super.e0(key);
    }

    /**
     * sizeMultiplier must lie between 0 and 1.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions f0(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (GlideRequestOptions) super.f0(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions g0(boolean flag) {
        return (GlideRequestOptions) super.g0(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions i0(@NonNull l_2<Bitmap> transformation) {
        return (GlideRequestOptions) super.i0(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions l0(boolean flag) {
        return (GlideRequestOptions) super.l0(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions a(@NonNull c1.a_2<?> options) {
        // GlideRequests.y calls this on a new instance to wrap plain options.
        return (GlideRequestOptions) super.a(options);
    }

    @Override
    @NonNull
    public GlideRequestOptions b() {
        return (GlideRequestOptions) super.b();
    }

    @Override
    @CheckResult
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions f(@NonNull Class<?> clazz) {
        return (GlideRequestOptions) super.f(clazz);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions g(@NonNull j_2 strategy) {
        return (GlideRequestOptions) super.g(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions i() {
        return (GlideRequestOptions) super.i();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions j(@NonNull m_2 strategy) {
        return (GlideRequestOptions) super.j(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions k(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.k(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions l(@NonNull k0.b format) {
        return (GlideRequestOptions) super.l(format);
    }

    @Override
    @NonNull
    public GlideRequestOptions R() {
        return (GlideRequestOptions) super.R();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions S() {
        return (GlideRequestOptions) super.S();
    }
}
