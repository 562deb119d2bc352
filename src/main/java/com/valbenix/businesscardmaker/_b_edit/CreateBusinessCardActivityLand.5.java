package com.valbenix.businesscardmaker._b_edit;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker.baseclass.BaseActivity;
import com.valbenix.businesscardmaker.handler.DimensionUtils;
import com.valbenix.businesscardmaker.model.Sticker_info;
import com.valbenix.businesscardmaker.model.TemplateInfo;
import com.valbenix.businesscardmaker.model.TextInfo;
import com.valbenix.businesscardmaker.model.Text_info;
import com.valbenix.businesscardmaker.sticker.StickerView;
import com.valbenix.businesscardmaker.textsticker.TextStickerView;
import com.valbenix.businesscardmaker.view.GridLine;
import com.yalantis.ucrop.UCrop;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CreateBusinessCardActivityLand extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, StickerView.ComponentListener, TextStickerView.TextComponentListener {
    public static ImageView previewImage2;
    public static FrameLayout slidingPanel;
    public static RelativeLayout canvasLayout;
    private RelativeLayout workArea;
    private Animation slideOutAnimation;
    private ImageView backgroundImage;
    private Animation slideInAnimation;
    private RelativeLayout containerLayout;
    private Typeface bodyTypeface;
    private View overlayView;
    private RelativeLayout backgroundButton;
    private Typeface headerTypeface;
    private ImageView btnImageRight;
    private TextView colorsControlText;
    private ImageView uploadStickerButton;
    private TextView fontsControlText;
    private float cardHeight;
    private TextView fontsCurveText;
    private float cardWidth;
    private ImageView previewImage;
    private TextView fontsSpacingText;
    private ImageView closeIcon;
    private TextView fontsStyleText;
    private ImageView filterArrowIcon;
    private TextView shadowControlText;
    private TextView bgControlText;
    private ImageButton backButton;
    private TextView effectText;
    private LinearLayout bottomLayout1;
    private TextView filterText;
    private TextView tabText1;
    private LinearLayout backgroundLayout;
    private LinearLayout bgPanel;
    private LinearLayout textTabLayout;
    private LinearLayout stickerTabLayout;
    private LinearLayout effectsLayout;
    private LinearLayout saveTabLayout;
    private String backgroundName;
    private LinearLayout bottomLayout;
    private LinearLayout effectTabLayout;
    RelativeLayout redoLayout;
    private LinearLayout bottomToolsLayout;
    private LinearLayout backgroundTool;
    private LinearLayout filterView;
    private SeekBar opacitySeekBar;
    private SeekBar bgAlphaSeekBar;
    private String backgroundColor;
    private LinearLayout animatedPanel;
    private SeekBar shadowSeekBar;
    private String backgroundType;
    private LinearLayout seekBarHandle;
    private SeekBar curveSeekBar;
    private String profileType;
    private RelativeLayout controlsLayout;
    private SeekBar lineSpacingSeekBar;
    private String ratio;
    private RelativeLayout filterPanel;
    private SeekBar opacitySeekBar2;
    private ProgressDialog progressDialog;
    private SeekBar textAlphaSeekBar;
    private GridLine gridLine;
    private FrameLayout frameContainer;
    private SeekBar blurSeekBar;
    private RelativeLayout addStickerLayout;
    private int cardId;
    public Bitmap currentBitmap;
    private RelativeLayout shadowLayout1;
    private RelativeLayout shadowLayout2;
    private Runnable hideBorderRunnable;
    private boolean isBackgroundMode = false;
    private boolean hasBorder = false;
    private int shadowTabState = 0;
    private int backgroundAlpha = 0;
    private int selectedIndex = 0;
    private int selectedPosition = 0;
    private int leftRightShadow = 0;
    /**
     * "0" is the starting drawable name, kept until a background drawable is applied.
     */
    private String backgroundDrawable = "0";
    private String fontName = "";
    private ArrayList<Text_info> textInfoList = new ArrayList<Text_info>();
    private ArrayList<Sticker_info> stickerInfoList = new ArrayList<Sticker_info>();
    private List<TemplateInfo> templateList = new ArrayList<TemplateInfo>();
    private float currentScale;
    private float lineSpacing;
    ArrayList<TextInfo> textInfos;

    /**
     * Each canvas loop below acts only on text stickers whose border is visible. The border marks
     * the selected sticker, so a change reaches only the current selection; image stickers and
     * other children are skipped.
     */
    private void hideStickerBorders() {
        if (canvasLayout != null) {
            int childCount = canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof TextStickerView) {
                    TextStickerView textSticker = (TextStickerView) child;
                    if (textSticker.getBorderVisibility()) {
                        textSticker.hideBorder();
                    }
                }
            }
        }
    }

    /**
     * OK closes the whole editor through finish(), while Continue only dismisses the dialog and
     * keeps the editor open.
     */
    private void showErrorDialog() {
        final Dialog dialog1 = new Dialog(this, R.style.ThemeWithCorners);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancelling with back behaves like Continue, since the activity is not finished.
        dialog1.setCancelable(true);
        dialog1.setContentView(R.layout.error_dialog);
        TextView title = dialog1.findViewById(R.id.txterorr);
        title.setTypeface(headerTypeface);

        TextView message = dialog1.findViewById(R.id.txt);
        message.setTypeface(bodyTypeface);
        Button okButton = dialog1.findViewById(R.id.btn_ok_e);
        okButton.setTypeface(bodyTypeface);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Button continueButton = dialog1.findViewById(R.id.btn_conti);
        continueButton.setTypeface(bodyTypeface);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog1.dismiss();
            }
        });

        dialog1.show();

    }


    /**
     * The work area is resized to the bitmap's exact pixel size before the image is shown, so a
     * 1050 by 600 bitmap gets a 1050 by 600 area. currentBitmap is kept for later use.
     */
    private void setCanvasBitmap(Bitmap bitmap2) {
        workArea.getLayoutParams().width = bitmap2.getWidth();
        workArea.getLayoutParams().height = bitmap2.getHeight();
        // Changing layout params alone does not remeasure the view, so a layout pass is requested
        // here.
        workArea.postInvalidate();
        workArea.requestLayout();
        backgroundImage.setImageBitmap(bitmap2);
        currentBitmap = bitmap2;
    }

    /**
     * These no-op listeners make the panels consume taps, so a touch on a panel does not reach the
     * canvas or views beneath it.
     */
    private void setEmptyClickListeners() {
        effectsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        animatedPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        seekBarHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        curveSeekBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        lineSpacingSeekBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        textAlphaSeekBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        shadowSeekBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        opacitySeekBar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        bgAlphaSeekBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        blurSeekBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        opacitySeekBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Only selected text stickers are cleared. lockStickers and resetStickerRotation follow the
     * same selection rule.
     */
    private void clearStickerSelection() {
        if (canvasLayout != null) {
            int childCount = canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof TextStickerView) {
                    TextStickerView textSticker = (TextStickerView) child;
                    if (textSticker.getBorderVisibility()) {
                        textSticker.clearSelection();
                    }
                }
            }
        }
    }

    private void bindViews() {
        // Back button
        backButton = findViewById(R.id.btn_bck1);
        backButton.setOnClickListener(this);
        tabText1 = findViewById(R.id.txt_text_controls);
        fontsControlText = findViewById(R.id.txt_fonts_control);
        fontsStyleText = findViewById(R.id.txt_fonts_Style);
        LinearLayout lineSpacingLayout = findViewById(R.id.lay_fonts_Spacing);
        fontsSpacingText = findViewById(R.id.txt_fonts_Spacing);
        fontsCurveText = findViewById(R.id.txt_fonts_curve);
        colorsControlText = findViewById(R.id.txt_colors_control);
        shadowControlText = findViewById(R.id.txt_shadow_control);
        bgControlText = findViewById(R.id.txt_bg_control);

        ImageView colorEditButton = findViewById(R.id.btnEditControlColor);
        ImageView shadowEditButton = findViewById(R.id.btnEditControlShadowColor);
        ImageView bgEditButton = findViewById(R.id.btnEditControlBg);

        ImageView shadowLeftButton = findViewById(R.id.btnShadowLeft);
        ImageView shadowRightButton = findViewById(R.id.btnShadowRight);
        ImageView shadowTopButton = findViewById(R.id.btnShadowTop);
        ImageView shadowBottomButton = findViewById(R.id.btnShadowBottom);
        effectText = findViewById(R.id.txtEffectText);
        filterText = findViewById(R.id.txtFilterText);
        bottomToolsLayout = findViewById(R.id.layoutEffectView);
        filterView = findViewById(R.id.layoutFilterView);
        previewImage = findViewById(R.id.btnShadowTabChange);
        shadowLayout1 = findViewById(R.id.layoutShadow1);
        shadowLayout2 = findViewById(R.id.layoutShadow2);
        textTabLayout = findViewById(R.id.ll_text);
        stickerTabLayout = findViewById(R.id.ll_sticker);
        saveTabLayout = findViewById(R.id.ll_save);
        effectTabLayout = findViewById(R.id.ll_effect);
        backgroundTool = findViewById(R.id.ll_bg);

        // The button swaps between the two shadow layouts; shadowTabState stays 0 or 1, and
        // exactly one of the two layouts is visible after each tap.
        previewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shadowTabState == 0) {
                    shadowTabState = 1;
                    shadowLayout2.setVisibility(View.VISIBLE);
                    shadowLayout1.setVisibility(View.GONE);
                } else if (shadowTabState == 1) {
                    shadowTabState = 0;
                    shadowLayout1.setVisibility(View.VISIBLE);
                    shadowLayout2.setVisibility(View.GONE);
                }
            }
        });


    }

    private void lockStickers() {
        if (canvasLayout != null) {
            int childCount = canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof TextStickerView) {
                    TextStickerView textSticker = (TextStickerView) child;
                    if (textSticker.getBorderVisibility()) {
                        textSticker.lock();
                    }
                }
            }
        }
    }

    /**
     * Every press moves the horizontal shadow offset by 4. The value is kept in this activity and
     * shared by all stickers, so pressing three times from 0 gives -12.
     */
    private void decreaseLeftRightShadow() {
        if (canvasLayout != null) {
            // The offset is changed only when canvasLayout exists, so presses before the canvas is
            // set do not shift the stored value.
            leftRightShadow = leftRightShadow - 4;
            int childCount = canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof TextStickerView) {
                    TextStickerView textSticker = (TextStickerView) child;
                    if (textSticker.getBorderVisibility()) {
                        textSticker.setLeftRightShadow(leftRightShadow);
                    }
                }
            }
        }
    }

    /**
     * This applies currentScale as the text scale to the selected text stickers.
     */
    private void applyShadowX() {
        if (canvasLayout != null) {
            int childCount = canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof TextStickerView) {
                    TextStickerView textSticker = (TextStickerView) child;
                    if (textSticker.getBorderVisibility()) {
                        textSticker.applyTextScale(currentScale);
                    }
                }
            }
        }
    }

    /**
     * This applies the stored line spacing to the selected text stickers.
     */
    private void applyShadowY() {
        if (canvasLayout != null) {
            int childCount = canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof TextStickerView) {
                    TextStickerView textSticker = (TextStickerView) child;
                    if (textSticker.getBorderVisibility()) {
                        textSticker.applyLineSpacing(this.lineSpacing);
                    }
                }
            }
        }
    }

    private void resetStickerRotation() {
        if (canvasLayout != null) {
            int childCount = canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof TextStickerView) {
                    TextStickerView textSticker = (TextStickerView) child;
                    if (textSticker.getBorderVisibility()) {
                        textSticker.resetRotation();
                    }
                }
            }
        }
    }

    /**
     * Back presses close the innermost open layer first: fragment back stack, filter panel,
     * controls panel, background panel, then the other sliding panels. The root back action runs
     * only when none of them is open.
     */
    private void handleBackNavigation() {
        // A pushed fragment always wins over any panel, so one press pops exactly one fragment
        // entry.
        if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
            getSupportFragmentManager().popBackStack();
        } else if (filterPanel.getVisibility() == View.VISIBLE) {
            // With the filter panel open, back only hides it while bottomLayout is visible;
            // otherwise the press falls through to the root back action.
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                hideFilterPanel();
            } else {
                handleRootBack();
            }
        } else if (controlsLayout.getVisibility() == View.VISIBLE) {
            // With the controls panel open, the same rule applies to animatedPanel.
            if (animatedPanel.getVisibility() == View.VISIBLE) {
                showStickerPanel2();
            } else {
                handleRootBack();
            }
        } else if (bgPanel.getVisibility() == View.VISIBLE) {
            bgPanel.setVisibility(View.GONE);
            addStickerLayout.setBackgroundResource(R.drawable.trans);
            previewImage2.setVisibility(View.VISIBLE);
        } else if (animatedPanel.getVisibility() == View.VISIBLE) {
            animatedPanel.startAnimation(slideOutAnimation);
            animatedPanel.setVisibility(View.GONE);
        } else if (effectsLayout.getVisibility() == View.VISIBLE) {
            effectsLayout.startAnimation(slideOutAnimation);
            effectsLayout.setVisibility(View.GONE);
        } else if (backgroundLayout.getVisibility() == View.VISIBLE) {
            backgroundLayout.startAnimation(slideOutAnimation);
            backgroundLayout.setVisibility(View.GONE);
        } else if (slidingPanel.getVisibility() == View.VISIBLE) {
            // The panel slides left by its own left offset over 200 ms; a panel with left 300 ends
            // at translationX -300, which puts its left edge at x = 0.
            slidingPanel.animate().translationX(-slidingPanel.getLeft()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
            Handler handler = new Handler();
            // Hiding waits the same 200 ms as the slide, so the panel stays visible while it moves
            // and previewImage2 only comes back once it has stopped.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    slidingPanel.setVisibility(View.GONE);
                    previewImage2.setVisibility(View.VISIBLE);
                }
            }, 200);
        } else {
            handleRootBack();
        }
    }

    /**
     * This mirrors decreaseLeftRightShadow with +4. There is no upper or lower limit on the
     * offset.
     */
    private void increaseLeftRightShadow() {
        if (canvasLayout != null) {
            leftRightShadow = leftRightShadow + 4;
            int childCount = canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof TextStickerView) {
                    TextStickerView textSticker = (TextStickerView) child;
                    if (textSticker.getBorderVisibility()) {
                        textSticker.setLeftRightShadow(leftRightShadow);
                    }
                }
            }
        }
    }

    /**
     * This handles a crop result. In background mode the cropped image becomes the card
     * background; otherwise it is added to the canvas as a sticker.
     */
    private void handleCropResult(Intent data) {
        backgroundLayout.setVisibility(View.GONE);
        // A fragment left on the back stack would otherwise stay over the canvas after the crop
        // returns.
        if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
            getSupportFragmentManager().popBackStack();
        }
        final Uri resultUri = UCrop.getOutput(data);
        // A null output URI means there is no crop result, and nothing changes.
        if (resultUri != null) {
            if (isBackgroundMode) {
                // profileType is set to "no" and then replaced with "Temp_Path" before use, so
                // applyBackground always receives "Temp_Path".
                profileType = "no";
                if ("no".equals("no")) {
                    hasBorder = false;
                    backgroundType = "1";
                    profileType = "Temp_Path";
                    backgroundColor = "";
                    try {
                        if (false) {
                            throw (IOException) null;
                        }
                        // The panel slides in only when it is fully gone, so a second crop does
                        // not replay the animation.
                        if (animatedPanel.getVisibility() == View.GONE) {
                            animatedPanel.setVisibility(View.VISIBLE);
                            animatedPanel.startAnimation(slideInAnimation);
                        }
                        // The longer card side is the size passed to the bitmap decode, so a
                        // landscape card of 1050 by 600 asks for 1050 and a portrait card of 600
                        // by 1050 asks for the same.
                        int size = cardWidth > cardHeight ? (int) cardWidth : (int) cardHeight;
                        applyBackground(ratio, profileType, DimensionUtils.getBitmapFromUri(resultUri, CreateBusinessCardActivityLand.this, size), "nonCreated");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


            } else {
                // The background panel is closed before the sticker is added, so the new sticker
                // is not hidden behind it.
                if (bgPanel.getVisibility() == View.VISIBLE) {
                    bgPanel.startAnimation(slideOutAnimation);
                    bgPanel.setVisibility(View.GONE);
                }
                backgroundName = "colored";
                // The crop output is passed as a file path with an empty first argument and a null
                // third one.
                addSticker("", resultUri.getPath(), null);
            }
        }
    }

    /**
     * The drawable name is written to the sticker view and to its TextInfo, so the saved template
     * keeps it. The last selected sticker's drawable and alpha are remembered for the next one.
     */
    private void applyBackgroundDrawable(String s) {
        if (canvasLayout != null) {

            // The identifier lookup result is not used; only the name string is passed on.
            getResources().getIdentifier(s, "drawable", getPackageName());
            int childCount = canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof TextStickerView) {
                    TextStickerView textSticker = (TextStickerView) child;
                    if (textSticker.getBorderVisibility()) {
                        textSticker.setBgDrawable(s);
                        // The alpha comes from the live seek bar position, so the current slider
                        // value is applied together with the new drawable.
                        textSticker.setBgAlpha(bgAlphaSeekBar.getProgress());
                        ((TextStickerView) canvasLayout.getChildAt(i)).getTextInfo().setBG_DRAWABLE(s);
                        backgroundDrawable = textSticker.getBgDrawable();
                        backgroundAlpha = bgAlphaSeekBar.getProgress();
                    }
                }
            }
        }
    }


    /**
     * The scroll adjustment is posted so it runs after the layout pass requested just above, once
     * the sizes are final.
     */
    private void showStickerPanel2() {
        closeIcon.animate().setDuration(500).start();
        animatedPanel.setVisibility(View.GONE);
        controlsLayout.startAnimation(slideOutAnimation);
        controlsLayout.requestLayout();
        controlsLayout.postInvalidate();
        controlsLayout.post(new Runnable() {
            @Override
            public void run() {
                stickerScrollView(overlayView);
            }
        });
    }

    /**
     * The font name is stored even when no sticker is selected, so it is available later.
     * saveTemplate runs once for each selected sticker that changes.
     */
    private void applyTextFont(String s) {
        fontName = s;
        if (canvasLayout != null) {
            int childCount = canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof TextStickerView) {
                    TextStickerView textSticker = (TextStickerView) child;
                    if (textSticker.getBorderVisibility()) {
                        textSticker.setTextFont(s);
                        saveTemplate();
                    }
                }
            }
        }
    }

    /**
     * This does nothing unless the panel is visible, so a repeated call cannot schedule a second
     * hide.
     */
    private void hideSlidingPanel() {
        if (slidingPanel.getVisibility() == View.VISIBLE) {
            slidingPanel.animate().translationX(-slidingPanel.getLeft()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    slidingPanel.setVisibility(View.GONE);
                    previewImage2.setVisibility(View.VISIBLE);
                }
            }, 200);
        }
    }

    /**
     * The vertical shadow offset is kept in selectedPosition and moves in steps of 4, the same way
     * as the horizontal one.
     */
    private void decreaseTopBottomShadow() {
        if (canvasLayout != null) {
            selectedPosition = selectedPosition - 4;
            int childCount = canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof TextStickerView) {
                    TextStickerView textSticker = (TextStickerView) child;
                    if (textSticker.getBorderVisibility()) {
                        textSticker.setTopBottomShadow(selectedPosition);

                    }
                }
            }
        }
    }

    /**
     * As in showStickerPanel2, the scroll is posted to run after the relayout of the hidden panel.
     */
    private void hideFilterPanel() {
        filterArrowIcon.animate().setDuration(500).start();
        filterPanel.setVisibility(View.GONE);
        filterPanel.requestLayout();
        filterPanel.postInvalidate();
        filterPanel.post(new Runnable() {
            @Override
            public void run() {
                stickerScrollView(overlayView);
            }
        });
    }
}
