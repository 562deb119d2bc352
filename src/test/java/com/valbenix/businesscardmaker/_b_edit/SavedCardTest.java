/*
 * Saves a card from each editor and checks the saved image, its broadcast and the share screen it
 * opens, then reopens it from the designs list and compares it with what was saved. card builds
 * each editor on a blue picture with the text "Jane Doe" and a red 100x100 sticker delivered as an
 * activity result. elements sums up every canvas child as a string of its stored fields, so one
 * list comparison checks a whole design. Setup puts the public folders inside external storage and
 * grants storage permissions before any activity starts. waitFor mixes real sleeps with looper
 * idles, so work finishing off the main thread can post back. Two tests cover folders that cannot
 * be used: one where the card folder cannot be made, and one where the sticker folder is a plain
 * file.
 */
package com.valbenix.businesscardmaker._b_edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker._c_design_work.WorkDesignActivity;
import com.valbenix.businesscardmaker._c_share.ShareImageActivity;
import com.valbenix.businesscardmaker.model.ElementInfo;
import com.valbenix.businesscardmaker.model.TextInfo;
import com.valbenix.businesscardmaker.sticker.StickerView;
import com.valbenix.businesscardmaker.text.TextStickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Saving a card in each editor, and my designs opening it again in its editor. */
@RunWith(RobolectricTestRunner.class)
public class SavedCardTest {

    /**
     * Lays out storage as a device does: Robolectric keeps the public folders (DCIM) apart from
     * external storage, a device has them inside it, where the FileProvider's external root is.
     */
    public static void deviceStorage() throws Exception {
        // Points the public-directory root at external storage, so DCIM resolves to a folder
        // inside it.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider keeps the storage paths of the first test that used it; each test has its own
        Field paths = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so it is read with a null receiver once access is
        // opened.
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    @Before
    public void setUp() throws Exception {
        // Runs before every test, because Robolectric gives each test a fresh application and
        // fresh storage paths.
        deviceStorage();
        // Both storage permissions are granted before any editor starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Tries up to 300 rounds of a 10 ms sleep plus 100 ms of looper tasks, then fails with an
     * assert if the condition is still false.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Writes a solid-colour PNG into the cache folder and returns its path. A second call with the
     * same name overwrites the file.
     */
    private static String picture(String name, int width, int height, int colour) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** The card's texts and stickers, each with what a design keeps of it. */
    private static List<String> elements(Activity editor) {
        ViewGroup canvas = editor.findViewById(R.id.txt_stkr_rel);
        List<String> elements = new ArrayList<>();
        // Keeps child order, so two designs match only if their elements come in the same order.
        for (int i = 0; i < canvas.getChildCount(); i++) {
            View view = canvas.getChildAt(i);
            if (view instanceof TextStickerView) {
                TextInfo text = ((TextStickerView) view).getTextInfo();
                elements.add(text.getTEXT() + " at " + text.getPOS_X() + "," + text.getPOS_Y() + " " + text.getWIDTH() + "x"
                        + text.getHEIGHT() + " turned " + text.getROTATION() + " colour " + text.getTEXT_COLOR());
            } else {
                // Any child that is not a text is cast to StickerView.
                ElementInfo sticker = ((StickerView) view).getComponentInfo();
                elements.add(sticker.getSTKR_PATH() + " at " + sticker.getPOS_X() + "," + sticker.getPOS_Y() + " "
                        + sticker.getWIDTH() + "x" + sticker.getHEIGHT() + " turned " + sticker.getROTATION());
            }
        }
        return elements;
    }

    /** Taps the second overlay of the effects panel and sets its opacity. */
    private static void overlay(Activity editor) {
        // Looked up before its items bind
        RecyclerView list = editor.findViewById(R.id.overlay_recylr);
        // The click shows the effects panel. The idle lets the list bind its items, so child 1
        // exists.
        editor.findViewById(R.id.select_effect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View item = list.getChildAt(1);
        float x = item.getX() + item.getWidth() / 2f, y = item.getY() + item.getHeight() / 2f;
        // The down and the up are dispatched 50 ms apart at the middle of the second item.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        ((SeekBar) editor.findViewById(R.id.seek)).setProgress(150);
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    @SuppressWarnings("unchecked")
    public void aCardSavedInEitherEditorOpensInTheShareScreenAndMyDesignsReopensItAsSaved() throws Exception {
        // Each row holds the editor class, the ratio extra, and the picture's width and height.
        Object[][] shapes = {{CreateBusinessCardActivityLand.class, "7:4", 700, 400}, {CreateBusinessCardActivityPort.class, "4:7", 400, 700}};
        // The round number is also used as the design's position in the designs list: the first
        // save is expected at position 0 and the second at position 1.
        for (int saved = 0; saved < shapes.length; saved++) {
            Activity editor = card((Class<? extends Activity>) shapes[saved][0], (String) shapes[saved][1], (int) shapes[saved][2], (int) shapes[saved][3]);
            overlay(editor);
            List<String> design = elements(editor);
            assertEquals(2, design.size());

            editor.findViewById(R.id.select_artwork).performClick();
            // This test clicks save directly and waits for the share screen to start.
            waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
            Intent share = shadowOf(editor).getNextStartedActivity();
            assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
            assertEquals("Poster", share.getStringExtra("way"));
            File card = new File(share.getStringExtra("uri"));
            // The "uri" extra is a file path inside the "Business Card Maker" folder under DCIM.
            assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Business Card Maker"), card.getParentFile());
            Bitmap image = BitmapFactory.decodeFile(card.getPath());
            View canvas = editor.findViewById(R.id.main_rel);
            // the whole card lies between the header and the bottom tools
            assertTrue(canvas.getHeight() <= editor.findViewById(R.id.lay_scroll).getHeight());
            // The saved image has the same pixel size as the main_rel view, and its centre pixel
            // is expected to be red.
            assertEquals(canvas.getWidth() + "x" + canvas.getHeight(), image.getWidth() + "x" + image.getHeight());
            assertEquals(Color.RED, image.getPixel(image.getWidth() / 2, image.getHeight() / 2));
            List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            // The newest broadcast must carry the provider's content URI for the saved file.
            assertEquals(FileProvider.getUriForFile(editor, "com.valbenix.businesscardmaker.provider", card),
                    broadcasts.get(broadcasts.size() - 1).getData());

            Activity designs = Robolectric.setupActivity(WorkDesignActivity.class);
            RecyclerView list = designs.findViewById(R.id.rv_list);
            // Clicking the design starts the same editor class that saved it.
            list.findViewHolderForAdapterPosition(saved).itemView.performClick();
            Intent reopen = shadowOf(designs).getNextStartedActivity();
            assertEquals(editor.getClass().getName(), reopen.getComponent().getClassName());
            Activity reopened = Robolectric.buildActivity(editor.getClass(), reopen).setup().get();
            // Loading the design finishes off the main thread, so the test waits for both elements
            // to appear.
            waitFor(() -> elements(reopened).size() == 2);
            assertEquals(design, elements(reopened));
            assertNotNull(((ImageView) reopened.findViewById(R.id.background_img)).getDrawable());
            ImageView overlay = reopened.findViewById(R.id.trans_img);
            // The overlay bitmap must match the one set before saving pixel for pixel, with the
            // same opacity, and be visible.
            assertTrue(((BitmapDrawable) overlay.getDrawable()).getBitmap().sameAs(
                    ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.trans_img)).getDrawable()).getBitmap()));
            assertEquals(150, overlay.getImageAlpha());
            assertTrue(overlay.isShown());
        }
    }

    // ---- Saving into, and reopening from, storage folders that cannot be used ----

    /** The editor opened on a picture of the given shape, with a text and a sticker on the card. */
    private static Activity card(Class<? extends Activity> kind, String ratio, int width, int height) throws Exception {
        // These are the same extras as a fresh card, with the blue picture as the background.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), kind)
                .putExtra("ratio", ratio).putExtra("loadUserFrame", true).putExtra("hex", "")
                .putExtra("profile", picture("bg.png", width, height, Color.BLUE));
        Activity editor = Robolectric.buildActivity(kind, start).setup().get();
        // Text and stickers are added only after the background has loaded.
        waitFor(() -> ((ImageView) editor.findViewById(R.id.background_img)).getDrawable() != null);
        editor.findViewById(R.id.add_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.auto_fit_edit_text)).setText("Jane Doe");
        dialog.findViewById(R.id.btnAddTextSDialog).performClick();
        // The sticker picker's start is answered at once with RESULT_OK and the path of a red
        // 100x100 PNG.
        editor.findViewById(R.id.add_sticker).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("sticker", picture("sticker.png", 100, 100, Color.RED)));
        return editor;
    }

    /** Taps save and waits for its wait dialog to close. */
    private static void save(Activity editor) throws Exception {
        // Remembers the previous dialog, so a ProgressDialog left from an earlier save cannot
        // satisfy the wait.
        Dialog before = ShadowDialog.getLatestDialog();
        editor.findViewById(R.id.select_artwork).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Dialog wait = ShadowDialog.getLatestDialog();
        // Waits first for a new ProgressDialog and then for that same dialog to close.
        waitFor(() -> !wait.isShowing());
    }

    @Test
    public void aCardWhoseFolderCannotBeMadeIsNotSavedTheUserIsToldAndTheEditorIsFreeAgain() throws Exception {
        // The card's folder cannot be made: its name leads into a plain file
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Business Card Maker");
        // The link points to a path under a plain file, so the target can never be a folder.
        // Because File.exists follows links, the folder reads as missing, which the test checks
        // again at the end.
        Files.createSymbolicLink(folder.toPath(), new File(picture("plain.png", 1, 1, Color.WHITE), "cards").toPath());
        for (Activity editor : new Activity[]{card(CreateBusinessCardActivityLand.class, "7:4", 700, 400),
                card(CreateBusinessCardActivityPort.class, "4:7", 400, 700)}) {
            // Clears earlier toasts, so only this save's error can satisfy the wait.
            ShadowToast.reset();
            editor.findViewById(R.id.select_artwork).performClick();
            waitFor(() -> editor.getString(R.string.create_dir_err).equals(ShadowToast.getTextOfLatestToast()));
            // Runs any posted work, so the dialog state is final before it is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // No share screen was started for a card that was not saved.
            assertNull(shadowOf(editor).getNextStartedActivity());
        }
        assertFalse(folder.exists());
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void aDesignReopensWhenTheStickerFolderCannotBeListed() throws Exception {
        // The sticker category folder sits in a hidden folder under DCIM.
        File category = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".Business Card Maker Stickers/category1");
        List<Class<? extends Activity>> kinds = List.of(CreateBusinessCardActivityLand.class, CreateBusinessCardActivityPort.class);
        for (int saved = 0; saved < kinds.size(); saved++) {
            boolean land = saved == 0;
            Activity editor = card(kinds.get(saved), land ? "7:4" : "4:7", land ? 700 : 400, land ? 400 : 700);
            List<String> design = elements(editor);
            // Saves before the folder is blocked, so only reopening meets the plain file.
            save(editor);
            // a plain file where the sticker folder is looked for
            category.getParentFile().mkdirs();
            // createNewFile makes an empty file where a folder is expected, and isFile confirms
            // it.
            category.createNewFile();
            assertTrue(category.isFile());

            Activity designs = Robolectric.setupActivity(WorkDesignActivity.class);
            ((RecyclerView) designs.findViewById(R.id.rv_list)).findViewHolderForAdapterPosition(saved).itemView.performClick();
            Activity reopened = Robolectric.buildActivity(kinds.get(saved), shadowOf(designs).getNextStartedActivity()).setup().get();
            // Both elements must still come back with the same stored fields, even though the
            // sticker folder cannot be listed.
            waitFor(() -> elements(reopened).size() == 2);
            assertEquals(design, elements(reopened));
        }
    }
}
