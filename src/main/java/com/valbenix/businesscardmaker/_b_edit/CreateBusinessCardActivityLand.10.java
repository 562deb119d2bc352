package com.valbenix.businesscardmaker._b_edit;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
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
import android.view.WindowManager;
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
import com.valbenix.businesscardmaker._b_edit.panel.ColorPanel;
import com.valbenix.businesscardmaker.ads.InterstitialAds;
import com.valbenix.businesscardmaker.prefs.PrefsHelper;
import com.valbenix.businesscardmaker.baseclass.BaseActivity;
import com.valbenix.businesscardmaker.sticker.StickerView;
import com.valbenix.businesscardmaker.textsticker.TextStickerView;
import com.valbenix.businesscardmaker.handler.DatabaseHandler;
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

public class CreateBusinessCardActivityLand extends BaseActivity implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        StickerView.ComponentListener,
        TextStickerView.TextComponentListener {
    /**
     * Set in onCreate so other classes can reach the current editor screen through this static
     * field.
     */
    public static CreateBusinessCardActivityLand instance = null;
    public static ImageView previewImage2;
    private int catId;
    private View activeView;
    /**
     * Shared decode options; inScaled is switched off in onCreate so bitmaps decode at their
     * stored pixel size.
     */
    private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    private GridLine gridLine;
    private Handler uiHandler;
    ScrollView scrollView;
    FontListAdapter editorHelper;
    private RelativeLayout cardView, cardRoot;
    private FrameLayout frameContainer;
    private ImageButton backButton;
    private LinearLayout addTextLayout, addStickerLayout;
    private RelativeLayout leftPanel, centerPanel, rightPanel;
    private RelativeLayout controlsLayout;
    private LinearLayout bottomLayout;
    private Animation slideOutAnimation, slideInAnimation;

    // Templates
    private ConstraintLayout cardLayout;
    private PrefsHelper prefsHelper;
    private ProgressDialog progressDialog;

    private RelativeLayout canvasContainer, addLogoLayout;
    private HashMap<Integer, Object> elementMap;
    private View overlayView;

    /**
     * Start empty, but the catId != 0 path replaces both lists with the parcelable lists from the
     * intent.
     */
    private ArrayList<Text_info> textInfoList = new ArrayList<>();
    private ArrayList<Sticker_info> stickerInfoList = new ArrayList<>();

    // Background Color
    private String backgroundDrawable = "0";
    private String backgroundName, backgroundTypeName;

    private int templateId;
    private String imagePath;
    private String frameName = "";
    private List<TemplateInfo> templateList = new ArrayList<>();
    private int cardId;
    private String profileType, tempPath = "", ratio;

    /**
     * Used as the delay, in milliseconds, for hideBorderRunnable's re-post. At 0 the runnable
     * re-queues itself on every pass of the message loop.
     */
    private int nextViewId;
    private Runnable hideBorderRunnable;
    private Bitmap backBitmap;
    /**
     * Start from the screen size and are overwritten with the measured canvas size once layout
     * completes.
     */
    private float cardWidth, cardHeight;
    private ImageView btnImageRight, backgroundImage2;
    private SeekBar bgAlphaSeekBar;
    private RelativeLayout filterPanel;
    private LinearLayout colorLayout;
    private RelativeLayout shadowPanel, captureLayout, toolPanel;
    private LinearLayout bgPanel, addLogoLayout2;
    private ImageView btnImageTop;
    private LinearLayout bottomToolsLayout;
    private LinearLayout effectsLayout, animatedPanel;

    private LinearLayout stickerTabLayout, backgroundLayout, fontsPanel;
    InterstitialAds adManager;
    FrameLayout adFrame;

    // top tab
    private LinearLayout controlRowLayout, duplicateLayout;
    private LinearLayout colorRowLayout, colorShowLayout, shadowControls;
    private LinearLayout backgroundControls, fontStylePanel;

    private Typeface bodyTypeface, headerTypeface;
    private LineColorPicker textColorPicker, backgroundColorPicker, shadowColorPicker, hueColorPicker;
    private SeekBar opacitySeekBar, shadowSeekBar, alphaSeekBar, hueSeekBar;
    private SeekBar curveSeekBar, lineSpacingSeekBar, strokeSeekBar, blurSeekBar;
    private ColorPanel colorPanel;
    private int backgroundColor2 = Color.parseColor("#ffffff");
    private int textColor2 = Color.parseColor("#ffffff");
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_create_businesscard_land);
        (prefsHelper = new PrefsHelper(getApplicationContext())).init();

        // Get screen Width & Height
        DisplayMetrics dim = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dim);
        // Set Width & Height
        cardWidth = dim.widthPixels;
        // A first guess: full screen height minus 105dp reserved for the surrounding bars. The
        // global layout listener below replaces it with the real canvas height.
        cardHeight = dim.heightPixels - DimensionUtils.dpToPx(this, 105.0F);


        initViews();
        bindViews();
        adFrame = findViewById(R.id.frameLayoutCustomAd);
        // The ad needs the activity and the frame it draws into, so this runs after the content
        // view is set.
        adManager = new InterstitialAds(CreateBusinessCardActivityLand.this, adFrame);
        adManager.setFinishOnClose(false);
        adManager.loadInterstitial();
        instance = this;

        // Without this, BitmapFactory scales decoded images by the screen density, and sizes would
        // no longer match the canvas pixels.
        decodeOptions.inScaled = false;

        headerTypeface = AllConstants.getHeaderTypeface(this);
        TextView txtHeader = findViewById(R.id.txtheader);
        txtHeader.setTypeface(getAppTypeface());
        catId = getIntent().getIntExtra("catId", 0);
        cardId = getIntent().getIntExtra("pos_id", 0);

        // A non-zero catId means a template was passed in the intent. The "template" list must
        // hold at least one entry, and its post id must be a decimal integer, or parseInt throws
        // NumberFormatException.
        if (catId != 0) {
            ArrayList<PosterCo> templates = getIntent().getParcelableArrayListExtra("template");
            textInfoList = getIntent().getParcelableArrayListExtra("text");
            stickerInfoList = getIntent().getParcelableArrayListExtra("sticker");
            profileType = getIntent().getStringExtra("profile");

            // Set Background
            tempPath = templates.get(0).getBack_image();

            // Get Template Id
            PosterCo tempObj = templates.get(0);
            // Example: a post id of "42" gives templateId 42.
            templateId = Integer.parseInt(tempObj.getPost_id());

            // Set Frame
            frameName = tempObj.getBack_image();

            ratio = tempObj.getRatio();
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.plzwait));
            progressDialog.setCancelable(false);
            // Not cancelable, so the user cannot dismiss the wait dialog while the template loads.
            progressDialog.show();
        } else {
            // For user frames, the extras must contain "ratio". The value "cropImg" means the
            // background comes from a bitmap held in AllConstants rather than from the named
            // extras.
            if (getIntent().getBooleanExtra("loadUserFrame", false)) {

                Bundle getPaths = getIntent().getExtras();
                if (!getPaths.getString("ratio").equals("cropImg")) {

                    ratio = getPaths.getString("ratio");
                    backgroundTypeName = getPaths.getString("position");
                    profileType = getPaths.getString("profile");
                    imagePath = getPaths.getString("hex");
                } else if (getPaths.getString("ratio").equals("cropImg")) {
                    ratio = "";
                    backgroundTypeName = "1";
                    profileType = "Temp_Path";
                    imagePath = "";
                }
            } else {
                // Any other entry opens a saved user template. "position" indexes the list read
                // from the database and must lie within its size.
                Bundle tempBundle = getIntent().getExtras();
                tempBundle.getString("Temp_Type");
                DatabaseHandler db = DatabaseHandler.getInstance(getApplicationContext());
                templateList = db.getTemplates("USER");
                db.close();
                position = getIntent().getIntExtra("position", 0);

                // Fetch info from templates list
                ratio = templateList.get(position).getRATIO();
            }
        }

        // Fix Frame Size by Ratio
        ConstraintSet constraintSet = new ConstraintSet();
        // Clone the current constraints so that only the canvas ratio and its anchors change.
        constraintSet.clone(cardLayout);
        // The ratio string uses the ConstraintLayout dimension-ratio format, for example "16:9".
        // The canvas then keeps that shape inside cardLayout.
        constraintSet.setDimensionRatio(canvasContainer.getId(), ratio);
        // The numeric sides are ConstraintSet constants: 3 is TOP, 6 is START and 4 is BOTTOM.
        // They pin the canvas to the top, start and bottom of the parent.
        constraintSet.connect(canvasContainer.getId(), 3, cardLayout.getId(), 3, 0);
        constraintSet.connect(canvasContainer.getId(), 6, cardLayout.getId(), 6, 0);
        constraintSet.connect(canvasContainer.getId(), 4, cardLayout.getId(), 4, 0);
        constraintSet.applyTo(cardLayout);

        // Get Card Width&Height
        final ViewTreeObserver viewTreeObserver = canvasContainer.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            // The real canvas size is known only after the ratio constraint has been laid out, so
            // every background and template load waits for this callback.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first so the load below runs once. Otherwise,
                    // every later layout pass would reload the background. Below API 16 only the
                    // older, misspelled removal method exists.
                    if (Build.VERSION.SDK_INT < 16) {
                        canvasContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        canvasContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    cardRoot.invalidate();
                    // From here on, cardWidth and cardHeight hold the measured canvas size, not
                    // the screen estimate.
                    cardWidth = canvasContainer.getWidth();
                    cardHeight = canvasContainer.getHeight();


                    if (catId != 0) {
                        loadBackgroundImage(ratio, backgroundTypeName, profileType, "created");
                    } else if (getIntent().getBooleanExtra("loadUserFrame", false)) {
                        Bundle getPaths = getIntent().getExtras();
                        if (!getPaths.getString("ratio").equals("cropImg")) {
                            loadBackground(ratio, backgroundTypeName, profileType, "nonCreated");
                        } else if (getPaths.getString("ratio").equals("cropImg")) {
                            // The cropped bitmap is resized to the exact canvas size before it
                            // becomes the background.
                            setBackgroundBitmap(DimensionUtils.resizeBitmap(AllConstants.bitmap, (int) cardWidth, (int) cardHeight), "nonCreated");
                        }
                    } else {
                        // Posting defers the template task until cardView has finished its own
                        // layout pass.
                        cardView.post(new Runnable() {
                            @Override
                            public void run() {
                                new LoadTemplateTask().execute(String.valueOf(position));
                            }
                        });
                    }
                }
            });
        }


        // Set colors to the color pickers
        int[] temp2 = new int[colorHexCodes.length];
        // Every entry in colorHexCodes must be a valid color string, or Color.parseColor throws
        // IllegalArgumentException. The list needs at least six entries because index 5 is used
        // below.
        for (int k = 0; k < temp2.length; ++k) {
            temp2[k] = Color.parseColor(colorHexCodes[k]);
        }
        textColorPicker.setColors(temp2);
        backgroundColorPicker.setColors(temp2);
        shadowColorPicker.setColors(temp2);
        hueColorPicker.setColors(temp2);

        // Set Text color
        textColorPicker.setSelectedColor(textColor2);
        // Set Background Color
        backgroundColorPicker.setSelectedColor(backgroundColor2);
        // The shadow and hue pickers both start on the sixth palette color.
        shadowColorPicker.setSelectedColor(temp2[5]);
        hueColorPicker.setSelectedColor(temp2[5]);

        int colorTextEdit = textColorPicker.getColor();
        int colorToChange = backgroundColorPicker.getColor();
        int colorShadow = shadowColorPicker.getColor();
        int colorHue = hueColorPicker.getColor();

        // The starting picker colors are pushed through the same handlers the listeners use. This
        // way the initial state matches what a user pick would produce.
        applyColorToSelected(colorTextEdit);
        applyColorToSelected(colorToChange);

        applyShadowColorToSelected(colorShadow);
        applyBgColorToSelected(colorHue);

        // The background and text pickers share applyColorToSelected, so both feed the same
        // handler.
        backgroundColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int colors) {
                applyColorToSelected(colors);
            }
        });
        textColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int colors) {
                applyColorToSelected(colors);
            }
        });
        shadowColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int colors) {
                applyShadowColorToSelected(colors);
            }
        });
        hueColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int colors) {
                applyBgColorToSelected(colors);
            }
        });
        frameContainer = findViewById(R.id.viewall_layout);
        gridLine = findViewById(R.id.guidelines);
        cardRoot = findViewById(R.id.rellative);
        scrollView = findViewById(R.id.lay_scroll);
        // Returning true consumes every touch. The scroll view therefore never scrolls by touch,
        // and any touch on it closes the open panels.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideAllPanels();
                return true;
            }
        });
        final ImageView btnRight = findViewById(R.id.btnRight);
        final ImageView btnRightS = findViewById(R.id.btnRightS);
        final ImageView btnUp = findViewById(R.id.btnUp);
        final ImageView btnUpS = findViewById(R.id.btnUpS);
        final ImageView btnDown = findViewById(R.id.btnDown);
        final ImageView btnDownS = findViewById(R.id.btnDownS);
        final ImageView btnLeft = findViewById(R.id.btnLeft);
        final ImageView btnLeftS = findViewById(R.id.btnLeftS);
        // Each arrow, and its "S" twin, passes a direction string to moveSelectedByDirection;
        // gridLine is handed to the listener as well.
        btnLeft.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                moveSelectedByDirection("decX");
            }
        }));
        btnUp.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                moveSelectedByDirection("incrX");
            }
        }));
        btnRight.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                moveSelectedByDirection("decY");
            }
        }));
        btnDown.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                moveSelectedByDirection("incrY");
            }
        }));

        btnLeftS.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                moveSelectedByDirection("decX");
            }
        }));
        btnRightS.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                moveSelectedByDirection("incrX");
            }
        }));
        btnUpS.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                moveSelectedByDirection("decY");
            }
        }));
        btnDownS.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                moveSelectedByDirection("incrY");
            }
        }));
        uiHandler = new Handler();
        // Re-posts itself with the configured delay
        hideBorderRunnable = new Runnable() {
            @Override
            public void run() {
                ScrollView scroll = scrollView;
                uiHandler.postDelayed(this, nextViewId);
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Everything is wrapped so that an exception while releasing references still reaches the
        // garbage collection call after the catch.
        try {
            // Member variables

            editorHelper = null;

            rightPanel = null;
            leftPanel = null;
            centerPanel = null;
            addLogoLayout = null;
            addStickerLayout = null;

            captureLayout = null;
            addTextLayout = null;
            bottomToolsLayout = null;
            cardView = null;
            cardLayout = null;
            stickerTabLayout = null;
            cardRoot = null;
            effectsLayout = null;

            bgPanel = null;
            shadowPanel = null;
            filterPanel = null;
            controlsLayout = null;
            slideOutAnimation = null;
            slideInAnimation = null;
            opacitySeekBar = null;
            shadowSeekBar = null;
            alphaSeekBar = null;
            hueSeekBar = null;
            bgAlphaSeekBar = null;
            curveSeekBar = null;
            lineSpacingSeekBar = null;
            strokeSeekBar = null;
            bottomLayout = null;
            animatedPanel = null;
            blurSeekBar = null;

            backgroundLayout = null;
            btnImageTop = null;
            gridLine = null;
            bodyTypeface = null;
            headerTypeface = null;
            overlayView = null;
            activeView = null;
            colorHexCodes = null;

            this.scrollView = null;
            if (elementMap != null)
                elementMap.clear();
            if (textInfoList != null)
                textInfoList.clear();
            if (stickerInfoList != null)
                stickerInfoList.clear();
            if (templateList != null)
                templateList.clear();


            fontsPanel = null;

            colorShowLayout = null;

            addLogoLayout2 = null;

            shadowControls = null;
            fontStylePanel = null;
            backgroundControls = null;
            toolPanel = null;
            duplicateLayout = null;
            colorLayout = null;
            controlRowLayout = null;
            colorRowLayout = null;

            btnImageRight = null;
            backgroundImage2 = null;
            editorHelper = null;
            backButton = null;
            colorPanel = null;
            // Glide requires clearDiskCache to run off the main thread, so it gets its own thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Glide.get(CreateBusinessCardActivityLand.this).clearDiskCache();
                        Thread.sleep(100L);

                    } catch (Throwable th) {
                        th.printStackTrace();
                        ErrorLogger.log(th, "Unexpected Exception.");
                    }
                }
            }).start();
            // Glide requires clearMemory to run on the main thread, which is why it stays here
            // rather than in the worker.
            Glide.get(this).clearMemory();
            runGarbageCollection();
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorLogger.log(th, "InterruptedException");
        }
        // Runs even when the try block failed part way.
        runGarbageCollection();
    }

    /**
     * Callback from a view being dragged. It shows only the first center line, the one passed as
     * true; onMidY shows the second and onMidXY shows both.
     */
    @Override
    public void onMidX(View v) {
        gridLine.showCenterLines(true, false);

    }

    @Override
    public void onMidXY(View v) {
        gridLine.showCenterLines(true, true);

    }

    @Override
    public void onMidY(View v) {
        gridLine.showCenterLines(false, true);

    }
}
