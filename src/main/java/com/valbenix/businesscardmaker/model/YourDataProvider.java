package com.valbenix.businesscardmaker.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a full list out page by page. The first call returns a new list with the first page; each
 * later call appends the next page to that same list and returns it, because the adapters keep the
 * first list and only redraw. Past the end the list comes back unchanged.
 */
public class YourDataProvider {
    private static final int PAGE_SIZE = 20;
    private List<Object> posterList = new ArrayList<>();
    private ArrayList<Object> posterPage = new ArrayList<>();
    private int posterOffset;
    private List<BackgroundImage> backgroundList = new ArrayList<>();
    private ArrayList<BackgroundImage> backgroundPage = new ArrayList<>();
    private int backgroundOffset;

    public void setPosterList(ArrayList<Object> posterList) {
        // Does not reset the offset, so call getFirstPosterPage next. If the new list is shorter
        // than the old offset, subList throws.
        this.posterList = posterList;
    }

    public ArrayList<Object> getFirstPosterPage() {
        posterPage = new ArrayList<>();
        posterOffset = 0;
        // The cast holds because addNextPosterPage always returns posterPage, an ArrayList.
        return (ArrayList<Object>) addNextPosterPage();
    }

    public List<Object> addNextPosterPage() {
        // The end is clamped to the list size. With 45 items the pages end at 20, 40 and 45; later
        // calls add subList(45, 45), which is empty.
        int end = Math.min(posterOffset + PAGE_SIZE, posterList.size());
        posterPage.addAll(posterList.subList(posterOffset, end));
        posterOffset = end;
        return posterPage;
    }

    public void setBackgroundList(ArrayList<BackgroundImage> backgroundList) {
        // Same rule as setPosterList: call getFirstBackgroundPage after this.
        this.backgroundList = backgroundList;
    }

    public ArrayList<BackgroundImage> getFirstBackgroundPage() {
        backgroundPage = new ArrayList<>();
        backgroundOffset = 0;
        return (ArrayList<BackgroundImage>) addNextBackgroundPage();
    }

    public List<BackgroundImage> addNextBackgroundPage() {
        int end = Math.min(backgroundOffset + PAGE_SIZE, backgroundList.size());
        backgroundPage.addAll(backgroundList.subList(backgroundOffset, end));
        backgroundOffset = end;
        return backgroundPage;
    }
}
