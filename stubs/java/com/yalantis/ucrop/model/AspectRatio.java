package com.yalantis.ucrop.model;

/**
 * Stand-in for uCrop's aspect ratio choice (com.yalantis.ucrop.model.AspectRatio), which no
 * registry here serves: a titled width:height ratio offered on the crop screen.
 */
public class AspectRatio {
    /**
     * Unlike uCrop's class, this stub does not implement Parcelable.
     */
    private final String aspectRatioTitle;
    private final float aspectRatioX;
    private final float aspectRatioY;

    public AspectRatio(String aspectRatioTitle, float aspectRatioX, float aspectRatioY) {
        this.aspectRatioTitle = aspectRatioTitle;
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
    }

    public String getAspectRatioTitle() {
        return aspectRatioTitle;
    }

    public float getAspectRatioX() {
        return aspectRatioX;
    }

    public float getAspectRatioY() {
        return aspectRatioY;
    }
}
