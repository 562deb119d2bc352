/*
 * A plain holder with no logic: each field is read and written through a same-named getter and
 * setter. Nothing here checks ranges, nulls or links between fields, so a sticker's consistency
 * rests on its callers. The full constructor sets every field in one call. The no-argument
 * constructor leaves the initial values below, several of which differ from Java's zero defaults.
 */
package com.valbenix.businesscardmaker.model;

import android.graphics.Bitmap;

/**
 * Mutable state for one image sticker on the card, the counterpart of TextInfo: position and size,
 * rotation, tint colour, opacity and hue, and the picture as a drawable name (RES_ID), a file
 * (STKR_PATH) or an in-memory BITMAP. COMP_ID is the database row id and BITMAP is never stored.
 */
public class ElementInfo {
    /**
     * Left at 0 by both constructors; only setCOMP_ID changes it.
     */
    private int COMP_ID;
    private int TEMPLATE_ID;
    /**
     * Position is kept as floats but WIDTH and HEIGHT as ints, so a caller scaling a size must
     * round it before setWIDTH or setHEIGHT.
     */
    private float POS_X;
    private float POS_Y;
    private int WIDTH;
    private int HEIGHT;
    private float ROTATION;
    private float Y_ROTATION;
    /**
     * RES_ID and STKR_PATH start as empty strings rather than null, so an object from the
     * no-argument constructor has neither picture source set. The full constructor still stores
     * null if it is given null.
     */
    private String RES_ID = "";
    /**
     * The type an element gets when it is built with the no-argument constructor.
     */
    private String TYPE = "STICKER";
    private int ORDER;
    private int STC_COLOR;
    /**
     * Starts at 255 under the no-argument constructor, while STC_COLOR starts at 0. The full
     * constructor accepts any int.
     */
    private int STC_OPACITY = 255;
    /**
     * These three ints are stored as given; nothing here keeps them in step with ROTATION or
     * Y_ROTATION.
     */
    private int XRotateProg;
    private int YRotateProg;
    private int ZRotateProg;
    private int SCALE_PROG;
    private String STKR_PATH = "";
    private String COLORTYPE = "colored";
    /**
     * Starts at 1, not 0, under the no-argument constructor.
     */
    private int STC_HUE = 1;
    /**
     * FIELD_ONE is an int, while FIELD_TWO to FIELD_FIVE are Strings that start empty.
     */
    private int FIELD_ONE;
    private String FIELD_TWO = "";
    private String FIELD_THREE = "";
    private String FIELD_FOUR = "";
    /**
     * Holds a reference to the caller's Bitmap; changes made to that object elsewhere show here
     * too.
     */
    private Bitmap BITMAP;
    private String FIELD_FIVE = "";
    /**
     * An int starting at 0; its getter is named isLockUnlock but returns the int unchanged.
     */
    private int lockUnlock;

    public ElementInfo() {
    }

    /**
     * Assigns the same-named fields in the order the editors pass them; COMP_ID stays 0.
     */
    public ElementInfo(int TEMPLATE_ID, float POS_X, float POS_Y, int WIDTH, int HEIGHT, float ROTATION, float Y_ROTATION, String RES_ID, String TYPE, int ORDER, int STC_COLOR, int STC_OPACITY, int XRotateProg, int YRotateProg, int ZRotateProg, int SCALE_PROG, String STKR_PATH, String COLORTYPE, int STC_HUE, int FIELD_ONE, String FIELD_TWO, String FIELD_THREE, String FIELD_FOUR, Bitmap BITMAP, String FIELD_FIVE, int lockUnlock) {
        // Arguments are taken purely by position. Swapping two neighbouring ints, such as ORDER
        // and STC_COLOR, or two Strings still compiles but stores each value in the wrong field.
        this.TEMPLATE_ID = TEMPLATE_ID;
        this.POS_X = POS_X;
        this.POS_Y = POS_Y;
        this.WIDTH = WIDTH;
        this.HEIGHT = HEIGHT;
        this.ROTATION = ROTATION;
        this.Y_ROTATION = Y_ROTATION;
        this.RES_ID = RES_ID;
        this.TYPE = TYPE;
        this.ORDER = ORDER;
        this.STC_COLOR = STC_COLOR;
        this.STC_OPACITY = STC_OPACITY;
        this.XRotateProg = XRotateProg;
        this.YRotateProg = YRotateProg;
        this.ZRotateProg = ZRotateProg;
        this.SCALE_PROG = SCALE_PROG;
        this.STKR_PATH = STKR_PATH;
        this.COLORTYPE = COLORTYPE;
        this.STC_HUE = STC_HUE;
        this.FIELD_ONE = FIELD_ONE;
        this.FIELD_TWO = FIELD_TWO;
        this.FIELD_THREE = FIELD_THREE;
        this.FIELD_FOUR = FIELD_FOUR;
        // The Bitmap object itself is kept, not a copy.
        this.BITMAP = BITMAP;
        this.FIELD_FIVE = FIELD_FIVE;
        this.lockUnlock = lockUnlock;
    }

    public int getCOMP_ID() {
        return COMP_ID;
    }

    /**
     * The only way to give an element its database row id after construction.
     */
    public void setCOMP_ID(int COMP_ID) {
        this.COMP_ID = COMP_ID;
    }

    public int getTEMPLATE_ID() {
        return TEMPLATE_ID;
    }

    public void setTEMPLATE_ID(int TEMPLATE_ID) {
        this.TEMPLATE_ID = TEMPLATE_ID;
    }

    public float getPOS_X() {
        return POS_X;
    }

    public void setPOS_X(float POS_X) {
        this.POS_X = POS_X;
    }

    public float getPOS_Y() {
        return POS_Y;
    }

    public void setPOS_Y(float POS_Y) {
        this.POS_Y = POS_Y;
    }

    public int getWIDTH() {
        return WIDTH;
    }

    public void setWIDTH(int WIDTH) {
        this.WIDTH = WIDTH;
    }

    public int getHEIGHT() {
        return HEIGHT;
    }

    public void setHEIGHT(int HEIGHT) {
        this.HEIGHT = HEIGHT;
    }

    public float getROTATION() {
        return ROTATION;
    }

    public void setROTATION(float ROTATION) {
        this.ROTATION = ROTATION;
    }

    public float getY_ROTATION() {
        return Y_ROTATION;
    }

    public void setY_ROTATION(float Y_ROTATION) {
        this.Y_ROTATION = Y_ROTATION;
    }

    public String getRES_ID() {
        return RES_ID;
    }

    public void setRES_ID(String RES_ID) {
        this.RES_ID = RES_ID;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public int getORDER() {
        return ORDER;
    }

    public void setORDER(int ORDER) {
        this.ORDER = ORDER;
    }

    public int getSTC_COLOR() {
        return STC_COLOR;
    }

    public void setSTC_COLOR(int STC_COLOR) {
        this.STC_COLOR = STC_COLOR;
    }

    public int getSTC_OPACITY() {
        return STC_OPACITY;
    }

    public void setSTC_OPACITY(int STC_OPACITY) {
        this.STC_OPACITY = STC_OPACITY;
    }

    public int getXRotateProg() {
        return XRotateProg;
    }

    public void setXRotateProg(int XRotateProg) {
        this.XRotateProg = XRotateProg;
    }

    public int getYRotateProg() {
        return YRotateProg;
    }

    public void setYRotateProg(int YRotateProg) {
        this.YRotateProg = YRotateProg;
    }

    public int getZRotateProg() {
        return ZRotateProg;
    }

    public void setZRotateProg(int ZRotateProg) {
        this.ZRotateProg = ZRotateProg;
    }

    public int getSCALE_PROG() {
        return SCALE_PROG;
    }

    public void setSCALE_PROG(int SCALE_PROG) {
        this.SCALE_PROG = SCALE_PROG;
    }

    public String getSTKR_PATH() {
        return STKR_PATH;
    }

    public void setSTKR_PATH(String STKR_PATH) {
        this.STKR_PATH = STKR_PATH;
    }

    public String getCOLORTYPE() {
        return COLORTYPE;
    }

    public void setCOLORTYPE(String COLORTYPE) {
        this.COLORTYPE = COLORTYPE;
    }

    public int getSTC_HUE() {
        return STC_HUE;
    }

    public void setSTC_HUE(int STC_HUE) {
        this.STC_HUE = STC_HUE;
    }

    public int getFIELD_ONE() {
        return FIELD_ONE;
    }

    public void setFIELD_ONE(int FIELD_ONE) {
        this.FIELD_ONE = FIELD_ONE;
    }

    public String getFIELD_TWO() {
        return FIELD_TWO;
    }

    public void setFIELD_TWO(String FIELD_TWO) {
        this.FIELD_TWO = FIELD_TWO;
    }

    public String getFIELD_THREE() {
        return FIELD_THREE;
    }

    public void setFIELD_THREE(String FIELD_THREE) {
        this.FIELD_THREE = FIELD_THREE;
    }

    public String getFIELD_FOUR() {
        return FIELD_FOUR;
    }

    public void setFIELD_FOUR(String FIELD_FOUR) {
        this.FIELD_FOUR = FIELD_FOUR;
    }

    public Bitmap getBITMAP() {
        return BITMAP;
    }

    public void setBITMAP(Bitmap BITMAP) {
        this.BITMAP = BITMAP;
    }

    public String getFIELD_FIVE() {
        return FIELD_FIVE;
    }

    public void setFIELD_FIVE(String FIELD_FIVE) {
        this.FIELD_FIVE = FIELD_FIVE;
    }

    /**
     * Returns the stored int as is, with no conversion to a boolean.
     */
    public int isLockUnlock() {
        return lockUnlock;
    }

    public void setLockUnlock(int lockUnlock) {
        this.lockUnlock = lockUnlock;
    }
}
