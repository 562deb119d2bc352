package com.valbenix.businesscardmaker.handler;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.load.n.q;
import com.bumptech.glide.load.p.f.c;
import com.bumptech.glide.s.g_2;
import com.bumptech.glide.s.h_2;
import com.bumptech.glide.s.l.i_2;

/**
 * Shows a progress bar while Glide loads a URL, then reveals the ImageView.
 */
public class ThumbImageLoader {

    private ImageView imageView;
    private ProgressBar progressBar;

    public ThumbImageLoader(ImageView imageView, ProgressBar progressBar) {
        this.imageView = imageView;
        this.progressBar = progressBar;
    }

    private void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void showImage() {
        // Needs both views; if either is null, neither visibility changes.
        if(progressBar != null && imageView != null) {
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    public void loadImage(final String url, h_2 options) {
        // With a null url or options nothing loads and the progress bar is left as it was.
        if(url != null && options != null) {
            showProgress();

            // Registered under url before the request starts, so progress reported from the first
            // bytes reaches it.
            ProgressAppGlideModule.addListener(url, new ProgressAppGlideModule.ProgressListener() {
                @Override
                public void onProgress(long bytesRead, long expectedLength) {
                    if (progressBar != null) {
                        // Multiplying by 100 before dividing keeps integer precision: 512 of 2048
                        // bytes gives 25, while dividing first would give 0.
                        int progress = (int) (100 * bytesRead / expectedLength);
                        progressBar.setProgress(progress);
                    }
                }

                @Override
                public float getGranularityPercentage() {
                    return 1.0f;
                }
            });

            // imageView must be non-null here, even though showImage checks it.
            com.bumptech.glide.c.v(imageView.getContext())
                    .r(url).V0(c.j())
                    .J0(new g_2<Drawable>() {
                        @Override
                        public boolean g(Drawable resource,
                                          Object model,
                                          i_2<Drawable> target,
                                          com.bumptech.glide.load.a dataSource,
                                          boolean isFirstResource) {
                            // Removed on success and on failure alike, so the url's listener does
                            // not outlive the load.
                            ProgressAppGlideModule.removeListener(url);
                            showImage();
                            return false;
                        }

                        @Override
                        public boolean e(q e,
                                         Object model,
                                         i_2<Drawable> target,
                                         boolean isFirstResource) {
                            ProgressAppGlideModule.removeListener(url);
                            showImage();
                            return false;
                        }
                    })
                    .H0(imageView);
        }
    }

}
