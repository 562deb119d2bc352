/*
 * Maps one sticker category from JSON through Gson. The keys category_id, category_name and
 * category_list fill the three fields, and @Expose keeps them included when Gson is set to handle
 * only exposed fields.
 */
package com.valbenix.businesscardmaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ThumbnailStiker {

    @SerializedName("category_id")
    @Expose
    private String categoryId;
    @SerializedName("category_name")
    @Expose
    private String categoryName;

    /**
     * Stays null when the JSON has no category_list key, so callers must check before iterating.
     */
    @SerializedName("category_list")
    @Expose
    private ArrayList<CategoryList> categoryList = null;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public ArrayList<CategoryList> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(ArrayList<CategoryList> categoryList) {
        this.categoryList = categoryList;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }


}
