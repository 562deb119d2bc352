package com.valbenix.businesscardmaker.model;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ServerModelsTest {
    private static final String POSTER_LIST = "{\"data\":[{\"cat_id\":\"3\",\"cat_name\":\"corporate\","
            + "\"poster_list\":[{\"post_id\":7,\"post_thumb\":\"thumbs/7.png\"}]}]}";
    private static final String POSTER = "{\"data\":[{\"post_id\":\"7\",\"ratio\":\"7:4\",\"back_image\":\"http://h/bg/7.png\","
            + "\"text_info\":[{\"text\":\"Jane Doe\",\"txt_x_pos\":\"10\",\"font_family\":\"a.ttf\",\"txt_order\":\"2\"}],"
            + "\"sticker_info\":[{\"st_image\":\"st/1.png\",\"st_width\":\"20\",\"st_height\":\"15\",\"st_x_pos\":\"5\","
            + "\"st_y_pos\":\"6\",\"st_rotation\":\"\",\"st_order\":\"1\",\"st_field2\":null,\"lockUnlock\":\"0\"}]}]}";
    private static final String BACKGROUNDS = "{\"category_name\":\"bg\",\"thumbnail_bg\":[{\"category_name\":\"white\","
            + "\"category_list\":[{\"id\":\"4\",\"image_url\":\"bg/4.png\",\"thumb_url\":\"bg/4t.png\"}]}]}";
    private static final String STICKERS = "{\"thumbnail_stiker\":[{\"category_id\":\"9\",\"category_name\":\"icons\","
            + "\"category_list\":[{\"id\":\"11\",\"stiker_image\":\"st/11.png\",\"stiker_thumb\":\"st/11t.png\"}]}]}";

    @Test
    public void serverAnswersParseAsTheScreensReadThem() {
        Gson gson = new Gson();
        PosterDataList category = gson.fromJson(POSTER_LIST, PosterWithList.class).getData().get(0);
        assertEquals(3, Integer.parseInt(category.getCat_id()));
        assertEquals("corporate", category.getCat_name());
        assertEquals(7, category.getPoster_list().get(0).getPost_id());
        assertEquals("thumbs/7.png", category.getPoster_list().get(0).getPost_thumb());

        MainBG backgrounds = gson.fromJson(BACKGROUNDS, ThumbBG.class).getThumbnail_bg().get(0);
        assertEquals("white", backgrounds.getCategory_name());
        BackgroundImage image = backgrounds.getCategory_list().get(0);
        assertEquals("4 bg/4.png bg/4t.png", image.getId() + " " + image.getImage_url() + " " + image.getThumb_url());

        ThumbnailStiker stickers = gson.fromJson(STICKERS, StickerList.class).getThumbnailStiker().get(0);
        assertEquals("icons", stickers.getCategoryName());
        CategoryList sticker = stickers.getCategoryList().get(0);
        assertEquals("11 st/11.png st/11t.png", sticker.getId() + " " + sticker.getStikerImage() + " " + sticker.getStikerThumb());
    }

    @Test
    public void posterWithTextsAndStickersSurvivesTheIntentParcel() {
        ArrayList<PosterCo> posters = new Gson().fromJson(POSTER, PosterInfo.class).getData();
        posters.get(0).setBack_image("/sdcard/DCIM/.PosterResorces/7.png");
        Intent sent = new Intent().putParcelableArrayListExtra("template", posters);
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        PosterCo poster = received.<PosterCo>getParcelableArrayListExtra("template").get(0);
        assertEquals("7 7:4 /sdcard/DCIM/.PosterResorces/7.png", poster.getPost_id() + " " + poster.getRatio() + " " + poster.getBack_image());
        Text_info text = poster.getText_info().get(0);
        assertEquals("Jane Doe 10 a.ttf 2", text.getText() + " " + text.getTxt_x_pos() + " " + text.getFont_family() + " " + text.getTxt_order());
        Sticker_info sticker = poster.getSticker_info().get(0);
        assertEquals("st/1.png 20 15 5 6  1 null 0", sticker.getSt_image() + " " + sticker.getSt_width() + " " + sticker.getSt_height()
                + " " + sticker.getSt_x_pos() + " " + sticker.getSt_y_pos() + " " + sticker.getSt_rotation() + " "
                + sticker.getSt_order() + " " + sticker.getSt_field2() + " " + sticker.getLockUnlock());
    }
}
