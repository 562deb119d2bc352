/*
 * Opens the template list activity with a category id, as home's tile does, against a local
 * ContentServer. It checks the paged grid of template cards, what tapping a card hands to the
 * landscape or portrait editor, and how that editor lays out the downloaded elements. openList
 * starts the server at most once per test and returns the grid once its first card is bound;
 * tapTemplate answers the editor intent a tap started, or null. The failure tests serve an edited
 * copy of the data in a temporary folder, so ContentServer.DATA itself is never changed.
 */
package com.valbenix.businesscardmaker._b_land_port_cat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker._a_home.adapters.ListCardAdapter;
import com.valbenix.businesscardmaker._b_edit.CreateBusinessCardActivityLand;
import com.valbenix.businesscardmaker._b_edit.CreateBusinessCardActivityPort;
import com.valbenix.businesscardmaker.model.PosterCo;
import com.valbenix.businesscardmaker.model.Sticker_info;
import com.valbenix.businesscardmaker.model.Text_info;
import com.valbenix.businesscardmaker.sticker.StickerView;
import com.valbenix.businesscardmaker.text.TextStickerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import server.ContentServer;

/** The template lists as home's portrait and landscape tiles open them, and a template opened from them. */
@RunWith(RobolectricTestRunner.class)
public class ListCardActivityTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * Created by the first openList of a test, over that call's data folder, and stopped after
     * each test.
     */
    private ContentServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls up to 500 rounds of a 10 ms sleep plus 100 ms of main looper time, then fails if the
     * condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /** The list of the category, as home's tile starts it, once its first cards are shown. */
    private RecyclerView openList(int catId, File data) throws Exception {
        // Later calls in the same test reuse the running server, so their data argument has no
        // effect.
        if (server == null) {
            server = new ContentServer(data);
            server.start();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListCardActivity.class).putExtra("cat_id", catId);
        ListCardActivity list = Robolectric.buildActivity(ListCardActivity.class, intent).setup().get();
        RecyclerView grid = list.findViewById(R.id.rv_list);
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        // The progress bar must be gone by the time the first card is shown.
        assertEquals(View.GONE, list.findViewById(R.id.progress_bar).getVisibility());
        return grid;
    }

    private static ListCardActivity host(RecyclerView grid) {
        // The grid was inflated by the list activity, so its context is that activity.
        return (ListCardActivity) grid.getContext();
    }

    /** Taps the template card at the position and answers the editor it starts, or null. */
    private static Intent tapTemplate(RecyclerView grid, int position) throws InterruptedException {
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cv_image).performClick();
        // Waits until an editor was started or the latest dialog stopped showing, which is how a
        // failed download ends. getNextStartedActivity then answers null if nothing was started.
        waitFor(() -> shadowOf(host(grid)).peekNextStartedActivity() != null || !ShadowDialog.getLatestDialog().isShowing());
        return shadowOf(host(grid)).getNextStartedActivity();
    }

    @Test
    public void aCategorysTemplatesShowInAGridThatLoadsMoreAsTheUserScrolls() throws Exception {
        RecyclerView grid = openList(1, ContentServer.DATA);
        ListCardAdapter adapter = (ListCardAdapter) grid.getAdapter();
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // 18 portrait templates, the server's last first, with an ad row after every four: the first page holds 20 rows
        assertEquals(20, adapter.getItemCount());
        // Type 1 is a template card and type 2 an ad row. With an ad after every four templates,
        // rows 4, 9, 14 and 19 are ads, giving 16 cards plus four ads on the first page.
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(2, adapter.getItemViewType(4));
        // The first card is post 20, the server's newest template.
        assertEquals(20, host(grid).posterThumbs.get(0).getPost_id());
        ImageView firstThumb = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_image);
        // The thumbnail loads asynchronously, so the test waits for its drawable.
        waitFor(() -> firstThumb.getDrawable() != null);

        // Scrolls up to 20 times by 300 pixels, each scroll followed by a second of main looper
        // time, until the next page arrives.
        for (int i = 0; i < 20 && adapter.getItemCount() < 22; i++) {
            grid.scrollBy(0, 300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The next page adds the last two of the 18 templates, so 18 cards and four ads make 22
        // rows, and row 21 is a card rather than an ad.
        assertEquals(22, adapter.getItemCount());
        grid.scrollToPosition(21);
        waitFor(() -> grid.findViewHolderForAdapterPosition(21) != null);
        assertEquals(1, adapter.getItemViewType(21));

        host(grid).findViewById(R.id.btn_back).performClick();
        assertTrue(host(grid).isFinishing());
    }

    @Test
    public void aLandscapeTemplateOpensLaidOutInTheLandscapeEditorAndAPortraitOneInThePortraitEditor() throws Exception {
        RecyclerView grid = openList(2, ContentServer.DATA);
        // Category 2 holds two templates, and the first card's ll_main is measured near a 7:4
        // width-to-height ratio.
        assertEquals(2, grid.getAdapter().getItemCount());
        View card = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_main);
        assertEquals(7 / 4f, card.getWidth() / (float) card.getHeight(), 0.05f);

        Intent intent = tapTemplate(grid, 0);
        assertEquals(CreateBusinessCardActivityLand.class.getName(), intent.getComponent().getClassName());
        ArrayList<PosterCo> template = intent.getParcelableArrayListExtra("template");
        assertEquals("4", template.get(0).getPost_id());
        assertEquals("7:4", intent.getStringExtra("ratio"));
        // the background and the stickers were downloaded, and the editor gets their files
        assertTrue(new File(template.get(0).getBack_image()).length() > 0);
        ArrayList<Sticker_info> stickers = intent.getParcelableArrayListExtra("sticker");
        for (Sticker_info sticker : stickers) {
            assertTrue(sticker.getSt_image(), new File(sticker.getSt_image()).length() > 0);
        }
        ArrayList<Text_info> texts = intent.getParcelableArrayListExtra("text");
        // The download dialog must be closed once the editor has been started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Activity editor = Robolectric.buildActivity(CreateBusinessCardActivityLand.class, intent).setup().get();
        ViewGroup elements = editor.findViewById(R.id.txt_stkr_rel);
        // The editor adds its element views after setup, so the test waits for all five: two
        // stickers and three texts.
        waitFor(() -> elements.getChildCount() == 5);
        View canvas = editor.findViewById(R.id.relativeLayout);
        assertEquals(7 / 4f, canvas.getLayoutParams().width / (float) canvas.getLayoutParams().height, 0.02f);
        assertTrue(((ImageView) editor.findViewById(R.id.background_img)).getDrawable() instanceof BitmapDrawable);
        // Element positions and sizes are percentages of the canvas, so one percent is a hundredth
        // of its width or height. For example, on a canvas 700 wide an x of 10 must land at 70
        // pixels, within one pixel.
        float width = canvas.getLayoutParams().width / 100f;
        float height = canvas.getLayoutParams().height / 100f;
        // the views stand in the order of the elements: the two stickers, then the three texts
        for (int i = 0; i < elements.getChildCount(); i++) {
            View element = elements.getChildAt(i);
            float x, y, w, h;
            if (i < 2) {
                Sticker_info info = stickers.get(i);
                assertEquals(info.getSt_image(), ((StickerView) element).getComponentInfo().getSTKR_PATH());
                assertNotNull(((ImageView) ((ViewGroup) element).getChildAt(0)).getDrawable());
                x = Float.parseFloat(info.getSt_x_pos());
                y = Float.parseFloat(info.getSt_y_pos());
                w = Float.parseFloat(info.getSt_width());
                h = Float.parseFloat(info.getSt_height());
            } else {
                Text_info info = texts.get(i - 2);
                // Child 1 of a text element holds its TextView. The template stores the colour
                // without "#", so one is added before parsing.
                TextView text = (TextView) ((TextStickerView) element).getChildAt(1);
                assertEquals(info.getText(), text.getText().toString());
                assertEquals(info.getFont_family(), ((TextStickerView) element).getFontName());
                assertEquals(Color.parseColor("#" + info.getTxt_color()), text.getCurrentTextColor());
                assertTrue(text.getHeight() > 10);
                x = Float.parseFloat(info.getTxt_x_pos());
                y = Float.parseFloat(info.getTxt_y_pos());
                w = Float.parseFloat(info.getTxt_width());
                h = Float.parseFloat(info.getTxt_height());
            }
            assertEquals(x * width, element.getX(), 1);
            assertEquals(y * height, element.getY(), 1);
            assertEquals(w * width, element.getLayoutParams().width, 1);
            assertEquals(h * height, element.getLayoutParams().height, 1);
        }

        // The second openList reuses the running server. The first template of portrait category 1
        // must open the portrait editor with three elements on a 4:7 canvas.
        grid = openList(1, ContentServer.DATA);
        intent = tapTemplate(grid, 0);
        assertEquals(CreateBusinessCardActivityPort.class.getName(), intent.getComponent().getClassName());
        editor = Robolectric.buildActivity(CreateBusinessCardActivityPort.class, intent).setup().get();
        ViewGroup portElements = editor.findViewById(R.id.txt_stkr_rel);
        waitFor(() -> portElements.getChildCount() == 3);
        canvas = editor.findViewById(R.id.relativeLayout);
        assertEquals(4 / 7f, canvas.getLayoutParams().width / (float) canvas.getLayoutParams().height, 0.02f);
    }

    private File copyOfData() throws Exception {
        File data = temp.newFolder();
        // Files.walk visits a folder before its contents, so each target folder exists before any
        // file is copied into it.
        try (Stream<Path> files = Files.walk(ContentServer.DATA.toPath())) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path copy = data.toPath().resolve(ContentServer.DATA.toPath().relativize(file).toString());
                // The root relativizes to the empty path, which resolves to the existing data
                // folder and is skipped. A subfolder's target does not exist yet, and Files.copy
                // of a folder creates it empty.
                if (!Files.isDirectory(copy)) {
                    Files.copy(file, copy);
                }
            }
        }
        return data;
    }

    @Test
    public void aTemplateWhoseDownloadFailsLeavesTheUserOnTheList() throws Exception {
        File data = copyOfData();
        // the newest landscape template has a star sticker that the server no longer has
        Files.delete(new File(data, "images/stickers/star.png").toPath());
        RecyclerView grid = openList(2, data);
        // The tap must start no editor, close its dialog and leave the list open.
        assertNull(tapTemplate(grid, 0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(host(grid).isFinishing());
    }

    @Test
    public void stickersWithoutAnImageKeepTheirPlaceAndATemplateWithoutItsStickerListClosesItsDialog() throws Exception {
        File data = copyOfData();
        File details = new File(data, "template.json");
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(details.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement poster : root.getAsJsonArray("data")) {
            JsonObject template = poster.getAsJsonObject();
            if (template.get("post_id").getAsString().equals("4")) {
                // an image-less sticker first: the two stickers with an image come after it
                JsonArray stickers = template.getAsJsonArray("sticker_info");
                JsonObject blank = stickers.get(0).getAsJsonObject().deepCopy();
                blank.addProperty("st_image", "");
                // Starting from stickers A and B, add(B) gives A, B, B; set(1, A) gives A, A, B;
                // and set(0, blank) gives blank, A, B.
                stickers.add(stickers.get(1));
                stickers.set(1, stickers.get(0));
                stickers.set(0, blank);
            } else if (template.get("post_id").getAsString().equals("3")) {
                // Template 3 loses its sticker_info list entirely.
                template.remove("sticker_info");
            }
        }
        Files.write(details.toPath(), root.toString().getBytes(StandardCharsets.UTF_8));
        RecyclerView grid = openList(2, data);
        ArrayList<Sticker_info> stickers = tapTemplate(grid, 0).getParcelableArrayListExtra("sticker");
        // The blank sticker stays first with its empty image, while the two stickers after it are
        // downloaded.
        assertEquals("", stickers.get(0).getSt_image());
        assertTrue(new File(stickers.get(1).getSt_image()).length() > 0);
        assertTrue(new File(stickers.get(2).getSt_image()).length() > 0);

        // Card 1 is expected to be the template without a sticker list. Tapping it starts no
        // editor and leaves its dialog closed.
        assertNull(tapTemplate(grid, 1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
