package com.valbenix.businesscardmaker.handler;

import android.graphics.Bitmap;

import com.bumptech.glide.load.g_2;
import com.bumptech.glide.load.m;
import com.bumptech.glide.load.n.j_2;
import com.bumptech.glide.load.p.d.l;
import com.bumptech.glide.s.a;

/**
 * Each override calls the superclass and narrows the return type, so chained calls keep the
 * GlideOptions type without casts at the call site. Each cast holds only while the superclass
 * returns a GlideOptions instance.
 */
public final class GlideOptions extends com.bumptech.glide.s.h_2 implements Cloneable {

	@Override
	public GlideOptions a(a<?> other) {
		return (GlideOptions) super.a(other);
	}

	@Override
	public GlideOptions b() {
		return (GlideOptions) super.b();
	}

	@Override
	public GlideOptions d() {
		return (GlideOptions) super.d();
	}

	@Override
	public GlideOptions clone() {
		// The cast holds only if super.clone() keeps the runtime class.
		return (GlideOptions) super.clone();
	}

	@Override
	public GlideOptions f(Class<?> resourceClass) {
		return (GlideOptions) super.f(resourceClass);
	}

	@Override
	public GlideOptions g(j_2 diskCacheStrategy) {
		return (GlideOptions) super.g(diskCacheStrategy);
	}

	@Override
	public GlideOptions i() {
		return (GlideOptions) super.i();
	}

	@Override
	public GlideOptions j(l downsampleStrategy) {
		return (GlideOptions) super.j(downsampleStrategy);
	}

	@Override
	public GlideOptions l() {
		return (GlideOptions) super.l();
	}

	@Override
	public GlideOptions V() {
		// Returns this instead of the superclass result, so no cast is needed here.
		super.V();
		return this;
	}

	@Override
	public GlideOptions W() {
		return (GlideOptions) super.W();
	}

	@Override
	public GlideOptions X() {
		return (GlideOptions) super.X();
	}

	@Override
	public GlideOptions Y() {
		return (GlideOptions) super.Y();
	}

    @Override
    public GlideOptions k(int value) {
        return (GlideOptions) super.k(value);
    }

	@Override
	public GlideOptions b0(int resourceId) {
		return (GlideOptions) super.b0(resourceId);
	}

	@Override
	public GlideOptions d0(int width, int height) {
		return (GlideOptions) super.d0(width, height);
	}

	@Override
	public GlideOptions e0(int resourceId) {
		return (GlideOptions) super.e0(resourceId);
	}

	@Override
	public GlideOptions f0(com.bumptech.glide.h_2 priority) {
		return (GlideOptions) super.f0(priority);
	}

	@Override
	public <Y> GlideOptions n0(com.bumptech.glide.load.h_2<Y> option, Y value) {
		return (GlideOptions) super.n0(option, value);
	}

	@Override
	public GlideOptions o0(g_2 key) {
		return (GlideOptions) super.o0(key);
	}

	@Override
	public GlideOptions p0(float sizeMultiplier) {
		return (GlideOptions) super.p0(sizeMultiplier);
	}

	@Override
	public GlideOptions q0(boolean skipMemoryCache) {
		return (GlideOptions) super.q0(skipMemoryCache);
	}

	@Override
	public GlideOptions r0(m<Bitmap> transformation) {
		return (GlideOptions) super.r0(transformation);
	}



	@Override
	public GlideOptions v0(boolean isRequired) {
		return (GlideOptions) super.v0(isRequired);
	}

}
