/*
 * Drives the sticker picker and the background picker under Robolectric against a local
 * ContentServer and checks what each one hands back when it finishes. The sticker picker returns a
 * file path in the "sticker" extra, and the background picker returns a picture file as the result
 * data with a "hex" extra. Helpers open a picker, wait for its grid, play the gallery, camera and
 * crop screens, and decode the returned file, so each test reads as a sequence of user taps. Tests
 * that stop the server or swap its data folder restart it in finally blocks, and they clear the
 * pickers' static list caches wherever a fresh download is needed.
 */
package com.valbenix.businesscardmaker._b_edit.st_and_bg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker.baseclass.BaseActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.ContentServer;

/**
 * The sticker and background pickers as the editors start them (requests 9092 and 9082, the card's
 * ratio in "isRatio"), against the content server stand-in, checking what the editor receives.
 */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    /**
     * One server per test instance over ContentServer.DATA. setUp starts it and tearDown stops it.
     */
    private final ContentServer server = new ContentServer(ContentServer.DATA);

    @Before
    public void setUp() throws Exception {
        server.start();
        // FileProvider keeps the storage paths of the first test that used it; each test has its own
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        // Storage and camera permissions are granted up front, so the pickers go straight to the
        // gallery or the camera. One test denies CAMERA again to check the gallery route on its
        // own.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 500 times. Each round sleeps 10 ms of real time for background threads, then
     * advances the main looper by 100 ms so their posted callbacks run. The final assertTrue fails
     * the test if the condition never held within about five seconds of real time.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens the picker as the home screen left the app: its storage folder prepared. */
    private static <T extends BaseActivity> T open(Class<T> picker, String ratio) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), picker);
        // Without a ratio only the class is set, which is how the sticker picker is opened. With a
        // ratio, isActivityResult is set as well.
        if (ratio != null) {
            intent.putExtra("isRatio", ratio).putExtra("isActivityResult", true);
        }
        T activity = Robolectric.buildActivity(picker, intent).setup().get();
        // Called on the set-up activity, before any test tap reaches it.
        activity.prepareForExternalPick();
        return activity;
    }

    /** Waits for the picker's grid, then answers its first shown item's view. */
    private static View firstTile(Activity activity) throws InterruptedException {
        RecyclerView grid = activity.findViewById(R.id.rvImageList);
        // The adapter must hold more than one item and position 0 must already be bound, so the
        // returned view is a laid-out row that can take a click.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 1
                && grid.findViewHolderForAdapterPosition(0) != null);
        return grid.findViewHolderForAdapterPosition(0).itemView;
    }

    /** Plays the crop screen the picker started: it crops and hands its result back. */
    private static void crop(Activity picker) {
        // The picker must have started the crop screen for a result with UCrop's request code.
        // getNextStartedActivityForResult also consumes that record, so the next lookup sees only
        // later starts.
        ShadowActivity.IntentForResult request = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, request.requestCode);
        // UCropActivity is built from the exact intent the picker sent, so it works on the
        // picker's source, output and options.
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, request.intent).setup().get();
        ArrayList<View> buttons = new ArrayList<>();
        // findViewsWithText matches every view whose text contains "Crop", ignoring case, so
        // several views may match. The last one found is the one clicked.
        crop.getWindow().getDecorView().findViewsWithText(buttons, "Crop", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(buttons.size() - 1).performClick();
        // The crop screen's result code and intent are delivered to the picker as onActivityResult
        // would receive them, matched by the request intent.
        shadowOf(picker).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /** Picks a 300x300 red picture from the gallery or takes it with the camera. */
    private static void ownPicture(Activity picker, boolean camera) throws Exception {
        picker.findViewById(camera ? R.id.btnTakePicture : R.id.btnGalleryPicker).performClick();
        ShadowActivity.IntentForResult request = shadowOf(picker).getNextStartedActivityForResult();
        // Gallery picks go out with request code 9072 and camera shots with 9062.
        assertEquals(camera ? 9062 : 9072, request.requestCode);
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // For the camera, the picture goes to the URI the picker supplied in EXTRA_OUTPUT, and the
        // result carries no data. For the gallery, it goes to a cache file whose file URI is
        // returned as the data.
        Uri uri = camera ? request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)
                : Uri.fromFile(new File(picker.getCacheDir(), "gallery.png"));
        try (OutputStream out = camera ? picker.getContentResolver().openOutputStream(uri) : new FileOutputStream(uri.getPath())) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(camera ? null : uri));
        crop(picker);
    }

    private static Bitmap returnedPicture(Activity picker, String path) {
        // The picker must have finished with RESULT_OK before its file is decoded. decodeFile
        // answers null if the path holds no image, and the callers' size checks then fail.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return BitmapFactory.decodeFile(path);
    }

    @Test
    public void stickerPickerShowsACategorysStickersAndReturnsTheTappedOneDownloaded() throws Exception {
        StickerForActivity picker = open(StickerForActivity.class, null);
        RecyclerView categories = picker.findViewById(R.id.rvCategoryName);
        // Position 1 is the second category. The test expects it to be named Marks and loads its
        // stickers by tapping it.
        waitFor(() -> categories.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Marks", ((TextView) categories.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txt_cat_name)).getText());
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();

        firstTile(picker).performClick();
        // Tapping a tile downloads the full sticker before the picker finishes, so waiting for
        // isFinishing also waits for that download.
        waitFor(picker::isFinishing);
        String path = shadowOf(picker).getResultIntent().getStringExtra("sticker");
        // The path doubles as the failure message. The file must equal the served star.png byte
        // for byte and decode to 120 pixels wide.
        assertTrue(path, path.endsWith("/cat/4/star.png"));
        assertArrayEquals(Files.readAllBytes(new File(ContentServer.DATA, "images/stickers/star.png").toPath()),
                Files.readAllBytes(new File(path).toPath()));
        assertEquals(120, returnedPicture(picker, path).getWidth());
    }

    @Test
    public void ownPictureFromGalleryOrCameraReturnsCroppedToThePickedRatio() throws Exception {
        // Runs the gallery route first and then the camera route, each on a freshly opened picker.
        for (boolean camera : new boolean[]{false, true}) {
            StickerForActivity picker = open(StickerForActivity.class, null);
            ownPicture(picker, camera);
            Bitmap sticker = returnedPicture(picker, shadowOf(picker).getResultIntent().getStringExtra("sticker"));
            // 3:2 is the ratio the crop screen starts with
            assertEquals(300, sticker.getWidth());
            assertEquals(200, sticker.getHeight());
            // The centre pixel (150, 100) of the 300 by 200 result must still read as red. Red
            // must be above 240 and green below 16 rather than exactly 255 and 0.
            assertTrue(Color.red(sticker.getPixel(150, 100)) > 240 && Color.green(sticker.getPixel(150, 100)) < 16);
        }
    }

    @Test
    public void backgroundPickerShowsTheCardRatiosBackgroundsAndReturnsTheTappedOneCropped() throws Exception {
        // With ratio 4:7 the test expects eight categories, with Portrait Colours shown first.
        BackgroundForEditActivity picker = open(BackgroundForEditActivity.class, "4:7");
        RecyclerView categories = picker.findViewById(R.id.rvCategoryName);
        waitFor(() -> categories.findViewHolderForAdapterPosition(0) != null);
        assertEquals(8, categories.getAdapter().getItemCount());
        assertEquals("Portrait Colours", ((TextView) categories.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_cat_name)).getText());

        firstTile(picker).performClick();
        // A background tile starts the crop screen instead of finishing the picker, so the test
        // waits for that start before playing the crop.
        waitFor(() -> shadowOf(picker).peekNextStartedActivityForResult() != null);
        crop(picker);
        Intent result = shadowOf(picker).getResultIntent();
        // A picture background comes back with an empty hex extra and the cropped file's URI as
        // the result data.
        assertEquals("", result.getStringExtra("hex"));
        Bitmap background = returnedPicture(picker, result.getData().getPath());
        // Cropped to 4:7, a result 200 wide is 200 * 7 / 4 = 350 tall. Its centre pixel must equal
        // the served port_mint.png at the same coordinates.
        assertEquals(200, background.getWidth());
        assertEquals(350, background.getHeight());
        Bitmap served = BitmapFactory.decodeFile(new File(ContentServer.DATA, "images/backgrounds/port_mint.png").getPath());
        assertEquals(served.getPixel(100, 175), background.getPixel(100, 175));
    }

    @Test
    public void backgroundPickerReturnsAPlainColourOrTheUsersPictureCroppedToTheCardRatio() throws Exception {
        BackgroundForEditActivity picker = open(BackgroundForEditActivity.class, "7:4");
        picker.findViewById(R.id.btnColorPicker).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the colour dialog and idling the main looper runs the picker's posted work,
        // which must start a crop for the colour picture.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        crop(picker);
        Bitmap colour = returnedPicture(picker, shadowOf(picker).getResultIntent().getData().getPath());
        // At 7:4 a picture 720 wide is 720 * 4 / 7 = 411.4 tall, truncated to 411 rows. The centre
        // pixel must lie within the given tolerance of #4149b6.
        assertEquals(720, colour.getWidth());
        assertEquals(411, colour.getHeight());
        assertEquals(Color.parseColor("#4149b6"), colour.getPixel(360, 200), 0x030303);

        for (boolean camera : new boolean[]{false, true}) {
            picker = open(BackgroundForEditActivity.class, "7:4");
            ownPicture(picker, camera);
            Bitmap picture = returnedPicture(picker, shadowOf(picker).getResultIntent().getData().getPath());
            // The 300 by 300 picture keeps its width when cropped to 7:4, so its height is 300 * 4
            // / 7 = 171 by integer division.
            assertEquals(300 * 4 / 7, picture.getHeight());
        }
    }

    @Test
    public void backReturnsNothing() {
        // Both pickers are opened before the loop starts. Each then has its back button tapped and
        // must finish cancelled with no result intent.
        for (Activity picker : new Activity[]{open(StickerForActivity.class, null), open(BackgroundForEditActivity.class, "7:4")}) {
            picker.findViewById(R.id.btn_back).performClick();
            assertTrue(picker.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
            assertNull(shadowOf(picker).getResultIntent());
        }
    }

    @Test
    public void aFailedDownloadShowsTheErrorAndReturnsNothing() throws Exception {
        for (Activity picker : new Activity[]{open(StickerForActivity.class, null), open(BackgroundForEditActivity.class, "7:4")}) {
            // The grid loads while the server runs. Stopping the server just before the tap makes
            // only the tile's download fail.
            View tile = firstTile(picker);
            server.stop();
            tile.performClick();
            waitFor(() -> "Network Error".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(picker.isFinishing());
            assertNull(shadowOf(picker).getResultIntent());
            // Restarting the server lets the next picker load its grid. Resetting the toasts keeps
            // the old Network Error toast from satisfying the next wait.
            server.start();
            ShadowToast.reset();
        }
    }

    /** A sticker category of the given ids, its pictures the server's stickers in turn. */
    private static String category(String name, int first, int count) {
        // Ids map onto the six shapes by id % 6, so id 1 gets square and id 10 gets diamond, and
        // neighbouring ids get different pictures.
        String[] shapes = {"circle", "square", "triangle", "star", "diamond", "hexagon"};
        List<String> items = new ArrayList<>();
        for (int id = first; id < first + count; id++) {
            String shape = shapes[id % shapes.length];
            items.add("{\"id\": \"" + id + "\", \"stiker_image\": \"stickers/" + shape + ".png\", \"stiker_thumb\": \"stickers/thumbs/" + shape + ".png\"}");
        }
        // The category id is the first sticker id, so Few becomes category 1 and Many category 10.
        return "{\"category_id\": \"" + first + "\", \"category_name\": \"" + name + "\", \"category_list\": [" + String.join(",", items) + "]}";
    }

    private static List<String> ids(int first, int count) {
        List<String> ids = new ArrayList<>();
        for (int id = first; id < first + count; id++) {
            ids.add(String.valueOf(id));
        }
        return ids;
    }

    /** The ids of the stickers the grid holds, its loader row left out. */
    private static List<String> shown(RecyclerView grid) {
        // Items whose id is null are skipped, so a loader row never counts as a sticker.
        StickerAdapter adapter = (StickerAdapter) grid.getAdapter();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getId() != null) {
                ids.add(adapter.getItem(i).getId());
            }
        }
        return ids;
    }

    @Test
    public void aCategoryShowsEachOfItsStickersTwentyAPageEvenAfterASmallerCategory() throws Exception {
        File data = Files.createTempDirectory("stickers").toFile();
        // Two categories are written: Few with ids 1 to 3, less than a page, and Many with ids 10
        // to 34, a full page of twenty plus five more.
        Files.writeString(new File(data, "stickers.json").toPath(),
                "{\"thumbnail_stiker\": [" + category("Few", 1, 3) + "," + category("Many", 10, 25) + "]}");
        // Clearing the static cache makes the picker download this file instead of reusing
        // categories kept from an earlier test.
        StickerForActivity.cachedStickers.clear();
        // The default server is stopped before the one over the temporary folder starts, and the
        // finally block reverses this.
        server.stop();
        ContentServer many = new ContentServer(data);
        many.start();
        try {
            StickerForActivity picker = open(StickerForActivity.class, null);
            RecyclerView grid = picker.findViewById(R.id.rvImageList);
            firstTile(picker);
            assertEquals(ids(1, 3), shown(grid));
            // its last page's turn comes before another category is tapped
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            RecyclerView categories = picker.findViewById(R.id.rvCategoryName);
            categories.findViewHolderForAdapterPosition(1).itemView.performClick();
            firstTile(picker);
            // Many's first page must hold ids 10 to 29, twenty items, even though the category
            // shown before it had only three.
            assertEquals(ids(10, 20), shown(grid));
            // Each poll scrolls far down to reach the end of the list, until at least 25 stickers
            // are held.
            waitFor(() -> {
                grid.scrollBy(0, 10000);
                return shown(grid).size() >= 25;
            });
            // The full list must be ids 10 to 34 in order, so no sticker is repeated or dropped
            // across pages.
            assertEquals(ids(10, 25), shown(grid));
        } finally {
            many.stop();
            server.start();
            StickerForActivity.cachedStickers.clear();
        }
    }

    @Test
    public void aListThatCannotLoadStopsTheProgressBarAndSaysSo() throws Exception {
        // Both pickers' list caches are cleared and the server is stopped, so each picker must
        // fetch its list and that fetch fails.
        StickerForActivity.cachedStickers.clear();
        BackgroundForEditActivity.bgListRatio74.clear();
        server.stop();
        try {
            for (boolean sticker : new boolean[]{true, false}) {
                Activity picker = sticker ? open(StickerForActivity.class, null) : open(BackgroundForEditActivity.class, "7:4");
                waitFor(() -> "Network Error".equals(ShadowToast.getTextOfLatestToast()));
                // isShown is false when the bar or any of its parents is not visible, so this
                // checks the spinner is really gone from the screen.
                assertFalse(picker.findViewById(R.id.main_progress).isShown());
                ShadowToast.reset();
            }
        } finally {
            server.start();
        }
    }

    @Test
    public void theGalleryOpensWithoutTheCameraPermission() throws Exception {
        // Only CAMERA is denied here. The gallery route must still reach the crop and finish with
        // RESULT_OK.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        for (Activity picker : new Activity[]{open(StickerForActivity.class, null), open(BackgroundForEditActivity.class, "7:4")}) {
            ownPicture(picker, false);
            assertTrue(picker.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        }
    }
}
