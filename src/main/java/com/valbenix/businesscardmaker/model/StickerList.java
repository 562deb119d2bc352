/*
 * Holds one parsed sticker-list response for Gson: a list of thumbnails plus message and error
 * strings, each read and replaced through plain accessors with no checks.
 */
package com.valbenix.businesscardmaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StickerList {

    @Expose
    @SerializedName("thumbnail_stiker")
    private ArrayList<ThumbnailStiker> thumbnailStiker = null;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("error")
    private String error;

    public ArrayList<ThumbnailStiker> getThumbnailStiker() {
        return thumbnailStiker;
    }

    public void setThumbnailStiker(ArrayList<ThumbnailStiker> thumbnailStiker) {
        this.thumbnailStiker = thumbnailStiker;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

}
