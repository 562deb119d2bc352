package uz.shift.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for LineColorPicker (uz.shift.colorpicker.LineColorPicker), which no registry here
 * serves: a view that draws the colours it is given as a row of equal swatches, outlines the
 * selected one, selects the swatch the user touches and reports it to its
 * {@link OnColorChangedListener} when the touch ends.
 */
public class LineColorPicker extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors = new int[0];
    private int selected = -1;
    private OnColorChangedListener listener;

    public LineColorPicker(Context context) {
        super(context);
    }

    /**
     * Unlike the library, attrs are only passed on, so XML colour and orientation attributes have
     * no effect here.
     */
    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        int color = getColor();
        this.colors = colors.clone();
        selected = -1;
        setSelectedColor(color);
        if (selected < 0 && this.colors.length > 0) {
            selected = 0;
        }
        invalidate();
    }

    /** Selects the swatch of this colour; a colour the row does not hold leaves the selection. */
    public void setSelectedColor(int color) {
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                selected = i;
                invalidate();
                return;
            }
        }
    }

    /** The selected colour, or 0 before any colours are set. */
    public int getColor() {
        return selected < 0 ? 0 : colors[selected];
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minHeight = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(minHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (colors.length == 0) {
            return;
        }
        float swatch = (float) getWidth() / colors.length;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(i * swatch, 0, (i + 1) * swatch, getHeight(), paint);
        }
        if (selected >= 0) {
            // Black around a light colour, white around a dark one, so the mark always shows.
            int color = colors[selected];
            boolean light = Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 > 128000;
            float stroke = Math.max(2, getHeight() / 10f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(light ? Color.BLACK : Color.WHITE);
            canvas.drawRect(selected * swatch + stroke / 2, stroke / 2,
                    (selected + 1) * swatch - stroke / 2, getHeight() - stroke / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (colors.length == 0 || getWidth() == 0) {
            return false;
        }
        int index = (int) (event.getX() * colors.length / getWidth());
        selected = Math.max(0, Math.min(colors.length - 1, index));
        invalidate();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
            if (listener != null) {
                listener.onColorChanged(colors[selected]);
            }
        }
        return true;
    }
}
