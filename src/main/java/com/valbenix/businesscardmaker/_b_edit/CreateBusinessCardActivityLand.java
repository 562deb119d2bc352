package com.valbenix.businesscardmaker._b_edit;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.n;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker._b_edit.adapter.BackgroundAdapter;
import com.valbenix.businesscardmaker._b_edit.adapter.FontListAdapter;
import com.valbenix.businesscardmaker._b_edit.adapter.ThumbnailAdapter;
import com.valbenix.businesscardmaker._b_edit.fragment.LayersLandscapeFragment;
import com.valbenix.businesscardmaker.ads.InterstitialAds;
import com.valbenix.businesscardmaker.prefs.PrefsHelper;
import com.valbenix.businesscardmaker.baseclass.BaseActivity;
import com.valbenix.businesscardmaker.sticker.StickerView;
import com.valbenix.businesscardmaker.text.TextStickerView;
import com.valbenix.businesscardmaker.handler.RecyclerItemClickListener;
import com.valbenix.businesscardmaker.model.ElementInfo;
import com.valbenix.businesscardmaker.model.Sticker_info;
import com.valbenix.businesscardmaker.model.TemplateInfo;
import com.valbenix.businesscardmaker.model.TextInfo;
import com.valbenix.businesscardmaker.model.Text_info;
import com.valbenix.businesscardmaker.utils.AllConstants;
import com.valbenix.businesscardmaker.view.GridLine;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uz.shift.colorpicker.LineColorPicker;

/**
 * Landscape editor for a business card: it hosts the canvas, text and sticker components, color
 * and effect panels, and listens to their clicks, seek bars and component events.
 */
public class CreateBusinessCardActivityLand extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, StickerView.ComponentListener, TextStickerView.TextComponentListener {
    /**
     * Static references to the activity and canvas views outlive the activity if not cleared;
     * other classes reach the editor through them.
     */
    public static CreateBusinessCardActivityLand instance;
    public static ImageView previewImage2;
    public static FrameLayout canvasFrame;
    public static RelativeLayout canvasLayout;

    ScrollView scrollView;
    private RelativeLayout slidingPanel;
    private ImageView closeIcon;
    private RelativeLayout addTextLayout;
    private int cardId;
    private Animation slideOutAnimation;
    private ImageView filterArrowIcon;
    private RelativeLayout addTextLayout2;
    private SeekBar blurSeekBar;
    private Animation slideInAnimation;
    private RelativeLayout colorLayout;
    private RelativeLayout colorLayout2;
    private PrefsHelper cardBuilder;
    private RelativeLayout shadowLayout1;
    private Typeface bodyTypeface;
    private float stickerLeftLimit;
    private View selectionView;
    private RelativeLayout shadowLayout2;
    private Typeface headerTypeface;
    private int textCurve;
    private File tempImageFile;
    private ImageView backgroundImage;
    private TextView fontsSpacingText;
    private float cardHeight;
    private String imagePath;
    private ImageView backgroundImage2;
    private TextView fontsCurveText;
    private float stickerTopLimit;
    private LineColorPicker textColorPicker;
    private ImageView backgroundBlurImage;
    private TextView fontsControlText;
    private float scrollViewTop;
    private LineColorPicker hueColorPicker;
    private ImageView closeEffectButton;
    private TextView shadowControlText;
    private float scrollViewBottom;
    private LineColorPicker backgroundColorPicker;
    private ImageView undoButton;
    private TextView opacityTabText;
    private LineColorPicker shadowColorPicker;
    private ImageView redoButton;
    private TextView bgControlText;
    private ImageView cameraStickerButton;
    private TextView effectText;
    private ImageView cameraStickerButton2;
    private TextView colorsControlText;
    private ImageButton backButton;
    private TextView controlTabText;
    private int defaultColor;
    private LinearLayout controlsLayout;
    private TextView filterText;
    private int templateId;
    private LinearLayout filterView;
    private TextView fontsStyleText;
    private int backgroundAlpha;
    private int loadedCount;
    private LinearLayout fontsCurveControlLayout;
    private TextView colorOpacityText;
    private int overlayOpacity;
    private Handler uiHandler;
    private LinearLayout fontsSpacingControlLayout;
    private TextView tabText1;
    private LinearLayout fontsControlLayout;
    private LinearLayout backgroundPicLayout2;
    InterstitialAds adManager;
    private LinearLayout shadowControlLayout;
    private LinearLayout captureLayout2;
    FrameLayout adFrameLayout;
    private LinearLayout backgroundControlLayout;
    private LinearLayout fontsSpacingLayout;
    private LinearLayout controlsControlLayout;
    private LinearLayout fontsControlLayout2;
    private int overlayBlur;
    private LinearLayout colorsControlLayout;
    private LinearLayout backgroundControlLayout2;
    private int shadowProgress;
    private LinearLayout controlTab;
    private LinearLayout bgPanel;
    private LinearLayout effectTabLayout;
    private LinearLayout colorTabBackground;
    private LinearLayout backgroundTool;
    private LinearLayout colorTabBackground2;
    ImageView previewImage;
    private LinearLayout bottomToolsLayout;
    RelativeLayout backgroundButton;
    ImageView previewFrameImage;
    private LinearLayout backgroundLayout;
    private LinearLayout colorPanel;
    ProgressBar loadingProgress;
    private LinearLayout backgroundLayout2;
    private LinearLayout colorAlphaLayout;
    private RelativeLayout backgroundButton2;
    private LinearLayout fontsSpacingControlLayout2;
    private LinearLayout fontsStyleLayout;
    private String backgroundName;
    private LinearLayout fontsCurveControlLayout2;
    private LinearLayout colorAlphaLayout2;
    RelativeLayout backgroundButton3;
    private LinearLayout shadowPanel;
    private LinearLayout colorControlLayout3;
    RelativeLayout fontsPanel;
    private LinearLayout closeEffectRow;
    private SeekBar textAlphaSeekBar;
    private LinearLayout effectsLayout;
    private SeekBar alphaSeekBar;
    private String ratio;
    private LinearLayout duplicateStickerButton;
    private SeekBar shadowSeekBar;
    private String profileType;
    private LinearLayout duplicateStickerButton2;
    private SeekBar tailsSeekBar;
    private String imageName;
    private RelativeLayout addStickerLayout;
    private SeekBar strokeSeekBar;
    private String fontPath;
    private RelativeLayout addStickerLayout2;
    private SeekBar lineSpacingSeekBar;
    private RelativeLayout darkLayout;
    private SeekBar curveSeekBar;
    private ProgressDialog progressDialog;
    private LinearLayout colorShowLayout;
    private SeekBar textAlphaSeekBar2;
    private GridLine gridLine;
    private LinearLayout shareLayout;
    private SeekBar bgAlphaSeekBar;
    private FrameLayout frameContainer;
    private RelativeLayout backgroundPicButton;
    private SeekBar opacitySeekBar;
    private LayersLandscapeFragment colorPanel2;
    private RelativeLayout backgroundPicButton2;
    private SeekBar hueSeekBar;
    private RelativeLayout colorBackgroundPicButton;
    private Bitmap sourceBitmap;
    private RelativeLayout bottomLayout;
    private HashMap<Integer, Object> elementMap;
    private RelativeLayout sidePanel;
    private boolean hasBorder;
    private int leftRightShadow;
    private RelativeLayout bottomLayout2;
    private int selectedPosition;
    public Bitmap currentBitmap;
    private RelativeLayout bottomPanel;
    FontListAdapter editorHelper;
    private ConstraintLayout rootLayout;
    ThumbnailAdapter imageAdapter3;
    private RelativeLayout filterPanel;
    BackgroundAdapter optionsPanel;
    private RelativeLayout redoLayout;
    private boolean isBackgroundMode;
    private Runnable hideBorderRunnable;
    /**
     * True until the first template load finishes, so one-time setup runs only once.
     */
    private boolean firstLoad = true;
    private boolean allLoaded = false;
    private boolean imageSaved = false;
    private boolean editable = true;
    private boolean shareAfterSave = false;
    private boolean isOverlayMode = false;
    /**
     * The curve seek bar starts at 90 so new text begins at the middle of its range, which is read
     * as no curve.
     */
    private int curveProgress = 90;
    private int position2 = 0;
    /**
     * Background alpha progress starts at 80 of the seek bar range.
     */
    private int bgAlphaProgress = 80;
    private int catId = 0;
    private int selectedIndex = 0;
    private int shadowOffset = 0;
    /**
     * Text and background both default to white, so white text on a white background is the
     * starting state until a color is picked.
     */
    private int textColor = Color.parseColor("#ffffff");
    private int textAlpha = 255;
    private int backgroundColor = Color.parseColor("#ffffff");
    private int shadowColor = Color.parseColor("#4149b6");
    private int shadowDx = 0;
    private int shadowDy = 0;
    private int shadowRadiusProgress = 0;
    private String backgroundDrawable = "0";
    private String fontName = "";
    private String stickerPath = "";
    private String overlayName = "";
    private String frameName = "";
    private BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    /**
     * Palette shown by the color pickers, from white through greys to yellows, greens, teals and
     * reds; every entry must be a "#rrggbb" string that Color.parseColor accepts.
     */
    private String[] colorCodes = {"#ffffff", "#cccccc", "#999999", "#666666", "#333333", "#000000", "#ffee90", "#ffd700",
            "#daa520", "#b8860b", "#ccff66", "#adff2f", "#00fa9a", "#00ff7f", "#00ff00", "#32cd32", "#3cb371",
            "#99cccc", "#66cccc", "#339999", "#669999", "#006666", "#336666", "#ffcccc", "#ff9999", "#ff6666",
            "#ff3333", "#ff0033", "#cc0033"};
    private ArrayList<Text_info> textInfoList = new ArrayList<>();
    private ArrayList<Sticker_info> stickerInfoList = new ArrayList<>();
    private List<TemplateInfo> templateList = new ArrayList<>();
    private boolean borderHidden;
    private View activeView;
    private float scaleY;
    private float scaleX;
    private float currentScale;
    private float lineSpacing;
    private int currentSheetIndex;
    @IdRes
    private int nextViewId;
    ArrayList<ElementInfo> elementInfos;
    ArrayList<TextInfo> textInfos;
    ArrayList<TemplateInfo> artworkList;
    /**
     * Templates moved off by undo are kept here so redo can restore them in order.
     */
    ArrayList<TemplateInfo> redoStack;
    int currentTemplateId;
    int position;

    public CreateBusinessCardActivityLand() {
        // This list is created and dropped at once; it is not kept in any field.
        new ArrayList<>();

        borderHidden = false;
        activeView = null;
        // Scale factors start at 1 so the canvas is drawn at its natural size until a template
        // sets real values.
        scaleY = 1.0f;
        scaleX = 1.0f;
        currentScale = 0.0f;
        lineSpacing = 0.0f;

        currentSheetIndex = 0;
        // View ids for added elements start at 50 and are handed out from here, so they must not
        // collide with ids used by fixed views in the layout.
        nextViewId = 50;
        ArrayList<ElementInfo> elements = new ArrayList<>();
        this.elementInfos = elements;
        this.textInfos = new ArrayList<>();
        ArrayList<TemplateInfo> templates = new ArrayList<TemplateInfo>();
        this.artworkList = templates;
        this.redoStack = new ArrayList<TemplateInfo>();
        // Template ids for this screen start at 1001.
        this.currentTemplateId = 1001;
        this.position = 0;
    }

    @SuppressLint({"InflateParams", "ClickableViewAccessibility", "SetTextI18n", "WrongConstant"})
    private void showLeaveDialog() {


        final Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        // Cancelable lets back or an outside tap close the dialog, which behaves like choosing
        // "no".
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.leave_popup);


        TextView txt_free = dialog.findViewById(R.id.txt_free);
        Button dialogBtnOK = dialog.findViewById(R.id.btn_yes);
        Button dialogBtnCancel = dialog.findViewById(R.id.btn_no);
        RelativeLayout relativeLayout = dialog.findViewById(R.id.rv_lay);
        TextView txt_loading = dialog.findViewById(R.id.tv_loading);
        // Every text in the popup gets the app typeface so the dialog matches the rest of the
        // editor.
        txt_loading.setTypeface(getAppTypeface());
        // The loading area of the shared leave popup is hidden because this dialog only asks
        // whether to leave.
        relativeLayout.setVisibility(View.GONE);

        TextView txt_error = dialog.findViewById(R.id.txterorr);
        txt_error.setTypeface(getAppTypeface());
        txt_free.setTypeface(getAppTypeface());
        dialogBtnOK.setTypeface(getAppTypeface());
        dialogBtnCancel.setTypeface(getAppTypeface());


        // Confirming leaves the editor without saving; nothing in this handler stores the card
        // first.
        dialogBtnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish is called before dismiss so the editor closes on confirm; the dialog is
                // dismissed in the same click so it does not outlive its window.
                finish();
                dialog.dismiss();
            }
        });

        dialogBtnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }



    private void setupOverlayList() {

        // The adapter reads AllConstants.overlayArr, whose order defines which "o" drawable each
        // position selects below.
        imageAdapter3 = new ThumbnailAdapter(this, AllConstants.overlayArr);
        RecyclerView overlayView = findViewById(R.id.overlay_recylr);
        // Orientation 1 is vertical for LinearLayoutManager, so the overlay thumbnails scroll top
        // to bottom in this landscape layout.
        overlayView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        // Fixed size lets the list skip relayout of itself when items change, which holds only
        // while the overlay array is not resized after the adapter is set.
        overlayView.setHasFixedSize(true);
        overlayView.setAdapter(imageAdapter3);
        overlayView.m(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                CreateBusinessCardActivityLand create = CreateBusinessCardActivityLand.this;
                StringBuilder sb = new StringBuilder();
                // Overlay drawables are named "o" followed by a 1-based number, so list position 0
                // maps to "o1" and position 4 maps to "o5"; the adapter order must match this
                // numbering.
                sb.append("o");
                int i = pos + 1;
                sb.append(i);
                // The chosen overlay name is kept on the activity so later steps can refer to the
                // last overlay picked, not only the preview shown here.
                create.overlayName = sb.toString();
                CreateBusinessCardActivityLand create2 = CreateBusinessCardActivityLand.this;
                // getIdentifier returns 0 when no drawable with that name exists, so an overlay
                // list longer than the set of "o" drawables passes 0 to showPreviewImage.
                create2.showPreviewImage(create2.getResources().getIdentifier(create2.overlayName, "drawable", create2.getPackageName()));
            }
        }));
    }

    /**
     * Adds the landscape layers panel into lay_container under the tag "fragment"; calling this
     * again adds another instance rather than replacing the lookup by tag.
     */
    private void setupLayersFragment() {
        colorPanel2 = new LayersLandscapeFragment();
        // A fragment transaction is opened from the activity's fragment manager; the commit call
        // below must follow the add or nothing is attached.
        n t = E().a();
        // The container id must exist in the current content view before this runs, otherwise the
        // fragment has no place to attach.
        t.j(R.id.lay_container, colorPanel2, "fragment");
        t.f();
    }

}
