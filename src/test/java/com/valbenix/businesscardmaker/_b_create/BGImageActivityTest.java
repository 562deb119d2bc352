/*
 * Tests BGImageActivity as the home screen's create tile opens it, with a ContentServer on the
 * bundled data started before and stopped after each test. Backgrounds can be picked from category
 * rows, a category's grid, the colour dialog, the gallery or the camera. Each path must end in an
 * editor of the right class and ratio, showing the right picture. The crop helper plays
 * UCropActivity and feeds its result back into the screen. editorBackground then opens the started
 * editor and reads its background's middle pixel, which the tests compare with the served file or
 * the chosen colour.
 */
package com.valbenix.businesscardmaker._b_create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker._a_home.BusinessHome;
import com.valbenix.businesscardmaker._b_create.adapter.BackgroundImageAdapter;
import com.valbenix.businesscardmaker._b_edit.CreateBusinessCardActivityLand;
import com.valbenix.businesscardmaker._b_edit.CreateBusinessCardActivityPort;
import com.valbenix.businesscardmaker.config.AppConfig;
import com.valbenix.businesscardmaker.model.BackgroundImage;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.ContentServer;

/** Creating a card from a background, as the home screen's 'create' tile opens it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BGImageActivityTest {
    private final ContentServer server = new ContentServer(ContentServer.DATA);
    private BGImageActivity screen;
    private RecyclerView categories;

    @Before
    public void openFromHome() throws Exception {
        server.start();
        // FileProvider keeps the storage paths of the first test that used it; each test has its own
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Clearing these static fields keeps data loaded by an earlier test from being reused, so
        // each test loads its categories from this test's server.
        AppConfig.allData = null;
        AppConfig.appData = null;
        BusinessHome home = Robolectric.setupActivity(BusinessHome.class);
        home.findViewById(R.id.img_create).performClick();
        // Building the screen from the intent the home screen started gives it the same extras as
        // the real path.
        screen = Robolectric.buildActivity(BGImageActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        categories = screen.findViewById(R.id.background_recyclerview);
        // A bound holder at position 1 shows the first page of categories has arrived and been
        // laid out.
        waitFor(() -> categories.findViewHolderForAdapterPosition(1) != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    private View row(int position) {
        // Assumes the row is laid out; an unbound position has no holder, and the call throws a
        // NullPointerException.
        return categories.findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView thumbnails(View row) {
        return row.findViewById(R.id.recyclerView);
    }

    private static int served(String image) {
        // Decodes the server's own file and reads its middle pixel, so the tests can compare it
        // with what the editor shows.
        Bitmap bitmap = BitmapFactory.decodeFile(new File(ContentServer.DATA, "images/backgrounds/" + image).getPath());
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Opens the editor the screen started, checks its kind and ratio, and answers its background's middle pixel. */
    private int editorBackground(Class<? extends Activity> editor, String ratio) throws InterruptedException {
        // Consumes the next started activity, so each call checks the editor opened by the most
        // recent pick.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(editor.getName(), intent.getComponent().getClassName());
        assertEquals(ratio, intent.getStringExtra("ratio"));
        ImageView background = Robolectric.buildActivity(editor, intent).setup().get().findViewById(R.id.background_img);
        // The editor loads its background asynchronously, so the wait is for a drawable to appear.
        waitFor(() -> background.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) background.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Plays the crop screen the activity started: it crops at the picked ratio (or the user backs out, null) and hands its result back. */
    private void crop(String ratio) {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, request.intent).setup().get();
        if (ratio != null) {
            ArrayList<View> buttons = new ArrayList<>();
            // findViewsWithText appends to the list. The "Crop" search below therefore adds after
            // the ratio matches, and taking the last element picks a "Crop" view, not the ratio
            // tile.
            crop.getWindow().getDecorView().findViewsWithText(buttons, ratio, View.FIND_VIEWS_WITH_TEXT);
            buttons.get(0).performClick();
            crop.getWindow().getDecorView().findViewsWithText(buttons, "Crop", View.FIND_VIEWS_WITH_TEXT);
            buttons.get(buttons.size() - 1).performClick();
        } else {
            crop.onBackPressed();
        }
        // Hands the crop screen's result code and intent back as the screen's onActivityResult
        // would receive them. A back press yields the cancelled result.
        shadowOf(screen).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    private void pickColour() {
        screen.findViewById(R.id.btnColorPicker).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void categoriesShowAsRowsOfThumbnailsAndMoreLoadOnScrolling() throws Exception {
        // 16 categories and an ad row after every three: the first page holds 20 rows
        assertEquals(20, categories.getAdapter().getItemCount());
        assertEquals("Landscape Colours", ((TextView) row(0).findViewById(R.id.snapTextView)).getText().toString());
        RecyclerView thumbnails = thumbnails(row(0));
        assertEquals(3, thumbnails.getAdapter().getItemCount());
        waitFor(() -> thumbnails.findViewHolderForAdapterPosition(2) != null
                && ((ImageView) thumbnails.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imageView)).getDrawable() != null);

        // Scrolling past the end triggers the next page; item 20 must then be a category row (type
        // 1).
        categories.scrollBy(0, 10000);
        waitFor(() -> categories.getAdapter().getItemCount() == 21 && categories.getAdapter().getItemViewType(20) == 1);
        categories.scrollToPosition(20);
        waitFor(() -> categories.findViewHolderForAdapterPosition(20) != null);
        assertEquals("Portrait Minimal", ((TextView) row(20).findViewById(R.id.snapTextView)).getText().toString());
    }

    @Test
    public void aThumbnailHolderThatShowedSeeMoreShowsItsPictureAgain() {
        // Six items, all the same object; only the positions matter here.
        ArrayList<BackgroundImage> images = new ArrayList<>(Collections.nCopies(6, new BackgroundImage()));
        BackgroundImageAdapter adapter = new BackgroundImageAdapter(screen, true, false, images, 1, 0, null);
        BackgroundImageAdapter.ThumbnailViewHolder holder = adapter.createViewHolder(thumbnails(row(0)), 0);
        // Position 5 shows the "see more" tile. Rebinding the same holder to position 0 must show
        // the thumbnail again and hide that tile.
        adapter.bindViewHolder(holder, 5);
        assertEquals(View.VISIBLE, holder.seeMoreLayout.getVisibility());
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.thumbnail.getVisibility());
        assertEquals(View.GONE, holder.seeMoreLayout.getVisibility());
    }

    private void pick(View tile) throws InterruptedException {
        tile.performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
    }

    @Test
    public void aPickedBackgroundIsDownloadedAndTheEditorOfItsShapeOpensOnIt() throws Exception {
        // Both rows need a bound second thumbnail before either can be tapped.
        waitFor(() -> thumbnails(row(0)).findViewHolderForAdapterPosition(1) != null && thumbnails(row(1)).findViewHolderForAdapterPosition(1) != null);
        pick(thumbnails(row(1)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView));
        // Row 1 holds portrait backgrounds, so the Port editor opens at 4:7. Row 0 is landscape
        // and opens the Land editor at 7:4.
        assertEquals(served("port_lavender.png"), editorBackground(CreateBusinessCardActivityPort.class, "4:7"));
        pick(thumbnails(row(0)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView));
        assertEquals(served("land_sky.png"), editorBackground(CreateBusinessCardActivityLand.class, "7:4"));

        // 'see all' of a row shows the category's grid, where a tap downloads the background too
        row(0).findViewById(R.id.seeMoreTextView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = screen.findViewById(R.id.overlay_artwork);
        // The first category's grid holds the same three backgrounds as its row.
        assertEquals(3, grid.getAdapter().getItemCount());
        waitFor(() -> grid.findViewHolderForAdapterPosition(2) != null);
        // the download replaces the last one's file: the editor must not show the last picture again
        pick(grid.findViewHolderForAdapterPosition(2).itemView);
        assertEquals(served("land_slate.png"), editorBackground(CreateBusinessCardActivityLand.class, "7:4"));
    }

    @Test
    public void aColourAGalleryPictureOrAPhotoIsCroppedAndTheEditorOpensOnIt() throws Exception {
        pickColour();
        crop("7:4");
        // the editor of the cropped picture's shape, with its ratio reduced: 720x411
        assertEquals(Color.parseColor("#4149b6"), editorBackground(CreateBusinessCardActivityLand.class, "240:137"), 0x030303);

        for (boolean camera : new boolean[]{false, true}) {
            screen.findViewById(camera ? R.id.btnTakePicture : R.id.btnGalleryPicker).performClick();
            ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
            // Camera and gallery results are told apart by these request codes.
            assertEquals(camera ? 9062 : 9072, request.requestCode);
            Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.RED);
            // The camera writes to the output URI the screen itself supplied, and its result
            // carries no data. The gallery result carries a file URI to the picture written here.
            Uri uri = camera ? request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)
                    : Uri.fromFile(new File(screen.getCacheDir(), "gallery.png"));
            try (OutputStream out = camera ? screen.getContentResolver().openOutputStream(uri) : new FileOutputStream(uri.getPath())) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(camera ? null : uri));
            // The camera picture is cropped landscape and the gallery one portrait, so each opens
            // a different editor.
            crop(camera ? "7:4" : "4:7");
            assertEquals(Color.RED, camera ? editorBackground(CreateBusinessCardActivityLand.class, "100:57")
                    : editorBackground(CreateBusinessCardActivityPort.class, "57:100"), 0x030303);
        }
    }

    @Test
    public void aCancelledPickStaysOnTheScreen() {
        screen.findViewById(R.id.btnGalleryPicker).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // A cancelled gallery pick with null data must start nothing.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        pickColour();
        crop(null);
        // Drains every started activity; none of them may be an editor.
        for (Intent started; (started = shadowOf(screen).getNextStartedActivity()) != null; ) {
            assertFalse(started.toString(), String.valueOf(started.getComponent()).contains("CreateBusinessCard"));
        }
        assertFalse(screen.isFinishing());
    }

    @Test
    public void backLeavesTheCategorysGridThenTheScreen() {
        // img_more opens the category fragment tagged back_category_frgm. The first back press
        // removes that fragment without finishing the screen; only btn_back finishes it.
        row(0).findViewById(R.id.img_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("back_category_frgm"));
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("back_category_frgm"));
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.btn_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
