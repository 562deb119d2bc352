package com.valbenix.businesscardmaker.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.valbenix.businesscardmaker.model.ElementInfo;

import java.io.File;

/**
 * A picture (sticker or logo) on the card. Child 0 is the ImageView of the picture, which the
 * layers list reads. Its state is a model.ElementInfo: position, size, rotation, the picture
 * (bitmap, file path or drawable name), tint colour, hue, opacity and lock.
 */
public class StickerView extends CardElementView {

    /** What the editor hears from the card's elements; TextStickerView reports the same. */
    public interface ComponentListener {
        /** The rotate/resize handle was pressed; it selects the element and keeps the others. */
        void onTouchDown(View view, MotionEvent event);

        /** The element is being dragged, rotated or resized. */
        void onTouchMove(View view, MotionEvent event);

        /** The rotate/resize handle was released. */
        void onTouchUp(View view, MotionEvent event);

        /** The body was pressed, after onViewTouchEnd selected it alone. */
        void onViewTouchDown(View view, MotionEvent event);

        /** The body was released. */
        void onViewTouchUp(View view, MotionEvent event);

        /** The body was pressed: the editor selects this element and clears the other borders. */
        void onViewTouchEnd(View view, MotionEvent event);

        /** The gesture on the body was cancelled. */
        void onViewTouchCancel(View view, MotionEvent event);

        /** The body started to move. */
        void onViewDragStart(View view, MotionEvent event);

        /** The body was let go after a drag. */
        void onViewDragEnd(View view, MotionEvent event);

        /** While dragged, the element's centre is on the card's vertical centre line. */
        void onMidX(View view);

        /** While dragged, the element's centre is on the card's horizontal centre line. */
        void onMidY(View view);

        /** While dragged, the element's centre is on both centre lines. */
        void onMidXY(View view);

        /** While dragged, the element's centre is on neither centre line. */
        void onXY(View view);

        /** A drag, rotation or resize ended: the editor keeps an undo step. */
        void onTouchMoveUpClick(View view);

        /** The delete handle was tapped. */
        void onDelete();
    }

    private final ImageView imageView;
    private final boolean restored;
    private ElementInfo info = new ElementInfo();

    public StickerView(Context context) {
        this(context, false);
    }

    /** restored: built again from a saved design or undo step; its picture is read back from its file. */
    public StickerView(Context context, boolean restored) {
        super(context);
        this.restored = restored;
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, 0, contentParams());
    }

    public void setComponentListener(ComponentListener listener) {
        this.listener = listener;
    }

    public boolean getBorderVisbilty() {
        return borderVisible();
    }

    /** The card's size, which position and size refer to until the element is laid out. */
    public void setCardSize(float width, float height) {
        cardWidth = width;
        cardHeight = height;
    }

    public void setComponentInfo(ElementInfo elementInfo) {
        info = copyOf(elementInfo);
        Bitmap picture = info.getBITMAP();
        String path = info.getSTKR_PATH();
        // A restored element always reads its picture back from the file, even with a bitmap at
        // hand. A new one reads the file only when it has no bitmap.
        if ((picture == null || restored) && path != null && new File(path).exists()) {
            Bitmap saved = BitmapFactory.decodeFile(path);
            // A file that won't decode leaves the bitmap there was, if any.
            picture = saved != null ? saved : picture;
        }
        if (picture != null) {
            imageView.setImageBitmap(picture);
        } else if (info.getRES_ID() != null && !info.getRES_ID().isEmpty()) {
            // With no bitmap, the picture is found by its drawable name in this package.
            imageView.setImageResource(getResources().getIdentifier(info.getRES_ID(), "drawable", getContext().getPackageName()));
        }
        place(info.getPOS_X(), info.getPOS_Y(), info.getWIDTH(), info.getHEIGHT());
        setRotation(info.getROTATION());
        // Turns only the picture about its vertical axis; the frame and handles keep their side.
        imageView.setRotationY(info.getY_ROTATION());
        // Lock 0 is unlocked; getComponentInfo writes 1 back for a locked element.
        unlocked = info.isLockUnlock() == 0;
        updateHandles();
        applyColors();
        // Comes after place, since it reshapes the box just placed to the picture's proportions.
        if (fromAddText) {
            fitToPicture();
        }
    }

    /** The element's state, kept up to date with what the user did to it. */
    public ElementInfo getComponentInfo() {
        // Returns the live object itself, not a copy. Changing it changes this element's state,
        // and each later call overwrites these fields.
        info.setPOS_X(getX());
        info.setPOS_Y(getY());
        info.setWIDTH(widthNow());
        info.setHEIGHT(heightNow());
        info.setROTATION(getRotation());
        info.setY_ROTATION(imageView.getRotationY());
        info.setLockUnlock(unlocked ? 0 : 1);
        return info;
    }

    /** A copy of the state that later changes to the element leave alone, for the undo stack. */
    public ElementInfo getComponentInfoUR() {
        return copyOf(getComponentInfo());
    }

    public void setColor(int color) {
        info.setSTC_COLOR(color);
        applyColors();
    }

    public int getColor() {
        return info.getSTC_COLOR();
    }

    /** "white" for a picture that is tinted with a colour, else one that is shifted in hue. */
    public String getColorType() {
        return info.getCOLORTYPE();
    }

    public void setAlphaProg(int alpha) {
        info.setSTC_OPACITY(alpha);
        applyColors();
    }

    public int getAlphaProg() {
        return info.getSTC_OPACITY();
    }

    public void setHueProg(int hue) {
        info.setSTC_HUE(hue);
        applyColors();
    }

    public int getHueProg() {
        return info.getSTC_HUE();
    }

    /**
     * A tint colour (0 = none) paints the picture's shape; without one the hue turns its colours
     * by that many degrees, where 1, the default, like 0 and 360, leaves them as they are.
     */
    private void applyColors() {
        // A tint wins over the hue. SRC_ATOP paints the colour only where the picture has pixels,
        // so its transparent parts stay transparent.
        if (info.getSTC_COLOR() != 0) {
            imageView.setColorFilter(info.getSTC_COLOR(), PorterDuff.Mode.SRC_ATOP);
        } else if (info.getSTC_HUE() % 360 > 1) {
            // The whole hue is used here, not the remainder. Cos and sin repeat every 360 degrees,
            // so 370 turns the colours as 10 does.
            double radians = Math.toRadians(info.getSTC_HUE());
            float c = (float) Math.cos(radians);
            float s = (float) Math.sin(radians);
            // Hue rotation about the grey axis with luminance weights 0.213, 0.715 and 0.072. Each
            // colour row sums to 1 at any angle, so greys stay grey, and alpha passes through. At
            // 180 degrees (c = -1, s = 0) the red row is -0.574, 1.43, 0.144.
            imageView.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                    0.213f + 0.787f * c - 0.213f * s, 0.715f - 0.715f * c - 0.715f * s, 0.072f - 0.072f * c + 0.928f * s, 0, 0,
                    0.213f - 0.213f * c + 0.143f * s, 0.715f + 0.285f * c + 0.140f * s, 0.072f - 0.072f * c - 0.283f * s, 0, 0,
                    0.213f - 0.213f * c - 0.787f * s, 0.715f - 0.715f * c + 0.715f * s, 0.072f + 0.928f * c + 0.072f * s, 0, 0,
                    0, 0, 0, 1, 0})));
        } else {
            imageView.clearColorFilter();
        }
        // Opacity, 0 to 255, applies with a tint, a hue or neither.
        imageView.setImageAlpha(info.getSTC_OPACITY());
    }

    /** A newly added picture gets a box of its own proportions, around the same centre. */
    private void fitToPicture() {
        Drawable picture = imageView.getDrawable();
        // A drawable with no intrinsic size (-1 for a colour) has no proportions to fit. This
        // check also keeps the ratio from dividing by zero.
        if (picture == null || picture.getIntrinsicWidth() <= 0 || picture.getIntrinsicHeight() <= 0) {
            return;
        }
        // contentInset lies on each side of the picture, so it is taken off here and added back in
        // place.
        float boxWidth = widthNow() - 2 * contentInset;
        float boxHeight = heightNow() - 2 * contentInset;
        float ratio = (float) picture.getIntrinsicWidth() / picture.getIntrinsicHeight();
        // Fits the picture inside the box. Take a 200 x 100 box and a 400 x 100 picture: ratio 4
        // is wider than 2, so the picture gets 200 x 50, moved down by 25 to keep the centre.
        float width = ratio > boxWidth / boxHeight ? boxWidth : boxHeight * ratio;
        float height = ratio > boxWidth / boxHeight ? boxWidth / ratio : boxHeight;
        place(getX() + (boxWidth - width) / 2, getY() + (boxHeight - height) / 2,
                Math.round(width) + 2 * contentInset, Math.round(height) + 2 * contentInset);
    }

    private static ElementInfo copyOf(ElementInfo from) {
        ElementInfo copy = new ElementInfo(from.getTEMPLATE_ID(), from.getPOS_X(), from.getPOS_Y(), from.getWIDTH(),
                from.getHEIGHT(), from.getROTATION(), from.getY_ROTATION(), from.getRES_ID(), from.getTYPE(), from.getORDER(),
                from.getSTC_COLOR(), from.getSTC_OPACITY(), from.getXRotateProg(), from.getYRotateProg(), from.getZRotateProg(),
                from.getSCALE_PROG(), from.getSTKR_PATH(), from.getCOLORTYPE(), from.getSTC_HUE(), from.getFIELD_ONE(),
                from.getFIELD_TWO(), from.getFIELD_THREE(), from.getFIELD_FOUR(), from.getBITMAP(), from.getFIELD_FIVE(),
                from.isLockUnlock());
        // COMP_ID is not a constructor argument, so it is set here.
        copy.setCOMP_ID(from.getCOMP_ID());
        return copy;
    }
}
