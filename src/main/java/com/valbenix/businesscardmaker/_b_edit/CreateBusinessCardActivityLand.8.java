package com.valbenix.businesscardmaker._b_edit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.valbenix.businesscardmaker.ads.InterstitialAds;
import com.valbenix.businesscardmaker.baseclass.BaseActivity;
import com.valbenix.businesscardmaker.handler.DimensionUtils;
import com.valbenix.businesscardmaker.handler.IdGenerator;
import com.valbenix.businesscardmaker.model.TextInfo;
import com.valbenix.businesscardmaker.model.Text_info;
import com.valbenix.businesscardmaker.sticker.StickerView;
import com.valbenix.businesscardmaker.text.TextStickerView;
import com.valbenix.businesscardmaker.utils.AllConstants;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.util.ArrayList;

/**
 * Landscape card editor: routes results from the text, sticker, image-pick, camera, crop and
 * restore screens into canvasLayout, and closes a visible ad before leaving on back.
 */
public class CreateBusinessCardActivityLand extends BaseActivity  implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, StickerView.ComponentListener, TextStickerView.TextComponentListener {

    private int cardId;

    public static RelativeLayout canvasLayout;

    private LinearLayout linearContainer;

    private boolean isBackgroundMode = false;
    private Typeface bodyTypeface;

    private ImageView btnImageTop,closeIcon;
    private float scaleY;
    private RelativeLayout filterPanel,bottomLayout2;
    private RelativeLayout workArea;
    private SeekBar opacitySeekBar, shadowSeekBar, textAlphaSeekBar;

    private TextView fontsSpacingText;




    private boolean editingExisting = false;
    private int backgroundAlpha = 0;
    private int shadowProgress = 0;
    private int textAlpha = 255;
    private int selectedIndex = 0;

    private String ratio;

    private String backgroundDrawable = "0";

    private String backgroundTypeName;
    private String selectedBackgroundId;
    private String profileType;
    private String imagePath;

    private File tempImageFile;
    private Animation slideInAnimation;
    private String fontName = "";
    private ArrayList<Text_info> textInfoList = new ArrayList<>();
    InterstitialAds adManager;
    private ImageView backgroundImage2;
    private RelativeLayout controlsLayout;

    public Bitmap currentBitmap;

    FrameLayout adFrame;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // -1 is the value of RESULT_OK; any other result skips all handling, and for 808 only
        // clears the editing flag.
        if (resultCode == -1) {
            controlsLayout.setVisibility(View.GONE);

            // Codes 805, 4 and 808 get past this check even with null data, but 808 reads
            // data.getExtras() right away, so a null intent for 808 throws here.
            if ((data != null) || (requestCode == 805) || (requestCode == 4) || (requestCode == 808)) {
                Bundle returnBundle = null;

                if (requestCode == 808) {
                    returnBundle = data.getExtras();

                    TextInfo temp = new TextInfo();
                    temp.setPOS_X(returnBundle.getFloat("X", 0));
                    temp.setPOS_Y(returnBundle.getFloat("Y", 0));
                    temp.setWIDTH(returnBundle.getInt("wi", DimensionUtils.dpToPx(this, 200)));
                    temp.setHEIGHT(returnBundle.getInt("he", DimensionUtils.dpToPx(this, 200)));
                    temp.setTEXT(returnBundle.getString("text", ""));
                    temp.setFONT_NAME(returnBundle.getString("font_Name", ""));
                    temp.setTEXT_COLOR(returnBundle.getInt("textColor", Color.parseColor("#4149b6")));
                    temp.setTEXT_ALPHA(returnBundle.getInt("textAlpha", 255));
                    temp.setSHADOW_COLOR(returnBundle.getInt("textShadowColor", Color.parseColor("#7641b6")));
                    temp.setSHADOW_PROG(returnBundle.getInt("textShadowProg", 5));
                    temp.setBG_COLOR(returnBundle.getInt("backgroundColor", 0));
                    temp.setBG_DRAWABLE(returnBundle.getString("backgroundDrawable", "0"));
                    temp.setBG_ALPHA(returnBundle.getInt("backgroundAlpha", 255));
                    temp.setROTATION(returnBundle.getFloat("rotation", 0));
                    temp.setFIELD_TWO(returnBundle.getString("field_two", ""));

                    fontName = returnBundle.getString("font_Name", "");

                    // assigning values to the bottom controls
                    returnBundle.getInt("textColor", Color.parseColor("#4149b6"));
                    returnBundle.getInt("textShadowColor", Color.parseColor("#7641b6"));
                    // The shadow default here is 0, while the tag itself defaults to 5 above, so
                    // with no key the bottom control and the tag differ.
                    shadowProgress = returnBundle.getInt("textShadowProg", 0);
                    textAlpha = returnBundle.getInt("textAlpha", 255);
                    backgroundDrawable = returnBundle.getString("backgroundDrawable", "0");
                    backgroundAlpha = returnBundle.getInt("backgroundAlpha", 255);
                    returnBundle.getFloat("rotation", 0);
                    returnBundle.getInt("backgroundColor", 0);

                    // When editing, the tag to update is taken to be the last child of
                    // canvasLayout, so the selected tag must have been moved to the top of the
                    // view order before the text screen was opened.
                    if (editingExisting) {
                        TextStickerView theTag = (TextStickerView) canvasLayout.getChildAt(canvasLayout.getChildCount() - 1);
                        theTag.setTextInfo(temp, false);
                        TextStickerView newTag = ((TextStickerView) canvasLayout.getChildAt(canvasLayout.getChildCount() - 1));
                        newTag.setBorderVisibility(true);
                        editingExisting = false;
                    } else {
                        // A new tag starts with full text alpha, no shadow and full background
                        // opacity, whatever values came back in the bundle.
                        textAlphaSeekBar.setProgress(255);
                        shadowSeekBar.setProgress(0);
                        opacitySeekBar.setProgress(255);

                        // create a new tag
                        TextStickerView textStickerView = new TextStickerView(this);
                        // The view is added before setTextInfo and setOriginalSize, so it already
                        // belongs to the canvas when its size and text are applied.
                        canvasLayout.addView(textStickerView);
                        textStickerView.setFromAddText(true);
                        textStickerView.setTextInfo(temp, false);
                        // The work area's current size is recorded as the reference size for later
                        // scaling, so it must already be laid out (non-zero) when this runs.
                        textStickerView.setOriginalSize(workArea.getWidth(), workArea.getHeight());
                        textStickerView.setId(IdGenerator.generateId());
                        textStickerView.setTextComponentListener(this);
                        textStickerView.setBorderVisibility(true);
                    }

                    // The filter panel slides in only when it was hidden, so repeated text results
                    // don't replay the animation.
                    if (filterPanel.getVisibility() == View.GONE) {
                        filterPanel.setVisibility(View.VISIBLE);
                        filterPanel.startAnimation(slideInAnimation);
                    }
                }
                // result from sticker activity
                if (requestCode == 9092 && resultCode == -1) {
                    String stickerId = data.getStringExtra("sticker");
                    // An empty id means nothing was picked; getStringExtra gives null when the key
                    // is absent, which would throw here.
                    if (!stickerId.equals("")) {
                        selectedBackgroundId = "white";
                        addSticker("", stickerId, null);
                    }
                    return;
                }
                if (requestCode == 9082 && resultCode == RESULT_OK) {
                    Uri pickedUri = data.getData();
                    if (pickedUri != null) {
                        backgroundTypeName = "1";
                        profileType = "Temp_Path";
                        imagePath = "";

                        // The memory cache is skipped so that picking the same Uri again loads the
                        // new content rather than a cached bitmap.
                        Glide.with(getApplicationContext()).asBitmap()
                                .apply(new RequestOptions().skipMemoryCache(true)).load(pickedUri).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // The bitmap is kept in currentBitmap before it is applied, so
                                // other code can read the loaded background.
                                currentBitmap = resource;
                                applyBackground(ratio, "", resource, "nonCreated");

                            }
                        });
                    }
                }
                if (requestCode == 807) {
                    try {

                        // The time in milliseconds makes the cache file name unique per crop, so
                        // an earlier crop result is not overwritten.
                        String destinationFileName = "SampleCropImage" + System.currentTimeMillis() + ".png";
                        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), destinationFileName));
                        UCrop.Options options = new UCrop.Options();
                        options.e(getResources().getColor(R.color.colorPrimary));
                        // The first argument, 4, selects the 4:3 entry (index 4, counting from 0)
                        // as the starting choice among the eight preset ratios.
                        options.setAspectRatioOptions(4, new AspectRatio("1:1", 1, 1), new AspectRatio("3:2", 3, 2), new AspectRatio("2:3", 2, 3), new AspectRatio("4:3", 4, 3), new AspectRatio("3:4", 3, 4), new AspectRatio("16:9", 16, 9), new AspectRatio("5:4", 5, 4), new AspectRatio("4:5", 4, 5));
                        options.d(true);
                        options.setCompressionFormat(Bitmap.CompressFormat.PNG);

                        UCrop uCrop = UCrop.of(data.getData(), destinationUri);
                        uCrop = uCrop.withOptions(options);
                        uCrop.start(this);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (requestCode == 805) {
                    try {

                        String destinationFileName = "SampleCropImage" + System.currentTimeMillis() + ".png";
                        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), destinationFileName));
                        UCrop.Options options = new UCrop.Options();
                        options.e(getResources().getColor(R.color.colorPrimary));
                        options.setAspectRatioOptions(4, new AspectRatio("1:1", 1, 1), new AspectRatio("3:2", 3, 2), new AspectRatio("2:3", 2, 3), new AspectRatio("4:3", 4, 3), new AspectRatio("3:4", 3, 4), new AspectRatio("16:9", 16, 9), new AspectRatio("5:4", 5, 4), new AspectRatio("4:5", 4, 5));
                        options.d(true);
                        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                        // The camera file is shared through the app's FileProvider authority,
                        // "<package>.provider", which must match the provider declared in the
                        // manifest.
                        Uri tempUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", tempImageFile);

                        UCrop uCrop = UCrop.of(tempUri, destinationUri);
                        uCrop = uCrop.withOptions(options);
                        uCrop.start(this);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // A background crop is locked to the card's ratio string, for example "16:9"
                // splits into 16 and 9. A ratio without a colon or with non-numbers throws here.
                if (requestCode == 809) {
                    // This marks the crop as a background crop before UCrop starts, so that
                    // handleCropResult can tell it apart from an image crop.
                    isBackgroundMode = true;
                    Uri uri = data.getData();
                    String destinationFileName = "SampleCropImage" + System.currentTimeMillis() + ".png";
                    Uri destinationUri = Uri.fromFile(new File(getCacheDir(), destinationFileName));

                    String[] ratioParts = ratio.split(":");
                    int ratio1 = Integer.parseInt(ratioParts[0]);
                    int ratio2 = Integer.parseInt(ratioParts[1]);

                    UCrop.Options options = new UCrop.Options();
                    options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                    options.e(getResources().getColor(R.color.colorPrimary));
                    options.d(false);
                    UCrop uCrop = UCrop.of(uri, destinationUri);
                    uCrop = uCrop.withOptions(options);

                    uCrop.i(ratio1, ratio2);
                    uCrop.start(this);


                }
                // This checks RESULT_OK again even though the outer block already required it; in
                // that case the error branch below never matches, because resultCode is -1.
                if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
                    handleCropResult(data);


                } else if (resultCode == UCrop.RESULT_ERROR) {
                    UCrop.a(data);
                }


                // returnBundle is still null here unless code 808 set it, so restoreFromIntent
                // gets null for a restore result.
                if (requestCode == 4) {
                    restoreFromIntent(returnBundle, data);
                }
            } else
                new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog)
                        .setMessage(AllConstants.getSpannableString(this, Typeface.DEFAULT, R.string.picUpImg))
                        .setPositiveButton(AllConstants.getSpannableString(this, Typeface.DEFAULT, R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .create()
                        .show();

        } else if (requestCode == 808)
            editingExisting = false;

    }

    @Override
    public void onBackPressed() {
        // Back first closes a visible ad frame and consumes the press; normal back handling runs
        // only when no ad is showing.
        if (adManager != null) {
            FrameLayout layout = adFrame;
            if (layout != null && layout.getVisibility() == View.VISIBLE) {
                adFrame.setVisibility(View.GONE);
                adManager.dismiss();
                return;
            }
        }
        handleBackNavigation();
    }
}
