/*
 * Runs the landscape business card editor. onCreate reads the launch intent to pick one of three
 * card sources: a category template passed as parcelable lists, a user frame, or a template saved
 * in the database. It then fixes the canvas aspect ratio and, once the canvas is laid out, loads
 * the background and then the card's text and image stickers. Elements are TextStickerView and
 * StickerView children of the static canvasLayout, and the seek bars, pickers, style buttons and
 * arrow buttons act on whichever children have their border showing. Each saveTemplate call
 * appends a TemplateInfo snapshot to artworkList; undo and redo move snapshots to and from
 * redoStack and replay them through applyTemplate and LoadCardItemsTask. Saving captures workArea
 * into backBitmap and writes it to DCIM on a worker thread, then stores a template row with its
 * elements on the main thread and opens the share screen.
 */
package com.valbenix.businesscardmaker._b_edit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker._b_edit.adapter.BackgroundAdapter;
import com.valbenix.businesscardmaker._b_edit.adapter.FontListAdapter;
import com.valbenix.businesscardmaker._b_edit.adapter.ThumbnailAdapter;
import com.valbenix.businesscardmaker._b_edit.fragment.LayersLandscapeFragment;
import com.valbenix.businesscardmaker._b_edit.st_and_bg.BackgroundForEditActivity;
import com.valbenix.businesscardmaker._b_edit.st_and_bg.StickerForActivity;
import com.valbenix.businesscardmaker._c_share.ShareImageActivity;
import com.valbenix.businesscardmaker.ads.InterstitialAds;
import com.valbenix.businesscardmaker.b.PrefsHelper;
import com.valbenix.businesscardmaker.baseclass.BaseActivity;
import com.valbenix.businesscardmaker.c.FontSelectionCallback;
import com.valbenix.businesscardmaker.handler.BackgroundBlurTask;
import com.valbenix.businesscardmaker.handler.DatabaseHelper;
import com.valbenix.businesscardmaker.handler.DimensionUtils;
import com.valbenix.businesscardmaker.handler.ErrorLogger;
import com.valbenix.businesscardmaker.handler.IdGenerator;
import com.valbenix.businesscardmaker.handler.RecyclerItemClickListener;
import com.valbenix.businesscardmaker.handler.RepeatTouchListener;
import com.valbenix.businesscardmaker.model.ElementInfo;
import com.valbenix.businesscardmaker.model.PosterCo;
import com.valbenix.businesscardmaker.model.Sticker_info;
import com.valbenix.businesscardmaker.model.TemplateInfo;
import com.valbenix.businesscardmaker.model.TextInfo;
import com.valbenix.businesscardmaker.model.Text_info;
import com.valbenix.businesscardmaker.sticker.StickerView;
import com.valbenix.businesscardmaker.text.TextStickerView;
import com.valbenix.businesscardmaker.utils.AllConstants;
import com.valbenix.businesscardmaker.view.FitEditText;
import com.valbenix.businesscardmaker.view.GridLine;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Landscape editor for a business card: it hosts the canvas, text and sticker components, color
 * and effect panels, and listens to their clicks, seek bars and component events.
 *
 * Landscape editor screen for a business card. It registers itself as the click listener, the
 * seek-bar listener and the listener for sticker and text components, so one callback of each kind
 * serves every control wired up in initViews.
 *
 * Landscape editor for a business card. Text and image stickers are children of canvasLayout, and
 * a sticker counts as selected when its border is visible. Most actions below loop over all
 * children and act on every selected one.
 *
 * Landscape card editor: routes results from the text, sticker, image-pick, camera, crop and
 * restore screens into canvasLayout, and closes a visible ad before leaving on back.
 *
 * Landscape card editor screen. The static view fields and the static instance let other classes
 * reach this screen's canvas and panels directly, so they stay tied to whichever instance set them
 * last.
 */
public class CreateBusinessCardActivityLand extends BaseActivity implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        StickerView.ComponentListener,
        TextStickerView.TextComponentListener {
    /**
     * Assigned near the end of onCreate, after the views and the ad manager are set up. onDestroy
     * clears it only while it still points at this activity, so a newer editor that has already
     * replaced it keeps its own reference. saveCardImage passes it as the context for
     * AllConstants.saveBitmapObject.
     */
    public static CreateBusinessCardActivityLand instance;
    /**
     * Hidden while the layers panel (slidingPanel) is open and shown again once that panel has
     * slid out, so only one of the two is visible at a time.
     */
    public static ImageView layersButton;
    public static FrameLayout canvasFrame;
    /**
     * Holds every text and image sticker on the card. A child's index is its stacking position.
     * saveTemplate and saveElementsToDb store that index as ORDER, and the load tasks sort by
     * ORDER before adding children back, so the stacking survives undo, redo and reopening a
     * template.
     */
    public static RelativeLayout canvasLayout;
    /**
     * Assigned in onCreate after initViews. stickerScrollView moves it with setY or shrinks its
     * height so the touched element stays above the bottom panels, and btn_bck1 scrolls it to
     * scrollOffset.
     */
    ScrollView scrollView;
    private ImageView closeIcon;
    private RelativeLayout addTextLayout;
    /**
     * Read from the pos_id launch extra. For category templates, LoadElementsTask passes it into
     * every ElementInfo and TextInfo it builds from the intent data.
     */
    private int cardId;
    private Animation slideOutAnimation;
    private ImageView filterArrowIcon;
    private RelativeLayout addTextLayout2;
    private SeekBar blurSeekBar;
    private Animation slideInAnimation;
    private RelativeLayout colorLayout;
    private RelativeLayout colorLayout2;
    private PrefsHelper preferencesHelper;
    private RelativeLayout shadowLayout1;
    private Typeface bodyTypeface;
    private float stickerLeftLimit;
    private View selectionView;
    private RelativeLayout shadowLayout2;
    private Typeface headerTypeface;
    /**
     * Curve amount from the seekTextCurve bar: the progress minus 360, with any result from -8 up
     * to 0 raised to -8. See the seekTextCurve case in onProgressChanged.
     */
    private int textCurve;
    private File tempImageFile;
    private ImageView backgroundImage;
    private TextView fontsSpacingText;
    /**
     * Starts as the screen height minus 105dp in onCreate. It is replaced by canvasContainer's
     * measured height once layout finishes, and createBlankCard overwrites it with
     * backgroundImage's height. cardWidth goes through the same steps with widths.
     */
    private float cardHeight;
    /**
     * Stored in snapshots and template rows as TEMPCOLOR. The background paths that switch to
     * Temp_Path reset it to an empty string.
     */
    private String imagePath;
    private ImageView backgroundImage2;
    private TextView fontsCurveText;
    /**
     * Computed in stickerScrollView as the scroll view's top on screen minus 50dp. When the scroll
     * offset reaches it, that method shrinks the scroll view instead of moving it.
     */
    private float stickerTopLimit;
    private LineColorPicker textColorPicker;
    private ImageView backgroundBlurImage;
    private TextView fontsControlText;
    /**
     * Screen y of scrollView's top edge, refreshed on each stickerScrollView call. It is added to
     * element positions so they can be compared with panel positions on screen.
     */
    private float scrollViewTop;
    private LineColorPicker textBgColorPicker;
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
    private TextView filterText;
    /**
     * Id of the template whose elements are loaded. LoadElementsTask queries the database by it
     * for saved templates, and saveTemplate stamps it as TEMPLATE_ID on every element of each
     * snapshot.
     */
    private int templateId;
    private LinearLayout filterView;
    private TextView fontsStyleText;
    /**
     * Background alpha of the last selected text. It is copied from the element on selection, and
     * from seekBar3 when that bar changes a selected text.
     */
    private int backgroundAlpha;
    /**
     * Counts the elements the load tasks have handled, skipped ones included. LoadElementsTask and
     * SaveStickerTask compare it with elementMap.size() to decide whether the whole card has been
     * processed.
     */
    private int loadedCount;
    private LinearLayout fontsCurveControlLayout;
    private TextView colorOpacityText;
    /**
     * Overlay opacity read from a saved template in LoadTemplateTask and applied through
     * opacitySeekBar in its onPostExecute.
     */
    private int overlayOpacity;
    /**
     * Created at the end of onCreate. hideBorderRunnable is posted on it from onViewTouchEnd and
     * removed from it in onViewTouchUp.
     */
    private Handler uiHandler;
    private LinearLayout fontsSpacingControlLayout;
    private TextView controlsControlText;
    private LinearLayout fontsControlLayout;
    private LinearLayout backgroundPicLayout2;
    /**
     * Interstitial helper created in onCreate with adFrame. After a save it receives the share
     * intent through showInterstitial. onBackPressed asks it to openNextScreen when the ad frame
     * is showing.
     */
    InterstitialAds adManager;
    private LinearLayout shadowControlLayout;
    private LinearLayout captureLayout2;
    FrameLayout adFrameLayout;
    private LinearLayout backgroundControlLayout;
    private LinearLayout fontsSpacingLayout;
    private LinearLayout controlsControlLayout;
    private LinearLayout fontsControlLayout2;
    /**
     * Overlay blur from a saved template, applied through blurSeekBar by LoadTemplateTask.
     */
    private int overlayBlur;
    private LinearLayout colorsControlLayout;
    private LinearLayout backgroundControlLayout2;
    private int shadowProgress;
    private LinearLayout controlTab;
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
    /**
     * Colour type of the next image sticker: "white" from the sticker picker, "colored" from a
     * cropped photo. addSticker stores it as COLORTYPE and uses it to show either the colour row
     * or the hue row.
     */
    private String backgroundName;
    private LinearLayout fontsCurveControlLayout2;
    private LinearLayout colorAlphaLayout2;
    RelativeLayout backgroundButton3;
    private LinearLayout colorControlLayout3;
    private LinearLayout closeEffectRow;
    private SeekBar textAlphaSeekBar;
    private LinearLayout effectsLayout;
    private SeekBar alphaSeekBar;
    /**
     * Card aspect ratio in width:height form, for example "16:9". onCreate gives it to
     * ConstraintSet as the canvas dimension ratio, request 809 splits it on ":" to lock the crop,
     * and every snapshot and template row stores it. The cropped-image launch and
     * restoreFromIntent set it to an empty string.
     */
    private String ratio;
    private LinearLayout duplicateStickerButton;
    private SeekBar shadowSeekBar;
    /**
     * Describes where the background comes from. The paths that install a plain bitmap set it to
     * "Temp_Path". loadBackground treats it as a file path and decodes that file directly when it
     * exists.
     */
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
    /**
     * Shared wait dialog. onCreate creates and shows it for category templates, and
     * LoadTemplateTask does so for saved ones. LoadElementsTask and SaveStickerTask dismiss it.
     * saveCardImage uses its own local dialog instead.
     */
    private ProgressDialog progressDialog;
    private SeekBar textAlphaSeekBar2;
    /**
     * Centre guide overlay, assigned in onCreate after initViews. onViewSelected and
     * onViewDragStart show it, showPanelsForView and hideAllBorders hide it, and the centre
     * callbacks choose which of its lines are drawn.
     */
    private GridLine gridLine;
    private LinearLayout shareLayout;
    private SeekBar bgAlphaSeekBar;
    private FrameLayout frameContainer;
    private RelativeLayout backgroundPicButton;
    private SeekBar opacitySeekBar;
    /**
     * Layers list hosted in slidingPanel. btn_layControls calls refreshLayers on it each time the
     * panel opens.
     */
    private LayersLandscapeFragment layersListFragment;
    private RelativeLayout backgroundPicButton2;
    private SeekBar hueSeekBar;
    private RelativeLayout colorBackgroundPicButton;
    private Bitmap sourceBitmap;
    /**
     * The card's elements keyed by ORDER. The load tasks build it off the main thread and walk it
     * in ascending key order on the main thread. Texts are put in first and image stickers second,
     * so an image sticker replaces a text that has the same ORDER.
     */
    private HashMap<Integer, Object> elementMap;
    private RelativeLayout sidePanel;
    /**
     * When true, hideAllPanels shows shadowPanel. The background-installing paths shown here set
     * it to false.
     */
    private boolean hasBorder;
    /**
     * Horizontal text shadow offset. btnShadowLeft and btnShadowRight change it in steps of 4, and
     * one value is shared by all selected texts. It has no bound, so pressing left twice from 0
     * gives -8.
     */
    private int leftRightShadow;
    private RelativeLayout bottomLayout2;
    /**
     * Vertical counterpart of leftRightShadow, driven by btnShadowTop and btnShadowBottom.
     */
    private int topBottomShadow;
    /**
     * Background bitmap on screen. setBackgroundBitmap and setCanvasBitmap replace it.
     * saveCardImage writes it to a file for TEMP_PATH, and releasing the tails bar rebuilds the
     * blur layer from it.
     */
    public Bitmap currentBitmap;
    private RelativeLayout bottomPanel;
    FontListAdapter fontListAdapter;
    private ConstraintLayout rootLayout;
    ThumbnailAdapter overlayThumbAdapter;
    private RelativeLayout textMainPanel;
    BackgroundAdapter backgroundAdapter;
    private RelativeLayout redoLayout;
    /**
     * Decides what a finished crop becomes in handleCropResult: true installs it as the
     * background, false adds it as an image sticker. select_backgnd and request 809 set it to true
     * and add_sticker sets it to false; the picture buttons leave it as it was.
     */
    private boolean isBackgroundMode;
    /**
     * Created at the end of onCreate. Each run re-posts itself on uiHandler after nextViewId
     * milliseconds.
     */
    private Runnable hideBorderRunnable;
    /**
     * Limits the missing-sticker error dialog to one showing. The load tasks clear it after
     * showing the dialog the first time.
     */
    private boolean firstLoad = true;
    private boolean imageSaved = false;
    private boolean editable = true;
    private boolean shareAfterSave = false;
    private boolean isOverlayMode = false;
    private int curveProgress = 90;
    private int position2 = 0;
    private int bgAlphaProgress = 80;
    /**
     * The catId launch extra. Non-zero means the card comes from a category template passed in the
     * intent; zero means a user frame or a template saved in the database.
     */
    private int catId = 0;
    /**
     * Texture id handed to AllConstants.getTiledBitmap. At zero, its starting value,
     * applyTiledTexture does nothing.
     */
    private int selectedIndex = 0;
    private int shadowOffset = 0;
    private int textColor = Color.parseColor("#ffffff");
    private int textAlpha = 255;
    private int backgroundColor = Color.parseColor("#ffffff");
    private int shadowColor = Color.parseColor("#4149b6");
    private int shadowDx = 0;
    private int shadowDy = 0;
    private int shadowRadiusProgress = 0;
    /**
     * "0" means the text has no background drawable. Any other value has the form "btxt" plus an
     * adapter position, as built by the text background list.
     */
    private String backgroundDrawable = "0";
    /**
     * Font for new text. It is updated from the font list, the last selected or loaded text and
     * the 808 result, and showTextDialog uses it when it builds a new TextInfo.
     */
    private String fontName = "";
    private String stickerPath = "";
    private String overlayName = "";
    private String frameName = "";
    private BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    /**
     * Palette for the four line pickers, 29 entries. Entry 5 is "#000000", which onCreate selects
     * on the shadow and text background pickers.
     */
    private String[] colorHexCodes = {"#ffffff", "#cccccc", "#999999", "#666666", "#333333", "#000000", "#ffee90", "#ffd700",
            "#daa520", "#b8860b", "#ccff66", "#adff2f", "#00fa9a", "#00ff7f", "#00ff00", "#32cd32", "#3cb371",
            "#99cccc", "#66cccc", "#339999", "#669999", "#006666", "#336666", "#ffcccc", "#ff9999", "#ff6666",
            "#ff3333", "#ff0033", "#cc0033"};
    /**
     * Text rows of a category template, read from the "text" extra. LoadElementsTask turns them
     * into TextInfo objects, and the sticker list below comes from the "sticker" extra the same
     * way.
     */
    private ArrayList<Text_info> textInfoList = new ArrayList<>();
    private ArrayList<Sticker_info> stickerInfoList = new ArrayList<>();
    /**
     * User templates read from the database in onCreate. position picks the one LoadTemplateTask
     * opens.
     */
    private List<TemplateInfo> templateList = new ArrayList<>();
    /**
     * onViewTouchEnd checks it to decide whether to post hideBorderRunnable. onViewTouchUp sets it
     * to false and removes pending runs.
     */
    private boolean borderHidden;
    private View activeView;
    /**
     * Offset scale passed to every rebuilt element through setOffsetScale. Both values stay at 1.0
     * as set in the constructor.
     */
    private float scaleY;
    private float scaleX;
    /**
     * Letter and line spacing for selected texts, derived in onProgressChanged as progress / 3 and
     * progress / 2.
     */
    private float letterSpacing;
    private float lineSpacing;
    private int currentSheetIndex;
    @IdRes
    private int nextViewId;
    /**
     * Element lists of the snapshot last passed to applyTemplate. LoadCardItemsTask rebuilds the
     * canvas from them.
     */
    ArrayList<ElementInfo> elementInfos;
    ArrayList<TextInfo> textInfos;
    /**
     * Undo history. Each saveTemplate appends a snapshot, and the last entry is the state on
     * screen. undo moves that entry to redoStack and redo moves it back.
     */
    ArrayList<TemplateInfo> artworkList;
    ArrayList<TemplateInfo> redoStack;
    /**
     * Id given to the next snapshot. The constructor sets 1001, saveTemplate adds one before each
     * snapshot, and applyTemplate sets it to the restored snapshot's id, so numbering continues
     * from there.
     */
    int currentTemplateId;
    /**
     * Index into templateList, from the position launch extra, used to open a saved template.
     */
    int position;
    /**
     * Container of the layers fragment. It slides in with translationX on btn_layControls and is
     * hidden 200 ms after sliding out.
     */
    public static FrameLayout slidingPanel;
    private RelativeLayout mainLayout;
    private RelativeLayout selectBackgroundButton;
    private RelativeLayout selectEffectButton;
    private RelativeLayout selectArtworkButton;
    private RelativeLayout containerLayout;
    /**
     * Last element passed to onViewSelected. The panel toggles scroll it clear of the panels after
     * their layout changes.
     */
    private View currentView;
    private ImageView duplicateTextButton;
    private ImageView editTextButton;
    private ImageView transparencyImage;
    private LineColorPicker stickerColorPicker;
    private ImageView upDownButton;
    private ImageView textUpDownButton;
    private LinearLayout bgShowLayout;
    private TextView stickerOpacityText;
    private LinearLayout controlsShowLayout;
    private LinearLayout stickerControlShowLayout;
    private LinearLayout fontsCurveLayout;
    private LinearLayout fontsShowLayout;
    private LinearLayout fontsControlControlLayout;
    private LinearLayout stickerColorTab;
    private LinearLayout stickerOpacityShowLayout;
    private LinearLayout stickerColorShowLayout;
    private LinearLayout stickerLayout;
    RelativeLayout secondShadowLayout;
    private LinearLayout shadowShowLayout;
    private LinearLayout fontStylePanel;
    private LinearLayout textEditLayout;
    RelativeLayout undoLayout;
    private LinearLayout logoLayout;
    private LinearLayout seekBarContainer;
    private LinearLayout seekBarHandle;
    private SeekBar letterSpacingSeekBar;
    private RelativeLayout stickerMainLayout;
    private RelativeLayout textMainLayout;
    private SeekBar shadowBlurSeekBar;
    private LinearLayout stickerOpacityTab;
    private LinearLayout stickerControlTab;
    private RelativeLayout handleTailsLayout;
    private RelativeLayout hueLayout;
    FontListAdapter fontAdapter;
    private ConstraintLayout cardLayout;
    BackgroundAdapter textBgAdapter;
    private boolean showingTextLayer;
    /**
     * This starting value matches the progress of 80 set on opacitySeekBar and the alpha applied
     * to overlayImageView in initViews.
     */
    private int alphaProgress = 80;
    private int stickerColor = Color.parseColor("#ffffff");
    private int defaultColor = Color.parseColor("#4149b6");
    private int selectedMode1 = 0;
    private int selectedMode2 = 0;
    private String textBgDrawable = "0";
    /**
     * Blur layer alpha from seek_blur, 0 while the layer is hidden. When the finger lifts from the
     * tails bar, it decides whether the rebuilt blur layer is shown.
     */
    private int blurProgress;
    FrameLayout adFrame;
    private View overlayView;
    private float cardWidth;
    private RelativeLayout controlsLayout;
    private RelativeLayout shadowPanel;
    private RelativeLayout workArea;
    private int textColor2 = Color.parseColor("#ffffff");
    private String savedImagePath;
    private int backgroundColor2 = Color.parseColor("#ffffff");
    private LinearLayout bottomLayout;
    private LinearLayout stickerToolsPanel;
    /**
     * Last progress of the text alpha bar (seekBar2). showPanelsForView sets the bar back to this
     * value when a text is touched, unless it is 0.
     */
    private int savedProgress;
    /**
     * Set by the save worker to the result of Bitmap.compress. The dialog's dismiss listener reads
     * it to choose between saving the template and showing the memory error.
     */
    private boolean imageCompressed;
    /**
     * File path of the card's background image, empty when there is none. Template data sets it
     * and saveCardImage replaces it with the freshly written background; loadBackgroundImage only
     * loads when the file exists.
     */
    private String tempPath = "";
    private ImageView overlayImageView;
    private LinearLayout effectControls;
    /**
     * Set by prepareTextEdit and cleared by the dialog's update loop, the 808 edit branch or a
     * cancelled 808 result. While it is true, the dialog and the 808 result update existing text
     * instead of adding new text.
     */
    private boolean editingExisting = false;
    /**
     * Tails bar progress, stored as SEEK_VALUE in snapshots and template rows and parsed back with
     * Integer.parseInt. Its starting value of 90 matches the tails bar's starting progress.
     */
    private int seekValue = 90;
    private String selectedMode = "0";
    private LinearLayout toolsRow;
    /**
     * Capture of workArea made by prepareCardCapture. saveCardImage draws it over white and writes
     * the result to the file.
     */
    private Bitmap backBitmap;
    private String backgroundTypeName = "";
    private TextView textOpacityValue;
    private ImageView btnImageRight;
    private ImageView uploadStickerButton;
    private LinearLayout bottomLayout1;
    private LinearLayout textTabLayout;
    private LinearLayout stickerTabLayout;
    private LinearLayout saveTabLayout;
    private LinearLayout effectListLayout;
    private String backgroundType;
    private SeekBar opacitySeekBar2;
    /**
     * Which shadow layout previewImage shows: 0 for layoutShadow1, 1 for layoutShadow2.
     */
    private int shadowTabState = 0;
    private Animation expandAnimation;
    /**
     * Camera output file, ".temp.jpg" in the root of external storage. openCamera hands it to the
     * camera through FileProvider, and request 805 reads it back for cropping.
     */
    private File outputImageFile;
    private TextView shadowTextView;
    private TextView fontColorTextView;
    private LineColorPicker fontColorPicker;
    private ImageView imageView;
    private TextView colorsTextView;
    private TextView backgroundTextView;
    private TextView fontTextView;
    private LinearLayout fontTabLayout;
    private LinearLayout fontsStyleTabLayout;
    private LinearLayout fontColorTabLayout;
    private LinearLayout frontViewSelectionLayout;
    private LinearLayout shadowTabLayout;
    private LinearLayout fontsCurveTabLayout;
    private LinearLayout fontsSpacingTabLayout;
    private LinearLayout colorsTabLayout;
    private LinearLayout backgroundTabLayout;
    private LinearLayout invertButton;
    private LinearLayout chooseBackgroundButton;
    private RelativeLayout headerLayout;
    private LinearLayout editOptionsLayout;
    private LinearLayout effectButton;
    private String filePath;
    private LinearLayout bgButton;
    private LinearLayout contentLayout;
    private LinearLayout flipButton;
    private LinearLayout captureLayout;
    private String tempColor;
    private String textureValue;
    private RelativeLayout cropPanel;
    private RelativeLayout framePanel;
    private RelativeLayout overlayPanel;
    private SeekBar seekBar;
    private boolean hasFrame = false;
    private boolean isModified;
    private View selectedView;
    private int currentPosition;
    private boolean layoutChanged;
    private LinearLayout textSpaceLayout;
    private LinearLayout backLayout;
    private LinearLayout tabLayout;
    private LinearLayout linearContainer;
    private String selectedBackgroundId;
    private LinearLayout filterOptionsLayout;
    private String frameNameValue = "";
    private LinearLayout fontsPanel;
    private LinearLayout curvePanel;
    private LinearLayout opacityPanel;
    private LinearLayout backgroundControls;
    private LinearLayout controlTabBackground;
    private LinearLayout opacityTabBackground;
    /**
     * How far stickerScrollView moved the content up. btn_bck1 scrolls scrollView to it, and
     * removeScrollViewPosition can reset it to 0.
     */
    private int scrollOffset;
    private LayersLandscapeFragment layersFragment;
    private LinearLayout controlsPanel;
    private int shadowNextId;
    private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    private RelativeLayout cardView, cardRoot;
    private RelativeLayout leftPanel, centerPanel, rightPanel;
    private PrefsHelper prefsHelper;
    private RelativeLayout canvasContainer, addLogoLayout;
    private RelativeLayout toolPanel;
    private LinearLayout stickerPickerPanel, addLogoLayout2;
    // top tab
    private LinearLayout controlRowLayout, duplicateLayout;
    private LinearLayout colorRowLayout, colorShowLayout, shadowControls;
    private String templateName;
    private String categoryName;
    private LinearLayout menuLayout;
    /**
     * Whether every element of the current load has been placed. It starts true and turns false
     * while a SaveStickerTask is restoring a sticker file. LoadElementsTask and SaveStickerTask
     * dismiss the wait dialog only while it is true.
     */
    private boolean allLoaded = true;
    private boolean hasChanges;
    /**
     * Rotation of the last text loaded; it is only stored.
     */
    private float rotationAngle;
    private RelativeLayout optionsLayout;

    /**
     * Sets the starting values not given at the declarations: unit offset scale, zero spacing, the
     * 50 ms border delay, the empty element and undo lists, and the first snapshot id of 1001. The
     * first saveTemplate raises that id to 1002.
     */
    public CreateBusinessCardActivityLand() {
        new ArrayList<>();

        borderHidden = false;
        activeView = null;
        scaleY = 1.0f;
        scaleX = 1.0f;
        letterSpacing = 0.0f;
        lineSpacing = 0.0f;

        currentSheetIndex = 0;
        nextViewId = 50;
        ArrayList<ElementInfo> elements = new ArrayList<>();
        this.elementInfos = elements;
        this.textInfos = new ArrayList<>();
        ArrayList<TemplateInfo> templates = new ArrayList<TemplateInfo>();
        this.artworkList = templates;
        this.redoStack = new ArrayList<TemplateInfo>();
        this.currentTemplateId = 1001;
        this.position = 0;
    }

    /**
     * Shows the leave_popup confirmation for backing out of the editor. Yes finishes the activity
     * and no only closes the dialog. The rv_lay loading row stays hidden, and every text gets the
     * app typeface. handleBackNavigation falls back to this when no panel is open.
     */
    @SuppressLint({"InflateParams", "ClickableViewAccessibility", "SetTextI18n", "WrongConstant"})
    private void handleRootBack() {


        final Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.leave_popup);


        TextView txt_free = dialog.findViewById(R.id.txt_free);
        Button dialogBtnOK = dialog.findViewById(R.id.btn_yes);
        Button dialogBtnCancel = dialog.findViewById(R.id.btn_no);
        RelativeLayout relativeLayout = dialog.findViewById(R.id.rv_lay);
        TextView txt_loading = dialog.findViewById(R.id.tv_loading);
        txt_loading.setTypeface(getAppTypeface());
        relativeLayout.setVisibility(View.GONE);

        TextView txt_error = dialog.findViewById(R.id.txterorr);
        txt_error.setTypeface(getAppTypeface());
        txt_free.setTypeface(getAppTypeface());
        dialogBtnOK.setTypeface(getAppTypeface());
        dialogBtnCancel.setTypeface(getAppTypeface());


        dialogBtnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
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

    /**
     * Fills the vertical overlay list from AllConstants.overlayArr. Picking an item names the
     * overlay drawable "o" plus its position counted from 1. The name is kept in overlayName so
     * snapshots and saved rows record it, and showPreviewImage shows the overlay on the card.
     */
    private void setupOverlayList() {

        overlayThumbAdapter = new ThumbnailAdapter(this, AllConstants.overlayArr);
        RecyclerView overlayView = findViewById(R.id.overlay_recylr);
        overlayView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        overlayView.setHasFixedSize(true);
        overlayView.setAdapter(overlayThumbAdapter);
        overlayView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                StringBuilder sb = new StringBuilder();
                sb.append("o");
                // Position 0 becomes "o1", and position 4 becomes "o5".
                int i = pos + 1;
                sb.append(i);
                overlayName = sb.toString();
                // getIdentifier looks the name up among this package's drawables and returns 0
                // when nothing matches.
                showPreviewImage(getResources().getIdentifier(overlayName, "drawable", getPackageName()));
            }
        }));
    }

    /**
     * Adds the layers fragment to lay_container under the tag "fragment" without putting the
     * transaction on the back stack, so handleBackNavigation's back stack check does not count it.
     */
    private void setupLayersFragment() {
        layersListFragment = new LayersLandscapeFragment();
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.add(R.id.lay_container, layersListFragment, "fragment");
        t.commit();
    }

    /**
     * Looks up most editor views and routes their clicks and seek changes to this activity's
     * onClick and onProgressChanged, then sets the seek bar ranges and starting progress. Later
     * methods read these fields without null checks, so this must run before any panel is touched.
     * gridLine and scrollView are not set here but further down in onCreate.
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
        textMainPanel = findViewById(R.id.lay_TextMain);
        controlsLayout = findViewById(R.id.lay_StkrMain);
        upDownButton = findViewById(R.id.btn_up_down);
        closeEffectButton = findViewById(R.id.close_effect);
        textUpDownButton = findViewById(R.id.btn_up_down1);
        workArea = findViewById(R.id.main_rel);
        backgroundImage = findViewById(R.id.background_img);
        backgroundBlurImage = findViewById(R.id.background_blur);
        canvasLayout = findViewById(R.id.txt_stkr_rel);
        selectArtworkButton = findViewById(R.id.select_artwork);
        selectBackgroundButton = findViewById(R.id.select_backgnd);
        selectEffectButton = findViewById(R.id.select_effect);
        addStickerLayout = findViewById(R.id.add_sticker);
        addTextLayout = findViewById(R.id.add_text);
        effectsLayout = findViewById(R.id.lay_effects);
        stickerPickerPanel = findViewById(R.id.lay_sticker);
        backgroundLayout = findViewById(R.id.lay_background);
        shadowPanel = findViewById(R.id.lay_handletails);
        stickerToolsPanel = findViewById(R.id.seekbar_container);
        seekBarHandle = findViewById(R.id.seekbar_handle);
        RelativeLayout shapeLayout = findViewById(R.id.shape_rel);
        tailsSeekBar = findViewById(R.id.seek_tailys);
        alphaSeekBar = findViewById(R.id.alpha_seekBar);
        bgAlphaSeekBar = findViewById(R.id.seekBar3);
        shadowSeekBar = findViewById(R.id.seekBar_shadow);
        curveSeekBar = findViewById(R.id.seekTextCurve);
        hueSeekBar = findViewById(R.id.hue_seekBar);
        shadowBlurSeekBar = findViewById(R.id.seekShadowBlur);
        overlayImageView = findViewById(R.id.trans_img);
        // Listeners go on before some of the setProgress calls below, so those calls already run
        // onProgressChanged. canvasLayout has no children yet, so the loops in that method change
        // nothing.
        alphaSeekBar.setOnSeekBarChangeListener(this);
        bgAlphaSeekBar.setOnSeekBarChangeListener(this);
        shadowSeekBar.setOnSeekBarChangeListener(this);
        hueSeekBar.setOnSeekBarChangeListener(this);
        tailsSeekBar.setOnSeekBarChangeListener(this);
        opacitySeekBar = findViewById(R.id.seek);
        bottomLayout2 = findViewById(R.id.lay_filter);
        duplicateTextButton = findViewById(R.id.lay_dupliText);
        duplicateStickerButton = findViewById(R.id.lay_dupliStkr);
        editTextButton = findViewById(R.id.lay_edit);
        duplicateTextButton.setOnClickListener(this);
        duplicateStickerButton.setOnClickListener(this);
        editTextButton.setOnClickListener(this);
        blurSeekBar = findViewById(R.id.seek_blur);
        captureLayout = findViewById(R.id.logo_ll);
        layersButton = findViewById(R.id.btn_layControls);
        bottomLayout = findViewById(R.id.lay_textEdit);
        textAlphaSeekBar = findViewById(R.id.seekBar2);
        textColorPicker = findViewById(R.id.picker);
        backgroundColorPicker = findViewById(R.id.picker1);
        shadowColorPicker = findViewById(R.id.pickerShadow);
        textBgColorPicker = findViewById(R.id.pickerBg);
        colorLayout = findViewById(R.id.lay_color);
        darkLayout = findViewById(R.id.lay_hue);
        controlTabText = findViewById(R.id.txtControlText);
        colorOpacityText = findViewById(R.id.txtColorOpacity);
        opacityTabText = findViewById(R.id.txt_st_opacity);
        letterSpacingSeekBar = findViewById(R.id.seekLetterSpacing);
        lineSpacingSeekBar = findViewById(R.id.seekLineSpacing);
        controlsControlLayout = findViewById(R.id.lay_controls_control);
        colorsControlLayout = findViewById(R.id.lay_colors_control);
        fontsControlLayout = findViewById(R.id.lay_fonts_control);
        fontsCurveControlLayout = findViewById(R.id.lay_fonts_Curve);
        fontsStyleLayout = findViewById(R.id.lay_fonts_style);
        secondShadowLayout = findViewById(R.id.rl_shadow_second);
        fontsSpacingControlLayout = findViewById(R.id.lay_fonts_Spacing);
        shadowControlLayout = findViewById(R.id.lay_shadow_control);
        backgroundControlLayout = findViewById(R.id.lay_backgnd_control);
        // hueSeekBar's listener is already attached, so this runs the hue case over the still
        // empty canvas.
        hueSeekBar.setProgress(1);
        // The opacity and blur bars run from 0 to 255, so their progress can be used directly as
        // an image alpha.
        opacitySeekBar.setMax(255);
        // opacitySeekBar's listener is attached only further down, so this progress of 80 does not
        // reach the overlay; the alpha is applied by hand just below.
        opacitySeekBar.setProgress(80);
        blurSeekBar.setMax(255);
        shadowSeekBar.setProgress(0);
        bgAlphaSeekBar.setProgress(255);
        blurSeekBar.setProgress(blurProgress);
        // setImageAlpha exists from API 16 (Jelly Bean). Older releases use the deprecated
        // ImageView.setAlpha(int), which takes the same 0 to 255 range.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            overlayImageView.setImageAlpha(alphaProgress);
        } else {
            overlayImageView.setAlpha(alphaProgress);
        }
        // The tails bar runs from 0 to 290. Its listener is already attached, so setting 90 runs
        // the seek_tailys case: the blur image is hidden, seekValue becomes 90, and
        // applyTiledTexture(0) does nothing.
        tailsSeekBar.setMax(290);
        tailsSeekBar.setProgress(90);
        opacitySeekBar.setOnSeekBarChangeListener(this);
        blurSeekBar.setOnSeekBarChangeListener(this);
        layersButton.setOnClickListener(this);
        selectArtworkButton.setOnClickListener(this);
        selectBackgroundButton.setOnClickListener(this);
        selectEffectButton.setOnClickListener(this);
        addStickerLayout.setOnClickListener(this);
        addTextLayout.setOnClickListener(this);
        cardLayout.setOnClickListener(this);
        cardView.setOnClickListener(this);
        // One slide-in and one slide-out Animation are shared by every panel on this screen.
        slideInAnimation = AllConstants.getAnimUp(this);
        slideOutAnimation = AllConstants.getAnimDown(this);
        textAlphaSeekBar.setOnSeekBarChangeListener(this);
        cameraStickerButton.setOnClickListener(this);
        backgroundButton.setOnClickListener(this);
        colorBackgroundPicButton.setOnClickListener(this);
        containerLayout.setOnClickListener(this);
        closeEffectButton.setOnClickListener(this);
        // initTextControls wires the tab and style buttons. setEmptyClickListeners then gives the
        // panels and bars click handlers that do nothing.
        initTextControls();
        setEmptyClickListeners();
        letterSpacingSeekBar.setOnSeekBarChangeListener(this);
        lineSpacingSeekBar.setOnSeekBarChangeListener(this);
        curveSeekBar.setOnSeekBarChangeListener(this);
        shadowBlurSeekBar.setOnSeekBarChangeListener(this);
        fontsPanel = findViewById(R.id.fontsShow);
        fontsSpacingLayout = findViewById(R.id.fontsSpacing);
        curvePanel = findViewById(R.id.fontsCurve);
        colorShowLayout = findViewById(R.id.colorShow);
        shadowControls = findViewById(R.id.sadowShow);
        fontStylePanel = findViewById(R.id.ll_text_space);
        backgroundControls = findViewById(R.id.bgShow);
        controlsPanel = findViewById(R.id.controlsShow);
        (fontAdapter = new FontListAdapter(this, getResources().getStringArray(R.array.fonts_array)))
                .setSelectedPosition(0);
        ((GridView) findViewById(R.id.font_gridview)).setAdapter(fontAdapter);
        // A tapped font is applied to the selected texts and also becomes fontName for new text;
        // the grid then marks the tapped position.
        fontAdapter.setListener(new FontSelectionCallback<ArrayList<String>, Integer, String, Activity>() {
            @Override
            public void onFontSelected(ArrayList<String> list, Integer position, String font, Activity activity) {
                CreateBusinessCardActivityLand.this.applyTextFont(font);
                CreateBusinessCardActivityLand.this.fontAdapter.setSelectedPosition(position);
            }
        });
        // Backgrounds are listed from AllConstants.textBackgroundIds. An item's adapter position is the
        // number used in its "btxt" name.
        textBgAdapter = new BackgroundAdapter(this, AllConstants.textBackgroundIds);
        RecyclerView textBgRecycler = findViewById(R.id.txtBg_recylr);
        textBgRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        textBgRecycler.setHasFixedSize(true);
        textBgRecycler.setAdapter(textBgAdapter);
        textBgRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Builds the name "btxt" plus the position, for example "btxt3" for the fourth
                // item. onViewSelected later strips the prefix to turn this name back into an
                // adapter position.
                CreateBusinessCardActivityLand.this.applyBackgroundDrawable("btxt" + position);
            }
        }));
        // The three tabs of the image sticker panel: controls, colour and opacity. onClick handles
        // clicks on their backgrounds.
        controlTab = findViewById(R.id.ll_show_st_control);
        colorPanel = findViewById(R.id.ll_show_color);
        opacityPanel = findViewById(R.id.ll_show_opacity);
        controlTabBackground = findViewById(R.id.rl_control);
        colorTabBackground = findViewById(R.id.rl_color);
        opacityTabBackground = findViewById(R.id.rl_opacity);
        colorTabBackground.setOnClickListener(this);
        controlTabBackground.setOnClickListener(this);
        opacityTabBackground.setOnClickListener(this);
        // Shown in place of the undo and redo buttons while applyTemplate rebuilds the canvas.
        // LoadCardItemsTask hides it again.
        loadingProgress = findViewById(R.id.progress_undo);
        undoButton = findViewById(R.id.btn_undo);
        redoButton = findViewById(R.id.btn_redo);
        undoLayout = findViewById(R.id.edit_undo);
        redoLayout = findViewById(R.id.edit_redo);
        undoLayout.setOnClickListener(this);
        redoLayout.setOnClickListener(this);
        // Both lists are still empty here, so both buttons get their _2 images.
        updateUndoRedoIndicators();
    }

    /**
     * Registers this activity as the click listener of the controls that onClick handles and
     * initViews does not wire: the text tabs, the style, colour and shadow buttons, the panel
     * toggles, the effect tabs and the picture buttons.
     */
    private void initTextControls() {
        int[] ids = {R.id.lay_controls_control, R.id.lay_colors_control, R.id.lay_fonts_control, R.id.lay_fonts_Curve,
                R.id.lay_fonts_style, R.id.lay_fonts_Spacing, R.id.lay_shadow_control, R.id.lay_backgnd_control,
                R.id.btnBoldFont, R.id.btnItalicFont, R.id.btnCapitalFont, R.id.btnUnderlineFont, R.id.btnCenterFont,
                R.id.btnAlignMentFont, R.id.btnRightFont, R.id.btnEditControlColor, R.id.btnEditControlShadowColor,
                R.id.btnEditControlBg, R.id.btnShadowLeft, R.id.btnShadowRight, R.id.btnShadowTop, R.id.btnShadowBottom,
                R.id.btn_up_down, R.id.btn_up_down1, R.id.btnLayoutEffect, R.id.btnLayoutFilter, R.id.shadow_pre,
                R.id.shadow_nxt, R.id.btn_bckprass, R.id.btnImgSticker, R.id.btnTakeSticker};
        // Every id must exist in this layout, because calling setOnClickListener on the null that
        // findViewById returns for a missing view throws here.
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * Opens the image sticker tools: shows stickerToolsPanel, slides controlsLayout in, then
     * scrolls the current element clear of the panel. hideStickerControls is its reverse, and
     * btn_up_down picks between the two based on stickerToolsPanel's visibility.
     */
    private void showStickerControls() {
        upDownButton.animate().setDuration(500L).start();
        stickerToolsPanel.setVisibility(View.VISIBLE);
        controlsLayout.startAnimation(slideInAnimation);
        controlsLayout.requestLayout();
        controlsLayout.postInvalidate();
        // Posted rather than called directly, so that stickerScrollView reads screen positions
        // after the requested relayout and not the old ones.
        controlsLayout.post(new Runnable() {
            @Override
            public void run() {
                CreateBusinessCardActivityLand activity = CreateBusinessCardActivityLand.this;
                activity.stickerScrollView(activity.currentView);
            }
        });
    }

    /**
     * Shown by the permission requests when any permission is permanently denied, because the
     * system will not ask again. The positive button opens this app's details page through
     * openAppSettings; cancel only closes the dialog.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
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
     * Opens AmbilWarna at defaultColor. OK paints the chosen colour as the background of each
     * selected text; cancel changes nothing. The flag is passed as the dialog's alpha option, and
     * btnEditControlBg passes false.
     */
    private void showBackgroundColorDialog(boolean supportsAlpha) {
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
     * Syncs the panels with the element just touched. It records the element as currentView,
     * closes the effects, text, image and layers panels, and copies the element's colour, alpha,
     * hue, shadow and background values into the pickers and bars. Only the "hideboder" action
     * clears every border first: onTouchDown and onTouchUp pass "viewboder", onViewTouchEnd passes
     * "hideboder". Setting the bars runs onProgressChanged, which writes each value back to the
     * elements that still have their border showing.
     */
    private void onViewSelected(View view, String action) {
        currentView = view;
        if (action.equals("hideboder")) {
            hideAllBorders();
        }
        this.selectedMode2 = 0;
        selectedMode1 = 0;
        hideSlidingPanel();
        if (view instanceof StickerView) {
            effectsLayout.setVisibility(View.GONE);
            textMainPanel.setVisibility(View.GONE);
            controlsLayout.setVisibility(View.GONE);
            StickerView stickerView = (StickerView) view;
            // The chained assignment keeps backgroundColor2 and the picker on the same value read from
            // the sticker.
            int color = backgroundColor2 = stickerView.getColor();
            backgroundColorPicker.setSelectedColor(color);
            alphaSeekBar.setProgress(stickerView.getAlphaProg());
            hueSeekBar.setProgress(stickerView.getHueProg());
        }
        if (view instanceof TextStickerView) {
            effectsLayout.setVisibility(View.GONE);
            controlsLayout.setVisibility(View.GONE);
            textMainPanel.setVisibility(View.GONE);
            TextStickerView textView = (TextStickerView) view;
            int color = textColor = textView.getTextColor();
            textColorPicker.setSelectedColor(color);
            // fontName follows the touched text, so the next new text uses its font.
            fontName = textView.getFontName();
            textView.getTextColor();
            textView.getTextShadowColor();
            shadowProgress = textView.getTextShadowProg();
            textAlpha = textView.getTextAlpha();
            backgroundDrawable = textView.getBgDrawable();
            backgroundAlpha = textView.getBgAlpha();
            view.getRotation();
            textView.getBgColor();
            BackgroundAdapter adapter;
            int parseInt;
            // 500 is used when the text has no background drawable
            if (!backgroundDrawable.equals("0") && backgroundAlpha != 0) {
                adapter = textBgAdapter;
                // This expects backgroundDrawable to be "btxt" followed by digits, for example "btxt3"
                // gives 3. Any other value apart from "0" makes parseInt throw
                // NumberFormatException.
                parseInt = Integer.parseInt(backgroundDrawable.replace("btxt", ""));
            } else {
                adapter = textBgAdapter;
                parseInt = 500;
            }
            adapter.setSelectedPosition(parseInt);
            textAlphaSeekBar.setProgress(textAlpha);
            shadowSeekBar.setProgress(shadowProgress);
            bgAlphaSeekBar.setProgress(backgroundAlpha);
        }
        // Selecting an element shows the centre guides; showPanelsForView hides them again on the
        // next touch down.
        if (gridLine.getVisibility() == View.GONE) {
            gridLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same dialog as the background colour one. OK sets the shadow colour of the selected texts
     * only; image stickers are left alone.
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
     * Handles move and drag events for both element types. For an image sticker it loads the
     * sticker's alpha and hue into their bars, which onProgressChanged writes back to the selected
     * stickers, and closes the effects, text and image panels. For any other view it closes
     * controlsLayout, and for a text also the effects and text panels. onTouchMove,
     * onViewDragStart and onViewDragEnd call it.
     */
    private void onViewTouched(View view, MotionEvent event) {
        boolean isSticker = view instanceof StickerView;
        if (isSticker) {
            StickerView stickerView = (StickerView) view;
            alphaSeekBar.setProgress(stickerView.getAlphaProg());
            hueSeekBar.setProgress(stickerView.getHueProg());
        } else {
            controlsLayout.setVisibility(View.GONE);
        }
        if (isSticker) {
            effectsLayout.setVisibility(View.GONE);
            textMainPanel.setVisibility(View.GONE);
            controlsLayout.setVisibility(View.GONE);
        }
        if (view instanceof TextStickerView) {
            effectsLayout.setVisibility(View.GONE);
            textMainPanel.setVisibility(View.GONE);
            controlsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens AmbilWarna at defaultColor with isText as its alpha option. OK goes to
     * applyColorToSelected, which recolours selected texts and selected image stickers alike.
     */
    private void openColorPicker(final boolean isText) {
        AmbilWarnaDialog pickerDialog = new AmbilWarnaDialog(this, this.defaultColor, isText, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                applyColorToSelected(color);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }
        });
        pickerDialog.show();
    }

    /**
     * Shows the editing panel that matches the touched sticker type: textMainPanel for text,
     * controlsLayout for image stickers. It also hides the grid lines while a sticker is being
     * handled.
     */
    private void showPanelsForView(final View view, MotionEvent event) {
        // The shared bottom panels show while an element is selected.
        if (this.activeView != this.currentView) {
            this.stickerToolsPanel.setVisibility(View.VISIBLE);
            this.bottomLayout.setVisibility(View.VISIBLE);
        }

        if (view instanceof TextStickerView) {
            view.getRotation();
            // The text panel slides in only when it is hidden. The scroll is posted so it runs
            // after the panel has taken its space.
            if (this.textMainPanel.getVisibility() == View.GONE) {
                this.textMainPanel.setVisibility(View.VISIBLE);
                this.textMainPanel.startAnimation(this.slideInAnimation);
                this.textMainPanel.post(new Runnable() {
                    @Override
                    public void run() {
                        stickerScrollView(view);
                    }
                });
            }
            // savedProgress is the last value of the text alpha bar. Setting it again runs
            // onProgressChanged when the bar's value differs, which applies it to the selected
            // texts. A value of 0 is treated as none and skipped.
            int progress = this.savedProgress;
            if (progress != 0) {
                this.textAlphaSeekBar.setProgress(progress);
            }
        }

        if (view instanceof StickerView && this.controlsLayout.getVisibility() == View.GONE) {

            // Concatenating with "" turns the colour type into a String and a null into "null", so
            // equals cannot throw. "white" shows the colour row; anything else shows the hue row.
            if (("" + ((StickerView) view).getColorType()).equals("white")) {
                this.colorLayout.setVisibility(View.VISIBLE);
                this.darkLayout.setVisibility(View.GONE);
            } else {
                this.colorLayout.setVisibility(View.GONE);
                this.darkLayout.setVisibility(View.VISIBLE);
            }
            this.controlsLayout.setVisibility(View.VISIBLE);
            this.controlsLayout.startAnimation(this.slideInAnimation);
            this.controlsLayout.post(new Runnable() {
                @Override
                public void run() {
                    stickerScrollView(view);
                }
            });

        }

        // The guides are hidden while a panel opens; onViewDragStart shows them again once the
        // element moves.
        if (this.gridLine.getVisibility() == View.VISIBLE) {
            this.gridLine.setVisibility(View.GONE);
        }

        if (this.stickerToolsPanel.getVisibility() == View.GONE) {
            this.stickerToolsPanel.startAnimation(this.slideOutAnimation);
            this.stickerToolsPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a plain card in the picked colour. A 720 by 1280 bitmap filled with that colour is
     * passed through DimensionUtils.resizeBitmap at backgroundImage's current size, kept in
     * AllConstants.bitmap, and installed with the Temp_Path settings. The "nonCreated" state keeps
     * the current stickers instead of reloading them. If the background panel is open, it slides
     * out first.
     */
    private void createBlankCard(int color) {
        if (this.backgroundLayout.getVisibility() == View.VISIBLE) {
            this.backgroundLayout.startAnimation(this.slideOutAnimation);
            this.backgroundLayout.setVisibility(View.GONE);
        }
        Bitmap blankBitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        blankBitmap.eraseColor(color);

        try {
            // cardWidth and cardHeight take backgroundImage's size at this moment, and later
            // resizes use these values.
            this.cardWidth = (float) this.backgroundImage.getWidth();
            this.cardHeight = (float) this.backgroundImage.getHeight();
            // The arguments are passed as width, then height. The result is also kept in the
            // shared AllConstants.bitmap.
            AllConstants.bitmap = DimensionUtils.resizeBitmap(blankBitmap, (int) this.cardWidth, (int) this.cardHeight);

            this.hasBorder = false;
            this.backgroundTypeName = "1";
            this.profileType = "Temp_Path";
            this.imagePath = "";
            setBackgroundBitmap(AllConstants.bitmap, "nonCreated");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Gives each selected text a solid background in the chosen colour at bgAlphaSeekBar's alpha,
     * and resets backgroundDrawable to "0" so the panel state no longer names a drawable. One
     * snapshot is taken per selected text; with no selection nothing changes.
     */
    private void applyBgColorToSelected(int color) {
        int childCount = canvasLayout.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = canvasLayout.getChildAt(i);

            if (child instanceof TextStickerView) {
                TextStickerView childTextView = (TextStickerView) child;
                if (childTextView.getBorderVisibility()) {

                    childTextView.setBgAlpha(bgAlphaSeekBar.getProgress());
                    childTextView.setBgColor(color);
                    backgroundDrawable = "0";
                    saveTemplate();
                }
            }
        }
    }

    /**
     * Returns the screen to its idle state. It slides the image and text panels out, brings
     * stickerToolsPanel back, shows shadowPanel when hasBorder is set, stops running panel
     * animations, deselects everything and closes the layers panel. Canvas taps and any touch on
     * scrollView call it.
     */
    private void hideAllPanels() {
        if (this.controlsLayout.getVisibility() == View.VISIBLE) {
            this.controlsLayout.startAnimation(this.slideOutAnimation);
            this.controlsLayout.setVisibility(View.GONE);
        }

        if (this.textMainPanel.getVisibility() == View.VISIBLE) {
            this.textMainPanel.startAnimation(this.slideOutAnimation);
            this.textMainPanel.setVisibility(View.GONE);
        }

        if (this.hasBorder) {
            this.shadowPanel.setVisibility(View.VISIBLE);
        }

        if (this.stickerToolsPanel.getVisibility() == View.GONE) {
            this.stickerToolsPanel.clearAnimation();
            this.textMainPanel.clearAnimation();
            this.stickerToolsPanel.setVisibility(View.VISIBLE);
            this.stickerToolsPanel.startAnimation(this.slideInAnimation);
        }

        this.controlsLayout.clearAnimation();
        this.textMainPanel.clearAnimation();
        hideAllBorders();
        hideSlidingPanel();
    }

    /**
     * Recolours every selected element. Text stickers get the text colour and the text picker
     * follows; image stickers get setColor and the background picker follows. Both pickers are
     * routed here, so either one recolours selected texts and image stickers. Each recoloured
     * element adds one snapshot, and a null canvasLayout ends the call at once.
     */
    private void applyColorToSelected(int color) {
        if (canvasLayout == null) return;

        int childCount = canvasLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = canvasLayout.getChildAt(i);

            if (child instanceof TextStickerView) {
                TextStickerView stickerText = (TextStickerView) child;
                if (stickerText.getBorderVisibility()) {
                    stickerText.setTextColor(color);
                    textColor = color;
                    textColorPicker.setSelectedColor(color);
                    saveTemplate();
                }
            }

            if (child instanceof StickerView) {
                StickerView sticker = (StickerView) child;
                if (sticker.getBorderVisbilty()) {
                    sticker.setColor(color);
                    backgroundColor2 = color;
                    backgroundColorPicker.setSelectedColor(color);
                    saveTemplate();
                }
            }
        }
    }

    /**
     * Opens this app's system details page, where permissions can be granted. The result comes
     * back with request code 101.
     */
    private void openAppSettings() {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * Nudges each selected element one step in the direction named by "incrX", "decX", "incrY" or
     * "decY"; the arrow buttons repeat this while held. After moving a selected element, it
     * compares that element's centre with workArea's centre and tells gridLine which centre lines
     * to show.
     */
    private void moveSelectedByDirection(String direction) {
        int childCount = canvasLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = canvasLayout.getChildAt(i);

            if (child instanceof TextStickerView) {
                TextStickerView stickerText = (TextStickerView) child;
                if (stickerText.getBorderVisibility()) {
                    if (direction.equals("incrX")) {
                        stickerText.incrX();
                    }
                    if (direction.equals("decX")) {
                        stickerText.decX();
                    }
                    if (direction.equals("incrY")) {
                        stickerText.incrY();
                    }
                    if (direction.equals("decY")) {
                        stickerText.decY();
                    }
                }
            }

            if (child instanceof StickerView) {
                StickerView sticker = (StickerView) child;
                if (sticker.getBorderVisbilty()) {
                    if (direction.equals("incrX")) {
                        sticker.incrX();
                    }
                    if (direction.equals("decX")) {
                        sticker.decX();
                    }
                    if (direction.equals("incrY")) {
                        sticker.incrY();
                    }
                    if (direction.equals("decY")) {
                        sticker.decY();
                    }
                }
            }

            // The centre check runs for the selected children only, so the lines follow the moved one.
            if (!(child instanceof TextStickerView && ((TextStickerView) child).getBorderVisibility())
                    && !(child instanceof StickerView && ((StickerView) child).getBorderVisbilty())) {
                continue;
            }
            float canvasHeight = (float) workArea.getHeight();
            // The half width is an int division done before the cast. With x 350.6 and width 99,
            // the centre is 350.6 + 49 = 399.6, truncated to 399.
            int  childCenterX = (int) (child.getX() + (float) (child.getWidth() / 2));
            int childCenterY = (int) (child.getY() + (float) (child.getHeight() / 2));

            // A child counts as centred on an axis when its centre lies within one pixel of the work area's centre
            float centerX = (float) childCenterX;
            // With workArea 800 wide, halfWidth is 400, so only centres strictly between 399 and
            // 401 count as centred. That means exactly 400; the 399 from the example above does
            // not.
            float halfWidth = (float) workArea.getWidth() / 2.0f;
            boolean horizontalArrangement = !(centerX <= halfWidth - 1.0f) && !(centerX >= halfWidth + 1.0f);

            float centerY = (float) childCenterY;
            float halfHeight = canvasHeight / 2.0f;
            boolean verticalArrangement = !(centerY <= halfHeight - 1.0f) && !(centerY >= halfHeight + 1.0f);

            if (horizontalArrangement && verticalArrangement) {
                this.gridLine.showCenterLines(true, true);
            } else if (horizontalArrangement) {
                this.gridLine.showCenterLines(true, false);
            } else if (verticalArrangement) {
                this.gridLine.showCenterLines(false, true);
            } else {
                this.gridLine.showCenterLines(false, false);
            }
        }
    }

    /**
     * Sets the shadow colour of each selected text and takes one snapshot per text. Image stickers
     * and an empty selection change nothing.
     */
    private void applyShadowColorToSelected(int color) {
        int childCount = canvasLayout.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = canvasLayout.getChildAt(i);

            if (child instanceof TextStickerView) {
                TextStickerView childTextView = (TextStickerView) child;
                if (childTextView.getBorderVisibility()) {

                    childTextView.setTextShadowColor(color);
                    saveTemplate();
                }
            }
        }
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size and returns it. Whatever the
     * view shows is captured, so borders and guides must be hidden beforehand. A view with zero
     * width or height makes createBitmap throw; the finally block still runs and the exception
     * propagates.
     */
    private Bitmap captureViewBitmap(View view) {
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);

        } finally {
            view.destroyDrawingCache();
        }

        return bitmap;
    }

    /**
     * Asks for camera and storage write access before taking a photo (btnTakeSticker). A full
     * grant opens the camera with request 805, whose result goes to a free-style crop. A permanent
     * denial shows the settings dialog, and other denials end silently. The rationale callback
     * continues the request without extra text, and onSameThread has Dexter report back on the
     * calling thread.
     */
    private void requestCameraAndStoragePermission() {
        Dexter.withActivity(this).withPermissions(
                "android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE").withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                permissionToken.continuePermissionRequest();
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    openCamera();
                }

                if (report.isAnyPermissionPermanentlyDenied()) {
                    showPermissionDialog();
                }
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
            }
        }).onSameThread().check();
    }

    /**
     * Same permission flow for btnImgBackground. A full grant opens the gallery chooser (request
     * 809); the image is cropped to the card ratio and installed as the background.
     */
    private void requestCameraAndStoragePermissionAlt() {
        Dexter.withActivity(this).withPermissions(
                "android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                permissionToken.continuePermissionRequest();
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    openGalleryChooser();
                }

                if (report.isAnyPermissionPermanentlyDenied()) {
                    showPermissionDialog();
                }
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
            }
        }).onSameThread().check();
    }

    /**
     * Same flow for the picture buttons. A full grant opens pickImage (request 807), and the
     * free-style crop that follows becomes a background or a sticker depending on
     * isBackgroundMode.
     */
    private void requestCameraAndStoragePermissionForPicker() {
        Dexter.withActivity(this).withPermissions(
                "android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                permissionToken.continuePermissionRequest();
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    pickImage();
                }

                if (report.isAnyPermissionPermanentlyDenied()) {
                    showPermissionDialog();
                }
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
            }
        }).onSameThread().check();
    }

    /**
     * Asks for storage read and write before saving. A full grant runs saveCardImage(true), which
     * writes a PNG.
     */
    private void requestStoragePermission() {
        Dexter.withActivity(this).withPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                permissionToken.continuePermissionRequest();
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    saveCardImage(true);
                }

                if (report.isAnyPermissionPermanentlyDenied()) {
                    showPermissionDialog();
                }
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
            }
        }).onSameThread().check();
    }

    /**
     * Writes the current background bitmap to the DCIM "Business Card Maker" folder, then stores a
     * template row with its elements. The renameFile flag picks PNG or JPEG, in the content and the
     * extension.
     */
    private void saveCardImage(final boolean renameFile) {
        // Not cancelable, so the user cannot keep editing while the file is written. Dismissing it
        // triggers the post-save listener attached at the end of this method.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.plzwait));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Reset first, so a success left over from an earlier save cannot be read by this save's
        // listener.
        imageCompressed = false;
        // File writing and compression run on a plain worker thread. backBitmap must already hold
        // the capture made by prepareCardCapture.
        new Thread(new Runnable() {
            @SuppressLint("WrongConstant")
            public void run() {
                try {
                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "/Business Card Maker");
                    // mkdirs runs only when the folder is missing. If the folder still cannot be
                    // made, the error toast below is shown instead.
                    if (file.exists() || file.mkdirs()) {
                        StringBuilder sb = new StringBuilder();
                        // The name is Photo_ plus the current time in milliseconds, then .png when
                        // renameFile is true and .jpg otherwise, so each save gets its own file
                        // unless two land in the same millisecond.
                        String baseName = "Photo_" + System.currentTimeMillis();
                        sb.append(baseName);
                        if (renameFile) {
                            sb.append(".png");
                        } else {
                            sb.append(".jpg");
                        }
                        String fileName = sb.toString();
                        StringBuilder pathBuilder = new StringBuilder();
                        pathBuilder.append(file.getPath());
                        pathBuilder.append(File.separator);
                        pathBuilder.append(fileName);
                        // savedImagePath holds the saved file path so the dismiss listener can pass
                        // it to the share screen.
                        savedImagePath = pathBuilder.toString();
                        File imageFile = new File(savedImagePath);
                        try {
                            if (!imageFile.exists()) {
                                imageFile.createNewFile();
                            }
                            FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                            // A same-size copy is filled with white and backBitmap is drawn over
                            // it, so transparent areas come out white in a PNG as well as in a
                            // JPEG.
                            Bitmap outputBitmap = Bitmap.createBitmap(backBitmap.getWidth(), backBitmap.getHeight(), backBitmap.getConfig());
                            Canvas canvas = new Canvas(outputBitmap);
                            canvas.drawColor(Color.WHITE);
                            canvas.drawBitmap(backBitmap, 0.0f, 0.0f, null);
                            // Quality 100 only matters for JPEG; PNG is lossless and ignores it.
                            // The boolean result is what the dismiss listener checks.
                            imageCompressed = outputBitmap.compress(renameFile ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                            // The copy is recycled right after encoding, since nothing else uses
                            // it.
                            outputBitmap.recycle();
                            fileOutputStream.flush();
                            fileOutputStream.close();
                            imageSaved = true;

                            // Asks the media scanner to index the new file so galleries list it.
                            // The completion callback is empty.
                            MediaScannerConnection.scanFile(CreateBusinessCardActivityLand.this, new String[]{imageFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                            // The scan request is also broadcast with a content uri from this
                            // app's FileProvider, whose authority is the package name plus
                            // ".provider".
                            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                            Uri uriForFile = FileProvider.getUriForFile(CreateBusinessCardActivityLand.this, CreateBusinessCardActivityLand.this.getApplicationContext().getPackageName() + ".provider", imageFile);
                            intent.setData(uriForFile);
                            CreateBusinessCardActivityLand.this.sendBroadcast(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The dialog stays up for one more second. Dismissing it from this thread
                        // then triggers the listener below.
                        Thread.sleep(1000);
                        progressDialog.dismiss();
                        // Returning here skips the folder error branch below.
                        return;
                    }
                    // A toast can only be shown from the main thread
                    runOnUiThread(new Runnable() {
                        @SuppressLint("WrongConstant")
                        public void run() {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.create_dir_err), Toast.LENGTH_LONG).show();
                            // Nothing was written: the dialog closes without the post-save step.
                            progressDialog.setOnDismissListener(null);
                            progressDialog.dismiss();
                        }
                    });
                } catch (Exception unused) {

                }
            }
        }).start();
        // All post-save work happens here on the main thread, after the worker dismisses the
        // dialog. It reads imageCompressed, which the worker sets only when the PNG encode
        // of this save succeeded; if the directory could not be made this step does not run.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                if (imageCompressed) {
                    // workArea's drawing cache is copied into cardBitmap for the thumbnail.
                    // prepareCardCapture has already hidden the borders and guides.
                    workArea.setDrawingCacheEnabled(true);
                    Bitmap cardBitmap = Bitmap.createBitmap(workArea.getDrawingCache());
                    workArea.setDrawingCacheEnabled(false);
                    DatabaseHelper databaseHelper = null;
                    try {
                        if (ratio.equals(""))
                        {
                            tempPath = AllConstants.saveBackgroundBitmap(currentBitmap);
                        }
                        // tempPath now points at a file holding the current background. The row
                        // stores it as TEMP_PATH, so the template can be reopened through
                        // loadBackgroundImage.
                        tempPath = AllConstants.saveBackgroundBitmap(currentBitmap);
                        // The thumbnail is the capture resized to a third of the card size: a 900
                        // by 600 card gives 300 by 200.
                        String thumbPath = AllConstants.saveBitmapObject(instance, DimensionUtils.resizeBitmap(cardBitmap, (int) cardWidth / 3, (int) cardHeight / 3));
                        // Without a thumbnail path no template row is written, but the share
                        // screen still opens below.
                        if (thumbPath != null) {
                            TemplateInfo templateInfo = new TemplateInfo();
                            templateInfo.setTHUMB_URI(thumbPath);
                            templateInfo.setFRAME_NAME(frameName);
                            templateInfo.setRATIO(ratio);
                            templateInfo.setPROFILE_TYPE(profileType);
                            templateInfo.setSEEK_VALUE(String.valueOf(seekValue));
                            templateInfo.setTYPE("USER");
                            templateInfo.setTEMP_PATH(tempPath);
                            templateInfo.setTEMPCOLOR(imagePath);
                            templateInfo.setOVERLAY_NAME(overlayName);
                            templateInfo.setOVERLAY_OPACITY(opacitySeekBar.getProgress());
                            templateInfo.setOVERLAY_BLUR(blurSeekBar.getProgress());
                            databaseHelper = DatabaseHelper.getInstance(getApplicationContext());
                            // The row id returned by insertTemplateRow becomes the TEMPLATE_ID of
                            // every element row that saveElementsToDb writes.
                            saveElementsToDb(databaseHelper.insertTemplateRow(templateInfo), databaseHelper);
                            imageSaved = true;
                        }
                        // The database is closed on success and in both catch blocks.
                        if (databaseHelper != null) {
                            databaseHelper.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (databaseHelper != null) {
                            databaseHelper.close();
                        }
                    } catch (Throwable th) {
                        if (databaseHelper != null) {
                            databaseHelper.close();
                        }
                    }

                    if (shareAfterSave) {
                        shareAfterSave = false;
                    }

                    // The share screen gets the saved file's path as "uri" and "Poster" as "way".
                    Intent intent = new Intent(CreateBusinessCardActivityLand.this, ShareImageActivity.class);
                    intent.putExtra("uri", savedImagePath);
                    intent.putExtra("way", "Poster");
                    // If the ad manager and ad frame both exist, the intent is handed to
                    // showInterstitial; otherwise the share screen starts directly.
                    if (adManager != null && adFrame != null) {
                        adManager.showInterstitial(intent);
                    } else {
                        startActivity(intent);
                    }
                } else {
                    // compress failed or was never reached, so no template row is written and only
                    // the memoryerror message is shown.
                    new AlertDialog.Builder(CreateBusinessCardActivityLand.this, android.R.style.Theme_DeviceDefault_Dialog).setMessage(AllConstants.getSpannableString(CreateBusinessCardActivityLand.this, Typeface.DEFAULT, R.string.memoryerror)).setPositiveButton(AllConstants.getSpannableString(CreateBusinessCardActivityLand.this, Typeface.DEFAULT, R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    }).create().show();
                }
            }
        });
    }

    /**
     * Appends an in-memory snapshot of the card to artworkList for undo; nothing is written to the
     * database here. Each call raises currentTemplateId by one, so snapshot ids run 1002, 1003 and
     * onward from the constructor's 1001, or from the id applyTemplate last restored. Children are
     * walked in stacking order and each index becomes that element's ORDER, which is how
     * LoadCardItemsTask rebuilds the same stacking.
     */
    private void saveTemplate() {
        try {
            currentTemplateId++;
            TemplateInfo templateInfo = new TemplateInfo();
            templateInfo.setTHUMB_URI("");
            templateInfo.setTEMPLATE_ID(currentTemplateId);
            templateInfo.setFRAME_NAME(frameName);
            templateInfo.setRATIO(ratio);
            templateInfo.setPROFILE_TYPE(profileType);
            templateInfo.setSEEK_VALUE(String.valueOf(seekValue));
            templateInfo.setTYPE("USER");
            templateInfo.setTEMP_PATH(tempPath);
            templateInfo.setTEMPCOLOR(imagePath);
            templateInfo.setOVERLAY_NAME(overlayName);
            templateInfo.setOVERLAY_OPACITY(opacitySeekBar.getProgress());
            templateInfo.setOVERLAY_BLUR(blurSeekBar.getProgress());
            ArrayList<TextInfo> textInfoList = new ArrayList<>();
            ArrayList<ElementInfo> elementInfoList = new ArrayList<>();
            int childCount = canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (canvasLayout.getChildAt(i) instanceof TextStickerView) {
                    TextInfo textInfo = ((TextStickerView) canvasLayout.getChildAt(i)).getTextInfo();
                    // Elements carry templateId, the card's id, while the snapshot itself carries
                    // currentTemplateId.
                    textInfo.setTEMPLATE_ID(templateId);
                    textInfo.setORDER(i);
                    textInfo.setTYPE("TEXT");
                    textInfoList.add(textInfo);
                } else {
                    // Any child that is not a TextStickerView is cast to StickerView, so
                    // canvasLayout must hold only these two types.
                    ElementInfo componentInfoUR = ((StickerView) canvasLayout.getChildAt(i)).getComponentInfoUR();
                    componentInfoUR.setTEMPLATE_ID(templateId);
                    componentInfoUR.setTYPE("STICKER");
                    componentInfoUR.setORDER(i);
                    elementInfoList.add(componentInfoUR);
                }
            }
            templateInfo.setTextInfoArrayList(textInfoList);
            templateInfo.setElementInfoArrayList(elementInfoList);
            artworkList.add(templateInfo);
            // Two or more snapshots switch the undo button to its enabled image.
            updateUndoRedoIndicators();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable th) {
        }
    }

    /**
     * Writes one database row per child of canvasLayout under the template row just inserted:
     * texts through insertTextRow, image stickers through updateStickerInfo. Each row's ORDER is
     * the child index, which keeps the stacking when the template is reopened. The long row id is
     * narrowed to int for TEMPLATE_ID.
     */
    private void saveElementsToDb(long templateRowId, DatabaseHelper databaseHelper) {
        int childCount = canvasLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (canvasLayout.getChildAt(i) instanceof TextStickerView) {
                TextInfo textInfo = ((TextStickerView) canvasLayout.getChildAt(i)).getTextInfo();
                textInfo.setTEMPLATE_ID((int) templateRowId);
                textInfo.setORDER(i);
                textInfo.setTYPE("TEXT");
                databaseHelper.insertTextRow(textInfo);
            } else {
                updateStickerInfo(templateRowId, i, 8072, databaseHelper);
            }
        }
    }

    /**
     * Adds a new image sticker and selects it. It opens the image panel, picks the colour or hue
     * row from backgroundName, resets the hue bar to 1, and clears every other border. It then
     * places a 140dp square in the middle of workArea and takes a snapshot.
     */
    private void addSticker(String resId, String stickerPath, Bitmap bitmap) {
        if (controlsLayout.getVisibility() == View.GONE) {
            controlsLayout.setVisibility(View.VISIBLE);
            controlsLayout.startAnimation(slideInAnimation);
        }
        if (backgroundName.equals("white")) {
            colorLayout.setVisibility(View.VISIBLE);
            darkLayout.setVisibility(View.GONE);
        } else {
            colorLayout.setVisibility(View.GONE);
            darkLayout.setVisibility(View.VISIBLE);
        }
        hueSeekBar.setProgress(1);
        hideAllBorders();
        ElementInfo elementInfo = new ElementInfo();
        // Centring: with workArea 1000 by 600 px and 2 px per dp, 70dp is 140 px, so the position
        // is (360, 160) and the size 280 by 280.
        elementInfo.setPOS_X((workArea.getWidth() / 2) - DimensionUtils.dpToPx(this, 70.0f));
        elementInfo.setPOS_Y((workArea.getHeight() / 2) - DimensionUtils.dpToPx(this, 70.0f));
        elementInfo.setWIDTH(DimensionUtils.dpToPx(this, 140.0f));
        elementInfo.setHEIGHT(DimensionUtils.dpToPx(this, 140.0f));
        elementInfo.setROTATION(0.0f);
        elementInfo.setRES_ID(resId);
        elementInfo.setBITMAP(bitmap);
        elementInfo.setCOLORTYPE(backgroundName);
        elementInfo.setTYPE("STICKER");
        // A new sticker starts fully opaque (255), with no tint colour and the hue from the bar
        // just reset.
        elementInfo.setSTC_OPACITY(255);
        elementInfo.setSTC_COLOR(0);
        elementInfo.setSTKR_PATH(stickerPath);
        elementInfo.setSTC_HUE(hueSeekBar.getProgress());
        elementInfo.setFIELD_ONE(1);
        elementInfo.setFIELD_TWO("0,0");
        StickerView stickerView = new StickerView(this);
        stickerView.setCardSize(cardWidth, cardHeight);
        stickerView.setParentSize(workArea.getWidth(), workArea.getHeight());
        stickerView.setFromAddText(true);
        stickerView.setComponentInfo(elementInfo);
        // Each view gets a fresh id from IdGenerator. The sticker joins canvasLayout before its
        // listener and border are set.
        stickerView.setId(IdGenerator.generateId());
        canvasLayout.addView(stickerView);
        stickerView.setComponentListener(this);
        stickerView.setBorderVisibility(true);
        saveTemplate();
    }

    /**
     * Installs a bitmap as the card background. canvasContainer is resized to the bitmap, the
     * image is shown and kept in currentBitmap, and every element gets resizeTo with the new size.
     * Only the "created" state, used when a template is first opened, runs CheckTemplateTask,
     * which clears the canvas and loads the template's elements. "nonCreated" leaves the current
     * elements in place.
     */
    private void setBackgroundBitmap(Bitmap bitmap, String state) {
        ViewGroup.LayoutParams layoutParams = canvasContainer.getLayoutParams();
        layoutParams.width = bitmap.getWidth();
        layoutParams.height = bitmap.getHeight();
        canvasContainer.postInvalidate();
        canvasContainer.requestLayout();
        backgroundImage.setImageBitmap(bitmap);
        currentBitmap = bitmap;
        // The blur bar fades in a blurred copy of each new background.
        new BackgroundBlurTask(this, bitmap, backgroundBlurImage).execute("");
        applyScaleToElements(bitmap.getWidth(), bitmap.getHeight());
        if (state.equals("created")) {
            new CheckTemplateTask(this,null,backgroundBlurImage).execute(new String[]{""});
        }
    }

    /**
     * Tiles texture textureId over the current background and shows the result through
     * setCanvasBitmap. Id 0 means no texture and leaves the background unchanged.
     */
    private void applyTiledTexture(int textureId) {
        if (textureId != 0) {
            setCanvasBitmap(AllConstants.getTiledBitmap(this, textureId, currentBitmap, tailsSeekBar));
        }
    }

    /**
     * Scales a loaded bitmap to the card size, tiles it with selectedIndex when type is "Texture",
     * and installs it. The state is passed on as "created" only when it is exactly "created"; any
     * other value, "" included, becomes "nonCreated".
     */
    private void applyBackground(String name, String type, Bitmap bitmap, String state) {
        Bitmap scaled = DimensionUtils.resizeBitmap(bitmap, (int) cardWidth, (int) cardHeight);
        String resultState = "created";
        if (state.equals(resultState)) {
            if (type.equals("Texture")) {
                scaled = AllConstants.getTiledBitmap(this, selectedIndex, scaled, tailsSeekBar);
            }
        } else {
            resultState = "nonCreated";
            if (type.equals("Texture")) {
                scaled = AllConstants.getTiledBitmap(this, selectedIndex, scaled, tailsSeekBar);
            }
        }
        setBackgroundBitmap(scaled, resultState);
    }

    /**
     * Shows the overlay drawable over the card and opens the filter row. If decoding at full size
     * runs out of memory, it reads only the bounds and asks DimensionUtils.calculateInSampleSize
     * for a factor based on those bounds and workArea's shorter side. It then decodes again at
     * that sampling.
     */
    private void showPreviewImage(int resId) {
        bottomLayout2.setVisibility(View.VISIBLE);
        overlayImageView.setVisibility(View.VISIBLE);
        try {
            overlayImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), resId, options);
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;
            BitmapFactory.Options sampledOptions = new BitmapFactory.Options();
            sampledOptions.inSampleSize = DimensionUtils.calculateInSampleSize(outWidth, outHeight, workArea.getWidth() < workArea.getHeight() ? workArea.getWidth() : workArea.getHeight());
            options.inJustDecodeBounds = false;
            overlayImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), resId, sampledOptions));
        }
    }

    /**
     * Opens AmbilWarna at defaultColor to pick a plain colour card. OK builds the card through
     * createBlankCard.
     */
    private void showColorPicker(final boolean supportsAlpha) {
        new AmbilWarnaDialog(this, defaultColor, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            public void onCancel(AmbilWarnaDialog dialog) {
            }

            public void onOk(AmbilWarnaDialog dialog, int color) {
                createBlankCard(color);
            }
        }).show();
    }

    /**
     * Toggles bold on every selected text. Like the other style toggles, it takes no snapshot, so
     * the change reaches the undo history only with the next saveTemplate.
     */
    private void toggleBold() {
        RelativeLayout relativeLayout = canvasLayout;
        if (relativeLayout != null) {
            int childCount = relativeLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (canvasLayout.getChildAt(i) instanceof TextStickerView) {
                    TextStickerView textStickerView = (TextStickerView) canvasLayout.getChildAt(i);
                    if (textStickerView.getBorderVisibility()) {
                        textStickerView.toggleBold();
                    }
                }
            }
        }
    }

    /**
     * Opens the text dialog, prefilled from each selected text, and closes the three panels.
     * editingExisting is set first, so the dialog's add button updates the selected text instead
     * of adding a new one. lay_edit and onTextEditRequest call this.
     */
    private void prepareTextEdit() {
        editingExisting = true;
        RelativeLayout relativeLayout = canvasLayout;
        if (relativeLayout != null) {
            int childCount = relativeLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (canvasLayout.getChildAt(i) instanceof TextStickerView) {
                    TextStickerView textStickerView = (TextStickerView) canvasLayout.getChildAt(i);
                    if (textStickerView.getBorderVisibility()) {
                        TextInfo textInfo = textStickerView.getTextInfo();
                        effectsLayout.setVisibility(View.GONE);
                        controlsLayout.setVisibility(View.GONE);
                        textMainPanel.setVisibility(View.GONE);
                        showTextDialog(textInfo);
                    }
                }
            }
        }
    }

    /**
     * Moves the shadow of the selected texts down by 4 (btnShadowBottom): topBottomShadow 0
     * becomes 4, then 8.
     */
    private void increaseShadow() {
        RelativeLayout relativeLayout = canvasLayout;
        if (relativeLayout != null) {
            topBottomShadow += 4;
            int childCount = relativeLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (canvasLayout.getChildAt(i) instanceof TextStickerView) {
                    TextStickerView textStickerView = (TextStickerView) canvasLayout.getChildAt(i);
                    if (textStickerView.getBorderVisibility()) {
                        textStickerView.setTopBottomShadow(topBottomShadow);
                    }
                }
            }
        }
    }

    /**
     * Loads the background from tempPath when that file exists and does nothing otherwise. Glide
     * skips its memory cache and gets the card's longer side as the override size, for example 900
     * for a 900 by 500 card. The result goes to applyBackground with the given type and state. The
     * sticker picker panel is closed first.
     */
    private void loadBackgroundImage(final String name, final String source, final String type, final String state) {
        stickerPickerPanel.setVisibility(View.GONE);
        if (new File(tempPath).exists()) {
            Glide.with(getApplicationContext()).asBitmap().apply(new RequestOptions().skipMemoryCache(true)).load(tempPath).apply(new RequestOptions().override((int) (cardWidth > cardHeight ? cardWidth : cardHeight))).into(new SimpleTarget<Bitmap>() {
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    applyBackground(name, type, bitmap, state);
                }
            });
        }
    }

    /**
     * Toggles capital letters on the selected texts. No snapshot is taken.
     */
    private void toggleCapital() {
        RelativeLayout relativeLayout = canvasLayout;
        if (relativeLayout != null) {
            int childCount = relativeLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (canvasLayout.getChildAt(i) instanceof TextStickerView) {
                    TextStickerView textStickerView = (TextStickerView) canvasLayout.getChildAt(i);
                    if (textStickerView.getBorderVisibility()) {
                        textStickerView.toggleCapital();
                    }
                }
            }
        }
    }

    /**
     * Loads a background from one of two places. When profileType names an existing file, it is
     * decoded directly through DimensionUtils.getBitmapFromUri at the card's longer side and
     * applied with path as its type; an IOException leaves the background unchanged. Otherwise
     * Glide loads path and applies it with type "Background", which is not tiled.
     */
    private void loadBackground(final String name, final String category, String path, final String state) {
        stickerPickerPanel.setVisibility(View.GONE);
        if (new File(profileType).exists()) {
            try {
                applyBackground(name, path, DimensionUtils.getBitmapFromUri(Uri.parse(profileType), this, (int) (cardWidth > cardHeight ? cardWidth : cardHeight)), state);
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        try {
            Glide.with(getApplicationContext()).asBitmap().apply(new RequestOptions().skipMemoryCache(true)).load(path).apply(new RequestOptions().override((int) (cardWidth > cardHeight ? cardWidth : cardHeight))).into(new SimpleTarget<Bitmap>() {
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    // currentBitmap briefly holds the unscaled image; applyBackground replaces it
                    // with the scaled one through setBackgroundBitmap.
                    currentBitmap = bitmap;
                    applyBackground(name, "Background", bitmap, state);
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles italic on the selected texts. No snapshot is taken.
     */
    private void toggleItalic() {
        if (canvasLayout != null) {
            int childCount = canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof TextStickerView) {
                    TextStickerView textSticker = (TextStickerView) child;
                    if (textSticker.getBorderVisibility()) {
                        textSticker.toggleItalic();
                    }
                }
            }
        }
    }

    /**
     * Tells the user that some stickers could not be found. OK closes the dialog and finishes the
     * activity; Continue only closes it, and editing goes on without those stickers.
     */
    private void showErrorDialog() {
        final Dialog errorDialog = new Dialog(this, R.style.ThemeWithCorners);
        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        errorDialog.setCancelable(true);
        errorDialog.setContentView(R.layout.error_dialog);
        TextView title = errorDialog.findViewById(R.id.txterorr);
        title.setTypeface(headerTypeface);

        TextView message = errorDialog.findViewById(R.id.txt);
        message.setTypeface(bodyTypeface);
        Button okButton = errorDialog.findViewById(R.id.btn_ok_e);
        okButton.setTypeface(bodyTypeface);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorDialog.dismiss();
                finish();
            }
        });
        Button continueButton = errorDialog.findViewById(R.id.btn_conti);
        continueButton.setTypeface(bodyTypeface);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorDialog.dismiss();
            }
        });

        errorDialog.show();

    }

    /**
     * Shows a tiled background without the rest of setBackgroundBitmap's work. It resizes workArea
     * rather than canvasContainer, does not rebuild the blur layer and does not rescale the
     * elements. The blur is rebuilt when the finger lifts from the tails bar.
     */
    private void setCanvasBitmap(Bitmap canvasBitmap) {
        workArea.getLayoutParams().width = canvasBitmap.getWidth();
        workArea.getLayoutParams().height = canvasBitmap.getHeight();
        workArea.postInvalidate();
        workArea.requestLayout();
        backgroundImage.setImageBitmap(canvasBitmap);
        currentBitmap = canvasBitmap;
    }

    /**
     * Gives the panels and bars click listeners with empty bodies. A view with a click listener is
     * clickable and consumes its touches, so taps on these panels stop there and do not reach the
     * canvas or the views behind them.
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
        stickerToolsPanel.setOnClickListener(new View.OnClickListener() {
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
        shadowBlurSeekBar.setOnClickListener(new View.OnClickListener() {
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
     * Only selected text stickers are underlined. alignCenter and toggleAlignment follow the
     * same selection rule.
     */
    private void toggleUnderline() {
        if (canvasLayout != null) {
            int childCount = canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof TextStickerView) {
                    TextStickerView textSticker = (TextStickerView) child;
                    if (textSticker.getBorderVisibility()) {
                        textSticker.toggleUnderline();
                    }
                }
            }
        }
    }

    /**
     * Finds the text panel tab labels, the effect and filter tabs and the bottom tool tabs, and
     * wires the back button and the shadow layout toggle. The colour and shadow buttons looked up
     * here are only kept in local variables; initTextControls already routes their clicks to
     * onClick.
     */
    private void bindViews() {
        // Back button
        backButton = findViewById(R.id.btn_bck1);
        // btn_bck1 scrolls scrollView to scrollOffset. stickerScrollView clicks it after moving
        // the scroll view.
        backButton.setOnClickListener(this);
        controlsControlText = findViewById(R.id.txt_text_controls);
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
        effectListLayout = findViewById(R.id.layoutEffectView);
        filterView = findViewById(R.id.layoutFilterView);
        previewImage = findViewById(R.id.btnShadowTabChange);
        shadowLayout1 = findViewById(R.id.layoutShadow1);
        shadowLayout2 = findViewById(R.id.layoutShadow2);
        textTabLayout = findViewById(R.id.ll_text);
        stickerTabLayout = findViewById(R.id.ll_sticker);
        saveTabLayout = findViewById(R.id.ll_save);
        effectTabLayout = findViewById(R.id.ll_effect);
        backgroundTool = findViewById(R.id.ll_bg);

        // Each tap flips shadowTabState between 0 and 1 and shows the matching shadow layout.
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

    private void alignCenter() {
        if (canvasLayout != null) {
            int childCount = canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof TextStickerView) {
                    TextStickerView textSticker = (TextStickerView) child;
                    if (textSticker.getBorderVisibility()) {
                        textSticker.alignCenter();
                    }
                }
            }
        }
    }

    /**
     * Moves the shadow of the selected texts left by 4 (btnShadowLeft). The value is shared and
     * unbounded: 0 becomes -4, then -8.
     */
    private void decreaseLeftRightShadow() {
        if (canvasLayout != null) {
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
     * This applies letterSpacing as the text scale to the selected text stickers.
     */
    private void applyLetterSpacing() {
        if (canvasLayout != null) {
            int childCount = canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof TextStickerView) {
                    TextStickerView textSticker = (TextStickerView) child;
                    if (textSticker.getBorderVisibility()) {
                        textSticker.applyLetterSpacing(letterSpacing);
                    }
                }
            }
        }
    }

    /**
     * Applies lineSpacing, half the seekLineSpacing progress, to the selected texts.
     */
    private void applyLineSpacing() {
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

    private void toggleAlignment() {
        if (canvasLayout != null) {
            int childCount = canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof TextStickerView) {
                    TextStickerView textSticker = (TextStickerView) child;
                    if (textSticker.getBorderVisibility()) {
                        textSticker.toggleAlignment();
                    }
                }
            }
        }
    }

    /**
     * Back presses close the innermost open layer first: fragment back stack, text panel,
     * controls panel, background panel, then the other sliding panels. The root back action runs
     * only when none of them is open.
     */
    private void handleBackNavigation() {
        if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
            getSupportFragmentManager().popBackStack();
        } else if (textMainPanel.getVisibility() == View.VISIBLE) {
            // With the text panel open, back only hides it while bottomLayout is visible;
            // otherwise the press falls through to the root back action.
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                hideTextMainPanel();
            } else {
                handleRootBack();
            }
        } else if (controlsLayout.getVisibility() == View.VISIBLE) {
            // With the controls panel open, the same rule applies to stickerToolsPanel.
            if (stickerToolsPanel.getVisibility() == View.VISIBLE) {
                hideStickerControls();
                controlsLayout.setVisibility(View.GONE);
            } else {
                handleRootBack();
            }
        } else if (stickerPickerPanel.getVisibility() == View.VISIBLE) {
            // The sticker picker panel closes, the add sticker tab loses its highlight and the
            // layers button comes back.
            stickerPickerPanel.setVisibility(View.GONE);
            addStickerLayout.setBackgroundResource(R.drawable.trans);
            layersButton.setVisibility(View.VISIBLE);
        } else if (stickerToolsPanel.getVisibility() == View.VISIBLE) {
            stickerToolsPanel.startAnimation(slideOutAnimation);
            stickerToolsPanel.setVisibility(View.GONE);
        } else if (effectsLayout.getVisibility() == View.VISIBLE) {
            effectsLayout.startAnimation(slideOutAnimation);
            effectsLayout.setVisibility(View.GONE);
        } else if (backgroundLayout.getVisibility() == View.VISIBLE) {
            backgroundLayout.startAnimation(slideOutAnimation);
            backgroundLayout.setVisibility(View.GONE);
        } else if (slidingPanel.getVisibility() == View.VISIBLE) {
            slidingPanel.animate().translationX(-slidingPanel.getLeft()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
            Handler handler = new Handler();
            // Hiding waits the same 200 ms as the slide, so the panel stays visible while it moves
            // and layersButton only comes back once it has stopped.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    slidingPanel.setVisibility(View.GONE);
                    layersButton.setVisibility(View.VISIBLE);
                }
            }, 200);
        } else {
            handleRootBack();
        }
    }

    /**
     * Moves the shadow of the selected texts right by 4 (btnShadowRight): 0 becomes 4.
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
     * Finishes a UCrop run. The background panel closes and any fragment on the back stack is
     * popped; a missing output uri then ends the method. In background mode the crop replaces the
     * background with the Temp_Path settings. Otherwise it becomes a new "colored" image sticker
     * read from the crop file's path.
     */
    private void handleCropResult(Intent data) {
        backgroundLayout.setVisibility(View.GONE);
        if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
            getSupportFragmentManager().popBackStack();
        }
        final Uri resultUri = UCrop.getOutput(data);
        if (resultUri != null) {
            if (isBackgroundMode) {
                profileType = "no";
                if ("no".equals("no")) {
                    hasBorder = false;
                    backgroundTypeName = "1";
                    profileType = "Temp_Path";
                    imagePath = "";
                    try {
                        if (false) {
                            throw (IOException) null;
                        }
                        // stickerToolsPanel slides back in if it was hidden, before the background
                        // is decoded.
                        if (stickerToolsPanel.getVisibility() == View.GONE) {
                            stickerToolsPanel.setVisibility(View.VISIBLE);
                            stickerToolsPanel.startAnimation(slideInAnimation);
                        }
                        // The crop is decoded at the card's longer side: 900 for a 900 by 500
                        // card.
                        int size = cardWidth > cardHeight ? (int) cardWidth : (int) cardHeight;
                        // profileType is "Temp_Path" here, so applyBackground does not tile the
                        // image, and "nonCreated" keeps the current stickers.
                        applyBackground(ratio, profileType, DimensionUtils.getBitmapFromUri(resultUri, CreateBusinessCardActivityLand.this, size), "nonCreated");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


            } else {
                // The sticker picker panel slides out before the sticker is added.
                if (stickerPickerPanel.getVisibility() == View.VISIBLE) {
                    stickerPickerPanel.startAnimation(slideOutAnimation);
                    stickerPickerPanel.setVisibility(View.GONE);
                }
                // "colored" makes addSticker show the hue row instead of the colour row.
                backgroundName = "colored";
                addSticker("", resultUri.getPath(), null);
            }
        }
    }

    /**
     * On each selected text, sets the named background drawable and the alpha from bgAlphaSeekBar,
     * and writes the name into its TextInfo. Both values are also copied into backgroundDrawable
     * and backgroundAlpha. No snapshot is taken.
     */
    private void applyBackgroundDrawable(String s) {
        if (canvasLayout != null) {

            getResources().getIdentifier(s, "drawable", getPackageName());
            int childCount = canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof TextStickerView) {
                    TextStickerView textSticker = (TextStickerView) child;
                    if (textSticker.getBorderVisibility()) {
                        textSticker.setBgDrawable(s);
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
     * Reverse of showStickerControls. It hides stickerToolsPanel, slides controlsLayout out, and
     * posts a scroll for the current element to run after relayout.
     */
    private void hideStickerControls() {
        upDownButton.animate().setDuration(500).start();
        stickerToolsPanel.setVisibility(View.GONE);
        controlsLayout.startAnimation(slideOutAnimation);
        controlsLayout.requestLayout();
        controlsLayout.postInvalidate();
        controlsLayout.post(new Runnable() {
            @Override
            public void run() {
                stickerScrollView(currentView);
            }
        });
    }

    /**
     * Stores the font in fontName, so new text uses it even when nothing is selected. It then
     * applies the font to each selected text, with one snapshot per text.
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
     * When the layers panel is showing, slides it out over 200 ms, then hides it and brings the
     * layers button back after the same delay.
     */
    private void hideSlidingPanel() {
        if (slidingPanel.getVisibility() == View.VISIBLE) {
            slidingPanel.animate().translationX(-slidingPanel.getLeft()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    slidingPanel.setVisibility(View.GONE);
                    layersButton.setVisibility(View.VISIBLE);
                }
            }, 200);
        }
    }

    /**
     * The vertical shadow offset is kept in topBottomShadow and moves in steps of 4, the same way
     * as the horizontal one.
     */
    private void decreaseTopBottomShadow() {
        if (canvasLayout != null) {
            // btnShadowTop lowers the shared value by 4 on each press: 0, -4, -8.
            topBottomShadow = topBottomShadow - 4;
            int childCount = canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof TextStickerView) {
                    TextStickerView textSticker = (TextStickerView) child;
                    if (textSticker.getBorderVisibility()) {
                        textSticker.setTopBottomShadow(topBottomShadow);

                    }
                }
            }
        }
    }

    /**
     * As in hideStickerControls, the scroll is posted to run after the relayout of the hidden panel.
     */
    private void hideTextMainPanel() {
        textUpDownButton.animate().setDuration(500).start();
        textMainPanel.setVisibility(View.GONE);
        textMainPanel.requestLayout();
        textMainPanel.postInvalidate();
        textMainPanel.post(new Runnable() {
            @Override
            public void run() {
                stickerScrollView(currentView);
            }
        });
    }

    /**
     * Right-aligns the text only on text stickers whose border is showing. Other children are
     * left alone.
     */
    private void alignRight() {
        if (canvasLayout != null) {
            int childCount = canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = canvasLayout.getChildAt(i);
                if (childAt instanceof TextStickerView) {
                    TextStickerView textStickerView = (TextStickerView) childAt;
                    if (textStickerView.getBorderVisibility()) {
                        textStickerView.alignRight();
                    }
                }
            }
        }
    }

    /**
     * Picks the button images from the list sizes. The oldest snapshot is the base state and
     * cannot be undone, so undo needs more than one: [A] shows undo_2 and [A, B] shows undo_1.
     * Redo shows redo_1 whenever redoStack holds any snapshot.
     */
    public void updateUndoRedoIndicators() {
        if (artworkList.size() > 1) {
            undoButton.setImageResource(R.drawable.undo_1);
        } else {
            undoButton.setImageResource(R.drawable.undo_2);
        }
        if (redoStack.size() > 0) {
            redoButton.setImageResource(R.drawable.redo_1);
        } else {
            redoButton.setImageResource(R.drawable.redo_2);
        }
    }

    /**
     * Restores a snapshot. It copies the snapshot's ids, paths, ratio, profile, tails value and
     * overlay name into the editor's fields and its element lists into textInfos and elementInfos.
     * It then hides the undo and redo buttons behind loadingProgress while LoadCardItemsTask
     * rebuilds the canvas. The background bitmap is not reloaded here. SEEK_VALUE must parse as an
     * int, which saveTemplate's String.valueOf of an int provides.
     */
    public void applyTemplate(TemplateInfo templateInfo) {
        templateId = templateInfo.getTEMPLATE_ID();
        frameName = templateInfo.getFRAME_NAME();
        tempPath = templateInfo.getTEMP_PATH();
        ratio = templateInfo.getRATIO();
        profileType = templateInfo.getPROFILE_TYPE();
        currentTemplateId = templateInfo.getTEMPLATE_ID();
        String seekValueText = templateInfo.getSEEK_VALUE();
        imagePath = templateInfo.getTEMPCOLOR();
        overlayName = templateInfo.getOVERLAY_NAME();
        overlayName = templateInfo.getOVERLAY_NAME();
        templateInfo.getOVERLAY_OPACITY();
        templateInfo.getOVERLAY_BLUR();
        seekValue = Integer.parseInt(seekValueText);
        textInfos = templateInfo.getTextInfoArrayList();
        elementInfos = templateInfo.getElementInfoArrayList();
        loadingProgress.setVisibility(View.VISIBLE);
        redoButton.setVisibility(View.GONE);
        undoButton.setVisibility(View.GONE);
        new LoadCardItemsTask().execute(new String[]{"" + currentTemplateId});
    }

    /**
     * Starts the camera app with request 805 and tells it to write the photo to outputImageFile
     * through this app's FileProvider, whose authority is the package name plus ".provider".
     */
    public void openCamera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        outputImageFile = new File(Environment.getExternalStorageDirectory(), ".temp.jpg");
        intent.putExtra("output",
                FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", outputImageFile));
        startActivityForResult(intent, 805);
    }

    /**
     * Steps back one snapshot. The text and image panels close first. With more than one snapshot,
     * the second-last is restored through applyTemplate and the last moves to redoStack. With only
     * the base snapshot, nothing is restored.
     */
    public void undo() {
        if (textMainPanel.getVisibility() == View.VISIBLE) {
            textMainPanel.setVisibility(View.GONE);
        }
        if (controlsLayout.getVisibility() == View.VISIBLE) {
            controlsLayout.setVisibility(View.GONE);
        }
        if (artworkList.size() > 2) {
            undoButton.setImageResource(R.drawable.undo);
        } else {
            undoButton.setImageResource(R.drawable.undo_disable);
        }
        // Restore the previous state and move the current one onto the redo stack
        if (artworkList.size() > 1) {
            // With [A, B, C], B is rebuilt, C goes to redoStack, and the history becomes [A, B].
            applyTemplate(artworkList.get(artworkList.size() - 2));
            redoStack.add(artworkList.get(artworkList.size() - 1));
            artworkList.remove(artworkList.get(artworkList.size() - 1));
        }
        updateUndoRedoIndicators();
    }

    /**
     * Opens a chooser for any image with GET_CONTENT. The pick returns with request 809 and is
     * cropped to the card ratio.
     */
    public void openGalleryChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), 809);
    }

    /**
     * Opens a chooser for ACTION_PICK images. The result returns with request 807 for a free-style
     * crop.
     */
    public void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.PICK");
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.select_picture)), 807);
    }

    /**
     * Handles request 4. It resets the background settings to Temp_Path with an empty ratio and
     * installs AllConstants.bitmap, resized to the card, as a "nonCreated" background, so the
     * current elements stay. AllConstants.bitmap must hold a bitmap at that point.
     */
    public void restoreFromIntent(Bundle bundle, Intent intent) {
        Bundle extras = intent.getExtras();
        profileType = "no";
        if ("no".equals("no")) {
            hasBorder = false;
            ratio = "";
            backgroundTypeName = "1";
            profileType = "Temp_Path";
            imagePath = "";
            setBackgroundBitmap(DimensionUtils.resizeBitmap(AllConstants.bitmap, (int) cardWidth, (int) cardHeight), "nonCreated");
            return;
        }
        if (profileType.equals("Texture")) {
            hasBorder = true;
            shadowPanel.setVisibility(View.VISIBLE);
        } else {
            hasBorder = false;
            shadowPanel.setVisibility(View.GONE);
        }
        ratio = extras.getString("ratio");
        String position = extras.getString("position");
        imagePath = extras.getString("color");
        loadBackgroundImage(ratio, position, profileType, "nonCreated");
    }

    /**
     * Re-applies the most recently undone snapshot. The text and image panels close, then the top
     * of redoStack is rebuilt through applyTemplate and moved back onto artworkList. With [A, B]
     * and a redo stack of [C], C is rebuilt and the lists become [A, B, C] and []. An empty
     * redoStack changes nothing.
     */
    public void redo() {
        if (textMainPanel.getVisibility() == View.VISIBLE) {
            textMainPanel.setVisibility(View.GONE);
        }
        if (controlsLayout.getVisibility() == View.VISIBLE) {
            controlsLayout.setVisibility(View.GONE);
        }
        if (redoStack.size() > 1) {
            redoButton.setImageResource(R.drawable.redo_1);
        } else {
            redoButton.setImageResource(R.drawable.redo_2);
        }
        if (redoStack.size() > 0) {
            applyTemplate(redoStack.get(redoStack.size() - 1));
            artworkList.add(redoStack.get(redoStack.size() - 1));
            redoStack.remove(redoStack.get(redoStack.size() - 1));
        }
        updateUndoRedoIndicators();
    }

    /**
     * Deselects everything: hides the guides and turns off the border of each text and image
     * sticker. Afterwards the selection-based actions find no target. gridLine must already be
     * assigned, which onCreate does after initViews.
     */
    public void hideAllBorders() {
        this.gridLine.setVisibility(View.GONE);
        if (canvasLayout != null) {
            int childCount = canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = canvasLayout.getChildAt(i);
                if (childAt instanceof TextStickerView) {
                    ((TextStickerView) childAt).setBorderVisibility(false);
                }
                if (childAt instanceof StickerView) {
                    ((StickerView) childAt).setBorderVisibility(false);
                }
            }
        }
    }

    /**
     * Starts a save. It closes every panel, including the layers panel, and deselects everything,
     * so no border, guide or panel ends up in the picture. It then captures workArea into
     * backBitmap and requests storage access, which leads to saveCardImage(true). captureLayout is
     * visible only while its drawing cache is built, then set invisible again.
     */
    public void prepareCardCapture() {
        hideSlidingPanel();
        effectsLayout.setVisibility(View.GONE);
        controlsLayout.setVisibility(View.GONE);
        backgroundLayout.setVisibility(View.GONE);
        textMainPanel.setVisibility(View.GONE);
        stickerPickerPanel.setVisibility(View.GONE);
        hideAllBorders();
        if (stickerToolsPanel.getVisibility() == View.VISIBLE) {
            stickerToolsPanel.startAnimation(slideOutAnimation);
            stickerToolsPanel.setVisibility(View.GONE);
        }
        if (textMainPanel.getVisibility() == View.VISIBLE) {
            textMainPanel.startAnimation(slideOutAnimation);
            textMainPanel.setVisibility(View.GONE);
        }
        if (controlsLayout.getVisibility() == View.VISIBLE) {
            controlsLayout.startAnimation(slideOutAnimation);
            controlsLayout.setVisibility(View.GONE);
        }
        this.gridLine.setVisibility(View.GONE);
        this.backBitmap = captureViewBitmap(workArea);
        captureLayout.setVisibility(View.VISIBLE);
        captureLayout.setDrawingCacheEnabled(true);
        Bitmap.createBitmap(captureLayout.getDrawingCache());
        this.captureLayout.setDrawingCacheEnabled(false);
        captureLayout.setVisibility(View.INVISIBLE);
        requestStoragePermission();
    }

    /**
     * Writes the image sticker at child index to the database under template row id, with that
     * index as its ORDER. The child at index must be a StickerView.
     */
    public void updateStickerInfo(long id, int index, int order, DatabaseHelper databaseHelper) {
        StickerView stickerView = (StickerView) canvasLayout.getChildAt(index);
        ElementInfo elementInfo = stickerView.getComponentInfo();
        elementInfo.setTEMPLATE_ID((int) id);
        elementInfo.setTYPE("STICKER");
        elementInfo.setORDER(index);
        databaseHelper.insertElementInfo(elementInfo);
    }

    /**
     * Highlights the text controls tab. Its label gets tabtextcolor_selected and rounded_layout;
     * the other seven get tabtextcolor_normal and rounded_white. The other select...Tab methods
     * follow the same pattern for their own tab.
     */
    public void selectFirstTab() {
        this.controlsControlText.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
        this.fontsControlText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.fontsSpacingText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.fontsCurveText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.fontsStyleText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.shadowControlText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.colorsControlText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.bgControlText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.controlsControlLayout.setBackgroundResource(R.drawable.rounded_layout);
        this.fontsCurveControlLayout.setBackgroundResource(R.drawable.rounded_white);
        this.fontsControlLayout.setBackgroundResource(R.drawable.rounded_white);
        this.shadowControlLayout.setBackgroundResource(R.drawable.rounded_white);
        this.fontsStyleLayout.setBackgroundResource(R.drawable.rounded_white);
        this.fontsSpacingControlLayout.setBackgroundResource(R.drawable.rounded_white);
        this.colorsControlLayout.setBackgroundResource(R.drawable.rounded_white);
        this.backgroundControlLayout.setBackgroundResource(R.drawable.rounded_white);
    }

    /**
     * A moving text goes through onViewTouched, which closes the panels while it moves.
     */
    @Override
    public void onTouchMove(View v, MotionEvent event) {
        onViewTouched(v, event);
    }

    /**
     * Highlights the fonts tab.
     */
    public void selectSecondTab() {
        this.controlsControlText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.fontsControlText.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
        this.fontsSpacingText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.fontsStyleText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.fontsCurveText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.shadowControlText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.colorsControlText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.bgControlText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.controlsControlLayout.setBackgroundResource(R.drawable.rounded_white);
        this.fontsCurveControlLayout.setBackgroundResource(R.drawable.rounded_white);
        this.fontsControlLayout.setBackgroundResource(R.drawable.rounded_layout);
        this.shadowControlLayout.setBackgroundResource(R.drawable.rounded_white);
        this.fontsStyleLayout.setBackgroundResource(R.drawable.rounded_white);
        this.fontsSpacingControlLayout.setBackgroundResource(R.drawable.rounded_white);
        this.colorsControlLayout.setBackgroundResource(R.drawable.rounded_white);
        this.backgroundControlLayout.setBackgroundResource(R.drawable.rounded_white);
    }

    /**
     * Touching a text selects it into the panels without clearing other borders.
     */
    @Override
    public void onTouchDown(View v, MotionEvent event) {
        onViewSelected(v, "viewboder");
    }

    /**
     * Highlights the style tab.
     */
    public void selectThirdTab() {
        this.controlsControlText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.fontsControlText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.fontsSpacingText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.fontsStyleText.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
        this.fontsCurveText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.shadowControlText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.colorsControlText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.bgControlText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.controlsControlLayout.setBackgroundResource(R.drawable.rounded_white);
        this.fontsCurveControlLayout.setBackgroundResource(R.drawable.rounded_white);
        this.fontsControlLayout.setBackgroundResource(R.drawable.rounded_white);
        this.shadowControlLayout.setBackgroundResource(R.drawable.rounded_white);
        this.fontsStyleLayout.setBackgroundResource(R.drawable.rounded_layout);
        this.fontsSpacingControlLayout.setBackgroundResource(R.drawable.rounded_white);
        this.colorsControlLayout.setBackgroundResource(R.drawable.rounded_white);
        this.backgroundControlLayout.setBackgroundResource(R.drawable.rounded_white);
    }

    /**
     * Lifting the finger from a text syncs the panels again with the same action.
     */
    @Override
    public void onTouchUp(View v, MotionEvent event) {
        onViewSelected(v, "viewboder");
    }

    /**
     * Highlights the spacing tab.
     */
    public void selectFourthTab() {
        this.controlsControlText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.fontsControlText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.fontsSpacingText.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
        this.fontsStyleText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.fontsCurveText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.shadowControlText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.colorsControlText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.bgControlText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.controlsControlLayout.setBackgroundResource(R.drawable.rounded_white);
        this.fontsCurveControlLayout.setBackgroundResource(R.drawable.rounded_white);
        this.fontsControlLayout.setBackgroundResource(R.drawable.rounded_white);
        this.shadowControlLayout.setBackgroundResource(R.drawable.rounded_white);
        this.fontsStyleLayout.setBackgroundResource(R.drawable.rounded_white);
        this.fontsSpacingControlLayout.setBackgroundResource(R.drawable.rounded_layout);
        this.colorsControlLayout.setBackgroundResource(R.drawable.rounded_white);
        this.backgroundControlLayout.setBackgroundResource(R.drawable.rounded_white);
    }

    /**
     * Removes the selected elements. The image and text panels slide out, the guides hide, each
     * selected text or image sticker met in the walk is removed from canvasLayout, and one
     * snapshot records the result.
     */
    @Override
    public void onDelete() {
        if (controlsLayout.getVisibility() == View.VISIBLE) {
            controlsLayout.startAnimation(slideOutAnimation);
            controlsLayout.setVisibility(View.GONE);
        }
        if (textMainPanel.getVisibility() == View.VISIBLE) {
            textMainPanel.startAnimation(slideOutAnimation);
            textMainPanel.setVisibility(View.GONE);
        }
        gridLine.setVisibility(View.GONE);
        int childCount = canvasLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = canvasLayout.getChildAt(i);
            if ((childAt instanceof TextStickerView) && ((TextStickerView) childAt).getBorderVisibility()) {
                canvasLayout.removeView(childAt);
            }
            if ((childAt instanceof StickerView) && ((StickerView) childAt).getBorderVisbilty()) {
                canvasLayout.removeView(childAt);
            }
        }
        saveTemplate();
    }

    /**
     * Resets the five bottom tool tabs to round_corner_bg_white. The onClick cases then give the
     * tapped tab round_corner_bg_text.
     */
    void removeBorderedViews() {
        textTabLayout.setBackgroundResource(R.drawable.round_corner_bg_white);
        stickerTabLayout.setBackgroundResource(R.drawable.round_corner_bg_white);
        saveTabLayout.setBackgroundResource(R.drawable.round_corner_bg_white);
        effectTabLayout.setBackgroundResource(R.drawable.round_corner_bg_white);
        backgroundTool.setBackgroundResource(R.drawable.round_corner_bg_white);
    }

    /**
     * Highlights the curve tab.
     */
    public void selectCurveTab() {
        controlsControlText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsControlText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsStyleText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsSpacingText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsCurveText.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
        colorsControlText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        shadowControlText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        bgControlText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        controlsControlLayout.setBackgroundResource(R.drawable.rounded_white);
        colorsControlLayout.setBackgroundResource(R.drawable.rounded_white);
        fontsControlLayout.setBackgroundResource(R.drawable.rounded_white);
        fontsCurveControlLayout.setBackgroundResource(R.drawable.rounded_layout);
        fontsStyleLayout.setBackgroundResource(R.drawable.rounded_white);
        fontsSpacingControlLayout.setBackgroundResource(R.drawable.rounded_white);
        shadowControlLayout.setBackgroundResource(R.drawable.rounded_white);
        backgroundControlLayout.setBackgroundResource(R.drawable.rounded_white);
    }

    /**
     * Clears every border and syncs the panels through onViewSelected with "hideboder". While
     * borderHidden is set, hideBorderRunnable is posted onto uiHandler after controlsLayout's next
     * pass; onViewTouchUp clears the flag and removes the runnable.
     */
    @Override
    public void onViewTouchEnd(View view, MotionEvent event) {
        onViewSelected(view, "hideboder");
        if (borderHidden) {
            controlsLayout
                    .post(
                            new Runnable() {
                                public void run() {
                                    borderHidden = true;
                                    uiHandler.post(hideBorderRunnable);
                                }
                            });
        }
    }

    /**
     * Highlights the colours tab.
     */
    public void selectColorTab() {
        controlsControlText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsControlText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsStyleText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsSpacingText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsCurveText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        colorsControlText.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
        shadowControlText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        bgControlText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        controlsControlLayout.setBackgroundResource(R.drawable.rounded_white);
        colorsControlLayout.setBackgroundResource(R.drawable.rounded_layout);
        fontsControlLayout.setBackgroundResource(R.drawable.rounded_white);
        fontsCurveControlLayout.setBackgroundResource(R.drawable.rounded_white);
        fontsStyleLayout.setBackgroundResource(R.drawable.rounded_white);
        fontsSpacingControlLayout.setBackgroundResource(R.drawable.rounded_white);
        shadowControlLayout.setBackgroundResource(R.drawable.rounded_white);
        backgroundControlLayout.setBackgroundResource(R.drawable.rounded_white);
    }

    @Override
    public void onViewDragStart(View view, MotionEvent event) {
        onViewTouched(view, event);
        // The press hid the grid; its centre guides show while the element is dragged.
        gridLine.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the add_text_popup dialog for new or edited text. It cannot be cancelled, so only its
     * two buttons close it. The add button rejects blank input with a toast and keeps the dialog
     * open. Otherwise line breaks become spaces, and the text either updates the selected text
     * (editingExisting) or becomes a new, selected text sticker; the text panel then slides in and
     * a snapshot is taken. A null textInfo starts the field empty.
     */
    public void showTextDialog(final TextInfo textInfo) {
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.add_text_popup);
        dialog.setCancelable(false);
        TextView titleText = dialog.findViewById(R.id.txtTitle);
        final FitEditText text = dialog.findViewById(R.id.auto_fit_edit_text);
        Button button = dialog.findViewById(R.id.btnCancelDialog);
        Button button2 = dialog.findViewById(R.id.btnAddTextSDialog);
        text.setText(textInfo != null ? textInfo.getTEXT() : "");
        titleText.setTypeface(getAppTypeface());
        text.setTypeface(getBodyTypeface());
        button.setTypeface(getBodyTypeface());
        button2.setTypeface(getBodyTypeface());
        button.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
        button2.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        // trim only decides whether any text was entered. The stored text keeps
                        // its outer spaces, and "Hi\nthere" is stored as "Hi there".
                        if (text.getText().toString().trim().length() > 0) {
                            String replace = text.getText().toString().replace("\n", " ");
                            TextInfo newTextInfo = new TextInfo();
                            boolean isEditing = editingExisting;
                            newTextInfo.setTEXT(replace);
                            if (isEditing) {
                                // Update the selected text sticker in place
                                try {
                                    int height;
                                    // Editing keeps the old text's style, rotation, position and
                                    // size and swaps only the words. Without a textInfo, the
                                    // defaults for new text are used.
                                    if (textInfo != null) {
                                        newTextInfo.setTEXT(replace);
                                        newTextInfo.setFONT_NAME(textInfo.getFONT_NAME());

                                        newTextInfo.setTEXT_COLOR(textInfo.getTEXT_COLOR());
                                        newTextInfo.setTEXT_ALPHA(textInfo.getTEXT_ALPHA());
                                        newTextInfo.setSHADOW_COLOR(textInfo.getSHADOW_COLOR());
                                        newTextInfo.setSHADOW_PROG(textInfo.getSHADOW_PROG());

                                        newTextInfo.setBG_COLOR(textInfo.getBG_COLOR());
                                        newTextInfo.setBG_DRAWABLE(textInfo.getBG_DRAWABLE());
                                        newTextInfo.setBG_ALPHA(textInfo.getBG_ALPHA());
                                        newTextInfo.setROTATION(textInfo.getROTATION());
                                        newTextInfo.setFIELD_TWO("");
                                        newTextInfo.setPOS_X(textInfo.getPOS_X());
                                        newTextInfo.setPOS_Y(textInfo.getPOS_Y());
                                        newTextInfo.setWIDTH(textInfo.getWIDTH());
                                        height = textInfo.getHEIGHT();
                                    } else {
                                        newTextInfo.setFONT_NAME(fontName);
                                        // -16777216 is opaque black in ARGB. The black background
                                        // stays invisible because BG_ALPHA is 0.
                                        newTextInfo.setTEXT_COLOR(-16777216);
                                        newTextInfo.setTEXT_ALPHA(255);
                                        newTextInfo.setSHADOW_COLOR(-16777216);
                                        newTextInfo.setSHADOW_PROG(0);
                                        newTextInfo.setBG_COLOR(-16777216);

                                        newTextInfo.setBG_DRAWABLE("0");
                                        newTextInfo.setBG_ALPHA(0);
                                        newTextInfo.setROTATION(0.0f);
                                        newTextInfo.setFIELD_TWO("");
                                        // A 200dp square centred on canvasLayout. With 1000 by 600
                                        // px and 2 px per dp, the position is (300, 100) and the
                                        // size 400 by 400.
                                        newTextInfo.setPOS_X((canvasLayout.getWidth() / 2) - DimensionUtils.dpToPx(CreateBusinessCardActivityLand.this, 100.0f));
                                        newTextInfo.setPOS_Y((canvasLayout.getHeight() / 2) - DimensionUtils.dpToPx(CreateBusinessCardActivityLand.this, 100.0f));
                                        newTextInfo.setWIDTH(DimensionUtils.dpToPx(CreateBusinessCardActivityLand.this, 200.0f));
                                        height = DimensionUtils.dpToPx(CreateBusinessCardActivityLand.this, 200.0f);
                                    }
                                    newTextInfo.setHEIGHT(height);
                                } catch (NullPointerException e) {
                                    // A NullPointerException while copying the old values falls
                                    // back to the same defaults as new text.
                                    e.printStackTrace();
                                    newTextInfo.setFONT_NAME(fontName);
                                    newTextInfo.setTEXT_COLOR(-16777216);
                                    newTextInfo.setTEXT_ALPHA(255);
                                    newTextInfo.setSHADOW_COLOR(-16777216);
                                    newTextInfo.setSHADOW_PROG(0);
                                    newTextInfo.setBG_COLOR(-16777216);

                                    newTextInfo.setBG_DRAWABLE("0");
                                    newTextInfo.setBG_ALPHA(0);
                                    newTextInfo.setROTATION(0.0f);
                                    newTextInfo.setFIELD_TWO("");
                                    newTextInfo.setPOS_X((canvasLayout.getWidth() / 2) - DimensionUtils.dpToPx(CreateBusinessCardActivityLand.this, 100.0f));
                                    newTextInfo.setPOS_Y((canvasLayout.getHeight() / 2) - DimensionUtils.dpToPx(CreateBusinessCardActivityLand.this, 100.0f));
                                    newTextInfo.setWIDTH(DimensionUtils.dpToPx(CreateBusinessCardActivityLand.this, 200.0f));
                                    newTextInfo.setHEIGHT(DimensionUtils.dpToPx(CreateBusinessCardActivityLand.this, 200.0f));
                                }

                                // Every selected text gets the same new info, and each update
                                // clears editingExisting.
                                int childCount = canvasLayout.getChildCount();
                                for (int i = 0; i < childCount; i++) {
                                    View childAt = canvasLayout.getChildAt(i);
                                    if (childAt instanceof TextStickerView) {
                                        TextStickerView textStickerView = (TextStickerView) childAt;
                                        if (textStickerView.getBorderVisibility()) {
                                            textStickerView.setTextInfo(newTextInfo, false);
                                            // setTextInfo is called with false, and the border
                                            // is set again afterwards so the sticker stays
                                            // selected.
                                            textStickerView.setBorderVisibility(true);
                                            editingExisting = false;
                                        }
                                    }
                                }
                            } else {
                                // New text gets the current fontName, black text, no visible
                                // background, no rotation and a centred 200dp square.
                                newTextInfo.setFONT_NAME(fontName);
                                newTextInfo.setTEXT_COLOR(-16777216);
                                newTextInfo.setTEXT_ALPHA(255);
                                newTextInfo.setSHADOW_COLOR(-16777216);
                                newTextInfo.setSHADOW_PROG(0);
                                newTextInfo.setBG_COLOR(-16777216);

                                newTextInfo.setBG_DRAWABLE("0");
                                newTextInfo.setBG_ALPHA(0);
                                newTextInfo.setROTATION(0.0f);
                                newTextInfo.setFIELD_TWO("");
                                newTextInfo.setPOS_X((canvasLayout.getWidth() / 2) - DimensionUtils.dpToPx(CreateBusinessCardActivityLand.this, 100.0f));
                                newTextInfo.setPOS_Y((canvasLayout.getHeight() / 2) - DimensionUtils.dpToPx(CreateBusinessCardActivityLand.this, 100.0f));
                                newTextInfo.setWIDTH(DimensionUtils.dpToPx(CreateBusinessCardActivityLand.this, 200.0f));
                                newTextInfo.setHEIGHT(DimensionUtils.dpToPx(CreateBusinessCardActivityLand.this, 200.0f));
                                try {
                                    // The seek bars are reset to match the defaults just put into
                                    // newTextInfo, so the panel does not show the previous sticker's
                                    // values.
                                    textAlphaSeekBar.setProgress(255);
                                    shadowSeekBar.setProgress(0);
                                    bgAlphaSeekBar.setProgress(255);
                                    TextStickerView newTextView = new TextStickerView(CreateBusinessCardActivityLand.this);
                                    canvasLayout.addView(newTextView);
                                    newTextView.setFromAddText(true);
                                    newTextView.setTextInfo(newTextInfo, false);
                                    // The parent size comes from workArea, not canvasLayout,
                                    // while the starting position is taken from canvasLayout.
                                    newTextView.setParentSize(workArea.getWidth(), workArea.getHeight());
                                    newTextView.setId(IdGenerator.generateId() - 1);
                                    // This activity listens to the new text's touches, so the
                                    // panels follow it.
                                    newTextView.setTextComponentListener(CreateBusinessCardActivityLand.this);
                                    newTextView.setBorderVisibility(true);
                                } catch (ArrayIndexOutOfBoundsException e2) {
                                    e2.printStackTrace();
                                }
                            }
                            // The text panel slides in only when it was gone, so adding more
                            // text does not replay the animation.
                            if (textMainPanel.getVisibility() == View.GONE) {
                                textMainPanel.setVisibility(View.VISIBLE);
                                textMainPanel.startAnimation(slideInAnimation);
                            }
                            // One snapshot covers the whole add or edit and is taken before the
                            // dialog closes.
                            saveTemplate();
                            dialog.dismiss();
                            return;
                        } else {
                            Toast.makeText(CreateBusinessCardActivityLand.this, "Please enter text here.", Toast.LENGTH_SHORT).show();
                        }

                    }
                });

        dialog.show();
    }

    /**
     * Highlights the shadow tab.
     */
    public void selectShadowTab() {
        controlsControlText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsControlText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsStyleText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        colorsControlText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsCurveText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsSpacingText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        shadowControlText.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
        bgControlText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        controlsControlLayout.setBackgroundResource(R.drawable.rounded_white);
        colorsControlLayout.setBackgroundResource(R.drawable.rounded_white);
        fontsControlLayout.setBackgroundResource(R.drawable.rounded_white);

        fontsCurveControlLayout.setBackgroundResource(R.drawable.rounded_white);
        fontsStyleLayout.setBackgroundResource(R.drawable.rounded_white);
        fontsSpacingControlLayout.setBackgroundResource(R.drawable.rounded_white);

        shadowControlLayout.setBackgroundResource(R.drawable.rounded_layout);
        backgroundControlLayout.setBackgroundResource(R.drawable.rounded_white);
    }

    /**
     * A finished drag closes the panels again through onViewTouched; the guides are left as they
     * are.
     */
    @Override
    public void onViewDragEnd(View view, MotionEvent event) {
        onViewTouched(view, event);
    }

    /**
     * Highlights the background tab.
     */
    public void selectBackgroundTab() {
        controlsControlText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsControlText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsStyleText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        colorsControlText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsCurveText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        fontsSpacingText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        shadowControlText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        bgControlText.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
        controlsControlLayout.setBackgroundResource(R.drawable.rounded_white);
        colorsControlLayout.setBackgroundResource(R.drawable.rounded_white);
        fontsControlLayout.setBackgroundResource(R.drawable.rounded_white);
        fontsCurveControlLayout.setBackgroundResource(R.drawable.rounded_white);
        fontsStyleLayout.setBackgroundResource(R.drawable.rounded_white);
        fontsSpacingControlLayout.setBackgroundResource(R.drawable.rounded_white);
        shadowControlLayout.setBackgroundResource(R.drawable.rounded_white);
        backgroundControlLayout.setBackgroundResource(R.drawable.rounded_layout);
    }

    /**
     * Touch down on an element opens the panel for its type.
     */
    @Override
    public void onViewTouchDown(View view, MotionEvent event) {
        showPanelsForView(view, event);
    }

    /**
     * Touch up cancels any pending border hiding, then opens the panel the same way as touch down.
     */
    @Override
    public void onViewTouchUp(View view, MotionEvent event) {
        borderHidden = false;
        uiHandler.removeCallbacks(hideBorderRunnable);
        showPanelsForView(view, event);
    }

    /**
     * A cancelled touch is handled like touch down.
     */
    @Override
    public void onViewTouchCancel(View view, MotionEvent event) {
        showPanelsForView(view, event);
    }

    /**
     * Routes results by request code: 808 carries text extras, 9092 comes from the sticker picker
     * and 9082 from the background picker, 807 (gallery pick) and 805 (camera) both go into a
     * free-style UCrop, 809 goes into a UCrop locked to the card ratio, UCrop.REQUEST_CROP goes to
     * handleCropResult, and 4 goes to restoreFromIntent. Only RESULT_OK is handled here. Null data
     * is accepted only for 805, 4 and 808; any other OK result without data shows the picUpImg
     * alert.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (resultCode == RESULT_OK) {
            // The image panel closes for any successful result.
            controlsLayout.setVisibility(View.GONE);

            if ((data != null) || (requestCode == 805) || (requestCode == 4) || (requestCode == 808)) {
                Bundle returnBundle = null;

                // 808 carries a text's values as extras. Missing ones fall back to the defaults
                // given here, such as 200dp for width and height.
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

                    // fontName follows the returned text, so the next new text uses its font.
                    fontName = returnBundle.getString("font_Name", "");

                    // assigning values to the bottom controls
                    returnBundle.getInt("textColor", Color.parseColor("#4149b6"));
                    returnBundle.getInt("textShadowColor", Color.parseColor("#7641b6"));
                    shadowProgress = returnBundle.getInt("textShadowProg", 0);
                    textAlpha = returnBundle.getInt("textAlpha", 255);
                    backgroundDrawable = returnBundle.getString("backgroundDrawable", "0");
                    backgroundAlpha = returnBundle.getInt("backgroundAlpha", 255);
                    returnBundle.getFloat("rotation", 0);
                    returnBundle.getInt("backgroundColor", 0);

                    // In edit mode, the last child of canvasLayout, the topmost one, gets the new
                    // values and its border. That child must be a TextStickerView or the cast
                    // throws.
                    if (editingExisting) {
                        TextStickerView theTag = (TextStickerView) canvasLayout.getChildAt(canvasLayout.getChildCount() - 1);
                        theTag.setTextInfo(temp, false);
                        TextStickerView newTag = ((TextStickerView) canvasLayout.getChildAt(canvasLayout.getChildCount() - 1));
                        newTag.setBorderVisibility(true);
                        editingExisting = false;
                    } else {
                        // New text resets the bars. R.id.seek is the overlay opacity bar, so
                        // setting it to 255 also makes the overlay fully opaque through
                        // onProgressChanged.
                        textAlphaSeekBar.setProgress(255);
                        shadowSeekBar.setProgress(0);
                        opacitySeekBar.setProgress(255);

                        // create a new tag
                        TextStickerView textStickerView = new TextStickerView(this);
                        // The view is added before setTextInfo and setParentSize, so it already
                        // belongs to the canvas when its size and text are applied.
                        canvasLayout.addView(textStickerView);
                        textStickerView.setFromAddText(true);
                        textStickerView.setTextInfo(temp, false);
                        textStickerView.setParentSize(workArea.getWidth(), workArea.getHeight());
                        textStickerView.setId(IdGenerator.generateId());
                        textStickerView.setTextComponentListener(this);
                        textStickerView.setBorderVisibility(true);
                    }

                    // The text panel slides in only when it was hidden, so repeated text results
                    // don't replay the animation.
                    if (textMainPanel.getVisibility() == View.GONE) {
                        textMainPanel.setVisibility(View.VISIBLE);
                        textMainPanel.startAnimation(slideInAnimation);
                    }
                }
                // result from sticker activity
                if (requestCode == 9092 && resultCode == RESULT_OK) {
                    // The sticker picker returns a path under "sticker", and an empty string means
                    // nothing was picked. "white" makes addSticker show the colour row. The return
                    // ends handling of this result.
                    String stickerId = data.getStringExtra("sticker");
                    if (!stickerId.equals("")) {
                        backgroundName = "white";
                        addSticker("", stickerId, null);
                    }
                    return;
                }
                // 9082 is BackgroundForEditActivity's pick. The image becomes the background with
                // the Temp_Path settings. It is loaded at full size without Glide's memory cache
                // and applied untiled (empty type) as "nonCreated", so the stickers stay.
                if (requestCode == 9082 && resultCode == RESULT_OK) {
                    Uri pickedUri = data.getData();
                    if (pickedUri != null) {
                        backgroundTypeName = "1";
                        profileType = "Temp_Path";
                        imagePath = "";

                        Glide.with(getApplicationContext()).asBitmap()
                                .apply(new RequestOptions().skipMemoryCache(true)).load(pickedUri).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                currentBitmap = resource;
                                applyBackground(ratio, "", resource, "nonCreated");

                            }
                        });
                    }
                }
                // 807 is pickImage's result. The picked image is cropped into a new PNG in the
                // cache directory, named SampleCropImage plus the time in milliseconds. The crop
                // is free-style with eight ratio presets; the first argument, 4, selects the fifth
                // preset, 3:4, by default. Failures are only logged.
                if (requestCode == 807) {
                    try {

                        String destinationFileName = "SampleCropImage" + System.currentTimeMillis() + ".png";
                        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), destinationFileName));
                        UCrop.Options options = new UCrop.Options();
                        options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                        options.setAspectRatioOptions(4, new AspectRatio("1:1", 1, 1), new AspectRatio("3:2", 3, 2), new AspectRatio("2:3", 2, 3), new AspectRatio("4:3", 4, 3), new AspectRatio("3:4", 3, 4), new AspectRatio("16:9", 16, 9), new AspectRatio("5:4", 5, 4), new AspectRatio("4:5", 4, 5));
                        options.setFreeStyleCropEnabled(true);
                        options.setCompressionFormat(Bitmap.CompressFormat.PNG);

                        UCrop uCrop = UCrop.of(data.getData(), destinationUri);
                        uCrop = uCrop.withOptions(options);
                        uCrop.start(this);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // 805 is the camera. The same free crop runs on the photo written to
                // outputImageFile, read back through its FileProvider uri; a failure shows the
                // picUpImg toast.
                if (requestCode == 805) {
                    try {

                        String destinationFileName = "SampleCropImage" + System.currentTimeMillis() + ".png";
                        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), destinationFileName));
                        UCrop.Options options = new UCrop.Options();
                        options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                        options.setAspectRatioOptions(4, new AspectRatio("1:1", 1, 1), new AspectRatio("3:2", 3, 2), new AspectRatio("2:3", 2, 3), new AspectRatio("4:3", 4, 3), new AspectRatio("3:4", 3, 4), new AspectRatio("16:9", 16, 9), new AspectRatio("5:4", 5, 4), new AspectRatio("4:5", 4, 5));
                        options.setFreeStyleCropEnabled(true);
                        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                        Uri tempUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", outputImageFile);

                        UCrop uCrop = UCrop.of(tempUri, destinationUri);
                        uCrop = uCrop.withOptions(options);
                        uCrop.start(this);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, getString(R.string.picUpImg), Toast.LENGTH_SHORT).show();
                    }

                }
                // 809 is the background gallery pick. The crop is locked to the card ratio, so
                // ratio must have the a:b form: "3:2" gives withAspectRatio(3, 2), while an empty
                // ratio makes parseInt throw. isBackgroundMode is set, so the crop becomes the
                // background.
                if (requestCode == 809) {
                    isBackgroundMode = true;
                    Uri uri = data.getData();
                    String destinationFileName = "SampleCropImage" + System.currentTimeMillis() + ".png";
                    Uri destinationUri = Uri.fromFile(new File(getCacheDir(), destinationFileName));

                    String[] ratioParts = ratio.split(":");
                    int ratio1 = Integer.parseInt(ratioParts[0]);
                    int ratio2 = Integer.parseInt(ratioParts[1]);

                    UCrop.Options options = new UCrop.Options();
                    options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                    options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                    options.setFreeStyleCropEnabled(false);
                    UCrop uCrop = UCrop.of(uri, destinationUri);
                    uCrop = uCrop.withOptions(options);

                    uCrop.withAspectRatio(ratio1, ratio2);
                    uCrop.start(this);


                }
                // UCrop's own result goes to handleCropResult, which reads the crop output and
                // decides between background and sticker.
                if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
                    handleCropResult(data);


                } else if (resultCode == UCrop.RESULT_ERROR) {
                    UCrop.getError(data);
                }


                // 4 installs AllConstants.bitmap through restoreFromIntent; returnBundle is null
                // on this path.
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

        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR) {
            // Without RESULT_OK, a crop error shows this toast, and a cancelled 808 clears
            // editingExisting so the next dialog adds text instead of editing.
            Toast.makeText(this, getString(R.string.picUpImg), Toast.LENGTH_SHORT).show();
        } else if (requestCode == 808)
            editingExisting = false;

    }

    /**
     * If an interstitial is showing in adFrame, it takes the back press: the frame is hidden and
     * the ad manager opens the next screen. Otherwise the press goes to handleBackNavigation.
     */
    @Override
    public void onBackPressed() {
        if (adManager != null) {
            FrameLayout layout = adFrame;
            if (layout != null && layout.getVisibility() == View.VISIBLE) {
                adFrame.setVisibility(View.GONE);
                adManager.openNextScreen();
                return;
            }
        }
        handleBackNavigation();
    }

    /**
     * Dispatches every click wired to this activity, by view id. The bottom tool cases close the
     * other panels, reset the tab highlights through removeBorderedViews and highlight their own
     * tab. The text panel tab cases show one of eight sections and highlight it. The remaining
     * cases call the matching style, shadow, colour, permission, undo or redo helper.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The in-screen back button behaves like the system back key, ad handling included.
            case R.id.btn_bckprass:
                onBackPressed();
                break;

            // Save: prepareCardCapture hides the editing UI, captures the card and starts the
            // permission and save flow.
            case R.id.select_artwork:
                prepareCardCapture();
                break;

            // The card ratio goes along as "isRatio" and "isActivityResult" is true. The pick
            // returns with request 9082.
            case R.id.select_backgnd:
                isBackgroundMode = true;
                hideSlidingPanel();
                effectsLayout.setVisibility(View.GONE);
                controlsLayout.setVisibility(View.GONE);
                textMainPanel.setVisibility(View.GONE);
                stickerPickerPanel.setVisibility(View.GONE);
                removeBorderedViews();
                backgroundTool.setBackgroundResource(R.drawable.round_corner_bg_text);
                Intent intent = new Intent(CreateBusinessCardActivityLand.this, BackgroundForEditActivity.class);
                intent.putExtra("isRatio", ratio);
                intent.putExtra("isActivityResult",true);
                startActivityForResult(intent,9082);
                break;

            // Effects toggles its own panel and closes the others. Borders are cleared first.
            case R.id.select_effect:
                hideAllBorders();
                hideSlidingPanel();
                if (effectsLayout.getVisibility() != View.VISIBLE) {
                    effectsLayout.setVisibility(View.VISIBLE);
                    effectsLayout.startAnimation(slideInAnimation);
                } else {
                    effectsLayout.setVisibility(View.GONE);
                    effectsLayout.startAnimation(slideOutAnimation);
                }
                controlsLayout.setVisibility(View.GONE);
                backgroundLayout.setVisibility(View.GONE);
                textMainPanel.setVisibility(View.GONE);
                stickerPickerPanel.setVisibility(View.GONE);
                removeBorderedViews();
                effectTabLayout.setBackgroundResource(R.drawable.round_corner_bg_text);
                break;

            // Add text deselects and closes everything, then opens the dialog with no TextInfo,
            // which creates a new text unless editingExisting is still set.
            case R.id.add_text:
                hideAllBorders();
                hideSlidingPanel();
                if (stickerToolsPanel.getVisibility() == View.VISIBLE) {
                    stickerToolsPanel.startAnimation(slideOutAnimation);
                    stickerToolsPanel.setVisibility(View.GONE);
                }
                effectsLayout.setVisibility(View.GONE);
                controlsLayout.setVisibility(View.GONE);
                backgroundLayout.setVisibility(View.GONE);
                textMainPanel.setVisibility(View.GONE);
                stickerPickerPanel.setVisibility(View.GONE);
                removeBorderedViews();
                textTabLayout.setBackgroundResource(R.drawable.round_corner_bg_text);
                showTextDialog(null);
                break;

            // A tap on the empty canvas or its frame closes every panel and deselects all
            // elements.
            case R.id.center_rel:
            case R.id.lay_remove:
                effectsLayout.setVisibility(View.GONE);
                controlsLayout.setVisibility(View.GONE);
                gridLine.setVisibility(View.GONE);
                stickerPickerPanel.setVisibility(View.GONE);
                backgroundLayout.setVisibility(View.GONE);
                hideAllPanels();
                break;

            // Sticker picker. The request code 9092 identifies its result. Unlike the background
            // branch, this one leaves stickerPickerPanel as it is.
            case R.id.add_sticker:
                // false makes a later crop from the picture buttons become a sticker.
                isBackgroundMode = false;
                hideAllBorders();
                hideSlidingPanel();
                effectsLayout.setVisibility(View.GONE);
                controlsLayout.setVisibility(View.GONE);
                backgroundLayout.setVisibility(View.GONE);
                textMainPanel.setVisibility(View.GONE);
                removeBorderedViews();
                stickerTabLayout.setBackgroundResource(R.drawable.round_corner_bg_text);
                startActivityForResult(new Intent(CreateBusinessCardActivityLand.this, StickerForActivity.class), 9092);
                break;

            // Layers toggle. The text and controls panels are closed first, so the layers list
            // does not open on top of them.
            case R.id.btn_layControls:
                hideAllBorders();
                if (textMainPanel.getVisibility() == View.VISIBLE) {
                    textMainPanel.startAnimation(slideOutAnimation);
                    textMainPanel.setVisibility(View.GONE);
                }
                if (controlsLayout.getVisibility() == View.VISIBLE) {
                    controlsLayout.startAnimation(slideOutAnimation);
                    controlsLayout.setVisibility(View.GONE);
                }
                // Opening refreshes the layers list before the panel becomes visible and slides
                // in. Closing slides it out and hides it 200 ms later.
                if (slidingPanel.getVisibility() == View.GONE) {
                    layersButton.setVisibility(View.GONE);
                    layersListFragment.refreshLayers();
                    slidingPanel.setVisibility(View.VISIBLE);
                    slidingPanel.animate().translationX(slidingPanel.getLeft()).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
                } else {
                    slidingPanel.setVisibility(View.VISIBLE);
                    slidingPanel.animate().translationX(-slidingPanel.getLeft()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            slidingPanel.setVisibility(View.GONE);
                            layersButton.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
                break;

            case R.id.lay_edit:
                prepareTextEdit();
                break;

            // All three picture buttons request permission for pickImage. Whether the crop becomes
            // a background or a sticker depends on the isBackgroundMode left by the last
            // background or sticker action.
            case R.id.btnTakePicture:
            case R.id.btnImgSticker:
            case R.id.btnImgCameraSticker:
                requestCameraAndStoragePermissionForPicker();
                break;

            // Duplicates each selected image sticker with the same component info and selects the
            // copy. childCount is read once, so copies appended during the loop are not visited
            // again. No snapshot is taken.
            case R.id.lay_dupliStkr:
                if (canvasLayout != null) {
                    int childCount = canvasLayout.getChildCount(); // Get count once
                    for (int i = 0; i < childCount; i++) {
                        View child = canvasLayout.getChildAt(i);
                        if (child instanceof StickerView) {
                            StickerView originalSticker = (StickerView) child;
                            if (originalSticker.getBorderVisbilty()) {
                                StickerView newSticker = new StickerView(CreateBusinessCardActivityLand.this);
                                newSticker.setComponentInfo(originalSticker.getComponentInfo());
                                newSticker.setId(IdGenerator.generateId());
                                newSticker.setParentSize(workArea.getWidth(), workArea.getHeight());
                                canvasLayout.addView(newSticker);
                                hideAllBorders();
                                newSticker.setComponentListener(CreateBusinessCardActivityLand.this);
                                newSticker.setBorderVisibility(true);
                            }
                        }
                    }
                }
                break;

            // Same for texts: each copy gets the original's TextInfo, is added on top, and becomes
            // the only selected element.
            case R.id.lay_dupliText:
                if (canvasLayout != null) {
                    int textChildCount = canvasLayout.getChildCount(); // Get count once for text
                    for (int i = 0; i < textChildCount; i++) {
                        View child = canvasLayout.getChildAt(i);
                        if (child instanceof TextStickerView) {
                            TextStickerView originalText = (TextStickerView) child;
                            if (originalText.getBorderVisibility()) {
                                TextStickerView newText = new TextStickerView(CreateBusinessCardActivityLand.this);
                                canvasLayout.addView(newText);
                                hideAllBorders();
                                newText.setTextInfo(originalText.getTextInfo(), false);
                                newText.setParentSize(workArea.getWidth(), workArea.getHeight());
                                newText.setId(IdGenerator.generateId());
                                newText.setTextComponentListener(CreateBusinessCardActivityLand.this);
                                newText.setBorderVisibility(true);
                            }
                        }
                    }
                }
                break;

            // The panel is re-laid out before toggling, so the expand or collapse works from its
            // current size. The branch taken depends on whether stickerToolsPanel is visible.
            case R.id.btn_up_down:
                controlsLayout.requestLayout();
                controlsLayout.postInvalidate();
                if (stickerToolsPanel.getVisibility() == View.VISIBLE) {
                    hideStickerControls();
                } else {
                    showStickerControls();
                }
                break;

            case R.id.btn_bck1:
                // Scrolls back to the offset that stickerScrollView recorded.
                scrollView.smoothScrollTo(0, scrollOffset);
                break;

            // With bottomLayout showing, this collapses the text panel; otherwise it closes the
            // effects panel.
            case R.id.btn_up_down1:
                textMainPanel.requestLayout();
                textMainPanel.postInvalidate();
                if (bottomLayout.getVisibility() == View.VISIBLE) {
                    hideTextMainPanel();
                    break;
                }
                // Otherwise the effects panel is closed, as with close_effect
                effectsLayout.startAnimation(slideOutAnimation);
                effectsLayout.setVisibility(View.GONE);
                break;

            case R.id.shadow_pre:
                // shadow_pre and shadow_nxt hide and show the second shadow row.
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

            // Each text panel tab case makes its own section visible, hides the other seven, and
            // calls its select...Tab method.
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
                selectColorTab();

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

            // Shadow arrows: right and left change the shared horizontal offset by +4 and -4; top
            // and bottom change the vertical one by -4 and +4.
            case R.id.btnShadowRight:
                increaseLeftRightShadow();
                break;
            // The effect and filter tabs swap their lists and label colours.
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

            // The three colour buttons open AmbilWarna without alpha for the shadow, text and
            // background colour.
            case R.id.btnEditControlShadowColor:
                showShadowColorDialog(false);
                break;

            case R.id.btnEditControlColor:
                openColorPicker(false);
                break;

            case R.id.btnEditControlBg:
                showBackgroundColorDialog(false);
                break;

            // Background from the gallery: permission, then request 809 and a crop locked to the
            // card ratio.
            case R.id.btnImgBackground:
                requestCameraAndStoragePermissionAlt();
                break;
            // Plain colour card through showColorPicker.
            case R.id.btnColorBackgroundPic:
                showColorPicker(false);
                break;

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

            // Camera photo: permission, then request 805 and a free-style crop.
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

            // The opacity, control and colour tabs of the image sticker panel each show their own
            // section and highlight their tab.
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

    /**
     * Sets up the editor and chooses where the card comes from. Views are found and wired, the ad
     * is loaded and instance is set. The launch extras then pick the source: a category template
     * (catId non-zero), a user frame (loadUserFrame), or a saved template at position. The canvas
     * is constrained to the card ratio, and a one-shot layout listener reads its real size and
     * starts the matching background load. The pickers, scroll view, arrow buttons and border
     * handler are set up last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen hides the status bar, so the layout gets the whole display.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_create_businesscard_land);
        (prefsHelper = new PrefsHelper(getApplicationContext())).getPrefs();

        // Get screen Width & Height
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Set Width & Height
        cardWidth = displayMetrics.widthPixels;
        cardHeight = displayMetrics.heightPixels - DimensionUtils.dpToPx(this, 105.0F);


        initViews();
        bindViews();
        setupOverlayList();
        setupLayersFragment();
        adFrame = findViewById(R.id.frameLayoutCustomAd);
        adManager = new InterstitialAds(CreateBusinessCardActivityLand.this, adFrame);
        adManager.setFinishOnClose(false);
        adManager.loadInterstitial();
        // instance is set only after the views it exposes exist.
        instance = this;

        decodeOptions.inScaled = false;

        headerTypeface = AllConstants.getHeaderTypeface(this);
        TextView txtHeader = findViewById(R.id.txtheader);
        txtHeader.setTypeface(getAppTypeface());
        catId = getIntent().getIntExtra("catId", 0);
        cardId = getIntent().getIntExtra("pos_id", 0);

        // Category template: the template, text and sticker lists come as parcelable extras. The
        // first template entry supplies the background path, the id (post_id parsed as an int) and
        // the ratio. The wait dialog is shown here and dismissed by LoadElementsTask.
        if (catId != 0) {
            ArrayList<PosterCo> templates = getIntent().getParcelableArrayListExtra("template");
            textInfoList = getIntent().getParcelableArrayListExtra("text");
            stickerInfoList = getIntent().getParcelableArrayListExtra("sticker");
            profileType = getIntent().getStringExtra("profile");

            // Set Background
            tempPath = templates.get(0).getBack_image();

            // Get Template Id
            PosterCo firstTemplate = templates.get(0);
            templateId = Integer.parseInt(firstTemplate.getPost_id());

            // Set Frame
            frameName = firstTemplate.getBack_image();

            ratio = firstTemplate.getRatio();
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.plzwait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else {
            // User frame: the ratio, position, profile and hex extras describe it. The exception
            // is a ratio of "cropImg", which means a cropped image is waiting in
            // AllConstants.bitmap; then the Temp_Path settings are used with an empty ratio.
            if (getIntent().getBooleanExtra("loadUserFrame", false)) {

                Bundle frameExtras = getIntent().getExtras();
                if (!frameExtras.getString("ratio").equals("cropImg")) {

                    ratio = frameExtras.getString("ratio");
                    backgroundTypeName = frameExtras.getString("position");
                    profileType = frameExtras.getString("profile");
                    imagePath = frameExtras.getString("hex");
                } else if (frameExtras.getString("ratio").equals("cropImg")) {
                    ratio = "";
                    backgroundTypeName = "1";
                    profileType = "Temp_Path";
                    imagePath = "";
                }
            } else {
                // Saved template: the user templates come from the database, and only the ratio is
                // read now. LoadTemplateTask fills in the rest once the canvas has its size.
                Bundle tempBundle = getIntent().getExtras();
                tempBundle.getString("Temp_Type");
                DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());
                templateList = db.getTemplates("USER");
                db.close();
                position = getIntent().getIntExtra("position", 0);

                // Fetch info from templates list
                ratio = templateList.get(position).getRATIO();
            }
        }

        // Fix Frame Size by Ratio
        ConstraintSet constraintSet = new ConstraintSet();
        // canvasContainer is held to the ratio inside cardLayout and tied to cardLayout's top (3),
        // start (6) and bottom (4) sides, using the ConstraintSet side constants.
        constraintSet.clone(cardLayout);
        constraintSet.setDimensionRatio(canvasContainer.getId(), ratio);
        constraintSet.connect(canvasContainer.getId(), 3, cardLayout.getId(), 3, 0);
        constraintSet.connect(canvasContainer.getId(), 6, cardLayout.getId(), 6, 0);
        constraintSet.connect(canvasContainer.getId(), 4, cardLayout.getId(), 4, 0);
        constraintSet.applyTo(cardLayout);

        // Get Card Width&Height
        final ViewTreeObserver viewTreeObserver = canvasContainer.getViewTreeObserver();
        // The listener removes itself on its first call, so the background load below runs only
        // once, after canvasContainer has its measured size. removeGlobalOnLayoutListener is the
        // name of the same call before API 16.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        canvasContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        canvasContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    // cardRoot is assigned further down in onCreate. The listener only runs on a
                    // layout pass after onCreate returns, so cardRoot is set by then.
                    cardRoot.invalidate();
                    cardWidth = canvasContainer.getWidth();
                    cardHeight = canvasContainer.getHeight();


                    // Category: the background at tempPath is loaded with "created", which leads
                    // through CheckTemplateTask to LoadElementsTask.
                    if (catId != 0) {
                        loadBackgroundImage(ratio, backgroundTypeName, profileType, "created");
                    } else if (getIntent().getBooleanExtra("loadUserFrame", false)) {
                        Bundle frameExtras = getIntent().getExtras();
                        if (!frameExtras.getString("ratio").equals("cropImg")) {
                            // User frame: the background is loaded as "nonCreated", or the cropped
                            // bitmap is installed directly; no elements are loaded.
                            loadBackground(ratio, backgroundTypeName, profileType, "nonCreated");
                        } else if (frameExtras.getString("ratio").equals("cropImg")) {
                            setBackgroundBitmap(DimensionUtils.resizeBitmap(AllConstants.bitmap, (int) cardWidth, (int) cardHeight), "nonCreated");
                        }
                        // The empty card is the first undo state.
                        saveTemplate();
                    } else {
                        // Saved template: LoadTemplateTask is posted to cardView's queue and reads
                        // templateList at position.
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
        int[] paletteColors = new int[colorHexCodes.length];
        // All four pickers get the same 29-colour palette.
        for (int k = 0; k < paletteColors.length; ++k) {
            paletteColors[k] = Color.parseColor(colorHexCodes[k]);
        }
        textColorPicker.setColors(paletteColors);
        backgroundColorPicker.setColors(paletteColors);
        shadowColorPicker.setColors(paletteColors);
        textBgColorPicker.setColors(paletteColors);

        // Set Text color
        textColorPicker.setSelectedColor(textColor);
        // Set Background Color
        backgroundColorPicker.setSelectedColor(backgroundColor2);
        // Index 5 is "#000000", so the shadow and text background pickers start on black.
        shadowColorPicker.setSelectedColor(paletteColors[5]);
        textBgColorPicker.setSelectedColor(paletteColors[5]);

        int colorTextEdit = textColorPicker.getColor();
        int colorToChange = backgroundColorPicker.getColor();
        int colorShadow = shadowColorPicker.getColor();
        int textBgPickerColor = textBgColorPicker.getColor();

        // canvasLayout has no children yet, so these four calls change nothing on the card. The
        // picker listeners are attached only afterwards.
        applyColorToSelected(colorTextEdit);
        applyColorToSelected(colorToChange);

        applyShadowColorToSelected(colorShadow);
        applyBgColorToSelected(textBgPickerColor);

        // The background picker and the text picker both go to applyColorToSelected, so either one
        // recolours selected texts and image stickers alike.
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
        textBgColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int colors) {
                applyBgColorToSelected(colors);
            }
        });
        frameContainer = findViewById(R.id.viewall_layout);
        // gridLine and scrollView are assigned only here, after initViews, so nothing before this
        // point may use them.
        gridLine = findViewById(R.id.guidelines);
        cardRoot = findViewById(R.id.rellative);
        scrollView = findViewById(R.id.lay_scroll);
        // Any touch on the scroll view closes the panels and deselects everything. Returning true
        // consumes the event, so the scroll view does not scroll from it.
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
        // The arrow buttons and their S variants both repeat moveSelectedByDirection while held:
        // left decX, up decY, right incrX, down incrY. Each RepeatTouchListener also gets
        // gridLine.
        btnLeft.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                moveSelectedByDirection("decX");
            }
        }));
        btnUp.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                moveSelectedByDirection("decY");
            }
        }));
        btnRight.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                moveSelectedByDirection("incrX");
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
        // uiHandler and hideBorderRunnable are created last; the touch callbacks use both.
        uiHandler = new Handler();
        // Re-posts itself with the configured delay
        hideBorderRunnable = new Runnable() {
            @Override
            public void run() {
                // nextViewId is 50, so once posted the runnable keeps re-posting itself every 50
                // ms until onViewTouchUp removes it.
                uiHandler.postDelayed(this, nextViewId);
            }
        };
    }

    /**
     * Tears the editor down. It clears the static instance if it still points here, drops view,
     * adapter and animation references, and empties the element and template lists. It then clears
     * Glide's disk cache on a worker thread and its memory cache here, and asks for garbage
     * collection. Failures are logged through ErrorLogger.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer editor may already have replaced instance, so only this activity's own reference
        // is cleared.
        if (instance == this) {
            instance = null;
        }
        try {
            // Member variables

            fontListAdapter = null;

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

            stickerPickerPanel = null;
            shadowPanel = null;
            textMainPanel = null;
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
            stickerToolsPanel = null;
            blurSeekBar = null;

            backgroundLayout = null;
            overlayImageView = null;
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
            fontListAdapter = null;
            backButton = null;
            colorPanel = null;
            // Glide's clearDiskCache must run off the main thread, so it gets its own thread.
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
            // Glide's clearMemory must run on the main thread, where onDestroy runs.
            Glide.get(this).clearMemory();
            runGarbageCollection();
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorLogger.log(th, "InterruptedException");
        }
        runGarbageCollection();
    }

    /**
     * onMidX shows only the first centre line (true, false), onMidY only the second, onMidXY both
     * and onXY neither. These match the arguments moveSelectedByDirection passes for the same
     * cases.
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

    /**
     * Applies each seek bar to its target by id. It runs for programmatic setProgress calls as
     * well as drags, since fromUser is not checked. Sticker and text bars change only elements
     * whose border is showing; the overlay, blur and tails bars change the card itself. Undo
     * snapshots are taken on release in onStopTrackingTouch, not here.
     */
    @Override
    public void onProgressChanged(SeekBar seek, int progressValue, boolean fromUser) {
        switch (seek.getId()) {
            // The hue and alpha bars act on selected image stickers only.
            case R.id.hue_seekBar:
                for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                    View mainView = canvasLayout.getChildAt(i);
                    if (mainView instanceof StickerView) {
                        StickerView stickerView = (StickerView) mainView;
                        if (stickerView.getBorderVisbilty()) {
                            stickerView.setHueProg(progressValue);
                        }
                    }
                }
                break;

            case R.id.alpha_seekBar:
                for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                    View mainView = canvasLayout.getChildAt(i);
                    if (mainView instanceof StickerView) {
                        StickerView stickerView = (StickerView) mainView;
                        if (stickerView.getBorderVisbilty()) {
                            stickerView.setAlphaProg(progressValue);
                        }
                    }
                }
                break;

            // Overlay opacity: the progress, 0 to 255, becomes the overlay image alpha and is kept
            // in alphaProgress.
            case R.id.seek:
                alphaProgress = progressValue;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    overlayImageView.setImageAlpha(progressValue);
                } else {
                    overlayImageView.setAlpha(progressValue);
                }

                break;

            // Text alpha: savedProgress keeps the value for the next text touched.
            case R.id.seekBar2:
                savedProgress = progressValue;
                for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                    View mainView = canvasLayout.getChildAt(i);
                    if (mainView instanceof TextStickerView) {
                        TextStickerView stickerView = (TextStickerView) mainView;
                        if (stickerView.getBorderVisibility()) {
                            stickerView.setTextAlpha(progressValue);
                        }
                    }
                }
                break;

            // The shadow blur bar drives setTextShadowOpacity on the selected texts.
            case R.id.seekShadowBlur:
                for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                    View mainView = canvasLayout.getChildAt(i);
                    if (mainView instanceof TextStickerView) {
                        TextStickerView stickerView = (TextStickerView) mainView;
                        if (stickerView.getBorderVisibility()) {
                            stickerView.setTextShadowOpacity(progressValue);
                        }
                    }
                }
                break;

            // Text background alpha. backgroundAlpha is updated only when a selected text exists.
            case R.id.seekBar3:
                for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                    View mainView = canvasLayout.getChildAt(i);
                    if (mainView instanceof TextStickerView) {
                        TextStickerView stickerView = (TextStickerView) mainView;
                        if (stickerView.getBorderVisibility()) {
                            stickerView.setBgAlpha(progressValue);
                            backgroundAlpha = progressValue;
                        }
                    }
                }
                break;

            // Tails: the blur layer is hidden while the bar moves, seekValue records the progress
            // for snapshots, and the texture is re-tiled from selectedIndex; an index of 0 does
            // nothing.
            case R.id.seek_tailys:
                backgroundBlurImage.setVisibility(View.GONE);
                seekValue = progressValue;
                applyTiledTexture(selectedIndex);

                break;

            case R.id.seek_blur: //seekbar for blur image
                // Progress 0 hides the blur layer. Any other value shows it at that alpha, so 128
                // shows it at about half strength.
                if (progressValue != 0) {
                    backgroundBlurImage.setVisibility(View.VISIBLE);
                    blurProgress = progressValue;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        backgroundBlurImage.setImageAlpha(blurProgress);
                    } else {
                        backgroundBlurImage.setAlpha(blurProgress);
                    }
                } else {
                    backgroundBlurImage.setVisibility(View.GONE);
                    blurProgress = 0;
                }

                break;

            case R.id.seekBar_shadow:
                for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                    View mainView = canvasLayout.getChildAt(i);
                    if (mainView instanceof TextStickerView) {
                        TextStickerView stickerView = (TextStickerView) mainView;
                        if (stickerView.getBorderVisibility()) {
                            stickerView.setTextShadowProg(progressValue);
                            shadowProgress = progressValue;
                        }
                    }
                }
                break;

            // Curve is progress minus 360, and results from -8 to 0 become -8. Progress 360 gives
            // -8, 355 gives -8, 350 gives -10 and 370 gives 10.
            case R.id.seekTextCurve:
                textCurve = seek.getProgress() - 360;
                if (textCurve <= 0 && textCurve >= -8) {
                    textCurve = -8;
                }

                for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                    View mainView = canvasLayout.getChildAt(i);
                    if (mainView instanceof TextStickerView) {
                        TextStickerView stickerView = (TextStickerView) mainView;
                        if (stickerView.getBorderVisibility()) {
                            stickerView.updateCurve(textCurve);
                        }
                    }
                }

                break;

            case R.id.seekLineSpacing:
                // A progress of 5 gives 2.5.
                lineSpacing = progressValue / 2f;
                applyLineSpacing();
                break;

            case R.id.seekLetterSpacing:
                // A progress of 7 gives 2.33.
                letterSpacing = progressValue / 3f;
                applyLetterSpacing();
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek) {
    }

    /**
     * Takes the undo snapshot when a finger lifts from the sticker alpha, text alpha, hue or tails
     * bar; the other bars add no snapshot on release. For tails it also sets the blur layer's
     * visibility from blurProgress and rebuilds the blur from the new currentBitmap.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seek) {
        switch (seek.getId()) {
            case R.id.alpha_seekBar:
                saveTemplate();
                break;
            case R.id.seekBar2:
                saveTemplate();
                break;
            case R.id.hue_seekBar:
                saveTemplate();
                break;
            case R.id.seek_tailys:
                if (blurProgress != 0) {
                    backgroundBlurImage.setVisibility(View.VISIBLE);
                } else {
                    backgroundBlurImage.setVisibility(View.GONE);
                }
                new BackgroundBlurTask(this, currentBitmap, backgroundBlurImage).execute("");
                saveTemplate();

                break;
        }
    }

    /**
     * The end of a move or resize adds one snapshot.
     */
    @Override
    public void onTouchMoveUpClick(View touchview) {
        saveTemplate();
    }

    /**
     * An edit request from a text opens the dialog for the selected text.
     */
    @Override
    public void onTextEditRequest() {
        prepareTextEdit();
    }

    /**
     * No centre line is shown.
     */
    @Override
    public void onXY(View view) {
        gridLine.showCenterLines(false, false);
    }

    /**
     * Returns p percent of canvasContainer's height: 25 of 600 gives 150. widthPercentOf does the
     * same with the width.
     */
    float heightPercentOf(float p) {
        return canvasContainer.getHeight() * p / 100;
    }

    float widthPercentOf(float p) {
        return canvasContainer.getWidth() * p / 100;
    }

    /**
     * Returns the span from p1 to p2 percent of the height, truncated: 0 to 33.3 of 600 gives
     * 199.8, returned as 199. widthPercentRange does the same with the width.
     */
    int heightPercentRange(float p1, float p2) {
        return (int) (canvasContainer.getHeight() * (p2 - p1) / 100);
    }

    int widthPercentRange(float p1, float p2) {
        return (int) (canvasContainer.getWidth() * (p2 - p1) / 100);
    }

    /**
     * Asks the runtime to finalize and collect; the runtime decides whether anything actually
     * happens.
     */
    public void runGarbageCollection() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Keeps an element visible above the panel covering the bottom: stickerToolsPanel for an image
     * sticker, bottomLayout for anything else. It computes the element's rotated bounding box in
     * screen terms. When the box's bottom lies below the panel's top, it moves scrollView up by
     * the overlap plus 50dp, or shrinks scrollView instead if the overlap reaches stickerTopLimit.
     * It then clamps scrollView to y 0 and clicks the back button to scroll to scrollOffset. A
     * null view does nothing.
     */
    public void stickerScrollView(View targetView) {
        if (targetView != null) {

            //Get view's absolute screen location
            final int[] location = new int[2];
            targetView.getLocationOnScreen(location);

            // Get vie's width and height
            float w = targetView.getWidth();
            float h = targetView.getHeight();

            // Check if view is instance of StickerView
            boolean isSticker = targetView instanceof StickerView;

            // Store view rotation angle
            final float rotation = targetView.getRotation();

            // Init float for view's bottom limit
            float bottomLimit;

            // Find scrollView absolute screen location
            final int[] scrollLocation = new int[2];
            scrollView.getLocationOnScreen(scrollLocation);
            scrollViewTop = scrollLocation[1];
            stickerTopLimit = scrollViewTop - DimensionUtils.dpToPx(this, 50.0F);

            //Get view's rotated rect coordinates
            Matrix matrix = new Matrix();
            // The rectangle starts from the element's position in its parent, shifted down by
            // scrollViewTop, which puts it in screen terms for the comparison below.
            RectF rect = new RectF(targetView.getX(), targetView.getY() + scrollViewTop, targetView.getX() + w, targetView.getY() + h + scrollViewTop);
            matrix.postRotate(rotation, targetView.getX() + w / 2, targetView.getY() + h / 2 + scrollViewTop);
            // mapRect turns the rotated rectangle into its sorted bounding box. A 200 by 100
            // element rotated 90 degrees gives a 100 by 200 box around the same centre, and the
            // box's bottom is never above its top.
            matrix.mapRect(rect);

            // Get view's bottom limit
            float viewBottom = Math.max(rect.top, rect.bottom);

            // If scrollView is scrolled, subtract the scrolled amount from the bottom limit
            if (scrollView.getScrollY() > 0) {
                viewBottom -= scrollView.getScrollY();
            }

            // If view is instance of StickerView
            if (isSticker) {
                // Get stickerToolsPanel absolute screen location
                final int[] panelLocation = new int[2];
                // getLocationOnScreen gives the panel's top edge, the line the element must stay
                // above.
                stickerToolsPanel.getLocationOnScreen(panelLocation);
                bottomLimit = panelLocation[1];
            } else {
                // Get bottomLayout absolute screen location
                final int[] bottomLocation = new int[2];
                bottomLayout.getLocationOnScreen(bottomLocation);
                bottomLimit = bottomLocation[1];
            }

            // Limit viewBottom to scrollView's bottom
            if (scrollViewTop + scrollView.getHeight() < viewBottom) {
                viewBottom = scrollViewTop + scrollView.getHeight();
            }

            // If viewBottom is greater than bottomLimit
            if (viewBottom > bottomLimit) {
                // Get scroll up offset
                final int offsetY = (int) (viewBottom - bottomLimit);
                // Example: a box bottom at 900 and a panel top at 700 give an offset of 200, which
                // btn_bck1 later scrolls to.
                scrollOffset = offsetY;

                // If the offset reaches the top limit, shrink the scrollView instead of moving it
                if (scrollOffset >= stickerTopLimit) {
                    int scrollY = scrollView.getScrollY();
                    scrollView.setLayoutParams(new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    scrollView.postInvalidate();
                    scrollView.requestLayout();

                    // diff is the part of the overlap beyond stickerTopLimit. The scroll view
                    // loses that much height, and the scroll offset grows by the same amount.
                    int diff = (int) (viewBottom - stickerTopLimit - bottomLimit);
                    int scrollMargins = scrollView.getHeight() - diff;
                    scrollOffset = scrollY + diff;
                    scrollView.getLayoutParams().height = scrollMargins;
                    scrollView.postInvalidate();
                    scrollView.requestLayout();
                } else {
                    // Otherwise scrollView moves up by 50dp plus the overlap. With its top at 100
                    // px, 2 px per dp and an overlap of 200, y = 100 - 100 - 200 = -200, which the
                    // posted step then clamps to 0.
                    scrollView.setY(scrollViewTop - DimensionUtils.dpToPx(this, 50.0F) - scrollOffset);
                }

                // Keep the scrollView on screen, then press the back button
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (scrollView.getY() < 0) {
                            scrollView.setY(0);
                        }
                        // btn_bck1 scrolls the content to scrollOffset.
                        backButton.performClick();
                    }
                });
            }
        }
    }

    /**
     * Reverses part of stickerScrollView when an element's rotated top lies above scrollView's
     * top. If the view was scrolled, it scrolls back by a quarter of the overlap and grows the
     * scroll view by a quarter of the element's y. If that would go below 0, it resets
     * scrollOffset and the layout params instead. Nothing happens when scrollView is not scrolled.
     */
    public void removeScrollViewPosition(View view) {
        //Get scrollView absolute screen location
        final int[] scrollLocation = new int[2];
        scrollView.getLocationOnScreen(scrollLocation);
        final float scrollTop = scrollLocation[1];

        // Get view's width and height
        float w = view.getWidth();
        float h = view.getHeight();

        // Get view's current position
        float x1 = view.getX();
        // y1 puts the element in screen terms: its y plus scrollView's screen top, minus the
        // amount stickerScrollView moved.
        float y1 = view.getY() + scrollTop - scrollOffset;
        // Check if view is instance of StickerView
        boolean isSticker = view instanceof StickerView;

        // Store view rotation angle
        float rotation = view.getRotation();

        // Get rotated view rect
        Matrix matrix = new Matrix();
        RectF rotatedRect = new RectF(x1, y1, x1 + w, y1 + h);
        matrix.postRotate(rotation, x1 + w / 2, y1 + h / 2);
        matrix.mapRect(rotatedRect);

        // Get view top position if view is not rotated or
        // else get view top bounds position
        float viewTop = Math.min(rotatedRect.top, rotatedRect.bottom);

        // If view's top lies above the scrollView's top
        if (scrollTop > viewTop) {
            final int offset = (int) (scrollTop - viewTop);
            try {
                // If scrollView is already scrolled
                if (scrollView.getScrollY() > 0) {
                    // Subtract initial scrolled property from offset
                    float newY = scrollView.getScrollY() - offset / 4;
                    // If offsetY is greater or equal to 0
                    if (newY >= 0) {
                        // offset / 4 is an int division. With scrollY 200 and an overlap of 100,
                        // newY is 175, and the scroll view smooth-scrolls there.
                        scrollView.smoothScrollTo(0, (int) newY);
                        scrollView.getLayoutParams().height = (int) (scrollView.getHeight() + y1 / 4);
                        scrollView.postInvalidate();
                        scrollView.requestLayout();
                    } else {
                        scrollOffset = 0;
                        scrollView.setLayoutParams(new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        scrollView.postInvalidate();
                        scrollView.requestLayout();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                ErrorLogger.log(e, "Unexpected Exception");
            }
        }
    }

    /**
     * Passes the new background size to resizeTo on every text and image sticker, so the elements
     * follow a background change. Returns at once when canvasLayout is null.
     */
    public void applyScaleToElements(int width, int height) {

        if (canvasLayout == null)
            return;

        for (int i = 0; i < canvasLayout.getChildCount(); i++) {
            View mainView = canvasLayout.getChildAt(i);
            if (mainView instanceof TextStickerView) {
                TextStickerView stickerView = (TextStickerView) mainView;
                stickerView.resizeTo(width, height);
            }

            if (mainView instanceof StickerView) {
                StickerView stickerView = (StickerView) mainView;
                stickerView.resizeTo(width, height);
            }
        }
    }

    /**
     * Rebuilds the canvas from the snapshot that applyTemplate stored, for undo and redo. The
     * background step merges textInfos and elementInfos into elementMap by ORDER. onPostExecute
     * clears the canvas and adds one view per entry in ascending ORDER, so earlier entries lie
     * below later ones. Image stickers whose file is missing are left out, and the error dialog
     * appears at most once for long names. Finally the progress bar gives way to the undo and redo
     * buttons again.
     */
    private class LoadCardItemsTask extends AsyncTask<String, String, Boolean> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            // elementMap is replaced here, off the main thread. AsyncTask makes the new map
            // visible to onPostExecute.
            elementMap = new HashMap<>();
            for (int i = 0; i < textInfos.size(); i++) {
                TextInfo textInfo = textInfos.get(i);
                elementMap.put(textInfo.getORDER(), textInfo);
            }

            for (int i = 0; i < elementInfos.size(); i++) {
                ElementInfo elementInfo = elementInfos.get(i);
                elementMap.put(elementInfo.getORDER(), elementInfo);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Everything on the canvas is removed before the snapshot's elements are added back.
            canvasLayout.removeAllViews();

            List<Integer> list = new ArrayList<Integer>(elementMap.keySet());
            // Ascending ORDER restores the stacking, because children added later draw on top.
            Collections.sort(list);
            int size = list.size();
            for (int i = 0; i < size; i++) {
                Object element = elementMap.get(list.get(i));
                if (element instanceof ElementInfo) {
                    ElementInfo elementInfo = ((ElementInfo) element);
                    StickerView stickerView = null;
                    String path = elementInfo.getSTKR_PATH();
                    // An empty STKR_PATH means the sticker needs no file and is rebuilt directly.
                    if (!path.equals("")) {

                        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM), ".Invitation Stickers/category1");
                        // The folder is created if missing. A failure only shows a toast, and
                        // loading goes on.
                        if (!mediaStorageDir.exists()) {
                            if (!mediaStorageDir.mkdirs()) {
                                Log.d("", "Can't create directory to save image.");
                                Toast.makeText(CreateBusinessCardActivityLand.this, getResources().getString(R.string.create_dir_err), Toast.LENGTH_SHORT).show();
                                // Loading goes on: the checks below look for the sticker's own file.
                            }
                        }
                        File emptyFile = new File(Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM), ".Invitation Stickers/category1");
                        if (emptyFile.exists()) {
                            File file = new File(path);
                            if (!file.exists()) {
                                String fileWithoutExtension = file.getName().replace(".png", "");
                                // Missing file with a short name: "abc.png" gives "abc", 3
                                // characters, so the sticker is skipped without a message and
                                // allLoaded becomes false. A name of 7 or more characters, such as
                                // "sticker12", shows the error dialog instead.
                                if (fileWithoutExtension.length() < 7) {
                                    allLoaded = false;
                                    continue;
                                }
                                if (firstLoad) {
                                    allLoaded = true;
                                    showErrorDialog();
                                    firstLoad = false;
                                }
                                loadedCount++;
                                continue;
                            } else {
                                stickerView = new StickerView(CreateBusinessCardActivityLand.this, true);
                            }
                        } else {
                            File file = new File(path);
                            if (!file.exists()) {
                                String fileWithoutExtension = file.getName().replace(".png", "");
                                if (fileWithoutExtension.length() < 7) {
                                    allLoaded = false;
                                    continue;
                                }
                                if (firstLoad) {
                                    allLoaded = true;
                                    showErrorDialog();
                                    firstLoad = false;
                                }
                                loadedCount++;
                                continue;
                            } else {
                                stickerView = new StickerView(CreateBusinessCardActivityLand.this, true);
                            }
                        }
                    } else {
                        stickerView = new StickerView(CreateBusinessCardActivityLand.this, true);
                    }
                    // The view joins the canvas first. It then gets the card and parent size, its
                    // info, an id, the offset scale and this activity as listener, and starts
                    // deselected.
                    canvasLayout.addView(stickerView);
                    stickerView.setCardSize(cardWidth, cardHeight);
                    stickerView.setParentSize(workArea.getWidth(), workArea.getHeight());
                    stickerView.setComponentInfo(elementInfo);
                    stickerView.setId(IdGenerator.generateId());
                    stickerView.setOffsetScale(scaleX, scaleY);
                    stickerView.setComponentListener(CreateBusinessCardActivityLand.this);
                    stickerView.setBorderVisibility(false);
                } else {

                    TextInfo textInfo = ((TextInfo) element);

                    TextStickerView textStickerView = new TextStickerView(CreateBusinessCardActivityLand.this, true);
                    canvasLayout.addView(textStickerView);
                    textStickerView.setTextInfo(textInfo, false);
                    textStickerView.setId(IdGenerator.generateId());
                    textStickerView.setOffsetScale(scaleX, scaleY);
                    textStickerView.setTextComponentListener(CreateBusinessCardActivityLand.this);
                    textStickerView.setBorderVisibility(false);

                    // The panel state follows the last text rebuilt, which is the topmost text.
                    fontName = textInfo.getFONT_NAME();
                    textColor = textInfo.getTEXT_COLOR();
                    shadowColor = textInfo.getSHADOW_COLOR();
                    shadowProgress = textInfo.getSHADOW_PROG();
                    textAlpha = textInfo.getTEXT_ALPHA();
                    backgroundDrawable = textInfo.getBG_DRAWABLE();
                    backgroundAlpha = textInfo.getBG_ALPHA();
                    rotationAngle = textInfo.getROTATION();
                    backgroundColor = textInfo.getBG_COLOR();
                }
                loadedCount++;
            }
            // The rebuild is done, so the buttons that applyTemplate hid come back.
            loadingProgress.setVisibility(View.GONE);
            redoButton.setVisibility(View.VISIBLE);
            undoButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores one missing image sticker file, then adds the sticker. The background step looks up
     * a drawable named by the string passed to execute, decodes it, and writes it to the sticker's
     * STKR_PATH with AllConstants.saveBitmapObject. It returns false when nothing could be decoded
     * or saving throws. onPostExecute counts the sticker, sets allLoaded once the count reaches
     * elementMap's size, adds the sticker if saving succeeded, and dismisses the wait dialog while
     * allLoaded is true.
     */
    private class SaveStickerTask extends AsyncTask<String, String, Boolean> {

        Object element;
        String stickerPath;

        public SaveStickerTask(Object element) {
            this.element = element;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            String path = params[0];
            stickerPath = ((ElementInfo) element).getSTKR_PATH();
            try {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(path
                        , "drawable", getPackageName()));
                // decodeResource returns null when the resource cannot be decoded, which ends in
                // false.
                if (bitmap != null) {
                    Boolean result = AllConstants.saveBitmapObject(CreateBusinessCardActivityLand.this, bitmap, stickerPath);
                    return result;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            loadedCount++;
            // Once this increment brings loadedCount up to the number of elements, the whole card
            // counts as loaded.
            if (elementMap.size() == loadedCount) {
                allLoaded = true;
            }
            if (aBoolean) {
                StickerView stickerView = new StickerView(CreateBusinessCardActivityLand.this);
                canvasLayout.addView(stickerView);
                stickerView.setCardSize(cardWidth, cardHeight);
                stickerView.resizeTo(workArea.getWidth(), workArea.getHeight());
                stickerView.setComponentInfo((ElementInfo) element);
                stickerView.setId(IdGenerator.generateId());
                stickerView.setOffsetScale(scaleX, scaleY);
                stickerView.setComponentListener(CreateBusinessCardActivityLand.this);
                stickerView.setBorderVisibility(false);
            }

            if (allLoaded) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Started by setBackgroundBitmap for the "created" state. onPostExecute clears the canvas and,
     * whichever way the checks on tempPath and the sticker folder go, starts LoadElementsTask with
     * templateId.
     */
    public class CheckTemplateTask extends AsyncTask<String, Void, String> {
        public CheckTemplateTask(CreateBusinessCardActivityLand editCanvasActivity, Bitmap loadedBitmap, ImageView blurImageView) {

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            return "yes";
        }


        @Override
        protected void onPostExecute(String s) {
            canvasLayout.removeAllViews();
            if (tempPath.equals("")){
                new LoadElementsTask().execute(""+templateId);
            }else {
                File stickerDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".Business Card Maker Stickers/category1");
                if (stickerDir.exists()) {
                    File[] files = stickerDir.listFiles();
                    // listFiles returns null when the folder cannot be read; that case counts as 0
                    // files.
                    int fileLength = files == null ? 0 : files.length;
                    if (fileLength >= 7) {
                        new LoadElementsTask().execute("" + templateId);
                    } else {
                        File file = new File(tempPath);
                        if (file.exists()){
                            new LoadElementsTask().execute("" + templateId);
                        }else {
                            new LoadElementsTask().execute("" + templateId);
                        }

                    }

                } else {
                    File file = new File(tempPath);
                    if (file.exists()){
                        new LoadElementsTask().execute("" + templateId);
                    }else {
                        new LoadElementsTask().execute("" + templateId);
                    }

                }

            }

        }


    }

    private class LoadElementsTask extends AsyncTask<String, String, Boolean> {




        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(String... params) {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(getApplicationContext());
            ArrayList<TextInfo> textInfos;
            ArrayList<ElementInfo> elementInfos;
            if (catId != 0) {

                textInfos = new ArrayList<>();
                elementInfos = new ArrayList<>();
                for (int i = 0; i < stickerInfoList.size(); i++) {
                    int stickerWidth = (int) widthPercentOf(Float.parseFloat(stickerInfoList.get(i).getSt_width()));
                    int stickerHeight = (int) heightPercentOf(Float.parseFloat(stickerInfoList.get(i).getSt_height()));
                    String font;
                    float rotation;
                    if (stickerInfoList.get(i).getSt_field2() == null) {
                        font = "";
                    } else {
                        font = stickerInfoList.get(i).getSt_field2();
                    }
                    if (stickerInfoList.get(i).getSt_rotation()==null||stickerInfoList.get(i).getSt_rotation().equals("")){
                        rotation = 0.0f;
                    } else {
                        rotation=Float.parseFloat(stickerInfoList.get(i).getSt_rotation());
                    }
                    elementInfos.add(new ElementInfo(cardId, widthPercentOf(Float.parseFloat(stickerInfoList.get(i).getSt_x_pos())), heightPercentOf(Float.parseFloat(stickerInfoList.get(i).getSt_y_pos())),
                            stickerWidth, stickerHeight, rotation, 0.0f, "", "STICKER",
                            Integer.parseInt(stickerInfoList.get(i).getSt_order()), 0, 255, 0, 0, 0,
                            0, stickerInfoList.get(i).getSt_image(), "colored", 1, 0, font, "", "", null, null, Integer.parseInt(stickerInfoList.get(i).getLockUnlock())));
                }
                for (int i=0;i<textInfoList.size();i++){
                    int lockstatus = Integer.parseInt(textInfoList.get(i).getLockUnlock());
                    TextInfo textInfo = new TextInfo(cardId, Integer.parseInt(textInfoList.get(i).getTxt_order()), textInfoList.get(i).getText(),
                            textInfoList.get(i).getText_size().equals("")?0:Float.parseFloat(textInfoList.get(i).getText_size()),
                            Integer.parseInt(textInfoList.get(i).getFontstyle()),
                            Integer.parseInt(textInfoList.get(i).getBold()),
                            Integer.parseInt(textInfoList.get(i).getItalic()),
                            Integer.parseInt(textInfoList.get(i).getStrick()),
                            Integer.parseInt(textInfoList.get(i).getUnderline()),
                            lockstatus, Integer.parseInt(textInfoList.get(i).getOpacity()),
                            widthPercentOf(Float.valueOf(textInfoList.get(i).getTxt_x_pos())), heightPercentOf(Float.valueOf(textInfoList.get(i).getTxt_y_pos())),
                            widthPercentRange(0, Float.valueOf(textInfoList.get(i).getTxt_width())), heightPercentRange(0, Float.valueOf(textInfoList.get(i).getTxt_height())),
                            Float.parseFloat(textInfoList.get(i).getTxt_rotation()), textInfoList.get(i).getFont_family(),
                            Color.parseColor("#" + textInfoList.get(i).getTxt_color()), Color.parseColor(textInfoList.get(i).getShadow_color().equals("")?"#000000":"#" + textInfoList.get(i).getShadow_color()),
                            textInfoList.get(i).getShadow_progress().equals("")?0: Integer.parseInt(textInfoList.get(i).getShadow_progress()), textInfoList.get(i).getVertical_spacing().equals("")?1:Float.parseFloat(textInfoList.get(i).getVertical_spacing()), textInfoList.get(i).getLetter_spacing().equals("")?0:Float.parseFloat(textInfoList.get(i).getLetter_spacing()), Integer.parseInt(textInfoList.get(i).getAlignment()),
                            0, " ", " ", " ");
                    textInfos.add(textInfo);
                }


            } else {
                textInfos = databaseHelper.getTextInfoList(templateId);
                elementInfos = databaseHelper.getComponentInfoList(templateId, "STICKER");
            }
            databaseHelper.close();


            elementMap = new HashMap<>();
            for (TextInfo textInfo : textInfos) {
                elementMap.put(textInfo.getORDER(), textInfo);
            }
            for (ElementInfo stickerInfo : elementInfos) {
                elementMap.put(stickerInfo.getORDER(), stickerInfo);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();

            }catch (Exception e){
                e.printStackTrace();
            }
            final List<Integer> keyList = new ArrayList<>(elementMap.keySet());
            Collections.sort(keyList);
            int length = keyList.size();
            for (int i = 0; i < length; i++) {
                Object obj = elementMap.get(keyList.get(i));
                if (obj instanceof ElementInfo) {
                    ElementInfo elementInfo = (ElementInfo)obj;
                    String tempPath = elementInfo.getSTKR_PATH();

                    if (tempPath.equals("")) {

                        try {
                            StickerView stickerView = new StickerView(CreateBusinessCardActivityLand.this);
                            canvasLayout.addView(stickerView);
                            stickerView.setCardSize(cardWidth, cardHeight);
                            stickerView.setParentSize(workArea.getWidth(), workArea.getHeight());
                            stickerView.setFromAddText(false);
                            stickerView.setComponentInfo((ElementInfo) obj);
                            stickerView.setId(IdGenerator.generateId());
                            stickerView.setOffsetScale(scaleX, scaleY);
                            stickerView.setComponentListener(CreateBusinessCardActivityLand.this);
                            stickerView.setBorderVisibility(false);
                            loadedCount++;
                            continue;
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                            continue;
                        }

                    } else {
                        StickerView stickerView;
                        ElementInfo stickerInfo = (ElementInfo)obj;

                        File stickerDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".Business Card Maker Stickers/category1");

                        if (!stickerDir.exists()) {
                            if (!stickerDir.mkdirs()) {
                                Log.d("", "Can't create directory to save image.");
                                Toast.makeText(CreateBusinessCardActivityLand.this, getResources().getString(R.string.create_dir_err), Toast.LENGTH_SHORT).show();
                                // Loading goes on: the checks below look for the sticker's own file.
                            }
                        }
                        if (new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".Business Card Maker Stickers/category1").exists()) {
                            File file=new File(tempPath);
                            if (!file.exists()){
                                if (file.getName().replace(".png", "").length() < 7) {
                                    allLoaded =false;
                                    new SaveStickerTask(obj).execute(tempPath);
                                    continue;
                                }else {
                                    if (firstLoad){
                                        allLoaded =true;

                                        showErrorDialog();
                                        firstLoad = false;
                                    }
                                    // The missing sticker is counted but not shown
                                    loadedCount++;
                                    continue;
                                }
                            }
                            stickerView = new StickerView(CreateBusinessCardActivityLand.this);

                        } else {
                            File file=new File(tempPath);
                            if (!file.exists()){
                                if (file.getName().replace(".png", "").length() < 7) {
                                    allLoaded =false;
                                    new SaveStickerTask(obj).execute(tempPath);
                                    continue;
                                }else {
                                    if (firstLoad){
                                        allLoaded =true;
                                        showErrorDialog();
                                        firstLoad = false;

                                    }
                                    loadedCount++;
                                    continue;
                                }
                            }
                            stickerView = new StickerView(CreateBusinessCardActivityLand.this);
                        }


                        canvasLayout.addView(stickerView);
                        stickerView.setCardSize(cardWidth, cardHeight);
                        stickerView.setParentSize(workArea.getWidth(), workArea.getHeight());
                        stickerView.setFromAddText(false);
                        stickerView.setComponentInfo(stickerInfo);
                        stickerView.setId(IdGenerator.generateId());
                        stickerView.setOffsetScale(scaleX, scaleY);
                        stickerView.setComponentListener(CreateBusinessCardActivityLand.this);
                        stickerView.setBorderVisibility(false);

                    }
                } else {
                    TextInfo textInfo = (TextInfo) obj;
                    TextStickerView textStickerView = new TextStickerView(CreateBusinessCardActivityLand.this);
                    canvasLayout.addView(textStickerView);
                    textStickerView.setParentSize(workArea.getWidth(), workArea.getHeight());
                    textStickerView.setFromAddText(false);
                    textStickerView.setTextInfo(textInfo, false);
                    textStickerView.setId(IdGenerator.generateId());
                    textStickerView.setOffsetScale(scaleX, scaleY);
                    textStickerView.setTextComponentListener(CreateBusinessCardActivityLand.this);
                    textStickerView.setBorderVisibility(false);
                    fontName = textInfo.getFONT_NAME();
                    textColor = textInfo.getTEXT_COLOR();
                    shadowColor = textInfo.getSHADOW_COLOR();
                    shadowProgress = textInfo.getSHADOW_PROG();
                    textAlpha = textInfo.getTEXT_ALPHA();
                    backgroundDrawable = textInfo.getBG_DRAWABLE();
                    backgroundAlpha = textInfo.getBG_ALPHA();
                    rotationAngle = textInfo.getROTATION();
                    backgroundColor = textInfo.getBG_COLOR();

                }
                loadedCount++;
            }
            if (elementMap.size() == loadedCount&&allLoaded) {
                progressDialog.dismiss();
                YoYo.with(Techniques.Shake)
                        .duration(700)
                        .repeat(1)
                        .playOn(canvasLayout);

            }

            saveTemplate();


        }
    }

    private class LoadTemplateTask extends AsyncTask<String, String, Boolean> {

        String pagenum="1";
        int position=0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(CreateBusinessCardActivityLand.this);
            progressDialog.setMessage(getResources().getString(R.string.plzwait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {


            if (catId==0){
                position = Integer.parseInt(params[0]);
            }
            else
            {
                position = 0;
            }
            TemplateInfo templateInfo = templateList.get(position);
            templateId = templateInfo.getTEMPLATE_ID();
            frameName = templateInfo.getFRAME_NAME();
            tempPath= templateInfo.getTEMP_PATH();
            ratio = templateInfo.getRATIO();
            profileType = templateInfo.getPROFILE_TYPE();
            String seekText=templateInfo.getSEEK_VALUE();
            imagePath=templateInfo.getTEMPCOLOR();
            overlayName=templateInfo.getOVERLAY_NAME();
            overlayOpacity=templateInfo.getOVERLAY_OPACITY();
            overlayBlur=templateInfo.getOVERLAY_BLUR();
            seekValue=Integer.parseInt(seekText);
            return true;

        }



        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // pagenum is fixed at "1", so pageText is always "1".
            String pageText=String.valueOf((Integer.parseInt(pagenum)));
            // The saved overlay, its opacity and the blur come back as they were saved.
            overlayImageView.setImageResource(getResources().getIdentifier(overlayName, "drawable", getPackageName()));
            bottomLayout2.setVisibility(View.VISIBLE);
            opacitySeekBar.setProgress(overlayOpacity);
            blurSeekBar.setProgress(overlayBlur);


            if (templateList.get(position).getTYPE().equals("USER")){
                if (catId != 0) {
                    loadBackground(ratio, pageText, frameName, "created");
                } else {

                    loadBackgroundImage(ratio, pageText, tempPath, "created");
                }

            }

        }
    }
}
