/*
 * Loads a thumbnail into an ImageView with Glide and mirrors the download in a ProgressBar. load
 * shows the bar and registers a URL-keyed progress listener with ProgressAppGlideModule. It then
 * starts a cross-fading request. Either request outcome unregisters the listener and shows the
 * image view. No disk-cache strategy, signature or thumbnail is set, so Glide's defaults apply.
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

public class ThumbImageLoader {

    private ImageView imageView;
    private ProgressBar progressBar;

    /**
     * Both references are stored for the instance's lifetime. Either may be null, though load
     * reads the ImageView's context.
     */
    public ThumbImageLoader(ImageView imageView, ProgressBar progressBar) {
        this.imageView = imageView;
        this.progressBar = progressBar;
    }

    private void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs both views; with either one null, nothing becomes visible or hidden.
     */
    private void showImage() {
        if(progressBar != null && imageView != null) {
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    public void load(final String url, RequestOptions options) {
        // A null url or options skips the whole load, leaving the view unchanged.
        if(url != null && options != null) {
            showProgress();

            // The URL string is the key shared with the removeListener calls in the request
            // callbacks.
            ProgressAppGlideModule.addListener(url, new ProgressAppGlideModule.ProgressListener() {
                @Override
                public void onProgress(long bytesRead, long expectedLength) {
                    if (progressBar != null) {
                        // For example, 750 of 1000 bytes gives 100 * 750 / 1000 = 75, truncated
                        // toward zero before the cast.
                        int progress = (int) (100 * bytesRead / expectedLength);
                        progressBar.setProgress(progress);
                    }
                }

                @Override
                public float getGranularityPercentage() {
                    return 1.0f;
                }
            });

            // The chain applies no RequestOptions, so caching follows Glide's defaults.
            com.bumptech.glide.Glide.with(imageView.getContext())
                    .load(url).transition(DrawableTransitionOptions.withCrossFade())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource,
                                          Object model,
                                          Target<Drawable> target,
                                          com.bumptech.glide.load.DataSource dataSource,
                                          boolean isFirstResource) {
                            // Removing the listener on completion keeps the per-URL registration
                            // from outliving this request.
                            ProgressAppGlideModule.removeListener(url);
                            showImage();
                            // Not consuming the event lets Glide place the drawable in the view
                            // itself.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e,
                                         Object model,
                                         Target<Drawable> target,
                                         boolean isFirstResource) {
                            ProgressAppGlideModule.removeListener(url);
                            showImage();
                            // False keeps Glide's own failure handling, while showImage still
                            // hides the bar.
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }

}
