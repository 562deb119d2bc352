package com.valbenix.businesscardmaker._b_edit;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.valbenix.businesscardmaker.model.Text_info;
import com.valbenix.businesscardmaker.sticker.StickerView;
import com.valbenix.businesscardmaker.textsticker.TextStickerView;
import com.valbenix.businesscardmaker.view.GridLine;
import com.yalantis.ucrop.UCrop;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CreateBusinessCardActivityPort extends BaseActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        StickerView.ComponentListener, TextStickerView.TextComponentListener {

    public static ImageView controlsToggleImage;
    public static FrameLayout controlsPanel;
    public static RelativeLayout canvasLayout2;
    private RelativeLayout canvasLayout;
    private ImageView cardImage;
    private Animation slideOutAnimation;
    private Animation slideInAnimation;
    private RelativeLayout editLayout;
    private Typeface fTypeface;
    private RelativeLayout mainLayout;
    private Typeface errorTypeface;
    private View overlayView;
    private ImageView editButton;
    private TextView colorsControlText;
    private ImageView cameraStickerButton;
    private TextView fontsControlText;
    private TextView fontsCurveText;
    private float cardHeight;
    private ImageView shadowTabChangeButton;
    private TextView fontsSpacingText;
    private float cardWidth;
    private ImageView upDownButton;
    private TextView fontsStyleText;
    private ImageView upDownButton1;
    private TextView shadowControlText;
    private TextView bgControlText;
    private ImageButton backButton;
    private TextView effectTabText;
    private LinearLayout bottomOptionsLayout;
    private TextView filterTabText;
    private TextView textControlsText;
    private LinearLayout stickerPanel;
    private LinearLayout loadingLayout;
    private LinearLayout addTextBackground;
    private LinearLayout addStickerBackground;
    private LinearLayout effectPanel;
    private LinearLayout saveBackground;
    private LinearLayout filterEffectLayout;
    private LinearLayout selectEffectBackground;
    private String backgroundType;
    RelativeLayout overlayLayout;
    private LinearLayout layoutEffectLayout;
    private LinearLayout selectBackgroundBackground;
    private LinearLayout layoutFilterLayout;
    private SeekBar mainSeekBar;
    private SeekBar backgroundAlphaSeekBar;
    private LinearLayout textControlsLayout;
    private SeekBar shadowSeekBar;
    private String imagePath;
    private LinearLayout alignControlsLayout;
    private SeekBar letterSpacingSeekBar;
    private String imageFlag;
    private RelativeLayout stickerMainLayout;
    private SeekBar lineSpacingSeekBar;
    private String profileType;
    private RelativeLayout textMainLayout;
    private SeekBar shadowBlurSeekBar;
    private String ratio;
    private SeekBar textAlphaSeekBar;
    private ProgressDialog progressDialog;
    private GridLine gridLine;
    private SeekBar blurSeekBar;
    private RelativeLayout addStickerButton;
    private int viewWidth;
    public Bitmap backgroundBitmap;
    private int viewHeight;
    private RelativeLayout shadowLayout1;
    private RelativeLayout shadowLayout2;
    private boolean cropping = false;
    private boolean useTempPath = false;
    private int shadowTab = 0;
    private int backgroundAlpha = 0;
    private int accentColor = Color.parseColor("#4149b6");
    private int topBottomShadow = 0;
    private int leftRightShadow = 0;
    private String bgDrawableName = "0";
    private String fontName = "";
    private String tempPath = "";
    private String overlayName = "";
    private ArrayList<Text_info> textInfos = new ArrayList<>();
    private ArrayList<Sticker_info> stickerInfos = new ArrayList<>();
    private List<TemplateInfo> templateInfos = new ArrayList<>();
    private float letterSpacing;
    private float lineSpacing;
    ArrayList<TemplateInfo> templateList;

    /**
     * Every TextStickerView whose border is shown counts as selected, so all of them move
     * together.
     */
    private void nudgeSelectedTextLeft() {
        if (canvasLayout2 != null) {
            int childCount = canvasLayout2.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = canvasLayout2.getChildAt(i);
                if (childView instanceof TextStickerView) {
                    TextStickerView stickerView = (TextStickerView) childView;
                    if (stickerView.getBorderVisibility()) {
                        stickerView.moveLeft();
                    }
                }
            }
        }
    }

    /**
     * Exit closes the whole activity, and Continue only closes the dialog; the back key dismisses
     * it as well because it is cancelable.
     */
    private void showErrorDialog() {

        final Dialog Errordialog = new Dialog(this, R.style.ThemeWithCorners);
        Errordialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Errordialog.setCancelable(true);
        Errordialog.setContentView(R.layout.error_dialog);

        TextView txtTemplateSubName = Errordialog.findViewById(R.id.txterorr);
        txtTemplateSubName.setTypeface(errorTypeface);
        TextView congrtxt = Errordialog.findViewById(R.id.txt);
        congrtxt.setTypeface(fTypeface);

        Button btnExit = Errordialog.findViewById(R.id.btn_ok_e);
        btnExit.setTypeface(fTypeface);
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });

        Button btnContinue = Errordialog.findViewById(R.id.btn_conti);
        btnContinue.setTypeface(fTypeface);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Errordialog.dismiss();

            }
        });

        Errordialog.show();
    }


    /**
     * The canvas takes the bitmap's pixel size exactly, so a bitmap larger than the screen makes
     * the canvas larger too; the bitmap is kept as backgroundBitmap.
     */
    private void setCanvasBitmap(Bitmap bitmap) {
        canvasLayout.getLayoutParams().width = bitmap.getWidth();
        canvasLayout.getLayoutParams().height = bitmap.getHeight();
        canvasLayout.postInvalidate();
        canvasLayout.requestLayout();
        cardImage.setImageBitmap(bitmap);
        backgroundBitmap = bitmap;
    }

    // Empty listeners keep touches on the panels from reaching the views below them
    private void disableControlClicks() {

        effectPanel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });

        filterEffectLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });

        textControlsLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });
        alignControlsLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });
        letterSpacingSeekBar.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });
        lineSpacingSeekBar.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });
        textAlphaSeekBar.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });
        shadowSeekBar.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });
        shadowBlurSeekBar.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });
        backgroundAlphaSeekBar.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });
        blurSeekBar.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });
        mainSeekBar.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });
    }

    private void nudgeSelectedTextUp() {
        if (canvasLayout2 != null) {
            int childCount = canvasLayout2.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = canvasLayout2.getChildAt(i);
                if (childView instanceof TextStickerView) {
                    TextStickerView stickerView = (TextStickerView) childView;
                    if (stickerView.getBorderVisibility()) {
                        stickerView.moveUp();
                    }
                }
            }
        }
    }

    private void initTextControls() {
        backButton = (ImageButton) findViewById(R.id.btn_bck1);
        backButton.setOnClickListener(this);
        textControlsText = (TextView) findViewById(R.id.txt_text_controls);
        fontsControlText = (TextView) findViewById(R.id.txt_fonts_control);
        fontsStyleText = (TextView) findViewById(R.id.txt_fonts_Style);
        LinearLayout spacingLayout = (LinearLayout) findViewById(R.id.lay_fonts_Spacing);
        fontsSpacingText = (TextView) findViewById(R.id.txt_fonts_Spacing);
        fontsCurveText = (TextView) findViewById(R.id.txt_fonts_curve);
        colorsControlText = (TextView) findViewById(R.id.txt_colors_control);
        shadowControlText = (TextView) findViewById(R.id.txt_shadow_control);
        bgControlText = (TextView) findViewById(R.id.txt_bg_control);
        ImageView editColorButton = (ImageView) findViewById(R.id.btnEditControlColor);
        ImageView editShadowColorButton = (ImageView) findViewById(R.id.btnEditControlShadowColor);
        ImageView editBgButton = (ImageView) findViewById(R.id.btnEditControlBg);
        ImageView shadowLeftButton = (ImageView) findViewById(R.id.btnShadowLeft);
        ImageView shadowRightButton = (ImageView) findViewById(R.id.btnShadowRight);
        ImageView shadowTopButton = (ImageView) findViewById(R.id.btnShadowTop);
        ImageView shadowBottomButton = (ImageView) findViewById(R.id.btnShadowBottom);
        effectTabText = (TextView) findViewById(R.id.txtEffectText);
        filterTabText = (TextView) findViewById(R.id.txtFilterText);
        layoutEffectLayout = (LinearLayout) findViewById(R.id.layoutEffectView);
        layoutFilterLayout = (LinearLayout) findViewById(R.id.layoutFilterView);
        shadowTabChangeButton = (ImageView) findViewById(R.id.btnShadowTabChange);
        shadowLayout1 = (RelativeLayout) findViewById(R.id.layoutShadow1);
        shadowLayout2 = (RelativeLayout) findViewById(R.id.layoutShadow2);
        addTextBackground = (LinearLayout) findViewById(R.id.ll_text);
        addStickerBackground = (LinearLayout) findViewById(R.id.ll_sticker);
        saveBackground = (LinearLayout) findViewById(R.id.ll_save);
        selectEffectBackground = (LinearLayout) findViewById(R.id.ll_effect);
        selectBackgroundBackground = (LinearLayout) findViewById(R.id.ll_bg);
        // Switches between the two shadow pages; shadowTab holds only 0 or 1, and any other value
        // makes the tap do nothing.
        shadowTabChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RelativeLayout layout;
                if (shadowTab == 0) {
                    shadowTab = 1;
                    shadowLayout2.setVisibility(View.VISIBLE);
                    layout = shadowLayout1;
                } else {
                    if (shadowTab != 1) {
                        return;
                    }
                    shadowTab = 0;
                    shadowLayout1.setVisibility(View.VISIBLE);
                    layout = shadowLayout2;
                }
                // The page that was showing is hidden only after the other page is made visible.
                layout.setVisibility(View.GONE);
            }
        });
    }

    private void nudgeSelectedTextRight() {
        if (canvasLayout2 != null) {
            int childCount = canvasLayout2.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = canvasLayout2.getChildAt(i);
                if (childView instanceof TextStickerView) {
                    TextStickerView stickerView = (TextStickerView) childView;
                    if (stickerView.getBorderVisibility()) {
                        stickerView.moveRight();
                    }
                }
            }
        }
    }

    /**
     * The shared shadow offset changes in steps of 4 and has no lower bound; it is applied only to
     * bordered text stickers.
     */
    private void decreaseLeftRightShadow() {
        if (canvasLayout2 != null) {
            // The field changes even when no sticker is selected, so the next selected sticker
            // gets the accumulated value rather than its own offset plus 4.
            leftRightShadow -= 4;
            int childCount = canvasLayout2.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = canvasLayout2.getChildAt(i);
                if (childView instanceof TextStickerView) {
                    TextStickerView stickerView = (TextStickerView) childView;
                    if (stickerView.getBorderVisibility()) {
                        stickerView.setLeftRightShadow(leftRightShadow);
                    }
                }
            }
        }
    }

    /**
     * The spacing fields are read as they are when called; set letterSpacing or lineSpacing before
     * calling.
     */
    private void applyLetterSpacing() {
        if (canvasLayout2 != null) {
            int childCount = canvasLayout2.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = canvasLayout2.getChildAt(i);
                if (childView instanceof TextStickerView) {
                    TextStickerView stickerView = (TextStickerView) childView;
                    if (stickerView.getBorderVisibility()) {
                        stickerView.applyLetterSpacing(this.letterSpacing);
                    }
                }
            }
        }
    }

    private void applyLineSpacing() {
        if (canvasLayout2 != null) {
            int childCount = canvasLayout2.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = canvasLayout2.getChildAt(i);
                if (childView instanceof TextStickerView) {
                    TextStickerView stickerView = (TextStickerView) childView;
                    if (stickerView.getBorderVisibility()) {
                        stickerView.applyLineSpacing(this.lineSpacing);
                    }
                }
            }
        }
    }

    private void nudgeSelectedTextDown() {
        if (canvasLayout2 != null) {
            int childCount = canvasLayout2.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = canvasLayout2.getChildAt(i);
                if (childView instanceof TextStickerView) {
                    TextStickerView stickerView = (TextStickerView) childView;
                    if (stickerView.getBorderVisibility()) {
                        stickerView.moveDown();
                    }
                }
            }
        }
    }

    /**
     * Back handling peels off one layer per press and returns; the leave dialog is shown only when
     * no fragment is stacked and no panel or overlay claimed the press.
     */
    private void handleBackPressed() {
        int stackSize = getSupportFragmentManager().getBackStackEntryCount();
        // A fragment on the back stack always takes priority over every panel check below.
        if (stackSize >= 1) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        // With the text layout visible, only the filter/effect panel is closed here; otherwise the
        // press falls through to the leave dialog.
        if (textMainLayout.getVisibility() == View.VISIBLE) {
            if (filterEffectLayout.getVisibility() == View.VISIBLE) {
                hideTemplatePanel();
                return;
            }
        } else if (stickerMainLayout.getVisibility() != View.VISIBLE) {
            if (loadingLayout.getVisibility() == View.VISIBLE) {
                loadingLayout.setVisibility(View.GONE);
                addStickerButton.setBackgroundResource(R.drawable.trans);
                controlsToggleImage.setVisibility(View.VISIBLE);
                return;
            }
            if (textControlsLayout.getVisibility() == View.VISIBLE) {
                textControlsLayout.startAnimation(slideOutAnimation);
                textControlsLayout.setVisibility(View.GONE);
                return;
            }
            if (effectPanel.getVisibility() == View.VISIBLE) {
                effectPanel.startAnimation(slideOutAnimation);
                effectPanel.setVisibility(View.GONE);
                return;
            }
            if (stickerPanel.getVisibility() == View.VISIBLE) {
                stickerPanel.startAnimation(slideOutAnimation);
                stickerPanel.setVisibility(View.GONE);
                return;
            }
            if (controlsPanel.getVisibility() == View.VISIBLE) {
                // Sliding left by its own left offset moves the panel to x = 0 before it is
                // hidden.
                controlsPanel.animate().translationX(-controlsPanel.getLeft()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
                // The delay matches the 200 ms slide, so the panel becomes GONE and the toggle
                // image reappears only after the animation has had time to play.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        controlsPanel.setVisibility(View.GONE);
                        controlsToggleImage.setVisibility(View.VISIBLE);
                    }
                }, 200);
                return;
            }
        } else if (textControlsLayout.getVisibility() == View.VISIBLE) {
            showStickerPanel();
            return;
        }
        showLeaveDialog();
    }

    /**
     * Mirror of decreaseLeftRightShadow: +4 per call with no upper bound.
     */
    private void increaseLeftRightShadow() {
        if (canvasLayout2 != null) {
            leftRightShadow += 4;
            int childCount = canvasLayout2.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = canvasLayout2.getChildAt(i);
                if (childView instanceof TextStickerView) {
                    TextStickerView stickerView = (TextStickerView) childView;
                    if (stickerView.getBorderVisibility()) {
                        stickerView.setLeftRightShadow(leftRightShadow);
                    }
                }
            }
        }
    }


    /**
     * Handles a UCrop result: in cropping mode the crop becomes the card background, otherwise the
     * cropped image is added as a sticker.
     */
    private void handleCropResult(Intent intent) {

        this.stickerPanel.setVisibility(View.GONE);
        // Pops a single fragment so the picker that led to the crop is closed before the result is
        // applied.
        if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
            getSupportFragmentManager().popBackStack();
        }

        Uri imageUri = UCrop.getOutput(intent);

        // A null output Uri leaves the editor unchanged, apart from the sticker panel being hidden
        // and the fragment popped above.
        if (imageUri != null) {
            if (cropping) {

                // profileType is set to "no" just before the check, so the branch always runs, and
                // profileType ends as "Temp_Path".
                this.profileType = "no";
                if (profileType.equals("no")) {
                    useTempPath = false;
                    imageFlag = "1";
                    profileType = "Temp_Path";
                    imagePath = "";
                    try {
                        if (textControlsLayout.getVisibility() == View.GONE) {
                            textControlsLayout.setVisibility(View.VISIBLE);
                            textControlsLayout.startAnimation(slideInAnimation);
                        }
                        // The decode size is the larger card side, e.g. 1050 x 600 gives 1050.
                        applyBackgroundBitmap(ratio, profileType, DimensionUtils.decodeBitmapFromUri(imageUri, this, (int) (cardWidth > cardHeight ? cardWidth : cardHeight)), "nonCreated");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (loadingLayout.getVisibility() == View.VISIBLE) {
                    loadingLayout.startAnimation(slideOutAnimation);
                    loadingLayout.setVisibility(View.GONE);
                }
                backgroundType = "colored";
                // The sticker is added from the cropped file path, with an empty first argument
                // and a null third one.
                addSticker("", imageUri.getPath(), null);
            }
        }
    }


    /**
     * Applies the background drawable and the current alpha bar value to every bordered text
     * sticker, and saves both values in fields for the next sticker.
     */
    private void setBackgroundDrawable(String fullBackgroundPath) {

        if (canvasLayout2 != null) {
            // The returned resource id is not used; the sticker receives the name itself.
            getResources().getIdentifier(fullBackgroundPath, "drawable", getPackageName());

            int childCount = canvasLayout2.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = canvasLayout2.getChildAt(i);
                if (childView instanceof TextStickerView) {
                    TextStickerView stickerView = (TextStickerView) childView;
                    if (stickerView.getBorderVisibility()) {
                        stickerView.setBgDrawable(fullBackgroundPath);
                        stickerView.setBgAlpha(backgroundAlphaSeekBar.getProgress());
                        ((TextStickerView) canvasLayout2.getChildAt(i)).getTextInfo().setBG_DRAWABLE(fullBackgroundPath);
                        bgDrawableName = stickerView.getBgDrawable();
                        backgroundAlpha = backgroundAlphaSeekBar.getProgress();
                    }
                }
            }

        }
    }

    /**
     * Hides the text controls and slides the sticker layout out; scrolling waits for post() so it
     * runs after the layout pass just requested.
     */
    private void showStickerPanel() {

        upDownButton.animate().setDuration(500).start();

        textControlsLayout.setVisibility(View.GONE);

        stickerMainLayout.startAnimation(slideOutAnimation);
        stickerMainLayout.requestLayout();
        stickerMainLayout.postInvalidate();
        stickerMainLayout.post(new Runnable() {
            @Override
            public void run() {
                stickerScrollView(overlayView);
            }
        });
    }

    /**
     * The font name is kept in a field even when the canvas is null, so later text uses it.
     */
    private void setFontForBorders(String fontName) {
        this.fontName = fontName;
        if (canvasLayout2 != null) {
            int childCount = canvasLayout2.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = canvasLayout2.getChildAt(i);
                if (childView instanceof TextStickerView) {
                    TextStickerView stickerView = (TextStickerView) childView;
                    if (stickerView.getBorderVisibility()) {
                        stickerView.setTextFont(fontName);
                        // The draft is saved once for each selected sticker, so several bordered
                        // stickers mean several saves.
                        saveTemplateDraft();
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless the panel is visible; uses the same 200 ms slide and delay as the back
     * handler.
     */
    private void hideControlsPanel() {
        if (controlsPanel.getVisibility() == View.VISIBLE) {
            controlsPanel.animate().translationX(-controlsPanel.getLeft()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    controlsPanel.setVisibility(View.GONE);
                    controlsToggleImage.setVisibility(View.VISIBLE);
                }
            }, 200);
        }
    }

    /**
     * Same stepping rule as the left/right shadow, on the vertical axis; values may go negative.
     */
    private void decreaseTopBottomShadow() {
        if (canvasLayout2 != null) {
            topBottomShadow -= 4;
            int childCount = canvasLayout2.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = canvasLayout2.getChildAt(i);
                if (childView instanceof TextStickerView) {
                    TextStickerView stickerView = (TextStickerView) childView;
                    if (stickerView.getBorderVisibility()) {
                        stickerView.setTopBottomShadow(topBottomShadow);
                    }
                }
            }
        }
    }

    /**
     * Scrolling is posted so it runs after the layout that was just requested is measured.
     */
    private void hideTemplatePanel() {
        upDownButton1.animate().setDuration(500).start();

        textMainLayout.startAnimation(slideOutAnimation);
        filterEffectLayout.setVisibility(View.GONE);
        textMainLayout.requestLayout();
        textMainLayout.postInvalidate();
        textMainLayout.post(new Runnable() {
            @Override
            public void run() {
                stickerScrollView(overlayView);
            }
        });
    }


}
