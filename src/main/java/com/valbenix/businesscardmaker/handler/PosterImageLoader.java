/*
 * Loads a poster image into an ImageView with Glide while a ProgressBar reports download progress.
 * load registers a progress listener for the URL with ProgressAppGlideModule. It then starts a
 * cross-fading request that also asks for a very small thumbnail. Success or failure removes the
 * listener and swaps the bar for the image view. The request relies on Glide's default options.
 */
package com.valbenix.businesscardmaker.handler;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class PosterImageLoader {

    private ImageView imageView;
    private ProgressBar progressBar;

    /**
     * Both views are kept for every later load call. A null progress bar disables progress display
     * and makes showImage a no-op.
     */
    public PosterImageLoader(ImageView imageView, ProgressBar progressBar) {
        this.imageView = imageView;
        this.progressBar = progressBar;
    }

    private void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Visibility changes only when both views are present; otherwise the call has no effect.
     */
    private void showImage() {
        if(progressBar != null && imageView != null) {
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    public void load(final String url, RequestOptions options) {
        // Loading starts only when both url and options are non-null; otherwise neither the bar
        // nor the listener is touched.
        if(url != null && options != null) {
            showProgress();

            // Keyed by the URL, so the entry registered here is the one removeListener(url) drops
            // when the request ends.
            ProgressAppGlideModule.addListener(url, new ProgressAppGlideModule.ProgressListener() {
                @Override
                public void onProgress(long bytesRead, long expectedLength) {
                    if (progressBar != null) {
                        // Long math keeps the product exact before the cast; 300 of 1200 bytes
                        // gives 100 * 300 / 1200 = 25.
                        int progress = (int) (100 * bytesRead / expectedLength);
                        progressBar.setProgress(progress);
                    }
                }

                @Override
                public float getGranularityPercentage() {
                    return 1.0f;
                }
            });

            // Unlike the other loaders, this chain also calls thumbnail(.01f) before attaching the
            // listener. imageView must be non-null.
            com.bumptech.glide.Glide.with(imageView.getContext())
                    .load(url).transition(DrawableTransitionOptions.withCrossFade()).thumbnail(.01f)

                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource,
                                                    Object model,
                                                    Target<Drawable> target,
                                                    com.bumptech.glide.load.DataSource dataSource,
                                                    boolean isFirstResource) {
                            // The listener is dropped first so no progress update arrives after
                            // the image is shown.
                            ProgressAppGlideModule.removeListener(url);
                            showImage();
                            // False means the callback does not consume the result, so Glide still
                            // sets the drawable on the view.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e,
                                                     Object model,
                                                     Target<Drawable> target,
                                                     boolean isFirstResource) {
                            ProgressAppGlideModule.removeListener(url);
                            showImage();
                            // The bar is hidden on failure too, and false leaves Glide's normal
                            // failure handling in place.
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }

}
