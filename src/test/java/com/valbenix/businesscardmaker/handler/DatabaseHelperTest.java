/*
 * Round-trip test of DatabaseHelper. The save helper writes a template row and then each text and
 * sticker row under the new template id. Two designs are saved. The test reads back the USER
 * templates, text rows and sticker rows of the first design, compares them with what was written,
 * and checks that the second design's rows stay separate.
 */
package com.valbenix.businesscardmaker.handler;

import static org.junit.Assert.assertEquals;

import com.valbenix.businesscardmaker.model.ElementInfo;
import com.valbenix.businesscardmaker.model.TemplateInfo;
import com.valbenix.businesscardmaker.model.TextInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private static TextInfo text(String words, int order) {
        // Every value except the words and the order is fixed, so comparing toString output covers
        // each field that toString prints.
        TextInfo text = new TextInfo(0, order, words, 12.5f, 1, 1, 0, 0, 1, 0, 200, 10.5f, 20.25f, 300, 80, 15f,
                "DejaVuSerif.ttf", 0xff112233, 0xff445566, 7, 1.5f, 0.25f, 1, 0, "0,0", "", "");
        text.setBG_DRAWABLE("btxt2");
        text.setBG_ALPHA(128);
        text.setCurveRotateProg(-8);
        text.setTYPE("TEXT");
        return text;
    }

    private static ElementInfo sticker(String path, int order) {
        return new ElementInfo(0, 40f, 50f, 120, 90, 30f, 0f, "", "STICKER", order, 0xffaa0000, 180, 0, 0, 0, 0,
                path, "white", 45, 0, "", "", "", null, "", 1);
    }

    /** Saves a design the way the editors do: the template, then each element under its id. */
    private static int save(DatabaseHelper db, String thumb, List<TextInfo> texts, List<ElementInfo> stickers) {
        // insertTemplateRow returns the new row id as a long. It is used as the template id of the
        // child rows, so children can only be inserted after the template.
        int id = (int) db.insertTemplateRow(new TemplateInfo(thumb, "", "7:4", "Background", "90", "USER", "/bg.png", "", "o2", 100, 20));
        for (TextInfo text : texts) {
            text.setTEMPLATE_ID(id);
            db.insertTextRow(text);
        }
        for (ElementInfo sticker : stickers) {
            sticker.setTEMPLATE_ID(id);
            db.insertElementInfo(sticker);
        }
        db.close();
        return id;
    }

    @Test
    public void aSavedDesignComesBackWholeAndApartFromTheNext() {
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        List<TextInfo> texts = Arrays.asList(text("Jane Doe", 0), text("Designer", 2));
        List<ElementInfo> stickers = Arrays.asList(sticker("/stickers/a.png", 1), sticker("/stickers/b.png", 3));
        // In the first design, the texts use orders 0 and 2 and the stickers use orders 1 and 3,
        // so the two kinds of element interleave in one ordering.
        int first = save(db, "/thumb1.png", texts, stickers);
        int second = save(DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()), "/thumb2.png",
                Arrays.asList(text("Other", 0)), new ArrayList<ElementInfo>());

        ArrayList<TemplateInfo> templates = db.getTemplates("USER");
        // Exactly two USER templates are expected, in insertion order: the first design, then the
        // second.
        assertEquals(2, templates.size());
        assertEquals(first, templates.get(0).getTEMPLATE_ID());
        assertEquals("/thumb1.png", templates.get(0).getTHUMB_URI());
        assertEquals("o2", templates.get(0).getOVERLAY_NAME());
        assertEquals(20, templates.get(0).getOVERLAY_BLUR());
        assertEquals(second, templates.get(1).getTEMPLATE_ID());

        ArrayList<TextInfo> loadedTexts = db.getTextInfoList(first);
        assertEquals(2, loadedTexts.size());
        for (int i = 0; i < 2; i++) {
            // The written text objects still hold id 0, so the generated TEXT_ID is copied in
            // before the toString comparison.
            texts.get(i).setTEXT_ID(loadedTexts.get(i).getTEXT_ID());
            assertEquals(texts.get(i).toString(), loadedTexts.get(i).toString());
        }
        // Sticker rows are compared field by field rather than through toString.
        ArrayList<ElementInfo> loadedStickers = db.getComponentInfoList(first, "STICKER");
        assertEquals(2, loadedStickers.size());
        for (int i = 0; i < 2; i++) {
            ElementInfo saved = stickers.get(i), loaded = loadedStickers.get(i);
            assertEquals(saved.getSTKR_PATH(), loaded.getSTKR_PATH());
            assertEquals(saved.getORDER(), loaded.getORDER());
            assertEquals(saved.getPOS_X(), loaded.getPOS_X(), 0f);
            assertEquals(saved.getWIDTH(), loaded.getWIDTH());
            assertEquals(saved.getROTATION(), loaded.getROTATION(), 0f);
            assertEquals(saved.getSTC_COLOR(), loaded.getSTC_COLOR());
            assertEquals(saved.getSTC_OPACITY(), loaded.getSTC_OPACITY());
            assertEquals(saved.getSTC_HUE(), loaded.getSTC_HUE());
            assertEquals(saved.getCOLORTYPE(), loaded.getCOLORTYPE());
            assertEquals(saved.isLockUnlock(), loaded.isLockUnlock());
        }

        assertEquals(1, db.getTextInfoList(second).size());
        assertEquals("Other", db.getTextInfoList(second).get(0).getTEXT());
        // The second design stored no stickers, so its sticker query returns an empty list.
        assertEquals(0, db.getComponentInfoList(second, "STICKER").size());
    }
}
