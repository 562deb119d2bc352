/*
 * Extends Glide's RequestOptions only to narrow return types. Each override calls the superclass
 * method and casts its result to GlideOptions, so a chain of builder calls keeps the GlideOptions
 * type. No state is added. Each cast holds only while the superclass returns this instance or a
 * copy with the same runtime class.
 */
package com.valbenix.businesscardmaker.handler;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

public final class GlideOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {

	@Override
	public GlideOptions apply(BaseRequestOptions<?> other) {
		// Merges the other options into this one, and the result is cast back so chaining can
		// continue on the subtype.
		return (GlideOptions) super.apply(other);
	}

	@Override
	public GlideOptions autoClone() {
		return (GlideOptions) super.autoClone();
	}

	@Override
	public GlideOptions centerInside() {
		return (GlideOptions) super.centerInside();
	}

	@Override
	public GlideOptions clone() {
		// The copy must keep the GlideOptions runtime class for this cast to succeed.
		return (GlideOptions) super.clone();
	}

	@Override
	public GlideOptions decode(Class<?> resourceClass) {
		return (GlideOptions) super.decode(resourceClass);
	}

	@Override
	public GlideOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
		return (GlideOptions) super.diskCacheStrategy(diskCacheStrategy);
	}

	@Override
	public GlideOptions dontTransform() {
		return (GlideOptions) super.dontTransform();
	}

	@Override
	public GlideOptions downsample(DownsampleStrategy downsampleStrategy) {
		return (GlideOptions) super.downsample(downsampleStrategy);
	}

	@Override
	public GlideOptions fitCenter() {
		return (GlideOptions) super.fitCenter();
	}

	@Override
	public GlideOptions lock() {
		// Returns this directly rather than casting the superclass result; the locking itself is
		// still done by super.lock().
		super.lock();
		return this;
	}

	@Override
	public GlideOptions optionalCenterCrop() {
		return (GlideOptions) super.optionalCenterCrop();
	}

	@Override
	public GlideOptions optionalCenterInside() {
		return (GlideOptions) super.optionalCenterInside();
	}

	@Override
	public GlideOptions optionalCircleCrop() {
		return (GlideOptions) super.optionalCircleCrop();
	}

    @Override
    public GlideOptions error(int value) {
        return (GlideOptions) super.error(value);
    }

	@Override
	public GlideOptions override(int resourceId) {
		// Glide's single-argument override applies the one value to both width and height, so this
		// is the square form of override(width, height).
		return (GlideOptions) super.override(resourceId);
	}

	@Override
	public GlideOptions override(int width, int height) {
		return (GlideOptions) super.override(width, height);
	}

	@Override
	public GlideOptions placeholder(int resourceId) {
		return (GlideOptions) super.placeholder(resourceId);
	}

	@Override
	public GlideOptions priority(com.bumptech.glide.Priority priority) {
		return (GlideOptions) super.priority(priority);
	}

	@Override
	public <Y> GlideOptions set(com.bumptech.glide.load.Option<Y> option, Y value) {
		// The type parameter Y ties the value's type to the Option's type, and the compiler checks
		// it.
		return (GlideOptions) super.set(option, value);
	}

	@Override
	public GlideOptions signature(Key key) {
		return (GlideOptions) super.signature(key);
	}

	@Override
	public GlideOptions sizeMultiplier(float sizeMultiplier) {
		return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
	}

	@Override
	public GlideOptions skipMemoryCache(boolean skipMemoryCache) {
		return (GlideOptions) super.skipMemoryCache(skipMemoryCache);
	}

	@Override
	public GlideOptions transform(Transformation<Bitmap> transformation) {
		return (GlideOptions) super.transform(transformation);
	}



	@Override
	public GlideOptions useAnimationPool(boolean isRequired) {
		return (GlideOptions) super.useAnimationPool(isRequired);
	}

}
