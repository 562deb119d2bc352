/*
 * A card text element that keeps its whole look in its own TextInfo and shows it through a
 * background ImageView and a ResizeTextView, drawing the text along an arc instead when a curve is
 * set. setTextInfo copies the given state, reads the shadow offset out of FIELD_TWO, places the
 * box, then runs each apply step; every setter changes one field and reruns just the step that
 * shows it. getTextInfo writes position, size, rotation, lock and the shadow offset back into that
 * state and hands out a copy. The listener given to setTextComponentListener serves both the
 * shared element callbacks and the edit handle.
 */
package com.valbenix.businesscardmaker.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbenix.businesscardmaker.model.TextInfo;
import com.valbenix.businesscardmaker.sticker.CardElementView;
import com.valbenix.businesscardmaker.sticker.StickerView;
import com.valbenix.businesscardmaker.utils.AllConstants;
import com.valbenix.businesscardmaker.view.ResizeTextView;

import java.io.File;
import java.util.Locale;

/**
 * A text on the card. Child 0 is its background (a colour or a btxt drawable), child 1 the
 * ResizeTextView that holds the text, which the layers list reads. Its state is a model.TextInfo;
 * besides the fields named after them, fontstyle 1 means all caps, opacity is the shadow's
 * opacity and FIELD_TWO holds the shadow's offset as "dx,dy".
 */
public class TextStickerView extends CardElementView {

    /** The element callbacks, and the edit handle's request to edit the text. */
    public interface TextComponentListener extends StickerView.ComponentListener {
        void onTextEditRequest();
    }

    /** The largest text size, in sp; the text shrinks from it to fit its box. */
    private static final float MAX_TEXT_SIZE = 72;
    private final ImageView backgroundView;
    private final ResizeTextView textView;
    private final TextView editHandle;
    private TextComponentListener textListener;
    /**
     * setTextInfo stores a copy of its argument and getTextInfo returns a copy, so this field and
     * the caller's objects are separate TextInfo instances.
     */
    private TextInfo info = new TextInfo();
    /**
     * The shadow offset in pixels: read from FIELD_TWO in setTextInfo and written back there only
     * in getTextInfo, so the offset setters change these two fields alone.
     */
    private int shadowDx;
    private int shadowDy;

    public TextStickerView(Context context) {
        // Counts as restored, so fromAddText stays false and setTextInfo keeps the given height.
        this(context, true);
    }

    /** restored: false for a text the user is adding, as setFromAddText(true). */
    public TextStickerView(Context context, boolean restored) {
        super(context);
        // Set before any setTextInfo call; while it is true, each setTextInfo call refits the
        // box's height to one line of text.
        fromAddText = !restored;
        backgroundView = new ImageView(context);
        // FIT_XY stretches the colour or drawable over the whole content area rather than keeping
        // the drawable's proportions.
        backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(backgroundView, 0, contentParams());
        textView = new ResizeTextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, MAX_TEXT_SIZE);
        addView(textView, 1, contentParams());
        editHandle = addHandle("\u270e", Color.parseColor("#43a047"), ALIGN_PARENT_RIGHT, ALIGN_PARENT_TOP);
        editHandle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap before a text listener has been set does nothing.
                if (textListener != null) {
                    textListener.onTextEditRequest();
                }
            }
        });
    }

    public void setTextComponentListener(TextComponentListener listener) {
        // Both fields hold the same object: listener for the callbacks the base class makes,
        // textListener for the edit request.
        this.listener = listener;
        textListener = listener;
    }

    public boolean getBorderVisibility() {
        return borderVisible();
    }

    @Override
    protected void updateHandles() {
        super.updateHandles();
        // Runs after the base handles are updated; GONE hides the edit handle while the border is
        // hidden and gives up its space.
        editHandle.setVisibility(borderVisible() ? VISIBLE : GONE);
    }

    /** Shows the whole state; the element is selected if selected is true. */
    public void setTextInfo(TextInfo textInfo, boolean selected) {
        info = copyOf(textInfo);
        // String.valueOf turns a null FIELD_TWO into "null", which parses to 0 and 0; "5" alone
        // gives dx 5 and dy 0, since index 1 is missing and parsedOrZero returns 0 for it.
        String[] offset = String.valueOf(info.getFIELD_TWO()).split(",");
        shadowDx = parsedOrZero(offset, 0);
        shadowDy = parsedOrZero(offset, 1);
        place(info.getPOS_X(), info.getPOS_Y(), info.getWIDTH(), info.getHEIGHT());
        setRotation(info.getROTATION());
        // The stored minimum is in pixels and the view takes sp: 30 px at a scaledDensity of 3
        // gives 10 sp. Zero or less leaves the view's own minimum.
        if (info.getMinTextSizePixels() > 0) {
            textView.setMinTextSize(info.getMinTextSizePixels() / getResources().getDisplayMetrics().scaledDensity);
        }
        textView.setText(info.getTEXT());
        unlocked = info.isLockUnlock() == 0;
        applyFont();
        applyTextColor();
        applyShadow();
        applyBackground();
        applyAlignment();
        applyLineSpacing(info.getLineSpacing());
        applyLetterSpacing(info.getLetterSpacing());
        // Comes after applyFont and applyLetterSpacing because it measures with a copy of the text
        // view's paint, which those steps have just set.
        if (fromAddText) {
            fitHeightToText();
        }
        // Last, after the box has been placed, so the border and handles match the final box.
        setBorderVisibility(selected);
    }

    /** A copy of the state, as the user has left it. */
    public TextInfo getTextInfo() {
        info.setPOS_X(getX());
        info.setPOS_Y(getY());
        info.setWIDTH(widthNow());
        info.setHEIGHT(heightNow());
        info.setROTATION(getRotation());
        info.setLockUnlock(unlocked ? 0 : 1);
        // The offset is kept as two ints while editing and turned back into "dx,dy" text only
        // here, e.g. 3 and -2 give "3,-2".
        info.setFIELD_TWO(shadowDx + "," + shadowDy);
        return copyOf(info);
    }

    public String getFontName() {
        return info.getFONT_NAME();
    }

    public int getTextColor() {
        return info.getTEXT_COLOR();
    }

    public int getTextShadowColor() {
        return info.getSHADOW_COLOR();
    }

    public int getTextShadowProg() {
        return info.getSHADOW_PROG();
    }

    public int getTextAlpha() {
        return info.getTEXT_ALPHA();
    }

    public String getBgDrawable() {
        return info.getBG_DRAWABLE();
    }

    public int getBgAlpha() {
        return info.getBG_ALPHA();
    }

    public int getBgColor() {
        return info.getBG_COLOR();
    }

    public void setTextColor(int color) {
        info.setTEXT_COLOR(color);
        applyTextColor();
    }

    public void setTextAlpha(int alpha) {
        info.setTEXT_ALPHA(alpha);
        applyTextColor();
    }

    public void setTextShadowColor(int color) {
        info.setSHADOW_COLOR(color);
        applyShadow();
    }

    /** The shadow's blur radius; 0 shows no shadow. */
    public void setTextShadowProg(int size) {
        info.setSHADOW_PROG(size);
        applyShadow();
    }

    public void setTextShadowOpacity(int opacity) {
        info.setOpacity(opacity);
        applyShadow();
    }

    public void setLeftRightShadow(int dx) {
        shadowDx = dx;
        applyShadow();
    }

    public void setTopBottomShadow(int dy) {
        shadowDy = dy;
        applyShadow();
    }

    /** A plain background colour; it replaces a background drawable. */
    public void setBgColor(int color) {
        info.setBG_COLOR(color);
        info.setBG_DRAWABLE("0");
        applyBackground();
    }

    /** A background drawable by name ("btxt" and a number; "0" for none); it replaces the colour. */
    public void setBgDrawable(String name) {
        info.setBG_DRAWABLE(name);
        info.setBG_COLOR(0);
        applyBackground();
    }

    public void setBgAlpha(int alpha) {
        info.setBG_ALPHA(alpha);
        applyBackground();
    }

    /** A font file of assets/font, or else of the downloaded fonts' folder. */
    public void setTextFont(String fontName) {
        info.setFONT_NAME(fontName);
        applyFont();
    }

    public void toggleBold() {
        // 1 - x flips 0 and 1; applyFont treats exactly 1 as on.
        info.setBold(1 - info.getBold());
        applyFont();
    }

    public void toggleItalic() {
        info.setItalic(1 - info.getItalic());
        applyFont();
    }

    public void toggleUnderline() {
        info.setUnderline(1 - info.getUnderline());
        applyFont();
    }

    public void toggleCapital() {
        info.setFontstyle(1 - info.getFontstyle());
        applyFont();
    }

    /** Alignment 1 is left, 2 centre, 3 right. */
    public void alignCenter() {
        info.setFontAlignment(2);
        applyAlignment();
    }

    /** Left alignment on, or back to centre. */
    public void toggleAlignment() {
        // Only 1 goes to centre; any other value, right (3) included, goes to left.
        info.setFontAlignment(info.getFontAlignment() == 1 ? 2 : 1);
        applyAlignment();
    }

    public void alignRight() {
        info.setFontAlignment(3);
        applyAlignment();
    }

    /** Extra space between lines, in dp. */
    public void applyLineSpacing(float lineSpacing) {
        info.setLineSpacing(lineSpacing);
        // dp are turned into pixels: 4 dp at a density of 2.625 adds 10.5 px per line; the
        // multiplier 1 keeps the normal line height.
        textView.setLineSpacing(lineSpacing * getResources().getDisplayMetrics().density, 1);
    }

    /** Letter spacing, in twentieths of the text size. */
    public void applyLetterSpacing(float letterSpacing) {
        info.setLetterSpacing(letterSpacing);
        // setLetterSpacing takes ems, so 10 gives half the text size between letters.
        textView.setLetterSpacing(letterSpacing / 20);
    }

    /** Bends the text along an arc of that many degrees: up for more than 0, down for less; 0 is straight. */
    public void updateCurve(int curve) {
        info.setCurveRotateProg(curve);
        // drawChild reads the curve at draw time, so a redraw is all that is needed.
        invalidate();
    }

    private void applyFont() {
        Typeface typeface = Typeface.DEFAULT;
        try {
            // createFromAsset throws when no such asset exists; the downloaded file is tried next,
            // and if that is missing too the default typeface stays.
            typeface = Typeface.createFromAsset(getContext().getAssets(), "font/" + info.getFONT_NAME());
        } catch (RuntimeException notAnAsset) {
            File downloaded = new File(AllConstants.getFileDir(getContext()), "font/" + info.getFONT_NAME());
            if (downloaded.isFile()) {
                typeface = Typeface.createFromFile(downloaded);
            }
        }
        // The style bits combine: bold and italic both on give BOLD | ITALIC.
        textView.setTypeface(typeface, (info.getBold() == 1 ? Typeface.BOLD : 0) | (info.getItalic() == 1 ? Typeface.ITALIC : 0));
        // Both line flags are cleared first so turning one off removes it, while the paint's other
        // flags are kept.
        int flags = textView.getPaintFlags() & ~(Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        textView.setPaintFlags(flags | (info.getUnderline() == 1 ? Paint.UNDERLINE_TEXT_FLAG : 0)
                | (info.getStrick() == 1 ? Paint.STRIKE_THRU_TEXT_FLAG : 0));
        textView.setAllCaps(info.getFontstyle() == 1);
    }

    private void applyTextColor() {
        // The 0-255 alpha goes in the top byte and the colour's own alpha is masked off: alpha 128
        // and 0xFF0000 give 0x80FF0000.
        textView.setTextColor((info.getTEXT_ALPHA() << 24) | (info.getTEXT_COLOR() & 0xffffff));
    }

    private void applyShadow() {
        // The shadow colour is built the same way, with the shadow opacity as its alpha.
        textView.setShadowLayer(info.getSHADOW_PROG(), shadowDx, shadowDy, (info.getOpacity() << 24) | (info.getSHADOW_COLOR() & 0xffffff));
    }

    private void applyBackground() {
        String name = info.getBG_DRAWABLE();
        // null and "0" mean no drawable; a name with no matching drawable also gets 0 from
        // getIdentifier, so both fall back to the colour.
        int drawable = name == null || name.equals("0") ? 0 : getResources().getIdentifier(name, "drawable", getContext().getPackageName());
        if (drawable != 0) {
            backgroundView.setImageResource(drawable);
        } else {
            // A colour of 0 is fully transparent, so after setBgDrawable("0") no background shows.
            backgroundView.setImageDrawable(new ColorDrawable(info.getBG_COLOR()));
        }
        // One alpha for whichever background is shown, drawable or colour.
        backgroundView.setImageAlpha(info.getBG_ALPHA());
    }

    private void applyAlignment() {
        int alignment = info.getFontAlignment();
        // Any value but 1 or 3 centres the text across; it is always centred top to bottom.
        textView.setGravity(Gravity.CENTER_VERTICAL | (alignment == 1 ? Gravity.LEFT : alignment == 3 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL));
    }

    private String shownText() {
        String text = info.getTEXT();
        // Upper-cases as setAllCaps does, so measuring and the curved drawing use the letters the
        // view shows.
        return info.getFontstyle() == 1 ? text.toUpperCase(Locale.getDefault()) : text;
    }

    /** A text the user has just added gets a box as high as one line of it at the box's width. */
    private void fitHeightToText() {
        // A copy, so changing its size here leaves the text view's paint alone.
        TextPaint paint = new TextPaint(textView.getPaint());
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MAX_TEXT_SIZE, getResources().getDisplayMetrics()));
        // The width the text can use: the box less both insets, the view's padding and 2 px.
        float room = widthNow() - 2 * contentInset - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight() - 2;
        float textWidth = paint.measureText(shownText());
        if (room <= 0 || textWidth <= 0) {
            return;
        }
        paint.setTextSize(Math.min(paint.getTextSize(), paint.getTextSize() * room / textWidth));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // One line's height from the font's top to bottom, plus insets, padding and the 2 px the
        // width also allows.
        int height = (int) Math.ceil(metrics.bottom - metrics.top) + 2 * contentInset + 2
                + textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
        // Keeps the box's centre: a 200 px box cut to 120 px moves down by 40.
        place(getX(), getY() + (heightNow() - height) / 2f, widthNow(), height);
    }

    /** A curved text is drawn along its arc in place of the straight text view. */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        int curve = info.getCurveRotateProg();
        // The background, the handles and a straight text draw as usual.
        if (child != textView || curve == 0) {
            return super.drawChild(canvas, child, drawingTime);
        }
        TextPaint paint = new TextPaint(textView.getPaint());
        paint.setColor(textView.getCurrentTextColor());
        String text = shownText();
        // More than a full circle is drawn as a full circle.
        float sweep = Math.min(Math.abs(curve), 360);
        double radians = Math.toRadians(sweep);
        // One line of text, as small as it must be for the arc's span to fit the box's width with
        // room for the letters that lean out at its ends.
        float span = paint.measureText(text) * (float) (2 * Math.sin(Math.min(radians, Math.PI) / 2) / radians);
        if (span > child.getWidth() * 0.85f) {
            paint.setTextSize(paint.getTextSize() * child.getWidth() * 0.85f / span);
        }
        // The radius makes the text's length fill the sweep exactly: 314 px of text over 180
        // degrees gives a radius of about 100.
        float radius = (float) (paint.measureText(text) / radians);
        // How far the arc rises above its chord: r(1 - cos(θ/2)), which is the whole radius at 180
        // degrees.
        float sagitta = (float) (radius * (1 - Math.cos(radians / 2)));
        float centreX = child.getLeft() + child.getWidth() / 2f;
        // A third of the text size down roughly centres the letters on the box's middle, and half
        // the sagitta shifts the arc so its bow is centred too.
        float baseline = child.getTop() + child.getHeight() / 2f + paint.getTextSize() / 3 + (curve > 0 ? -sagitta : sagitta) / 2;
        // For an upward bow the circle's centre is below the baseline, for a downward one above
        // it.
        float centreY = curve > 0 ? baseline + radius : baseline - radius;
        Path arc = new Path();
        RectF circle = new RectF(centreX - radius, centreY - radius, centreX + radius, centreY + radius);
        if (curve > 0) {
            // Angles count clockwise from the right, so 270 is the top; the arc starts at its left
            // end and both paths run left to right, so the text reads normally.
            arc.addArc(circle, 270 - sweep / 2, sweep);
        } else {
            arc.addArc(circle, 90 + sweep / 2, -sweep);
        }
        canvas.drawTextOnPath(text, arc, 0, 0, paint);
        // The text view itself is not drawn, so the text shows only along the arc.
        return false;
    }

    private static int parsedOrZero(String[] parts, int index) {
        try {
            // A missing part and a part that is not a number both throw RuntimeExceptions, which
            // give 0.
            return Integer.parseInt(parts[index].trim());
        } catch (RuntimeException notANumber) {
            return 0;
        }
    }

    private static TextInfo copyOf(TextInfo from) {
        // The constructor takes most fields and the setters below copy the rest; a TextInfo field
        // missed in either place is lost from undo steps and from what getTextInfo returns.
        TextInfo copy = new TextInfo(from.getTEMPLATE_ID(), from.getORDER(), from.getTEXT(), from.getMinTextSizePixels(),
                from.getFontstyle(), from.getBold(), from.getItalic(), from.getStrick(), from.getUnderline(), from.isLockUnlock(),
                from.getOpacity(), from.getPOS_X(), from.getPOS_Y(), from.getWIDTH(), from.getHEIGHT(), from.getROTATION(),
                from.getFONT_NAME(), from.getTEXT_COLOR(), from.getSHADOW_COLOR(), from.getSHADOW_PROG(), from.getLineSpacing(),
                from.getLetterSpacing(), from.getFontAlignment(), from.getFIELD_ONE(), from.getFIELD_TWO(), from.getFIELD_THREE(),
                from.getFIELD_FOUR());
        copy.setTEXT_ID(from.getTEXT_ID());
        copy.setTYPE(from.getTYPE());
        copy.setFlag(from.getFlag());
        copy.setBG_COLOR(from.getBG_COLOR());
        copy.setBG_ALPHA(from.getBG_ALPHA());
        copy.setTEXT_ALPHA(from.getTEXT_ALPHA());
        copy.setBG_DRAWABLE(from.getBG_DRAWABLE());
        copy.setMatrix(from.getMatrix());
        copy.setCurrentScale(from.getCurrentScale());
        copy.setChange(from.isChange());
        copy.setCurveRotateProg(from.getCurveRotateProg());
        copy.setXRotateProg(from.getXRotateProg());
        copy.setYRotateProg(from.getYRotateProg());
        copy.setZRotateProg(from.getZRotateProg());
        return copy;
    }
}
