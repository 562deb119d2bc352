/*
 * Groups a category name with a list of MainBG entries and passes them across Android components
 * as a Parcelable. The parcel carries only category_name, so an instance rebuilt through CREATOR
 * has thumbnail_bg null until setThumbnail_bg is called.
 */
package com.valbenix.businesscardmaker.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ThumbBG implements Parcelable {


    public static final Creator<ThumbBG> CREATOR = new Creator<ThumbBG>() {
        @Override
        public ThumbBG createFromParcel(Parcel in) {
            return new ThumbBG(in);
        }

        @Override
        public ThumbBG[] newArray(int size) {
            return new ThumbBG[size];
        }
    };
    String category_name;
    /**
     * The getter returns this list itself, so edits made through it change this object.
     */
    ArrayList<MainBG> thumbnail_bg;

    protected ThumbBG(Parcel in) {
        category_name = in.readString();
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public ArrayList<MainBG> getThumbnail_bg() {
        return thumbnail_bg;
    }

    public void setThumbnail_bg(ArrayList<MainBG> thumbnail_bg) {
        this.thumbnail_bg = thumbnail_bg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(category_name);
    }
}
