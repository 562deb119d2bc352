/*
 * Reuses the layout and drawing helpers and the Recorder from StickerViewTest on TextStickerView.
 * It checks that a TextInfo survives a trip through the view. Each formatting change must show
 * both in the info and in a drawing that differs from the one before. Fonts must resolve from the
 * assets or from the font folder under the app's files directory, and the edit handle must ask for
 * a text edit.
 */
package com.valbenix.businesscardmaker.text;

import static com.valbenix.businesscardmaker.sticker.StickerViewTest.drawn;
import static com.valbenix.businesscardmaker.sticker.StickerViewTest.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.valbenix.businesscardmaker.model.TextInfo;
import com.valbenix.businesscardmaker.sticker.StickerViewTest;
import com.valbenix.businesscardmaker.view.ResizeTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TextStickerViewTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final RelativeLayout canvas = new RelativeLayout(context);

    @Test
    public void textInfoRoundTripsThroughTheView() {
        // Distinct values in every slot, so a swapped or dropped field shows up in the toString
        // comparison.
        TextInfo in = new TextInfo(7, 3, "Hello", 12, 1, 1, 1, 1, 1, 1, 200, 40, 50, 300, 120, 15, "missing.ttf",
                Color.BLUE, Color.RED, 6, 2, 3, 3, 5, "4,-8", "three", "four");
        in.setTEXT_ID(9);
        in.setTYPE("TEXT");
        in.setTEXT_ALPHA(100);
        in.setBG_COLOR(Color.YELLOW);
        in.setBG_ALPHA(90);
        in.setCurveRotateProg(-40);
        TextStickerView view = new TextStickerView(context, true);
        view.setTextInfo(in, true);
        TextInfo out = view.getTextInfo();
        assertEquals(in.toString(), out.toString());
        // The four extra fields are also checked directly.
        assertEquals(Arrays.asList(5, "4,-8", "three", "four"), Arrays.asList(out.getFIELD_ONE(), out.getFIELD_TWO(), out.getFIELD_THREE(), out.getFIELD_FOUR()));
        // Each call builds a new TextInfo rather than handing out the same one.
        assertNotSame(out, view.getTextInfo());
        // Constructed with true, the view starts with its border shown.
        assertTrue(view.getBorderVisibility());
        assertFalse(view.unlocked);
        // Child 1 holds the text itself.
        assertEquals("Hello", ((ResizeTextView) view.getChildAt(1)).getText().toString());
    }

    @Test
    public void boldCapsShadowBackgroundAndCurveChangeTheInfoAndTheDrawing() {
        TextInfo plain = new TextInfo();
        plain.setTEXT("Card");
        plain.setWIDTH(300);
        plain.setHEIGHT(120);
        TextStickerView view = new TextStickerView(context);
        canvas.addView(view);
        view.setTextInfo(plain, false);
        // Each change below is drawn and compared with the previous drawing, so every step must
        // change the pixels on its own.
        layOut(canvas);
        Bitmap before = drawn(view);

        view.toggleBold();
        assertEquals(1, view.getTextInfo().getBold());
        Bitmap bold = drawn(view);
        assertFalse(before.sameAs(bold));

        view.toggleCapital();
        assertEquals(1, view.getTextInfo().getFontstyle());
        layOut(canvas);
        Bitmap caps = drawn(view);
        assertFalse(bold.sameAs(caps));

        view.setTextShadowColor(Color.RED);
        view.setTextShadowProg(6);
        // The vertical offset 4 is stored in FIELD_TWO as "0,4", after a horizontal 0, in the same
        // x,y form as "4,-8" above.
        view.setTopBottomShadow(4);
        assertEquals(Arrays.asList(6, Color.RED, "0,4"), Arrays.asList(view.getTextInfo().getSHADOW_PROG(), view.getTextShadowColor(), view.getTextInfo().getFIELD_TWO()));
        Bitmap shadow = drawn(view);
        assertFalse(caps.sameAs(shadow));

        view.setBgAlpha(255);
        // With a drawable background, the background colour reads 0 while the alpha stays at 255.
        view.setBgDrawable("btxt1");
        assertEquals(Arrays.asList("btxt1", 0, 255), Arrays.asList(view.getTextInfo().getBG_DRAWABLE(), view.getBgColor(), view.getBgAlpha()));
        Bitmap background = drawn(view);
        assertFalse(shadow.sameAs(background));

        // The curve value is stored as given and also bends the drawn text.
        view.updateCurve(120);
        assertEquals(120, view.getTextInfo().getCurveRotateProg());
        assertFalse(background.sameAs(drawn(view)));
    }

    @Test
    public void fontsComeFromTheAssetsOrTheDownloadedFontsFolder() throws IOException {
        // The asset font is copied under another name into the files directory's font folder, so
        // the same glyphs come from a downloaded file.
        File downloaded = new File(context.getFilesDir(), "font/Downloaded.ttf");
        downloaded.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open("font/DejaVuSerif.ttf")) {
            Files.copy(in, downloaded.toPath());
        }
        TextInfo info = new TextInfo();
        info.setTEXT("Card");
        info.setWIDTH(300);
        info.setHEIGHT(120);
        TextStickerView view = new TextStickerView(context);
        canvas.addView(view);
        view.setTextInfo(info, false);
        layOut(canvas);
        Bitmap system = drawn(view);
        view.setTextFont("DejaVuSerif.ttf");
        layOut(canvas);
        Bitmap asset = drawn(view);
        view.setTextFont("Downloaded.ttf");
        layOut(canvas);
        // The asset font draws differently from the default typeface.
        assertFalse(system.sameAs(asset));
        // The copied file must draw exactly like the asset it came from, and the info keeps the
        // new name.
        assertTrue(asset.sameAs(drawn(view)));
        assertEquals("Downloaded.ttf", view.getTextInfo().getFONT_NAME());
    }

    @Test
    public void editHandleAsksToEditTheText() {
        StickerViewTest.Recorder recorder = new StickerViewTest.Recorder();
        TextStickerView view = new TextStickerView(context);
        view.setTextComponentListener(recorder);
        view.setBorderVisibility(true);
        // Child 4 is the edit handle, and its click produces only onTextEditRequest.
        view.getChildAt(4).performClick();
        assertEquals(Arrays.asList("onTextEditRequest"), recorder.calls);
    }
}
