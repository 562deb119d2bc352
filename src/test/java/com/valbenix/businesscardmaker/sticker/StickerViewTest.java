/*
 * Puts a StickerView on a 600 x 800 RelativeLayout card and drives it with synthetic touch events
 * and clicks. The tests check its position, its ElementInfo, the callbacks it makes and pixels of
 * its drawing. Each sticker is built by setting its info, adding it to the card, attaching a
 * Recorder and laying the card out, in that order. layOut, touch, drawn and Recorder are public so
 * that TextStickerViewTest reuses them on text elements.
 */
package com.valbenix.businesscardmaker.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valbenix.businesscardmaker.model.ElementInfo;
import com.valbenix.businesscardmaker.text.TextStickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A sticker on a 600 x 800 card, touched and drawn as the editor's canvas does it. */
@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {
    /** Writes down the callbacks an element makes, by name. */
    public static class Recorder implements TextStickerView.TextComponentListener {
        /**
         * Names are appended in the order the callbacks arrive, so tests can compare whole
         * sequences and not just presence.
         */
        public final List<String> calls = new ArrayList<>();
        @Override public void onTouchDown(View view, MotionEvent event) { calls.add("onTouchDown"); }
        @Override public void onTouchMove(View view, MotionEvent event) { calls.add("onTouchMove"); }
        @Override public void onTouchUp(View view, MotionEvent event) { calls.add("onTouchUp"); }
        @Override public void onViewTouchDown(View view, MotionEvent event) { calls.add("onViewTouchDown"); }
        @Override public void onViewTouchUp(View view, MotionEvent event) { calls.add("onViewTouchUp"); }
        @Override public void onViewTouchEnd(View view, MotionEvent event) { calls.add("onViewTouchEnd"); }
        @Override public void onViewTouchCancel(View view, MotionEvent event) { calls.add("onViewTouchCancel"); }
        @Override public void onViewDragStart(View view, MotionEvent event) { calls.add("onViewDragStart"); }
        @Override public void onViewDragEnd(View view, MotionEvent event) { calls.add("onViewDragEnd"); }
        @Override public void onMidX(View view) { calls.add("onMidX"); }
        @Override public void onMidY(View view) { calls.add("onMidY"); }
        @Override public void onMidXY(View view) { calls.add("onMidXY"); }
        @Override public void onXY(View view) { calls.add("onXY"); }
        @Override public void onTouchMoveUpClick(View view) { calls.add("onTouchMoveUpClick"); }
        @Override public void onDelete() { calls.add("onDelete"); }
        @Override public void onTextEditRequest() { calls.add("onTextEditRequest"); }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final RelativeLayout canvas = new RelativeLayout(context);
    private final Recorder recorder = new Recorder();

    public static void layOut(View card) {
        // Measures with EXACTLY specs and lays out at the origin. Tests call it again after
        // showing the border, so the handles get their size before they are touched or drawn.
        card.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        card.layout(0, 0, 600, 800);
    }

    /** A finger at (x, y), in the view's own coordinates and on the screen alike. */
    public static void touch(View view, int action, float x, float y) {
        // MotionEvent.obtain sets the raw coordinates to the same x and y, so code reading raw
        // screen positions sees the point as given.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    public static Bitmap drawn(View view) {
        // The view must already have a laid-out, non-zero size, since createBitmap rejects zero
        // dimensions.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static Bitmap filled(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static ElementInfo info(Bitmap picture, String path) {
        // Position (50, 60), size 200 x 100, type STICKER, with the given picture and path. The
        // final 0 leaves it draggable, unlike the 1 used in the round-trip test.
        return new ElementInfo(7, 50, 60, 200, 100, 0, 0, "", "STICKER", 3, 0, 255, 0, 0, 0, 0, path, "white", 1, 1, "0,0", "", "", picture, null, 0);
    }

    /** A red sticker at (50, 60), 200 x 100, on the card, as the editor adds one. */
    private StickerView sticker(ElementInfo info) {
        StickerView sticker = new StickerView(context);
        sticker.setComponentInfo(info);
        canvas.addView(sticker);
        sticker.setComponentListener(recorder);
        layOut(canvas);
        return sticker;
    }

    private static List<Object> fields(ElementInfo e) {
        // Every value the info exposes, so one list comparison covers a whole round trip.
        return Arrays.asList(e.getCOMP_ID(), e.getTEMPLATE_ID(), e.getPOS_X(), e.getPOS_Y(), e.getWIDTH(), e.getHEIGHT(), e.getROTATION(),
                e.getY_ROTATION(), e.getRES_ID(), e.getTYPE(), e.getORDER(), e.getSTC_COLOR(), e.getSTC_OPACITY(), e.getXRotateProg(),
                e.getYRotateProg(), e.getZRotateProg(), e.getSCALE_PROG(), e.getSTKR_PATH(), e.getCOLORTYPE(), e.getSTC_HUE(),
                e.getFIELD_ONE(), e.getFIELD_TWO(), e.getFIELD_THREE(), e.getFIELD_FOUR(), e.getBITMAP(), e.getFIELD_FIVE(), e.isLockUnlock());
    }

    @Test
    public void draggingMovesTheStickerSnapsToTheCentreLinesAndEndsWithAnUndoStep() {
        StickerView sticker = sticker(info(filled(Color.RED, 20, 10), ""));
        touch(sticker, MotionEvent.ACTION_DOWN, 100, 50);
        // Dragging by (30, 40) moves the sticker from (50, 60) to (80, 100).
        touch(sticker, MotionEvent.ACTION_MOVE, 130, 90);
        touch(sticker, MotionEvent.ACTION_UP, 130, 90);
        assertEquals(80, sticker.getX(), 0);
        assertEquals(100, sticker.getY(), 0);
        assertTrue(sticker.getBorderVisbilty());
        // The exact callback sequence of one unlocked drag.
        assertEquals(Arrays.asList("onViewTouchEnd", "onViewTouchDown", "onViewDragStart", "onXY", "onTouchMove",
                "onViewDragEnd", "onViewTouchUp", "onTouchMoveUpClick"), recorder.calls);

        // Let go 3 px off the card's centre, it lands on it.
        recorder.calls.clear();
        touch(sticker, MotionEvent.ACTION_DOWN, 100, 50);
        // Moving by (123, 247) from (80, 100) would land at (203, 347). The centred spot for a 200
        // x 100 sticker on a 600 x 800 card is (200, 350), 3 px away on each axis, so the sticker
        // snaps there and reports onMidXY.
        touch(sticker, MotionEvent.ACTION_MOVE, 223, 297);
        touch(sticker, MotionEvent.ACTION_UP, 223, 297);
        assertEquals(200, sticker.getX(), 0);
        assertEquals(350, sticker.getY(), 0);
        assertTrue(recorder.calls.contains("onMidXY"));

        // Locked from the layers list, it is selected but stays put and keeps no undo step.
        sticker.unlocked = sticker.setUnlocked(false);
        recorder.calls.clear();
        touch(sticker, MotionEvent.ACTION_DOWN, 100, 50);
        touch(sticker, MotionEvent.ACTION_MOVE, 150, 150);
        touch(sticker, MotionEvent.ACTION_UP, 150, 150);
        // incrX nudges one pixel; the locked sticker ignores it, and after unlocking it moves from
        // 200 to 201.
        sticker.incrX();
        assertEquals(200, sticker.getX(), 0);
        assertEquals(350, sticker.getY(), 0);
        // A locked sticker still reports touch down and up, but no drag or move callbacks.
        assertEquals(Arrays.asList("onViewTouchEnd", "onViewTouchDown", "onViewTouchUp"), recorder.calls);
        assertEquals(1, sticker.getComponentInfo().isLockUnlock());
        sticker.setUnlocked(true);
        sticker.incrX();
        assertEquals(201, sticker.getX(), 0);
    }

    @Test
    public void cornerHandleRotatesAndResizesAroundTheCentreAndTheOtherDeletes() {
        StickerView sticker = sticker(info(filled(Color.RED, 20, 10), ""));
        // Showing the border and then laying out again gives the handles their size before the
        // corner is touched.
        sticker.setBorderVisibility(true);
        layOut(canvas);
        int[] origin = new int[2];
        canvas.getLocationOnScreen(origin);
        // The sticker's centre on the card is (50 + 100, 60 + 50) = (150, 110); adding the card's
        // screen origin puts it in the same screen coordinates the touch events carry.
        float centreX = origin[0] + 150;
        float centreY = origin[1] + 110;
        // Child 2 is the corner handle, child 1 the delete handle and child 0 the picture, as the
        // lines below use them.
        View corner = sticker.getChildAt(2);
        // The finger goes a quarter turn around the centre and twice as far from it.
        touch(corner, MotionEvent.ACTION_DOWN, centreX + 100, centreY);
        // Going from 100 px right of the centre to 200 px below it turns the angle from 0 to 90
        // degrees and doubles the distance, so 200 x 100 becomes 400 x 200.
        touch(corner, MotionEvent.ACTION_MOVE, centreX, centreY + 200);
        touch(corner, MotionEvent.ACTION_UP, centreX, centreY + 200);
        ElementInfo info = sticker.getComponentInfo();
        assertEquals(90, info.getROTATION(), 0.01);
        assertEquals(400, info.getWIDTH());
        assertEquals(200, info.getHEIGHT());
        // The sticker stays centred on (150, 110): 150 - 400 / 2 = -50 and 110 - 200 / 2 = 10.
        assertEquals(-50, info.getPOS_X(), 0);
        assertEquals(10, info.getPOS_Y(), 0);
        // A corner drag reports the plain touch callbacks, not the view drag ones.
        assertEquals(Arrays.asList("onTouchDown", "onTouchMove", "onTouchUp", "onTouchMoveUpClick"), recorder.calls);

        sticker.getChildAt(1).performClick();
        // The delete click is recorded after the four touch callbacks.
        assertEquals("onDelete", recorder.calls.get(4));
    }

    @Test
    public void selectingShowsTheBorderAndHandles() {
        StickerView sticker = sticker(info(filled(Color.RED, 20, 10), ""));
        // The point (100, 12) lies inside the sticker near its top edge, where the border is
        // drawn; while unselected it is fully transparent.
        assertEquals(0, drawn(sticker).getPixel(100, 12));
        assertEquals(View.GONE, sticker.getChildAt(2).getVisibility());
        sticker.setBorderVisibility(true);
        layOut(canvas);
        assertEquals(Color.parseColor("#4149b6"), drawn(sticker).getPixel(100, 12));
        assertEquals(View.VISIBLE, sticker.getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, sticker.getChildAt(2).getVisibility());
        sticker.setBorderVisibility(false);
        assertFalse(sticker.getBorderVisbilty());
        assertEquals(0, drawn(sticker).getPixel(100, 12));
    }

    @Test
    public void elementInfoRoundTripsAndThePictureComesFromBitmapOrFile() throws IOException {
        Bitmap picture = filled(Color.RED, 20, 10);
        File file = new File(context.getCacheDir(), "sticker.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            filled(Color.GREEN, 30, 30).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Each field gets a distinct value, so a swapped or dropped one shows in the comparison;
        // the final 1 makes the sticker start locked.
        ElementInfo in = new ElementInfo(7, 50, 60, 200, 100, 30, 180, "o1", "STICKER", 3, Color.BLUE, 128, 1, 2, 3, 4,
                file.getPath(), "white", 90, 5, "6,7", "eight", "nine", picture, "ten", 1);
        in.setCOMP_ID(11);
        StickerView sticker = new StickerView(context);
        sticker.setComponentInfo(in);
        assertEquals(fields(in), fields(sticker.getComponentInfo()));
        assertFalse(sticker.unlocked);
        // The 20 px wide bitmap is shown rather than the 30 px file, so for a new view a bitmap in
        // the info takes precedence.
        assertEquals(20, ((ImageView) sticker.getChildAt(0)).getDrawable().getIntrinsicWidth());

        // The undo step keeps what it was when taken.
        ElementInfo undo = sticker.getComponentInfoUR();
        // The undo info is a separate object from the live info, so setColor below cannot reach
        // it.
        assertNotSame(undo, sticker.getComponentInfo());
        sticker.setColor(Color.GREEN);
        assertEquals(Color.BLUE, undo.getSTC_COLOR());

        // Built again from a saved design, it reads its picture back from the file; with no bitmap, so does a new one.
        StickerView restored = new StickerView(context, true);
        // The constructor taking true reads the file even though the info still holds the bitmap
        // at this point; the bitmap is cleared only afterwards.
        restored.setComponentInfo(in);
        in.setBITMAP(null);
        StickerView fromFile = new StickerView(context);
        fromFile.setComponentInfo(in);
        assertEquals(30, ((ImageView) restored.getChildAt(0)).getDrawable().getIntrinsicWidth());
        assertEquals(30, ((ImageView) fromFile.getChildAt(0)).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void tintHueAndOpacityChangeTheDrawnPicture() {
        StickerView sticker = sticker(info(filled(Color.RED, 20, 10), ""));
        // (100, 50) is the middle of the 200 x 100 sticker, well inside the picture.
        assertEquals(Color.RED, drawn(sticker).getPixel(100, 50));
        sticker.setColor(Color.BLUE);
        assertEquals(Color.BLUE, drawn(sticker).getPixel(100, 50));
        // Colour 0 removes the tint, so the hue shift acts on the original red; a shift of 120
        // turns it mostly green.
        sticker.setColor(0);
        sticker.setHueProg(120);
        int shifted = drawn(sticker).getPixel(100, 50);
        assertTrue(Color.green(shifted) > 80 && Color.red(shifted) < 20 && Color.blue(shifted) < 20);
        sticker.setAlphaProg(128);
        // Half opacity gives an alpha near 128, allowing 2 for rounding.
        assertEquals(128, Color.alpha(drawn(sticker).getPixel(100, 50)), 2);
        // The getters return the last values set, with 0 meaning no tint.
        assertEquals(Arrays.asList(0, 120, 128), Arrays.asList(sticker.getColor(), sticker.getHueProg(), sticker.getAlphaProg()));
    }
}
