/*
 * Blurs a bitmap on a background thread and shows the result in a given ImageView once the work is
 * done. The constructor takes the activity, source bitmap and target view. doInBackground shrinks
 * the source, box-averages each pixel with its neighbours, then scales the result back to the
 * source size. onPostExecute puts that bitmap into the view, unless the source was null or the
 * activity is finishing.
 */
package com.valbenix.businesscardmaker.handler;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Makes the blurred copy of the card's background off the main thread and shows it in the blur
 * overlay, whose alpha the blur bar sets.
 */
public class BackgroundBlurTask extends AsyncTask<String, Void, Bitmap> {

    /**
     * Half-width of the averaging window in pixels of the shrunken copy, so a full window is 9 by
     * 9. At an eighth of the size it spans about 72 source pixels.
     */
    private static final int RADIUS = 4;

    private final Activity activity;
    private final Bitmap source;
    private final ImageView target;

    public BackgroundBlurTask(Activity activity, Bitmap source, ImageView target) {
        this.activity = activity;
        this.source = source;
        this.target = target;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // A null source gives a null result, which onPostExecute skips, so the view keeps its
        // current image.
        if (source == null) {
            return null;
        }
        // A box blur on a copy an eighth of the size, scaled back up, blurs like a wide radius.
        int width = Math.max(1, source.getWidth() / 8);
        // Math.max keeps both sides at least 1 for sources under 8 pixels wide or high, so the
        // arrays and bitmaps below are never empty. Example: 800x400 gives 100x50.
        int height = Math.max(1, source.getHeight() / 8);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        int[] in = new int[width * height];
        int[] out = new int[width * height];
        small.getPixels(in, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // Window bounds are clamped to the image, so edge pixels average fewer neighbours,
                // e.g. a corner averages 5x5 = 25. n counts exactly those, so no off-image pixels
                // are read.
                for (int dy = Math.max(0, y - RADIUS); dy <= Math.min(height - 1, y + RADIUS); dy++) {
                    for (int dx = Math.max(0, x - RADIUS); dx <= Math.min(width - 1, x + RADIUS); dx++) {
                        int c = in[dy * width + dx];
                        // The unsigned shift keeps alpha in 0..255; a signed shift would make an
                        // opaque pixel's alpha negative.
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                }
                // Each average is at most 255, so the four channels fit their byte slots without
                // spilling into each other.
                out[y * width + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        Bitmap blurred = Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
        // Scaled back to the source's exact size so the blur lines up with the background it
        // overlays.
        return Bitmap.createScaledBitmap(blurred, source.getWidth(), source.getHeight(), true);
    }

    @Override
    protected void onPostExecute(Bitmap blurred) {
        if (blurred != null && !activity.isFinishing()) {
            target.setImageBitmap(blurred);
        }
    }
}
