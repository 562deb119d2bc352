package com.valbenix.businesscardmaker.handler;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.load.n.j_2;
import com.bumptech.glide.load.n.q;
import com.bumptech.glide.load.p.f.c;
import com.bumptech.glide.s.g_2;
import com.bumptech.glide.s.h_2;
import com.bumptech.glide.s.l.i_2;
import com.valbenix.businesscardmaker.utils.AllConstants;

/**
 * Same progress-then-reveal flow as ThumbImageLoader, with request options built in place.
 */
public class ImageLoader {

    private ImageView imageView;
    private ProgressBar progressBar;



    public ImageLoader(ImageView imageView, ProgressBar progressBar) {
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
            // Progress is shown before the listener is added, so the bar is visible by the first
            // callback.
            showProgress();

            ProgressAppGlideModule.addListener(url, new ProgressAppGlideModule.ProgressListener() {
                @Override
                public void onProgress(long bytesRead, long expectedLength) {
                    if (progressBar != null) {
                        // 100 * bytesRead is computed in long before dividing: 300 of 1200 bytes
                        // gives 25.
                        int progress = (int) (100 * bytesRead / expectedLength);
                        progressBar.setProgress(progress);
                    }
                }

                @Override
                public float getGranularityPercentage() {
                    return 1.0f;
                }
            });

            // This request gets a new h_2 carrying a SignatureKey built from
            // AllConstants.getVersionInfo(). The options parameter only decides whether loading
            // starts. imageView must be non-null.
            com.bumptech.glide.c.v(imageView.getContext())
                    .r(url).V0(c.j())
                .a( new h_2()
                    .g(j_2.a_4)
                    .o0(new SignatureKey(AllConstants.getVersionInfo()))
                )
                    .J0(new g_2<Drawable>() {
                        @Override
                        public boolean g(Drawable resource,
                                                    Object model,
                                                    i_2<Drawable> target,
                                                    com.bumptech.glide.load.a dataSource,
                                                    boolean isFirstResource) {
                            // Both outcomes remove the url's listener and reveal the image, so the
                            // bar never stays visible after the load ends.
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
