package com.valbenix.businesscardmaker.model;

import java.util.ArrayList;

/**
 * One poster category of the poster-list answer (keys cat_id, cat_name, poster_list).
 */
public class PosterDataList {
    /**
     * cat_id arrives as a string while Snap1 takes an int, so it must be parsed before a row is
     * built.
     */
    private String cat_id, cat_name;
    private ArrayList<PosterThumbFull> poster_list;

    public String getCat_id() {
        return cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public ArrayList<PosterThumbFull> getPoster_list() {
        return poster_list;
    }
}
