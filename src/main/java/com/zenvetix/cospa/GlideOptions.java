package com.zenvetix.cospa;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.hm1;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

/**
 * Request options whose chained calls return {@link GlideOptions}.
 */
public final class GlideOptions extends hm1 implements Cloneable {
    // Shared locked instances, created on first use.
    private static GlideOptions fitCenterOptions;

    /**
     * Each cached field below is filled by its own factory the first time that factory is called,
     * and then reused.
     */
    private static GlideOptions centerCropOptions;

    private static GlideOptions circleCropOptions;

    private static GlideOptions noTransitionOptions;

    private static GlideOptions dontTransformOptions;

    private static GlideOptions dontAnimateOptions;

    @NonNull
    @CheckResult
    public static GlideOptions sizeMultiplierOf(@FloatRange(from = 0,to = 1) float sizeMultiplier) {
        // A new instance on every call, so callers may keep chaining on the result without
        // touching shared state.
        return new GlideOptions().J(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    public static GlideOptions dontTransform() {
        // The check and the assignment are not synchronized, so two threads calling this at the
        // same moment may each build an instance; after that every call returns the stored one.
        if (GlideOptions.dontTransformOptions == null) {
            // if__4 runs last, after the option is set, so the cached instance holds that option
            // when it is first stored.
            GlideOptions.dontTransformOptions = new GlideOptions().for__3().if__4();
        }
        // Every call after the first returns this same object, so it is shared by all callers.
        return GlideOptions.dontTransformOptions;
    }

    @NonNull
    @CheckResult
    public static GlideOptions skipMemoryCacheOf(boolean skipMemoryCache) {
        return new GlideOptions().K(skipMemoryCache);
    }

    @NonNull
    @CheckResult
    public static GlideOptions decodeTypeOf(@NonNull Class<?> clazz) {
        return new GlideOptions().decode(clazz);
    }

    @NonNull
    @CheckResult
    public static GlideOptions diskCacheStrategyOf(@NonNull DiskCacheStrategy strategy) {
        return new GlideOptions().diskCacheStrategy(strategy);
    }

    @NonNull
    @CheckResult
    public static GlideOptions priorityOf(@NonNull Priority priority) {
        return new GlideOptions().priority(priority);
    }

    @NonNull
    @CheckResult
    public static GlideOptions placeholderOf(@Nullable Drawable drawable) {
        return new GlideOptions().throw__2(drawable);
    }

    @NonNull
    @CheckResult
    public static GlideOptions timeoutOf(@IntRange(from = 0) int timeout) {
        return new GlideOptions().M(timeout);
    }

    @NonNull
    @CheckResult
    public static GlideOptions errorOf(@Nullable Drawable errorDrawable) {
        return new GlideOptions().B(errorDrawable);
    }

    @NonNull
    @CheckResult
    public static GlideOptions fitCenter() {
        if (GlideOptions.fitCenterOptions == null) {
            // Built the same way as dontTransform, with if__4 applied after the option is set.
            GlideOptions.fitCenterOptions = new GlideOptions().try__3().if__4();
        }
        return GlideOptions.fitCenterOptions;
    }

    @NonNull
    @CheckResult
    public static GlideOptions overrideOf(int width) {
        // A single size argument; overrideSizeOf takes width and height separately.
        return new GlideOptions().y(width);
    }

    @NonNull
    @CheckResult
    public static GlideOptions circleCrop() {
        if (GlideOptions.circleCropOptions == null) {
            // Built the same way as the other cached factories.
            GlideOptions.circleCropOptions = new GlideOptions().catch__3().if__4();
        }
        return GlideOptions.circleCropOptions;
    }

    @NonNull
    @CheckResult
    public static GlideOptions noTransition() {
        if (GlideOptions.noTransitionOptions == null) {
            // Built the same way as the other cached factories.
            GlideOptions.noTransitionOptions = new GlideOptions().break__3().if__4();
        }
        return GlideOptions.noTransitionOptions;
    }

    @NonNull
    @CheckResult
    public static GlideOptions placeholderResOf(@DrawableRes int resourceId) {
        return new GlideOptions().super__2(resourceId);
    }

    @NonNull
    @CheckResult
    public static GlideOptions overrideSizeOf(int width, int height) {
        return new GlideOptions().override(width, height);
    }

    @NonNull
    @CheckResult
    public static GlideOptions dontAnimate() {
        if (GlideOptions.dontAnimateOptions == null) {
            // Built the same way as the other cached factories.
            GlideOptions.dontAnimateOptions = new GlideOptions().new__3().if__4();
        }
        return GlideOptions.dontAnimateOptions;
    }

    @NonNull
    @CheckResult
    public static GlideOptions errorResOf(@DrawableRes int resourceId) {
        return new GlideOptions().A(resourceId);
    }

    @NonNull
    @CheckResult
    public static GlideOptions centerCrop() {
        if (GlideOptions.centerCropOptions == null) {
            // Built the same way as the other cached factories, although the field is named for a
            // center crop.
            GlideOptions.centerCropOptions = new GlideOptions().native__2().if__4();
        }
        return GlideOptions.centerCropOptions;
    }

    @NonNull
    @CheckResult
    public static GlideOptions signatureOf(@NonNull Key key) {
        return new GlideOptions().signature(key);
    }

    @NonNull
    @CheckResult
    public static GlideOptions downsampleOf(@NonNull DownsampleStrategy strategy) {
        return new GlideOptions().downsample(strategy);
    }

    @NonNull
    @CheckResult
    public static GlideOptions transformOf(@NonNull Transformation<Bitmap> transformation) {
        return new GlideOptions().N(transformation);
    }

    @NonNull
    @CheckResult
    public static <T> GlideOptions setOption(@NonNull Option<T> option, @NonNull T t) {
        // The value's type must match the option's type parameter, which the compiler checks.
        return new GlideOptions().set(option, t);
    }

    @NonNull
    @CheckResult
    public static GlideOptions encodeFormatOf(@NonNull Bitmap.CompressFormat format) {
        return new GlideOptions().encodeFormat(format);
    }

    @NonNull
    @CheckResult
    public static GlideOptions encodeQualityOf(@IntRange(from = 0,to = 100) int quality) {
        // The quality must lie between 0 and 100 inclusive.
        return new GlideOptions().final__2(quality);
    }

    @NonNull
    @CheckResult
    public static GlideOptions optionsOf(@NonNull DecodeFormat options) {
        return new GlideOptions().format(options);
    }

    @NonNull
    @CheckResult
    public static GlideOptions frameOf(@IntRange(from = 0) long frame) {
        // The frame index must not be negative.
        return new GlideOptions().frame(frame);
    }

    @NonNull
    @Override
    @CheckResult
    public <Y> GlideOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        // As in GlideRequest, each override only casts the superclass result so chained calls keep
        // the GlideOptions type.
        return (GlideOptions) super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions new__3() {
        return (GlideOptions) super.new__3();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions signature(@NonNull Key key) {
        return (GlideOptions) super.signature(key);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions try__3() {
        return (GlideOptions) super.try__3();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions J(@FloatRange(from = 0.0, to = 1.0) float value) {
        return (GlideOptions) super.J(value);
    }

    @Override
    @CheckResult
    public GlideOptions clone() {
        // Object.clone keeps the runtime class, so the cast to GlideOptions holds.
        return (GlideOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions K(boolean value) {
        return (GlideOptions) super.K(value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions decode(@NonNull Class<?> clazz) {
        return (GlideOptions) super.decode(clazz);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions theme(@Nullable Resources.Theme theme) {
        return (GlideOptions) super.theme(theme);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions goto__3() {
        return (GlideOptions) super.goto__3();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions M(@IntRange(from = 0) int timeout) {
        return (GlideOptions) super.M(timeout);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions N(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.N(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions break__3() {
        return (GlideOptions) super.break__3();
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> GlideOptions Q(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (GlideOptions) super.Q(resourceClass, transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions catch__3() {
        return (GlideOptions) super.catch__3();
    }

    @SafeVarargs
    @Override
    @CheckResult
    @NonNull
    public final GlideOptions S(@NonNull Transformation<Bitmap>... transformations) {
        // Declared final because SafeVarargs is only allowed on methods that cannot be overridden.
        return (GlideOptions) super.S(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }

    @SafeVarargs
    @Override
    @Deprecated
    @CheckResult
    @NonNull
    public final GlideOptions T(@NonNull Transformation<Bitmap>... transformations) {
        // Declared final for the same reason as S, and kept deprecated to match the superclass.
        return (GlideOptions) super.T(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions U(boolean value) {
        return (GlideOptions) super.U(value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (GlideOptions) super.encodeFormat(format);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions V(boolean value) {
        return (GlideOptions) super.V(value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions final__2(@IntRange(from = 0,to = 100) int value) {
        return (GlideOptions) super.final__2(value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions super__2(@DrawableRes int resourceId) {
        return (GlideOptions) super.super__2(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions throw__2(@Nullable Drawable drawable) {
        return (GlideOptions) super.throw__2(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions while__3(@DrawableRes int resourceId) {
        return (GlideOptions) super.while__3(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions import__2(@Nullable Drawable drawable) {
        return (GlideOptions) super.import__2(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions native__2() {
        return (GlideOptions) super.native__2();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions format(@NonNull DecodeFormat option) {
        return (GlideOptions) super.format(option);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions frame(@IntRange(from = 0) long frame) {
        return (GlideOptions) super.frame(frame);
    }

    @Override
    @NonNull
    public GlideOptions o() {
        // This call, like if__4, is not marked CheckResult, so its result may be ignored without a
        // lint warning.
        return (GlideOptions) super.o();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions p(boolean require) {
        return (GlideOptions) super.p(require);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions q() {
        return (GlideOptions) super.q();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions r() {
        return (GlideOptions) super.r();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions s() {
        return (GlideOptions) super.s();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions t() {
        return (GlideOptions) super.t();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions v(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.v(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> GlideOptions x(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (GlideOptions) super.x(resourceClass, transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions y(int size) {
        return (GlideOptions) super.y(size);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions override(int width, int height) {
        return (GlideOptions) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions A(@DrawableRes int resourceId) {
        return (GlideOptions) super.A(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions B(@Nullable Drawable drawable) {
        return (GlideOptions) super.B(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions apply(@NonNull BaseRequestOptions<?> other) {
        return (GlideOptions) super.apply(other);
    }

    @NonNull
    @Override
    public GlideOptions if__4() {
        // The cached factories call this last on each instance they store.
        return (GlideOptions) super.if__4();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions priority(@NonNull Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions for__3() {
        return (GlideOptions) super.for__3();
    }
}
