package com.valbenix.businesscardmaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One sticker of a ThumbnailStiker category. The image paths are relative to the decoded image base
 * URL. An empty instance stands for the loading row of the sticker grid.
 */
public class CategoryList {

    /**
     * The keys keep the server's spelling. Renaming a Java field is harmless, but changing a
     * SerializedName value stops that key from being read.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("stiker_image")
    @Expose
    private String stikerImage;
    @SerializedName("stiker_thumb")
    @Expose
    private String stikerThumb;

    public String getId() {
        return id;
    }

    public String getStikerImage() {
        return stikerImage;
    }

    public String getStikerThumb() {
        return stikerThumb;
    }
}
