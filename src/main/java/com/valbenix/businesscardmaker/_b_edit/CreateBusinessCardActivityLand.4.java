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
import android.view.ViewGroup;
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

import com.bumptech.glide.s.h_2;
import com.bumptech.glide.s.l.g_2;
import com.valbenix.businesscardmaker.R;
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

import yuku.ambilwarna.AmbilWarnaDialog;

public class CreateBusinessCardActivityLand extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, StickerView.ComponentListener,TextStickerView.TextComponentListener {
    public static CreateBusinessCardActivityLand instance;
    public static ImageView previewImage2;
    private boolean imageCompressed;
    private String tempPath = "";
    ArrayList<TextInfo> textInfos;
    private String pendingText;
    private boolean imageSaved;
    ArrayList<TemplateInfo> artworkList;
    ArrayList<TemplateInfo> redoStack;
    int currentTemplateId;
    private boolean shareAfterSave = false;
    private String fontName;
    public static FrameLayout slidingPanel;
    FrameLayout adFrame;
    InterstitialAds adManager;
    ScrollView scrollView;
    private RelativeLayout controlsLayout;
    private Animation slideInAnimation;
    private boolean isBackgroundMode = false;
    RelativeLayout redoLayout;
    private ImageView btnImageTop;
    private RelativeLayout filterPanel;
    private LinearLayout effectsLayout;
    private LinearLayout bottomToolsLayout;
    private RelativeLayout colorLayout;
    private RelativeLayout darkLayout;
    private LinearLayout effectControls;
    private RelativeLayout canvasContainer;
    private boolean editingExisting = false;
    private String ratio;
    private String profileType;
    private int seekValue = 90;
    private int defaultColor = Color.parseColor("#4149b6");
    private String frameName = "";
    private String imagePath;
    private int templateId;
    private int selectedIndex = 0;
    private RelativeLayout bottomLayout2;
    private RelativeLayout workArea;
    private int selectedPosition = 0;
    private ImageView backgroundImage;
    private String backgroundName;
    private SeekBar hueSeekBar;
    private String selectedMode = "0";
    private SeekBar opacitySeekBar;
    private SeekBar blurSeekBar;
    private LinearLayout toolsRow;
    private Bitmap backBitmap;
    private String overlayName = "";
    private LinearLayout bgPanel;
    private String backgroundTypeName = "";
    public static RelativeLayout canvasLayout;
    private SeekBar tailsSeekBar;
    public Bitmap currentBitmap;
    private boolean borderHidden;
    private SeekBar lineSpacingSeekBar;
    private TextView textOpacityValue;
    private float cardWidth;
    private float cardHeight;
    private Typeface bodyTypeface;
    private ImageView backgroundBlurImage;
    private int blurProgress;

    /**
     * Writes the current background bitmap to the DCIM "Business Card Maker" folder, then stores a
     * template row with its elements. The renameFile flag only picks the extension; the content is
     * always PNG-encoded.
     */
    private void saveCardImage(final boolean renameFile) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.plzwait));
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Thread(new Runnable() {
            @SuppressLint("WrongConstant")
            public void run() {
                try {
                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "/Business Card Maker");
                    if (file.exists() || file.mkdirs()) {
                        StringBuilder sb = new StringBuilder();
                        // The millisecond timestamp keeps names distinct across saves, e.g.
                        // "Photo_1700000000000.png".
                        String baseName = "Photo_" + System.currentTimeMillis();
                        sb.append(baseName);
                        if (renameFile) {
                            sb.append(".png");
                        } else {
                            sb.append(".jpg");
                        }
                        String fileName = sb.toString();
                        StringBuilder pathBuilder = new StringBuilder();
                        pathBuilder.append(file.getPath());
                        pathBuilder.append(File.separator);
                        pathBuilder.append(fileName);
                        // pendingText holds the saved file path so the dismiss listener can pass
                        // it to the share screen.
                        pendingText = pathBuilder.toString();
                        File imageFile = new File(pendingText);
                        try {
                            if (!imageFile.exists()) {
                                imageFile.createNewFile();
                            }
                            FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                            // A fresh bitmap of the same size and config is drawn over an opaque
                            // white fill, so transparent areas of the background come out white in
                            // the file.
                            Bitmap outputBitmap = Bitmap.createBitmap(backBitmap.getWidth(), backBitmap.getHeight(), backBitmap.getConfig());
                            Canvas canvas = new Canvas(outputBitmap);
                            canvas.drawColor(-1);
                            canvas.drawBitmap(backBitmap, 0.0f, 0.0f, null);
                            imageCompressed = outputBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                            // The copy is recycled right after encoding; backBitmap itself stays
                            // in use.
                            outputBitmap.recycle();
                            fileOutputStream.flush();
                            fileOutputStream.close();
                            imageSaved = true;

                            // Registering the new file with the media scanner makes it show up in
                            // gallery apps.
                            MediaScannerConnection.scanFile(CreateBusinessCardActivityLand.this, new String[]{imageFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                            Intent intent = new Intent("androR.id.intent.action.MEDIA_SCANNER_SCAN_FILE");
                            Uri uriForFile = FileProvider.getUriForFile(CreateBusinessCardActivityLand.this, CreateBusinessCardActivityLand.this.getApplicationContext().getPackageName() + ".provider", imageFile);
                            intent.setData(uriForFile);
                            CreateBusinessCardActivityLand.this.sendBroadcast(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The one-second pause runs on the worker thread after the write, so the
                        // progress dialog stays up even when saving is fast; dismissing it is what
                        // triggers the database and sharing step below.
                        Thread.sleep(1000);
                        progressDialog.dismiss();
                        return;
                    }
                    // A toast can only be shown from the main thread
                    runOnUiThread(new Runnable() {
                        @SuppressLint("WrongConstant")
                        public void run() {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.create_dir_err), 1).show();
                        }
                    });
                } catch (Exception unused) {

                }
            }
        }).start();
        // All post-save work happens here on the main thread, after the worker dismisses the
        // dialog. It reads imageCompressed, which the worker sets only when the PNG encode
        // succeeded; if the directory could not be made the dialog is never dismissed by the
        // worker.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                if (imageCompressed) {
                    workArea.setDrawingCacheEnabled(true);
                    Bitmap cardBitmap = Bitmap.createBitmap(workArea.getDrawingCache());
                    workArea.setDrawingCacheEnabled(false);
                    DatabaseHelper databaseHelper = null;
                    try {
                        if (ratio.equals(""))
                        {
                            tempPath = AllConstants.saveBitmapObject1(currentBitmap);
                        }
                        tempPath = AllConstants.saveBitmapObject1(currentBitmap);
                        // The thumbnail is a third of the card size in each direction, e.g. a
                        // 1050×600 card gives a 350×200 thumbnail.
                        String thumbPath = AllConstants.saveBitmapObject(instance, DimensionUtils.resizeBitmap(cardBitmap, (int) cardWidth / 3, (int) cardHeight / 3));
                        // The template row and its elements are only written when the thumbnail
                        // was stored.
                        if (thumbPath != null) {
                            TemplateInfo templateInfo = new TemplateInfo();
                            templateInfo.setTHUMB_URI(thumbPath);
                            templateInfo.setFRAME_NAME(frameName);
                            templateInfo.setRATIO(ratio);
                            templateInfo.setPROFILE_TYPE(profileType);
                            templateInfo.setSEEK_VALUE(String.valueOf(seekValue));
                            templateInfo.setTYPE("USER");
                            templateInfo.setTEMP_PATH(tempPath);
                            templateInfo.setTEMPCOLOR(imagePath);
                            templateInfo.setOVERLAY_NAME(overlayName);
                            templateInfo.setOVERLAY_OPACITY(opacitySeekBar.getProgress());
                            templateInfo.setOVERLAY_BLUR(blurSeekBar.getProgress());
                            databaseHelper = DatabaseHelper.getInstance(getApplicationContext());
                            // The new row id becomes the template id of every text and sticker row
                            // written for this card.
                            saveElementsToDb(databaseHelper.insertTemplateRow(templateInfo), databaseHelper);
                            imageSaved = true;
                        }
                        if (databaseHelper != null) {
                            databaseHelper.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (databaseHelper != null) {
                            databaseHelper.close();
                        }
                    } catch (Throwable th) {
                        if (databaseHelper != null) {
                            databaseHelper.close();
                        }
                    }

                    if (shareAfterSave) {
                        shareAfterSave = false;
                    }

                    // The share screen opens whether or not the database step succeeded; with an
                    // ad manager and ad frame present, the interstitial is shown first and passed
                    // the intent.
                    Intent intent = new Intent(CreateBusinessCardActivityLand.this, ShareImageActivity.class);
                    intent.putExtra("uri", pendingText);
                    intent.putExtra("way", "Poster");
                    if (adManager != null && adFrame != null) {
                        adManager.showInterstitial(intent);
                    } else {
                        startActivity(intent);
                    }
                } else {
                    new AlertDialog.Builder(CreateBusinessCardActivityLand.this, android.R.style.Theme_DeviceDefault_Dialog).setMessage(AllConstants.getSpannableString(CreateBusinessCardActivityLand.this, Typeface.DEFAULT, R.string.memoryerror)).setPositiveButton(AllConstants.getSpannableString(CreateBusinessCardActivityLand.this, Typeface.DEFAULT, R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    }).create().show();
                }
            }
        });
    }

    /**
     * Captures the current canvas as a snapshot on artworkList for undo. Each call raises
     * currentTemplateId by one, so snapshot ids grow in order.
     */
    private void saveTemplate() {
        try {
            currentTemplateId++;
            TemplateInfo templateInfo = new TemplateInfo();
            templateInfo.setTHUMB_URI("");
            templateInfo.setTEMPLATE_ID(currentTemplateId);
            templateInfo.setFRAME_NAME(frameName);
            templateInfo.setRATIO(ratio);
            templateInfo.setPROFILE_TYPE(profileType);
            templateInfo.setSEEK_VALUE(String.valueOf(seekValue));
            templateInfo.setTYPE("USER");
            templateInfo.setTEMP_PATH(tempPath);
            templateInfo.setTEMPCOLOR(imagePath);
            templateInfo.setOVERLAY_NAME(overlayName);
            templateInfo.setOVERLAY_OPACITY(opacitySeekBar.getProgress());
            templateInfo.setOVERLAY_BLUR(blurSeekBar.getProgress());
            ArrayList<TextInfo> textInfoList = new ArrayList<>();
            ArrayList<ElementInfo> elementInfoList = new ArrayList<>();
            int childCount = canvasLayout.getChildCount();
            // Every child that is not a TextStickerView is cast to StickerView, so canvasLayout
            // must hold only these two view types.
            for (int i = 0; i < childCount; i++) {
                if (canvasLayout.getChildAt(i) instanceof TextStickerView) {
                    TextInfo textInfo = ((TextStickerView) canvasLayout.getChildAt(i)).getTextInfo();
                    textInfo.setTEMPLATE_ID(templateId);
                    // ORDER is the child index, which keeps the z-order of the layers when the
                    // template is restored.
                    textInfo.setORDER(i);
                    textInfo.setTYPE("TEXT");
                    textInfoList.add(textInfo);
                } else {
                    ElementInfo componentInfoUR = ((StickerView) canvasLayout.getChildAt(i)).getComponentInfoUR();
                    componentInfoUR.setTEMPLATE_ID(templateId);
                    componentInfoUR.setTYPE("STICKER");
                    componentInfoUR.setORDER(i);
                    elementInfoList.add(componentInfoUR);
                }
            }
            templateInfo.setTextInfoArrayList(textInfoList);
            templateInfo.setElementInfoArrayList(elementInfoList);
            artworkList.add(templateInfo);
            updateUndoRedoIcons();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable th) {
        }
    }

    /**
     * Writes one row per canvas child under the given template row id, using the child index as
     * the order.
     */
    private void saveElementsToDb(long templateRowId, DatabaseHelper databaseHelper) {
        int childCount = canvasLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (canvasLayout.getChildAt(i) instanceof TextStickerView) {
                TextInfo textInfo = ((TextStickerView) canvasLayout.getChildAt(i)).getTextInfo();
                textInfo.setTEMPLATE_ID((int) templateRowId);
                textInfo.setORDER(i);
                textInfo.setTYPE("TEXT");
                databaseHelper.insertTextRow(textInfo);
            } else {
                updateStickerInfo(templateRowId, i, 8072, databaseHelper);
            }
        }
    }

    private void addSticker(String resId, String stickerPath, Bitmap bitmap) {
        if (controlsLayout.getVisibility() == View.GONE) {
            controlsLayout.setVisibility(View.VISIBLE);
            controlsLayout.startAnimation(slideInAnimation);
        }
        if (backgroundName.equals("white")) {
            colorLayout.setVisibility(View.VISIBLE);
            darkLayout.setVisibility(View.GONE);
        } else {
            colorLayout.setVisibility(View.GONE);
            darkLayout.setVisibility(View.VISIBLE);
        }
        hueSeekBar.setProgress(1);
        hideAllBorders();
        ElementInfo elementInfo = new ElementInfo();
        // The sticker is 140dp square and centred: half the area width and height minus 70dp, i.e.
        // half its size.
        elementInfo.setPOS_X((workArea.getWidth() / 2) - DimensionUtils.dpToPx(this, 70.0f));
        elementInfo.setPOS_Y((workArea.getHeight() / 2) - DimensionUtils.dpToPx(this, 70.0f));
        elementInfo.setWIDTH(DimensionUtils.dpToPx(this, 140.0f));
        elementInfo.setHEIGHT(DimensionUtils.dpToPx(this, 140.0f));
        elementInfo.setROTATION(0.0f);
        elementInfo.setRES_ID(resId);
        elementInfo.setBITMAP(bitmap);
        elementInfo.setCOLORTYPE(backgroundName);
        elementInfo.setTYPE("STICKER");
        elementInfo.setSTC_OPACITY(255);
        elementInfo.setSTC_COLOR(0);
        elementInfo.setSTKR_PATH(stickerPath);
        elementInfo.setSTC_HUE(hueSeekBar.getProgress());
        // FIELD_ONE and FIELD_TWO are set to fixed starting values for every new sticker.
        elementInfo.setFIELD_ONE(1);
        elementInfo.setFIELD_TWO("0,0");
        StickerView stickerView = new StickerView(this);
        stickerView.setCardSize(cardWidth, cardHeight);
        stickerView.setContainerSize(workArea.getWidth(), workArea.getHeight());
        stickerView.setFromAddText(true);
        stickerView.setComponentInfo(elementInfo);
        // A generated id gives each sticker a distinct view id inside canvasLayout.
        stickerView.setId(IdGenerator.generateViewId());
        canvasLayout.addView(stickerView);
        stickerView.setComponentListener(this);
        stickerView.setBorderVisibility(true);
    }

    /**
     * Resizes the canvas container to the bitmap's pixel size, then rescales existing elements to
     * the new size. The blur task runs only on the "created" state.
     */
    private void setBackgroundBitmap(Bitmap bitmap, String state) {
        ViewGroup.LayoutParams layoutParams = canvasContainer.getLayoutParams();
        layoutParams.width = bitmap.getWidth();
        layoutParams.height = bitmap.getHeight();
        canvasContainer.postInvalidate();
        canvasContainer.requestLayout();
        backgroundImage.setImageBitmap(bitmap);
        currentBitmap = bitmap;
        applyScaleToElements(bitmap.getWidth(), bitmap.getHeight());
        if (state.equals("created")) {
            new CheckTemplateTask(this,null,backgroundBlurImage).execute(new String[]{""});
        }
    }

    private void applyTiledTexture(int textureId) {
        if (textureId != 0) {
            setCanvasBitmap(AllConstants.getTiledBitmap(this, textureId, currentBitmap, tailsSeekBar));
        }
    }

    /**
     * Scales the picked bitmap to the card size; textures are then tiled using selectedIndex. Any
     * state other than "created" is normalised to "nonCreated".
     */
    private void applyBackground(String name, String type, Bitmap bitmap, String state) {
        Bitmap scaled = DimensionUtils.resizeBitmap(bitmap, (int) cardWidth, (int) cardHeight);
        String resultState = "created";
        if (state.equals(resultState)) {
            if (type.equals("Texture")) {
                scaled = AllConstants.getTiledBitmap(this, selectedIndex, scaled, tailsSeekBar);
            }
        } else {
            resultState = "nonCreated";
            if (type.equals("Texture")) {
                scaled = AllConstants.getTiledBitmap(this, selectedIndex, scaled, tailsSeekBar);
            }
        }
        setBackgroundBitmap(scaled, resultState);
    }

    /**
     * On OutOfMemoryError the resource is decoded again at a reduced sample size, measured first
     * by a bounds-only decode and sized against the shorter side of the work area.
     */
    private void showPreviewImage(int resId) {
        bottomLayout2.setVisibility(View.VISIBLE);
        btnImageTop.setVisibility(View.VISIBLE);
        try {
            btnImageTop.setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), resId, options);
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;
            BitmapFactory.Options sampledOptions = new BitmapFactory.Options();
            sampledOptions.inSampleSize = DimensionUtils.calculateSampleSize(outWidth, outHeight, workArea.getWidth() < workArea.getHeight() ? workArea.getWidth() : workArea.getHeight());
            options.inJustDecodeBounds = false;
            btnImageTop.setImageBitmap(BitmapFactory.decodeResource(getResources(), resId, sampledOptions));
        }
    }

    /**
     * The colour chosen in the picker starts a new blank card in that colour; cancelling does
     * nothing.
     */
    private void showColorPicker(final boolean supportsAlpha) {
        new AmbilWarnaDialog(this, defaultColor, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            public void onCancel(AmbilWarnaDialog dialog) {
            }

            public void onOk(AmbilWarnaDialog dialog, int color) {
                createBlankCard(color);
            }
        }).show();
    }

    private void activateBorders() {
        RelativeLayout relativeLayout = canvasLayout;
        if (relativeLayout != null) {
            int childCount = relativeLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (canvasLayout.getChildAt(i) instanceof TextStickerView) {
                    TextStickerView textStickerView = (TextStickerView) canvasLayout.getChildAt(i);
                    if (textStickerView.getBorderVisibility()) {
                        textStickerView.activateBorder();
                    }
                }
            }
        }
    }

    private void prepareTextEdit() {
        editingExisting = true;
        RelativeLayout relativeLayout = canvasLayout;
        if (relativeLayout != null) {
            int childCount = relativeLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (canvasLayout.getChildAt(i) instanceof TextStickerView) {
                    TextStickerView textStickerView = (TextStickerView) canvasLayout.getChildAt(i);
                    if (textStickerView.getBorderVisibility()) {
                        TextInfo textInfo = textStickerView.getTextInfo();
                        effectsLayout.setVisibility(View.GONE);
                        controlsLayout.setVisibility(View.GONE);
                        filterPanel.setVisibility(View.GONE);
                        showTextDialog(textInfo);
                    }
                }
            }
        }
    }

    /**
     * Each call raises the shadow value by 4 and applies the running total to every text whose
     * border is showing, e.g. three calls from 0 give 12.
     */
    private void increaseShadow() {
        RelativeLayout relativeLayout = canvasLayout;
        if (relativeLayout != null) {
            selectedPosition += 4;
            int childCount = relativeLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (canvasLayout.getChildAt(i) instanceof TextStickerView) {
                    TextStickerView textStickerView = (TextStickerView) canvasLayout.getChildAt(i);
                    if (textStickerView.getBorderVisibility()) {
                        textStickerView.setTopBottomShadow(selectedPosition);
                    }
                }
            }
        }
    }

    /**
     * Only loads when the file at tempPath exists; otherwise the panel is hidden and nothing else
     * happens.
     */
    private void loadBackgroundImage(final String name, final String source, final String type, final String state) {
        bgPanel.setVisibility(View.GONE);
        if (new File(tempPath).exists()) {
            // The image is requested at the card's longer side as its size limit and delivered as
            // a Bitmap to applyBackground.
            com.bumptech.glide.c.v(getApplicationContext()).e().a(new h_2().q0(true)).O0(tempPath).a(new h_2().b0((int) (cardWidth > cardHeight ? cardWidth : cardHeight))).E0(new g_2<Bitmap>() {
                public void b(Bitmap bitmap, com.bumptech.glide.s.m.d<? super Bitmap> transition) {
                    applyBackground(name, type, bitmap, state);
                }
            });
        }
    }

    private void deactivateBorders() {
        RelativeLayout relativeLayout = canvasLayout;
        if (relativeLayout != null) {
            int childCount = relativeLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (canvasLayout.getChildAt(i) instanceof TextStickerView) {
                    TextStickerView textStickerView = (TextStickerView) canvasLayout.getChildAt(i);
                    if (textStickerView.getBorderVisibility()) {
                        textStickerView.deactivateBorder();
                    }
                }
            }
        }
    }

    /**
     * When profileType names an existing file it is decoded directly, limited to the card's longer
     * side; any other case loads path through Glide as a plain background.
     */
    private void loadBackground(final String name, final String category, String path, final String state) {
        bgPanel.setVisibility(View.GONE);
        if (new File(profileType).exists()) {
            try {
                applyBackground(name, path, DimensionUtils.getBitmapFromUri(Uri.parse(profileType), this, (int) (cardWidth > cardHeight ? cardWidth : cardHeight)), state);
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        try {
            com.bumptech.glide.c.v(getApplicationContext()).e().a(new h_2().q0(true)).O0(path).a(new h_2().b0((int) (cardWidth > cardHeight ? cardWidth : cardHeight))).E0(new g_2<Bitmap>() {
                public void b(Bitmap bitmap, com.bumptech.glide.s.m.d<? super Bitmap> transition) {
                    currentBitmap = bitmap;
                    applyBackground(name, "Background", bitmap, state);
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
