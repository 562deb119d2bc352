package com.valbenix.businesscardmaker._b_edit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker._b_edit.adapter.BackgroundAdapter;
import com.valbenix.businesscardmaker._b_edit.adapter.FontListAdapter;
import com.valbenix.businesscardmaker.baseclass.BaseActivity;
import com.valbenix.businesscardmaker.callback.FontSelectionCallback;
import com.valbenix.businesscardmaker.handler.RecyclerItemClickListener;
import com.valbenix.businesscardmaker.model.TemplateInfo;
import com.valbenix.businesscardmaker.sticker.StickerView;
import com.valbenix.businesscardmaker.text.TextStickerView;
import com.valbenix.businesscardmaker.utils.AllConstants;
import com.valbenix.businesscardmaker.view.GridLine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uz.shift.colorpicker.LineColorPicker;
import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Landscape editor screen for a business card. It registers itself as the click listener, the
 * seek-bar listener and the listener for sticker and text components, so one callback of each kind
 * serves every control wired up in initViews.
 */
public class CreateBusinessCardActivityLand extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, StickerView.ComponentListener, TextStickerView.TextComponentListener {

    /**
     * These views are static, so other classes can reach them without holding the activity. They
     * always refer to the views of the most recently initialised instance.
     */
    public static ImageView previewImage2;
    public static FrameLayout slidingPanel;
    public static RelativeLayout canvasLayout;
    private RelativeLayout mainLayout;
    private ImageView backgroundBlurImage;
    private RelativeLayout selectBackgroundButton;
    private Animation slideOutAnimation;
    private ImageView backgroundImage;
    private RelativeLayout selectEffectButton;
    private SeekBar tailsSeekBar;
    private Animation slideInAnimation;
    private RelativeLayout colorBackgroundPicButton;
    private RelativeLayout selectArtworkButton;
    private RelativeLayout containerLayout;
    private Typeface bodyTypeface;
    private View currentView;
    private RelativeLayout backgroundButton;
    private File tempImageFile;
    private ImageView cameraStickerButton;
    private TextView controlTabText;
    private ImageView duplicateTextButton;
    private LineColorPicker backgroundColorPicker;
    private ImageView editTextButton;
    private LineColorPicker shadowColorPicker;
    private ImageView transparencyImage;
    private LineColorPicker textColorPicker;
    private LineColorPicker stickerColorPicker;
    private ImageView upDownButton;
    private ImageView upDownButton2;
    private ImageView closeEffectButton;
    private TextView colorOpacityText;
    private LinearLayout bgShowLayout;
    private TextView stickerOpacityText;
    private LinearLayout colorShowLayout;
    private LinearLayout controlsShowLayout;
    private LinearLayout stickerControlShowLayout;
    private LinearLayout fontsCurveLayout;
    private LinearLayout controlsControlLayout;
    private LinearLayout fontsShowLayout;
    private LinearLayout colorsControlLayout;
    private LinearLayout fontsSpacingLayout;
    private LinearLayout fontsControlControlLayout;
    private LinearLayout backgroundLayout;
    private LinearLayout fontsCurveControlLayout;
    private LinearLayout stickerColorTab;
    private LinearLayout fontsStyleLayout;
    private LinearLayout stickerOpacityShowLayout;
    private LinearLayout fontsSpacingControlLayout;
    private LinearLayout stickerColorShowLayout;
    private LinearLayout shadowControlLayout;
    private LinearLayout duplicateStickerButton;
    private LinearLayout backgroundControlLayout;
    ImageView undoButton;
    private LinearLayout stickerLayout;
    RelativeLayout secondShadowLayout;
    ImageView redoButton;
    private LinearLayout shadowShowLayout;
    ProgressBar loadingProgress;
    private LinearLayout textSpaceLayout;
    private RelativeLayout canvasContainer;
    private LinearLayout effectsLayout;
    private LinearLayout textEditLayout;
    RelativeLayout undoLayout;
    RelativeLayout redoLayout;
    private SeekBar opacitySeekBar;
    private LinearLayout logoLayout;
    private SeekBar bgAlphaSeekBar;
    private String imagePath;
    private LinearLayout seekBarContainer;
    private SeekBar shadowSeekBar;
    private LinearLayout seekBarHandle;
    private SeekBar letterSpacingSeekBar;
    private RelativeLayout stickerMainLayout;
    private SeekBar lineSpacingSeekBar;
    private RelativeLayout textMainLayout;
    private SeekBar shadowBlurSeekBar;
    private RelativeLayout colorLayout;
    private SeekBar curveSeekBar;
    private LinearLayout stickerOpacityTab;
    private SeekBar textAlphaSeekBar;
    private GridLine gridLine;
    private LinearLayout stickerControlTab;
    private SeekBar alphaSeekBar;
    private RelativeLayout filterPanel;
    private SeekBar hueSeekBar;
    private RelativeLayout handleTailsLayout;
    private SeekBar blurSeekBar;
    private RelativeLayout hueLayout;
    private RelativeLayout addStickerLayout;
    private RelativeLayout addTextLayout;
    private RelativeLayout cardView;
    FontListAdapter fontAdapter;
    private ConstraintLayout cardLayout;
    BackgroundAdapter textBgAdapter;
    private boolean showingTextLayer;
    /**
     * This starting value matches the progress of 80 set on opacitySeekBar and the alpha applied
     * to transparencyImage in initViews.
     */
    private int alphaProgress = 80;
    private int backgroundAlpha = 0;
    private int shadowProgress = 0;
    private int stickerColor = Color.parseColor("#ffffff");
    private int textAlpha = 255;
    private int textColor = Color.parseColor("#ffffff");
    private int defaultColor = Color.parseColor("#4149b6");
    private int selectedIndex = 0;
    private int selectedMode1 = 0;
    private int selectedMode2 = 0;
    /**
     * The value "0" means the text has no background drawable. Otherwise the value has the form
     * "btxt" followed by a number, as built when a background is picked.
     */
    private String textBgDrawable = "0";
    private String fontName = "";
    private List<TemplateInfo> templateList = new ArrayList<>();
    private float scaleX;
    /**
     * This field is never assigned before initViews, so blurSeekBar starts at the int default of
     * 0.
     */
    private int blurProgress;

    /**
     * Finds and wires every control on the screen. It must run after the content view is set,
     * because each findViewById here needs the inflated layout.
     */
    private void initViews() {
        bodyTypeface = AllConstants.getTextTypeface(this);
        canvasContainer = findViewById(R.id.relativeLayout);
        slidingPanel = findViewById(R.id.lay_container);
        cardView = findViewById(R.id.center_rel);
        cameraStickerButton = findViewById(R.id.btnImgCameraSticker);
        backgroundButton = findViewById(R.id.btnImgBackground);
        containerLayout = findViewById(R.id.btnTakePicture);
        colorBackgroundPicButton = findViewById(R.id.btnColorBackgroundPic);
        cardLayout = findViewById(R.id.lay_remove);
        textMainLayout = findViewById(R.id.lay_TextMain);
        stickerMainLayout = findViewById(R.id.lay_StkrMain);
        upDownButton = findViewById(R.id.btn_up_down);
        closeEffectButton = findViewById(R.id.close_effect);
        upDownButton2 = findViewById(R.id.btn_up_down1);
        mainLayout = findViewById(R.id.main_rel);
        backgroundImage = findViewById(R.id.background_img);
        backgroundBlurImage = findViewById(R.id.background_blur);
        canvasLayout = findViewById(R.id.txt_stkr_rel);
        selectArtworkButton = findViewById(R.id.select_artwork);
        selectBackgroundButton = findViewById(R.id.select_backgnd);
        selectEffectButton = findViewById(R.id.select_effect);
        addStickerLayout = findViewById(R.id.add_sticker);
        addTextLayout = findViewById(R.id.add_text);
        effectsLayout = findViewById(R.id.lay_effects);
        stickerLayout = findViewById(R.id.lay_sticker);
        backgroundLayout = findViewById(R.id.lay_background);
        handleTailsLayout = findViewById(R.id.lay_handletails);
        seekBarContainer = findViewById(R.id.seekbar_container);
        seekBarHandle = findViewById(R.id.seekbar_handle);
        RelativeLayout shapeLayout = findViewById(R.id.shape_rel);
        tailsSeekBar = findViewById(R.id.seek_tailys);
        alphaSeekBar = findViewById(R.id.alpha_seekBar);
        bgAlphaSeekBar = findViewById(R.id.seekBar3);
        shadowSeekBar = findViewById(R.id.seekBar_shadow);
        curveSeekBar = findViewById(R.id.seekTextCurve);
        hueSeekBar = findViewById(R.id.hue_seekBar);
        shadowBlurSeekBar = findViewById(R.id.seekShadowBlur);
        transparencyImage = findViewById(R.id.trans_img);
        // These five bars get their listener before the setProgress calls below. Their
        // programmatic progress changes can therefore reach onProgressChanged, with fromUser
        // false, whenever the value actually changes.
        alphaSeekBar.setOnSeekBarChangeListener(this);
        bgAlphaSeekBar.setOnSeekBarChangeListener(this);
        shadowSeekBar.setOnSeekBarChangeListener(this);
        hueSeekBar.setOnSeekBarChangeListener(this);
        tailsSeekBar.setOnSeekBarChangeListener(this);
        // opacitySeekBar and blurSeekBar get their listener only further down, after their max and
        // progress are set. Their initial setProgress calls therefore do not reach
        // onProgressChanged.
        opacitySeekBar = findViewById(R.id.seek);
        filterPanel = findViewById(R.id.lay_filter);
        duplicateTextButton = findViewById(R.id.lay_dupliText);
        duplicateStickerButton = findViewById(R.id.lay_dupliStkr);
        editTextButton = findViewById(R.id.lay_edit);
        duplicateTextButton.setOnClickListener(this);
        duplicateStickerButton.setOnClickListener(this);
        editTextButton.setOnClickListener(this);
        blurSeekBar = findViewById(R.id.seek_blur);
        logoLayout = findViewById(R.id.logo_ll);
        previewImage2 = findViewById(R.id.btn_layControls);
        textEditLayout = findViewById(R.id.lay_textEdit);
        textAlphaSeekBar = findViewById(R.id.seekBar2);
        textColorPicker = findViewById(R.id.picker);
        stickerColorPicker = findViewById(R.id.picker1);
        shadowColorPicker = findViewById(R.id.pickerShadow);
        backgroundColorPicker = findViewById(R.id.pickerBg);
        colorLayout = findViewById(R.id.lay_color);
        hueLayout = findViewById(R.id.lay_hue);
        controlTabText = findViewById(R.id.txtControlText);
        colorOpacityText = findViewById(R.id.txtColorOpacity);
        stickerOpacityText = findViewById(R.id.txt_st_opacity);
        letterSpacingSeekBar = findViewById(R.id.seekLetterSpacing);
        lineSpacingSeekBar = findViewById(R.id.seekLineSpacing);
        controlsControlLayout = findViewById(R.id.lay_controls_control);
        colorsControlLayout = findViewById(R.id.lay_colors_control);
        fontsControlControlLayout = findViewById(R.id.lay_fonts_control);
        fontsCurveControlLayout = findViewById(R.id.lay_fonts_Curve);
        fontsStyleLayout = findViewById(R.id.lay_fonts_style);
        secondShadowLayout = findViewById(R.id.rl_shadow_second);
        fontsSpacingControlLayout = findViewById(R.id.lay_fonts_Spacing);
        shadowControlLayout = findViewById(R.id.lay_shadow_control);
        backgroundControlLayout = findViewById(R.id.lay_backgnd_control);
        hueSeekBar.setProgress(1);
        // Opacity and blur run from 0 to 255, the range of an 8-bit alpha value. The opacity bar
        // starts at 80, the same as alphaProgress.
        opacitySeekBar.setMax(255);
        opacitySeekBar.setProgress(80);
        blurSeekBar.setMax(255);
        shadowSeekBar.setProgress(0);
        bgAlphaSeekBar.setProgress(255);
        blurSeekBar.setProgress(blurProgress);
        // ImageView.setImageAlpha exists only from API 16. Older devices fall back to the int
        // overload of setAlpha, which sets the image alpha.
        if (Build.VERSION.SDK_INT >= 16) {
            transparencyImage.setImageAlpha(alphaProgress);
        } else {
            transparencyImage.setAlpha(alphaProgress);
        }
        // The tails bar runs from 0 to 290 and starts at 90.
        tailsSeekBar.setMax(290);
        tailsSeekBar.setProgress(90);
        opacitySeekBar.setOnSeekBarChangeListener(this);
        blurSeekBar.setOnSeekBarChangeListener(this);
        previewImage2.setOnClickListener(this);
        selectArtworkButton.setOnClickListener(this);
        selectBackgroundButton.setOnClickListener(this);
        selectEffectButton.setOnClickListener(this);
        addStickerLayout.setOnClickListener(this);
        addTextLayout.setOnClickListener(this);
        cardLayout.setOnClickListener(this);
        cardView.setOnClickListener(this);
        slideInAnimation = AllConstants.getAnimUp(this);
        slideOutAnimation = AllConstants.getAnimDown(this);
        textAlphaSeekBar.setOnSeekBarChangeListener(this);
        cameraStickerButton.setOnClickListener(this);
        backgroundButton.setOnClickListener(this);
        colorBackgroundPicButton.setOnClickListener(this);
        containerLayout.setOnClickListener(this);
        closeEffectButton.setOnClickListener(this);
        initTextControls();
        setEmptyClickListeners();
        letterSpacingSeekBar.setOnSeekBarChangeListener(this);
        lineSpacingSeekBar.setOnSeekBarChangeListener(this);
        curveSeekBar.setOnSeekBarChangeListener(this);
        shadowBlurSeekBar.setOnSeekBarChangeListener(this);
        fontsShowLayout = findViewById(R.id.fontsShow);
        fontsSpacingLayout = findViewById(R.id.fontsSpacing);
        fontsCurveLayout = findViewById(R.id.fontsCurve);
        colorShowLayout = findViewById(R.id.colorShow);
        shadowShowLayout = findViewById(R.id.sadowShow);
        textSpaceLayout = findViewById(R.id.ll_text_space);
        bgShowLayout = findViewById(R.id.bgShow);
        controlsShowLayout = findViewById(R.id.controlsShow);
        (fontAdapter = new FontListAdapter(this, getResources().getStringArray(R.array.fonts_array)))
                .setSelected(0);
        ((GridView) findViewById(R.id.font_gridview)).setAdapter(fontAdapter);
        // On a font pick, the font is applied to the selected text first, and then the grid
        // highlight moves to the chosen position.
        fontAdapter.setItemClickCallback(new FontSelectionCallback<ArrayList<String>, Integer, String, Activity>() {
            @Override
            public void onItemSelected(ArrayList<String> list, Integer position, String font, Activity activity) {
                CreateBusinessCardActivityLand.this.applyTextFont(font);
                CreateBusinessCardActivityLand.this.fontAdapter.setSelected(position);
            }
        });
        // Backgrounds are listed from AllConstants.imageId. An item's adapter position is the
        // number used in its "btxt" name.
        textBgAdapter = new BackgroundAdapter(this, AllConstants.imageId);
        RecyclerView textBgRecycler = findViewById(R.id.txtBg_recylr);
        textBgRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        textBgRecycler.setHasFixedSize(true);
        textBgRecycler.setAdapter(textBgAdapter);
        textBgRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Builds the name "btxt" plus the position, for example "btxt3" for the fourth
                // item. selectComponent later strips the prefix to turn this name back into an
                // adapter position.
                CreateBusinessCardActivityLand.this.applyBackgroundDrawable("btxt" + position);
            }
        }));
        stickerControlShowLayout = findViewById(R.id.ll_show_st_control);
        stickerColorShowLayout = findViewById(R.id.ll_show_color);
        stickerOpacityShowLayout = findViewById(R.id.ll_show_opacity);
        stickerControlTab = findViewById(R.id.rl_control);
        stickerColorTab = findViewById(R.id.rl_color);
        stickerOpacityTab = findViewById(R.id.rl_opacity);
        stickerColorTab.setOnClickListener(this);
        stickerControlTab.setOnClickListener(this);
        stickerOpacityTab.setOnClickListener(this);
        loadingProgress = findViewById(R.id.progress_undo);
        undoButton = findViewById(R.id.btn_undo);
        redoButton = findViewById(R.id.btn_redo);
        undoLayout = findViewById(R.id.edit_undo);
        redoLayout = findViewById(R.id.edit_redo);
        undoLayout.setOnClickListener(this);
        redoLayout.setOnClickListener(this);
        initUndoRedo();
    }

    /**
     * Shows the sticker panel with its slide-in animation.
     */
    private void showStickerControls() {
        upDownButton.animate().setDuration(500L).start();
        seekBarContainer.setVisibility(View.VISIBLE);
        stickerMainLayout.startAnimation(slideInAnimation);
        stickerMainLayout.requestLayout();
        stickerMainLayout.postInvalidate();
        // The scroll is posted, so it runs after the layout pass that requestLayout schedules. By
        // then the panel has its measured size.
        stickerMainLayout.post(new Runnable() {
            @Override
            public void run() {
                CreateBusinessCardActivityLand activity = CreateBusinessCardActivityLand.this;
                activity.stickerScrollView(activity.currentView);
            }
        });
    }

    /**
     * Explains to the user why a feature is blocked and offers to open the app settings. Cancel
     * only closes the dialog.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is closed before the settings screen opens, so it is not still
                // showing when the user returns.
                dialog.cancel();
                CreateBusinessCardActivityLand.this.openAppSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Colour picker for the text background. It always opens at defaultColor, not at the current
     * colour of the selection. supportsAlpha is passed through to decide whether the dialog offers
     * an alpha control.
     */
    private void showBackgroundColorDialog(boolean supportsAlpha) {
        // Only OK applies a colour. Cancel leaves the component unchanged.
        new AmbilWarnaDialog(this, defaultColor, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                CreateBusinessCardActivityLand.this.applyBgColorToSelected(color);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {}
        }).show();
    }

    /**
     * Makes the view the current component and loads its saved properties into the controls.
     * action must be non-null, because equals is called on it. Only the exact string "hideboder"
     * clears the other borders.
     */
    private void selectComponent(View view, String action) {
        currentView = view;
        if (action.equals("hideboder")) {
            hideAllBorders();
        }
        // Both mode indexes go back to 0 on every new selection, so a mode chosen for the previous
        // component does not carry over.
        this.selectedMode2 = 0;
        selectedMode1 = 0;
        hideSlidingPanel();
        // Every panel is hidden on selection. Only the picker and seek-bar values are refreshed
        // here, so the panels show the new component's values when they are opened again.
        if (view instanceof StickerView) {
            effectsLayout.setVisibility(View.GONE);
            textMainLayout.setVisibility(View.GONE);
            stickerMainLayout.setVisibility(View.GONE);
            StickerView stickerView = (StickerView) view;
            // The chained assignment keeps stickerColor and the picker on the same value read from
            // the sticker.
            int color = stickerColor = stickerView.getColor();
            stickerColorPicker.setSelectedColor(color);
            alphaSeekBar.setProgress(stickerView.getAlphaProg());
            hueSeekBar.setProgress(stickerView.getHueProg());
        }
        if (view instanceof TextStickerView) {
            effectsLayout.setVisibility(View.GONE);
            stickerMainLayout.setVisibility(View.GONE);
            textMainLayout.setVisibility(View.GONE);
            TextStickerView textView = (TextStickerView) view;
            // This fills the text fields from the view first. The controls below are then set from
            // those fields, so the fields and the controls agree.
            int color = textColor = textView.getTextColor();
            textColorPicker.setSelectedColor(color);
            fontName = textView.getFontName();
            textView.getTextColor();
            textView.getTextShadowColor();
            shadowProgress = textView.getTextShadowProg();
            textAlpha = textView.getTextAlpha();
            textBgDrawable = textView.getBgDrawable();
            backgroundAlpha = textView.getBgAlpha();
            view.getRotation();
            textView.getBgColor();
            BackgroundAdapter adapter;
            int parseInt;
            // 500 is used when the text has no background drawable
            if (!textBgDrawable.equals("0") && backgroundAlpha != 0) {
                adapter = textBgAdapter;
                // This expects textBgDrawable to be "btxt" followed by digits, for example "btxt3"
                // gives 3. Any other value apart from "0" makes parseInt throw
                // NumberFormatException.
                parseInt = Integer.parseInt(textBgDrawable.replace("btxt", ""));
            } else {
                adapter = textBgAdapter;
                parseInt = 500;
            }
            adapter.setSelected(parseInt);
            // Setting progress here can call back into onProgressChanged with fromUser false. Any
            // handling of these values runs for a selection as well as for a drag.
            textAlphaSeekBar.setProgress(textAlpha);
            shadowSeekBar.setProgress(shadowProgress);
            bgAlphaSeekBar.setProgress(backgroundAlpha);
        }
        // The grid lines are made visible whenever a component is selected. Nothing in this method
        // hides them again.
        if (gridLine.getVisibility() == View.GONE) {
            gridLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Colour picker for the text shadow. Like the background picker, it opens at defaultColor and
     * applies the colour only on OK.
     */
    private void showShadowColorDialog(boolean supportsAlpha) {
        new AmbilWarnaDialog(this, defaultColor, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                CreateBusinessCardActivityLand.this.applyShadowColorToSelected(color);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {}
        }).show();
    }

    /**
     * Handles a touch on a component. Only stickers get their alpha and hue bars refreshed. For
     * any view, all of the touched view's panels end up hidden, so editing panels close while the
     * component is dragged.
     */
    private void onComponentTouched(View view, MotionEvent event) {
        boolean isSticker = view instanceof StickerView;
        if (isSticker) {
            StickerView stickerView = (StickerView) view;
            alphaSeekBar.setProgress(stickerView.getAlphaProg());
            hueSeekBar.setProgress(stickerView.getHueProg());
        } else {
            // Non-sticker views hide only the sticker panel here. Text views hide the rest in the
            // branch below.
            stickerMainLayout.setVisibility(View.GONE);
        }
        if (isSticker) {
            effectsLayout.setVisibility(View.GONE);
            textMainLayout.setVisibility(View.GONE);
            stickerMainLayout.setVisibility(View.GONE);
        }
        if (view instanceof TextStickerView) {
            effectsLayout.setVisibility(View.GONE);
            textMainLayout.setVisibility(View.GONE);
            stickerMainLayout.setVisibility(View.GONE);
        }
    }
}
