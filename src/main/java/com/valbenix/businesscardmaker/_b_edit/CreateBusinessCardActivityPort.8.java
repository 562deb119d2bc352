package com.valbenix.businesscardmaker._b_edit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker.baseclass.BaseActivity;
import com.valbenix.businesscardmaker.handler.DimensionUtils;
import com.valbenix.businesscardmaker.handler.IdGenerator;
import com.valbenix.businesscardmaker.model.TextInfo;
import com.valbenix.businesscardmaker.sticker.StickerView;
import com.valbenix.businesscardmaker.textsticker.TextStickerView;
import com.valbenix.businesscardmaker.utils.AllConstants;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;

import uz.shift.colorpicker.LineColorPicker;

/**
 * Card editor screen: results from text editing, sticker picking, gallery, camera and cropping all
 * return through onActivityResult and change the shared canvas.
 */
public class CreateBusinessCardActivityPort extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, StickerView.ComponentListener, TextStickerView.TextComponentListener {
    /**
     * Static, so this canvas outlives the activity; new stickers are added here and "the last
     * child" below means the sticker most recently added.
     */
    public static RelativeLayout canvasLayout2;
    FrameLayout frameContainer;
    com.valbenix.businesscardmaker.ads.InterstitialAds interstitialAds;
    private RelativeLayout canvasLayout;
    private ImageView previewImage, backgroundImage2, logoImage;
    private SeekBar backgroundAlphaSeekBar, textAlphaSeekBar, shadowSeekBar;
    private TextView tabTextFourth;
    private LinearLayout tabRow;
    private Typeface currentTypeface;
    private RelativeLayout bottomLayout2, curveControlsPanel, hiddenLayout;
    private boolean cropping = false;
    private boolean addingText = false;
    private String backgroundType;
    private String ratio;
    private int loadMode;
    private int backgroundAlpha = 0, shadowProgress = 0;
    private int accentColor = Color.parseColor("#4149b6");
    private int backgroundColor2 = 0, textAlpha = 255;
    private String defaultValue = "0", fontName = "", overlayName = "";
    private int ownerId;
    private BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    private String profileType, imagePath, imageSource;
    private Animation slideInAnimation;
    public Bitmap backgroundBitmap;
    private File cameraImageFile;
    private LineColorPicker colorPicker2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            curveControlsPanel.setVisibility(View.GONE);
            // Requests 805, 4 and 808 go ahead even when the returned Intent is null; the 805
            // branch reads the camera file instead of the Intent.
            if (intent != null || requestCode == 805 || requestCode == 4 || requestCode == 808) {
                // Stays null unless request 808 fills it, so handleResultData receives null extras
                // for request 4.
                Bundle extras = null;
                if (requestCode == 808) {
                    // Text properties returned for a new or edited text sticker
                    extras = intent.getExtras();

                    TextInfo textInfo = new TextInfo();
                    textInfo.setPOS_X(extras.getFloat("X", 0));
                    textInfo.setPOS_Y(extras.getFloat("Y", 0));
                    textInfo.setWIDTH(extras.getInt("wi", DimensionUtils.dpToPx(this, 200)));
                    textInfo.setHEIGHT(extras.getInt("he", DimensionUtils.dpToPx(this, 200)));
                    textInfo.setTEXT(extras.getString("text", ""));
                    textInfo.setFONT_NAME(extras.getString("font_Name", ""));
                    textInfo.setTEXT_COLOR(extras.getInt("textColor", Color.parseColor("#4149b6")));
                    textInfo.setTEXT_ALPHA(extras.getInt("textAlpha", 255));
                    textInfo.setSHADOW_COLOR(extras.getInt("textShadowColor", (Color.parseColor("#7641b6"))));
                    textInfo.setSHADOW_PROG(extras.getInt("textShadowProg", 5));
                    textInfo.setBG_COLOR(extras.getInt("backgroundColor", 0));
                    textInfo.setBG_DRAWABLE(extras.getString("backgroundDrawable", "0"));
                    textInfo.setBG_ALPHA(extras.getInt("backgroundAlpha", 255));
                    textInfo.setROTATION(extras.getFloat("rotation", 0));
                    textInfo.setFIELD_TWO(extras.getString("field_two", ""));
                    // These fields keep the last values used so later text edits start from them;
                    // the reads of textColor, rotation and similar keys whose results are unused
                    // change nothing.
                    this.fontName = extras.getString("font_Name", "");
                    extras.getInt("textColor", Color.parseColor("#4149b6"));
                    extras.getInt("textShadowColor", (Color.parseColor("#7641b6")));
                    this.shadowProgress = extras.getInt("textShadowProg", 0);
                    this.textAlpha = extras.getInt("textAlpha", 255);
                    this.defaultValue = extras.getString("backgroundDrawable", "0");
                    this.backgroundAlpha = extras.getInt("backgroundAlpha", 255);
                    extras.getFloat("rotation", 0);
                    extras.getInt("backgroundColor", 0);
                    // Editing an existing sticker: it must be the last child of canvasLayout2, or
                    // the cast fails or the wrong sticker gets updated.
                    if (addingText) {
                        ((TextStickerView) canvasLayout2.getChildAt(canvasLayout2.getChildCount() - 1)).setTextInfo(textInfo, false);
                        ((TextStickerView) canvasLayout2.getChildAt(canvasLayout2.getChildCount() - 1)).setBorderVisibility(true);
                        // Cleared only after the update, so the next 808 result adds a new sticker
                        // instead of replacing this one.
                        this.addingText = false;
                    } else {
                        // A new sticker starts with full text and background alpha and no shadow,
                        // whatever the returned extras hold.
                        textAlphaSeekBar.setProgress(255);
                        shadowSeekBar.setProgress(0);
                        backgroundAlphaSeekBar.setProgress(255);

                        TextStickerView textStickerView = new TextStickerView(this);
                        // Added to the parent before its info and size are set; setParentSize uses
                        // the canvas size measured at this moment, so an unlaid-out canvas gives
                        // zero.
                        canvasLayout2.addView(textStickerView);
                        textStickerView.setFromAddText(true);
                        textStickerView.setTextInfo(textInfo, false);
                        textStickerView.setParentSize(canvasLayout.getWidth(), canvasLayout.getHeight());
                        textStickerView.setId(IdGenerator.generateId());
                        textStickerView.setTextComponentListener(this);
                        textStickerView.setBorderVisibility(true);
                    }

                    // Opens the text controls panel with its slide animation only when it is
                    // hidden, so the animation does not replay on every edit.
                    if (hiddenLayout.getVisibility() == View.GONE) {
                        hiddenLayout.setVisibility(View.VISIBLE);
                        hiddenLayout.startAnimation(this.slideInAnimation);
                    }
                }
                int id = requestCode;
                if (id == 9092
                        && resultCode == RESULT_OK) {
                    String strPath = intent.getStringExtra("sticker");
                    // A null "sticker" extra throws here; an empty path means nothing was chosen
                    // and nothing is added.
                    if (!strPath.equals("")) {
                        backgroundType = "colored";
                        this.addSticker("", strPath, null);
                    }
                    // Returns early, so the crop and result handling below never runs for a
                    // sticker pick.
                    return;
                }
                if (id == 9082
                        && resultCode == RESULT_OK) {
                    Uri photoUri = intent.getData();
                    if (photoUri != null) {
                        // Marks the background as a temporary image, not one stored at a path, so
                        // imagePath is cleared.
                        imageSource = "1";
                        profileType = "Temp_Path";
                        imagePath = "";

                        // The application context is used so the load does not depend on this
                        // activity's lifecycle; the bitmap is applied in the callback, after this
                        // method has returned.
                        Glide.with(getApplicationContext())

                                .asBitmap()

                                .apply(new RequestOptions().q0(true))

                                .load(photoUri)

                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        backgroundBitmap = resource;
                                        applyBackgroundBitmap(ratio, "", backgroundBitmap, "nonCreated");
                                    }
                                });
                    }
                }
                // Gallery pick: the chosen image goes to a free-form crop with eight preset ratios
                // and the fifth preset, "3:4", selected first.
                if (id == 807) {
                    try {
                        // A timestamp in the name gives each crop its own cache file, so an
                        // earlier result is not overwritten.
                        String fileName = "SampleCropImage" + System.currentTimeMillis() + ".png";
                        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), fileName));
                        UCrop.Options options = new UCrop.Options();
                        options.e(getResources().getColor(R.color.colorPrimary));
                        options.setAspectRatioOptions(4, new AspectRatio("1:1", 1, 1), new AspectRatio("3:2", 3, 2), new AspectRatio("2:3", 2, 3), new AspectRatio("4:3", 4, 3), new AspectRatio("3:4", 3, 4), new AspectRatio("16:9", 16, 9), new AspectRatio("5:4", 5, 4), new AspectRatio("4:5", 4, 5));

                        options.d(true);
                        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                        UCrop cr = UCrop.of(intent.getData(), destinationUri);
                        cr.withOptions(options);
                        cr.start(this);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                // Camera result: the photo is read from cameraImageFile through the FileProvider
                // because the Intent may be null; if the file is null or the authority does not
                // match, the exception is only logged.
                if (id == 805) {
                    try {
                        String fileName = "SampleCropImage" + System.currentTimeMillis() + ".png";
                        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), fileName));
                        UCrop.Options options = new UCrop.Options();
                        options.e(getResources().getColor(R.color.colorPrimary));
                        options.setAspectRatioOptions(4, new AspectRatio("1:1", 1, 1), new AspectRatio("3:2", 3, 2), new AspectRatio("2:3", 2, 3), new AspectRatio("4:3", 4, 3), new AspectRatio("3:4", 3, 4), new AspectRatio("16:9", 16, 9), new AspectRatio("5:4", 5, 4), new AspectRatio("4:5", 4, 5));
                        options.d(true);
                        options.setCompressionFormat(Bitmap.CompressFormat.PNG);

                        // The authority must match the provider declared as package name plus
                        // ".provider".
                        Uri cameraImageUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", cameraImageFile);
                        UCrop cr = UCrop.of(cameraImageUri, destinationUri);
                        cr.withOptions(options);
                        cr.start(this);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                // Crop locked to the card ratio. ratio must be "W:H" with integer parts, for
                // example "3:2" gives withAspectRatio(3, 2); a null or other format throws, and it
                // is not caught.
                if (id == 809) {
                    // Set before the crop starts, so the crop result handler can tell this crop
                    // apart from an image-pick crop.
                    this.cropping = true;
                    Uri inputUri = intent.getData();

                    String fileName = "SampleCropImage" + System.currentTimeMillis() + ".png";
                    Uri destinationUri = Uri.fromFile(new File(getCacheDir(), fileName));

                    String[] parts = ratio.split(":");
                    int xRatio = Integer.parseInt(parts[0]);
                    int yRatio = Integer.parseInt(parts[1]);

                    UCrop.Options options = new UCrop.Options();
                    options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                    options.e(getResources().getColor(R.color.colorPrimary));
                    options.d(false);
                    UCrop cr = UCrop.of(inputUri, destinationUri);
                    cr.withOptions(options);
                    cr.withAspectRatio(xRatio, yRatio);
                    cr.start(this);
                }
                // Request 69 is the crop result handled by handleCropResult; the resultCode check
                // repeats the outer one.
                if (resultCode == RESULT_OK
                        && id == 69) {
                    handleCropResult(intent);
                } else {
                    // resultCode is already RESULT_OK inside this branch, so this check for 96
                    // never succeeds here.
                    if (resultCode == 96) {
                        UCrop.a(intent);
                    }
                }
                if (id == 4) {

                    handleResultData(extras, intent);
                }
            } else {
                // Shown when the Intent is null for a request that needs it, so the user is asked
                // to pick the image again.
                new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog)
                        .setMessage(AllConstants.getSpannableString(this, Typeface.DEFAULT, R.string.picUpImg))
                        .setPositiveButton(AllConstants.getSpannableString(this, Typeface.DEFAULT, R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                })

                        .create().show();
            }
        } else {
            // The text editor was cancelled, so the pending edit flag is cleared and the next text
            // result adds a new sticker.
            if (requestCode
                    == 808) {
                addingText = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (interstitialAds != null) {
            if (frameContainer != null && frameContainer.getVisibility() == View.VISIBLE) {
                frameContainer.setVisibility(View.GONE);
                interstitialAds.openNextScreen();
                return;
            }
        }
        handleBackPress();
    }

}
