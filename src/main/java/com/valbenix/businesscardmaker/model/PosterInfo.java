package com.valbenix.businesscardmaker.model;

import java.util.ArrayList;

/**
 * Answer of the poster-detail request: {"data": [PosterCo, ...]}.
 */
public class PosterInfo {
    /**
     * Stays null when the answer has no data key; check before use.
     */
    private ArrayList<PosterCo> data;

    public ArrayList<PosterCo> getData() {
        return data;
    }
}
