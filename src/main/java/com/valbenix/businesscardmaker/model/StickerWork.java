/*
 * Groups a background, a sticker and font names under the JSON keys "Background", "Sticker" and
 * "Fonts" for Gson.
 */
package com.valbenix.businesscardmaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StickerWork {

    @SerializedName("Background")
    @Expose
    private Backgrounds __background;
    @SerializedName("Sticker")
    @Expose
    private Sticker __sticker;
    @SerializedName("Fonts")
    @Expose
    private List<String> __fonts;

    /**
     * Fills every field with an empty object so getters on a new instance return non-null values;
     * Gson runs this no-arg constructor when parsing, so keys missing from the JSON keep these
     * defaults.
     */
    public StickerWork() {
        this.__background = new Backgrounds();
        this.__fonts = new ArrayList<>();
        this.__sticker = new Sticker();
    }

    public Backgrounds getBackground() {
        return this.__background;
    }

    public void setBackground(Backgrounds backgrounds) {
        this.__background = backgrounds;
    }

    public Sticker getSticker() {
        return this.__sticker;
    }

    public void setSticker(Sticker sticker) {
        this.__sticker = sticker;
    }

    public List<String> getFonts() {
        return this.__fonts;
    }

    public void setFonts(List<String> list) {
        this.__fonts = list;
    }
}
