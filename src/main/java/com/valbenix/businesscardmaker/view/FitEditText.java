/*
 * Keeps typed text fitted to the box by calling ResizeTextView.fitTextSize whenever the text, the
 * layout or the requested size changes. maxTextSize is the size last asked for from outside, and
 * fitting keeps fitTextSize's own setTextSize call from overwriting it.
 */
package com.valbenix.businesscardmaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The edit box of the add-text dialog: shrinks its text, down to a minimum, so that what is typed
 * stays within the box, the way ResizeTextView does.
 */
public class FitEditText extends AppCompatEditText {
    private float maxTextSize;
    private final float minTextSize;
    /**
     * True only while fitText runs.
     */
    private boolean fitting;

    public FitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, ResizeTextView.DEFAULT_MIN_TEXT_SIZE, getResources().getDisplayMetrics());
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Without this guard, the shrunk size set by fitTextSize would become the new maximum, and
        // the text could never grow back once it fits again.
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
        ResizeTextView.fitTextSize(this, maxTextSize, minTextSize);
        fitting = false;
    }
}
