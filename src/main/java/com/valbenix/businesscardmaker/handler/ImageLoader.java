/*
 * Shows a ProgressBar while Glide downloads an image into an ImageView, then reveals the image.
 * loadImage registers a per-URL progress listener with ProgressAppGlideModule. It then starts a
 * cross-fading Glide request with full disk caching and a signature. On success or failure it
 * removes that listener and calls showImage. The view and bar given to the constructor are shared
 * by every call on the instance.
 */
package com.valbenix.businesscardmaker.handler;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.valbenix.businesscardmaker.utils.AllConstants;

public class ImageLoader {

    private ImageView imageView;
    private ProgressBar progressBar;



    /**
     * Either argument may be null. A null progress bar turns off progress updates and also stops
     * showImage from changing any visibility.
     */
    public ImageLoader(ImageView imageView, ProgressBar progressBar) {
        this.imageView = imageView;
        this.progressBar = progressBar;
    }

    private void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts only when both views exist, so with a null progress bar the image view keeps whatever
     * visibility it already had.
     */
    private void showImage() {
        if(progressBar != null && imageView != null) {
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    public void loadImage(final String url, RequestOptions options) {
        if(url != null && options != null) {
            showProgress();

            // The listener is keyed by the URL string and removed in both request callbacks below,
            // so it lasts for one request; two concurrent loads of the same URL share that key.
            ProgressAppGlideModule.addListener(url, new ProgressAppGlideModule.ProgressListener() {
                @Override
                public void onProgress(long bytesRead, long expectedLength) {
                    if (progressBar != null) {
                        // Computed in long arithmetic before the cast to int. For example, 512 of
                        // 2048 bytes gives 100 * 512 / 2048 = 25.
                        int progress = (int) (100 * bytesRead / expectedLength);
                        progressBar.setProgress(progress);
                    }
                }

                @Override
                public float getGranularityPercentage() {
                    return 1.0f;
                }
            });

            // This request gets a new RequestOptions carrying a SignatureKey built from
            // AllConstants.getVersionInfo(). The options parameter only decides whether loading
            // starts. imageView must be non-null.
            com.bumptech.glide.Glide.with(imageView.getContext())
                    .load(url).transition(DrawableTransitionOptions.withCrossFade())
                .apply( new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .signature(new SignatureKey(AllConstants.getVersionInfo()))
                )
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource,
                                                    Object model,
                                                    Target<Drawable> target,
                                                    com.bumptech.glide.load.DataSource dataSource,
                                                    boolean isFirstResource) {
                            // Unregistering before showImage stops further progress updates for
                            // this URL once the request has finished.
                            ProgressAppGlideModule.removeListener(url);
                            showImage();
                            // Returning false leaves Glide to put the drawable into the ImageView
                            // as it normally would.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e,
                                                     Object model,
                                                     Target<Drawable> target,
                                                     boolean isFirstResource) {
                            ProgressAppGlideModule.removeListener(url);
                            showImage();
                            // Returning false lets Glide hand the failure to the target as usual.
                            // The progress bar is hidden on failure as well as on success.
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }

}
