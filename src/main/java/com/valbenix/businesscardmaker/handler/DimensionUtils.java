package com.valbenix.businesscardmaker.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.TypedValue;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Sizes and bitmap scaling for the editors.
 */
public class DimensionUtils {

    public static int dpToPx(Context context, float dp) {
        // The result is rounded to the nearest pixel, e.g. 10dp at density 2.75 is 27.5, which
        // gives 28.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Scales the bitmap to exactly width by height.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The largest power of two that keeps both sides of the decoded image at least reqSize, e.g.
     * 4000x3000 for 1000 gives 2 (2000x1500), since 4 would make the shorter side 750.
     */
    public static int calculateInSampleSize(int width, int height, int reqSize) {
        int inSampleSize = 1;
        // A reqSize of 0 or less, or an image already smaller than reqSize, leaves the sample size
        // at 1.
        while (reqSize > 0 && width / (inSampleSize * 2) >= reqSize && height / (inSampleSize * 2) >= reqSize) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static Bitmap decodeBitmap(Context context, int resId, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        // The shorter requested side is used, so both decoded sides stay at least that long. The
        // image is not scaled to width by height.
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, Math.min(width, height));
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /**
     * Decodes a content or file uri (a bare path counts as a file) so that its longer side is at
     * most maxSide.
     */
    public static Bitmap getBitmapFromUri(Uri uri, Context context, int maxSide) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = open(uri, context)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int longer = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        // This applies the same halving rule to the longer side, e.g. 4000 for 1000 gives 4
        // (exactly 1000), while 8 would give 500.
        while (maxSide > 0 && longer / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        // The first pass used up its stream, so the uri is opened again.
        try (InputStream in = open(uri, context)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + uri);
        }
        // After sampling, the longer side is below twice maxSide, so this only trims the rest,
        // e.g. 1200x900 for 1000 gives 1000x750.
        float scale = (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1f) {
            bitmap = resizeBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale));
        }
        return bitmap;
    }

    private static InputStream open(Uri uri, Context context) throws IOException {
        // A uri with no scheme is read as a bare file path.
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        return context.getContentResolver().openInputStream(uri);
    }
}
