package com.valbenix.businesscardmaker.model;

import java.util.List;

/**
 * Answer of the poster-list request: {"data": [PosterDataList, ...]}.
 */
public class PosterWithList {
    /**
     * Stays null when the answer has no data key; check before use.
     */
    private List<PosterDataList> data;

    public List<PosterDataList> getData() {
        return data;
    }
}
