/*
 * Carries one template's settings: frame name, ratio, profile type, seek value, type, paths,
 * color, overlay name, opacity and blur, a thumbnail URI, an id, an isLandscap flag, and lists of
 * element and text entries. Apart from the constructors every method is a plain getter or setter,
 * so nothing is validated or derived and no check ties one field to another. Objects are built
 * either empty or through the eleven-argument constructor, then completed with setters.
 */
package com.valbenix.businesscardmaker.model;

import java.util.ArrayList;

public class TemplateInfo {
    /**
     * Package-private like textInfoArrayList, OVERLAY_OPACITY and OVERLAY_BLUR, so classes in this
     * package can read or change it without the accessors; it stays null until set.
     */
    ArrayList<ElementInfo> elementInfoArrayList;
    private String FRAME_NAME;
    private String RATIO;
    private String PROFILE_TYPE;
    /**
     * Held as a String; nothing here checks that it parses as a number.
     */
    private String SEEK_VALUE;
    private String TYPE;
    /**
     * The four fields given "" start as empty strings, while the other String fields start null;
     * the no-arg constructor keeps these starting values.
     */
    private String TEMP_PATH_1 = "";
    private String THUMB_URI;
    ArrayList<TextInfo> textInfoArrayList;
    private boolean isLandscap = false;
    private int TEMPLATE_ID;
    private String TEMP_PATH = "";
    int OVERLAY_OPACITY = 0;
    private String TEMPCOLOR = "";
    private String OVERLAY_NAME = "";
    int OVERLAY_BLUR = 0;

    /**
     * Assigns eleven fields; a null passed for TEMP_PATH, TEMPCOLOR or OVERLAY_NAME replaces their
     * "" defaults. TEMPLATE_ID stays 0, both lists stay null, TEMP_PATH_1 stays "" and isLandscap
     * stays false until their setters run.
     */
    public TemplateInfo(String thumbUri, String frameName, String ratio, String profileType, String seekValue, String TYPE, String TEMP_PATH, String TEMPCOLOR, String OVERLAY_NAME, int OVERLAY_OPACITY, int OVERLAY_BLUR) {
        this.THUMB_URI = thumbUri;
        this.FRAME_NAME = frameName;
        this.RATIO = ratio;
        this.PROFILE_TYPE = profileType;
        this.SEEK_VALUE = seekValue;
        this.TYPE = TYPE;
        this.TEMP_PATH = TEMP_PATH;
        this.OVERLAY_OPACITY = OVERLAY_OPACITY;
        this.TEMPCOLOR = TEMPCOLOR;
        this.OVERLAY_NAME = OVERLAY_NAME;
        this.OVERLAY_BLUR = OVERLAY_BLUR;
    }

    public TemplateInfo() {
    }

    public String getFRAME_NAME() {
        return this.FRAME_NAME;
    }

    public void setFRAME_NAME(String frameName) {
        this.FRAME_NAME = frameName;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object; the
     * same holds for getTextInfoArrayList.
     */
    public ArrayList<ElementInfo> getElementInfoArrayList() {
        return this.elementInfoArrayList;
    }

    public void setElementInfoArrayList(ArrayList<ElementInfo> elementInfoArrayList) {
        this.elementInfoArrayList = elementInfoArrayList;
    }

    public ArrayList<TextInfo> getTextInfoArrayList() {
        return this.textInfoArrayList;
    }

    public void setTextInfoArrayList(ArrayList<TextInfo> textInfoArrayList) {
        this.textInfoArrayList = textInfoArrayList;
    }

    public String getRATIO() {
        return this.RATIO;
    }

    public void setRATIO(String ratio) {
        this.RATIO = ratio;
    }

    public String getPROFILE_TYPE() {
        return this.PROFILE_TYPE;
    }

    public void setPROFILE_TYPE(String profileType) {
        this.PROFILE_TYPE = profileType;
    }

    public int getTEMPLATE_ID() {
        return this.TEMPLATE_ID;
    }

    public void setTEMPLATE_ID(int TEMPLATE_ID) {
        this.TEMPLATE_ID = TEMPLATE_ID;
    }

    public void setTHUMB_URI(String THUMB_URI) {
        this.THUMB_URI = THUMB_URI;
    }

    public String getTHUMB_URI() {
        return this.THUMB_URI;
    }

    public String getSEEK_VALUE() {
        return this.SEEK_VALUE;
    }

    public void setSEEK_VALUE(String SEEK_VALUE) {
        this.SEEK_VALUE = SEEK_VALUE;
    }

    public String getTEMP_PATH() {
        return this.TEMP_PATH;
    }

    public void setTEMP_PATH(String TEMP_PATH) {
        this.TEMP_PATH = TEMP_PATH;
    }

    public int getOVERLAY_OPACITY() {
        return this.OVERLAY_OPACITY;
    }

    public void setOVERLAY_OPACITY(int OVERLAY_OPACITY) {
        this.OVERLAY_OPACITY = OVERLAY_OPACITY;
    }

    public String getTEMPCOLOR() {
        return this.TEMPCOLOR;
    }

    public void setTEMPCOLOR(String TEMPCOLOR) {
        this.TEMPCOLOR = TEMPCOLOR;
    }

    public String getOVERLAY_NAME() {
        return this.OVERLAY_NAME;
    }

    public void setOVERLAY_NAME(String OVERLAY_NAME) {
        this.OVERLAY_NAME = OVERLAY_NAME;
    }

    public int getOVERLAY_BLUR() {
        return this.OVERLAY_BLUR;
    }

    public void setOVERLAY_BLUR(int OVERLAY_BLUR) {
        this.OVERLAY_BLUR = OVERLAY_BLUR;
    }

    public String getTYPE() {
        return this.TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public String getTEMP_PATH_1() {
        return this.TEMP_PATH_1;
    }

    public void setTEMP_PATH_1(String TEMP_PATH_1) {
        this.TEMP_PATH_1 = TEMP_PATH_1;
    }

    public boolean isLandscap() {
        return this.isLandscap;
    }

    public void setLandscap(boolean isLandscap) {
        this.isLandscap = isLandscap;
    }
}
