/*
 * Stores saved designs in SQLite across three tables: templates, their text layers and their other
 * components. insertTemplateRow must run first, because its returned row id is the TEMPLATE_ID
 * that the text and component rows are later saved and queried under. The three readers go the
 * other way: templates by TYPE, then a template's texts, and its components of one TYPE, each
 * rebuilt into model objects through the string, integer and real column helpers. One helper,
 * bound to the application context, is shared by all callers.
 */
package com.valbenix.businesscardmaker.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valbenix.businesscardmaker.model.ElementInfo;
import com.valbenix.businesscardmaker.model.TemplateInfo;
import com.valbenix.businesscardmaker.model.TextInfo;

import java.util.ArrayList;

/**
 * The saved designs: one row per template, and rows for its texts and stickers that carry the
 * template's id. close() only closes the connection; the next call opens it again.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Table names used in the CREATE statements, the inserts and the queries. Renaming one means
     * changing all of these together.
     */
    private static final String TEMPLATES = "TEMPLATES";
    private static final String TEXT_INFO = "TEXT_INFO";
    private static final String COMPONENT_INFO = "COMPONENT_INFO";

    /**
     * The shared helper, swapped out only when a different application context is passed in.
     */
    private static DatabaseHelper instance;
    private final Context context;

    private DatabaseHelper(Context context) {
        // Database file name and schema version 1. SQLiteOpenHelper calls onCreate only when the
        // file does not yet exist.
        super(context, "BusinessCardMaker.db", null, 1);
        this.context = context;
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        // Compares with the application context, not the caller's, so every activity of one
        // process gets the same helper. A new one is made only if the application context itself
        // differs.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each column name here must match the ContentValues keys in the inserts and the names
        // read back in the getters, or getColumnIndexOrThrow fails at read time. TEMPLATE_ID in
        // the other two tables is a plain INTEGER with no declared foreign key, so the link is
        // kept only by the value the callers pass.
        db.execSQL("CREATE TABLE " + TEMPLATES + " (TEMPLATE_ID INTEGER PRIMARY KEY AUTOINCREMENT, THUMB_URI TEXT, FRAME_NAME TEXT,"
                + " RATIO TEXT, PROFILE_TYPE TEXT, SEEK_VALUE TEXT, TYPE TEXT, TEMP_PATH TEXT, TEMPCOLOR TEXT, OVERLAY_NAME TEXT,"
                + " OVERLAY_OPACITY INTEGER, OVERLAY_BLUR INTEGER)");
        // TEXT_ID and COMP_ID are AUTOINCREMENT keys, so each inserted row gets a new id that is
        // never reused within its table.
        db.execSQL("CREATE TABLE " + TEXT_INFO + " (TEXT_ID INTEGER PRIMARY KEY AUTOINCREMENT, TEMPLATE_ID INTEGER, ORDER_NO INTEGER,"
                + " TEXT TEXT, TEXT_SIZE REAL, FONT_STYLE INTEGER, BOLD INTEGER, ITALIC INTEGER, STRICK INTEGER, UNDERLINE INTEGER,"
                + " LOCK_UNLOCK INTEGER, OPACITY INTEGER, POS_X REAL, POS_Y REAL, WIDTH INTEGER, HEIGHT INTEGER, ROTATION REAL,"
                + " FONT_NAME TEXT, TEXT_COLOR INTEGER, TEXT_ALPHA INTEGER, SHADOW_COLOR INTEGER, SHADOW_PROG INTEGER, BG_COLOR INTEGER,"
                + " BG_DRAWABLE TEXT, BG_ALPHA INTEGER, LINE_SPACING REAL, LETTER_SPACING REAL, ALIGNMENT INTEGER, X_ROTATE_PROG INTEGER,"
                + " Y_ROTATE_PROG INTEGER, Z_ROTATE_PROG INTEGER, CURVE_ROTATE_PROG INTEGER, TYPE TEXT, FIELD_ONE INTEGER, FIELD_TWO TEXT,"
                + " FIELD_THREE TEXT, FIELD_FOUR TEXT)");
        db.execSQL("CREATE TABLE " + COMPONENT_INFO + " (COMP_ID INTEGER PRIMARY KEY AUTOINCREMENT, TEMPLATE_ID INTEGER, POS_X REAL,"
                + " POS_Y REAL, WIDTH INTEGER, HEIGHT INTEGER, ROTATION REAL, Y_ROTATION REAL, RES_ID TEXT, TYPE TEXT, ORDER_NO INTEGER,"
                + " STC_COLOR INTEGER, STC_OPACITY INTEGER, X_ROTATE_PROG INTEGER, Y_ROTATE_PROG INTEGER, Z_ROTATE_PROG INTEGER,"
                + " SCALE_PROG INTEGER, STKR_PATH TEXT, COLORTYPE TEXT, STC_HUE INTEGER, FIELD_ONE INTEGER, FIELD_TWO TEXT, FIELD_THREE TEXT,"
                + " FIELD_FOUR TEXT, FIELD_FIVE TEXT, LOCK_UNLOCK INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the new template's id, which its texts and stickers are then saved under.
     */
    public long insertTemplateRow(TemplateInfo template) {
        // SQLiteDatabase.insert returns -1 when the row cannot be inserted, so callers would then
        // save children under template id -1.
        ContentValues values = new ContentValues();
        values.put("THUMB_URI", template.getTHUMB_URI());
        values.put("FRAME_NAME", template.getFRAME_NAME());
        values.put("RATIO", template.getRATIO());
        values.put("PROFILE_TYPE", template.getPROFILE_TYPE());
        values.put("SEEK_VALUE", template.getSEEK_VALUE());
        values.put("TYPE", template.getTYPE());
        values.put("TEMP_PATH", template.getTEMP_PATH());
        values.put("TEMPCOLOR", template.getTEMPCOLOR());
        values.put("OVERLAY_NAME", template.getOVERLAY_NAME());
        values.put("OVERLAY_OPACITY", template.getOVERLAY_OPACITY());
        values.put("OVERLAY_BLUR", template.getOVERLAY_BLUR());
        // TEMPLATE_ID is left out so SQLite assigns it; this returned value is the id.
        return getWritableDatabase().insert(TEMPLATES, null, values);
    }

    public void insertTextRow(TextInfo text) {
        ContentValues values = new ContentValues();
        values.put("TEMPLATE_ID", text.getTEMPLATE_ID());
        values.put("ORDER_NO", text.getORDER());
        values.put("TEXT", text.getTEXT());
        // TEXT_SIZE is filled from getMinTextSizePixels and read back into the TextInfo
        // constructor's size argument in getTextInfoList.
        values.put("TEXT_SIZE", text.getMinTextSizePixels());
        values.put("FONT_STYLE", text.getFontstyle());
        values.put("BOLD", text.getBold());
        values.put("ITALIC", text.getItalic());
        values.put("STRICK", text.getStrick());
        values.put("UNDERLINE", text.getUnderline());
        values.put("LOCK_UNLOCK", text.isLockUnlock());
        values.put("OPACITY", text.getOpacity());
        values.put("POS_X", text.getPOS_X());
        values.put("POS_Y", text.getPOS_Y());
        values.put("WIDTH", text.getWIDTH());
        values.put("HEIGHT", text.getHEIGHT());
        values.put("ROTATION", text.getROTATION());
        values.put("FONT_NAME", text.getFONT_NAME());
        values.put("TEXT_COLOR", text.getTEXT_COLOR());
        values.put("TEXT_ALPHA", text.getTEXT_ALPHA());
        values.put("SHADOW_COLOR", text.getSHADOW_COLOR());
        values.put("SHADOW_PROG", text.getSHADOW_PROG());
        values.put("BG_COLOR", text.getBG_COLOR());
        values.put("BG_DRAWABLE", text.getBG_DRAWABLE());
        values.put("BG_ALPHA", text.getBG_ALPHA());
        values.put("LINE_SPACING", text.getLineSpacing());
        values.put("LETTER_SPACING", text.getLetterSpacing());
        values.put("ALIGNMENT", text.getFontAlignment());
        values.put("X_ROTATE_PROG", text.getXRotateProg());
        values.put("Y_ROTATE_PROG", text.getYRotateProg());
        values.put("Z_ROTATE_PROG", text.getZRotateProg());
        values.put("CURVE_ROTATE_PROG", text.getCurveRotateProg());
        values.put("TYPE", text.getTYPE());
        values.put("FIELD_ONE", text.getFIELD_ONE());
        values.put("FIELD_TWO", text.getFIELD_TWO());
        values.put("FIELD_THREE", text.getFIELD_THREE());
        values.put("FIELD_FOUR", text.getFIELD_FOUR());
        // The insert's result is not returned, so a failed text row is not reported to the caller.
        getWritableDatabase().insert(TEXT_INFO, null, values);
    }

    /**
     * The sticker's bitmap is not stored: a sticker is kept by its file (STKR_PATH) or drawable
     * name (RES_ID).
     */
    public void insertElementInfo(ElementInfo element) {
        ContentValues values = new ContentValues();
        // TEMPLATE_ID must already be set on the element to the id from insertTemplateRow, or the
        // row will not be found by getComponentInfoList.
        values.put("TEMPLATE_ID", element.getTEMPLATE_ID());
        values.put("POS_X", element.getPOS_X());
        values.put("POS_Y", element.getPOS_Y());
        values.put("WIDTH", element.getWIDTH());
        values.put("HEIGHT", element.getHEIGHT());
        values.put("ROTATION", element.getROTATION());
        values.put("Y_ROTATION", element.getY_ROTATION());
        values.put("RES_ID", element.getRES_ID());
        // TYPE is stored per row and is the second filter in getComponentInfoList, so elements of
        // different kinds under one template are loaded separately.
        values.put("TYPE", element.getTYPE());
        values.put("ORDER_NO", element.getORDER());
        values.put("STC_COLOR", element.getSTC_COLOR());
        values.put("STC_OPACITY", element.getSTC_OPACITY());
        values.put("X_ROTATE_PROG", element.getXRotateProg());
        values.put("Y_ROTATE_PROG", element.getYRotateProg());
        values.put("Z_ROTATE_PROG", element.getZRotateProg());
        values.put("SCALE_PROG", element.getSCALE_PROG());
        values.put("STKR_PATH", element.getSTKR_PATH());
        values.put("COLORTYPE", element.getCOLORTYPE());
        values.put("STC_HUE", element.getSTC_HUE());
        values.put("FIELD_ONE", element.getFIELD_ONE());
        values.put("FIELD_TWO", element.getFIELD_TWO());
        values.put("FIELD_THREE", element.getFIELD_THREE());
        values.put("FIELD_FOUR", element.getFIELD_FOUR());
        values.put("FIELD_FIVE", element.getFIELD_FIVE());
        values.put("LOCK_UNLOCK", element.isLockUnlock());
        getWritableDatabase().insert(COMPONENT_INFO, null, values);
    }

    /**
     * The templates of the type, in the order they were saved.
     */
    public ArrayList<TemplateInfo> getTemplates(String type) {
        ArrayList<TemplateInfo> templates = new ArrayList<>();
        // Rows come back ascending by TEMPLATE_ID; since ids are autoincrement, that is save
        // order. An unknown type gives an empty list. try-with-resources closes the cursor on
        // every path.
        try (Cursor c = getReadableDatabase().query(TEMPLATES, null, "TYPE = ?", new String[]{type}, null, null, "TEMPLATE_ID")) {
            while (c.moveToNext()) {
                TemplateInfo template = new TemplateInfo(string(c, "THUMB_URI"), string(c, "FRAME_NAME"), string(c, "RATIO"),
                        string(c, "PROFILE_TYPE"), string(c, "SEEK_VALUE"), string(c, "TYPE"), string(c, "TEMP_PATH"),
                        string(c, "TEMPCOLOR"), string(c, "OVERLAY_NAME"), integer(c, "OVERLAY_OPACITY"), integer(c, "OVERLAY_BLUR"));
                // The constructor takes no id, so it is set afterwards. The id is what later calls
                // pass to getTextInfoList and getComponentInfoList.
                template.setTEMPLATE_ID(integer(c, "TEMPLATE_ID"));
                templates.add(template);
            }
        }
        return templates;
    }

    public ArrayList<TextInfo> getTextInfoList(int templateId) {
        ArrayList<TextInfo> texts = new ArrayList<>();
        // Texts come back ascending by ORDER_NO. A template with no texts gives an empty list.
        try (Cursor c = getReadableDatabase().query(TEXT_INFO, null, "TEMPLATE_ID = ?", new String[]{String.valueOf(templateId)}, null, null, "ORDER_NO")) {
            while (c.moveToNext()) {
                TextInfo text = new TextInfo(integer(c, "TEMPLATE_ID"), integer(c, "ORDER_NO"), string(c, "TEXT"), real(c, "TEXT_SIZE"),
                        integer(c, "FONT_STYLE"), integer(c, "BOLD"), integer(c, "ITALIC"), integer(c, "STRICK"), integer(c, "UNDERLINE"),
                        integer(c, "LOCK_UNLOCK"), integer(c, "OPACITY"), real(c, "POS_X"), real(c, "POS_Y"), integer(c, "WIDTH"),
                        integer(c, "HEIGHT"), real(c, "ROTATION"), string(c, "FONT_NAME"), integer(c, "TEXT_COLOR"), integer(c, "SHADOW_COLOR"),
                        integer(c, "SHADOW_PROG"), real(c, "LINE_SPACING"), real(c, "LETTER_SPACING"), integer(c, "ALIGNMENT"),
                        integer(c, "FIELD_ONE"), string(c, "FIELD_TWO"), string(c, "FIELD_THREE"), string(c, "FIELD_FOUR"));
                // These columns are not constructor arguments, so they are restored through
                // setters. A column added to the table and insertTextRow must also be set here, or
                // it is lost on reload.
                text.setTEXT_ID(integer(c, "TEXT_ID"));
                text.setTEXT_ALPHA(integer(c, "TEXT_ALPHA"));
                text.setBG_COLOR(integer(c, "BG_COLOR"));
                text.setBG_DRAWABLE(string(c, "BG_DRAWABLE"));
                text.setBG_ALPHA(integer(c, "BG_ALPHA"));
                text.setXRotateProg(integer(c, "X_ROTATE_PROG"));
                text.setYRotateProg(integer(c, "Y_ROTATE_PROG"));
                text.setZRotateProg(integer(c, "Z_ROTATE_PROG"));
                text.setCurveRotateProg(integer(c, "CURVE_ROTATE_PROG"));
                text.setTYPE(string(c, "TYPE"));
                texts.add(text);
            }
        }
        return texts;
    }

    public ArrayList<ElementInfo> getComponentInfoList(int templateId, String type) {
        ArrayList<ElementInfo> elements = new ArrayList<>();
        // Filters on both template id and TYPE. Rows come back ascending by ORDER_NO.
        try (Cursor c = getReadableDatabase().query(COMPONENT_INFO, null, "TEMPLATE_ID = ? AND TYPE = ?",
                new String[]{String.valueOf(templateId), type}, null, null, "ORDER_NO")) {
            while (c.moveToNext()) {
                // The null fills the constructor slot that is not persisted. insertElementInfo
                // stores no bitmap, so the sticker has to be reloaded from RES_ID or STKR_PATH.
                ElementInfo element = new ElementInfo(integer(c, "TEMPLATE_ID"), real(c, "POS_X"), real(c, "POS_Y"), integer(c, "WIDTH"),
                        integer(c, "HEIGHT"), real(c, "ROTATION"), real(c, "Y_ROTATION"), string(c, "RES_ID"), string(c, "TYPE"),
                        integer(c, "ORDER_NO"), integer(c, "STC_COLOR"), integer(c, "STC_OPACITY"), integer(c, "X_ROTATE_PROG"),
                        integer(c, "Y_ROTATE_PROG"), integer(c, "Z_ROTATE_PROG"), integer(c, "SCALE_PROG"), string(c, "STKR_PATH"),
                        string(c, "COLORTYPE"), integer(c, "STC_HUE"), integer(c, "FIELD_ONE"), string(c, "FIELD_TWO"),
                        string(c, "FIELD_THREE"), string(c, "FIELD_FOUR"), null, string(c, "FIELD_FIVE"), integer(c, "LOCK_UNLOCK"));
                // COMP_ID is not a constructor argument, so it is set after construction.
                element.setCOMP_ID(integer(c, "COMP_ID"));
                elements.add(element);
            }
        }
        return elements;
    }

    private static String string(Cursor c, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor has no such
        // column, so a misspelt name fails at once rather than reading a wrong column.
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    private static int integer(Cursor c, String column) {
        return c.getInt(c.getColumnIndexOrThrow(column));
    }

    private static float real(Cursor c, String column) {
        return c.getFloat(c.getColumnIndexOrThrow(column));
    }
}
