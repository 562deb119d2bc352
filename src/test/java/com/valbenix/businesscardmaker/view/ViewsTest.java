/*
 * Robolectric tests of the app's custom views: each view is measured and laid out at a fixed size
 * with layOut, then checked through pixels drawn by draw, its reported text size, or the offsets
 * its decoration gives. Each test builds its own view, and only the application context is shared.
 */
package com.valbenix.businesscardmaker.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valbenix.businesscardmaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Measuring with EXACTLY and laying out at the origin gives the view the asked width and
     * height, which draw needs because Bitmap.createBitmap rejects a zero size.
     */
    private static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * A fresh ARGB_8888 bitmap starts fully transparent, so any pixel the view did not paint reads
     * 0.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void gridLineDrawsOnlyTheAskedCentreGuide() {
        GridLine gridLine = new GridLine(context, null);
        layOut(gridLine, 100, 60);

        gridLine.showCenterLines(true, false);
        Bitmap vertical = draw(gridLine);
        // In the 100 by 60 view, x 50 is the vertical centre line and y 30 the horizontal one, so
        // (50,10) lies only on the vertical guide and (10,30) only on the horizontal.
        assertNotEquals(0, vertical.getPixel(50, 10));
        assertEquals(0, vertical.getPixel(10, 30));

        gridLine.showCenterLines(false, true);
        Bitmap horizontal = draw(gridLine);
        assertEquals(0, horizontal.getPixel(50, 10));
        assertNotEquals(0, horizontal.getPixel(10, 30));

        gridLine.showCenterLines(false, false);
        Bitmap none = draw(gridLine);
        // The OR is 0 only when all three pixels are 0, including (50,30) where both guides would
        // cross.
        assertEquals(0, none.getPixel(50, 10) | none.getPixel(10, 30) | none.getPixel(50, 30));
    }

    @Test
    public void resizeTextViewShrinksLongTextDownToItsMinimum() {
        ResizeTextView textView = new ResizeTextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        textView.setMinTextSize(10);
        textView.setLayoutParams(new ViewGroup.LayoutParams(120, 60));
        layOut(textView, 120, 60);
        // The minimum was given as 10 sp, but getTextSize reports pixels, so the expected floor is
        // that value converted with the display metrics.
        float min = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, context.getResources().getDisplayMetrics());

        textView.setText("Ann");
        assertEquals(40, textView.getTextSize(), 0);

        textView.setText("Ann Smith, Design Studio");
        assertTrue(textView.getTextSize() < 40 && textView.getTextSize() > min);

        textView.setText("Ann Smith, Design Studio, 12 Long Street, Springfield, ann@example.com, +1 555 0100 0200");
        assertEquals(min, textView.getTextSize(), 0);

        // Short text after long text must bring back the full 40 px, so the shrink is not kept
        // between texts.
        textView.setText("Ann");
        assertEquals(40, textView.getTextSize(), 0);
    }

    @Test
    public void gridSpacingDecorationGivesEdgeAndInnerCellsEqualGaps() {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, 5, true));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 4;
            }
        });
        layOut(recyclerView, 200, 400);

        // Each Rect holds the left, top, right and bottom offsets. Across a row, 5 + 2 on the
        // first cell and 3 + 5 on the second give each cell 7 px in all, with 5 px at both edges
        // and 2 + 3 = 5 px between the cells. Only the first row gets a 5 px top, and every row
        // gets a 5 px bottom, so every vertical gap is also 5.
        Rect[] expected = {new Rect(5, 5, 2, 5), new Rect(3, 5, 5, 5), new Rect(5, 0, 2, 5), new Rect(3, 0, 5, 5)};
        for (int position = 0; position < 4; position++) {
            Rect offsets = new Rect();
            // The four 20 px cells fit within 400 px, so all of them are laid out and child index
            // matches adapter position.
            recyclerView.getLayoutManager().calculateItemDecorationsForChild(recyclerView.getChildAt(position), offsets);
            assertEquals("cell " + position, expected[position], offsets);
        }
    }

    @Test
    public void gifImageViewPlaysTheLoadingAnimation() {
        GifImageView gifView = new GifImageView(context, null);
        gifView.setGifImageResource(R.drawable.load_gif);
        layOut(gifView, 96, 96);

        int first = draw(gifView).getPixel(48, 48);
        // Advancing the main looper's clock by 300 ms runs the callbacks due in that time, which
        // lets the animation move to a later frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        int second = draw(gifView).getPixel(48, 48);

        // A non-zero centre pixel shows a frame was drawn before the clock moved, and a different
        // value afterwards shows the frame changed.
        assertNotEquals(0, first);
        assertNotEquals(first, second);
    }
}
