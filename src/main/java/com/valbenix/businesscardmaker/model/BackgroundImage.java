package com.valbenix.businesscardmaker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One background of a category, parsed from the server's JSON (keys id, image_url, thumb_url). The
 * URLs are relative and are appended to the decoded image base URL. An empty instance stands for
 * the loading row of the paged grids.
 */
public class BackgroundImage implements Parcelable {

    public static final Creator<BackgroundImage> CREATOR = new Creator<BackgroundImage>() {
        @Override
        public BackgroundImage createFromParcel(Parcel in) {
            return new BackgroundImage(in);
        }

        @Override
        public BackgroundImage[] newArray(int size) {
            return new BackgroundImage[size];
        }
    };
    private String id, image_url, thumb_url;

    /**
     * Leaves every field null; such an instance is the loading row.
     */
    public BackgroundImage() {
    }

    /**
     * Reads the strings in the order writeToParcel writes them; a new field must take the same
     * position in both.
     */
    protected BackgroundImage(Parcel in) {
        id = in.readString();
        image_url = in.readString();
        thumb_url = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(image_url);
        dest.writeString(thumb_url);
    }
}
