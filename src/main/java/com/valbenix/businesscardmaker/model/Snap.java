package com.valbenix.businesscardmaker.model;

import java.util.ArrayList;

/**
 * One row of the background picker: a category title and its backgrounds, laid out by gravity.
 */
public class Snap {
    private final int gravity;
    private final String text;
    private final ArrayList<BackgroundImage> backgroundImages;

    public Snap(int gravity, String text, ArrayList<BackgroundImage> backgroundImages) {
        this.gravity = gravity;
        this.text = text;
        // Keeps the caller's list, not a copy, so later changes to it show in this row.
        this.backgroundImages = backgroundImages;
    }

    public int getGravity() {
        return gravity;
    }

    public String getText() {
        return text;
    }

    public ArrayList<BackgroundImage> getBackgroundImages() {
        return backgroundImages;
    }
}
