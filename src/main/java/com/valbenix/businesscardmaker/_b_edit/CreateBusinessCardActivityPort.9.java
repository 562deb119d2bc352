package com.valbenix.businesscardmaker._b_edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker._b_edit.fragment.LayersPortraitFragment;
import com.valbenix.businesscardmaker._b_edit.st_and_bg.BackgroundForEditActivity;
import com.valbenix.businesscardmaker._b_edit.st_and_bg.StickerForActivity;
import com.valbenix.businesscardmaker.ads.InterstitialAds;
import com.valbenix.businesscardmaker.baseclass.BaseActivity;
import com.valbenix.businesscardmaker.handler.IdGenerator;
import com.valbenix.businesscardmaker.model.Sticker_info;
import com.valbenix.businesscardmaker.model.TemplateInfo;
import com.valbenix.businesscardmaker.model.Text_info;
import com.valbenix.businesscardmaker.sticker.StickerView;
import com.valbenix.businesscardmaker.text.TextStickerView;
import com.valbenix.businesscardmaker.view.GridLine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uz.shift.colorpicker.LineColorPicker;

/**
 * Editor screen for a portrait business card. It handles every button click, seek bar change and
 * sticker or text component callback, so one instance owns the canvas and the control panels
 * around it.
 */
public class CreateBusinessCardActivityPort extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, StickerView.ComponentListener, TextStickerView.TextComponentListener {
    /**
     * Static fields here outlive the activity instance. They stay set until something reassigns
     * them, so code that reads them must not assume they belong to the current screen.
     */
    public static CreateBusinessCardActivityPort instance;
    public static Bitmap cachedBitmap;
    public static ImageView controlsToggleImage;
    public static FrameLayout controlsPanel;
    public static RelativeLayout canvasLayout2;
    ScrollView scrollView;
    private RelativeLayout canvasLayout;
    private Animation slideOutAnimation;
    private Animation slideInAnimation;
    private RelativeLayout editLayout;
    private RelativeLayout overlayLayout;
    private View overlayView;
    private TextView controlTabText;
    private int scrollOffset;
    private File cameraImageFile;
    private ImageView backgroundImage;
    private ImageView previewImage;
    private LineColorPicker colorPicker;
    private ImageView logoImage;
    private TextView colorTabText;
    private LinearLayout backgroundControlsLayout;
    private TextView opacityTabText;
    private LinearLayout colorsControlLayout;
    private TextView effectTabText;
    private LinearLayout controlsControlLayout;
    private TextView filterTabText;
    private int blurValue;
    private LinearLayout colorSubPanel;
    private Handler handler;
    private LinearLayout fontsCurveLayout;
    private LinearLayout fontsControlLayout;
    private LinearLayout fontsSpacingLayout;
    private LinearLayout stickerPanel;
    private LinearLayout colorTabBackground;
    private LinearLayout opacityPanel;
    private LinearLayout colorPanel;
    ImageView backgroundPreview;
    private LinearLayout loadingLayout;
    RelativeLayout shadowPanel;
    ProgressBar progressBar;
    private LinearLayout shadowControlLayout;
    private LinearLayout addTextBackground;
    private RelativeLayout curvePanel;
    private LinearLayout colorPanelLayout;
    private LinearLayout addStickerBackground;
    private LinearLayout effectPanel;
    RelativeLayout imageLayout;
    private LinearLayout filterEffectLayout;
    private LinearLayout selectEffectBackground;
    RelativeLayout fontStylePanel;
    private LinearLayout layoutEffectLayout;
    private LinearLayout selectBackgroundBackground;
    InterstitialAds interstitialAds;
    private LinearLayout layoutFilterLayout;
    FrameLayout frameContainer;
    private LinearLayout textControlsLayout;
    private String imageSource;
    private String imagePath;
    private RelativeLayout curveControlsPanel;
    private RelativeLayout hiddenLayout;
    private String ratio;
    private LinearLayout colorTabBackgroundLeft;
    private LinearLayout opacityTabBackground;
    private GridLine gridLine;
    private SeekBar seekBar;
    private LayersPortraitFragment editController;
    private boolean cropping = false;
    private int accentColor = Color.parseColor("#4149b6");
    private int blurProgress = 0;
    private String defaultValue = "0";
    private String fontName = "";
    private ArrayList<Text_info> textInfos = new ArrayList<>();
    private ArrayList<Sticker_info> stickerInfos = new ArrayList<>();
    private List<TemplateInfo> templateInfos = new ArrayList<>();
    private View activeView;
    private float offsetXScale;
    private float lineSpacing;
    private int alphaTextProgress;
    ArrayList<TemplateInfo> templateInfoList;
    int textCount;

    /**
     * One dispatcher for every clickable view on this screen. Each branch returns right after
     * handling its id, so an id matches at most one branch. Ids that are not listed fall through
     * to the final default and do nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Tapping the canvas centre closes the floating panels and the grid, then clears the
        // current selection. The lay_remove branch below does the same steps in the same order.
        if (id == R.id.center_rel) {
            effectPanel.setVisibility(View.GONE);
            curveControlsPanel.setVisibility(View.GONE);
            gridLine.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            stickerPanel.setVisibility(View.GONE);
            clearSelection();

            return;
        }
        // The nested switches act as one flat lookup on the same id, since every case returns. A
        // new id can go in any level as long as it is not already used in an earlier level.
        switch (id) {
            case R.id.btnCenterFont:

                setTextAlignCenter();

                return;
            case R.id.btnTakeSticker:

                chooseSticker();
                return;
            // Three different buttons all lead to the same camera flow.
            case R.id.btnImgSticker:
            case R.id.btnImgCameraSticker:
            case R.id.btnTakePicture:

                takePicture();

                return;

            case R.id.btnImgBackground:
                chooseBackgroundImage();
                return;

            case R.id.btn_bckprass:
                onBackPressed();

                return;
            // Toggles the layers panel. Any open text or curve panel slides out first, so the
            // layers panel never overlaps them.
            case R.id.btn_layControls:
                deselectViews();

                if (hiddenLayout.getVisibility() == View.VISIBLE) {
                    hiddenLayout.startAnimation(slideOutAnimation);
                    hiddenLayout.setVisibility(View.GONE);
                }
                if (curveControlsPanel.getVisibility() == View.VISIBLE) {
                    curveControlsPanel.startAnimation(slideOutAnimation);
                    curveControlsPanel.setVisibility(View.GONE);
                }
                // Opening the panel: the layer list is refreshed before the panel becomes visible,
                // so it shows the current canvas children.
                if (controlsPanel.getVisibility() == View.GONE) {
                    controlsToggleImage.setVisibility(View.GONE);
                    editController.refreshLayers();
                    controlsPanel.setVisibility(View.VISIBLE);
                    controlsPanel.animate()
                            .translationX(controlsPanel.getLeft())
                            .setDuration(200)
                            .setInterpolator(new DecelerateInterpolator())
                            .start();
                    return;
                }
                // Closing the panel: it slides off by its own left offset over 200 ms. It must
                // stay VISIBLE while it moves, or the animation would not be seen.
                controlsPanel.setVisibility(View.VISIBLE);
                controlsPanel.animate()
                        .translationX(-controlsPanel.getLeft())
                        .setDuration(200)
                        .setInterpolator(new AccelerateInterpolator())
                        .start();
                // The delay matches the 200 ms slide, so the panel is set to GONE and the toggle
                // icon comes back only after the slide ends.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        controlsPanel.setVisibility(View.GONE);
                        controlsToggleImage.setVisibility(View.VISIBLE);
                    }
                }, 200);

                return;
            // The cropping flag is set before the background picker opens. 9082 is the request
            // code, so the result handler can tell this result apart from the sticker picker's
            // 9092.
            case R.id.select_backgnd:
                cropping = true;

                hideControlPanels();
                effectPanel.setVisibility(View.GONE);
                curveControlsPanel.setVisibility(View.GONE);
                hiddenLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                resetMenuBackgrounds();
                selectBackgroundBackground.setBackgroundResource(R.drawable.round_corner_bg_text);
                // The current ratio is passed on so the picker can offer backgrounds that fit this
                // card. isActivityResult tells it to return a result rather than move on to
                // another screen.
                Intent intent = new Intent(this, BackgroundForEditActivity.class);
                intent.putExtra("isRatio", this.ratio);
                intent.putExtra("isActivityResult", true);
                startActivityForResult(intent, 9082);
                return;
            // Toggles the effect panel. It slides in when hidden and slides out when shown, while
            // the other floating panels are always closed.
            case R.id.select_effect:
                deselectViews();
                hideControlPanels();

                if (effectPanel.getVisibility() != View.VISIBLE) {
                    effectPanel.setVisibility(View.VISIBLE);
                    effectPanel.startAnimation(slideInAnimation);
                } else {
                    effectPanel.setVisibility(View.GONE);
                    effectPanel.startAnimation(slideOutAnimation);
                }

                curveControlsPanel.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);
                hiddenLayout.setVisibility(View.GONE);

                loadingLayout.setVisibility(View.GONE);
                resetMenuBackgrounds();
                selectEffectBackground.setBackgroundResource(R.drawable.round_corner_bg_text);

                return;
            case R.id.shadow_pre:
                shadowPanel.setVisibility(View.GONE);
                return;
            case R.id.shadow_nxt:
                shadowPanel.setVisibility(View.VISIBLE);
                return;
            // Scrolls back to the stored vertical offset. The x position stays at 0.
            case R.id.btn_bck1:
                scrollView.smoothScrollTo(0, this.scrollOffset);
                return;
            case R.id.close_effect:
                effectPanel.startAnimation(slideOutAnimation);
                effectPanel.setVisibility(View.GONE);
                return;
            // Tab switching for the text controls. Each tab branch sets exactly one of the eight
            // sub-layouts to VISIBLE and the rest to GONE, then updates the tab highlight. A new
            // sub-layout has to be hidden in every one of these branches.
            case R.id.lay_controls_control:
                fontsControlLayout.setVisibility(View.GONE);
                colorPanelLayout.setVisibility(View.GONE);
                fontsSpacingLayout.setVisibility(View.GONE);
                fontsCurveLayout.setVisibility(View.GONE);
                colorsControlLayout.setVisibility(View.GONE);
                shadowControlLayout.setVisibility(View.GONE);
                backgroundControlsLayout.setVisibility(View.GONE);
                controlsControlLayout.setVisibility(View.VISIBLE);
                showControlsTab();
                return;
            case R.id.lay_backgnd_control:
                fontsControlLayout.setVisibility(View.GONE);
                colorPanelLayout.setVisibility(View.GONE);
                fontsSpacingLayout.setVisibility(View.GONE);
                fontsCurveLayout.setVisibility(View.GONE);
                colorsControlLayout.setVisibility(View.GONE);
                shadowControlLayout.setVisibility(View.GONE);
                backgroundControlsLayout.setVisibility(View.VISIBLE);
                controlsControlLayout.setVisibility(View.GONE);

                selectTabEighth();
                return;
            case R.id.lay_shadow_control:
                fontsControlLayout.setVisibility(View.GONE);
                fontsSpacingLayout.setVisibility(View.GONE);
                fontsCurveLayout.setVisibility(View.GONE);
                colorPanelLayout.setVisibility(View.GONE);
                colorsControlLayout.setVisibility(View.GONE);
                shadowControlLayout.setVisibility(View.VISIBLE);
                backgroundControlsLayout.setVisibility(View.GONE);
                controlsControlLayout.setVisibility(View.GONE);

                showShadowTab();
                return;
            case R.id.lay_colors_control:
                fontsControlLayout.setVisibility(View.GONE);
                fontsSpacingLayout.setVisibility(View.GONE);
                fontsCurveLayout.setVisibility(View.GONE);
                colorPanelLayout.setVisibility(View.GONE);
                colorsControlLayout.setVisibility(View.VISIBLE);
                shadowControlLayout.setVisibility(View.GONE);
                backgroundControlsLayout.setVisibility(View.GONE);
                controlsControlLayout.setVisibility(View.GONE);
                selectTabSixth();
                return;
            case R.id.lay_fonts_Curve:
                fontsSpacingLayout.setVisibility(View.GONE);
                fontsCurveLayout.setVisibility(View.VISIBLE);
                fontsControlLayout.setVisibility(View.GONE);
                colorsControlLayout.setVisibility(View.GONE);
                shadowControlLayout.setVisibility(View.GONE);
                colorPanelLayout.setVisibility(View.GONE);
                backgroundControlsLayout.setVisibility(View.GONE);
                controlsControlLayout.setVisibility(View.GONE);

                showCurveTab();

                return;
            case R.id.lay_fonts_Spacing:
                fontsSpacingLayout.setVisibility(View.VISIBLE);
                fontsCurveLayout.setVisibility(View.GONE);
                fontsControlLayout.setVisibility(View.GONE);
                colorsControlLayout.setVisibility(View.GONE);
                shadowControlLayout.setVisibility(View.GONE);
                colorPanelLayout.setVisibility(View.GONE);
                backgroundControlsLayout.setVisibility(View.GONE);
                controlsControlLayout.setVisibility(View.GONE);
                showSpacingTab();
                return;
            case R.id.lay_fonts_control:
                fontsControlLayout.setVisibility(View.VISIBLE);
                fontsSpacingLayout.setVisibility(View.GONE);
                fontsCurveLayout.setVisibility(View.GONE);
                colorsControlLayout.setVisibility(View.GONE);
                shadowControlLayout.setVisibility(View.GONE);
                colorPanelLayout.setVisibility(View.GONE);
                backgroundControlsLayout.setVisibility(View.GONE);
                controlsControlLayout.setVisibility(View.GONE);
                showFontsTab();
                return;
            case R.id.lay_fonts_style:
                fontsSpacingLayout.setVisibility(View.GONE);
                fontsCurveLayout.setVisibility(View.GONE);
                fontsControlLayout.setVisibility(View.GONE);
                colorsControlLayout.setVisibility(View.GONE);
                shadowControlLayout.setVisibility(View.GONE);
                colorPanelLayout.setVisibility(View.VISIBLE);
                backgroundControlsLayout.setVisibility(View.GONE);
                controlsControlLayout.setVisibility(View.GONE);
                showStyleTab();
                return;
            default:
                switch (id) {
                    // Clears the cropping flag set by select_backgnd before the sticker picker
                    // opens. Request code 9092 marks the result as a sticker result.
                    case R.id.add_sticker:
                        cropping = false;

                        deselectViews();
                        hideControlPanels();
                        effectPanel.setVisibility(View.GONE);
                        curveControlsPanel.setVisibility(View.GONE);
                        stickerPanel.setVisibility(View.GONE);
                        hiddenLayout.setVisibility(View.GONE);
                        resetMenuBackgrounds();
                        this.addStickerBackground.setBackgroundResource(R.drawable.round_corner_bg_text);
                        startActivityForResult(new Intent(this, StickerForActivity.class), 9092);
                        return;
                    // If the text controls are open, they slide out first. null starts the
                    // add-text dialog with no existing text to edit.
                    case R.id.add_text:
                        deselectViews();
                        hideControlPanels();
                        if (textControlsLayout.getVisibility() == View.VISIBLE) {
                            textControlsLayout.startAnimation(slideOutAnimation);
                            textControlsLayout.setVisibility(View.GONE);
                        }
                        effectPanel.setVisibility(View.GONE);
                        curveControlsPanel.setVisibility(View.GONE);
                        stickerPanel.setVisibility(View.GONE);
                        hiddenLayout.setVisibility(View.GONE);
                        loadingLayout.setVisibility(View.GONE);
                        resetMenuBackgrounds();
                        this.addTextBackground.setBackgroundResource(R.drawable.round_corner_bg_text);

                        showAddTextDialog(null);

                        return;
                    default:
                        switch (id) {
                            case R.id.btnAlignMentFont:

                                changeTextAlignment();

                                return;
                            // The bold button shows the borders, and the capital button further
                            // down hides them. The handlers here go by what the methods are named,
                            // not what the buttons are named.
                            case R.id.btnBoldFont:

                                showBorders();

                                return;
                            default:
                                switch (id) {
                                    case R.id.lay_remove:

                                        effectPanel.setVisibility(View.GONE);
                                        curveControlsPanel.setVisibility(View.GONE);
                                        gridLine.setVisibility(View.GONE);
                                        loadingLayout.setVisibility(View.GONE);
                                        stickerPanel.setVisibility(View.GONE);
                                        clearSelection();

                                        return;

                                    case R.id.lay_edit:

                                        enterBorderEditMode();

                                        return;
                                    default:
                                        switch (id) {

                                            case R.id.btnColorBackgroundPic:

                                                openColorPicker(false);

                                                return;
                                            // The effect tab and the filter tab switch between two
                                            // layouts and swap their text colours. Exactly one of
                                            // the two stays visible.
                                            case R.id.btnLayoutEffect:
                                                layoutFilterLayout.setVisibility(View.GONE);
                                                layoutEffectLayout.setVisibility(View.VISIBLE);
                                                effectTabText.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
                                                filterTabText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
                                                return;

                                            case R.id.btnLayoutFilter:
                                                layoutEffectLayout.setVisibility(View.GONE);
                                                layoutFilterLayout.setVisibility(View.VISIBLE);
                                                effectTabText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
                                                filterTabText.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
                                                return;

                                            // Three-way tab for the colour panel: control, opacity
                                            // and colour. The selected tab gets the selected text
                                            // colour and its own background drawable, and the
                                            // others go back to normal.
                                            case R.id.rl_control:
                                                colorSubPanel.setVisibility(View.VISIBLE);
                                                colorPanel.setVisibility(View.GONE);
                                                opacityPanel.setVisibility(View.GONE);
                                                controlTabText.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
                                                colorTabText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
                                                opacityTabText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
                                                colorTabBackgroundLeft.setBackgroundResource(R.drawable.rounded_white);
                                                opacityTabBackground.setBackgroundResource(R.drawable.rounded_layout);
                                                colorTabBackground.setBackgroundResource(R.drawable.rounded_white);
                                                return;

                                            case R.id.rl_opacity:
                                                colorSubPanel.setVisibility(View.GONE);
                                                colorPanel.setVisibility(View.GONE);
                                                opacityPanel.setVisibility(View.VISIBLE);
                                                controlTabText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
                                                colorTabText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
                                                opacityTabText.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
                                                colorTabBackgroundLeft.setBackgroundResource(R.drawable.rounded_layout);
                                                opacityTabBackground.setBackgroundResource(R.drawable.rounded_white);
                                                colorTabBackground.setBackgroundResource(R.drawable.rounded_white);
                                                return;


                                            case R.id.rl_color:
                                                colorSubPanel.setVisibility(View.GONE);
                                                colorPanel.setVisibility(View.VISIBLE);
                                                opacityPanel.setVisibility(View.GONE);
                                                controlTabText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
                                                colorTabText.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
                                                opacityTabText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
                                                colorTabBackgroundLeft.setBackgroundResource(R.drawable.rounded_white);
                                                opacityTabBackground.setBackgroundResource(R.drawable.rounded_white);
                                                colorTabBackground.setBackgroundResource(R.drawable.rounded_layout);
                                                return;

                                            case R.id.select_artwork:
                                                selectArtwork();
                                                return;

                                            // Requests a layout pass before the toggle so that the
                                            // panel is measured again when its content changes
                                            // size. btn_up_down1 does the same for the filter and
                                            // effect layout.
                                            case R.id.btn_up_down:
                                                curveControlsPanel.requestLayout();
                                                curveControlsPanel.postInvalidate();
                                                if(textControlsLayout.getVisibility()==View.VISIBLE)
                                                {
                                                    hideTextControls();
                                                }
                                                else {
                                                    showTextControls();
                                                }
                                                return;
                                            case R.id.btn_up_down1:
                                                hiddenLayout.requestLayout();
                                                hiddenLayout.postInvalidate();
                                                if(filterEffectLayout.getVisibility()==View.VISIBLE)
                                                {
                                                    hideFilterEffects();
                                                }
                                                else {
                                                    showFilterEffects();
                                                }
                                                return;


                                            case R.id.btnEditControlBg:

                                                showTextBgColorPicker(false);

                                                return;
                                            // Duplicates every selected sticker, meaning each one
                                            // whose border is visible. Each copy gets its own
                                            // generated id and the same component info as the
                                            // original.
                                            case R.id.lay_dupliStkr:
                                                if (canvasLayout2 != null) {
                                                    // Count is taken once so the copies added below are not duplicated again
                                                    int childCount = canvasLayout2.getChildCount();
                                                    // The loop bound is fixed at the starting count. New
                                                    // copies are added at the end, past that bound, so
                                                    // they are never copied again within the same click.
                                                    for (int index = 0; index < childCount; index++) {
                                                        View childAt = canvasLayout2.getChildAt(index);
                                                        if (childAt instanceof StickerView) {
                                                            StickerView stickerView = (StickerView) childAt;
                                                            if (stickerView.getBorderVisbilty()) {
                                                                StickerView stickerView1 = new StickerView(CreateBusinessCardActivityPort.this);
                                                                stickerView1.setComponentInfo(stickerView.getComponentInfo());
                                                                stickerView1.setId(IdGenerator.generateId());
                                                                // The copy is sized against canvasLayout, but it is
                                                                // added to canvasLayout2. It only matches the
                                                                // original if both layouts are the same size.
                                                                stickerView1.setParentSize(CreateBusinessCardActivityPort.this.canvasLayout.getWidth(), CreateBusinessCardActivityPort.this.canvasLayout.getHeight());
                                                                canvasLayout2.addView(stickerView1);
                                                                // Everything is deselected before the copy's border
                                                                // is turned on, so after the click only the newest
                                                                // copy shows as selected.
                                                                deselectViews();
                                                                stickerView1.setComponentListener(CreateBusinessCardActivityPort.this);
                                                                stickerView1.setBorderVisibility(true);
                                                            }
                                                        }
                                                    }
                                                }
                                                return;


                                            // Same duplication for text stickers. Here the view is
                                            // added before its text info and parent size are set,
                                            // which is the reverse of the sticker branch.
                                            case R.id.lay_dupliText:
                                                if (canvasLayout2 != null) {
                                                    // Count is taken once so the copies added below are not duplicated again
                                                    int childCount = canvasLayout2.getChildCount();
                                                    for (int index = 0; index < childCount; index++) {
                                                        View childAt = canvasLayout2.getChildAt(index);
                                                        if (childAt instanceof TextStickerView) {
                                                            TextStickerView textStickerView = (TextStickerView) childAt;
                                                            if (textStickerView.getBorderVisibility()) {
                                                                TextStickerView visiable1 = new TextStickerView(CreateBusinessCardActivityPort.this);
                                                                canvasLayout2.addView(visiable1);

                                                                deselectViews();
                                                                // false is passed as the second argument when the
                                                                // original's text info is copied into the new view.
                                                                visiable1.setTextInfo(textStickerView.getTextInfo(), false);
                                                                visiable1.setParentSize(CreateBusinessCardActivityPort.this.canvasLayout.getWidth(), CreateBusinessCardActivityPort.this.canvasLayout.getHeight());
                                                                visiable1.setId(IdGenerator.generateId());
                                                                visiable1.setTextComponentListener(CreateBusinessCardActivityPort.this);
                                                                visiable1.setBorderVisibility(true);
                                                            }
                                                        }
                                                    }
                                                }
                                                return;


                                            case R.id.edit_undo:
                                                undo();

                                                return;

                                            case R.id.edit_redo:
                                                redo();

                                                return;
                                            case R.id.btnUnderlineFont:

                                                toggleUnderline();

                                                return;
                                            case R.id.btnItalicFont:

                                                toggleItalic();

                                                return;
                                            case R.id.btnCapitalFont:

                                                hideBorders();

                                                return;

                                            case R.id.btnEditControlColor:

                                                showTextColorPicker(false);

                                                return;
                                            case R.id.btnEditControlShadowColor:

                                                showShadowColorPicker(false);

                                                return;
                                            case R.id.btnRightFont:

                                                setTextAlignRight();

                                                return;
                                            default:
                                                switch (id) {
                                                    case R.id.btnShadowTop:

                                                        moveShadowUp();

                                                        return;
                                                    // The button named for the bottom shadow calls
                                                    // increaseShadow rather than a move-down method, so
                                                    // it does not mirror btnShadowTop.
                                                    case R.id.btnShadowBottom:

                                                        increaseShadow();

                                                        return;
                                                    case R.id.btnShadowLeft:

                                                        moveShadowLeft();

                                                        return;
                                                    case R.id.btnShadowRight:

                                                        moveShadowRight();

                                                        return;
                                                    default:
                                                        return;
                                                }
                                        }
                                }
                        }
                }
        }
    }
}
