package com.valbenix.businesscardmaker._b_edit;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker._b_edit.adapter.BackgroundAdapter;
import com.valbenix.businesscardmaker._b_edit.helper.EditHelper;
import com.valbenix.businesscardmaker.baseclass.BaseActivity;
import com.valbenix.businesscardmaker.sticker.StickerView;
import com.valbenix.businesscardmaker.text.TextStickerView;
import com.valbenix.businesscardmaker.handler.BitmapLoadTask;
import com.valbenix.businesscardmaker.handler.DimensionUtils;
import com.valbenix.businesscardmaker.handler.ErrorLogger;
import com.valbenix.businesscardmaker.handler.IdGenerator;
import com.valbenix.businesscardmaker.model.ElementInfo;
import com.valbenix.businesscardmaker.model.TemplateInfo;
import com.valbenix.businesscardmaker.model.TextInfo;
import com.valbenix.businesscardmaker.utils.AllConstants;
import com.valbenix.businesscardmaker.view.GridLine;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Editor screen for a card in portrait layout. The seek bars, the sticker listeners and the load
 * tasks all act on the children of canvasLayout2.
 */
public class CreateBusinessCardActivityPort extends BaseActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, StickerView.ComponentListener, TextStickerView.TextComponentListener {

    /**
     * Static so other classes can reach the running editor. It holds whichever instance last
     * assigned it.
     */
    public static CreateBusinessCardActivityPort instance;
    /**
     * Static container for every sticker and text view on the card. Each loop below walks its
     * children, so child order is also drawing order.
     */
    public static RelativeLayout canvasLayout2;

    ScrollView scrollView;
    private RelativeLayout canvasLayout;
    private ImageView backgroundImage;
    private int curveProgress;
    private RelativeLayout editLayout;
    private RelativeLayout colorBackgroundButton;
    private RelativeLayout bottomLayout;
    private float stickerTopLimit;
    private int scrollOffset;
    private ImageView previewImage;
    private float scrollScreenY;
    private float rotationDegrees;
    private ImageView backgroundImage2;
    private float cardHeight;
    private float cardWidth;
    private ImageView logoImage;
    private ImageButton expandButton;
    private int backgroundColor;
    private LinearLayout toolsLayout;
    private int alphaTextProg;
    private int shadowColor;
    private int textColor;
    ImageView actionIconSecondary;
    ImageView actionIconPrimary;
    ProgressBar progressBar;
    private RelativeLayout fontStylePanel;
    private LinearLayout filterEffectLayout;
    private String profileType;
    RelativeLayout overlayLayout;
    private LinearLayout textControlsLayout;
    private String backgroundType;
    private String imageSource;
    private ProgressDialog progressDialog;
    private GridLine gridLine;
    private FrameLayout overlayFrame;
    private EditHelper editHelper;
    private Bitmap cachedBitmap;
    private boolean compressed;
    private HashMap<Integer, Object> infoById;
    public Bitmap backgroundBitmap;
    BackgroundAdapter colorAdapter;
    private boolean started;
    private boolean firstLoad = true;
    private boolean allLoaded = true;
    private boolean isReady = false;
    private int seekValue = 90;
    private int alphaImageProg = 80;
    private int backgroundAlpha = 0;
    private int shadowProg = 0;
    private int loadedCount = 0;
    private int textAlpha = 255;
    private int themeColor = Color.parseColor("#4149b6");
    private int lastX = 0;
    private int currentIndex = 0;
    private String defaultValue = "0";
    private String fontName = "";
    private String frameName = "";
    private String overlayName = "";
    private String tempPath = "";
    private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    private float offsetYScale;
    private float offsetXScale;
    private float letterSpacing;
    private float lineSpacing;
    private int blurProg;
    ArrayList<ElementInfo> elementList;
    ArrayList<TextInfo> textInfos2;
    ArrayList<TemplateInfo> templateList;

    /**
     * Each case changes only the children whose border is visible, i.e. the selected ones, so one
     * bar serves whichever item is active.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          int id = seekBar.getId();
        int childCount;
        View childAt;

        switch (id) {
            // Only image stickers react to this bar. Text stickers are skipped because of the
            // instanceof check.
            case R.id.alpha_seekBar :
                childCount = canvasLayout2.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    childAt = canvasLayout2.getChildAt(i);
                    if (childAt instanceof StickerView) {
                          StickerView stickerSticker = (StickerView) childAt;
                        if (stickerSticker.getBorderVisbilty()) {
                            ((StickerView) childAt).setAlphaProg(progress);
                        }
                    }
                }
                return;
            case R.id.hue_seekBar :
                childCount = canvasLayout2.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    childAt = canvasLayout2.getChildAt(i);
                    if (childAt instanceof StickerView) {
                          StickerView stickerSticker2 = (StickerView) childAt;
                        if (stickerSticker2.getBorderVisbilty()) {
                            ((StickerView) childAt).setHueProg(progress);
                        }
                    }
                }
                return;
            // Changes the transparency of the second background image and keeps the value so it
            // can be restored later.
            case R.id.seek : {
                if (Build.VERSION.SDK_INT >= 16) {
                   backgroundImage2.setImageAlpha(progress);
                } else {
                   backgroundImage2.setAlpha(progress);
                }
                alphaImageProg = progress;
                return;
            }
            case R.id.seekBar2 : {
                childCount = canvasLayout2.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    childAt = canvasLayout2.getChildAt(i);
                    if (childAt instanceof TextStickerView) {
                          TextStickerView textStickerSticker2 = (TextStickerView) childAt;
                        if (textStickerSticker2.getBorderVisibility()) {
                            ((TextStickerView) childAt).setTextAlpha(progress);
                        }
                    }
                }
                alphaTextProg = progress;
                return;
            }
            // backgroundAlpha is updated only when at least one selected text sticker exists. With
            // no selection the last value stays.
            case R.id.seekBar3:
                childCount = canvasLayout2.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    childAt = canvasLayout2.getChildAt(i);
                    if (childAt instanceof TextStickerView) {
                         TextStickerView textStickerSticker3 = (TextStickerView) childAt;
                        if (textStickerSticker3.getBorderVisibility()) {
                            ((TextStickerView) childAt).setBgAlpha(progress);
                            backgroundAlpha = progress;
                        }
                    }
                }
               return;

            // shadowProg follows the same rule: it changes only if a selected text sticker
            // received the value.
            case R.id.seekBar_shadow:
                childCount = canvasLayout2.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    childAt = canvasLayout2.getChildAt(i);
                    if (childAt instanceof TextStickerView) {
                         TextStickerView textStickerSticker4 = (TextStickerView) childAt;
                        if (textStickerSticker4.getBorderVisibility()) {
                            ((TextStickerView) childAt).setTextShadowProg(progress);
                            shadowProg = progress;
                        }
                    }
                }
                return;
            case R.id.seekShadowBlur:
                childCount = canvasLayout2.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    childAt = canvasLayout2.getChildAt(i);
                    if (childAt instanceof TextStickerView) {
                         TextStickerView textStickerSticker5 = (TextStickerView) childAt;
                        if (textStickerSticker5.getBorderVisibility()) {
                           ((TextStickerView) childAt).setTextShadowOpacity(progress);
                        }
                    }
                }
                return;
            case R.id.seekLetterSpacing :
                // Integer division happens before the float assignment, so progress 10 gives 3.0,
                // not 3.33. Small progress values of 0 to 2 all give 0.
                letterSpacing = progress / 3;
                applyLetterSpacing();
                return;
            case R.id.seekLineSpacing :
                // Same integer division: progress 7 gives 3.0.
                lineSpacing = progress / 2;
                applyLineSpacing();
                return;
            case R.id.seek_blur:
                // Progress 0 hides the blur layer instead of drawing it fully transparent, and
                // blurProg keeps its previous non-zero value.
                if (progress == 0) {
                    backgroundImage.setVisibility(View.GONE);
                    return;
                }
                backgroundImage.setVisibility(View.VISIBLE);
                blurProg = progress;
                if (Build.VERSION.SDK_INT >= 16) {
                    backgroundImage.setImageAlpha(progress);
                } else {
                    backgroundImage.setAlpha(progress);
                }
                return;
            case R.id.seek_tailys:
                // The blurred layer is hidden while the texture bar is dragged.
                // onStopTrackingTouch shows it again based on blurProg and rebuilds it from
                // backgroundBitmap.
                backgroundImage.setVisibility(View.GONE);
                seekValue = progress;
                applyTexture(lastX);
                return;
            case R.id.seekTextCurve:
                // The bar is offset by 360 so the middle of its range means no curve. For example,
                // progress 400 gives 40 and progress 300 gives -60.
                curveProgress = seekBar.getProgress() - 360;
                // Curve values between -8 and 0 snap to -8
                if (curveProgress <= 0 && curveProgress >= -8) {
                    curveProgress = -8;
                }
                // The value is not passed here. Selected text stickers only redraw, and
                // refreshCurve is expected to read the curve value themselves.
                childCount = canvasLayout2.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    childAt = canvasLayout2.getChildAt(i);
                    if (childAt instanceof TextStickerView) {
                         TextStickerView textStickerSticker6 = (TextStickerView) childAt;
                        if (textStickerSticker6.getBorderVisibility()) {
                          ((TextStickerView) childAt).refreshCurve();
                        }
                    }
                }
                return;
            default:
                return;
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * A draft is saved only when a drag ends, not on every progress tick. Other bars do not save
     * here.
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.alpha_seekBar:
            case R.id.hue_seekBar:
            case R.id.seekBar2:
                saveTemplateDraft();
                return;
            case R.id.seek_tailys :
                // Restores the layer hidden during the texture drag. The layer stays hidden if
                // blur is off (0).
                if (blurProg != 0) {
                    backgroundImage.setVisibility(View.VISIBLE);
                } else {
                    backgroundImage.setVisibility(View.GONE);
                }
                // The empty string argument is only there to start the task, and the blurred
                // bitmap is rebuilt once the drag ends.
                new BitmapLoadTask(this, backgroundBitmap, backgroundImage).execute("");
                saveTemplateDraft();
                return;
            default:
                return;
        }
    }

    public void onTouchMoveUpClick(View view) {
        saveTemplateDraft();
    }

    /**
     * Hides both alignment guides once a move finishes.
     */
    public void onXY(View view) {
       gridLine.setGuidesVisible(false, false);
    }



    /**
     * Asks for pending finalizers to run, then requests collection twice. The runtime is free to
     * ignore these requests.
     */
    public void forceGarbageCollect() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Rebuilds the canvas from textInfos2 and elementList, ordered by each item's ORDER value.
     */
    private class LoadElementsTask extends AsyncTask<String, String, Boolean> {

        private LoadElementsTask() {
        }

        protected Boolean doInBackground(String... strArr) {
            // Keyed by ORDER, so items that share an order value overwrite each other. Elements
            // are inserted after texts, so an element replaces a text with the same order.
            infoById = new HashMap<>();
            Iterator<TextInfo> it = textInfos2.iterator();
            while (it.hasNext()) {
                TextInfo next = it.next();
                infoById.put(next.getORDER(), next);
            }
            Iterator<ElementInfo> it2 = elementList.iterator();
            while (it2.hasNext()) {
                ElementInfo next2 = it2.next();
                infoById.put(next2.getORDER(), next2);
            }
            return Boolean.valueOf(true);
        }

        protected void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);
            StickerView stickerSticker;
            // Clears the canvas first, so running the task again does not duplicate views.
            canvasLayout2.removeAllViews();
            List<Integer> arrayList = new ArrayList<>(infoById.keySet());
            // Ascending order means higher ORDER values are added later and drawn on top. For
            // example, orders 3, 1, 2 are added as 1, 2, 3.
            Collections.sort(arrayList);
            int size = arrayList.size();
            for (int i = 0; i < size; i++) {
                Object obj = infoById.get(arrayList.get(i));
                if (obj instanceof ElementInfo) {
                    ElementInfo elementInfo = (ElementInfo) obj;
                    String stkr_path = elementInfo.getSTKR_PATH();
                    // An empty path means the sticker needs no file on disk.
                    if (stkr_path.equals("")) {
                        stickerSticker = new StickerView(CreateBusinessCardActivityPort.this, true);
                    } else {
                        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".Invitation Stickers/category1");
                        // If the folder neither exists nor can be created, the method returns at
                        // once. Remaining items are not added, and the progress bar and icons keep
                        // their current visibility.
                        if (!file.exists() && !file.mkdirs()) {
                            Log.d("", "Can't create directory to save image.");
                            AppCompatActivity activity = CreateBusinessCardActivityPort.this;
                            Toast.makeText(activity, activity.getResources().getString(R.string.create_dir_err), 0).show();
                            return;
                        } else if (new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".Invitation Stickers/category1").exists()) {
                            File stickerFile = new File(stkr_path);
                            if (!stickerFile.exists()) {
                                // Missing stickers with short names are skipped; others trigger a one-time restore
                                if (stickerFile.getName().replace(".png", "").length() < 7) {
                                    allLoaded = false;
                                    continue;
                                }
                                // Longer missing names start handleMissingStickers only once per
                                // activity, because firstLoad is cleared. Every such item is still
                                // counted in loadedCount.
                                if (firstLoad) {
                                    allLoaded = true;
                                    handleMissingStickers();
                                    firstLoad = false;
                                }
                                loadedCount++;
                                continue;
                            }
                            stickerSticker = new StickerView(CreateBusinessCardActivityPort.this, true);
                        } else {
                            // This branch repeats the check above for the case where the folder
                            // exists after the first test but the second exists() call returns
                            // false.
                            File stickerFile = new File(stkr_path);
                            if (!stickerFile.exists()) {
                                if (stickerFile.getName().replace(".png", "").length() < 7) {
                                    allLoaded = false;
                                    continue;
                                }
                                if (firstLoad) {
                                    allLoaded = true;
                                    handleMissingStickers();
                                    firstLoad = false;
                                }
                                loadedCount++;
                                continue;
                            }
                            stickerSticker = new StickerView(CreateBusinessCardActivityPort.this, true);
                        }
                    }
                    // The sticker is added to the canvas before it is sized and configured, and
                    // setCanvasSize reads the canvas's current measured size.
                    canvasLayout2.addView(stickerSticker);
                    stickerSticker.setCardSize(cardWidth, cardHeight);
                    stickerSticker.setCanvasSize(canvasLayout.getWidth(), canvasLayout.getHeight());
                    stickerSticker.setComponentInfo(elementInfo);
                    stickerSticker.setId(IdGenerator.generateViewId());
                    stickerSticker.setOffsetScale(offsetXScale, offsetYScale);
                    stickerSticker.setComponentListener(CreateBusinessCardActivityPort.this);
                    stickerSticker.setBorderVisibility(false);
                } else {
                    TextStickerView textStickerSticker = new TextStickerView(CreateBusinessCardActivityPort.this, true);
                    canvasLayout2.addView(textStickerSticker);
                    TextInfo info = (TextInfo) obj;
                    textStickerSticker.setTextInfo(info, false);
                    textStickerSticker.setId(IdGenerator.generateViewId());
                    textStickerSticker.setOffsetScale(offsetXScale, offsetYScale);
                    textStickerSticker.setComponentListener(CreateBusinessCardActivityPort.this);
                    textStickerSticker.setBorderVisibility(false);
                    // These fields are overwritten for each text item, so after the loop they hold
                    // the style of the last text in ORDER.
                    fontName = info.getFONT_NAME();
                    textColor = info.getTEXT_COLOR();
                    shadowColor = info.getSHADOW_COLOR();
                    shadowProg = info.getSHADOW_PROG();
                    textAlpha = info.getTEXT_ALPHA();
                    defaultValue = info.getBG_DRAWABLE();
                    backgroundAlpha = info.getBG_ALPHA();
                    rotationDegrees = info.getROTATION();
                    backgroundColor = info.getBG_COLOR();
                }
                // Counts each view that is created, to be compared with infoById.size() in
                // ElementLoadTask.
                loadedCount++;
            }
            progressBar.setVisibility(View.GONE);
            actionIconPrimary.setVisibility(View.VISIBLE);
            actionIconSecondary.setVisibility(View.VISIBLE);
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Decodes a bundled drawable by name, saves it to the element's sticker path, then adds it to
     * the canvas.
     */
    private class ElementLoadTask extends AsyncTask<String, String, Boolean> {

        String stickerPath;
        Object element;

        public ElementLoadTask(Object obj) {
            this.element = obj;
        }

        protected Boolean doInBackground(String... iArr) {
            // The first argument is a drawable resource name. getIdentifier returns 0 for unknown
            // names, and then decoding yields null and the task returns false.
            String str = iArr[0];
            this.stickerPath = ((ElementInfo) this.element).getSTKR_PATH();
            try {
                Bitmap decodeResource = BitmapFactory.decodeResource(CreateBusinessCardActivityPort.this.getResources(), CreateBusinessCardActivityPort.this.getResources().getIdentifier(str, "drawable", CreateBusinessCardActivityPort.this.getPackageName()));
                if (decodeResource != null) {
                    return Boolean.valueOf(AllConstants.saveBitmapObject(CreateBusinessCardActivityPort.this, decodeResource, stickerPath));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return Boolean.valueOf(false);
        }

        protected void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);
            // Counted even when decoding or saving failed, so the dialog can still close once
            // every item has been handled.
            loadedCount++;
            // allLoaded is set only on an exact match. A count that overshoots the map size never
            // sets it here.
            if (infoById.size() == loadedCount) {
                allLoaded = true;
            }
            if (bool) {
                // This uses the one-argument constructor and resizeToCanvas, unlike the
                // two-argument setup in LoadElementsTask.
                StickerView stickerSticker = new StickerView(CreateBusinessCardActivityPort.this);
                canvasLayout2.addView(stickerSticker);
                stickerSticker.setCardSize(cardWidth, cardHeight);
                stickerSticker.resizeToCanvas(canvasLayout.getWidth(), canvasLayout.getHeight());
                stickerSticker.setComponentInfo((ElementInfo) element);
                stickerSticker.setId(IdGenerator.generateViewId());
                stickerSticker.setOffsetScale(offsetXScale, offsetYScale);
                stickerSticker.setComponentListener(CreateBusinessCardActivityPort.this);
                stickerSticker.setBorderVisibility(false);
            }
            if (allLoaded) {
                progressDialog.dismiss();
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Returns the span between two percentages of the panel width in pixels. For example, a width
     * of 1000 with 10 and 30 gives 200.
     */
    int rangeWidthPercent(float f, float f2) {
        return (int) (fontStylePanel.getWidth() * (f2 - f) / 100.0f);
    }
    /**
     * Same as above for height: a height of 600 with 25 and 75 gives 300.
     */
    int rangeHeightPercent(float f, float f2) {
         return (int) (fontStylePanel.getHeight() * (f2 - f) / 100.0f);
    }
    @Override
    public void onBorderEditRequested() {
       enterBorderEditMode();
    }
    /**
     * Converts a percentage to pixels of the panel width. For example, 1000 at 12.5 gives 125.0.
     */
    float percentWidth(float width) {
        return (float) fontStylePanel.getWidth() * width / 100.0f;
    }
    float percentHeight(float height) {
        return (float) fontStylePanel.getHeight() * height / 100.0f;
    }

    /**
     * Scrolls back when a rotated item's top edge rises above the top of the scroll view on
     * screen.
     */
    public void removeScrollViewPosition(View view) {
        int[] iArr = new int[2];
        scrollView.getLocationOnScreen(iArr);
        float f = (float) iArr[1];
        float width = (float) view.getWidth();
        float height = (float) view.getHeight();
        float x = view.getX();
        // Converts the view's y to screen space and removes the offset added by stickerScrollView,
        // so it can be compared with f.
        float y = view.getY() + f - ((float) scrollOffset);
        boolean z = view instanceof StickerView;
        float rotation = view.getRotation();
        Matrix matrix = new Matrix();
        RectF rectF = new RectF(x, y, x + width, y + height);
        // Rotating about the centre and mapping the rect gives the axis-aligned bounds of the
        // rotated view.
        matrix.postRotate(rotation, x + (width / 2.0f), y + (height / 2.0f));
        matrix.mapRect(rectF);
        float min = Math.min(rectF.top, rectF.bottom);
        if (f > min) {
            int i = (int) (f - min);
            try {
                float scrollY = (float) scrollView.getScrollY();
                if (scrollY > 0.0f) {
                    // Moves back by a quarter of the overshoot. For example, an overshoot of 80 px
                    // with scrollY 100 scrolls to 80.
                    float f2 = scrollY - ((float) (((int) i) / 4));
                    if (f2 >= 0.0f) {
                        scrollView.smoothScrollTo(0, (int) f2);
                        scrollView.getLayoutParams().height = (int) (((float) scrollView.getHeight()) + (y / 4.0f));
                        scrollView.postInvalidate();
                        scrollView.requestLayout();
                        return;
                    }
                    // If that step would pass the top, the offset is reset and the scroll view
                    // goes back to wrap-content height instead.
                    scrollOffset = 0;
                    scrollView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
                    scrollView.postInvalidate();
                    scrollView.requestLayout();
                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorLogger.log(e, "Unexpected Exception");

            }
        }
    }

    /**
     * Moves the scroll view up when a selected item's lowest rotated edge would sit behind the
     * tool panel below it.
     */
    public void stickerScrollView(View view) {
        if (view != null) {
            int[] iArr = new int[2];
            view.getLocationOnScreen(iArr);
            float width = (float) view.getWidth();
            float height = (float) view.getHeight();
            boolean z = view instanceof StickerView;
            float rotation = view.getRotation();
            int[] iArr2 = new int[2];
            scrollView.getLocationOnScreen(iArr2);
            scrollScreenY = (float) iArr2[1];

            float x = view.getX();
            float y = view.getY();
            float f5 = scrollScreenY;
            float height2 = y + f5;

            // Upper limit for how far the view may move, 50dp above the scroll view's top on
            // screen.
            stickerTopLimit = f5 - DimensionUtils.dpToPx(this, 50.0f);
            Matrix matrix = new Matrix();
            RectF rectF = new RectF(x, height2, x + width, height2 + height);
            matrix.postRotate(rotation, x + (width / 2.0f), height2 + (height / 2.0f));
            matrix.mapRect(rectF);
            float f7 = (float) iArr[1];
            // Lowest edge of the rotated bounds, corrected below for content that is already
            // scrolled.
            float max = Math.max(rectF.top, rectF.bottom);
            float scrollY = scrollView.getScrollY();
            if (scrollY > 0.0f) {
                max -= scrollY;
            }
            int[] iArr3 = new int[2];
            (z ? textControlsLayout : filterEffectLayout).getLocationOnScreen(iArr3);
            float f9 = (float) iArr3[1];

            // Clamps the bottom edge to the visible bottom of the scroll view so an item that is
            // partly off-screen does not cause a larger shift.
            if (scrollScreenY + scrollView.getHeight() < max) {
                max = scrollScreenY + ((float) scrollView.getHeight());
            }
            // Worked example: a bottom at 900 and a panel top at 700 give an offset of 200.
            if (max > f9) {
                 int i = ((int) (max - f9));
                scrollOffset = i;

                // Small overlaps shift the whole scroll view up. Larger ones shrink its height and
                // add to the scroll offset instead.
                if (((float) i) < stickerTopLimit) {
                    scrollView.setY((scrollScreenY - DimensionUtils.dpToPx(this, 50.0f)) - ((float) scrollOffset));
                } else {

                    int scrollY2 = scrollView.getScrollY();
                    // Resets the height to wrap-content before reading a new height from it.
                    // scrollY2 is read first because this reset can change the scroll position.
                    scrollView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
                    scrollView.postInvalidate();
                    scrollView.requestLayout();
                    int i2 = (int) ((max - stickerTopLimit) - f9);
                    int height4 = (int) (scrollView.getHeight() - ((float) i2));
                    scrollOffset = (int) (((float) scrollY2) + ((float) i2));
                    scrollView.getLayoutParams().height = height4;
                    scrollView.postInvalidate();
                    scrollView.requestLayout();

                }
                // Runs after layout so the new position is known. It stops the view from being
                // pushed above the screen top and then triggers the expand button.
                scrollView.post(new Runnable() {
                    public void run() {
                        if (scrollView.getY() < 0.0f) {
                            scrollView.setY(0.0f);
                        }
                        expandButton.performClick();
                    }
                });
            }
        }
    }



    /**
     * Passes the given size to every sticker and text child so each can rescale its own position
     * and size. Does nothing before the canvas exists.
     */
    public void applyScaleToChildren(final int oldWidth, final int oldHeight) {
        if (CreateBusinessCardActivityPort.canvasLayout2 != null) {
            final int childCount = CreateBusinessCardActivityPort.canvasLayout2.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                final View child = CreateBusinessCardActivityPort.canvasLayout2.getChildAt(i);
                if (child instanceof TextStickerView) {
                    ((TextStickerView) child).resizeToCanvas(oldWidth, oldHeight);
                }
                if (child instanceof StickerView) {
                    ((StickerView) child).resizeToCanvas(oldWidth, oldHeight);
                }
            }
        }
    }
}
