package com.valbenix.businesscardmaker.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that shrinks its text size, from the size it was given down to a minimum, until the
 * text fits its box.
 */
public class ResizeTextView extends AppCompatTextView {
    static final float DEFAULT_MIN_TEXT_SIZE = 8;
    private float maxTextSize;
    private float minTextSize;
    private boolean fitting;

    public ResizeTextView(Context context) {
        this(context, null);
    }

    public ResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
        setMinTextSize(DEFAULT_MIN_TEXT_SIZE);
    }

    /**
     * The smallest size the text may shrink to, in sp like TextView.setTextSize(float).
     */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, minTextSize, getResources().getDisplayMetrics());
        fitText();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (!fitting) {
            maxTextSize = getTextSize();
            fitText();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fitText();
    }

    private void fitText() {
        fitting = true;
        fitTextSize(this, maxTextSize, minTextSize);
        fitting = false;
    }

    /**
     * Sets the view's text size, in px, to the largest size from maxSize down to minSize at which
     * its text fits the view's box. Does nothing while the view has no size yet.
     */
    static void fitTextSize(TextView view, float maxSize, float minSize) {
        int width = view.getWidth() - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight();
        int height = view.getHeight() - view.getCompoundPaddingTop() - view.getCompoundPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        TextPaint paint = new TextPaint(view.getPaint());
        int maxLines = view.getMaxLines() < 0 ? Integer.MAX_VALUE : view.getMaxLines();
        float size = maxSize;
        // The text as shown, through its transformation (such as all caps), which may be wider
        CharSequence text = view.getTransformationMethod() == null ? view.getText()
                : view.getTransformationMethod().getTransformation(view.getText(), view);
        while (size > minSize) {
            paint.setTextSize(size);
            StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                    view.getLineSpacingMultiplier(), view.getLineSpacingExtra(), view.getIncludeFontPadding());
            if (layout.getHeight() <= height && layout.getLineCount() <= maxLines) {
                break;
            }
            size = Math.max(minSize, size - 1);
        }
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
