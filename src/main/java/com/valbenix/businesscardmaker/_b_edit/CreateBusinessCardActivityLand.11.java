package com.valbenix.businesscardmaker._b_edit;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Toast;
import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker._b_edit.adapter.BackgroundAdapter;
import com.valbenix.businesscardmaker._b_edit.fragment.LayersLandscapeFragment;
import com.valbenix.businesscardmaker.baseclass.BaseActivity;
import com.valbenix.businesscardmaker.handler.BitmapLoadTask;
import com.valbenix.businesscardmaker.handler.DimensionUtils;
import com.valbenix.businesscardmaker.handler.ErrorLogger;
import com.valbenix.businesscardmaker.handler.IdGenerator;
import com.valbenix.businesscardmaker.model.ElementInfo;
import com.valbenix.businesscardmaker.model.TextInfo;
import com.valbenix.businesscardmaker.sticker.StickerView;
import com.valbenix.businesscardmaker.textsticker.TextStickerView;
import com.valbenix.businesscardmaker.utils.AllConstants;
import com.valbenix.businesscardmaker.view.GridLine;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CreateBusinessCardActivityLand extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, StickerView.ComponentListener, TextStickerView.TextComponentListener {

    private int catId;
    private String profileType;
    private String imagePath;
    private String templateName;
    private String categoryName;
    public Bitmap currentBitmap;
    private float scaleX;
    private float scaleY;
    private int selectedIndex = 0;
    private float cardWidth;
    private float cardHeight;
    private RelativeLayout workArea;
    private int scrollOffset;

    private ImageView previewImage;
    public static ImageView previewImage2;
    private RelativeLayout canvasContainer;
    RelativeLayout rootLayout;
    public static RelativeLayout canvasLayout;
    private LinearLayout animatedPanel;
    private LinearLayout menuLayout;
    private HashMap<Integer, Object> elementMap;
    ArrayList<ElementInfo> elementInfos;
    ArrayList<TextInfo> textInfos;
    private int loadedCount = 0;
    private ProgressDialog progressDialog;

    private boolean firstLoad = true;
    private boolean allLoaded = true;
    private boolean hasBorder = false;
    private boolean hasChanges;

    private int alphaProgress = 80;
    private int backgroundColor;
    private int textColor;
    private int textAlpha = 255;
    ScrollView scrollView;
    private int savedProgress;
    private float scrollViewTop;
    private float stickerTopLimit;
    private int shadowProgress = 0;
    private int shadowColor;
    private int leftRightShadow = 0;
    private float rotationAngle;
    private int backgroundAlpha = 0;
    BackgroundAdapter optionsPanel;
    private SeekBar blurSeekBar;
    private RelativeLayout backgroundButton;
    private RelativeLayout colorBackgroundPicButton;
    private RelativeLayout optionsLayout;
    private ImageView backgroundBlurImage;
    private ImageView btnImageTop;
    private int seekValue = 90;
    private int blurProgress;
    private String backgroundDrawable = "0";
    private String fontName = "";
    private int selectedPosition = 0;
    private LinearLayout bottomLayout;
    private String overlayName = "";
    private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    private int textCurve;
    private float currentScale;
    private float lineSpacing;
    private GridLine gridLine;
    private LayersLandscapeFragment colorPanel2;
    private ImageView closeIcon;
    private ImageButton backButton;
    ImageView undoButton;
    ImageView redoButton;
    ProgressBar loadingProgress;

    @Override
    public void onProgressChanged(SeekBar seek, int progressValue, boolean fromUser) {
        // Each case changes only the stickers whose border is visible, meaning the selected ones.
        // Unselected views keep their values.
        switch (seek.getId()) {
            case R.id.hue_seekBar:
                for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                    View mainView = canvasLayout.getChildAt(i);
                    if (mainView instanceof StickerView) {
                        StickerView stickerView = (StickerView) mainView;
                        if (stickerView.getBorderVisbilty()) {
                            stickerView.setHueProg(progressValue);
                        }
                    }
                }
                break;

            case R.id.alpha_seekBar:
                for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                    View mainView = canvasLayout.getChildAt(i);
                    if (mainView instanceof StickerView) {
                        StickerView stickerView = (StickerView) mainView;
                        if (stickerView.getBorderVisbilty()) {
                            stickerView.setAlphaProg(progressValue);
                        }
                    }
                }
                break;

            case R.id.seek:
                alphaProgress = progressValue;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    btnImageTop.setImageAlpha(progressValue);
                } else {
                    btnImageTop.setAlpha(progressValue);
                }

                break;

            case R.id.seekBar2:
                savedProgress = progressValue;
                for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                    View mainView = canvasLayout.getChildAt(i);
                    if (mainView instanceof TextStickerView) {
                        TextStickerView stickerView = (TextStickerView) mainView;
                        if (stickerView.getBorderVisibility()) {
                            stickerView.setTextAlpha(progressValue);
                        }
                    }
                }
                break;

            case R.id.seekShadowBlur:
                for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                    View mainView = canvasLayout.getChildAt(i);
                    if (mainView instanceof TextStickerView) {
                        TextStickerView stickerView = (TextStickerView) mainView;
                        if (stickerView.getBorderVisibility()) {
                            stickerView.setTextShadowOpacity(progressValue);
                        }
                    }
                }
                break;

            case R.id.seekBar3:
                for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                    View mainView = canvasLayout.getChildAt(i);
                    if (mainView instanceof TextStickerView) {
                        TextStickerView stickerView = (TextStickerView) mainView;
                        if (stickerView.getBorderVisibility()) {
                            stickerView.setBgAlpha(progressValue);
                            // The stored value is updated only if at least one selected text
                            // sticker exists. With no selection, the field keeps its old value.
                            backgroundAlpha = progressValue;
                        }
                    }
                }
                break;

            case R.id.seek_tailys:
                backgroundBlurImage.setVisibility(View.GONE);
                seekValue = progressValue;
                // Dragging rebuilds the tiled texture on every tick. The blur bitmap is rebuilt
                // only when the finger is released.
                applyTiledTexture(selectedIndex);

                break;

            case R.id.seek_blur: //seekbar for blur image
                // A blur progress of 0 hides the overlay instead of drawing it fully transparent.
                // Any other value is used directly as the image alpha.
                if (progressValue != 0) {
                    backgroundBlurImage.setVisibility(View.VISIBLE);
                    blurProgress = progressValue;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        backgroundBlurImage.setImageAlpha(blurProgress);
                    } else {
                        backgroundBlurImage.setAlpha(blurProgress);
                    }
                } else {
                    backgroundBlurImage.setVisibility(View.GONE);
                }

                break;

            case R.id.seekBar_shadow:
                for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                    View mainView = canvasLayout.getChildAt(i);
                    if (mainView instanceof TextStickerView) {
                        TextStickerView stickerView = (TextStickerView) mainView;
                        if (stickerView.getBorderVisibility()) {
                            stickerView.setTextShadowProg(progressValue);
                            // Like the background alpha, this is recorded only when a selected
                            // text sticker was changed.
                            shadowProgress = progressValue;
                        }
                    }
                }
                break;

            case R.id.seekTextCurve:
                // The bar is offset by 360, so a progress of 360 gives 0. Any result from 0 down
                // to -8 is forced to -8, so 355 gives -5 and then -8, while 351 gives -9 and is
                // kept. Values from 1 to 8 are not adjusted.
                textCurve = seek.getProgress() - 360;
                // The range check includes both ends: 0 and -8 both become -8.
                if (textCurve <= 0 && textCurve >= -8) {
                    textCurve = -8;
                }

                for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                    View mainView = canvasLayout.getChildAt(i);
                    if (mainView instanceof TextStickerView) {
                        TextStickerView stickerView = (TextStickerView) mainView;
                        if (stickerView.getBorderVisibility()) {
                            stickerView.updateCurve();
                        }
                    }
                }

                break;

            case R.id.seekLineSpacing:
                // This divides two ints, so the fraction is lost before the value becomes a float.
                // A progress of 5 gives 2.0, not 2.5.
                lineSpacing = progressValue / 2;
                applyShadowY();
                break;

            case R.id.seekLetterSpacing:
                // This is also integer division: 7 gives 2.0, and 0 to 2 all give 0.0.
                currentScale = progressValue / 3;
                applyShadowX();
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seek) {
        // Saving happens only when the finger is released, so a drag produces one save rather than
        // one per progress change. The other bars are not saved here.
        switch (seek.getId()) {
            case R.id.alpha_seekBar:
                saveTemplate();
                break;
            case R.id.seekBar2:
                saveTemplate();
                break;
            case R.id.hue_seekBar:
                saveTemplate();
                break;
            case R.id.seek_tailys:
                // The blur overlay is made visible again only if a blur amount is already set.
                // Tiling hid it during the drag.
                if (blurProgress != 0) {
                    backgroundBlurImage.setVisibility(View.VISIBLE);
                } else {
                    backgroundBlurImage.setVisibility(View.GONE);
                }
                new BitmapLoadTask(this, currentBitmap, backgroundBlurImage).execute("");
                saveTemplate();

                break;
        }
    }

    @Override
    public void onTouchMoveUpClick(View touchview) {
        saveTemplate();
    }

    @Override
    public void onTextEditRequest() {
        prepareTextEdit();
    }

    @Override
    public void onXY(View view) {
        // Both guide lines are hidden whenever a component reports a position change.
        gridLine.showLines(false, false);
    }

    /**
     * Percent of the container height. With a height of 800 and p = 25 this gives 200.0.
     */
    float heightPercentOf(float p) {
        return canvasContainer.getHeight() * p / 100;
    }

    float widthPercentOf(float p) {
        return canvasContainer.getWidth() * p / 100;
    }

    /**
     * Span between two percentages, truncated to int. With a height of 800, p1 = 10 and p2 = 30
     * this gives 160.
     */
    int heightPercentRange(float p1, float p2) {
        return (int) (canvasContainer.getHeight() * (p2 - p1) / 100);
    }

    int widthPercentRange(float p1, float p2) {
        return (int) (canvasContainer.getWidth() * (p2 - p1) / 100);
    }

    public void runGarbageCollection() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * When the sticker's lowest point falls below the panel that covers the bottom of the screen,
     * the scroll view is moved up by the overlap so the sticker stays visible. Null views are
     * ignored.
     */
    public void stickerScrollView(View lnr) {
        if (lnr != null) {

            //Get view's absolute screen location
            final int[] location = new int[2];
            lnr.getLocationOnScreen(location);

            // Get vie's width and height
            float w = lnr.getWidth();
            float h = lnr.getHeight();

            // Check if view is instance of StickerView
            boolean isSticker = lnr instanceof StickerView;

            // Store view rotation angle
            final float rotation = lnr.getRotation();

            // Init float for view's bottom limit
            float bottomLimit;

            // Find scrollView absolute screen location
            final int[] scrollLocation = new int[2];
            scrollView.getLocationOnScreen(scrollLocation);
            scrollViewTop = scrollLocation[1];
            // Limit used to choose between moving the scroll view and shrinking it. It sits 50dp
            // above the scroll view's top.
            stickerTopLimit = scrollViewTop - DimensionUtils.dpToPx(this, 50.0F);

            //Get view's rotated rect coordinates
            Matrix matrix = new Matrix();
            // The rect is in screen coordinates: view position plus the scroll view's top on
            // screen. It is rotated about its own centre, so the bounds cover the rotated view.
            RectF rect = new RectF(lnr.getX(), lnr.getY() + scrollViewTop, lnr.getX() + w, lnr.getY() + h + scrollViewTop);
            matrix.postRotate(rotation, lnr.getX() + w / 2, lnr.getY() + h / 2 + scrollViewTop);
            matrix.mapRect(rect);

            // Get view's bottom limit
            float y2 = Math.max(rect.top, rect.bottom);

            // If scrollView is scrolled, subtract the scrolled amount from the bottom limit
            if (scrollView.getScrollY() > 0) {
                y2 -= scrollView.getScrollY();
            }

            // If view is instance of StickerView
            if (isSticker) {
                // Get animatedPanel absolute screen location
                final int[] panelLocation = new int[2];
                animatedPanel.getLocationOnScreen(panelLocation);
                bottomLimit = panelLocation[1];
            } else {
                // Get bottomLayout absolute screen location
                final int[] bottomLocation = new int[2];
                bottomLayout.getLocationOnScreen(bottomLocation);
                bottomLimit = bottomLocation[1];
            }

            // Limit y2 to scrollView's bottom
            if (scrollViewTop + scrollView.getHeight() < y2) {
                y2 = scrollViewTop + scrollView.getHeight();
            }

            // If y2 is greater than bottomLimit
            if (y2 > bottomLimit) {
                // Get scroll up offset
                final int offsetY = (int) (y2 - bottomLimit);
                scrollOffset = offsetY;

                // If the offset reaches the top limit, shrink the scrollView instead of moving it
                if (scrollOffset >= stickerTopLimit) {
                    int scrollY = scrollView.getScrollY();
                    scrollView.setLayoutParams(new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    scrollView.postInvalidate();
                    scrollView.requestLayout();

                    int diff = (int) (y2 - stickerTopLimit - bottomLimit);
                    int scrollMargins = scrollView.getHeight() - diff;
                    scrollOffset = scrollY + diff;
                    scrollView.getLayoutParams().height = scrollMargins;
                    scrollView.postInvalidate();
                    scrollView.requestLayout();
                } else {
                    // For smaller overlaps the view is only translated upward, by 50dp plus the
                    // overlap.
                    scrollView.setY(scrollViewTop - DimensionUtils.dpToPx(this, 50.0F) - scrollOffset);
                }

                // Keep the scrollView on screen, then press the back button
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        // This runs after layout. It stops the view from moving above the top of
                        // the screen, then triggers the back button.
                        if (scrollView.getY() < 0) {
                            scrollView.setY(0);
                        }
                        backButton.performClick();
                    }
                });
            }
        }
    }

    /**
     * This reverses stickerScrollView when the view's rotated top is above the scroll view's top.
     * The stored scroll offset is added back into the view's y position first.
     */
    public void removeScrollViewPosition(View view) {
        //Get scrollView absolute screen location
        final int[] scrollLocation = new int[2];
        scrollView.getLocationOnScreen(scrollLocation);
        final float scrollBottom = scrollLocation[1];

        // Get view's width and height
        float w = view.getWidth();
        float h = view.getHeight();

        // Get view's current position
        float x1 = view.getX();
        float y1 = view.getY() + scrollBottom - scrollOffset;
        // Check if view is instance of StickerView
        boolean isSticker = view instanceof StickerView;

        // Store view rotation angle
        float rotation = view.getRotation();

        // Get rotated view rect
        Matrix matrix = new Matrix();
        RectF mRect = new RectF(x1, y1, x1 + w, y1 + h);
        matrix.postRotate(rotation, x1 + w / 2, y1 + h / 2);
        matrix.mapRect(mRect);

        // Get view top position if view is not rotated or
        // else get view top bounds position
        float y11 = Math.min(mRect.top, mRect.bottom);

        // If view's top lies above the scrollView's top
        if (scrollBottom > y11) {
            final int offset = (int) (scrollBottom - y11);
            try {
                // If scrollView is already scrolled
                if (scrollView.getScrollY() > 0) {
                    // Subtract initial scrolled property from offset
                    float newY = scrollView.getScrollY() - offset / 4;
                    // If offsetY is greater or equal to 0
                    if (newY >= 0) {
                        scrollView.smoothScrollTo(0, (int) newY);
                        scrollView.getLayoutParams().height = (int) (scrollView.getHeight() + y1 / 4);
                        scrollView.postInvalidate();
                        scrollView.requestLayout();
                    } else {
                        scrollOffset = 0;
                        scrollView.setLayoutParams(new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        scrollView.postInvalidate();
                        scrollView.requestLayout();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                ErrorLogger.logException(e, "Unexpected Exception");
            }
        }
    }

    /**
     * Every text and image sticker is resized with the same two values. The method does nothing
     * when the canvas layout has not been created.
     */
    public void applyScaleToElements(int WIDTH, int MAX_WIDTH) {

        if (canvasLayout == null)
            return;

        for (int i = 0; i < canvasLayout.getChildCount(); i++) {
            View mainView = canvasLayout.getChildAt(i);
            if (mainView instanceof TextStickerView) {
                TextStickerView stickerView = (TextStickerView) mainView;
                stickerView.resizeTo(WIDTH, MAX_WIDTH);
            }

            if (mainView instanceof StickerView) {
                StickerView stickerView = (StickerView) mainView;
                stickerView.resizeTo(WIDTH, MAX_WIDTH);
            }
        }
    }


    /**
     * This builds one map keyed by each item's ORDER and then adds the views in ascending order.
     * Views added later are drawn above earlier ones.
     */
    private class LoadCardItemsTask extends AsyncTask<String, String, Boolean> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            elementMap = new HashMap<>();
            for (int i = 0; i < textInfos.size(); i++) {
                TextInfo textInfo = textInfos.get(i);
                elementMap.put(textInfo.getORDER(), textInfo);
            }

            // Elements are put after texts, so an element whose ORDER equals a text's ORDER
            // replaces that text in the map.
            for (int i = 0; i < elementInfos.size(); i++) {
                ElementInfo elementInfo = elementInfos.get(i);
                elementMap.put(elementInfo.getORDER(), elementInfo);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // The canvas is cleared first so a reload does not duplicate views.
            canvasLayout.removeAllViews();

            List<Integer> list = new ArrayList<Integer>(elementMap.keySet());
            Collections.sort(list);
            int size = list.size();
            for (int i = 0; i < size; i++) {
                Object element = elementMap.get(list.get(i));
                if (element instanceof ElementInfo) {
                    ElementInfo elementInfo = ((ElementInfo) element);
                    StickerView stickerView = null;
                    String path = elementInfo.getSTKR_PATH();
                    if (!path.equals("")) {

                        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM), ".Invitation Stickers/category1");
                        if (!mediaStorageDir.exists()) {
                            if (!mediaStorageDir.mkdirs()) {
                                Log.d("", "Can't create directory to save image.");
                                Toast.makeText(CreateBusinessCardActivityLand.this, getResources().getString(R.string.create_dir_err), Toast.LENGTH_SHORT).show();
                                // If the folder cannot be created, loading stops here. Later items
                                // are not added, and the progress bar and the undo and redo
                                // buttons are left unchanged.
                                return;
                            }
                        }
                        File emptyFile = new File(Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM), ".Invitation Stickers/category1");
                        if (emptyFile.exists()) {
                            File file = new File(path);
                            if (!file.exists()) {
                                String fileWithoutExtension = file.getName().replace(".png", "");
                                // A missing file whose name without ".png" is shorter than 7
                                // characters is skipped silently, is not counted as loaded, and
                                // marks loading as incomplete.
                                if (fileWithoutExtension.length() < 7) {
                                    allLoaded = false;
                                    continue;
                                }
                                // For other missing files the error dialog appears only once per
                                // load. The item is still counted as loaded even though no view is
                                // created.
                                if (firstLoad) {
                                    allLoaded = true;
                                    showErrorDialog();
                                    firstLoad = false;
                                }
                                loadedCount++;
                                continue;
                            } else {
                                stickerView = new StickerView(CreateBusinessCardActivityLand.this, true);
                            }
                        } else {
                            File file = new File(path);
                            if (!file.exists()) {
                                String fileWithoutExtension = file.getName().replace(".png", "");
                                if (fileWithoutExtension.length() < 7) {
                                    allLoaded = false;
                                    continue;
                                }
                                if (firstLoad) {
                                    allLoaded = true;
                                    showErrorDialog();
                                    firstLoad = false;
                                }
                                loadedCount++;
                                continue;
                            } else {
                                stickerView = new StickerView(CreateBusinessCardActivityLand.this, true);
                            }
                        }
                    } else {
                        stickerView = new StickerView(CreateBusinessCardActivityLand.this, true);
                    }
                    canvasLayout.addView(stickerView);
                    // Size, info, id, scale and listener are all set only after the view is
                    // attached to the canvas.
                    stickerView.setCardSize(cardWidth, cardHeight);
                    stickerView.setParentSize(workArea.getWidth(), workArea.getHeight());
                    stickerView.setComponentInfo(elementInfo);
                    stickerView.setId(IdGenerator.generateId());
                    stickerView.setScale(scaleX, scaleY);
                    stickerView.setComponentListener(CreateBusinessCardActivityLand.this);
                    // Stickers start unselected, so the seek bars do not affect them until one is
                    // picked.
                    stickerView.setBorderVisibility(false);
                } else {

                    TextInfo textInfo = ((TextInfo) element);

                    TextStickerView textStickerView = new TextStickerView(CreateBusinessCardActivityLand.this, true);
                    canvasLayout.addView(textStickerView);
                    textStickerView.setTextInfo(textInfo, false);
                    textStickerView.setId(IdGenerator.generateId());
                    textStickerView.setScale(scaleX, scaleY);
                    textStickerView.setTextComponentListener(CreateBusinessCardActivityLand.this);
                    textStickerView.setBorderVisibility(false);

                    // These fields are overwritten for each text item, so after loading they hold
                    // the values of the last text in ORDER.
                    fontName = textInfo.getFONT_NAME();
                    textColor = textInfo.getTEXT_COLOR();
                    shadowColor = textInfo.getSHADOW_COLOR();
                    shadowProgress = textInfo.getSHADOW_PROG();
                    textAlpha = textInfo.getTEXT_ALPHA();
                    backgroundDrawable = textInfo.getBG_DRAWABLE();
                    backgroundAlpha = textInfo.getBG_ALPHA();
                    rotationAngle = textInfo.getROTATION();
                    backgroundColor = textInfo.getBG_COLOR();
                }
                loadedCount++;
            }
            loadingProgress.setVisibility(View.GONE);
            redoButton.setVisibility(View.VISIBLE);
            undoButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This decodes a drawable named by params[0] and writes it to the element's sticker path, then
     * adds a sticker view if the write succeeded. The element must be an ElementInfo, or the cast
     * fails.
     */
    private class SaveStickerTask extends AsyncTask<String, String, Boolean> {

        Object element;
        String stickerPath;

        public SaveStickerTask(Object element) {
            this.element = element;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            String path = params[0];
            stickerPath = ((ElementInfo) element).getSTKR_PATH();
            try {
                // getIdentifier returns 0 when no drawable has that name. The decode then yields
                // null and the task reports false.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(path
                        , "drawable", getPackageName()));
                if (bitmap != null) {
                    Boolean result = AllConstants.saveBitmapObject(CreateBusinessCardActivityLand.this, bitmap, stickerPath);
                    return result;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // The count rises even when the save failed, so the dialog can still close once every
            // map entry has been counted.
            loadedCount++;
            // Completion is detected only by an exact match with the map size. A count that goes
            // past the size never sets the flag here.
            if (elementMap.size() == loadedCount) {
                allLoaded = true;
            }
            if (aBoolean) {
                StickerView stickerView = new StickerView(CreateBusinessCardActivityLand.this);
                canvasLayout.addView(stickerView);
                stickerView.setCardSize(cardWidth, cardHeight);
                // Unlike the loading path, this resizes the view to the work area instead of
                // setting a parent size.
                stickerView.resizeTo(workArea.getWidth(), workArea.getHeight());
                stickerView.setComponentInfo((ElementInfo) element);
                stickerView.setId(IdGenerator.generateId());
                stickerView.setScale(scaleX, scaleY);
                stickerView.setComponentListener(CreateBusinessCardActivityLand.this);
                stickerView.setBorderVisibility(false);
            }

            if (allLoaded) {
                progressDialog.dismiss();
            }
        }
    }

}
