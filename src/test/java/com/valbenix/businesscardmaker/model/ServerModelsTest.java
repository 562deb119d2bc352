/*
 * Reads the JSON files under ContentServer.DATA with Gson into the app's models and checks each
 * value the way the screens use it. The checks cover poster ratios and image orientation, numeric
 * strings, known fonts, unique element orders and ids, and ad settings. Images are checked by
 * decoding only their bounds. The second test sends the posters through an Intent parcel and
 * compares what comes back.
 */
package com.valbenix.businesscardmaker.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Parcel;

import com.google.gson.Gson;
import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker.appmanage.model.AppData;
import com.valbenix.businesscardmaker.appmanage.model.CustomAd;
import com.valbenix.businesscardmaker.appmanage.model.MainAdmanage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.ContentServer;

/**
 * The stand-in server's data files (stubs/server/data) parsed with the models, and their values
 * read the way the screens and editors read them.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerModelsTest {

    /**
     * Gson fills the given class from the named file, and try-with-resources closes the reader
     * even if parsing throws.
     */
    private static <T> T read(String name, Class<T> type) throws IOException {
        try (Reader reader = new FileReader(new File(ContentServer.DATA, name))) {
            return new Gson().fromJson(reader, type);
        }
    }

    /** The image's width over its height; fails when the server has no such image. */
    private static float shape(String path) {
        File file = new File(ContentServer.DATA, "images/" + path);
        // The path is the failure message, so a missing file names itself.
        assertTrue(path, file.isFile());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        // The float cast avoids integer division: a 700 x 400 image gives 1.75, which counts as
        // landscape below, while a square one gives 1, which does not.
        return bounds.outWidth / (float) bounds.outHeight;
    }

    /**
     * Indexes template.json by post id so each thumbnail in templates.json can find its full
     * poster; if an id repeats, the last poster with it wins.
     */
    private static Map<String, PosterCo> posters() throws IOException {
        Map<String, PosterCo> posters = new HashMap<>();
        for (PosterCo poster : read("template.json", PosterInfo.class).getData()) {
            posters.put(poster.getPost_id(), poster);
        }
        return posters;
    }

    @Test
    public void serverAnswersParseAsTheScreensReadThem() throws IOException {
        // The font names offered by the app's font array; every text's family must be one of them.
        List<String> fonts = Arrays.asList(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.fonts_array));
        Map<String, PosterCo> posters = posters();
        for (PosterDataList category : read("templates.json", PosterWithList.class).getData()) {
            // ListCardActivity opens the landscape editor for category 2, the portrait one otherwise
            boolean landscape = Integer.parseInt(category.getCat_id()) == 2;
            assertTrue(category.getCat_name(), category.getPoster_list().size() >= 2);
            for (PosterThumbFull thumb : category.getPoster_list()) {
                // A thumbnail's orientation must match its category's editor.
                assertEquals(landscape, shape(thumb.getPost_thumb()) > 1);
                // String.valueOf turns the thumbnail's id into the string key; an id with no
                // poster leaves poster null, and the next line then throws.
                PosterCo poster = posters.get(String.valueOf(thumb.getPost_id()));
                assertEquals(landscape ? "7:4" : "4:7", poster.getRatio());
                assertEquals(landscape, shape(poster.getBack_image()) > 1);
                assertTrue(poster.getPost_id(), poster.getText_info().size() > 0 && poster.getSticker_info().size() > 0);
                // the editors key the elements by their order, so each one needs its own
                Set<Integer> orders = new HashSet<>();
                // Texts and stickers add to one set, so an order shared between a text and a
                // sticker also counts as a repeat.
                for (Text_info text : poster.getText_info()) {
                    orders.add(Integer.parseInt(text.getTxt_order()));
                    // These fields are strings holding numbers; parseInt throws on anything else,
                    // and that alone fails the test.
                    for (String number : new String[]{text.getFontstyle(), text.getBold(), text.getItalic(), text.getStrick(),
                            text.getUnderline(), text.getLockUnlock(), text.getOpacity(), text.getAlignment()}) {
                        Integer.parseInt(number);
                    }
                    for (String number : new String[]{text.getTxt_x_pos(), text.getTxt_y_pos(), text.getTxt_width(),
                            text.getTxt_height(), text.getTxt_rotation(), text.getText_size()}) {
                        Float.parseFloat(number);
                    }
                    // Colours are stored without the leading #, and parseColor throws on a
                    // malformed value.
                    Color.parseColor("#" + text.getTxt_color());
                    assertTrue(text.getFont_family(), fonts.contains(text.getFont_family()));
                    assertTrue(text.getShadow_color() != null && text.getShadow_progress() != null
                            && text.getVertical_spacing() != null && text.getLetter_spacing() != null);
                }
                for (Sticker_info sticker : poster.getSticker_info()) {
                    orders.add(Integer.parseInt(sticker.getSt_order()));
                    Integer.parseInt(sticker.getLockUnlock());
                    for (String number : new String[]{sticker.getSt_x_pos(), sticker.getSt_y_pos(), sticker.getSt_width(), sticker.getSt_height()}) {
                        Float.parseFloat(number);
                    }
                    // Called only for its assertion that the sticker image exists.
                    shape(sticker.getSt_image());
                }
                // The sizes are equal only if no order repeats: 3 texts and 2 stickers with 5
                // distinct orders give 5, while one repeat gives 4.
                assertEquals(poster.getText_info().size() + poster.getSticker_info().size(), orders.size());
            }
        }

        // BackgroundForEditActivity offers the even categories to 7:4 cards and the odd ones to the
        // others; BGImageActivity opens the editor that fits the picked image's shape
        ArrayList<MainBG> backgrounds = read("backgrounds.json", ThumbBG.class).getThumbnail_bg();
        assertTrue(backgrounds.size() >= 2);
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < backgrounds.size(); i++) {
            for (BackgroundImage image : backgrounds.get(i).getCategory_list()) {
                // Set.add returns false on a repeat, so ids must be unique across all background
                // categories.
                assertTrue(image.getId(), ids.add(image.getId()));
                // Images in even-indexed categories must be landscape, and those in odd-indexed
                // ones must not be.
                assertEquals(image.getImage_url(), i % 2 == 0, shape(image.getImage_url()) > 1);
                shape(image.getThumb_url());
            }
        }

        ArrayList<ThumbnailStiker> stickers = read("stickers.json", StickerList.class).getThumbnailStiker();
        assertTrue(stickers.size() >= 2);
        // The same set is reused for sticker ids and cleared first, so background ids cannot clash
        // with them.
        ids.clear();
        for (ThumbnailStiker category : stickers) {
            assertTrue(category.getCategoryName(), category.getCategoryList().size() > 0);
            for (CategoryList sticker : category.getCategoryList()) {
                // StickerAdapter keeps a downloaded sticker under its id
                assertTrue(sticker.getId(), ids.add(sticker.getId()));
                shape(sticker.getStikerImage());
                shape(sticker.getStikerThumb());
            }
        }

        MainAdmanage adConfig = read("adconfig.json", MainAdmanage.class);
        // Only the first main ad entry and, below, the first custom ad are checked.
        AppData ads = adConfig.getData().getMain().get(0);
        assertTrue(Arrays.asList("1", "2", "3", "4").contains(ads.getIsactive()));
        assertTrue(ads.getAdmobbanner() != null && ads.getAdmobinterstitial() != null && ads.getAdmobnative() != null
                && ads.getFbbanner() != null && ads.getFbinterstitial() != null && ads.getFbnative() != null);
        CustomAd houseAd = adConfig.getData().getCustomAds().get(0);
        assertTrue(houseAd.getAppname() != null && houseAd.getAdsshort() != null && houseAd.getPackagename() != null);
        shape(houseAd.getLogo());
        shape(houseAd.getAdsBigImage());
    }

    @Test
    public void posterWithTextsAndStickersSurvivesTheIntentParcel() throws IOException {
        // The map's order is unspecified, so the poster sent is whichever comes first; the checks
        // hold for any of them.
        ArrayList<PosterCo> posters = new ArrayList<>(posters().values());
        PosterCo sent = posters.get(0);
        // The back image is replaced with a local path, so the round trip carries a changed value
        // and not only what was parsed.
        sent.setBack_image("/sdcard/DCIM/.PosterResorces/" + sent.getPost_id() + ".png");
        Intent intent = new Intent().putParcelableArrayListExtra("template", posters);
        Parcel parcel = Parcel.obtain();
        // Writing the whole Intent parcels the list and, inside each poster, its text and sticker
        // lists.
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        PosterCo poster = received.<PosterCo>getParcelableArrayListExtra("template").get(0);
        assertEquals(sent.getPost_id() + " " + sent.getRatio() + " " + sent.getBack_image(),
                poster.getPost_id() + " " + poster.getRatio() + " " + poster.getBack_image());
        Gson gson = new Gson();
        // Comparing Gson's JSON of both lists checks every serialized field of each text and
        // sticker without relying on their equals.
        assertEquals(gson.toJson(sent.getText_info()), gson.toJson(poster.getText_info()));
        assertEquals(gson.toJson(sent.getSticker_info()), gson.toJson(poster.getSticker_info()));
    }
}
