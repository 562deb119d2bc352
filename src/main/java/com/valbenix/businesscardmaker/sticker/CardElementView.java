package com.valbenix.businesscardmaker.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * What the card's picture (StickerView) and text (TextStickerView) elements share. The user drags
 * an element by its body, rotates and resizes it with the handle at the bottom-right corner and
 * deletes it with the one at the top-left; while selected it shows a border with its handles. A
 * locked element can be selected but not moved. Everything is reported to the editor through
 * StickerView.ComponentListener.
 */
public abstract class CardElementView extends RelativeLayout {
    /** False while the element is locked from the layers list. */
    public boolean unlocked = true;
    /**
     * May be null; every call to it is guarded.
     */
    protected StickerView.ComponentListener listener;
    protected boolean fromAddText;
    private final int handleSize;
    /** Room around the picture or text, on each side, for the border and the handles. */
    protected final int contentInset;
    /**
     * 0 until the first resizeTo. resizeTo scales from this size when the parent reports none.
     */
    protected float cardWidth;
    protected float cardHeight;
    private final TextView deleteHandle;
    private final TextView rotateHandle;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private boolean borderVisible;
    private int parentWidth;
    private int parentHeight;
    private float downRawX, downRawY, startX, startY, startRotation, startAngle, startDistance;
    private float centreX, centreY;
    private int startWidth, startHeight;
    private boolean dragging;

    protected CardElementView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // Handles are 24dp square. At density 2 that is 48px, so contentInset is 24 + 4 = 28px and
        // the border is drawn 24px in.
        handleSize = Math.round(24 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.parseColor("#4149b6"));
        contentInset = handleSize / 2 + Math.round(2 * density);
        // ViewGroups skip onDraw by default; without this line the border is never drawn.
        setWillNotDraw(false);
        // The handles are added first, so children added later draw over them where they overlap.
        deleteHandle = addHandle("\u2715", Color.parseColor("#e53935"), ALIGN_PARENT_LEFT, ALIGN_PARENT_TOP);
        deleteHandle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDelete();
                }
            }
        });
        rotateHandle = addHandle("\u21bb", Color.parseColor("#1e88e5"), ALIGN_PARENT_RIGHT, ALIGN_PARENT_BOTTOM);
        rotateHandle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return rotateOrResize(event);
            }
        });
    }

    /** A round handle in one corner, shown only while the element is selected. */
    protected TextView addHandle(String glyph, int color, int horizontalRule, int verticalRule) {
        TextView handle = new TextView(getContext());
        handle.setText(glyph);
        handle.setTextColor(Color.WHITE);
        handle.setTextSize(TypedValue.COMPLEX_UNIT_PX, handleSize * 0.6f);
        handle.setGravity(Gravity.CENTER);
        handle.setIncludeFontPadding(false);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        handle.setBackground(dot);
        handle.setVisibility(GONE);
        LayoutParams params = new LayoutParams(handleSize, handleSize);
        params.addRule(horizontalRule);
        params.addRule(verticalRule);
        addView(handle, params);
        return handle;
    }

    /** The picture or text fills the element inside the border, which runs through the handles' centres. */
    protected LayoutParams contentParams() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(contentInset, contentInset, contentInset, contentInset);
        return params;
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        updateHandles();
        invalidate();
    }

    protected boolean borderVisible() {
        return borderVisible;
    }

    protected void updateHandles() {
        // A locked element keeps its border when selected but shows no handles, so it can be
        // neither deleted nor resized.
        int visibility = borderVisible && unlocked ? VISIBLE : GONE;
        deleteHandle.setVisibility(visibility);
        rotateHandle.setVisibility(visibility);
    }

    /** Locks (false) or unlocks (true) the element and returns the new state. */
    public boolean setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
        updateHandles();
        return unlocked;
    }

    /** The size of the work area the element lives in, used while the element is not laid out yet. */
    public void setParentSize(int width, int height) {
        parentWidth = width;
        parentHeight = height;
    }

    /** True for an element the user has just added, false for one built again from saved state. */
    public void setFromAddText(boolean fromAddText) {
        this.fromAddText = fromAddText;
    }

    /** Scales position and size, e.g. from a template's size to the card's. */
    public void setOffsetScale(float scaleX, float scaleY) {
        int width = widthNow();
        int height = heightNow();
        // A size of 0 (never laid out, no explicit size) stays 0. Example: a scale of 0.5 moves x
        // from 200 to 100 and width from 300 to 150.
        place(getX() * scaleX, getY() * scaleY, width > 0 ? Math.round(width * scaleX) : width,
                height > 0 ? Math.round(height * scaleY) : height);
    }

    /** The card was resized to width x height: position and size follow in proportion. */
    public void resizeTo(int width, int height) {
        View parent = (View) getParent();
        // The old size is the parent's live size, else the last card size, else setParentSize. If
        // none is known, the element is not moved and only the new size is kept.
        float oldWidth = parent != null && parent.getWidth() > 0 ? parent.getWidth() : cardWidth > 0 ? cardWidth : parentWidth;
        float oldHeight = parent != null && parent.getHeight() > 0 ? parent.getHeight() : cardHeight > 0 ? cardHeight : parentHeight;
        if (oldWidth > 0 && oldHeight > 0) {
            setOffsetScale(width / oldWidth, height / oldHeight);
        }
        // Stored after scaling, so the next resize scales from this size.
        cardWidth = width;
        cardHeight = height;
    }

    public void incrX() {
        nudge(1, 0);
    }

    public void decX() {
        nudge(-1, 0);
    }

    public void incrY() {
        nudge(0, 1);
    }

    public void decY() {
        nudge(0, -1);
    }

    private void nudge(int dx, int dy) {
        if (unlocked) {
            // One dp per step and at least one pixel: 1px at density 0.75, 3px at density 3.
            float step = Math.max(1, getResources().getDisplayMetrics().density);
            setX(getX() + dx * step);
            setY(getY() + dy * step);
        }
    }

    protected int widthNow() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // The explicit size wins because place sets it before the next layout, while getWidth lags
        // until then.
        return params != null && params.width > 0 ? params.width : getWidth();
    }

    protected int heightNow() {
        ViewGroup.LayoutParams params = getLayoutParams();
        return params != null && params.height > 0 ? params.height : getHeight();
    }

    /** Left, top (in the parent) and size of the element, before rotation. */
    protected void place(float x, float y, int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        setLayoutParams(params);
        // setX and setY move the view by translation, so the position does not depend on layout
        // rules or margins.
        setX(x);
        setY(y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // onDraw runs before the children are drawn, so the handles and content cover the border.
        super.onDraw(canvas);
        if (borderVisible) {
            float inset = handleSize / 2f;
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, borderPaint);
        }
    }

    /** Touches on the body select the element and drag it; a drag ends with an undo step. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view moves under the finger, and
                // local coordinates would shift with every setX.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = getX();
                startY = getY();
                dragging = false;
                // The editor clears every border, this one's too, before it is shown again.
                if (listener != null) {
                    listener.onViewTouchEnd(this, event);
                }
                setBorderVisibility(true);
                if (listener != null) {
                    listener.onViewTouchDown(this, event);
                }
                // Consuming the down is what brings the moves and the up here.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Locked elements swallow moves. Until the finger passes touch slop the gesture
                // stays a tap; once dragging starts, no threshold applies.
                if (!unlocked || !dragging && Math.hypot(dx, dy) < touchSlop) {
                    return true;
                }
                if (!dragging) {
                    dragging = true;
                    if (listener != null) {
                        listener.onViewDragStart(this, event);
                    }
                }
                // Start position plus the total offset, not per-event deltas, so rounding does not
                // accumulate.
                dragTo(startX + dx, startY + dy);
                if (listener != null) {
                    listener.onTouchMove(this, event);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    // The order is drag end, then up or cancel, then the undo step, which only a
                    // real drag produces.
                    if (dragging) {
                        listener.onViewDragEnd(this, event);
                    }
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        listener.onViewTouchUp(this, event);
                    } else {
                        listener.onViewTouchCancel(this, event);
                    }
                    if (dragging) {
                        listener.onTouchMoveUpClick(this);
                    }
                }
                dragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Moves the element, snapping its centre onto the card's centre lines when it comes close. */
    private void dragTo(float x, float y) {
        View parent = (View) getParent();
        float width = parent != null && parent.getWidth() > 0 ? parent.getWidth() : parentWidth;
        float height = parent != null && parent.getHeight() > 0 ? parent.getHeight() : parentHeight;
        // The snap distance is a third of a handle, 8dp. Example: on a card 1000 wide, an element
        // 200 wide at x 395 has its centre at 495, 5 from 500; with a 16px snap, x becomes 400.
        float snap = handleSize / 3f;
        boolean midX = width > 0 && Math.abs(x + widthNow() / 2f - width / 2f) < snap;
        boolean midY = height > 0 && Math.abs(y + heightNow() / 2f - height / 2f) < snap;
        setX(midX ? (width - widthNow()) / 2f : x);
        setY(midY ? (height - heightNow()) / 2f : y);
        if (listener == null) {
            return;
        }
        // Exactly one of the four callbacks fires per move.
        if (midX && midY) {
            listener.onMidXY(this);
        } else if (midX) {
            listener.onMidX(this);
        } else if (midY) {
            listener.onMidY(this);
        } else {
            listener.onXY(this);
        }
    }

    /**
     * The corner handle turns the element by the angle the finger sweeps around its centre and
     * scales it by the change of the finger's distance from the centre.
     */
    private boolean rotateOrResize(MotionEvent event) {
        if (!unlocked) {
            // Returning false leaves the gesture unconsumed.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int[] origin = new int[2];
                ((View) getParent()).getLocationOnScreen(origin);
                startWidth = widthNow();
                startHeight = heightNow();
                centreX = origin[0] + getX() + startWidth / 2f;
                centreY = origin[1] + getY() + startHeight / 2f;
                startAngle = angleOf(event);
                // At least 1, so a press exactly on the centre cannot divide by zero.
                startDistance = Math.max(1, distanceOf(event));
                startRotation = getRotation();
                if (listener != null) {
                    listener.onTouchDown(this, event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // atan2 wraps at ±180, so the angle may jump by 360 when the finger crosses left
                // of the centre; that is a full turn and looks the same.
                setRotation(startRotation + angleOf(event) - startAngle);
                float minimum = 2f * handleSize;
                // The scale comes from the start size, not the last one, and is clamped so neither
                // side drops below two handles. Example: with 48px handles and a 300x150 start,
                // the floor is max(96/300, 96/150) = 0.64, giving 192x96.
                float scale = Math.max(distanceOf(event) / startDistance, Math.max(minimum / startWidth, minimum / startHeight));
                int width = Math.round(startWidth * scale);
                int height = Math.round(startHeight * scale);
                // Shifts left and top by half the size change, so the centre stays where the
                // gesture measured it: going from 300 to 360 wide moves x 30 to the left.
                place(getX() + (widthNow() - width) / 2f, getY() + (heightNow() - height) / 2f, width, height);
                if (listener != null) {
                    listener.onTouchMove(this, event);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Unlike a body drag, every handle gesture ends with an undo step, even without
                // movement.
                if (listener != null) {
                    listener.onTouchUp(this, event);
                    listener.onTouchMoveUpClick(this);
                }
                return true;
        }
        return false;
    }

    private float angleOf(MotionEvent event) {
        // Screen y grows downward, so positive angles turn clockwise, matching setRotation.
        return (float) Math.toDegrees(Math.atan2(event.getRawY() - centreY, event.getRawX() - centreX));
    }

    private float distanceOf(MotionEvent event) {
        return (float) Math.hypot(event.getRawX() - centreX, event.getRawY() - centreY);
    }
}
