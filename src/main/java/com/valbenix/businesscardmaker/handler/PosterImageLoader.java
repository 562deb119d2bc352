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
 * Same progress-then-reveal flow as ThumbImageLoader.
 */
public class PosterImageLoader {

    private ImageView imageView;
    private ProgressBar progressBar;

    public PosterImageLoader(ImageView imageView, ProgressBar progressBar) {
        this.imageView = imageView;
        this.progressBar = progressBar;
    }

    private void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void showImage() {
        if(progressBar != null && imageView != null) {
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    public void loadImage(final String url, h_2 options) {
        if(url != null && options != null) {
            showProgress();

            // Keyed by url, so the removal in either callback must use the same string.
            ProgressAppGlideModule.addListener(url, new ProgressAppGlideModule.ProgressListener() {
                @Override
                public void onProgress(long bytesRead, long expectedLength) {
                    if (progressBar != null) {
                        // Long arithmetic before the int cast: 1 MB read of 4 MB expected gives
                        // 25.
                        int progress = (int) (100 * bytesRead / expectedLength);
                        progressBar.setProgress(progress);
                    }
                }

                @Override
                public float getGranularityPercentage() {
                    return 1.0f;
                }
            });

            // Unlike the other loaders, this chain also calls U0(.01f) before attaching the
            // listener. imageView must be non-null.
            com.bumptech.glide.c.v(imageView.getContext())
                    .r(url).V0(c.j()).U0(.01f)

                    .J0(new g_2<Drawable>() {
                        @Override
                        public boolean g(Drawable resource,
                                                    Object model,
                                                    i_2<Drawable> target,
                                                    com.bumptech.glide.load.a dataSource,
                                                    boolean isFirstResource) {
                            // Cleared whether the load succeeds or fails, then the image is shown.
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
