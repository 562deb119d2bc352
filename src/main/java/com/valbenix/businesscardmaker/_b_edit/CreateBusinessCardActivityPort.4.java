package com.valbenix.businesscardmaker._b_edit;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.FileProvider;

import com.bumptech.glide.k_2;
import com.bumptech.glide.s.h_2;
import com.bumptech.glide.s.l.g_2;
import com.valbenix.businesscardmaker._c_share.ShareImageActivity;
import com.valbenix.businesscardmaker.ads.InterstitialAds;
import com.valbenix.businesscardmaker.baseclass.BaseActivity;
import com.valbenix.businesscardmaker.handler.DatabaseHelper;
import com.valbenix.businesscardmaker.handler.DimensionUtils;
import com.valbenix.businesscardmaker.handler.IdGenerator;
import com.valbenix.businesscardmaker.model.ElementInfo;
import com.valbenix.businesscardmaker.model.TemplateInfo;
import com.valbenix.businesscardmaker.model.TextInfo;
import com.valbenix.businesscardmaker.sticker.StickerView;
import com.valbenix.businesscardmaker.text.TextStickerView;
import com.valbenix.businesscardmaker.utils.AllConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CreateBusinessCardActivityPort extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, StickerView.ComponentListener, TextStickerView.TextComponentListener {

    RelativeLayout overlayLayout;

    public static RelativeLayout canvasLayout2;

    private String imageSource;
    private int currentTemplateId;
    private Runnable deferredAction;
    private LinearLayout optionsLayout;

    private RelativeLayout curveControlsPanel;


    ImageView frameImage;
    private ImageView cardImage;
    public static ImageView controlsToggleImage;

    public static FrameLayout controlsPanel;

    public static CreateBusinessCardActivityPort instance;
    public static Bitmap cachedBitmap;
    private LinearLayout layoutEffectLayout;
    private float cardWidth;
    private float cardHeight;
    private RelativeLayout fontStylePanel;
    private RelativeLayout canvasLayout;


    private RelativeLayout bottomLayout2;
    private ImageView backgroundImage;
    private RelativeLayout hiddenLayout;
    private LinearLayout effectPanel;
    private Animation slideInAnimation;
    private TextView colorTabText;
    private Typeface currentTypeface;
    private String ratio;
    private String profileType;
    private String backgroundType;
    private String frameName = "";
    private boolean isSaved;
    private SeekBar opacitySeekBar;
    private ImageView backgroundImage2;
    private SeekBar sizeSeekBar;
    private String imagePath;
    private Bitmap finalBitmap;
    private RelativeLayout whiteBackgroundLayout;
    private SeekBar hueSeekBar;

    private SeekBar seekBar;

    private RelativeLayout colorLayout;

    private boolean fromUser = false;
    private String savedFilePath;
    private boolean compressed;
    private boolean cropping = false;
    private boolean addingText = false;
    private int seekValue = 90;
    private int accentColor = Color.parseColor("#4149b6");
    private int lastX = 0;
    private int lastY = 0;

    private String tempPath = "";
    private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    private String fontName = "";
    public Bitmap backgroundBitmap;

    private SeekBar textureSeekBar;
    private LinearLayout backgroundControlsLayout;
    private LinearLayout loadingLayout;
    private int backgroundColor2 = 0;
    FrameLayout frameContainer;
    private String defaultValue = "0";
    private String overlayName = "";
    private float lineSpacing;


    ScrollView scrollView;

    ArrayList<ElementInfo> elementList;
    ArrayList<TemplateInfo> templateList;
    int draftTemplateId;
    InterstitialAds interstitialAds;



    // Saves the card picture to DCIM, then stores it as a user template and opens the share screen.
    private void saveImage(boolean asPng) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(com.valbenix.businesscardmaker.R.string.plzwait));
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            @SuppressLint("WrongConstant")
            public void run() {

                try {
                    String extDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Business Card Maker";
                    File file = new File(extDirectory);
                    if (file.exists() || file.mkdirs()) {
                        String str = "Photo_" + System.currentTimeMillis();
                        StringBuilder sb = new StringBuilder();
                        sb.append(str);
                        if (asPng) {
                            sb.append(".png");
                        } else {
                            sb.append(".jpg");
                        }
                        str = sb.toString();
                        // Names use the current time in milliseconds, so two saves in the same
                        // millisecond would target the same file; an existing file is reused, not
                        // replaced by a new name.
                        savedFilePath = file.getPath() + File.separator + str;
                        File file2 = new File(savedFilePath);
                        try {
                            if (!file2.exists()) {
                                file2.createNewFile();
                            }
                            FileOutputStream fileOutputStream = new FileOutputStream(file2);
                            Bitmap createBitmap = Bitmap.createBitmap(finalBitmap.getWidth(), finalBitmap.getHeight(), finalBitmap.getConfig());
                            Canvas canvas = new Canvas(createBitmap);
                            // Painting white first means transparent areas of the card come out
                            // white in the saved image instead of transparent or black.
                            canvas.drawColor(Color.WHITE);
                            canvas.drawBitmap(finalBitmap, 0.0f, 0.0f, null);
                            // The saved file is always PNG-encoded at quality 100, even when asPng
                            // is false and the name ends in .jpg; only the extension follows the
                            // flag.
                            compressed = createBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                            createBitmap.recycle();
                            fileOutputStream.flush();
                            fileOutputStream.close();
                            isSaved = true;
                            MediaScannerConnection.scanFile(CreateBusinessCardActivityPort.this, new String[]{file2.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String str, Uri uri) {
                                }
                            });
                            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", FileProvider.getUriForFile(CreateBusinessCardActivityPort.this, getApplicationContext().getPackageName() + ".provider", file2));
                            sendBroadcast(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The one-second pause keeps the progress dialog up before dismissal;
                        // dismissing it is what triggers the template save and share step below.
                        Thread.sleep(1000);
                        progressDialog.dismiss();
                    } else {
                        // This Toast is shown from the worker thread, not the UI thread.
                        Toast.makeText(getApplicationContext(), getResources().getString(com.valbenix.businesscardmaker.R.string.create_dir_err), 1).show();
                    }
                } catch (Exception unused) {
                }
            }
        }).start();
        // All post-save work runs in this listener, so it happens only after the worker thread
        // dismisses the dialog. If the directory cannot be created, the thread never dismisses it
        // and this listener never runs.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // compressed is set only by a successful compress call; if writing failed, the
                // user gets the memory error dialog instead of a stored template.
                if (compressed) {
                    canvasLayout.setDrawingCacheEnabled(true);
                    Bitmap originalBitmap = Bitmap.createBitmap(canvasLayout.getDrawingCache());
                    canvasLayout.setDrawingCacheEnabled(false);
                    DatabaseHelper database = null;
                    try {
                        if (ratio.equals("")) {
                            tempPath = AllConstants.saveBitmapObject1(backgroundBitmap);
                            tempPath = AllConstants.saveBitmapObject1(backgroundBitmap);
                        } else {
                            tempPath = AllConstants.saveBitmapObject1(backgroundBitmap);
                        }
                        // The thumbnail is a third of the card size, e.g. a 1050 by 600 card gives
                        // a 350 by 200 thumbnail.
                        String saveBitmap = AllConstants.saveBitmapObject(instance, DimensionUtils.resizeBitmap(originalBitmap, (int) cardWidth / 3, (int) cardHeight / 3));
                        if (saveBitmap != null) {
                            TemplateInfo company = new TemplateInfo();
                            company.setTHUMB_URI(saveBitmap);
                            company.setFRAME_NAME(frameName);
                            company.setRATIO(ratio);
                            company.setPROFILE_TYPE(profileType);
                            company.setSEEK_VALUE(String.valueOf(seekValue));
                            company.setTYPE("USER");
                            company.setTEMP_PATH(tempPath);
                            company.setTEMPCOLOR(imagePath);
                            company.setOVERLAY_NAME(overlayName);
                            company.setOVERLAY_OPACITY(opacitySeekBar.getProgress());
                            company.setOVERLAY_BLUR(seekBar.getProgress());
                            database = DatabaseHelper.getInstance(getApplicationContext());
                            // The returned row id becomes the template id for every text and
                            // sticker row written by saveElements, so elements must be saved after
                            // the template insert.
                            long insert = database.insertTemplate(company);
                            saveElements(insert, database);
                            isSaved = true;
                        }
                        if (database != null) {
                            database.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (database != null) {
                            database.close();

                        }

                    } catch (Throwable th) {
                        if (database != null) {
                            database.close();
                        }
                    }
                    // Both branches open the share screen with the same extras; the only
                    // difference is that fromUser is cleared first.
                    if (fromUser) {
                        fromUser = false;
                        Intent intent = new Intent(CreateBusinessCardActivityPort.this, ShareImageActivity.class);
                        intent.putExtra("uri", savedFilePath);
                        intent.putExtra("way", "Poster");
                        // The interstitial path is used only when both the ad helper and the frame
                        // container exist; otherwise the share screen opens directly.
                        if (interstitialAds != null && frameContainer != null) {
                            interstitialAds.showAndStartActivity(intent);
                        } else {
                            startActivity(intent);
                        }


                    } else {
                        Intent intent = new Intent(CreateBusinessCardActivityPort.this, ShareImageActivity.class);
                        intent.putExtra("uri", savedFilePath);
                        intent.putExtra("way", "Poster");
                        if (interstitialAds != null && frameContainer != null) {
                            interstitialAds.showAndStartActivity(intent);
                        } else {
                            startActivity(intent);
                        }
                    }
                } else {
                    new AlertDialog.Builder(CreateBusinessCardActivityPort.this, android.R.style.Theme_DeviceDefault_Dialog).setMessage(AllConstants.getSpannableString(CreateBusinessCardActivityPort.this, Typeface.DEFAULT, com.valbenix.businesscardmaker.R.string.memoryerror)).setPositiveButton(AllConstants.getSpannableString(CreateBusinessCardActivityPort.this, Typeface.DEFAULT, com.valbenix.businesscardmaker.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                        }
                    }).create().show();
                }
            }
        });

    }


    /**
     * Snapshots the current card into templateList as an in-memory history entry; nothing is
     * written to the database here.
     */
    private void saveTemplateDraft() {
        try {
            // Each snapshot gets the next id, so history entries stay distinct even when the
            // canvas content is the same.
            draftTemplateId = draftTemplateId + 1;
            TemplateInfo templateInfo = new TemplateInfo();
            templateInfo.setTHUMB_URI("");
            templateInfo.setTEMPLATE_ID(draftTemplateId);
            templateInfo.setFRAME_NAME(frameName);
            templateInfo.setRATIO(ratio);
            templateInfo.setPROFILE_TYPE(profileType);
            templateInfo.setSEEK_VALUE(String.valueOf(seekValue));
            templateInfo.setTYPE("USER");
            templateInfo.setTEMP_PATH(tempPath);
            templateInfo.setTEMPCOLOR(imagePath);
            templateInfo.setOVERLAY_NAME(overlayName);
            templateInfo.setOVERLAY_OPACITY(opacitySeekBar.getProgress());
            templateInfo.setOVERLAY_BLUR(seekBar.getProgress());
            ArrayList<TextInfo> arrayList = new ArrayList<>();
            ArrayList<ElementInfo> arrayList2 = new ArrayList<>();
            int childCount = canvasLayout2.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = canvasLayout2.getChildAt(i);
                if (childAt instanceof TextStickerView) {
                    TextInfo textInfo = ((TextStickerView) childAt).getTextInfo();
                    // Element rows here are tagged with currentTemplateId, not the new
                    // draftTemplateId, so they point at the template being edited.
                    textInfo.setTEMPLATE_ID(currentTemplateId);
                    // ORDER is the child index, so restoring children in ORDER sequence rebuilds
                    // the same drawing stack.
                    textInfo.setORDER(i);
                    textInfo.setTYPE("TEXT");
                    arrayList.add(textInfo);
                } else {
                    // Any child that is not a text sticker is cast to StickerView, so
                    // canvasLayout2 must hold only these two view types or the cast throws and the
                    // whole snapshot is dropped.
                    ElementInfo componentInfoUR = ((StickerView) canvasLayout2.getChildAt(i)).getComponentInfoUR();
                    componentInfoUR.setTEMPLATE_ID(currentTemplateId);
                    componentInfoUR.setTYPE("STICKER");
                    componentInfoUR.setORDER(i);
                    arrayList2.add(componentInfoUR);
                }
            }
            templateInfo.setTextInfoArrayList(arrayList);
            templateInfo.setElementInfoArrayList(arrayList2);
            templateList.add(templateInfo);
            refreshHistory();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable th) {
        }

    }


    /**
     * Writes every canvas child under the given template id, keeping child index as ORDER so the
     * layer order survives a reload.
     */
    private void saveElements(long templateId, DatabaseHelper dbHelper) {
        int childCount = canvasLayout2.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = canvasLayout2.getChildAt(i);
            if (child instanceof TextStickerView) {
                TextInfo textInfo = ((TextStickerView) child).getTextInfo();
                // The row id is cast from long to int; ids above the int range would wrap.
                textInfo.setTEMPLATE_ID((int) templateId);
                textInfo.setORDER(i);
                textInfo.setTYPE("TEXT");
                dbHelper.insertTextInfo(textInfo);
            } else {
                saveStickerElement(templateId, i, 8072, dbHelper);
            }
        }
    }

    /**
     * Adds a 140 dp square sticker centered on the canvas and selects it by showing its border.
     */
    private void addSticker(String sticker, String name, Bitmap bitmap) {
        if (curveControlsPanel.getVisibility() == View.GONE) {
            curveControlsPanel.setVisibility(View.VISIBLE);
            curveControlsPanel.startAnimation(slideInAnimation);
        }
        if (backgroundType.equals("white")) {
            whiteBackgroundLayout.setVisibility(View.VISIBLE);
            colorLayout.setVisibility(View.GONE);
        } else {
            whiteBackgroundLayout.setVisibility(View.GONE);
            colorLayout.setVisibility(View.VISIBLE);
        }
        // The hue bar is reset before it is read into the component, so every new sticker starts
        // at hue 1.
        hueSeekBar.setProgress(1);
        resetControlPanels();
        ElementInfo component = new ElementInfo();
        // The offset is half the 140 dp size, e.g. on a 1000 px wide canvas at 2x density the left
        // edge is 500 - 140 = 360 px.
        component.setPOS_X((canvasLayout.getWidth() / 2) - DimensionUtils.dpToPx(this, 70.0f));
        component.setPOS_Y((canvasLayout.getHeight() / 2) - DimensionUtils.dpToPx(this, 70.0f));
        component.setWIDTH(DimensionUtils.dpToPx(this, 140.0f));
        component.setHEIGHT(DimensionUtils.dpToPx(this, 140.0f));
        component.setROTATION(0.0f);
        component.setRES_ID(sticker);
        component.setBITMAP(bitmap);
        component.setCOLORTYPE(backgroundType);
        component.setTYPE("STICKER");
        component.setSTC_OPACITY(255);
        component.setSTC_COLOR(0);
        component.setSTKR_PATH(name);
        component.setSTC_HUE(hueSeekBar.getProgress());

        component.setFIELD_ONE(1);
        component.setFIELD_TWO("0,0");
        StickerView stickerView = new StickerView(this);
        stickerView.setCardSize(cardWidth, cardHeight);
        stickerView.setContainerSize(canvasLayout.getWidth(), canvasLayout.getHeight());
        stickerView.setFromAddText(true);
        stickerView.setComponentInfo(component);
        stickerView.setId(IdGenerator.generateViewId());
        // The listener is attached after the view is added, so callbacks fired while adding are
        // not delivered.
        canvasLayout2.addView(stickerView);
        stickerView.setComponentListener(this);
        stickerView.setBorderVisibility(true);

    }

    /**
     * Sizes the container to the bitmap's exact pixel size, then rescales the children to match.
     */
    private void setBackgroundImage(Bitmap bitmap, String type) {
        fontStylePanel.getLayoutParams().width = bitmap.getWidth();
        fontStylePanel.getLayoutParams().height = bitmap.getHeight();
        fontStylePanel.postInvalidate();
        fontStylePanel.requestLayout();
        cardImage.setImageBitmap(bitmap);
        backgroundBitmap = bitmap;
        // Children must be rescaled after the new size is known, so this comes after the layout
        // params change.
        applyScaleToChildren(bitmap.getWidth(), bitmap.getHeight());
        if (type.equals("created")) {
            new ViewResetTask(this, null, backgroundImage).execute(new String[]{""});
        }
    }

    /**
     * Index 0 means no texture, so the background is left unchanged.
     */
    private void applyTexture(int bitmapIndex) {
        if (bitmapIndex != 0) {
            setTexturedBackground(AllConstants.getTiledBitmap(this, bitmapIndex, backgroundBitmap, textureSeekBar));
        }
    }

    private void applyBackgroundBitmap(final String source, String type, Bitmap bitmap, String fit) {
        // The bitmap is first stretched to the card size, so textures are tiled over a card-sized
        // image, not the source size.
        Bitmap result = DimensionUtils.resizeBitmap(bitmap, (int) cardWidth, (int) cardHeight);
        if (fit.equals("created")) {
            if (type.equals("Texture")) {
                // Texture tiling uses lastX as the tile index, so it depends on whatever lastX
                // currently holds.
                result = AllConstants.getTiledBitmap(this, lastX, result, textureSeekBar);

            }
            setBackgroundImage(result, "created");
        } else {
            if (type.equals("Texture")) {
                result = AllConstants.getTiledBitmap(this, lastX, result, textureSeekBar);

            }
            setBackgroundImage(result, "nonCreated");
        }
    }

    /**
     * Shows a drawable resource in the second background view, retrying at a reduced sample size
     * if the full decode runs out of memory.
     */
    private void showResourceImage(int resId) {
        bottomLayout2.setVisibility(View.VISIBLE);
        backgroundImage2.setVisibility(View.VISIBLE);
        try {
            backgroundImage2.setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            // This bounds-only pass reads the resource's dimensions without allocating pixels, so
            // the sample size can be chosen before the real decode.
            BitmapFactory.decodeResource(getResources(), resId, size);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The target size is the canvas's shorter side, so the decoded image roughly fits the
            // smaller dimension.
            options.inSampleSize = DimensionUtils.calculateInSampleSize(size.outWidth, size.outHeight, canvasLayout.getWidth() < canvasLayout.getHeight() ? canvasLayout.getWidth() : canvasLayout.getHeight());
            size.inJustDecodeBounds = false;
            backgroundImage2.setImageBitmap(BitmapFactory.decodeResource(getResources(), resId, options));
        }


    }

    private void openColorPicker(boolean supportsAlpha) {
        new yuku.ambilwarna.a(this, accentColor, supportsAlpha, new yuku.ambilwarna.a.h_2() {
            @Override
            public void b(yuku.ambilwarna.a dialog) {
            }

            @Override
            public void a(yuku.ambilwarna.a dialog, int color) {
                applyColor(color);
            }
        }).u();
    }

    private void showBorders() {
        if (canvasLayout2 != null) {
            int childCount = canvasLayout2.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = canvasLayout2.getChildAt(i);
                if (childAt instanceof TextStickerView) {
                    TextStickerView textStickerView = (TextStickerView) childAt;
                    if (textStickerView.getBorderVisibility()) {
                        textStickerView.showBorders();
                    }
                }
            }
        }
    }

    /**
     * Opens the text dialog for each text sticker whose border is visible; if more than one is
     * selected, the dialog is requested once per selected sticker.
     */
    private void enterBorderEditMode() {
        addingText = true;
        if (canvasLayout2 != null) {
            int childCount = canvasLayout2.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = canvasLayout2.getChildAt(i);
                if (childAt instanceof TextStickerView) {
                    TextStickerView textStickerView = (TextStickerView) childAt;
                    if (textStickerView.getBorderVisibility()) {
                        TextInfo textInfo = textStickerView.getTextInfo();
                        effectPanel.setVisibility(View.GONE);
                        curveControlsPanel.setVisibility(View.GONE);
                        hiddenLayout.setVisibility(View.GONE);
                        showAddTextDialog(textInfo);
                    }
                }
            }
        }
    }

    /**
     * Each call raises the shadow offset by 4 in total and applies it only to selected text
     * stickers; the value is never reset here, so it keeps growing.
     */
    private void increaseShadow() {
        if (canvasLayout2 != null) {
            lastY++;
            lastY += 3;
            int childCount = canvasLayout2.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = canvasLayout2.getChildAt(i);
                if (childAt instanceof TextStickerView) {
                    TextStickerView textStickerView = (TextStickerView) childAt;
                    if (textStickerView.getBorderVisibility()) {
                        textStickerView.setTopBottomShadow(lastY);
                    }
                }
            }
        }
    }

    /**
     * Loads the background from tempPath only if that file exists; otherwise nothing happens, and
     * the loading view is hidden either way.
     */
    private void loadRemoteBackground(final String source, String name, final String backgroundType, final String fit) {
        loadingLayout.setVisibility(View.GONE);
        File existingFile = new File(tempPath);
        if (existingFile.exists()) {
            // Skipping the memory cache makes each load decode the current file, not a cached copy
            // of an older image at the same path.
            k_2 builder = com.bumptech.glide.c.v(getApplicationContext()).e().a(new h_2().q0(true)).O0(tempPath);
            // Load at the larger of the card's two sides.
            com.bumptech.glide.s.a<?> into = new h_2().b0((int) (cardWidth > cardHeight ? cardWidth : cardHeight));
            builder.a(into).E0(new g_2<Bitmap>() {
                @Override
                public void b(Bitmap realTimeBitmap, com.bumptech.glide.s.m.d<? super Bitmap> transition) {
                    applyBackgroundBitmap(source, backgroundType, realTimeBitmap, fit);
                }
            });
        }
    }

    private void hideBorders() {
        if (canvasLayout2 != null) {
            int childCount = canvasLayout2.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = canvasLayout2.getChildAt(i);
                if (childAt instanceof TextStickerView) {
                    TextStickerView textStickerView = (TextStickerView) childAt;
                    if (textStickerView.getBorderVisibility()) {
                        textStickerView.hideBorders();
                    }
                }
            }
        }
    }

    /**
     * profileType is treated as a local file path; if that file exists it is decoded directly,
     * otherwise path is loaded through Glide.
     */
    private void loadBackground(final String source, String name, final String path, final String fit) {
        // The longer card side sets the load size, e.g. a 1050 by 600 card loads at 1050.
        int resizedImageWidth = (int) (cardWidth > cardHeight ? cardWidth : cardHeight);
        loadingLayout.setVisibility(View.GONE);
        File existingFile = new File(profileType);
        if (existingFile.exists()) {
            try {
                applyBackgroundBitmap(source, path, DimensionUtils.getResampledBitmap(Uri.parse(profileType), this, resizedImageWidth), fit);
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        } else {
            try {
                k_2 builder = com.bumptech.glide.c.v(getApplicationContext()).e().a(new h_2().q0(true)).O0(path);
                com.bumptech.glide.s.a<?> into = new h_2().b0(resizedImageWidth);
                builder.a(into).E0(new g_2<Bitmap>() {
                    @Override
                    public void b(Bitmap bitmap, com.bumptech.glide.s.m.d<? super Bitmap> transition) {
                        // The unscaled loaded bitmap is stored first; setBackgroundImage later
                        // replaces it with the resized one.
                        backgroundBitmap = bitmap;
                        // The network branch always passes "Background" as the type, so texture
                        // tiling never applies to images loaded this way.
                        applyBackgroundBitmap(source, "Background", bitmap, fit);
                    }
                });
            } catch (NullPointerException e3) {
                e3.printStackTrace();
            }
        }
    }
}
