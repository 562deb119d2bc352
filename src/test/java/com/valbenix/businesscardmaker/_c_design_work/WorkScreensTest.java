/*
 * Robolectric tests for the two lists of saved work: the screen of saved designs and the screen of
 * saved card pictures. Each test writes blank PNG files with the png helper, opens a screen and
 * clicks a list row through the tap helper. It then checks the Intent that the click started. The
 * designs test stores its rows through the DatabaseHelper singleton before building the screen a
 * second time. The cards test passes the started Intent on to the share screen and checks what
 * that screen shows.
 */
package com.valbenix.businesscardmaker._c_design_work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker._b_edit.CreateBusinessCardActivityLand;
import com.valbenix.businesscardmaker._b_edit.CreateBusinessCardActivityPort;
import com.valbenix.businesscardmaker._c_share.ShareImageActivity;
import com.valbenix.businesscardmaker.handler.DatabaseHelper;
import com.valbenix.businesscardmaker.model.TemplateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WorkScreensTest {

    /**
     * Creates the parent folders first, because FileOutputStream cannot create a file in a missing
     * folder. The width and height set the picture's shape; for example, 200 by 350 is taller than
     * it is wide. It returns the path so that callers can compare it with Intent extras.
     */
    private static String png(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Taps the list's item at the position and returns the screen it starts. */
    private static Intent tap(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.rv_list);
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out, so
        // this call needs the screen to be fully set up first. Asking for a position the list does
        // not hold throws a NullPointerException.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // getNextStartedActivity removes the Intent from the shadow's queue, so each tap reads
        // only its own launch. It returns null if the click started nothing.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void myDesignsOpensTheChosenDesignInTheEditorOfItsShape() throws Exception {
        WorkDesignActivity screen = Robolectric.setupActivity(WorkDesignActivity.class);
        // This check runs before any row is inserted, so it sees the screen built on an empty
        // database.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_empty).getVisibility());
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(screen);
        File folder = RuntimeEnvironment.getApplication().getFilesDir();
        // Each entry is width:height. "200:350" becomes a 200x350.png taller than wide, and
        // "350:200" becomes a 350x200.png wider than tall.
        for (String size : new String[]{"200:350", "350:200"}) {
            TemplateInfo design = new TemplateInfo();
            String[] sides = size.split(":");
            design.setTHUMB_URI(png(new File(folder, size.replace(':', 'x') + ".png"), Integer.parseInt(sides[0]), Integer.parseInt(sides[1])));
            design.setRATIO(size);
            design.setTYPE("USER");
            databaseHelper.insertTemplateRow(design);
        }

        // The screen is built again because the first instance read the list before these rows
        // existed.
        screen = Robolectric.setupActivity(WorkDesignActivity.class);

        // The test expects rows in insertion order, so position 1 is the 350:200 design, which
        // must open the landscape editor.
        Intent landscape = tap(screen, 1);
        assertEquals(CreateBusinessCardActivityLand.class.getName(), landscape.getComponent().getClassName());
        // The position extra carries the tapped row's index, and Temp_Type carries the TYPE stored
        // with the row.
        assertEquals(1, landscape.getIntExtra("position", -1));
        assertEquals("USER", landscape.getStringExtra("Temp_Type"));
        Intent portrait = tap(screen, 0);
        assertEquals(CreateBusinessCardActivityPort.class.getName(), portrait.getComponent().getClassName());
        assertEquals(0, portrait.getIntExtra("position", -1));
    }

    @Test
    public void myCardsOpensTheChosenCardInTheShareScreenAsAPictureFromTheGallery() throws Exception {
        // Card pictures are read from a folder under the public DCIM directory. Photo_2000 is
        // written second, and the test expects it as the first row.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Business Card Maker");
        png(new File(folder, "Photo_1000.png"), 350, 200);
        String newest = png(new File(folder, "Photo_2000.png"), 200, 350);
        WorkSaveActivity screen = Robolectric.setupActivity(WorkSaveActivity.class);

        Intent share = tap(screen, 0);

        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(newest, share.getStringExtra("uri"));
        assertEquals("Gallery", share.getStringExtra("way"));
        // The screen is built from the exact Intent the tap produced, so it gets the same uri and
        // way extras that a real launch would.
        ShareImageActivity shareScreen = Robolectric.buildActivity(ShareImageActivity.class, share).setup().get();
        assertNotNull(((ImageView) shareScreen.findViewById(R.id.image)).getDrawable());
        // When way is "Gallery", the watermark button is hidden. In the share screen tests, way is
        // "Poster" and the same button stays visible.
        assertEquals(View.GONE, shareScreen.findViewById(R.id.btn_remowatermark).getVisibility());
    }
}
