/*
 * Runs every test twice through the parameterised runner, once for each editor class, opened with
 * the intent extras the background screen sends. setUp builds a picture of the editor's shape,
 * half pale green and half white, and opens the editor on it. card is the container that holds the
 * stickers and texts. The helpers drive the editor through its own touch and click paths: drag
 * sends DOWN, MOVE and UP events through StickerViewTest.touch, and slide moves seek bars. Pickers
 * are answered with receiveResult, in the form each picker returns. The tests cover stickers,
 * backgrounds, effects, layers, undo and redo, leaving the editor, and the static fields left
 * after destroy.
 */
package com.valbenix.businesscardmaker._b_edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker._b_edit.st_and_bg.BackgroundForEditActivity;
import com.valbenix.businesscardmaker._b_edit.st_and_bg.StickerForActivity;
import com.valbenix.businesscardmaker.handler.DatabaseHelper;
import com.valbenix.businesscardmaker.model.ElementInfo;
import com.valbenix.businesscardmaker.sticker.StickerView;
import com.valbenix.businesscardmaker.sticker.StickerViewTest;
import com.valbenix.businesscardmaker.text.TextStickerView;
import com.woxthebox.draglistview.DragListView;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import server.ContentServer;

/**
 * Each editor opened as the background screen opens it (a landscape picture in Land, a portrait one
 * in Port), a user working on the card's stickers, background, effects, layers and history, and
 * leaving it. The pickers' results come as the pickers return them.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class EditorJobsTest {
    /**
     * The editor class under test, given by the runner for this run.
     */
    private final Class<? extends Activity> editor;
    /**
     * True for the landscape editor; it picks the picture's shape, the ratio and the behaviours
     * that differ between the editors.
     */
    private final boolean land;
    private Activity activity;
    private ViewGroup card;

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> editors() {
        // Each array is one constructor call; name "{0}" labels each run with the editor class.
        return Arrays.asList(new Object[][]{{CreateBusinessCardActivityLand.class}, {CreateBusinessCardActivityPort.class}});
    }

    public EditorJobsTest(Class<? extends Activity> editor) {
        this.editor = editor;
        land = editor == CreateBusinessCardActivityLand.class;
    }

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the storage paths of the first test that used it; each test has its own
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // 700x400 or 400x700 matches the 7:4 or 4:7 ratio sent with it. The left half is the pale
        // green the blur test reads.
        File picture = picture("localFileName.png", land ? 700 : 400, land ? 400 : 700, Color.rgb(200, 230, 200));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), editor).putExtra("ratio", land ? "7:4" : "4:7")
                .putExtra("loadUserFrame", true).putExtra("profile", picture.getPath()).putExtra("hex", "");
        // setup() runs the editor through create, start and resume; idle() then lets its
        // asynchronous loading finish.
        activity = Robolectric.buildActivity(editor, intent).setup().get();
        idle();
        // Stickers and texts are added as children of this view; child 0 is drawn at the bottom.
        card = activity.findViewById(R.id.txt_stkr_rel);
    }

    /** A picture of the colour, its right half white. */
    private static File picture(String name, int width, int height, int color) throws Exception {
        // The left half holds the colour and the right half stays white, giving a sharp edge in
        // the middle.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(color);
        new Canvas(bitmap).drawRect(0, 0, width / 2f, height, paint);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Lets the main looper and the editor's background work run. */
    private static void idle() throws InterruptedException {
        // A fixed wait, not a condition: ten rounds of 20 ms real sleep and 100 ms simulated time,
        // about 0.2 s real and 1 s simulated.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private void tap(int id) throws InterruptedException {
        View view = activity.findViewById(id);
        // Tapping only shown views means a tool hidden by the current panel fails the test with
        // its resource name.
        assertTrue(activity.getResources().getResourceEntryName(id) + " is on the screen", view.isShown());
        view.performClick();
        idle();
    }

    /** Drags the finger across a view from one point to another, through the points between. */
    private static void drag(View view, float... points) {
        // Points are x,y pairs: DOWN at the first pair, MOVE at each later pair and UP at the
        // last. Two equal pairs make a tap.
        StickerViewTest.touch(view, MotionEvent.ACTION_DOWN, points[0], points[1]);
        for (int i = 2; i < points.length; i += 2) {
            StickerViewTest.touch(view, MotionEvent.ACTION_MOVE, points[i], points[i + 1]);
        }
        StickerViewTest.touch(view, MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1]);
    }

    /** Slides the bar's thumb to about the progress; answers the progress it stopped at. */
    private int slide(int seekBarId, int progress) throws InterruptedException {
        SeekBar bar = activity.findViewById(seekBarId);
        assertTrue(bar.isShown());
        // The thumb's track excludes padding. With a width of 200 and a max of 200, a progress of
        // 150 ends 150 px from the left padding.
        float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        drag(bar, bar.getPaddingLeft() + width / 2, bar.getHeight() / 2f, bar.getPaddingLeft() + width * progress / bar.getMax(), bar.getHeight() / 2f);
        // A drag lands within one step of the asked progress; the exact value is returned for the
        // callers' checks.
        assertEquals(progress, bar.getProgress(), 1);
        idle();
        return bar.getProgress();
    }

    /** Taps the sticker tool and hands the editor what the sticker picker returns for a picked sticker. */
    private StickerView addSticker(String name) throws InterruptedException {
        tap(R.id.add_sticker);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(StickerForActivity.class.getName(), request.intent.getComponent().getClassName());
        // The sticker picker returns the file path of the chosen image in the sticker extra.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("sticker",
                new File(ContentServer.DATA, "images/stickers/" + name + ".png").getAbsolutePath()));
        idle();
        // A new sticker is added last in the card, so it is the last child.
        return (StickerView) card.getChildAt(card.getChildCount() - 1);
    }

    private void addText(String text) throws InterruptedException {
        tap(R.id.add_text);
        // The add-text tool opens a dialog; typing into its field and pressing add puts a text on
        // the card.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.auto_fit_edit_text)).setText(text);
        dialog.findViewById(R.id.btnAddTextSDialog).performClick();
        idle();
    }

    private int centreOf(View view) {
        // Reads a render of the view, so colour and opacity changes show in the pixel.
        return StickerViewTest.drawn(view).getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    private Bitmap background() {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.background_img)).getDrawable()).getBitmap();
    }

    @Test
    public void aPickedStickerIsColouredFadedDraggedOnTheCentreGuidesTurnedResizedCopiedAndDeleted() throws Exception {
        // After a text, touching the sticker brings its colour and opacity bars
        addText("Hello");
        StickerView sticker = addSticker("star");
        // A tap at the sticker's middle selects it; a sticker starts 140 px wide and centred in
        // the card.
        drag(sticker, 70, 70, 70, 70);
        ElementInfo info = sticker.getComponentInfo();
        assertEquals(140, info.getWIDTH());
        assertEquals((card.getWidth() - 140) / 2f, sticker.getX(), 1);
        assertEquals((card.getHeight() - 140) / 2f, sticker.getY(), 1);
        assertTrue(sticker.getBorderVisbilty());
        // The sticker's colour before any tint; the Port branch checks that the hue change alters
        // it.
        int orange = centreOf(sticker);

        // Land tints a picked sticker from its colour row; Port turns the hue of every sticker
        tap(R.id.rl_color);
        View colours = activity.findViewById(R.id.picker1);
        assertEquals(land, colours.isShown());
        if (land) {
            // A tap at 10% of the colour row's width picks a colour, which becomes the sticker's
            // tint.
            drag(colours, colours.getWidth() * 0.1f, 5, colours.getWidth() * 0.1f, 5);
            assertNotEquals(0, sticker.getColor());
            assertEquals(sticker.getColor(), centreOf(sticker));
        } else {
            assertEquals(slide(R.id.hue_seekBar, 180), sticker.getHueProg());
            assertNotEquals(orange, centreOf(sticker));
        }
        tap(R.id.rl_opacity);
        assertEquals(slide(R.id.alpha_seekBar, 100), sticker.getAlphaProg());
        // An opacity progress of 100 should give a pixel alpha of about 100, within 2.
        assertEquals(100, Color.alpha(centreOf(sticker)), 2);

        // Dragged away and back within 3 px of the centre: the guides show, the sticker snaps on it
        tap(R.id.rl_control);
        View guides = activity.findViewById(R.id.guidelines);
        // Moving away by (40, 30), then back to (3, 2) from the start, ends within 3 px of the
        // centre. This shows the guides without an UP.
        StickerViewTest.touch(sticker, MotionEvent.ACTION_DOWN, 70, 70);
        StickerViewTest.touch(sticker, MotionEvent.ACTION_MOVE, 110, 100);
        StickerViewTest.touch(sticker, MotionEvent.ACTION_MOVE, 73, 72);
        idle();
        assertTrue(guides.isShown());
        Bitmap drawn = StickerViewTest.drawn(guides);
        // Pink pixels at the top middle and left middle are the vertical and horizontal centre
        // guides.
        assertEquals(Color.parseColor("#ff4081"), drawn.getPixel(guides.getWidth() / 2, 3));
        assertEquals(Color.parseColor("#ff4081"), drawn.getPixel(3, guides.getHeight() / 2));
        StickerViewTest.touch(sticker, MotionEvent.ACTION_UP, 73, 72);
        assertFalse(guides.isShown());
        assertEquals((card.getWidth() - 140) / 2f, sticker.getX(), 1);

        // The corner handle, a quarter turn around the centre and twice as far from it
        int[] origin = new int[2];
        sticker.getLocationOnScreen(origin);
        // Half of the 140 px width, in screen coordinates.
        float centreX = origin[0] + 70;
        float centreY = origin[1] + 70;
        // Child 2 is the corner handle. Moving it from 50 px right of the centre to 100 px below
        // turns the sticker 90 degrees and doubles the distance from the centre, so 140 becomes
        // 280.
        drag(sticker.getChildAt(2), centreX + 50, centreY, centreX, centreY + 100);
        info = sticker.getComponentInfo();
        assertEquals(90, info.getROTATION(), 0.5);
        assertEquals(280, info.getWIDTH());

        // Tapping the sticker selects it again, so the duplicate tool copies this sticker.
        drag(sticker, 70, 70, 70, 70);
        tap(R.id.lay_dupliStkr);
        // The text, the sticker and its copy. The copy takes the selection, and its size and
        // opacity match the original's.
        assertEquals(3, card.getChildCount());
        StickerView copy = (StickerView) card.getChildAt(2);
        assertTrue(copy.getBorderVisbilty());
        assertFalse(sticker.getBorderVisbilty());
        assertEquals(info.getWIDTH(), copy.getComponentInfo().getWIDTH());
        assertEquals(info.getSTC_OPACITY(), copy.getComponentInfo().getSTC_OPACITY());
        // Child 1 of the copy is its delete button; afterwards the original is back at index 1.
        copy.getChildAt(1).performClick();
        assertEquals(2, card.getChildCount());
        assertEquals(sticker, card.getChildAt(1));
    }

    @Test
    public void backgroundComesFromTheGalleryThroughTheCropFromThePickerOrIsAPlainColour() throws Exception {
        // The gallery picture is cropped to the card's shape
        tap(R.id.btnImgBackground);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The gallery is reached through a chooser; its answer starts UCrop with the card's ratio.
        assertEquals(Intent.ACTION_CHOOSER, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture("gallery.png", 600, 600, Color.BLUE))));
        request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, request.requestCode);
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, request.intent).setup().get();
        ArrayList<View> buttons = new ArrayList<>();
        crop.getWindow().getDecorView().findViewsWithText(buttons, "Crop", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(buttons.size() - 1).performClick();
        shadowOf(activity).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idle();
        assertEquals(Color.BLUE, background().getPixel(5, 5));
        // The cropped picture fills the card exactly.
        assertEquals(card.getWidth(), background().getWidth());
        assertEquals(card.getHeight(), background().getHeight());

        tap(R.id.select_backgnd);
        request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BackgroundForEditActivity.class.getName(), request.intent.getComponent().getClassName());
        // The background picker is told the card's ratio in the isRatio extra.
        assertEquals(land ? "7:4" : "4:7", request.intent.getStringExtra("isRatio"));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture("crop.png", 350, 200, Color.RED))).putExtra("hex", ""));
        idle();
        assertEquals(Color.RED, background().getPixel(5, 5));

        // Only a new card offers the plain colour beside the picture
        setUp();
        tap(R.id.btnColorBackgroundPic);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The colour the dialog's positive button applies is drawn over the whole card.
        assertEquals(Color.parseColor("#4149b6"), background().getPixel(5, 5));
        assertEquals(card.getWidth(), background().getWidth());
        // The card keeps its shape: the picker lists that ratio's backgrounds
        tap(R.id.select_backgnd);
        assertEquals(land ? "7:4" : "4:7", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("isRatio"));
    }

    @Test
    public void effectsLayAnOverlayOfAChosenOpacityAndBlurTheBackground() throws Exception {
        // The overlay list is the first child of the effect panel.
        RecyclerView overlays = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.layoutEffectView)).getChildAt(0);
        tap(R.id.select_effect);
        View second = overlays.getChildAt(1);
        // A tap on the second overlay lays o2 over the card.
        drag(overlays, second.getLeft() + 5, second.getTop() + 5, second.getLeft() + 5, second.getTop() + 5);
        ImageView overlay = activity.findViewById(R.id.trans_img);
        assertTrue(overlay.isShown());
        Bitmap o2 = ((BitmapDrawable) activity.getDrawable(R.drawable.o2)).getBitmap();
        assertTrue(((BitmapDrawable) overlay.getDrawable()).getBitmap().sameAs(o2));
        // The overlay's image alpha follows the seek bar's progress.
        assertEquals(slide(R.id.seek, 200), overlay.getImageAlpha());

        tap(R.id.btnLayoutFilter);
        int blurring = slide(R.id.seek_blur, 150);
        ImageView blur = activity.findViewById(R.id.background_blur);
        assertTrue(blur.isShown());
        assertEquals(blurring, blur.getImageAlpha());
        // A blurred copy of the background: its green and white halves run into each other
        Bitmap blurred = ((BitmapDrawable) blur.getDrawable()).getBitmap();
        assertEquals(background().getWidth(), blurred.getWidth());
        // Two pixels left of the middle, the original is still green. In the blurred copy the
        // white half mixes in, so red rises above the source's 200.
        int x = blurred.getWidth() / 2 - 2;
        assertEquals(Color.rgb(200, 230, 200), background().getPixel(x, 5));
        assertTrue(Color.red(blurred.getPixel(x, 5)) > 210);
    }

    @Test
    public void layersListEveryElementDraggingReordersTheCardAndALockedOneStaysPut() throws Exception {
        StickerView star = addSticker("star");
        StickerView circle = addSticker("circle");
        addText("Hello");
        // Opens the layers panel, which lists one row per card element, top-most first.
        tap(R.id.btn_layControls);

        // Top-most first: the text, the circle, the star
        DragListView layers = activity.findViewById(R.id.drag_list_view);
        RecyclerView rows = layers.getRecyclerView();
        assertEquals(3, rows.getChildCount());
        assertEquals("Hello", ((android.widget.TextView) rows.getChildAt(0).findViewById(R.id.auto_fit_edit_text)).getText().toString());
        assertNotNull(((ImageView) rows.getChildAt(2).findViewById(R.id.image1)).getDrawable());

        // The star's row is dragged by its handle to the top: the star now lies over the rest
        View handle = rows.getChildAt(2).findViewById(R.id.img_updown);
        int[] at = new int[2];
        handle.getLocationOnScreen(at);
        int[] list = new int[2];
        layers.getLocationOnScreen(list);
        // Handle centre relative to the list, where drag sends its events.
        float x = at[0] - list[0] + handle.getWidth() / 2f;
        float y = at[1] - list[1] + handle.getHeight() / 2f;
        float row = rows.getChildAt(0).getHeight();
        // Moves up two row heights in half-row steps, so the list can follow the drag.
        drag(layers, x, y, x, y - row / 2, x, y - row, x, y - row * 3 / 2, x, y - row * 2);
        idle();
        // Card index 0 is the bottom. The star is now on top, the text in the middle and the
        // circle at the bottom.
        assertEquals(star, card.getChildAt(2));
        assertTrue(card.getChildAt(1) instanceof TextStickerView);
        assertEquals(circle, card.getChildAt(0));

        // Locked from its row, the circle is still chosen by a touch but does not move
        rows.getChildAt(2).findViewById(R.id.img_lock).performClick();
        float circleX = circle.getX();
        // The locked circle takes the selection but stays put; the star still follows a 50 px drag
        // left.
        drag(circle, 70, 70, 20, 30);
        assertTrue(circle.getBorderVisbilty());
        assertEquals(circleX, circle.getX(), 0);
        drag(star, 70, 70, 20, 70);
        assertEquals(circleX - 50, star.getX(), 1);
    }

    @Test
    public void undoTakesBackAnAddedStickerAndAMoveRedoBringsThemBack() throws Exception {
        StickerView sticker = addSticker("star");
        float startX = sticker.getX();
        // The first undo removes the added sticker; redo puts back a sticker at the same place.
        tap(R.id.edit_undo);
        assertEquals(0, card.getChildCount());
        tap(R.id.edit_redo);
        assertEquals(1, card.getChildCount());
        sticker = (StickerView) card.getChildAt(0);
        assertEquals(startX, sticker.getX(), 0);

        drag(sticker, 70, 70, 40, 60);
        assertEquals(startX - 30, sticker.getX(), 0);
        // The drag moved the sticker 30 px left; undo returns it to startX, and redo moves it
        // back.
        tap(R.id.edit_undo);
        assertEquals(startX, card.getChildAt(0).getX(), 0);
        tap(R.id.edit_redo);
        assertEquals(startX - 30, card.getChildAt(0).getX(), 0);
    }

    @Test
    public void backAsksBeforeLeavingStayingKeepsTheCardLeavingDropsIt() throws Exception {
        addSticker("star");
        Dialog leave = null;
        // Presses back until a dialog is shown, at most five times.
        for (int press = 0; press < 5 && leave == null; press++) {
            activity.onBackPressed();
            idle();
            leave = ShadowDialog.getLatestDialog();
        }
        assertNotNull(leave);
        assertTrue(leave.isShowing());
        leave.findViewById(R.id.btn_no).performClick();
        assertFalse(leave.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(1, card.getChildCount());

        // Resetting makes getLatestDialog return only the dialog opened by the next press.
        ShadowDialog.reset();
        activity.onBackPressed();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(activity.isFinishing());
        // Leaving drops the card: no USER template is saved and no output folder is made in DCIM.
        assertTrue(DatabaseHelper.getInstance(activity).getTemplates("USER").isEmpty());
        assertNull(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Business Card Maker").list());
    }

    @Test
    public void theOverlayListKeepsItsIdOnceItsThumbnailsShow() throws Exception {
        RecyclerView overlays = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.layoutEffectView)).getChildAt(0);
        tap(R.id.select_effect);
        assertTrue(overlays.getChildCount() > 1);
        // Once its thumbnails are shown, the overlay list must still be found by the
        // overlay_recylr id.
        assertEquals(overlays, activity.findViewById(R.id.overlay_recylr));
    }

    @Test
    public void anEditorLeftAndDestroyedIsHeldByNoStaticField() throws Exception {
        // A second editor is built on the same intent; the static instance field must point to it.
        ActivityController<? extends Activity> second = Robolectric.buildActivity(editor, activity.getIntent()).setup();
        idle();
        Field instance = editor.getField("instance");
        assertEquals(second.get(), instance.get(null));
        if (!land) {
            second.get().findViewById(R.id.btn_layControls).performClick();
            assertTrue(CreateBusinessCardActivityPort.controlsPanel.isShown());
        }
        // Destroying the editor must clear the instance field. For Port it must also clear the
        // static controls panel and layers button.
        second.pause().stop().destroy();
        assertNull(instance.get(null));
        if (!land) {
            assertNull(CreateBusinessCardActivityPort.controlsPanel);
            assertNull(CreateBusinessCardActivityPort.layersButton);
        }
    }

    @Test
    public void undoBringsBackAStickerWhenTheStickerFolderCannotBeMade() throws Exception {
        // A file stands where the sticker folder would be made
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // A plain file named like the sticker folder stops the folder from being created.
        assertTrue(new File(dcim, ".Invitation Stickers").createNewFile());
        StickerView star = addSticker("star");
        addText("Hello");
        tap(R.id.edit_undo);
        // Undo removes the text and leaves the star with its path unchanged. The undo progress
        // indicator must be hidden and the undo button shown again.
        assertEquals(1, card.getChildCount());
        assertEquals(star.getComponentInfo().getSTKR_PATH(), ((StickerView) card.getChildAt(0)).getComponentInfo().getSTKR_PATH());
        assertFalse(activity.findViewById(R.id.progress_undo).isShown());
        assertTrue(activity.findViewById(R.id.btn_undo).isShown());
    }
}
