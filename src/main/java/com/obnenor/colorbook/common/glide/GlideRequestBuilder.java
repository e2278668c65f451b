/*
 * Narrows the return type of Glide's RequestBuilder chain methods to GlideRequestBuilder, so calls
 * can be chained without losing the subclass type. Each override calls the superclass method and
 * casts its result. GlideRequests, in the same package, creates these builders in as().
 * applyBaseOption adds one chain method of its own, which applies center-inside scaling.
 */
package com.obnenor.colorbook.common.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
  /**
   * Package-private, so builders come only from code in this package, such as GlideRequests.as().
   */
  GlideRequestBuilder(@NonNull Glide glideContext, @NonNull RequestManager requestManager,
                      @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
    super(glideContext, requestManager, transcodeClass, context);
  }

  @CheckResult
  @NonNull
  public GlideRequestBuilder<TranscodeType> applyBaseOption() {
    // Delegates to centerInside(), which differs from this method's name, so this adds a method rather than
    // overriding one.
    return (GlideRequestBuilder<TranscodeType>) super.centerInside();
  }

  @SuppressWarnings("unchecked")
  @CheckResult
  @NonNull
  @Override
  public GlideRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
    // Merges the given options into this builder's own. The cast relies on the superclass
    // returning this same builder.
    return (GlideRequestBuilder<TranscodeType>) super.apply(options);
  }

  // Concrete type return types for methods on the superclass.

  @SuppressWarnings("unchecked")
  @CheckResult
  @Override
  public GlideRequestBuilder<TranscodeType> clone() {
    // Object cloning keeps the runtime class, so the copy can be cast to GlideRequestBuilder as
    // well.
    return (GlideRequestBuilder<TranscodeType>) super.clone();
  }

  @SuppressWarnings("unchecked")
  @CheckResult
  @NonNull
  @Override
  public GlideRequestBuilder<TranscodeType> decode(@NonNull Class<?> resourceClass) {
    return (GlideRequestBuilder<TranscodeType>) super.decode(resourceClass);
  }

  @SuppressWarnings("unchecked")
  @CheckResult
  @NonNull
  @Override
  public GlideRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
    // Chooses which data Glide keeps in its disk cache for this request.
    return (GlideRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
  }

  @SuppressWarnings("unchecked")
  @CheckResult
  @NonNull
  @Override
  public GlideRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy downsampleStrategy) {
    // Decides how the source image is scaled down while it is decoded.
    return (GlideRequestBuilder<TranscodeType>) super.downsample(downsampleStrategy);
  }

  @SuppressWarnings("unchecked")
  @CheckResult
  @NonNull
  @Override
  public GlideRequestBuilder<TranscodeType> listener(
      @Nullable RequestListener<TranscodeType> requestListener) {
    // Null is accepted, as the annotation states. The listener is typed to the same TranscodeType
    // as this builder.
    return (GlideRequestBuilder<TranscodeType>) super.listener(requestListener);
  }

  @SuppressWarnings("unchecked")
  @CheckResult
  @NonNull
  @Override
  public GlideRequestBuilder<TranscodeType> load(@Nullable Object model) {
    // Starts the load from any model object. A String argument picks the String overload below at
    // compile time, while an Object-typed variable that holds a String still comes here.
    return (GlideRequestBuilder<TranscodeType>) super.load(model);
  }

  @SuppressWarnings("unchecked")
  @CheckResult
  @NonNull
  @Override
  public GlideRequestBuilder<TranscodeType> load(@Nullable String string) {
    // The String overload delegates like the rest. Any other model type goes through load(Object), which
    // takes an Object.
    return (GlideRequestBuilder<TranscodeType>) super.load(string);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  @Override
  public GlideRequestBuilder<TranscodeType> optionalCenterCrop() {
    // optionalCenterCrop() has no @CheckResult, unlike the other overrides, so ignoring its result raises no lint
    // warning.
    return (GlideRequestBuilder<TranscodeType>) super.optionalCenterCrop();
  }

  @SuppressWarnings("unchecked")
  @CheckResult
  @NonNull
  @Override
  public GlideRequestBuilder<TranscodeType> optionalCenterInside() {
    // The optional variants apply a transformation only when one is registered for the resource
    // type, instead of failing for types with none.
    return (GlideRequestBuilder<TranscodeType>) super.optionalCenterInside();
  }

  @SuppressWarnings("unchecked")
  @CheckResult
  @NonNull
  @Override
  public GlideRequestBuilder<TranscodeType> optionalCircleCrop() {
    return (GlideRequestBuilder<TranscodeType>) super.optionalCircleCrop();
  }

  @SuppressWarnings("unchecked")
  @CheckResult
  @NonNull
  @Override
  public GlideRequestBuilder<TranscodeType> optionalFitCenter() {
    return (GlideRequestBuilder<TranscodeType>) super.optionalFitCenter();
  }

  @SuppressWarnings("unchecked")
  @CheckResult
  @NonNull
  @Override
  public GlideRequestBuilder<TranscodeType> override(int width, int height) {
    // Width and height are a target size in pixels. For example, override(200, 100) requests a 200
    // by 100 target regardless of the view's own size.
    return (GlideRequestBuilder<TranscodeType>) super.override(width, height);
  }

  @SuppressWarnings("unchecked")
  @CheckResult
  @NonNull
  @Override
  public GlideRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
    // Orders this load against other pending loads.
    return (GlideRequestBuilder<TranscodeType>) super.priority(priority);
  }

  @SuppressWarnings("unchecked")
  @CheckResult
  @NonNull
  @Override
  public <Y> GlideRequestBuilder<TranscodeType> set(@NonNull Option<Y> option,
                                      @NonNull Y value) {
    // The type parameter Y ties the value to the option, so an Option<Integer> only takes an
    // Integer.
    return (GlideRequestBuilder<TranscodeType>) super.set(option, value);
  }

  @SuppressWarnings("unchecked")
  @CheckResult
  @NonNull
  @Override
  public GlideRequestBuilder<TranscodeType> signature(@NonNull com.bumptech.glide.load.Key key) {
    // The key becomes part of the cache key, so a new signature makes earlier cached results for
    // the same model miss.
    return (GlideRequestBuilder<TranscodeType>) super.signature(key);
  }

  @SuppressWarnings("unchecked")
  @CheckResult
  @NonNull
  @Override
  public GlideRequestBuilder<TranscodeType> sizeMultiplier(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
    // Scales the target size by a value from 0 to 1. For example, 0.5 on a 200 by 100 target loads
    // a 100 by 50 image.
    return (GlideRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
  }

  @SuppressWarnings("unchecked")
  @CheckResult
  @NonNull
  @Override
  public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean isSkippable) {
    // True leaves the memory cache unused for this request.
    return (GlideRequestBuilder<TranscodeType>) super.skipMemoryCache(isSkippable);
  }

  @SuppressWarnings("unchecked")
  @CheckResult
  @NonNull
  @Override
  public GlideRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
    // Takes a Bitmap transformation only, whatever the TranscodeType.
    return (GlideRequestBuilder<TranscodeType>) super.transform(transformation);
  }

  @SuppressWarnings("unchecked")
  @CheckResult
  @NonNull
  @Override
  public GlideRequestBuilder<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean isEnabled) {
    // When isEnabled is true, the source-loading work runs on a pool without a fixed thread limit.
    return (GlideRequestBuilder<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(isEnabled);
  }
}
