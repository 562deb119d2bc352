package com.valbenix.businesscardmaker._b_edit;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import com.bumptech.glide.Glide;
import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker._b_edit.adapter.FontListAdapter;
import com.valbenix.businesscardmaker._b_edit.fragment.LayersPortraitFragment;
import com.valbenix.businesscardmaker.ads.InterstitialAds;
import com.valbenix.businesscardmaker.prefs.PrefsHelper;
import com.valbenix.businesscardmaker.baseclass.BaseActivity;
import com.valbenix.businesscardmaker.sticker.StickerView;
import com.valbenix.businesscardmaker.textsticker.TextStickerView;
import com.valbenix.businesscardmaker.handler.DatabaseHelper;
import com.valbenix.businesscardmaker.handler.DimensionUtils;
import com.valbenix.businesscardmaker.handler.ErrorLogger;
import com.valbenix.businesscardmaker.handler.RepeatTouchListener;
import com.valbenix.businesscardmaker.model.PosterCo;
import com.valbenix.businesscardmaker.model.Sticker_info;
import com.valbenix.businesscardmaker.model.TemplateInfo;
import com.valbenix.businesscardmaker.model.Text_info;
import com.valbenix.businesscardmaker.utils.AllConstants;
import com.valbenix.businesscardmaker.view.GridLine;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

public class CreateBusinessCardActivityPort extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, StickerView.ComponentListener, TextStickerView.TextComponentListener {
    /**
     * Set in onCreate to the most recently created editor. Other code reaching the activity
     * through this field sees whichever instance was created last.
     */
    public static CreateBusinessCardActivityPort instance;
    ScrollView scrollView;
    private Runnable deferredAction;
    private RelativeLayout selectBackgroundPanel;
    private RelativeLayout selectEffectPanel;
    private Animation slideOutAnimation;
    private RelativeLayout selectArtworkPanel;
    private SharedPreferences sharedPreferences;
    private Animation slideInAnimation;
    private Typeface currentTypeface;
    private PrefsHelper prefsHelper;
    private Typeface headerTypeface;
    private View overlayView;
    private ImageView previewImage;
    private ImageView editButton;
    private LineColorPicker backgroundColorPicker;
    private ImageView backgroundImage2;
    private float cardHeight;
    private LineColorPicker shadowColorPicker;
    private float cardWidth;
    private LineColorPicker colorPicker;
    private LineColorPicker colorPicker2;
    private ImageButton actionButton;
    private LinearLayout backgroundControlsLayout;
    private LinearLayout colorsControlLayout;
    private LinearLayout optionLayout;
    private LinearLayout colorSubPanel;
    private Handler handler;
    private LinearLayout fontsControlLayout;
    private LinearLayout stickerPanel;
    private LinearLayout colorTabBackground;
    private int currentTemplateId;
    private LinearLayout panelLayout;
    private LinearLayout loadingLayout;
    private LinearLayout shadowControlLayout;
    private RelativeLayout fontStylePanel;
    private LinearLayout colorPanelLayout;
    private LinearLayout addStickerBackground;
    private LinearLayout effectPanel;
    private LinearLayout filterEffectLayout;
    private LinearLayout layoutEffectLayout;
    InterstitialAds customAd;
    private LinearLayout layoutFilterLayout;
    FrameLayout frameContainer;
    private LinearLayout logoLayout;
    private SeekBar backgroundAlphaSeekBar;
    private LinearLayout textControlsLayout;
    private SeekBar shadowSeekBar;
    private String imagePath;
    private SeekBar letterSpacingSeekBar;
    private String imageSource;
    private RelativeLayout curveControlsPanel;
    private SeekBar sizeSeekBar;
    private String profileType;
    private RelativeLayout textMainLayout;
    private SeekBar shadowBlurSeekBar;
    private String ratio;
    private RelativeLayout whiteBackgroundLayout;
    private SeekBar textCurveSeekBar;
    private ProgressDialog progressDialog;
    private LinearLayout opacityTabBackground;
    private SeekBar alphaSeekBar;
    private GridLine gridLine;
    private SeekBar hueSeekBar;
    private FrameLayout forceGarbageCollect;
    private RelativeLayout handleTailsLayout;
    private SeekBar blurSeekBar;
    private LayersPortraitFragment editController;
    private RelativeLayout textRootLayout;
    private RelativeLayout addStickerButton;
    private HashMap<Integer, Object> infoById;
    private RelativeLayout addTextButton;
    private int loadMode;
    private RelativeLayout centerLayout;
    private int ownerId;
    FontListAdapter fontAdapter;
    private ConstraintLayout removeLayout;
    private boolean firstLoad = true;
    private int defaultTextColor = Color.parseColor("#ffffff");
    private int textColorValue = Color.parseColor("#ffffff");
    private int backgroundColor2 = 0;
    private String defaultValue = "0";
    private String frameName = "";
    private String tempPath = "";
    private BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    private ArrayList<Text_info> textInfos = new ArrayList<>();
    private ArrayList<Sticker_info> stickerInfos = new ArrayList<>();
    private List<TemplateInfo> templateInfos = new ArrayList<>();
    private View activeView;
    private int scrollDelay;
    int textCount;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN, so the editor is shown without the
        // status bar.
        this.getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_create_poster);
        prefsHelper = new PrefsHelper(getApplicationContext());
        sharedPreferences = prefsHelper.getPreferences();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        cardWidth = metrics.widthPixels;
        // This size is only a first estimate: the screen height minus 105dp. The global-layout
        // listener below replaces both values with the measured card panel size before any
        // background or template is loaded.
        cardHeight = metrics.heightPixels - DimensionUtils.dpToPx(this, 105.0F);
        initAnimations();
        initViews();
        frameContainer = (FrameLayout) findViewById(R.id.frameLayoutCustomAd);
        customAd = new InterstitialAds(this, frameContainer);
        customAd.setAutoShow(false);
        customAd.loadAd();
        startup.core.AppInitializer.initialize(getApplicationContext());
        instance = this;
        bitmapOptions.inScaled = false;
        headerTypeface = AllConstants.getHeaderTypeface(this);
        TextView title = (TextView) findViewById(R.id.txtheader);
        title.setTypeface(getTitleTypeface());
        loadMode = getIntent().getIntExtra("catId", 0);
        ownerId = getIntent().getIntExtra("pos_id", 0);
        // A non-zero "catId" extra means a saved poster is being reopened. The "template", "text"
        // and "sticker" lists must then be in the intent. Only the first PosterCo is read, so the
        // list must not be empty, and its post id must parse as an int or parseInt throws.
        if (loadMode != 0) {
            ArrayList<PosterCo> _coList = getIntent().getParcelableArrayListExtra("template");
            textInfos = getIntent().getParcelableArrayListExtra("text");
            stickerInfos = getIntent().getParcelableArrayListExtra("sticker");
            profileType = getIntent().getStringExtra("profile");
            tempPath = _coList.get(0).getBack_image();
            PosterCo co = _coList.get(0);
            currentTemplateId = Integer.parseInt(co.getPost_id());
            frameName = co.getBack_image();
            ratio = co.getRatio();
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.plzwait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else {
            if (getIntent().getBooleanExtra("loadUserFrame", false)) {
                Bundle bundle2 = getIntent().getExtras();
                // The "ratio" extra must be present here; a null value throws on equals. The value
                // "cropImg" means the background comes from AllConstants.bitmap rather than from
                // the bundle fields, so ratio and path are cleared.
                if (!bundle2.getString("ratio").equals("cropImg")) {
                    ratio = bundle2.getString("ratio");
                    imageSource = bundle2.getString("position");
                    profileType = bundle2.getString("profile");
                    imagePath = bundle2.getString("hex");
                } else {
                    if (bundle2.getString("ratio").equals("cropImg")) {
                        ratio = "";
                        imagePath = "";
                        imageSource = "1";
                        profileType = "Temp_Path";
                    }
                }
            } else {
                getIntent().getExtras().getString("Temp_Type");
                DatabaseHelper dBhelper = DatabaseHelper.getInstance(getApplicationContext());
                templateInfos = dBhelper.getTemplates("USER");
                dBhelper.close();
                // "position" indexes the user templates read from the database. A value outside
                // the list throws, and an empty list always throws.
                textCount = getIntent().getIntExtra("position", 0);
                ratio = templateInfos.get(textCount).getRATIO();
            }
        }
        // Pin the card container to the top, start and bottom of the root with the template's aspect ratio.
        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning first keeps every constraint already set in removeLayout. Only the panel's ratio
        // and its top (3), start (6) and bottom (4) connections are replaced.
        constraintSet.clone(removeLayout);
        constraintSet.setDimensionRatio(fontStylePanel.getId(), ratio);
        constraintSet.connect(fontStylePanel.getId(), 3, removeLayout.getId(), 3, 0);
        constraintSet.connect(fontStylePanel.getId(), 6, removeLayout.getId(), 6, 0);
        constraintSet.connect(fontStylePanel.getId(), 4, removeLayout.getId(), 4, 0);
        constraintSet.applyTo(removeLayout);
        ViewTreeObserver viewTreeObserver = fontStylePanel.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            // Backgrounds and templates are scaled to cardWidth and cardHeight. They can only be
            // loaded once the constrained panel has a real measured size, so the work waits for
            // the first layout pass.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself straight away so the loading below runs only
                    // once, even though later layout passes would fire it again. Before API 16
                    // only the older removal method exists.
                    if (Build.VERSION.SDK_INT < 16) {
                        fontStylePanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        fontStylePanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    textRootLayout.invalidate();
                    cardWidth = fontStylePanel.getWidth();
                    cardHeight = fontStylePanel.getHeight();
                    if (loadMode != 0) {
                        loadRemoteBackground(ratio, imageSource, profileType, "created");
                    } else if (getIntent().getBooleanExtra("loadUserFrame", false)) {
                        Bundle bundle = getIntent().getExtras();
                        if (!bundle.getString("ratio").equals("cropImg")) {
                            loadBackground(ratio, imageSource, profileType, "nonCreated");
                        } else if (bundle.getString("ratio").equals("cropImg")) {
                            // The cropped bitmap is scaled to exactly the measured panel size, so
                            // it fills the card at the template ratio.
                            setBackgroundImage(DimensionUtils.scaleBitmap(AllConstants.bitmap, (int) cardWidth, (int) cardHeight), "nonCreated");

                        }
                    } else {
                        // Posting to centerLayout's queue starts the template task after the
                        // current layout pass has finished, not from inside the listener.
                        centerLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                // The template index is handed to the task as a string.
                                new TemplateLoadTask().execute(new String[]{"" + textCount});
                            }
                        });
                    }
                }
            });
        }
        // colorPresets needs at least six entries, because index 5 is used as the default shadow
        // and background color below.
        int colorsSize = colorPresets.length;
        int[] colors = new int[colorsSize];
        for (int i = 0; i < colorsSize; i++) {
            colors[i] = Color.parseColor(colorPresets[i]);
        }
        colorPicker.setColors(colors);
        colorPicker2.setColors(colors);
        shadowColorPicker.setColors(colors);
        backgroundColorPicker.setColors(colors);

        colorPicker.setSelectedColor(textColorValue);
        colorPicker2.setSelectedColor(defaultTextColor);
        shadowColorPicker.setSelectedColor(colors[5]);
        backgroundColorPicker.setSelectedColor(colors[5]);
        int selectedColor = colorPicker.getColor();
        int selectedColor2 = colorPicker2.getColor();
        int selectedShadowColor = shadowColorPicker.getColor();
        int selectedBackgroundColor = backgroundColorPicker.getColor();

        // Both text pickers feed the same method, so whichever is applied last wins. Here that is
        // defaultTextColor; both start as white.
        applyTextColor(selectedColor);
        applyTextColor(selectedColor2);
        applyShadowColor(selectedShadowColor);
        applyBackgroundColor(selectedBackgroundColor);
        // The two text color pickers share one handler, so a change in either recolors the text
        // the same way.
        colorPicker2.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int i) {
                applyTextColor(i);
            }
        });
        colorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int i) {
                applyTextColor(i);
            }
        });

        shadowColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int i) {
                applyShadowColor(i);
            }
        });
        backgroundColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int i) {
                applyBackgroundColor(i);
            }
        });


        forceGarbageCollect = (FrameLayout) findViewById(R.id.viewall_layout);
        gridLine = (GridLine) findViewById(R.id.guidelines);


        textRootLayout = (RelativeLayout) findViewById(R.id.rellative);
        scrollView = (ScrollView) findViewById(R.id.lay_scroll);
        // Returning true consumes every touch, so the scroll view never scrolls by itself. Any
        // touch on it only switches to border edit mode.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                enterBorderEditMode();
                return true;
            }
        });
        ImageView btnRight = (ImageView) findViewById(R.id.btnRight);
        ImageView btnUp = (ImageView) findViewById(R.id.btnUp);
        ImageView btnDown = (ImageView) findViewById(R.id.btnDown);
        ImageView btnLeftS = (ImageView) findViewById(R.id.btnLeftS);
        ImageView btnRightS = (ImageView) findViewById(R.id.btnRightS);
        ImageView btnUpS = (ImageView) findViewById(R.id.btnUpS);
        ImageView btnDownS = (ImageView) findViewById(R.id.btnDownS);

        // Every direction is wired to two buttons, a plain one and an "S" one, which send the same
        // nudge command. If one button's command changes, its partner should change with it. The
        // commands are plain strings, so nudgeElement must accept exactly "decX", "incrX", "decY"
        // and "incrY".
        findViewById(R.id.btnLeft).setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nudgeElement("decX");
            }
        }));
        btnUp.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nudgeElement("incrX");
            }
        }));
        btnRight.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nudgeElement("decY");
            }
        }));
        btnDown.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nudgeElement("incrY");
            }
        }));
        btnLeftS.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nudgeElement("decX");
            }
        }));
        btnRightS.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nudgeElement("incrX");
            }
        }));
        btnUpS.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nudgeElement("decY");
            }
        }));
        btnDownS.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nudgeElement("incrY");
            }
        }));


        handler = new Handler();
        // Once posted, this runnable posts itself again every scrollDelay milliseconds until it is
        // removed from the handler.
        deferredAction = new Runnable() {
            @Override
            public void run() {
                ScrollView currentScrollView = scrollView;
                handler.postDelayed(this, (long) scrollDelay);
            }
        };
    }

    @Override
    protected void onDestroy() {
        // The base class is torn down first; after that only references and caches are released.
        super.onDestroy();

        try {
            {
                fontAdapter = null;
                selectArtworkPanel = null;
                selectBackgroundPanel = null;
                selectEffectPanel = null;
                addStickerButton = null;
                logoLayout = null;
                addTextButton = null;
                layoutEffectLayout = null;
                layoutFilterLayout = null;
                centerLayout = null;
                removeLayout = null;
                addStickerBackground = null;
                textRootLayout = null;
                effectPanel = null;
                loadingLayout = null;
                handleTailsLayout = null;
                textMainLayout = null;
                curveControlsPanel = null;
                slideOutAnimation = null;
                slideInAnimation = null;
                alphaSeekBar = null;
                hueSeekBar = null;
                backgroundAlphaSeekBar = null;
                letterSpacingSeekBar = null;
                sizeSeekBar = null;
                shadowBlurSeekBar = null;
                shadowSeekBar = null;
                textCurveSeekBar = null;
                filterEffectLayout = null;
                textControlsLayout = null;
                blurSeekBar = null;
                stickerPanel = null;
                backgroundImage2 = null;
                gridLine = null;
                currentTypeface = null;
                headerTypeface = null;
                overlayView = null;
                activeView = null;
                colorPresets = null;
                scrollView = null;
                if (infoById != null) {
                    infoById.clear();
                }
                if (textInfos != null) {
                    textInfos.clear();
                }
                if (stickerInfos != null) {
                    stickerInfos.clear();
                }
                if (templateInfos != null) {
                    templateInfos.clear();
                }
                fontsControlLayout = null;
                colorsControlLayout = null;
                shadowControlLayout = null;
                colorPanelLayout = null;
                backgroundControlsLayout = null;
                optionLayout = null;
                whiteBackgroundLayout = null;
                colorSubPanel = null;
                colorTabBackground = null;
                opacityTabBackground = null;
                panelLayout = null;
                editButton = null;
                previewImage = null;
                fontAdapter = null;
                actionButton = null;
                editController = null;
                // Glide's disk cache must be cleared off the main thread, so it runs on its own
                // thread. That thread holds a reference to this activity until it finishes.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Glide.get(CreateBusinessCardActivityPort.this).clearDiskCache();
                            Thread.sleep(100L);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            ErrorLogger.log(e, "Unexpected Exception.");
                        }
                    }
                }).start();
                // Glide's memory cache, in contrast, is cleared on the calling main thread.
                Glide.get(this).clearMemory();
                releaseMemory();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorLogger.log(e, "InterruptedException");
        }
        // This runs even if the block above threw part way. When the block succeeds, releaseMemory
        // is called twice.
        releaseMemory();
    }

    @Override
    public void onMidX(View view) {
        // The flags set which center guide lines are drawn: the first is the vertical center, the
        // second the horizontal one. Each callback shows only the axes the element has snapped to.
        gridLine.setMidLines(true, false);
    }

    @Override
    public void onMidXY(View view) {
        gridLine.setMidLines(true, true);
    }

    @Override
    public void onMidY(View view) {
        gridLine.setMidLines(false, true);
    }
}
