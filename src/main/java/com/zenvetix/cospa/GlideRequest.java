package com.zenvetix.cospa;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;

/**
 * {@link RequestBuilder} whose chained calls return {@link GlideRequest}.
 *
 * @param <TranscodeType> the type of resource the loaded resource is transcoded to
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Copies the state of another builder but decodes to the given class; f0 uses this to change
     * the result type.
     */
    public GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Starts a fresh builder tied to the given Glide instance, request manager and context.
     */
    public GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                                  @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
        // Each override here only narrows the return type so chained calls keep the GlideRequest
        // type. The cast holds only while the superclass returns this object or another object of
        // the same runtime class.
        return (GlideRequest<TranscodeType>) super.priority(priority);
    }

    @CheckResult
    @Override
    @NonNull
    public <Y> GlideRequest<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
        // The value type is tied to the option's type parameter, so a mismatched value fails at
        // compile time, not at decode time.
        return (GlideRequest<TranscodeType>) super.set(option, value);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<TranscodeType> signature(@NonNull Key signature) {
        return (GlideRequest<TranscodeType>) super.signature(signature);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<TranscodeType> J(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // The annotation limits the multiplier to the range 0 to 1 inclusive.
        return (GlideRequest<TranscodeType>) super.J(sizeMultiplier);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<TranscodeType> K(boolean skipMemoryCache) {
        return (GlideRequest<TranscodeType>) super.K(skipMemoryCache);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
        return (GlideRequest<TranscodeType>) super.theme(theme);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<TranscodeType> E0(float thumbSizeMultiplier) {
        return (GlideRequest<TranscodeType>) super.E0(thumbSizeMultiplier);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<TranscodeType> F0(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        return (GlideRequest<TranscodeType>) super.F0(thumbnailRequest);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<TranscodeType> W(@Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.W(requestListener);
    }

    @SafeVarargs
    @CheckResult
    @Override
    @NonNull
    public final GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... requests) {
        // The varargs array is passed through unchanged, so an empty or null array is handled by
        // the superclass.
        return (GlideRequest<TranscodeType>) super.thumbnail(requests);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
        return (GlideRequest<TranscodeType>) super.apply(requestOptions);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<TranscodeType> M(@IntRange(from = 0) int timeout) {
        // The timeout must not be negative.
        return (GlideRequest<TranscodeType>) super.M(timeout);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<TranscodeType> for__3() {
        return (GlideRequest<TranscodeType>) super.for__3();
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<TranscodeType> N(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.N(transformation);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<TranscodeType> new__3() {
        return (GlideRequest<TranscodeType>) super.new__3();
    }

    @CheckResult
    @Override
    @NonNull
    public <Y> GlideRequest<TranscodeType> Q(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (GlideRequest<TranscodeType>) super.Q(resourceClass, transformation);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<TranscodeType> try__3() {
        return (GlideRequest<TranscodeType>) super.try__3();
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<TranscodeType> S(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>) super.S(transformations);
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> clone() {
        // Object.clone keeps the runtime class, so the copy is a GlideRequest and the cast holds.
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @CheckResult
    @Deprecated
    @Override
    @NonNull
    public GlideRequest<TranscodeType> T(@NonNull Transformation<Bitmap>... transformations) {
        // Deprecated in the superclass and kept only so chained calls keep this return type.
        return (GlideRequest<TranscodeType>) super.T(transformations);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<TranscodeType> decode(@NonNull Class<?> clazz) {
        return (GlideRequest<TranscodeType>) super.decode(clazz);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<TranscodeType> U(boolean isRequired) {
        return (GlideRequest<TranscodeType>) super.U(isRequired);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<TranscodeType> V(boolean useAnimationPool) {
        return (GlideRequest<TranscodeType>) super.V(useAnimationPool);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<TranscodeType> break__3() {
        return (GlideRequest<TranscodeType>) super.break__3();
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<TranscodeType> catch__3() {
        return (GlideRequest<TranscodeType>) super.catch__3();
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.downsample(strategy);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (GlideRequest<TranscodeType>) super.encodeFormat(format);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<TranscodeType> final__2(@IntRange(from = 0, to = 100) int value) {
        // The value must lie between 0 and 100 inclusive.
        return (GlideRequest<TranscodeType>) super.final__2(value);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<TranscodeType> super__2(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.super__2(resourceId);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<TranscodeType> throw__2(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.throw__2(drawable);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> e0(@Nullable RequestBuilder<TranscodeType> request) {
        // Unlike the other chained calls this one has no CheckResult, so ignoring its return value
        // raises no lint warning.
        return (GlideRequest<TranscodeType>) super.e0(request);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<TranscodeType> while__3(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.while__3(resourceId);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<TranscodeType> import__2(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.import__2(drawable);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<TranscodeType> native__2() {
        return (GlideRequest<TranscodeType>) super.native__2();
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<TranscodeType> format(@NonNull DecodeFormat format) {
        return (GlideRequest<TranscodeType>) super.format(format);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<TranscodeType> frame(@IntRange(from = 0) long frame) {
        // The frame index must not be negative.
        return (GlideRequest<TranscodeType>) super.frame(frame);
    }

    /**
     * Builds a {@link File} request from this one, applying the base class's shared options {@code w}.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<File> f0() {
        // The new request copies this builder's state but decodes to File. Applying w afterwards
        // lays the shared options over the copied state, so where both set a value the shared
        // options win.
        return new GlideRequest<File>(File.class, this).apply(w);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> o0(@Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.o0(requestListener);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
        return (GlideRequest<TranscodeType>) super.load(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.load(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
        return (GlideRequest<TranscodeType>) super.load(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable File file) {
        return (GlideRequest<TranscodeType>) super.load(file);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@DrawableRes @Nullable @RawRes Integer id) {
        // The id may be either a drawable or a raw resource, as both annotations allow.
        return (GlideRequest<TranscodeType>) super.load(id);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable Object model) {
        // Every typed load overload above ends up in the superclass, so this untyped form accepts
        // any model the registry can handle.
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable String string) {
        return (GlideRequest<TranscodeType>) super.load(string);
    }

    @Override
    @CheckResult
    @Deprecated
    public GlideRequest<TranscodeType> load(@Nullable URL url) {
        // Deprecated in the superclass; the other load overloads keep the NonNull annotation and
        // this one does not.
        return (GlideRequest<TranscodeType>) super.load(url);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable byte[] model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> p(boolean require) {
        return (GlideRequest<TranscodeType>) super.p(require);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> q() {

        return (GlideRequest<TranscodeType>) super.q();

    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> r() {

        return (GlideRequest<TranscodeType>) super.r();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> s() {
        return (GlideRequest<TranscodeType>) super.s();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> t() {
        return (GlideRequest<TranscodeType>) super.t();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> v(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.v(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequest<TranscodeType> x(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (GlideRequest<TranscodeType>) super.x(resourceClass, transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> y(int size) {
        return (GlideRequest<TranscodeType>) super.y(size);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> override(int width, int height) {
        // Both sizes are passed as given, with no range check at this level.
        return (GlideRequest<TranscodeType>) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> A(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.A(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> B(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.B(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> goto__3() {
        return (GlideRequest<TranscodeType>) super.goto__3();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {

        // Only narrows the return type, like the other overrides.
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
    }
}
