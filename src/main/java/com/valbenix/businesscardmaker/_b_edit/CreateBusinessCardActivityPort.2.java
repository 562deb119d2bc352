package com.valbenix.businesscardmaker._b_edit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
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
import com.valbenix.businesscardmaker.sticker.StickerView;
import com.valbenix.businesscardmaker.text.TextStickerView;
import com.valbenix.businesscardmaker.handler.RecyclerItemClickListener;
import com.valbenix.businesscardmaker.model.Sticker_info;
import com.valbenix.businesscardmaker.utils.AllConstants;
import com.valbenix.businesscardmaker.view.GridLine;

import java.io.File;
import java.util.ArrayList;

import uz.shift.colorpicker.LineColorPicker;
import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * This is the portrait editor for a card. It listens to clicks, seek bars, and selection events
 * from both sticker and text views.
 */
public class CreateBusinessCardActivityPort extends BaseActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, StickerView.ComponentListener, TextStickerView.TextComponentListener {
    /**
     * These static fields hold views of whichever instance of this activity last ran initViews.
     * Other code can reach them without a reference to the activity.
     */
    public static ImageView layControlsButton;
    public static FrameLayout layContainer;
    public static RelativeLayout txtStickerRel;
    private RelativeLayout mainRel;
    private ImageView backgroundBlur;
    private RelativeLayout selectBackground;
    private ImageView backgroundImg;
    private RelativeLayout selectEffect;
    private SeekBar tailsSeekBar;
    private Animation slideDownAnimation;
    private RelativeLayout btnColorBackground;
    private RelativeLayout selectArtwork;
    private Animation slideUpAnimation;
    private RelativeLayout btnTakePicture;
    private Typeface textTypeface;
    private RelativeLayout btnImgBackground;
    private View selectedView;
    private ImageView btnCameraSticker;
    private TextView txtControlText;
    private File pictureFile;
    private ImageView btnDuplicateText;
    private ImageView btnEdit;
    private LineColorPicker pickerBg;
    private ImageView transImg;
    private LineColorPicker pickerShadow;
    private LineColorPicker pickerTextColor;
    private ImageView btnUpDown;
    private LineColorPicker pickerStickerColor;
    private ImageView btnUpDownText;
    private ImageView btnCloseEffect;
    private TextView txtColorOpacity;
    private LinearLayout bgShow;
    private TextView txtStickerOpacity;
    private LinearLayout colorShow;
    private LinearLayout controlsShow;
    private LinearLayout showStickerControl;
    private LinearLayout fontsCurve;
    private LinearLayout layControlsControl;
    private LinearLayout fontsShow;
    private LinearLayout layColorsControl;
    private LinearLayout fontsSpacing;
    private LinearLayout layFontsControl;
    private LinearLayout layBackground;
    private LinearLayout layFontsCurve;
    private LinearLayout rlColor;
    private LinearLayout layFontsStyle;
    private LinearLayout showOpacity;
    private LinearLayout layFontsSpacing;
    private LinearLayout showColor;
    private LinearLayout layShadowControl;
    ImageView btnUndo;
    private LinearLayout layDuplicateSticker;
    private LinearLayout layBackgroundControl;
    ImageView btnRedo;
    private LinearLayout laySticker;
    RelativeLayout rlShadowSecond;
    ProgressBar progressUndo;
    private LinearLayout shadowShow;
    private RelativeLayout rootLayout;
    private LinearLayout textSpace;
    private LinearLayout layEffects;
    RelativeLayout editUndo;
    private LinearLayout layTextEdit;
    RelativeLayout editRedo;
    private SeekBar transparencySeekBar;
    private LinearLayout logoLayout;
    private SeekBar bgAlphaSeekBar;
    private LinearLayout seekbarContainer;
    private SeekBar shadowSeekBar;
    private LinearLayout seekbarHandle;
    private SeekBar letterSpacingSeekBar;
    private RelativeLayout layStickerMain;
    private SeekBar lineSpacingSeekBar;
    private RelativeLayout layTextMain;
    private SeekBar shadowBlurSeekBar;
    private RelativeLayout layColor;
    private SeekBar textCurveSeekBar;
    private LinearLayout rlOpacity;
    private SeekBar textAlphaSeekBar;
    private ProgressDialog progressDialog;
    private LinearLayout rlControl;
    private SeekBar alphaSeekBar;
    private GridLine gridLine;
    private RelativeLayout layFilter;
    private SeekBar hueSeekBar;
    private RelativeLayout layHandleTails;
    private SeekBar blurSeekBar;
    private RelativeLayout layHue;
    private RelativeLayout addSticker;
    private RelativeLayout addText;
    private RelativeLayout centerRel;
    FontListAdapter fontAdapter;
    private ConstraintLayout layRemove;
    BackgroundAdapter bgAdapter;
    private boolean editFlag;
    /**
     * This value matches the initial progress given to the transparency seek bar, so the image
     * alpha and the slider start out equal.
     */
    private int transparencyAlpha = 80;
    private int bgAlpha = 0;
    private int shadowProgress = 0;
    private int stickerColor = Color.parseColor("#ffffff");
    private int textAlpha = 255;
    private int textColor = Color.parseColor("#ffffff");
    private int pickerColor = Color.parseColor("#4149b6");
    private int colorTabIndex = 0;
    private int controlTabIndex = 0;
    /**
     * "0" means the text has no background drawable. onViewSelected compares against this exact
     * string.
     */
    private String bgDrawable = "0";
    private String fontName = "";
    private String overlayName = "";
    private BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    private ArrayList<Sticker_info> stickerInfoList = new ArrayList<>();
    private boolean hasChanges;
    private View lastSelectedView;
    private float savedPosX;
    private float savedPosY;
    private int blurProgress;

    /**
     * Views must be looked up before any listener is attached or value is set. The order of the
     * seek bar calls decides which of them fire callbacks during setup.
     */
    private void initViews() {
        textTypeface = AllConstants.getTextTypeface(this);
        rootLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        layContainer = (FrameLayout) findViewById(R.id.lay_container);
        centerRel = (RelativeLayout) findViewById(R.id.center_rel);
        btnCameraSticker = (ImageView) findViewById(R.id.btnImgCameraSticker);
        btnImgBackground = (RelativeLayout) findViewById(R.id.btnImgBackground);
        btnTakePicture = (RelativeLayout) findViewById(R.id.btnTakePicture);
        btnColorBackground = (RelativeLayout) findViewById(R.id.btnColorBackgroundPic);
        layRemove = (ConstraintLayout) findViewById(R.id.lay_remove);
        layTextMain = (RelativeLayout) findViewById(R.id.lay_TextMain);
        layStickerMain = (RelativeLayout) findViewById(R.id.lay_StkrMain);
        btnUpDown = (ImageView) findViewById(R.id.btn_up_down);
        btnCloseEffect = (ImageView) findViewById(R.id.close_effect);
        btnUpDownText = (ImageView) findViewById(R.id.btn_up_down1);
        mainRel = (RelativeLayout) findViewById(R.id.main_rel);
        backgroundImg = (ImageView) findViewById(R.id.background_img);
        backgroundBlur = (ImageView) findViewById(R.id.background_blur);
        txtStickerRel = (RelativeLayout) findViewById(R.id.txt_stkr_rel);
        selectArtwork = (RelativeLayout) findViewById(R.id.select_artwork);
        selectBackground = (RelativeLayout) findViewById(R.id.select_backgnd);
        selectEffect = (RelativeLayout) findViewById(R.id.select_effect);
        addSticker = (RelativeLayout) findViewById(R.id.add_sticker);
        addText = (RelativeLayout) findViewById(R.id.add_text);
        layEffects = (LinearLayout) findViewById(R.id.lay_effects);
        laySticker = (LinearLayout) findViewById(R.id.lay_sticker);
        layBackground = (LinearLayout) findViewById(R.id.lay_background);
        layHandleTails = (RelativeLayout) findViewById(R.id.lay_handletails);
        seekbarContainer = (LinearLayout) findViewById(R.id.seekbar_container);
        seekbarHandle = (LinearLayout) findViewById(R.id.seekbar_handle);
        RelativeLayout shapeRel = (RelativeLayout) findViewById(R.id.shape_rel);
        tailsSeekBar = (SeekBar) findViewById(R.id.seek_tailys);
        alphaSeekBar = (SeekBar) findViewById(R.id.alpha_seekBar);
        bgAlphaSeekBar = (SeekBar) findViewById(R.id.seekBar3);
        shadowSeekBar = (SeekBar) findViewById(R.id.seekBar_shadow);
        textCurveSeekBar = (SeekBar) findViewById(R.id.seekTextCurve);
        hueSeekBar = (SeekBar) findViewById(R.id.hue_seekBar);
        shadowBlurSeekBar = (SeekBar) findViewById(R.id.seekShadowBlur);
        transImg = (ImageView) findViewById(R.id.trans_img);
        alphaSeekBar.setOnSeekBarChangeListener(this);
        bgAlphaSeekBar.setOnSeekBarChangeListener(this);
        shadowSeekBar.setOnSeekBarChangeListener(this);
        hueSeekBar.setOnSeekBarChangeListener(this);
        tailsSeekBar.setOnSeekBarChangeListener(this);
        transparencySeekBar = (SeekBar) findViewById(R.id.seek);
        layFilter = (RelativeLayout) findViewById(R.id.lay_filter);
        btnDuplicateText = (ImageView) findViewById(R.id.lay_dupliText);
        layDuplicateSticker = (LinearLayout) findViewById(R.id.lay_dupliStkr);
        btnEdit = (ImageView) findViewById(R.id.lay_edit);
        btnDuplicateText.setOnClickListener(this);
        layDuplicateSticker.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        blurSeekBar = (SeekBar) findViewById(R.id.seek_blur);
        logoLayout = (LinearLayout) findViewById(R.id.logo_ll);
        layControlsButton = (ImageView) findViewById(R.id.btn_layControls);
        layTextEdit = (LinearLayout) findViewById(R.id.lay_textEdit);
        textAlphaSeekBar = (SeekBar) findViewById(R.id.seekBar2);
        pickerTextColor = (LineColorPicker) findViewById(R.id.picker);
        pickerStickerColor = (LineColorPicker) findViewById(R.id.picker1);
        pickerShadow = (LineColorPicker) findViewById(R.id.pickerShadow);
        pickerBg = (LineColorPicker) findViewById(R.id.pickerBg);
        layColor = (RelativeLayout) findViewById(R.id.lay_color);
        layHue = (RelativeLayout) findViewById(R.id.lay_hue);
        txtControlText = (TextView) findViewById(R.id.txtControlText);
        txtColorOpacity = (TextView) findViewById(R.id.txtColorOpacity);
        txtStickerOpacity = (TextView) findViewById(R.id.txt_st_opacity);
        letterSpacingSeekBar = (SeekBar) findViewById(R.id.seekLetterSpacing);
        lineSpacingSeekBar = (SeekBar) findViewById(R.id.seekLineSpacing);
        layControlsControl = (LinearLayout) findViewById(R.id.lay_controls_control);
        layColorsControl = (LinearLayout) findViewById(R.id.lay_colors_control);
        layFontsControl = (LinearLayout) findViewById(R.id.lay_fonts_control);
        layFontsCurve = (LinearLayout) findViewById(R.id.lay_fonts_Curve);
        layFontsStyle = (LinearLayout) findViewById(R.id.lay_fonts_style);
        rlShadowSecond = (RelativeLayout) findViewById(R.id.rl_shadow_second);
        layFontsSpacing = (LinearLayout) findViewById(R.id.lay_fonts_Spacing);
        layShadowControl = (LinearLayout) findViewById(R.id.lay_shadow_control);
        layBackgroundControl = (LinearLayout) findViewById(R.id.lay_backgnd_control);
        // The alpha, background, shadow and hue listeners are attached above, so these initial
        // setProgress calls reach onProgressChanged. The transparency, blur and tails bars get
        // their listeners only after their initial values are set.
        hueSeekBar.setProgress(1);
        // The max must be set before the progress, because SeekBar clamps progress to the current
        // max. With the default max of 100, setting 80 would still fit, but any value above 100
        // would be cut down.
        transparencySeekBar.setMax(255);
        transparencySeekBar.setProgress(80);
        blurSeekBar.setMax(255);
        shadowSeekBar.setProgress(0);
        bgAlphaSeekBar.setProgress(255);
        blurSeekBar.setProgress(blurProgress);
        // setImageAlpha exists from API 16. Older devices fall back to setAlpha(int). Both take 0
        // to 255, so 80 is about 31 percent opacity.
        if (Build.VERSION.SDK_INT >= 16) {
            transImg.setImageAlpha(transparencyAlpha);
        } else {
            transImg.setAlpha(transparencyAlpha);
        }
        // The tails range is 0 to 290, and it starts at 90.
        tailsSeekBar.setMax(290);
        tailsSeekBar.setProgress(90);
        transparencySeekBar.setOnSeekBarChangeListener(this);
        blurSeekBar.setOnSeekBarChangeListener(this);
        layControlsButton.setOnClickListener(this);
        selectArtwork.setOnClickListener(this);
        selectBackground.setOnClickListener(this);
        selectEffect.setOnClickListener(this);
        addSticker.setOnClickListener(this);
        addText.setOnClickListener(this);
        layRemove.setOnClickListener(this);
        centerRel.setOnClickListener(this);
        slideUpAnimation = AllConstants.getAnimUp(this);
        slideDownAnimation = AllConstants.getAnimDown(this);
        textAlphaSeekBar.setOnSeekBarChangeListener(this);
        btnCameraSticker.setOnClickListener(this);
        btnImgBackground.setOnClickListener(this);
        btnColorBackground.setOnClickListener(this);
        btnTakePicture.setOnClickListener(this);
        btnCloseEffect.setOnClickListener(this);
        initColorPickers();
        initControlTabs();
        letterSpacingSeekBar.setOnSeekBarChangeListener(this);
        lineSpacingSeekBar.setOnSeekBarChangeListener(this);
        textCurveSeekBar.setOnSeekBarChangeListener(this);
        shadowBlurSeekBar.setOnSeekBarChangeListener(this);
        fontsShow = (LinearLayout) findViewById(R.id.fontsShow);
        fontsSpacing = (LinearLayout) findViewById(R.id.fontsSpacing);
        fontsCurve = (LinearLayout) findViewById(R.id.fontsCurve);
        colorShow = (LinearLayout) findViewById(R.id.colorShow);
        shadowShow = (LinearLayout) findViewById(R.id.sadowShow);
        textSpace = (LinearLayout) findViewById(R.id.ll_text_space);
        bgShow = (LinearLayout) findViewById(R.id.bgShow);
        controlsShow = (LinearLayout) findViewById(R.id.controlsShow);
        (fontAdapter = new FontListAdapter(this, getResources().getStringArray(R.array.fonts_array)))
                .setSelected(0);
        ((GridView) findViewById(R.id.font_gridview)).setAdapter(fontAdapter);
        // The font is applied first and only then is the adapter's highlight moved to the chosen
        // position.
        fontAdapter.setCallback(new FontSelectionCallback<ArrayList<String>, Integer, String, Activity>() {
            @Override
            public void onSelected(ArrayList<String> list, Integer position, String font, Activity activity) {
                CreateBusinessCardActivityPort.this.setTextFont(font);
                CreateBusinessCardActivityPort.this.fontAdapter.setSelected(position);
            }
        });
        bgAdapter = new BackgroundAdapter(this, AllConstants.imageId);
        RecyclerView bgRecycler = (RecyclerView) findViewById(R.id.txtBg_recylr);
        // 0 is LinearLayoutManager.HORIZONTAL, so the background list scrolls sideways and is not
        // reversed.
        bgRecycler.setLayoutManager(new LinearLayoutManager(this, 0, false));
        bgRecycler.setHasFixedSize(true);
        bgRecycler.setAdapter(bgAdapter);
        // The tapped position becomes the background name, for example position 3 gives "btxt3".
        // onViewSelected parses that number back out.
        bgRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CreateBusinessCardActivityPort.this.setTextBackground("btxt" + position);
            }
        }));
        showStickerControl = (LinearLayout) findViewById(R.id.ll_show_st_control);
        showColor = (LinearLayout) findViewById(R.id.ll_show_color);
        showOpacity = (LinearLayout) findViewById(R.id.ll_show_opacity);
        rlControl = (LinearLayout) findViewById(R.id.rl_control);
        rlColor = (LinearLayout) findViewById(R.id.rl_color);
        rlOpacity = (LinearLayout) findViewById(R.id.rl_opacity);
        rlColor.setOnClickListener(this);
        rlControl.setOnClickListener(this);
        rlOpacity.setOnClickListener(this);
        progressUndo = (ProgressBar) findViewById(R.id.progress_undo);
        btnUndo = (ImageView) findViewById(R.id.btn_undo);
        btnRedo = (ImageView) findViewById(R.id.btn_redo);
        editUndo = (RelativeLayout) findViewById(R.id.edit_undo);
        editRedo = (RelativeLayout) findViewById(R.id.edit_redo);
        editUndo.setOnClickListener(this);
        editRedo.setOnClickListener(this);
        // This runs last, once the undo and redo views have been looked up, because it works on
        // those views.
        updateUndoRedoButtons();
    }

    /**
     * The animation is started on the button with no property change, so it has no visible effect
     * beyond its duration.
     */
    private void showStickerPanel() {
        btnUpDown.animate().setDuration(500L).start();
        // 0 is View.VISIBLE.
        seekbarContainer.setVisibility(0);
        layStickerMain.startAnimation(slideUpAnimation);
        layStickerMain.requestLayout();
        layStickerMain.postInvalidate();
        // The scroll is posted to the view's queue so it runs after the requested layout pass,
        // when the panel has its new size. selectedView may still be null here if nothing has been
        // selected yet.
        layStickerMain.post(new Runnable() {
            @Override
            public void run() {
                CreateBusinessCardActivityPort port = CreateBusinessCardActivityPort.this;
                port.stickerScrollView(port.selectedView);
            }
        });
    }

    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is cancelled before the app settings are opened, so it does not stay
                // on screen behind them.
                dialog.cancel();
                CreateBusinessCardActivityPort.this.openAppSettings();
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
     * The dialog opens on pickerColor, not on the current text color. supportsAlpha decides
     * whether the dialog offers an alpha slider. Cancelling leaves the text unchanged.
     */
    private void showTextColorDialog(boolean supportsAlpha) {
        new AmbilWarnaDialog(this, pickerColor, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                CreateBusinessCardActivityPort.this.updateTextColor(color);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {}
        }).show();
    }

    private void showTextPanel() {
        btnUpDownText.animate().setDuration(500L).start();
        // 0 is View.VISIBLE, so the text edit controls are shown before the slide-up animation
        // starts.
        layTextEdit.setVisibility(0);
        layTextMain.startAnimation(slideUpAnimation);
        layTextMain.requestLayout();
        layTextMain.postInvalidate();
        // This is posted for the same reason as in the sticker panel: the scroll has to wait until
        // the text panel has been laid out.
        layTextMain.post(new Runnable() {
            @Override
            public void run() {
                CreateBusinessCardActivityPort port = CreateBusinessCardActivityPort.this;
                port.stickerScrollView(port.selectedView);
            }
        });
    }

    /**
     * This starts from pickerColor like the other color dialogs. Only OK applies the color to the
     * shadow.
     */
    private void showShadowColorDialog(boolean supportsAlpha) {
        new AmbilWarnaDialog(this, pickerColor, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                CreateBusinessCardActivityPort.this.updateShadowColor(color);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {}
        }).show();
    }

    // Loads the properties of the touched view into the editing controls.
    private void onViewSelected(View view, String action) {
        selectedView = view;
        // The action string must match "hideboder" exactly, spelling included. Any other value
        // keeps the borders as they are.
        if (action.equals("hideboder")) {
            removeBorders();
        }
        // Both tab indexes and the control panels are reset on every selection, so the previous
        // view's open tab is not shown for the new one.
        controlTabIndex = 0;
        this.colorTabIndex = 0;
        resetControlPanels();
        // A view that is neither a StickerView nor a TextStickerView only updates selectedView and
        // the grid line. No control values are loaded for it.
        if (view instanceof StickerView) {
            layEffects.setVisibility(8);
            layTextMain.setVisibility(8);
            layStickerMain.setVisibility(8);
            StickerView stickerView = (StickerView) view;
            // The sticker's color is stored in the field and also pushed to the picker, so the
            // field and the picker agree for the newly selected sticker.
            int color = stickerColor = stickerView.getColor();
            pickerStickerColor.setSelectedColor(color);
            alphaSeekBar.setProgress(stickerView.getAlphaProg());
            hueSeekBar.setProgress(stickerView.getHueProg());
        }
        if (view instanceof TextStickerView) {
            layEffects.setVisibility(8);
            layStickerMain.setVisibility(8);
            layTextMain.setVisibility(8);
            TextStickerView textView = (TextStickerView) view;
            // The text color is copied into the field and the picker in the same way, so they stay
            // in step with the selected text.
            int color = textColor = textView.getTextColor();
            pickerTextColor.setSelectedColor(color);
            fontName = textView.getFontName();
            textView.getTextColor();
            textView.getTextShadowColor();
            shadowProgress = textView.getTextShadowProg();
            textAlpha = textView.getTextAlpha();
            bgDrawable = textView.getBgDrawable();
            bgAlpha = textView.getBgAlpha();
            view.getRotation();
            textView.getBgColor();
            BackgroundAdapter adapter;
            int position;
            // A background counts as in use only when a drawable is set and its alpha is above
            // zero. A drawable at alpha 0 is treated the same as having none.
            if (!bgDrawable.equals("0") && bgAlpha != 0) {
                adapter = bgAdapter;
                // Text background names are built as "btxt" plus the list position when a
                // background item is tapped, so stripping the prefix gives that position back, for
                // example "btxt7" gives 7. Any other non-"0" value that is not "btxt" followed by
                // digits makes parseInt throw a NumberFormatException.
                position = Integer.parseInt(bgDrawable.replace("btxt", ""));
            } else {
                // no text background in use
                adapter = bgAdapter;
                // 500 stands for "no background selected". It is passed to the adapter in place of
                // a real list position whenever the text has no drawable ("0") or its background
                // alpha is 0.
                position = 500;
            }
            adapter.setSelectedPosition(position);
            // These seek bars already have this activity as their listener, so setting their
            // progress here also triggers onProgressChanged with fromUser set to false.
            textAlphaSeekBar.setProgress(textAlpha);
            shadowSeekBar.setProgress(shadowProgress);
            bgAlphaSeekBar.setProgress(bgAlpha);
        }
        // 8 and 0 are View.GONE and View.VISIBLE. The grid is shown whenever any view is selected.
        if (gridLine.getVisibility() == 8) {
            gridLine.setVisibility(0);
        }
    }

    /**
     * This starts from pickerColor. Only OK applies the color to the background, and cancel does
     * nothing.
     */
    private void showBgColorDialog(boolean supportsAlpha) {
        new AmbilWarnaDialog(this, pickerColor, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                CreateBusinessCardActivityPort.this.updateBgColor(color);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {}
        }).show();
    }
}
