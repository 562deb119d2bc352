/*
 * Holds the editable state of one text layer as plain mutable fields: content, font and style
 * values, colors and alphas, shadow, spacing, position, size, rotation and a transform Matrix. The
 * 27-argument constructor fills the fields it lists and leaves the rest at their declared
 * defaults, while the no-argument constructor leaves every field at its default. The getters and
 * setters then read and replace single fields with no checks or conversions. toString reports
 * every field except FIELD_ONE to FIELD_FOUR and matrix.
 */
package com.valbenix.businesscardmaker.model;

import android.graphics.Color;
import android.graphics.Matrix;

public class TextInfo {

    /**
     * The four rotate-progress ints have package access and start at 0. Neither constructor sets
     * them, so they change only through their setters or through direct field access from classes
     * in this package.
     */
    int CurveRotateProg;
    int XRotateProg;
    int YRotateProg;
    int ZRotateProg;
    /**
     * FIELD_ONE, isChange and minTextSizePixels also have package access, so code in this package
     * can change them without going through the setters.
     */
    int FIELD_ONE = 0;
    boolean isChange = false;
    private int BG_COLOR = 0;
    private int TEMPLATE_ID;
    private int ORDER;
    private int lockUnlock;
    private int HEIGHT;
    private int WIDTH;
    private int TEXT_ID;
    private int SHADOW_COLOR = 0;
    private int SHADOW_PROG = 0;
    /**
     * With the no-argument constructor, TEXT_COLOR is Color.BLACK and TEXT_ALPHA, BG_ALPHA and
     * opacity are 255. No setter limits the range of these ints, so any value passed in is stored.
     */
    private int TEXT_COLOR = Color.BLACK;
    private int TEXT_ALPHA = 255;
    private int BG_ALPHA = 255;
    private float POS_X = 0;
    private float POS_Y = 0;
    private float ROTATION;
    private float currentScale;
    private int opacity = 255;
    /**
     * Starts null and neither constructor sets it, so readers must handle a null Matrix until
     * setMatrix is called.
     */
    private Matrix matrix = null;
    private String BG_DRAWABLE = "0";
    private String TEXT = "";
    private String FONT_NAME = "";
    private String TYPE = "";
    private String FIELD_THREE = "";
    /**
     * The concatenation yields the string "0,0". The all-args constructor overwrites it with
     * whatever is passed, including null.
     */
    private String FIELD_TWO = "0"+","+"0";
    private String FIELD_FOUR = "";
    private String flag = "";
    /**
     * fontAlignment starts at 2 and both spacings start at 0 when the no-argument constructor is
     * used.
     */
    private int fontAlignment=2;
    private float letterSpacing=0;
    private float lineSpacing=0;

    /**
     * These style values are ints that default to 0 and are stored exactly as given.
     */
    private int fontstyle, bold, italic, strick, underline;

    float minTextSizePixels = 0;

    /**
     * Leaves every field at its declared initializer, for example TEXT is "" and matrix is null,
     * so that callers can fill the object through setters.
     */
    public TextInfo() {
    }

    /**
     * Parameters are positional, and many adjacent ones share a type. Swapping bold and italic, or
     * lineSpacing and letterSpacing (which come in that order here, unlike the field
     * declarations), still compiles but stores values in the wrong fields. TEXT_ID, BG_COLOR,
     * BG_ALPHA, TEXT_ALPHA, BG_DRAWABLE, TYPE, flag, matrix, currentScale, isChange and the rotate
     * values are not parameters, so they keep their defaults.
     */
    public TextInfo(int TEMPLATE_ID, int ORDER, String TEXT, float minTextSizePixels, int fontstyle, int bold, int italic, int strick, int underline, int lockUnlock, int opacity, float POS_X, float POS_Y, int WIDTH, int HEIGHT, float ROTATION, String FONT_NAME, int TEXT_COLOR, int SHADOW_COLOR, int SHADOW_PROG, float lineSpacing, float letterSpacing, int fontAlignment, int FIELD_ONE, String FIELD_TWO, String FIELD_THREE, String FIELD_FOUR) {
        this.TEMPLATE_ID = TEMPLATE_ID;
        this.ORDER = ORDER;
        this.TEXT = TEXT;
        this.minTextSizePixels = minTextSizePixels;
        this.fontstyle = fontstyle;
        this.bold = bold;
        this.italic = italic;
        this.strick = strick;
        this.underline = underline;
        this.lockUnlock = lockUnlock;
        this.opacity = opacity;
        this.POS_X = POS_X;
        this.POS_Y = POS_Y;
        this.WIDTH = WIDTH;
        this.HEIGHT = HEIGHT;
        this.ROTATION = ROTATION;
        this.FONT_NAME = FONT_NAME;
        this.TEXT_COLOR = TEXT_COLOR;
        this.SHADOW_COLOR = SHADOW_COLOR;
        this.SHADOW_PROG = SHADOW_PROG;
        this.lineSpacing = lineSpacing;
        this.letterSpacing = letterSpacing;
        this.fontAlignment = fontAlignment;
        this.FIELD_ONE = FIELD_ONE;
        this.FIELD_TWO = FIELD_TWO;
        this.FIELD_THREE = FIELD_THREE;
        this.FIELD_FOUR = FIELD_FOUR;
    }

    public int getZRotateProg() {
        return ZRotateProg;
    }

    public void setZRotateProg(int ZRotateProg) {
        this.ZRotateProg = ZRotateProg;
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

    public int getCurveRotateProg() {
        return CurveRotateProg;
    }

    public void setCurveRotateProg(int curveRotateProg) {
        CurveRotateProg = curveRotateProg;
    }

    public int getTEMPLATE_ID() {
        return TEMPLATE_ID;
    }

    public void setTEMPLATE_ID(int TEMPLATE_ID) {
        this.TEMPLATE_ID = TEMPLATE_ID;
    }

    public int getORDER() {
        return ORDER;
    }

    public void setORDER(int ORDER) {
        this.ORDER = ORDER;
    }

    /**
     * Returns the int as stored by setLockUnlock or the constructor, not a boolean; after the
     * no-argument constructor it is 0.
     */
    public int isLockUnlock() {
        return lockUnlock;
    }

    public void setLockUnlock(int lockUnlock) {
        this.lockUnlock = lockUnlock;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public int getTEXT_ALPHA() {
        return TEXT_ALPHA;
    }

    public void setTEXT_ALPHA(int TEXT_ALPHA) {
        this.TEXT_ALPHA = TEXT_ALPHA;
    }

    public int getBG_COLOR() {
        return BG_COLOR;
    }

    public void setBG_COLOR(int BG_COLOR) {
        this.BG_COLOR = BG_COLOR;
    }

    public float getMinTextSizePixels() {
        return minTextSizePixels;
    }

    public void setMinTextSizePixels(float minTextSizePixels) {
        this.minTextSizePixels = minTextSizePixels;
    }

    public int getHEIGHT() {
        return HEIGHT;
    }

    public void setHEIGHT(int HEIGHT) {
        this.HEIGHT = HEIGHT;
    }

    public int getWIDTH() {
        return WIDTH;
    }

    public void setWIDTH(int WIDTH) {
        this.WIDTH = WIDTH;
    }

    public int getTEXT_ID() {
        return TEXT_ID;
    }

    public void setTEXT_ID(int TEXT_ID) {
        this.TEXT_ID = TEXT_ID;
    }

    public int getBG_ALPHA() {
        return BG_ALPHA;
    }

    public void setBG_ALPHA(int BG_ALPHA) {
        this.BG_ALPHA = BG_ALPHA;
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

    public float getROTATION() {
        return ROTATION;
    }

    public void setROTATION(float ROTATION) {
        this.ROTATION = ROTATION;
    }

    /**
     * Starts at 0.0f because no constructor sets it.
     */
    public float getCurrentScale() {
        return currentScale;
    }

    public void setCurrentScale(float currentScale) {
        this.currentScale = currentScale;
    }

    public String getBG_DRAWABLE() {
        return BG_DRAWABLE;
    }

    public void setBG_DRAWABLE(String BG_DRAWABLE) {
        this.BG_DRAWABLE = BG_DRAWABLE;
    }

    public String getTEXT() {
        return TEXT;
    }

    public void setTEXT(String TEXT) {
        this.TEXT = TEXT;
    }

    public int getTEXT_COLOR() {
        return TEXT_COLOR;
    }

    public void setTEXT_COLOR(int TEXT_COLOR) {
        this.TEXT_COLOR = TEXT_COLOR;
    }

    public int getFontAlignment() {
        return fontAlignment;
    }

    public void setFontAlignment(int fontAlignment) {
        this.fontAlignment = fontAlignment;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public String getFONT_NAME() {
        return FONT_NAME;
    }

    public void setFONT_NAME(String FONT_NAME) {
        this.FONT_NAME = FONT_NAME;
    }

    public int getSHADOW_COLOR() {
        return SHADOW_COLOR;
    }

    public void setSHADOW_COLOR(int SHADOW_COLOR) {
        this.SHADOW_COLOR = SHADOW_COLOR;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public int getSHADOW_PROG() {
        return SHADOW_PROG;
    }

    public void setSHADOW_PROG(int SHADOW_PROG) {
        this.SHADOW_PROG = SHADOW_PROG;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public int getFontstyle() {
        return fontstyle;
    }

    public void setFontstyle(int fontstyle) {
        this.fontstyle = fontstyle;
    }

    public int getBold() {
        return bold;
    }

    public void setBold(int bold) {
        this.bold = bold;
    }

    public int getItalic() {
        return italic;
    }

    public void setItalic(int italic) {
        this.italic = italic;
    }

    public int getStrick() {
        return strick;
    }

    public void setStrick(int strick) {
        this.strick = strick;
    }

    public int getUnderline() {
        return underline;
    }

    public void setUnderline(int underline) {
        this.underline = underline;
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

    public int getFIELD_ONE() {
        return FIELD_ONE;
    }

    public void setFIELD_ONE(int FIELD_ONE) {
        this.FIELD_ONE = FIELD_ONE;
    }

    /**
     * Returns the stored reference itself, so changes made to the returned Matrix are seen by this
     * object and by anyone else holding it.
     */
    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * Keeps the caller's Matrix object rather than a copy, so the caller and this TextInfo share
     * one instance.
     */
    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    /**
     * Starts false and changes only through setChange or direct field access; nothing in this
     * class sets it.
     */
    public boolean isChange() {
        return isChange;
    }

    public void setChange(boolean change) {
        isChange = change;
    }

    /**
     * Builds a one-line dump for logging. fontAlignment, the spacings and the style ints are
     * wrapped in single quotes although they are numbers, for example fontAlignment='2', and a
     * null string field prints as null.
     */
    @Override
    public String toString() {
        return "TextInfo{" +
                "CurveRotateProg=" + CurveRotateProg +
                ", XRotateProg=" + XRotateProg +
                ", YRotateProg=" + YRotateProg +
                ", ZRotateProg=" + ZRotateProg +
                ", BG_ALPHA=" + BG_ALPHA +
                ", BG_COLOR=" + BG_COLOR +
                ", BG_DRAWABLE='" + BG_DRAWABLE + '\'' +
                ", FONT_NAME='" + FONT_NAME + '\'' +
                ", HEIGHT=" + HEIGHT +
                ", ORDER=" + ORDER +
                ", POS_X=" + POS_X +
                ", POS_Y=" + POS_Y +
                ", ROTATION=" + ROTATION +
                ", SHADOW_COLOR=" + SHADOW_COLOR +
                ", SHADOW_PROG=" + SHADOW_PROG +
                ", TEMPLATE_ID=" + TEMPLATE_ID +
                ", TEXT='" + TEXT + '\'' +
                ", TEXT_ALPHA=" + TEXT_ALPHA +
                ", TEXT_COLOR=" + TEXT_COLOR +
                ", fontAlignment='" + fontAlignment + '\'' +
                ", letterSpacing='" + letterSpacing + '\'' +
                ", lineSpacing='" + lineSpacing + '\'' +
                ", TEXT_ID=" + TEXT_ID +
                ", TYPE='" + TYPE + '\'' +
                ", WIDTH=" + WIDTH +
                ", flag='" + flag + '\'' +
                ", minTextSizePixels=" + minTextSizePixels +
                ", fontstyle='" + fontstyle + '\'' +
                ", bold='" + bold + '\'' +
                ", italic='" + italic + '\'' +
                ", strick='" + strick + '\'' +
                ", underline='" + underline + '\'' +
                ", lockUnlock=" + lockUnlock +
                ", opacity=" + opacity +
                ", isChange=" + isChange +
                ", currentScale=" + currentScale +
                '}';
    }
}
