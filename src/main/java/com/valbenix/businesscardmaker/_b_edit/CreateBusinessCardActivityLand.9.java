package com.valbenix.businesscardmaker._b_edit;

import android.content.Intent;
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
import com.valbenix.businesscardmaker._b_edit.fragment.LayersLandscapeFragment;
import com.valbenix.businesscardmaker._b_edit.st_and_bg.BackgroundForEditActivity;
import com.valbenix.businesscardmaker._b_edit.st_and_bg.StickerForActivity;
import com.valbenix.businesscardmaker.baseclass.BaseActivity;
import com.valbenix.businesscardmaker.handler.ViewIdGenerator;
import com.valbenix.businesscardmaker.model.Sticker_info;
import com.valbenix.businesscardmaker.model.TemplateInfo;
import com.valbenix.businesscardmaker.sticker.StickerView;
import com.valbenix.businesscardmaker.text.TextStickerView;
import com.valbenix.businesscardmaker.view.GridLine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uz.shift.colorpicker.LineColorPicker;

/**
 * Landscape card editor screen. The static view fields and the static instance let other classes
 * reach this screen's canvas and panels directly, so they stay tied to whichever instance set them
 * last.
 */
public class CreateBusinessCardActivityLand extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, StickerView.TouchEventListener, TextStickerView.TouchEventListener {
    public static ImageView previewImage2;
    public static FrameLayout slidingPanel;
    public static RelativeLayout canvasLayout;
    public static CreateBusinessCardActivityLand instance;
    /**
     * Set when the background picker is opened and cleared when the sticker picker is opened, so
     * it records which picker was launched last.
     */
    private boolean isBackgroundMode = false;
    int position;
    private String profileType;
    private int selectedIndex = 0;
    private ArrayList<Sticker_info> stickerInfoList = new ArrayList<>();
    private float currentScale;
    ArrayList<TemplateInfo> artworkList;
    RelativeLayout bottomPanel, redoLayout, secondShadowLayout;
    ImageView undoButton, redoButton;
    ProgressBar loadingProgress;
    ScrollView scrollView;
    private List<TemplateInfo> templateList = new ArrayList<>();
    private Animation slideInAnimation, slideOutAnimation;
    private RelativeLayout bottomLayout;
    private LinearLayout filterOptionsLayout;
    private RelativeLayout filterPanel;
    private View overlayView;
    private ImageView btnImageTop;
    private RelativeLayout workArea;
    private RelativeLayout backgroundButton;
    private RelativeLayout canvasContainer;
    private LinearLayout backgroundLayout;
    private LinearLayout textTabLayout;
    private LinearLayout stickerTabLayout;
    private String backgroundName;
    private GridLine gridLine;
    private Handler uiHandler;
    private LinearLayout animatedPanel;
    private LinearLayout effectsLayout;
    private LinearLayout effectTabLayout;
    private LinearLayout effectListLayout;
    private LinearLayout bottomToolsLayout;
    private File tempImageFile;
    private String backgroundTypeName;
    /**
     * Horizontal shadow offset, changed in steps by the left and right shadow buttons.
     */
    private int leftRightShadow = 0;
    private String ratio;
    private String pendingText;
    private String frameNameValue = "";
    private Runnable hideBorderRunnable;
    private LinearLayout backgroundTool;
    private ImageView backgroundImage2, closeIcon;
    private LinearLayout fontsPanel;
    private LinearLayout fontStylePanel;
    private LinearLayout fontsSpacingLayout;
    private LinearLayout curvePanel;
    private RelativeLayout controlsLayout;
    private LinearLayout controlTab;
    private TextView controlTabText, colorOpacityText, opacityTabText;
    private LinearLayout colorPanel;
    private LinearLayout opacityPanel;
    private LinearLayout backgroundControls;
    private LinearLayout colorTabBackground;
    private LinearLayout controlTabBackground;
    private LinearLayout opacityTabBackground;
    private LinearLayout shadowControls;
    private LinearLayout colorShowLayout;
    /**
     * Vertical position that the back button inside the scroll view scrolls to.
     */
    private int scrollOffset;
    private LayersLandscapeFragment layersFragment;
    private TextView filterText,effectText;
    private LinearLayout filterView;
    private LinearLayout controlsPanel;
    private int savedProgress;

    private LineColorPicker backgroundColorPicker;
    private SeekBar blurSeekBar;
    private int blurProgress;
    private int shadowNextId;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_bckprass:
                onBackPressed();
                break;

            case R.id.select_artwork:
                prepareCardCapture();
                break;

            // Background picker. The tool panels are closed and selection borders are removed
            // before the picker opens. The request code 9082 tells this result apart from the
            // sticker result (9092) when the picker returns.
            case R.id.select_backgnd:
                isBackgroundMode = true;
                hideSlidingPanel();
                effectsLayout.setVisibility(View.GONE);
                controlsLayout.setVisibility(View.GONE);
                filterPanel.setVisibility(View.GONE);
                bottomToolsLayout.setVisibility(View.GONE);
                removeBorderedViews();
                backgroundTool.setBackgroundResource(R.drawable.round_corner_bg_text);
                Intent intent = new Intent(CreateBusinessCardActivityLand.this, BackgroundForEditActivity.class);
                // The card ratio is passed on so the picker can offer backgrounds that fit the
                // current card shape.
                intent.putExtra("isRatio", ratio);
                intent.putExtra("isActivityResult",true);
                startActivityForResult(intent,9082);
                break;

            case R.id.select_effect:
                hideAllBorders();
                hideSlidingPanel();
                // Toggles the effects panel. It slides in when hidden and slides out when shown.
                if (effectsLayout.getVisibility() != View.VISIBLE) {
                    effectsLayout.setVisibility(View.VISIBLE);
                    effectsLayout.startAnimation(slideInAnimation);
                } else {
                    effectsLayout.setVisibility(View.GONE);
                    effectsLayout.startAnimation(slideOutAnimation);
                }
                controlsLayout.setVisibility(View.GONE);
                backgroundLayout.setVisibility(View.GONE);
                filterPanel.setVisibility(View.GONE);
                bottomToolsLayout.setVisibility(View.GONE);
                removeBorderedViews();
                effectTabLayout.setBackgroundResource(R.drawable.round_corner_bg_text);
                break;

            case R.id.add_text:
                hideAllBorders();
                hideSlidingPanel();
                // The animated controls panel is closed with its slide-out only when it is
                // currently visible, so the animation never runs on a panel that is already
                // hidden.
                if (animatedPanel.getVisibility() == View.VISIBLE) {
                    animatedPanel.startAnimation(slideOutAnimation);
                    animatedPanel.setVisibility(View.GONE);
                }
                effectsLayout.setVisibility(View.GONE);
                controlsLayout.setVisibility(View.GONE);
                backgroundLayout.setVisibility(View.GONE);
                filterPanel.setVisibility(View.GONE);
                bottomToolsLayout.setVisibility(View.GONE);
                removeBorderedViews();
                textTabLayout.setBackgroundResource(R.drawable.round_corner_bg_text);
                // A null argument asks the text dialog to add a new text rather than edit an
                // existing one.
                showTextDialog(null);
                break;

            // Tapping the empty canvas or the remove control closes every tool panel and the grid
            // overlay.
            case R.id.center_rel:
            case R.id.lay_remove:
                effectsLayout.setVisibility(View.GONE);
                controlsLayout.setVisibility(View.GONE);
                gridLine.setVisibility(View.GONE);
                bottomToolsLayout.setVisibility(View.GONE);
                backgroundLayout.setVisibility(View.GONE);
                hideAllPanels();
                break;

            // Sticker picker. The request code 9092 identifies its result. Unlike the background
            // branch, this one leaves bottomToolsLayout as it is.
            case R.id.add_sticker:
                isBackgroundMode = false;
                hideAllBorders();
                hideSlidingPanel();
                effectsLayout.setVisibility(View.GONE);
                controlsLayout.setVisibility(View.GONE);
                backgroundLayout.setVisibility(View.GONE);
                filterPanel.setVisibility(View.GONE);
                removeBorderedViews();
                stickerTabLayout.setBackgroundResource(R.drawable.round_corner_bg_text);
                startActivityForResult(new Intent(CreateBusinessCardActivityLand.this, StickerForActivity.class), 9092);
                break;

            // Layers toggle. The filter and controls panels are closed first, so the layers list
            // does not open on top of them.
            case R.id.btn_layControls:
                hideAllBorders();
                if (filterPanel.getVisibility() == View.VISIBLE) {
                    filterPanel.startAnimation(slideOutAnimation);
                    filterPanel.setVisibility(View.GONE);
                }
                if (controlsLayout.getVisibility() == View.VISIBLE) {
                    controlsLayout.startAnimation(slideOutAnimation);
                    controlsLayout.setVisibility(View.GONE);
                }
                // When opening, the layers list is refreshed before the panel is shown, so it
                // reflects the stickers and texts currently on the canvas.
                if (slidingPanel.getVisibility() == View.GONE) {
                    previewImage2.setVisibility(View.GONE);
                    layersFragment.refreshLayers();
                    slidingPanel.setVisibility(View.VISIBLE);
                    slidingPanel.animate().translationX(slidingPanel.getLeft()).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
                } else {
                    slidingPanel.setVisibility(View.VISIBLE);
                    // When closing, the panel stays visible while it slides out by its own left
                    // offset. The 200 ms delay matches the animation duration, so the panel is set
                    // to GONE and the preview is restored only after the slide has finished.
                    slidingPanel.animate().translationX(-slidingPanel.getLeft()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            slidingPanel.setVisibility(View.GONE);
                            previewImage2.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
                break;

            case R.id.lay_edit:
                prepareTextEdit();
                break;

            // All three image-sticker buttons go through the same permission request.
            case R.id.btnTakePicture:
            case R.id.btnImgSticker:
            case R.id.btnImgCameraSticker:
                requestStickerImagePermission();
                break;

            // Duplicates each selected (bordered) sticker. The child count is read once before the
            // loop, so copies added to the end of the canvas during the loop lie past that count
            // and are never visited or copied again.
            case R.id.lay_dupliStkr:
                if (canvasLayout != null) {
                    int childCount = canvasLayout.getChildCount(); // Get count once
                    for (int i = 0; i < childCount; i++) {
                        View child = canvasLayout.getChildAt(i);
                        if (child instanceof StickerView) {
                            StickerView originalSticker = (StickerView) child;
                            if (originalSticker.getBorderVisbilty()) {
                                // The copy takes the original's component info and a freshly
                                // generated id, so its id never clashes with the original's.
                                StickerView newSticker = new StickerView(CreateBusinessCardActivityLand.this);
                                newSticker.setComponentInfo(originalSticker.getComponentInfo());
                                newSticker.setId(ViewIdGenerator.generateId());
                                newSticker.setWorkAreaSize(workArea.getWidth(), workArea.getHeight());
                                canvasLayout.addView(newSticker);
                                // Borders are cleared after the copy is added and before the
                                // copy's own border is turned on, so the new copy ends up as the
                                // selected item.
                                hideAllBorders();
                                newSticker.setComponentListener(CreateBusinessCardActivityLand.this);
                                newSticker.setBorderVisibility(true);
                            }
                        }
                    }
                }
                break;

            // Same single-pass duplication as for stickers, applied to selected text views. The
            // count is taken before any copy is appended.
            case R.id.lay_dupliText:
                if (canvasLayout != null) {
                    int textChildCount = canvasLayout.getChildCount(); // Get count once for text
                    for (int i = 0; i < textChildCount; i++) {
                        View child = canvasLayout.getChildAt(i);
                        if (child instanceof TextStickerView) {
                            TextStickerView originalText = (TextStickerView) child;
                            if (originalText.getBorderVisibility()) {
                                TextStickerView newText = new TextStickerView(CreateBusinessCardActivityLand.this);
                                // In this branch the text view is added to the canvas before its
                                // text info, size and id are set. The id is assigned after the
                                // view has been added.
                                canvasLayout.addView(newText);
                                hideAllBorders();
                                // The false flag is passed through with the copied text info
                                // unchanged.
                                newText.setTextInfo(originalText.getTextInfo(), false);
                                newText.setWorkAreaSize(workArea.getWidth(), workArea.getHeight());
                                newText.setId(ViewIdGenerator.generateId());
                                newText.setTextListener(CreateBusinessCardActivityLand.this);
                                newText.setBorderVisibility(true);
                            }
                        }
                    }
                }
                break;

            // The panel is re-laid out before toggling, so the expand or collapse works from its
            // current size. The branch taken depends on whether animatedPanel is visible.
            case R.id.btn_up_down:
                controlsLayout.requestLayout();
                controlsLayout.postInvalidate();
                if (animatedPanel.getVisibility() == View.VISIBLE) {
                    collapseControlsPanel();
                } else {
                    expandControlsPanel();
                }
                break;

            case R.id.btn_bck1:
                scrollView.smoothScrollTo(0, scrollOffset);
                break;

            // When the filter options are showing, only they are hidden. Otherwise the whole
            // effects panel slides closed, as with close_effect.
            case R.id.btn_up_down1:
                filterPanel.requestLayout();
                filterPanel.postInvalidate();
                if (filterOptionsLayout.getVisibility() == View.VISIBLE) {
                    hideFilterPanel();
                    break;
                }
                // Otherwise the effects panel is closed, as with close_effect
                effectsLayout.startAnimation(slideOutAnimation);
                effectsLayout.setVisibility(View.GONE);
                break;

            // The shadow controls are split over two pages. Previous hides the second page, and
            // next shows it.
            case R.id.shadow_pre:
                secondShadowLayout.setVisibility(View.GONE);
                break;

            case R.id.shadow_nxt:
                secondShadowLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.btnItalicFont:
                toggleItalic();
                break;

            case R.id.btnBoldFont:
                toggleBold();
                break;

            case R.id.btnCapitalFont:
                toggleCapital();
                break;

            case R.id.btnUnderlineFont:
                toggleUnderline();
                break;

            case R.id.btnCenterFont:
                alignCenter();
                break;

            case R.id.btnAlignMentFont:
                toggleAlignment();
                break;

            // Text-edit tabs. Each tab shows exactly one of the eight sub-panels and then marks
            // its own tab as selected. A new sub-panel has to be added to every one of these
            // branches, or it will stay visible when another tab is chosen.
            case R.id.lay_shadow_control:
                fontsPanel.setVisibility(View.GONE);
                fontsSpacingLayout.setVisibility(View.GONE);
                curvePanel.setVisibility(View.GONE);
                fontStylePanel.setVisibility(View.GONE);
                colorShowLayout.setVisibility(View.GONE);
                shadowControls.setVisibility(View.VISIBLE);
                backgroundControls.setVisibility(View.GONE);
                controlsPanel.setVisibility(View.GONE);
                selectShadowTab();
                break;

            case R.id.lay_controls_control:
                fontsPanel.setVisibility(View.GONE);
                fontStylePanel.setVisibility(View.GONE);
                fontsSpacingLayout.setVisibility(View.GONE);
                curvePanel.setVisibility(View.GONE);
                colorShowLayout.setVisibility(View.GONE);
                shadowControls.setVisibility(View.GONE);
                backgroundControls.setVisibility(View.GONE);
                controlsPanel.setVisibility(View.VISIBLE);
                selectFirstTab();
                break;

            case R.id.lay_fonts_control:
                fontsPanel.setVisibility(View.VISIBLE);
                fontsSpacingLayout.setVisibility(View.GONE);
                curvePanel.setVisibility(View.GONE);
                colorShowLayout.setVisibility(View.GONE);
                shadowControls.setVisibility(View.GONE);
                fontStylePanel.setVisibility(View.GONE);
                backgroundControls.setVisibility(View.GONE);
                controlsPanel.setVisibility(View.GONE);
                selectSecondTab();

                break;

            case R.id.lay_fonts_style:
                fontsSpacingLayout.setVisibility(View.GONE);
                curvePanel.setVisibility(View.GONE);
                fontsPanel.setVisibility(View.GONE);
                colorShowLayout.setVisibility(View.GONE);
                shadowControls.setVisibility(View.GONE);
                fontStylePanel.setVisibility(View.VISIBLE);
                backgroundControls.setVisibility(View.GONE);
                controlsPanel.setVisibility(View.GONE);
                selectThirdTab();
                break;

            case R.id.lay_colors_control:
                fontsPanel.setVisibility(View.GONE);
                fontsSpacingLayout.setVisibility(View.GONE);
                curvePanel.setVisibility(View.GONE);
                fontStylePanel.setVisibility(View.GONE);
                colorShowLayout.setVisibility(View.VISIBLE);
                shadowControls.setVisibility(View.GONE);
                backgroundControls.setVisibility(View.GONE);
                controlsPanel.setVisibility(View.GONE);
                selectColorsTab();

                break;

            case R.id.lay_backgnd_control:
                fontsPanel.setVisibility(View.GONE);
                fontStylePanel.setVisibility(View.GONE);
                fontsSpacingLayout.setVisibility(View.GONE);
                curvePanel.setVisibility(View.GONE);
                colorShowLayout.setVisibility(View.GONE);
                shadowControls.setVisibility(View.GONE);
                backgroundControls.setVisibility(View.VISIBLE);
                controlsPanel.setVisibility(View.GONE);
                selectBackgroundTab();

                break;

            // The four shadow arrows change the shadow offset. Left and right change the
            // horizontal offset, and top and bottom change the vertical one.
            case R.id.btnShadowRight:
                increaseLeftRightShadow();
                break;
            // Effect and filter tabs inside the effects panel. Only one of the two lists is
            // visible at a time, and its tab text is coloured as selected.
            case R.id.btnLayoutEffect:
                filterView.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.VISIBLE);
                effectText.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
                filterText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
                break;
            case R.id.btnLayoutFilter:
                effectListLayout.setVisibility(View.GONE);
                filterView.setVisibility(View.VISIBLE);
                effectText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
                filterText.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
                break;
            case R.id.btnShadowLeft:
                decreaseLeftRightShadow();
                break;
            case R.id.btnShadowTop:
                decreaseTopBottomShadow();
                break;
            case R.id.btnShadowBottom:
                increaseShadow();
                break;
            case R.id.close_effect:
                effectsLayout.startAnimation(slideOutAnimation);
                effectsLayout.setVisibility(View.GONE);
                break;

            // The false argument is passed the same way to every colour picker opened from this
            // screen.
            case R.id.btnEditControlShadowColor:
                openShadowColorPicker(false);
                break;

            case R.id.btnEditControlColor:
                openColorPicker(false);
                break;

            case R.id.btnEditControlBg:
                openTextColorPicker(false);
                break;

            case R.id.btnImgBackground:
                requestCameraAndStoragePermissionAlt();
                break;
            case R.id.btnColorBackgroundPic:
                showColorPicker(false);
                break;

            // Undo and redo act on the editor's history of canvas changes.
            case R.id.edit_undo:
                undo();
                break;
            case R.id.edit_redo:
                redo();
                break;
            case R.id.btnRightFont:
                alignRight();
                break;
            case R.id.lay_fonts_Spacing:
                fontsSpacingLayout.setVisibility(View.VISIBLE);
                curvePanel.setVisibility(View.GONE);
                fontsPanel.setVisibility(View.GONE);
                colorShowLayout.setVisibility(View.GONE);
                shadowControls.setVisibility(View.GONE);
                fontStylePanel.setVisibility(View.GONE);
                backgroundControls.setVisibility(View.GONE);
                controlsPanel.setVisibility(View.GONE);
                selectFourthTab();
                break;

            case R.id.btnTakeSticker:
                requestCameraAndStoragePermission();
                break;

            case R.id.lay_fonts_Curve:
                fontsSpacingLayout.setVisibility(View.GONE);
                curvePanel.setVisibility(View.VISIBLE);
                fontsPanel.setVisibility(View.GONE);
                colorShowLayout.setVisibility(View.GONE);
                shadowControls.setVisibility(View.GONE);
                fontStylePanel.setVisibility(View.GONE);

                backgroundControls.setVisibility(View.GONE);
                controlsPanel.setVisibility(View.GONE);
                selectCurveTab();

                break;

            // Opacity, control and colour sub-tabs. Each one shows its own panel, sets its tab
            // text to the selected colour and its background to rounded_layout, and sets the other
            // two tabs to the normal colour and rounded_white.
            case R.id.rl_opacity:
                controlTab.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
                opacityPanel.setVisibility(View.VISIBLE);
                controlTabText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
                colorOpacityText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
                opacityTabText.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
                opacityTabBackground.setBackgroundResource(R.drawable.rounded_layout);
                controlTabBackground.setBackgroundResource(R.drawable.rounded_white);
                colorTabBackground.setBackgroundResource(R.drawable.rounded_white);
                break;

            case R.id.rl_control:
                controlTab.setVisibility(View.VISIBLE);
                colorPanel.setVisibility(View.GONE);
                opacityPanel.setVisibility(View.GONE);
                controlTabText.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
                colorOpacityText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
                opacityTabText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
                opacityTabBackground.setBackgroundResource(R.drawable.rounded_white);
                controlTabBackground.setBackgroundResource(R.drawable.rounded_layout);
                colorTabBackground.setBackgroundResource(R.drawable.rounded_white);

                break;

            // After the colour tab is set, control continues into default, which only breaks.
            case R.id.rl_color:
                controlTab.setVisibility(View.GONE);
                colorPanel.setVisibility(View.VISIBLE);
                opacityPanel.setVisibility(View.GONE);
                controlTabText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
                colorOpacityText.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
                opacityTabText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
                opacityTabBackground.setBackgroundResource(R.drawable.rounded_white);
                controlTabBackground.setBackgroundResource(R.drawable.rounded_white);
                colorTabBackground.setBackgroundResource(R.drawable.rounded_layout);


            default:
                break;
        }
    }
}
