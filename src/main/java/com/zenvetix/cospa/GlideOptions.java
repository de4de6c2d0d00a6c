/*
 * Extends Glide's RequestOptions so that a chain of option calls keeps the GlideOptions type: each
 * instance method here calls the superclass method of the same name and casts the result back.
 * Static factories begin a chain, and most of them build a new, unlocked instance per call that
 * belongs to the caller. Six factories instead build one instance on first call, keep it in a
 * static field and return that same object afterwards. Those instances are made with autoClone as
 * the last step, so a setter called on one works on a copy while the stored object keeps its
 * single option.
 */
package com.zenvetix.cospa;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.request.RequestOptions;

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
public final class GlideOptions extends RequestOptions implements Cloneable {
    // Shared locked instances, created on first use.
    private static GlideOptions fitCenterOptions;

    /**
     * Set by centerCropTransform on its first call and returned unchanged by that method
     * afterwards; null until then.
     */
    private static GlideOptions centerCropOptions;

    /**
     * Set by circleCropTransform on its first call; null until then.
     */
    private static GlideOptions circleCropOptions;

    /**
     * Written and read by noAnimation, which stores its dontAnimate options here.
     */
    private static GlideOptions noTransitionOptions;

    /**
     * Written and read by noTransformation; null until its first call.
     */
    private static GlideOptions dontTransformOptions;

    /**
     * Written and read by centerInsideTransform, which stores centerInside options here;
     * noAnimation keeps its instance in noTransitionOptions instead.
     */
    private static GlideOptions dontAnimateOptions;

    @NonNull
    @CheckResult
    public static GlideOptions sizeMultiplierOf(@FloatRange(from = 0,to = 1) float sizeMultiplier) {
        // The multiplier scales the target size, so 0.5 with a 200 by 100 target decodes at 100 by
        // 50; a new instance is returned on every call.
        return new GlideOptions().sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    public static GlideOptions noTransformation() {
        // Null means no call has stored the instance yet; once set, the field is not cleared, so
        // later calls skip this block and return the stored object.
        if (GlideOptions.dontTransformOptions == null) {
            // autoClone runs last, after the option is set, so the cached instance holds that option
            // when it is first stored.
            GlideOptions.dontTransformOptions = new GlideOptions().dontTransform().autoClone();
        }
        // Every caller gets this same object, and because autoClone was applied, a chained setter
        // such as override(100) returns a changed copy and leaves the stored options as they were.
        return GlideOptions.dontTransformOptions;
    }

    @NonNull
    @CheckResult
    public static GlideOptions skipMemoryCacheOf(boolean skipMemoryCache) {
        // Like the other uncached factories, this builds a new GlideOptions per call, so changing
        // the result affects no other caller.
        return new GlideOptions().skipMemoryCache(skipMemoryCache);
    }

    @NonNull
    @CheckResult
    public static GlideOptions decodeTypeOf(@NonNull Class<?> clazz) {
        // The class given here becomes the resource class the load decodes to, for example
        // Bitmap.class.
        return new GlideOptions().decode(clazz);
    }

    @NonNull
    @CheckResult
    public static GlideOptions diskCacheStrategyOf(@NonNull DiskCacheStrategy strategy) {
        // The strategy decides what the load writes to and reads from the disk cache.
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
        // A null drawable is allowed by the annotation and is passed straight to the superclass.
        return new GlideOptions().placeholder(drawable);
    }

    @NonNull
    @CheckResult
    public static GlideOptions timeoutOf(@IntRange(from = 0) int timeout) {
        return new GlideOptions().timeout(timeout);
    }

    @NonNull
    @CheckResult
    public static GlideOptions errorOf(@Nullable Drawable errorDrawable) {
        return new GlideOptions().error(errorDrawable);
    }

    @NonNull
    @CheckResult
    public static GlideOptions fitCenterTransform() {
        if (GlideOptions.fitCenterOptions == null) {
            // Built the same way as noTransformation, with autoClone applied after the option is set.
            GlideOptions.fitCenterOptions = new GlideOptions().fitCenter().autoClone();
        }
        return GlideOptions.fitCenterOptions;
    }

    @NonNull
    @CheckResult
    public static GlideOptions overrideOf(int width) {
        // The single value is used for both sides, so overrideOf(100) asks for a 100 by 100
        // result, the same as overrideSizeOf(100, 100).
        return new GlideOptions().override(width);
    }

    @NonNull
    @CheckResult
    public static GlideOptions circleCropTransform() {
        if (GlideOptions.circleCropOptions == null) {
            // circleCrop is set before autoClone, the same order as in the other cached factories,
            // so the stored instance already carries the crop.
            GlideOptions.circleCropOptions = new GlideOptions().circleCrop().autoClone();
        }
        return GlideOptions.circleCropOptions;
    }

    @NonNull
    @CheckResult
    public static GlideOptions noAnimation() {
        if (GlideOptions.noTransitionOptions == null) {
            // The stored instance carries dontAnimate and lives in noTransitionOptions.
            GlideOptions.noTransitionOptions = new GlideOptions().dontAnimate().autoClone();
        }
        return GlideOptions.noTransitionOptions;
    }

    @NonNull
    @CheckResult
    public static GlideOptions placeholderResOf(@DrawableRes int resourceId) {
        return new GlideOptions().placeholder(resourceId);
    }

    @NonNull
    @CheckResult
    public static GlideOptions overrideSizeOf(int width, int height) {
        // Width and height are passed separately; overrideOf covers the square case with one
        // value.
        return new GlideOptions().override(width, height);
    }

    @NonNull
    @CheckResult
    public static GlideOptions centerInsideTransform() {
        if (GlideOptions.dontAnimateOptions == null) {
            // Written to dontAnimateOptions, the field checked just above; noAnimation reads a
            // different field, so these two factories never return the same object.
            GlideOptions.dontAnimateOptions = new GlideOptions().centerInside().autoClone();
        }
        return GlideOptions.dontAnimateOptions;
    }

    @NonNull
    @CheckResult
    public static GlideOptions errorResOf(@DrawableRes int resourceId) {
        return new GlideOptions().error(resourceId);
    }

    @NonNull
    @CheckResult
    public static GlideOptions centerCropTransform() {
        if (GlideOptions.centerCropOptions == null) {
            // centerCrop is applied before autoClone so the shared instance holds it from the
            // first call on.
            GlideOptions.centerCropOptions = new GlideOptions().centerCrop().autoClone();
        }
        return GlideOptions.centerCropOptions;
    }

    @NonNull
    @CheckResult
    public static GlideOptions signatureOf(@NonNull Key key) {
        // The key becomes part of the cache key, so a changed key, such as one built from a file's
        // modified time, stops earlier cached results from matching.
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
        // Applies one bitmap transformation; the varargs transform applies several.
        return new GlideOptions().transform(transformation);
    }

    @NonNull
    @CheckResult
    public static <T> GlideOptions setOption(@NonNull Option<T> option, @NonNull T t) {
        // The type parameter ties the value to the option's declared type, so a mismatched value
        // fails to compile.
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
        // Quality runs from 0 to 100 and goes with the encode format used when bitmaps are
        // compressed.
        return new GlideOptions().encodeQuality(quality);
    }

    @NonNull
    @CheckResult
    public static GlideOptions optionsOf(@NonNull DecodeFormat options) {
        return new GlideOptions().format(options);
    }

    @NonNull
    @CheckResult
    public static GlideOptions frameOf(@IntRange(from = 0) long frame) {
        // The value goes to Glide's frame option, which picks the video frame by its time in
        // microseconds.
        return new GlideOptions().frame(frame);
    }

    @NonNull
    @Override
    @CheckResult
    public <Y> GlideOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        // The cast holds because superclass methods return this object or a clone of it, and a
        // clone keeps the runtime class GlideOptions; every override below relies on the same
        // fact.
        return (GlideOptions) super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions centerInside() {
        return (GlideOptions) super.centerInside();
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
    public GlideOptions circleCrop() {
        return (GlideOptions) super.circleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float value) {
        // The annotation limits the value to 0 through 1 inclusive.
        return (GlideOptions) super.sizeMultiplier(value);
    }

    @Override
    @CheckResult
    public GlideOptions clone() {
        // The copy can be changed without touching this object, even if this one is locked.
        return (GlideOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions skipMemoryCache(boolean value) {
        return (GlideOptions) super.skipMemoryCache(value);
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
    public GlideOptions disallowHardwareConfig() {
        return (GlideOptions) super.disallowHardwareConfig();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions timeout(@IntRange(from = 0) int timeout) {
        return (GlideOptions) super.timeout(timeout);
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
    public GlideOptions transform(@NonNull Transformation<Bitmap> transformation) {
        // Returns this options object with the transformation set, or a copy if autoClone is on.
        return (GlideOptions) super.transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions dontAnimate() {
        return (GlideOptions) super.dontAnimate();
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> GlideOptions transform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        // Registers the transformation for resourceClass only, so it is used when the decoded
        // resource is of that class.
        return (GlideOptions) super.transform(resourceClass, transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions dontTransform() {
        // Clears transformations set earlier in the chain, so centerCrop followed by dontTransform
        // leaves none.
        return (GlideOptions) super.dontTransform();
    }

    @SafeVarargs
    @Override
    @CheckResult
    @NonNull
    public final GlideOptions transform(@NonNull Transformation<Bitmap>... transformations) {
        // Java accepts @SafeVarargs on an instance method only if it cannot be overridden, which
        // is why this overload is final.
        return (GlideOptions) super.transform(transformations);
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
    public final GlideOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
        // Declared final for the same reason as transform(Transformation...), and kept deprecated to match the superclass.
        return (GlideOptions) super.transforms(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions useAnimationPool(boolean value) {
        // Passes the flag to the superclass unchanged.
        return (GlideOptions) super.useAnimationPool(value);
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
    public GlideOptions useUnlimitedSourceGeneratorsPool(boolean value) {
        return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions encodeQuality(@IntRange(from = 0,to = 100) int value) {
        // Together with encodeFormat, sets how cached bitmaps are compressed; 100 is the highest
        // quality.
        return (GlideOptions) super.encodeQuality(value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions error(@DrawableRes int resourceId) {
        return (GlideOptions) super.error(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions error(@Nullable Drawable drawable) {
        return (GlideOptions) super.error(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions fallback(@DrawableRes int resourceId) {
        return (GlideOptions) super.fallback(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions fallback(@Nullable Drawable drawable) {
        return (GlideOptions) super.fallback(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions fitCenter() {
        return (GlideOptions) super.fitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions format(@NonNull DecodeFormat option) {
        // The decode format picks how bitmaps are decoded, for example preferring a smaller pixel
        // format.
        return (GlideOptions) super.format(option);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions frame(@IntRange(from = 0) long frame) {
        return (GlideOptions) super.frame(frame);
    }

    /**
     * After lock, setters on this object throw unless autoClone is also enabled; clone gives a
     * copy that can still be changed.
     */
    @Override
    @NonNull
    public GlideOptions lock() {
        // This call, like autoClone, is not marked CheckResult, so its result may be ignored without a
        // lint warning.
        return (GlideOptions) super.lock();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions onlyRetrieveFromCache(boolean require) {
        // With true, a load that finds nothing in the caches fails instead of fetching from the
        // source.
        return (GlideOptions) super.onlyRetrieveFromCache(require);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions optionalCenterCrop() {
        // Unlike centerCrop, the optional form does not require the transformation, so a resource
        // type it cannot transform loads unchanged instead of failing.
        return (GlideOptions) super.optionalCenterCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions optionalCircleCrop() {
        return (GlideOptions) super.optionalCircleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.optionalTransform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> GlideOptions optionalTransform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        // Optional counterpart of transform(Class, Transformation); a resource of another class is
        // left untransformed.
        return (GlideOptions) super.optionalTransform(resourceClass, transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions override(int size) {
        return (GlideOptions) super.override(size);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions override(int width, int height) {
        // Both values pass through unchanged; for example override(300, 200) requests a 300 by 200
        // result.
        return (GlideOptions) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions placeholder(@DrawableRes int resourceId) {
        return (GlideOptions) super.placeholder(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions placeholder(@Nullable Drawable drawable) {
        return (GlideOptions) super.placeholder(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions apply(@NonNull BaseRequestOptions<?> other) {
        // Options set in other are copied over this object, so for a value both set, other wins:
        // override(100) here with override(50) in other ends at 50.
        return (GlideOptions) super.apply(other);
    }

    @NonNull
    @Override
    public GlideOptions autoClone() {
        // Locks this object and makes later setters work on clones; the cached factories call it
        // last for that reason.
        return (GlideOptions) super.autoClone();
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
    public GlideOptions centerCrop() {
        // Sets center crop; the cached centerCropTransform instance is built from this call.
        return (GlideOptions) super.centerCrop();
    }
}
