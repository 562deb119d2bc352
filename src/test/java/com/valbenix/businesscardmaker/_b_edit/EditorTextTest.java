/*
 * Runs every text test twice, once in the landscape editor on a 700x400 picture and once in the
 * portrait editor on a 400x700 picture. Before each test it writes a solid PNG into the cache
 * folder, starts the editor with intent extras pointing at that file, and pumps the main looper
 * until the background shows the picture. It then clicks add text, so each test starts with the
 * text dialog open. The helpers turn clicks, touches, seek-bar drags and colour-row taps into view
 * events, each followed by a short idle so posted work runs before the asserts. Results are read
 * from each TextStickerView on the canvas, and the tests treat its child 1 as the text the card
 * shows.
 */
package com.valbenix.businesscardmaker._b_edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.text.method.AllCapsTransformationMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker.text.TextStickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import uz.shift.colorpicker.LineColorPicker;

/**
 * The text jobs in both editors, each opened as BGImageActivity opens it from a cropped picture and
 * driven by clicks, touches and seek bars; every change is read back from the text on the card.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class EditorTextTest {
    /**
     * The editor activity under test, taken from the parameter row.
     */
    private final Class<? extends Activity> editorClass;
    /**
     * Size of the written picture, also sent as the "ratio" extra, for example "700:400".
     */
    private final int cardWidth;
    private final int cardHeight;
    private Activity editor;
    private ViewGroup canvas;

    /**
     * The "{0}" name labels each run with the editor class.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> editors() {
        // Each row follows the constructor order: class, width, height.
        return Arrays.asList(new Object[]{CreateBusinessCardActivityLand.class, 700, 400},
                new Object[]{CreateBusinessCardActivityPort.class, 400, 700});
    }

    public EditorTextTest(Class<? extends Activity> editorClass, int cardWidth, int cardHeight) {
        this.editorClass = editorClass;
        this.cardWidth = cardWidth;
        this.cardHeight = cardHeight;
    }

    /**
     * Advances the paused main looper's clock by the given time and runs the tasks due in that
     * window, including delayed posts such as held-button repeats.
     */
    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void touch(View view, int action, float x, float y) {
        // Uses down time, event time and meta state 0, then recycles the event because obtain
        // takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(View view, float x, float y) {
        // A down and an up at the same point, so the view sees a complete tap.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        idle(50);
    }

    private void click(int id) {
        // performClick calls the listener directly, and the idle afterwards lets any work it
        // posted finish.
        editor.findViewById(id).performClick();
        idle(50);
    }

    /** Drags the seek bar's thumb to that fraction of its track and answers the progress. */
    private int slide(int id, float fraction) {
        SeekBar bar = editor.findViewById(id);
        // Maps the fraction onto the track between the paddings. With width 200 and 10 px padding
        // on each side, 0.5 gives 10 + 0.5 × 180 = 100.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_MOVE, x, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
        idle(50);
        // Allows one unit of rounding. With max 100 and fraction 0.5, any progress from 49 to 51
        // passes.
        assertEquals(fraction * bar.getMax(), bar.getProgress(), 1);
        return bar.getProgress();
    }

    /** Touches a swatch of the colour row and answers the colour picked. */
    private int pick(int id, int swatch) {
        LineColorPicker picker = editor.findViewById(id);
        // Treats the row as 29 equal swatches and taps the middle of the chosen one. With width
        // 290, swatch 27 is touched at x = 275.
        tap(picker, (swatch + 0.5f) * picker.getWidth() / 29, picker.getHeight() / 2f);
        return picker.getColor();
    }

    /** The colour dialog behind a "More" button, closed with OK on the colour it opens with. */
    private void moreColours(int id) {
        click(id);
        // Takes the newest alert dialog, which is the one the button just opened, and presses its
        // positive button without changing its colour.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
    }

    private Dialog typeInTextDialog(String text) {
        // Works on whichever dialog opened last, either from add text or from an edit.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.auto_fit_edit_text)).setText(text);
        dialog.findViewById(R.id.btnAddTextSDialog).performClick();
        idle(50);
        // Returns the dialog so a test can check whether the input kept it open.
        return dialog;
    }

    private TextStickerView text(int index) {
        return (TextStickerView) canvas.getChildAt(index);
    }

    /** The text as the card shows it. */
    private TextView shown(int index) {
        // Child 1 of the sticker is the TextView whose text, colour, shadow and layout the asserts
        // check.
        return (TextView) text(index).getChildAt(1);
    }

    private void select(int index) {
        // Taps the middle of the sticker to select it again after it has been deselected.
        tap(text(index), text(index).getWidth() / 2f, text(index).getHeight() / 2f);
    }

    private int textPanel() {
        // The visibility of the text tool panel, which shows only while a text is selected.
        return editor.findViewById(R.id.lay_TextMain).getVisibility();
    }

    @Before
    public void openWithACroppedPicture() throws Exception {
        // The file is written under this fixed name in the cache folder.
        File crop = new File(RuntimeEnvironment.getApplication().getCacheDir(), "SampleCropImage1.png");
        Bitmap picture = Bitmap.createBitmap(cardWidth, cardHeight, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 230, 255));
        try (FileOutputStream out = new FileOutputStream(crop)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Along with the picture URI, the ratio is sent as "width:height" and "hex" is sent empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), editorClass).putExtra("ratio", cardWidth + ":" + cardHeight)
                .putExtra("loadUserFrame", true).putExtra("profile", Uri.fromFile(crop).toString()).putExtra("hex", "");
        // setup() takes the activity through create, start and resume.
        editor = Robolectric.buildActivity(editorClass, intent).setup().get();
        ImageView background = editor.findViewById(R.id.background_img);
        // Tries up to 100 times. Each round sleeps 10 ms of real time so work off the main thread
        // can finish, then runs 100 ms of looper tasks. Nothing is asserted if the picture never
        // arrives.
        for (int i = 0; i < 100 && background.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle(100);
        }
        canvas = editor.findViewById(R.id.txt_stkr_rel);
        // Leaves the add-text dialog open for the test.
        click(R.id.add_text);
    }

    @Test
    public void addSelectEditDuplicateAndDeleteAText() {
        // Whitespace-only input is refused. A toast appears, the dialog stays open, and no sticker
        // is added.
        Dialog dialog = typeInTextDialog(" ");
        assertEquals("Please enter text here.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(0, canvas.getChildCount());

        // Valid input closes the dialog and adds one selected sticker, with its border and the
        // text panel both showing.
        assertFalse(typeInTextDialog("Hello").isShowing());
        assertEquals(1, canvas.getChildCount());
        assertEquals("Hello", shown(0).getText().toString());
        assertTrue(text(0).getBorderVisibility());
        assertEquals(View.VISIBLE, textPanel());

        // Tapping the lay_remove area near its corner deselects the text and hides the panel.
        // select then brings both back.
        tap(editor.findViewById(R.id.lay_remove), 2, 2);
        assertFalse(text(0).getBorderVisibility());
        assertEquals(View.GONE, textPanel());
        select(0);
        assertTrue(text(0).getBorderVisibility());
        assertEquals(View.VISIBLE, textPanel());

        // The edit dialog opens with the current text, and confirming replaces the text rather
        // than adding a second sticker.
        click(R.id.lay_edit);
        assertEquals("Hello", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.auto_fit_edit_text)).getText().toString());
        typeInTextDialog("Hello Card");
        assertEquals(1, canvas.getChildCount());
        assertEquals("Hello Card", shown(0).getText().toString());
        // Child 4 of the sticker opens the same prefilled dialog, which the test then cancels.
        text(0).getChildAt(4).performClick();
        assertEquals("Hello Card", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.auto_fit_edit_text)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancelDialog).performClick();

        // Duplicating appends a copy with the same text and moves the border to the copy.
        click(R.id.lay_dupliText);
        assertEquals(2, canvas.getChildCount());
        assertEquals("Hello Card", shown(1).getText().toString());
        assertEquals(Arrays.asList(false, true), Arrays.asList(text(0).getBorderVisibility(), text(1).getBorderVisibility()));

        // Clicking child 2 of the copy removes it, and with nothing selected the panel hides.
        text(1).getChildAt(2).performClick();
        idle(50);
        assertEquals(1, canvas.getChildCount());
        assertEquals(View.GONE, textPanel());
    }

    @Test
    public void fontColourAndShadowPanelsChangeTheSelectedText() {
        typeInTextDialog("Card");
        Typeface before = shown(0).getTypeface();
        click(R.id.lay_fonts_control);
        GridView fonts = editor.findViewById(R.id.font_gridview);
        // The second font in the grid is stored by its file name and gives the shown text a new
        // Typeface object.
        fonts.getChildAt(1).findViewById(R.id.grid_text).performClick();
        assertEquals("DejaVuSerif.ttf", text(0).getFontName());
        assertNotSame(before, shown(0).getTypeface());

        click(R.id.lay_colors_control);
        // The picked colour is stored on the sticker and applied to the shown text.
        int red = pick(R.id.picker, 27);
        assertEquals(red, text(0).getTextColor());
        assertEquals(red, shown(0).getCurrentTextColor());
        // The opacity bar's progress becomes both the stored alpha and the alpha byte of the shown
        // text colour.
        int alpha = slide(R.id.seekBar2, 0.5f);
        assertEquals(alpha, text(0).getTextAlpha());
        assertEquals(alpha, Color.alpha(shown(0).getCurrentTextColor()));
        moreColours(R.id.btnEditControlColor);
        assertEquals(Color.parseColor("#4149b6"), text(0).getTextColor());

        click(R.id.lay_shadow_control);
        // Shadow colour comes from swatch 20 of the shadow row, and the size bar's progress
        // becomes the shadow radius.
        int teal = pick(R.id.pickerShadow, 20);
        assertEquals(teal, text(0).getTextShadowColor());
        int size = slide(R.id.seekBar_shadow, 0.5f);
        assertEquals(size, shown(0).getShadowRadius(), 0);
        // shadow_nxt moves to the opacity bar. Its progress becomes the shadow colour's alpha,
        // while the RGB part, masked with 0xffffff, stays as picked.
        click(R.id.shadow_nxt);
        int opacity = slide(R.id.seekShadowBlur, 0.5f);
        assertEquals(opacity, Color.alpha(shown(0).getShadowColor()));
        assertEquals(teal & 0xffffff, shown(0).getShadowColor() & 0xffffff);
        moreColours(R.id.btnEditControlShadowColor);
        assertEquals(Color.parseColor("#4149b6"), text(0).getTextShadowColor());
        // Each direction press moves the shadow by 4. Right twice and bottom once give (8, 4).
        click(R.id.btnShadowTabChange);
        click(R.id.btnShadowRight);
        click(R.id.btnShadowRight);
        click(R.id.btnShadowBottom);
        assertEquals(Arrays.asList(8f, 4f), Arrays.asList(shown(0).getShadowDx(), shown(0).getShadowDy()));
        // From (8, 4), left once and top twice give (4, -4), which is stored as the text "4,-4".
        click(R.id.btnShadowLeft);
        click(R.id.btnShadowTop);
        click(R.id.btnShadowTop);
        assertEquals("4,-4", text(0).getTextInfo().getFIELD_TWO());
    }

    @Test
    public void backgroundStyleSpacingCurveAndArrowsChangeTheSelectedText() {
        typeInTextDialog("est. 1998");
        click(R.id.lay_backgnd_control);
        // The texture list is the first child of bgShow. The test taps the middle of its second
        // item, which is stored as "btxt1".
        ViewGroup textures = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.bgShow)).getChildAt(0);
        View texture = textures.getChildAt(1);
        tap(textures, texture.getLeft() + texture.getWidth() / 2f, texture.getTop() + texture.getHeight() / 2f);
        ImageView background = (ImageView) text(0).getChildAt(0);
        assertEquals("btxt1", text(0).getBgDrawable());
        // Three quarters of the opacity bar becomes the alpha of the sticker's background image.
        int opacity = slide(R.id.seekBar3, 0.75f);
        assertEquals(opacity, background.getImageAlpha());
        int gold = pick(R.id.pickerBg, 7);
        // Picking a colour replaces the texture name with "0", stores the colour, and keeps the
        // opacity set before.
        assertEquals(Arrays.asList("0", gold, opacity), Arrays.asList(text(0).getBgDrawable(), text(0).getBgColor(), text(0).getBgAlpha()));
        moreColours(R.id.btnEditControlBg);
        assertEquals(Color.parseColor("#4149b6"), text(0).getBgColor());

        click(R.id.lay_fonts_style);
        // Clicks bold, italic, underline and capitals in turn, and each of the asserts below
        // checks one of them.
        for (int id : new int[]{R.id.btnBoldFont, R.id.btnItalicFont, R.id.btnUnderlineFont, R.id.btnCapitalFont}) {
            click(id);
        }
        TextView shown = shown(0);
        assertEquals(Typeface.BOLD_ITALIC, shown.getTypeface().getStyle());
        assertTrue((shown.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        assertTrue(shown.getTransformationMethod() instanceof AllCapsTransformationMethod);
        // the capitals, wider than the text typed, still show in full on one line, laid out as the next frame draws them
        shown.onPreDraw();
        // The layout holds the transformed capitals, not the typed text.
        assertEquals("EST. 1998", shown.getLayout().getText().toString());
        assertEquals(1, shown.getLayout().getLineCount());
        click(R.id.btnRightFont);
        // Only the horizontal bits of the gravity are compared, so any vertical gravity does not
        // affect the check.
        assertEquals(Gravity.RIGHT, shown.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        click(R.id.btnAlignMentFont);
        assertEquals(Gravity.LEFT, shown.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        click(R.id.btnCenterFont);
        assertEquals(Gravity.CENTER_HORIZONTAL, shown.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        click(R.id.lay_fonts_Spacing);
        int letters = slide(R.id.seekLetterSpacing, 0.5f);
        // Both are integer divisions. A progress of 50 gives 50 / 3 = 16, and 16 / 20 = 0.8 letter
        // spacing. A line progress of 51 gives 25.
        assertEquals(letters / 3 / 20f, shown.getLetterSpacing(), 0.001);
        int lines = slide(R.id.seekLineSpacing, 0.5f);
        assertEquals(lines / 2, shown.getLineSpacingExtra(), 0.001);
        click(R.id.lay_fonts_Curve);
        // The curve bar is offset by 360. At three quarters the progress is 540, and 540 − 360 =
        // 180 is what the text info stores.
        assertEquals(180, slide(R.id.seekTextCurve, 0.75f) - 360);
        assertEquals(180, text(0).getTextInfo().getCurveRotateProg());

        // Each arrow moves the text one step on press and three more while held for 450 ms.
        click(R.id.lay_controls_control);
        // One step is the screen density, but never less than 1 px.
        float step = Math.max(1, editor.getResources().getDisplayMetrics().density);
        // Each row holds a button id and the x and y sign of its move.
        int[][] arrows = {{R.id.btnLeft, -1, 0}, {R.id.btnUp, 0, -1}, {R.id.btnRight, 1, 0}, {R.id.btnDown, 0, 1}};
        for (int[] arrow : arrows) {
            View button = editor.findViewById(arrow[0]);
            float x = text(0).getX();
            float y = text(0).getY();
            touch(button, MotionEvent.ACTION_DOWN, 1, 1);
            // The first step lands during the down event, before any time passes.
            assertEquals(Arrays.asList(x + arrow[1] * step, y + arrow[2] * step), Arrays.asList(text(0).getX(), text(0).getY()));
            idle(450);
            touch(button, MotionEvent.ACTION_UP, 1, 1);
            // The idle after release shows that the repeats stop, since the total must still be 4
            // steps.
            idle(300);
            assertEquals(Arrays.asList(x + 4 * arrow[1] * step, y + 4 * arrow[2] * step), Arrays.asList(text(0).getX(), text(0).getY()));
        }
    }
}
