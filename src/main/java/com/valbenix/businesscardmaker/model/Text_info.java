/*
 * Carries one text layer's settings as strings only, in 25 fields covering size, position,
 * content, font, color, style flags, lock, opacity, shadow and spacing, and moves them between
 * Android components as a Parcelable. CREATOR builds instances through the Parcel constructor,
 * which reads the strings back in the same sequence that writeToParcel writes them, so the two
 * methods together define one wire format. Values are kept exactly as given, with no parsing or
 * checks, so any numeric meaning is applied by whoever reads the getters.
 */
package com.valbenix.businesscardmaker.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Text_info implements Parcelable {

    /**
     * Required by Parcelable. The Android framework calls createFromParcel to rebuild an object
     * and newArray to allocate a typed array whose slots all start null.
     */
    public static final Creator<Text_info> CREATOR = new Creator<Text_info>() {
        @Override
        public Text_info createFromParcel(Parcel in) {
            return new Text_info(in);
        }

        @Override
        public Text_info[] newArray(int size) {
            return new Text_info[size];
        }
    };
    /**
     * Every field starts null. The only constructor fills them from a Parcel, and the setters
     * replace them one at a time.
     */
    private String txt_height, txt_width, text, txt_x_pos, font_family, txt_y_pos, txt_order, text_id, txt_rotation;
    private String txt_color, text_size, txt_bg_imag, alignment, fontstyle, bold, italic, strick, underline, lockUnlock;
    private String opacity, shadow_progress, shadow_color, letter_spacing, vertical_spacing, txt_shadow_progress;

    /**
     * Reads 25 strings by position, so each readString must match the writeString at the same
     * place in writeToParcel. For example, dropping only the txt_rotation read here would put the
     * rotation string into txt_color and shift every later field by one. A null that was written
     * comes back as null. Because the constructor is protected, code outside this package and its
     * subclasses gets instances only from CREATOR.
     */
    protected Text_info(Parcel in) {
        txt_height = in.readString();
        txt_width = in.readString();
        text = in.readString();
        txt_x_pos = in.readString();
        font_family = in.readString();
        txt_y_pos = in.readString();
        txt_order = in.readString();
        text_id = in.readString();
        txt_rotation = in.readString();
        txt_color = in.readString();
        text_size = in.readString();
        txt_bg_imag = in.readString();
        alignment = in.readString();
        fontstyle = in.readString();
        bold = in.readString();
        italic = in.readString();
        strick = in.readString();
        underline = in.readString();
        lockUnlock = in.readString();
        opacity = in.readString();
        shadow_progress = in.readString();
        shadow_color = in.readString();
        letter_spacing = in.readString();
        vertical_spacing = in.readString();
        txt_shadow_progress = in.readString();
    }

    public String getTxt_height() {
        return txt_height;
    }

    public void setTxt_height(String txt_height) {
        this.txt_height = txt_height;
    }

    public String getTxt_width() {
        return txt_width;
    }

    public void setTxt_width(String txt_width) {
        this.txt_width = txt_width;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTxt_x_pos() {
        return txt_x_pos;
    }

    public void setTxt_x_pos(String txt_x_pos) {
        this.txt_x_pos = txt_x_pos;
    }

    public String getFont_family() {
        return font_family;
    }

    public void setFont_family(String font_family) {
        this.font_family = font_family;
    }

    public String getTxt_y_pos() {
        return txt_y_pos;
    }

    public void setTxt_y_pos(String txt_y_pos) {
        this.txt_y_pos = txt_y_pos;
    }

    public String getTxt_order() {
        return txt_order;
    }

    public void setTxt_order(String txt_order) {
        this.txt_order = txt_order;
    }

    public String getText_id() {
        return text_id;
    }

    public void setText_id(String text_id) {
        this.text_id = text_id;
    }

    public String getTxt_rotation() {
        return txt_rotation;
    }

    public void setTxt_rotation(String txt_rotation) {
        this.txt_rotation = txt_rotation;
    }

    public String getTxt_color() {
        return txt_color;
    }

    public void setTxt_color(String txt_color) {
        this.txt_color = txt_color;
    }

    public String getText_size() {
        return text_size;
    }

    public void setText_size(String text_size) {
        this.text_size = text_size;
    }

    public String getTxt_bg_imag() {
        return txt_bg_imag;
    }

    public void setTxt_bg_imag(String txt_bg_imag) {
        this.txt_bg_imag = txt_bg_imag;
    }

    public String getAlignment() {
        return alignment;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    public String getFontstyle() {
        return fontstyle;
    }

    public void setFontstyle(String fontstyle) {
        this.fontstyle = fontstyle;
    }

    public String getBold() {
        return bold;
    }

    public void setBold(String bold) {
        this.bold = bold;
    }

    public String getItalic() {
        return italic;
    }

    public void setItalic(String italic) {
        this.italic = italic;
    }

    public String getStrick() {
        return strick;
    }

    public void setStrick(String strick) {
        this.strick = strick;
    }

    public String getUnderline() {
        return underline;
    }

    public void setUnderline(String underline) {
        this.underline = underline;
    }

    public String getLockUnlock() {
        return lockUnlock;
    }

    public void setLockUnlock(String lockUnlock) {
        this.lockUnlock = lockUnlock;
    }

    public String getOpacity() {
        return opacity;
    }

    public void setOpacity(String opacity) {
        this.opacity = opacity;
    }

    public String getShadow_progress() {
        return shadow_progress;
    }

    public void setShadow_progress(String shadow_progress) {
        this.shadow_progress = shadow_progress;
    }

    public String getShadow_color() {
        return shadow_color;
    }

    public void setShadow_color(String shadow_color) {
        this.shadow_color = shadow_color;
    }

    public String getLetter_spacing() {
        return letter_spacing;
    }

    public void setLetter_spacing(String letter_spacing) {
        this.letter_spacing = letter_spacing;
    }

    public String getVertical_spacing() {
        return vertical_spacing;
    }

    public void setVertical_spacing(String vertical_spacing) {
        this.vertical_spacing = vertical_spacing;
    }

    /**
     * Stored and parceled separately from shadow_progress; the two fields are independent of each
     * other here.
     */
    public String getTxt_shadow_progress() {
        return txt_shadow_progress;
    }

    public void setTxt_shadow_progress(String txt_shadow_progress) {
        this.txt_shadow_progress = txt_shadow_progress;
    }

    /**
     * Every value is quoted, so a null field prints as 'null', the same as a field holding the
     * text "null".
     */
    @Override
    public String toString() {
        return "Text_info{" +
                "txt_height='" + txt_height + '\'' +
                ", txt_width='" + txt_width + '\'' +
                ", text='" + text + '\'' +
                ", txt_x_pos='" + txt_x_pos + '\'' +
                ", font_family='" + font_family + '\'' +
                ", txt_y_pos='" + txt_y_pos + '\'' +
                ", txt_order='" + txt_order + '\'' +
                ", text_id='" + text_id + '\'' +
                ", txt_rotation='" + txt_rotation + '\'' +
                ", txt_color='" + txt_color + '\'' +
                ", text_size='" + text_size + '\'' +
                ", txt_bg_imag='" + txt_bg_imag + '\'' +
                ", alignment='" + alignment + '\'' +
                ", fontstyle='" + fontstyle + '\'' +
                ", bold='" + bold + '\'' +
                ", italic='" + italic + '\'' +
                ", strick='" + strick + '\'' +
                ", underline='" + underline + '\'' +
                ", lockUnlock='" + lockUnlock + '\'' +
                ", opacity='" + opacity + '\'' +
                ", shadow_progress='" + shadow_progress + '\'' +
                ", shadow_color='" + shadow_color + '\'' +
                ", letter_spacing='" + letter_spacing + '\'' +
                ", vertical_spacing='" + vertical_spacing + '\'' +
                ", txt_shadow_progress='" + txt_shadow_progress + '\'' +
                '}';
    }

    /**
     * Returning 0 tells Android that the parcel holds no file descriptors, which holds here
     * because only strings are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 25 strings in the exact order the Parcel constructor reads them. The flags
     * argument is unused because no field is itself Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(txt_height);
        dest.writeString(txt_width);
        dest.writeString(text);
        dest.writeString(txt_x_pos);
        dest.writeString(font_family);
        dest.writeString(txt_y_pos);
        dest.writeString(txt_order);
        dest.writeString(text_id);
        dest.writeString(txt_rotation);
        dest.writeString(txt_color);
        dest.writeString(text_size);
        dest.writeString(txt_bg_imag);
        dest.writeString(alignment);
        dest.writeString(fontstyle);
        dest.writeString(bold);
        dest.writeString(italic);
        dest.writeString(strick);
        dest.writeString(underline);
        dest.writeString(lockUnlock);
        dest.writeString(opacity);
        dest.writeString(shadow_progress);
        dest.writeString(shadow_color);
        dest.writeString(letter_spacing);
        dest.writeString(vertical_spacing);
        dest.writeString(txt_shadow_progress);
    }
}
