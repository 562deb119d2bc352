package com.valbenix.businesscardmaker._a_home;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import server.ContentServer;

/** The second home screen, started directly: template sections, filters, a category's grid and opening a template. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private HomeActivity home;

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /** The sections' view types after the answer to the filter tapped (or to the start, for no filter). */
    private String sections(int filter, RecyclerView list) throws InterruptedException {
        RecyclerView.Adapter<?> before = filter == 0 ? null : list.getAdapter();
        if (filter != 0) {
            home.findViewById(filter).performClick();
        }
        waitFor(() -> list.getAdapter() != before && list.findViewHolderForAdapterPosition(0) != null);
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            types.append(list.getAdapter().getItemViewType(i));
        }
        return types.toString();
    }

    /** Taps a template's picture and answers the editor started once it is downloaded. */
    private Intent open(View picture) throws InterruptedException {
        picture.performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CreateBusinessCardActivityPort.class.getName(), intent.getComponent().getClassName());
        ArrayList<PosterCo> template = intent.getParcelableArrayListExtra("template");
        assertTrue(new File(template.get(0).getBack_image()).length() > 0);
        return intent;
    }

    @Test
    public void sectionsFiltersAndACategorysGridOpenTemplatesInTheEditor() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ContentServer server = new ContentServer(ContentServer.DATA);
        server.start();
        try {
            home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            RecyclerView list = home.findViewById(R.id.recycler);
            // header, the portrait and landscape sections, an ad row
            assertEquals("3112", sections(0, list));
            // a filter's answer takes the place of the sections: all categories gives the same two
            assertEquals("3112", sections(R.id.cv_cat_all, list));
            assertEquals(View.GONE, home.findViewById(R.id.rl_select_cat).getVisibility());
            View portrait = list.findViewHolderForAdapterPosition(1).itemView;
            assertEquals("Portrait Cards", ((TextView) portrait.findViewById(R.id.snapTextView)).getText().toString());
            RecyclerView row = portrait.findViewById(R.id.recyclerView);
            // five of the 18 templates and a "see more" tile
            assertEquals(6, row.getAdapter().getItemCount());
            Intent opened = open(row.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView));
            assertEquals("20", ((PosterCo) opened.getParcelableArrayListExtra("template").get(0)).getPost_id());

            row.scrollToPosition(5);
            waitFor(() -> row.findViewHolderForAdapterPosition(5) != null);
            row.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.rl_see_more).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView grid = home.findViewById(R.id.frameContainerPoster).findViewById(R.id.rv_list);
            waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
            // the category's first page: 20 rows of its templates and ads
            assertEquals(20, grid.getAdapter().getItemCount());
            open(grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cv_image));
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
}
