package com.valbenix.businesscardmaker.model;

import java.util.ArrayList;

/**
 * One background category of the server's ThumbBG answer (keys category_name, category_list).
 */
public class MainBG {
    /**
     * The field names are the JSON keys; renaming one leaves it null after parsing.
     */
    private String category_name;
    private ArrayList<BackgroundImage> category_list;

    public String getCategory_name() {
        return category_name;
    }

    public ArrayList<BackgroundImage> getCategory_list() {
        return category_list;
    }
}
