/*
 * Decodes a GIF raw resource with Glide's StandardGifDecoder and animates it by redrawing itself.
 * Each onDraw advances to the next frame once the current frame's delay has passed. It then draws
 * the current frame fitted and centred and schedules the next invalidate for when that delay ends.
 * Until setGifImageResource is called, the view wants zero size and draws nothing.
 */
package com.valbenix.businesscardmaker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;

/**
 * Shows an animated GIF resource, fitted to the view, and plays its frames while the view is drawn.
 */
public class GifImageView extends View {
    private StandardGifDecoder decoder;
    /**
     * The last decoded frame, kept so that redraws before the delay ends show it again.
     */
    private Bitmap frame;
    /**
     * Uptime in milliseconds at which the next frame is due; 0 makes the next draw advance at
     * once.
     */
    private long nextFrameTime;
    private final RectF frameRect = new RectF();

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifImageResource(int resId) {
        decoder = new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()));
        decoder.read(getResources().openRawResource(resId), 0);
        // Reset so the first draw after a new resource shows a frame at once.
        nextFrameTime = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = decoder == null ? 0 : decoder.getWidth();
        int height = decoder == null ? 0 : decoder.getHeight();
        // The GIF's pixel size is the wanted size, limited by what each measure spec allows.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Returning here posts no further invalidate, so nothing animates without decoded frames.
        if (decoder == null || decoder.getFrameCount() == 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (now >= nextFrameTime) {
            decoder.advance();
            frame = decoder.getNextFrame();
            nextFrameTime = now + decoder.getNextDelay();
        }
        if (frame != null) {
            float scale = Math.min((float) getWidth() / frame.getWidth(), (float) getHeight() / frame.getHeight());
            float left = (getWidth() - frame.getWidth() * scale) / 2;
            float top = (getHeight() - frame.getHeight() * scale) / 2;
            frameRect.set(left, top, left + frame.getWidth() * scale, top + frame.getHeight() * scale);
            canvas.drawBitmap(frame, null, frameRect, null);
        }
        // E.g. at now = 1000 with a 100 ms delay the next frame is due at 1100, and a redraw is
        // posted 100 ms later; an earlier draw at 1050 posts 50 ms without advancing.
        postInvalidateDelayed(nextFrameTime - now);
    }
}
