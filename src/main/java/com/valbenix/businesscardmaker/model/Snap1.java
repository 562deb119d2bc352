/*
 * Fixed once built: the constructor sets all five fields and only getters follow. cat_id is an
 * int, and ratio is a string that nothing here parses. The thumbnail list is kept by reference, so
 * changes made to it elsewhere show through getPosterThumbFulls.
 */
package com.valbenix.businesscardmaker.model;

import java.util.ArrayList;

/**
 * One row of the home screen: a poster category's title, id, ratio and thumbnails, laid out by
 * gravity.
 */
public class Snap1 {
    private final int gravity;
    private final String text;
    private final ArrayList<PosterThumbFull> posterThumbFulls;
    private final int cat_id;
    private final String ratio;

    public Snap1(int gravity, String text, ArrayList<PosterThumbFull> posterThumbFulls, int cat_id, String ratio) {
        this.gravity = gravity;
        this.text = text;
        this.posterThumbFulls = posterThumbFulls;
        this.cat_id = cat_id;
        this.ratio = ratio;
    }

    public int getGravity() {
        return gravity;
    }

    public String getText() {
        return text;
    }

    public ArrayList<PosterThumbFull> getPosterThumbFulls() {
        return posterThumbFulls;
    }

    public int getCat_id() {
        return cat_id;
    }

    public String getRatio() {
        return ratio;
    }
}
