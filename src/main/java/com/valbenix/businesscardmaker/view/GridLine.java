package com.valbenix.businesscardmaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Transparent overlay on the card that draws its vertical and/or horizontal centre guide while an
 * element is dragged onto the centre.
 */
public class GridLine extends View {
    private final Paint paint = new Paint();
    private boolean vertical;
    private boolean horizontal;

    public GridLine(Context context) {
        this(context, null);
    }

    public GridLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#ff4081"));
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * vertical shows the line through the horizontal centre (x = width / 2), horizontal the line
     * through the vertical centre (y = height / 2); false hides it.
     */
    public void showCenterLines(boolean vertical, boolean horizontal) {
        this.vertical = vertical;
        this.horizontal = horizontal;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (vertical) {
            canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight(), paint);
        }
        if (horizontal) {
            canvas.drawLine(0, getHeight() / 2f, getWidth(), getHeight() / 2f, paint);
        }
    }
}
