/*
 * Tests HomeActivity in Robolectric against a ContentServer or a JDK HttpServer: they start the
 * screen, read its template sections as a string of view types, tap filters, "see more" tiles and
 * template pictures, and check the editor intent it starts. Each test starts its own server and
 * stops it in a finally block. waitFor is the common wait: it polls a condition while advancing
 * the main looper, so work that completes on other threads can post its results. The second test
 * serves an edited copy of the data. The third points the app at a server that fails the list
 * request, through the keys.server system property.
 */
package com.valbenix.businesscardmaker._a_home;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker._b_edit.CreateBusinessCardActivityPort;
import com.valbenix.businesscardmaker.model.PosterCo;
import com.valbenix.businesscardmaker.model.Sticker_info;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import server.ContentServer;

/** The second home screen, started directly: template sections, filters, a category's grid and opening a template. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Set by each test when it builds the activity; the helpers find their views and started
     * intents through it.
     */
    private HomeActivity home;

    /**
     * Makes up to 500 rounds of 10 ms real sleep plus 100 ms of simulated main-looper time, so at
     * most about 5 s real and 50 s simulated. The final assert checks the condition again, so a
     * timeout fails the test instead of passing silently.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /** The sections' view types after the answer to the filter tapped (or to the start, for no filter). */
    private String sections(int filter, RecyclerView list) throws InterruptedException {
        // A filter's answer installs a new adapter, so waiting for a different instance proves
        // that answer arrived. With no filter, null is the baseline, and any adapter at all
        // differs from it.
        RecyclerView.Adapter<?> before = filter == 0 ? null : list.getAdapter();
        if (filter != 0) {
            home.findViewById(filter).performClick();
        }
        // A holder at position 0 shows the new adapter has also been laid out, not just set.
        waitFor(() -> list.getAdapter() != before && list.findViewHolderForAdapterPosition(0) != null);
        // One digit per item type. For example, header 3, two section rows 1 and an ad row 2 read
        // "3112".
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            types.append(list.getAdapter().getItemViewType(i));
        }
        return types.toString();
    }

    /** Taps a template's picture and answers the editor started once it is downloaded. */
    private Intent open(View picture) throws InterruptedException {
        picture.performClick();
        // peek leaves the intent queued; the get below consumes it, so a later open sees only the
        // next start.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CreateBusinessCardActivityPort.class.getName(), intent.getComponent().getClassName());
        ArrayList<PosterCo> template = intent.getParcelableArrayListExtra("template");
        // A non-empty back image file shows the template was downloaded before the editor was
        // started.
        assertTrue(new File(template.get(0).getBack_image()).length() > 0);
        return intent;
    }

    @Test
    public void sectionsFiltersAndACategorysGridOpenTemplatesInTheEditor() throws Exception {
        grantStorage();
        ContentServer server = new ContentServer(ContentServer.DATA);
        server.start();
        try {
            // setup() runs create, start and resume, so the first section request goes out here.
            home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            RecyclerView list = home.findViewById(R.id.recycler);
            // header, the portrait and landscape sections, an ad row
            assertEquals("3112", sections(0, list));
            // a filter's answer takes the place of the sections: all categories gives the same two
            assertEquals("3112", sections(R.id.cv_cat_all, list));
            // Once a filter is chosen, the category selection panel is hidden.
            assertEquals(View.GONE, home.findViewById(R.id.rl_select_cat).getVisibility());
            View portrait = list.findViewHolderForAdapterPosition(1).itemView;
            assertEquals("Portrait Cards", ((TextView) portrait.findViewById(R.id.snapTextView)).getText().toString());
            RecyclerView row = portrait.findViewById(R.id.recyclerView);
            // five of the 18 templates and a "see more" tile
            assertEquals(6, row.getAdapter().getItemCount());
            Intent opened = open(row.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView));
            // The first template in the portrait row is the one with post id 20.
            assertEquals("20", ((PosterCo) opened.getParcelableArrayListExtra("template").get(0)).getPost_id());

            // Position 5 is off screen at first; scrolling makes the row create and bind its
            // holder.
            row.scrollToPosition(5);
            waitFor(() -> row.findViewHolderForAdapterPosition(5) != null);
            RecyclerView.ViewHolder seeMore = row.findViewHolderForAdapterPosition(5);
            seeMore.itemView.findViewById(R.id.rl_see_more).performClick();
            // the "see more" holder recycled for a template shows its picture
            row.getAdapter().bindViewHolder(seeMore, 0);
            assertEquals(View.VISIBLE, seeMore.itemView.findViewById(R.id.imageView).getVisibility());
            assertEquals(View.GONE, seeMore.itemView.findViewById(R.id.rl_see_more).getVisibility());
            // Idling lets the fragment opened by "see more" be attached before its grid is looked
            // up.
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView grid = home.findViewById(R.id.frameContainerPoster).findViewById(R.id.rv_list);
            waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
            // the category's first page: 20 rows of its templates and ads
            assertEquals(20, grid.getAdapter().getItemCount());
            open(grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cv_image));
            // Back removes the category grid, so rv_list can no longer be found inside the
            // container.
            home.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(home.findViewById(R.id.frameContainerPoster).findViewById(R.id.rv_list));
            // opening a template leaves the ratio filter as it was
            assertEquals("3112", sections(R.id.cv_cat_all, list));

            // no template has the ratio 3:4
            assertEquals("3", sections(R.id.cv_image2, list));
            assertEquals(View.GONE, home.findViewById(R.id.rl_select_ratio).getVisibility());
        } finally {
            server.stop();
        }
    }

    private static void grantStorage() {
        // Both storage permissions are granted up front, so downloads run without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void aTemplatesStickersWithoutAnImageKeepTheirPlaceAndTheOthersAreDownloaded() throws Exception {
        grantStorage();
        // the server's data with template 20's sticker between two stickers without an image
        File data = Files.createTempDirectory("data").toFile();
        for (File file : ContentServer.DATA.listFiles()) {
            if (file.isFile()) {
                Files.copy(file.toPath(), new File(data, file.getName()).toPath());
            }
        }
        Files.createSymbolicLink(new File(data, "images").toPath(), new File(ContentServer.DATA, "images").getAbsoluteFile().toPath());
        File details = new File(data, "template.json");
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(details.toPath()), UTF_8)).getAsJsonObject();
        for (JsonElement poster : root.getAsJsonArray("data")) {
            if (poster.getAsJsonObject().get("post_id").getAsString().equals("20")) {
                JsonArray stickers = poster.getAsJsonObject().getAsJsonArray("sticker_info");
                // With template 20's single sticker s, the steps give [s, s], then [blank, s],
                // then [blank, s, blank]. This puts the sticker between two image-less copies.
                JsonObject blank = stickers.get(0).getAsJsonObject().deepCopy();
                blank.addProperty("st_image", "");
                stickers.add(stickers.get(0));
                stickers.set(0, blank);
                stickers.add(blank);
            }
        }
        // The edited tree is written back over the copy's template.json before the server starts
        // on that folder.
        Files.write(details.toPath(), root.toString().getBytes(UTF_8));
        ContentServer server = new ContentServer(data);
        server.start();
        try {
            home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // Starts the download of template 20 directly, without tapping a picture.
            home.downloadPosterWithPermission(20, 1);
            waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
            ArrayList<Sticker_info> stickers = shadowOf(home).getNextStartedActivity().getParcelableArrayListExtra("sticker");
            assertEquals("", stickers.get(0).getSt_image());
            assertTrue(new File(stickers.get(1).getSt_image()).length() > 0);
            assertEquals("", stickers.get(2).getSt_image());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFailedListHidesTheLoadingAndAnEmptyTemplateClosesItsDialog() throws Exception {
        grantStorage();
        // Port 0 lets the system choose a free port; the real port is read back for the property
        // below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only /templates fails, with 503 and an error body. Every other path gets 200 with an
            // empty data array, so a template download finds nothing.
            boolean list = exchange.getRequestURI().getPath().equals("/templates");
            byte[] answer = (list ? "{\"error\": \"busy\"}" : "{\"data\": []}").getBytes(UTF_8);
            exchange.sendResponseHeaders(list ? 503 : 200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        // The app reads this property as its server base URL; the trailing slash is part of the
        // value.
        System.setProperty("keys.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // After the list request fails, the loading overlay must become hidden.
            waitFor(() -> home.findViewById(R.id.rl_loading).getVisibility() == View.GONE);

            home.downloadPosterWithPermission(20, 1);
            // With an empty answer, the download dialog must close and no editor may be started.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertNull(shadowOf(home).getNextStartedActivity());
        } finally {
            // stop(0) closes the server at once, without waiting for exchanges to finish.
            server.stop(0);
        }
    }
}
