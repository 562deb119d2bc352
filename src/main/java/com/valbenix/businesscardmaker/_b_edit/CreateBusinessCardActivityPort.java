/*
 * Runs the portrait card editor. The static elementLayer holds StickerView and TextStickerView
 * children over a background bitmap, and the panels, seek bars and colour pickers change whichever
 * children show a border. onCreate reads the launch extras and fixes the card ratio. After the
 * card container's first layout it loads one of three things: a passed template, a user frame, or
 * a saved USER template (through TemplateLoadTask, ViewResetTask and ElementLoadTask in turn).
 * Edits call saveTemplateDraft to push snapshots onto templateList, and undo and redo move them to
 * and from redoSnapshots and rebuild through LoadElementsTask. Saving captures canvasLayout into
 * cardBitmap, writes it under DCIM, stores a USER template and opens ShareImageActivity.
 */
package com.valbenix.businesscardmaker._b_edit;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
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
import com.valbenix.businesscardmaker._b_edit.fragment.LayersPortraitFragment;
import com.valbenix.businesscardmaker._b_edit.st_and_bg.BackgroundForEditActivity;
import com.valbenix.businesscardmaker._b_edit.st_and_bg.StickerForActivity;
import com.valbenix.businesscardmaker._c_share.ShareImageActivity;
import com.valbenix.businesscardmaker.ads.AdLoader;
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
import com.valbenix.businesscardmaker.network.NetworkUtils;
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
import java.util.Iterator;
import java.util.List;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;
import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Card editor screen in portrait layout. It listens for clicks, seek bar changes and events from
 * both sticker views and text sticker views. The static fields let other classes reach the running
 * instance and a few of its views.
 *
 * This is the portrait editor for a card. It listens to clicks, seek bars, and selection events
 * from both sticker and text views.
 *
 * Portrait card editor. The canvas holds StickerView and TextStickerView children, and edits are
 * tracked as TemplateInfo snapshots for undo and redo.
 *
 * Card editor screen. Text stickers live as TextStickerView children of textStickerLayout; the
 * sticker whose border is visible is treated as the one being edited.
 *
 * Card editor screen: results from text editing, sticker picking, gallery, camera and cropping all
 * return through onActivityResult and change the shared canvas.
 *
 * Editor screen for a portrait business card. It handles every button click, seek bar change and
 * sticker or text component callback, so one instance owns the canvas and the control panels
 * around it.
 *
 * Editor screen for a card in portrait layout. The seek bars, the sticker listeners and the load
 * tasks all act on the children of elementLayer.
 */
public class CreateBusinessCardActivityPort extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, StickerView.ComponentListener, TextStickerView.TextComponentListener {
  /**
   * Holds whichever instance last set it, until that one is destroyed, so readers must not
   * assume it points at a live screen.
   *
   * Static fields here stay set until the editor that set them is destroyed or something reassigns
   * them, so code that reads them must not assume they belong to the current screen.
   *
   * Set in onCreate to the most recently created editor. Other code reaching the activity
   * through this field sees whichever instance was created last.
   *
   * Static so other classes can reach the running editor. It holds whichever instance last
   * assigned it.
   */
  public static CreateBusinessCardActivityPort instance;
  
  /**
   * Card picture that prepareCardPreview captures from canvasLayout. saveImage reads it on its
   * worker thread and draws it over white before encoding. onDestroy does not clear it, so it
   * outlives the editor that made it.
   */
  public static Bitmap cardBitmap;
  
  /**
   * Button that opens the layers panel. It is hidden while that panel is open and shown again 200
   * ms after the panel slides away, from onClick, hideControlPanels or handleBackPressed.
   */
  public static ImageView layersButton;
  
  /**
   * The lay_container frame that holds LayersPortraitFragment. It slides right by its own left
   * offset to open and left by the same amount to close. It is set GONE only after the 200 ms
   * slide, so the animation can finish first.
   */
  public static FrameLayout controlsPanel;
  
  /**
   * Wraps the card area. stickerScrollView and removeScrollViewPosition move, scroll and resize it
   * so a selected element is not covered by the panel that opens below. The touch listener set in
   * onCreate consumes its touches.
   */
  ScrollView scrollView;
  private RelativeLayout editLayout;
  private ImageView previewImage;
  private RelativeLayout whiteBackgroundLayout;
  private ImageView editButton;
  /**
   * Bound to lay_TextMain, the panel for a selected text sticker. It slides in when a text is
   * touched or created and slides out when the selection is cleared, deleted or undone.
   */
  private RelativeLayout textMainPanel;
  private SeekBar mainSeekBar;
  private Animation slideInAnimation;
  private Animation slideOutAnimation;
  private RelativeLayout centerLayout;
  private RelativeLayout colorLayout;
  private SharedPreferences sharedPreferences;
  private RelativeLayout addStickerButton;
  private Typeface primaryTypeface;
  private PrefsHelper prefsHelper;
  private RelativeLayout addTextButton;
  private Typeface secondaryTypeface;
  private float rotationDegrees;
  private View overlayView;
  private ImageView cardImage;
  private TextView tabTextFirst;
  /**
   * File the camera app writes into. openCamera sets it and the 805 result reads it back through
   * the FileProvider, so it must hold the same file between those two calls.
   */
  private File cameraImageFile;
  private ImageView backgroundImage;
  private TextView tabTextSecond;
  /**
   * Card width in pixels. onCreate first takes it from the screen, then the layout listener
   * replaces it with the card container's laid-out width. Backgrounds are fitted to cardWidth by
   * cardHeight, and stickers receive both through setCardSize.
   */
  private float cardWidth;
  /**
   * Path of the picture saveImage last wrote. Its dismiss listener passes it to ShareImageActivity
   * as the uri extra.
   */
  private String savedFilePath;
  private ImageView logoImage;
  private TextView tabTextThird;
  private float cardHeight;
  /**
   * Text colour row (picker). A choice goes to applyTextColor, and handleViewSelection selects the
   * touched text's colour in it.
   */
  private LineColorPicker colorPicker;
  private ImageView removeImage;
  private TextView tabTextFourth;
  private float scrollScreenY;
  /**
   * Sticker colour row (picker1). It also calls applyTextColor, and a touched sticker's colour is
   * selected in it.
   */
  private LineColorPicker colorPicker2;
  private ImageView cameraStickerButton;
  private TextView tabTextFifth;
  private float scaleFactor;
  private LineColorPicker colorPicker3;
  private ImageView closeEffectButton;
  private TextView tabTextSixth;
  private LineColorPicker colorPicker4;
  private ImageView upDownButton;
  private TextView tabTextSeventh;
  private ImageView backgroundImage2;
  private TextView tabTextEighth;
  private ImageButton imageButton;
  private TextView effectTabText;
  private TextView filterTabText;
  private int shadowColor;
  private LinearLayout stickerToolsPanel;
  private TextView controlTabText;
  private LinearLayout colorPanel;
  private TextView colorTabText;
  private int strokeColor;
  private int objectId;
  private LinearLayout colorSubPanel;
  private TextView opacityTabText;
  private int strokeWidth;
  /**
   * Main-thread handler created at the end of onCreate. deferredAction reposts itself on it until
   * onViewTouchUp removes it.
   */
  private Handler handler;
  private LinearLayout selectBackgroundBackground;
  private LinearLayout tabLayoutFirst;
  private LinearLayout colorsControlLayout;
  private LinearLayout tabLayoutSecond;
  private LinearLayout effectPanel;
  private LinearLayout tabLayoutThird;
  private LinearLayout fontsControlLayout;
  private LinearLayout tabLayoutFourth;
  private LinearLayout fontsSpacingLayout;
  private LinearLayout tabLayoutFifth;
  private LinearLayout fontsCurveLayout;
  private LinearLayout tabLayoutSixth;
  /**
   * The catId extra. Zero means the card comes from the database or a user frame. Any other value
   * means it is built from the template, text and sticker lists carried in the intent.
   */
  private int loadMode;
  private LinearLayout colorPanelLayout;
  private LinearLayout tabLayoutSeventh;
  ImageView backgroundImage3;
  private LinearLayout tabLayoutEighth;
  private LinearLayout stickerPanel;
  ImageView overlayImage;
  private LinearLayout layoutFilterLayout;
  RelativeLayout curvePanel;
  ProgressBar progressBar;
  private LinearLayout filterEffectLayout;
  private LinearLayout layoutEffectLayout;
  private RelativeLayout colorBackgroundButton;
  private LinearLayout colorTabBackground;
  private LinearLayout opacityTabLayout;
  private LinearLayout opacityTabBackground;
  private LinearLayout addTextBackground;
  RelativeLayout overlayLayout;
  private LinearLayout addStickerBackground;
  private LinearLayout loadingLayout;
  private String fontName;
  RelativeLayout textPanel;
  private LinearLayout logoLayout;
  private LinearLayout opacityPanel;
  private SeekBar sizeSeekBar;
  FrameLayout contentFrame;
  private LinearLayout shapeLayout;
  private SeekBar hueSeekBar;
  private LinearLayout backgroundControlsLayout;
  private SeekBar shadowSeekBar;
  /**
   * Colour type given to the next sticker that addSticker adds. "white" shows the colour row
   * instead of the hue row. Callers set it to "colored" before adding picked or cropped images.
   */
  private String backgroundType;
  private LinearLayout controlPanel;
  private SeekBar shadowBlurSeekBar;
  /**
   * Card aspect ratio in "x:y" form. It is used for the container constraint and for the locked
   * crop of result 809, which splits it at the colon. It is blank for a card built from an image
   * that was already cropped.
   */
  private String ratio;
  private RelativeLayout selectBackgroundPanel;
  private SeekBar letterSpacingSeekBar;
  private String fontNameSelected;
  private RelativeLayout handleTailsLayout;
  private SeekBar lineSpacingSeekBar;
  /**
   * Background source tag. It becomes "1" whenever the background is replaced by a plain colour, a
   * crop or a picked image.
   */
  private String imageSource;
  private RelativeLayout selectEffectPanel;
  private SeekBar backgroundAlphaSeekBar;
  private LinearLayout colorTabBackground2;
  private SeekBar opacitySeekBar;
  /**
   * Wait dialog shared by the load path. onCreate or TemplateLoadTask shows it, and
   * ElementLoadTask or SaveStickerTask dismisses it once the elements are in place.
   */
  private ProgressDialog progressDialog;
  private LinearLayout opacityTabBackground2;
  private SeekBar textAlphaSeekBar;
  /**
   * Centre guides drawn over the card. showCenterLines takes two flags: horizontal centring first,
   * vertical centring second.
   */
  private GridLine gridLine;
  private RelativeLayout selectArtworkPanel;
  private SeekBar textCurveSeekBar;
  private FrameLayout frameContainer;
  /**
   * main_rel, the card area. Its width and height are handed to new stickers as their parent size,
   * and its drawing becomes the saved picture and the template thumbnail.
   */
  private RelativeLayout canvasLayout;
  private SeekBar strokeSeekBar;
  private RelativeLayout imageLayout;
  private Bitmap sourceBitmap;
  private RelativeLayout stickerBgLayout;
  private boolean loaded;
  /**
   * Maps an element's ORDER to its TextInfo or ElementInfo and is rebuilt by each load task. Keys
   * are sorted before views are added, so ORDER fixes the stacking. If a text and a sticker share
   * an ORDER, the sticker is put last and is the one kept.
   */
  private HashMap<Integer, Object> infoById;
  private RelativeLayout bottomLayout;
  /**
   * Id of the template being edited. Text and sticker rows in each draft carry it, and
   * ElementLoadTask queries the database by it when loadMode is 0.
   */
  private int currentTemplateId;
  /**
   * The bitmap last set as the card background. Tiling, the blur task and the saved template's
   * background file all start from it.
   */
  public Bitmap backgroundBitmap;
  private RelativeLayout bottomLayout2;
  private int backgroundColor;
  FontListAdapter editorCallback;
  private ConstraintLayout removeLayout;
  ThumbnailAdapter overlayAdapter;
  private RelativeLayout shadowPanel;
  BackgroundAdapter colorAdapter;
  private RelativeLayout curveControlsPanel;
  /**
   * Set only by the Runnable that onViewTouchEnd posts, and that Runnable is posted only when the
   * flag is already set. onViewTouchUp clears it.
   */
  private boolean hideBorderPending;
  /**
   * Lets the missing-sticker dialog appear at most once per editor, however many stickers are
   * missing.
   */
  private boolean firstLoad = true;
  /**
   * Decides what a finished crop becomes: true makes it the background, false adds it as a
   * sticker. select_backgnd and result 809 set it and add_sticker clears it. Results 807 and 805
   * keep whatever value it already has.
   */
  private boolean cropping = false;
  private boolean pendingLoad = false;
  /**
   * Cleared while a sticker image is restored in the background. ElementLoadTask only shakes the
   * card and closes the wait dialog when it is true and every element has been counted.
   */
  private boolean allLoaded = true;
  private boolean hasPendingAction = false;
  private boolean fromUser = false;
  /**
   * Starts at 90 so the first seek position is not zero.
   *
   * Holds the value parsed from a template's SEEK_VALUE string, or 90 until a template is
   * applied.
   */
  private int seekValue = 90;
  private int mainSeekValue = 0;
  private int elementStep = 0;
  private int textureIndex = 0;
  private int verticalShadowOffset = 0;
  /**
   * Holds the colour of the last touched or recoloured image sticker. onCreate selects it in
   * colorPicker2.
   */
  private int defaultTextColor = Color.parseColor("#ffffff");
  private int textColorValue = 255;
  private int textColorDefault = Color.parseColor("#ffffff");
  private int accentColor = Color.parseColor("#4149b6");
  private int blurValue = 0;
  private int frameIndex = 0;
  /**
   * Background drawable name of the selected text, such as "btxt3", or "0" once a plain background
   * colour is applied. handleViewSelection turns it back into a list position.
   */
  private String defaultValue = "0";
  /**
   * frameName, imagePath, overlayName and tempPath are copied into every draft and saved template,
   * and applyTemplate and TemplateLoadTask set them back. tempPath is also the file
   * loadRemoteBackground reads.
   */
  private String frameName = "";
  private String imagePath = "";
  private String overlayName = "";
  private String tempPath = "";
  private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
  /**
   * Hex strings that onCreate parses once and shares with all four line pickers. The index 5 used
   * there for the shadow and background defaults is the sixth entry.
   */
  private String[] colorPresets = new String[] { 
      "#ffffff", "#cccccc", "#999999", "#666666", "#333333", "#000000", "#ffee90", "#ffd700", "#daa520", "#b8860b", 
      "#ccff66", "#adff2f", "#00fa9a", "#00ff7f", "#00ff00", "#32cd32", "#3cb371", "#99cccc", "#66cccc", "#339999", 
      "#669999", "#006666", "#336666", "#ffcccc", "#ff9999", "#ff6666", "#ff3333", "#ff0033", "#cc0033" };
  /**
   * Lists passed in the intent when loadMode is not 0. ElementLoadTask turns their percent
   * positions and sizes into pixels of the card container.
   */
  private ArrayList<Text_info> textInfos = new ArrayList<>();
  private ArrayList<Sticker_info> stickerInfos = new ArrayList<>();
  /**
   * USER templates that onCreate reads from the database. templateIndex picks the one that
   * TemplateLoadTask loads.
   */
  private List<TemplateInfo> templateInfos = new ArrayList<>();
  private boolean hasChanges;
  private View activeView;
  /**
   * Offset scales handed to every loaded sticker and text through setOffsetScale. The constructor
   * sets both to 1, and nothing else in this class assigns them.
   */
  private float offsetXScale;
  private float offsetYScale;
  /**
   * Letter spacing from its bar, equal to progress divided by 3. applyLetterSpacing gives it to
   * each selected text.
   */
  private float letterSpacing;
  private float lineSpacing;
  private int templateIndex;
  private int maxProgress;
  /**
   * Text list of the snapshot being restored. applyTemplate sets it together with elementList, and
   * LoadElementsTask reads both.
   */
  ArrayList<TextInfo> textInfos2;
  ArrayList<TemplateInfo> templateBackup;
  int requestCode;
  int stickerIndex;
  
  /**
   * Sets up fields that need no context. Views, preferences and the card size are set later in
   * onCreate.
   */
  public CreateBusinessCardActivityPort() {
    new ArrayList<>();
    hasChanges = false;
    activeView = null;
    offsetXScale = 1.0F;
    offsetYScale = 1.0F;
    letterSpacing = 0.0F;
    lineSpacing = 0.0F;
    templateIndex = 0;
    // Delay in milliseconds between reposts of deferredAction.
    scrollDelay = 50;
    elementList = new ArrayList<>();
    textInfos2 = new ArrayList<>();
    templateList = new ArrayList<>();
    redoSnapshots = new ArrayList<>();
    // Draft ids count up from here. saveTemplateDraft increments before use, so the first snapshot
    // gets 1002 and the next one 1003.
    draftTemplateId = 1001;
    stickerIndex = 0;
  }
  
  /**
   * Confirm-exit dialog, shown by handleBackPressed only when there is no panel left to close. Yes
   * finishes the editor; No only closes the dialog.
   */
  private void showLeaveDialog() {
    Dialog dialog;
    (dialog = new Dialog(this, R.style.ThemeWithCorners)).setCancelable(true);
    dialog.setContentView(R.layout.leave_popup);
    TextView textView = (TextView)dialog.findViewById(R.id.txt_free);
    Button button = (Button)dialog.findViewById(R.id.btn_yes);
    Button button1 = (Button)dialog.findViewById(R.id.btn_no);
    RelativeLayout relativeLayout = (RelativeLayout)dialog.findViewById(R.id.rv_lay);
    TextView loadingText = (TextView)dialog.findViewById(R.id.tv_loading);
    loadingText.setTypeface(getAppTypeface());
    // An ad is loaded into the dialog only when the network is up and the isAdsDisabled preference
    // is false or missing.
    if (NetworkUtils.isNetworkAvailable() && !this.sharedPreferences.getBoolean("isAdsDisabled", false)) {
      FrameLayout frameLayout = (FrameLayout)dialog.findViewById(R.id.fl_adplaceholder);
      new AdLoader(this, frameLayout);
    } else {
      // The ad area takes no space when no ad will load.
      relativeLayout.setVisibility(View.GONE);
    }
    ((TextView)dialog.findViewById(R.id.txterorr)).setTypeface(getAppTypeface());
    textView.setTypeface(getAppTypeface());
    button.setTypeface(getAppTypeface());
    button1.setTypeface(getAppTypeface());
    button.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View clickedView) {
            CreateBusinessCardActivityPort.this.finish();
            dialog.dismiss();
          }
        });
    button1.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View clickedView) {
            dialog.dismiss();
          }
        });
    dialog.show();
  }
  
  /**
   * Horizontal list of overlay thumbnails from AllConstants.overlayArr. Tapping one stores its
   * name and shows that drawable on the overlay image above the card.
   */
  private void setupOverlayRecycler() {
    this.overlayAdapter = new ThumbnailAdapter(this, AllConstants.overlayArr);
    RecyclerView recyclerView = (RecyclerView)findViewById(R.id.overlay_recylr);
    LinearLayoutManager overlayLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
    recyclerView.setLayoutManager(overlayLayoutManager);
    recyclerView.setHasFixedSize(true);
    recyclerView.setAdapter(this.overlayAdapter);
    recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View clickedView, int clickedPosition) {
              CreateBusinessCardActivityPort editorActivity = CreateBusinessCardActivityPort.this;
              StringBuilder overlayNameBuilder = new StringBuilder();
              overlayNameBuilder.append("o");
              // Positions start at 0 but overlay names start at o1, so tapping position 2 stores
              // "o3". That name is saved with drafts and templates, and TemplateLoadTask looks it
              // up again as a drawable of this package.
              overlayNameBuilder.append(clickedPosition + 1);
              editorActivity.overlayName = overlayNameBuilder.toString();
              editorActivity = CreateBusinessCardActivityPort.this;
              Resources resources = editorActivity.getResources();
              editorActivity.showResourceImage(resources.getIdentifier(editorActivity.overlayName, "drawable", CreateBusinessCardActivityPort.this.getPackageName()));
            }
      }));
  }
  
  /**
   * Puts a new LayersPortraitFragment into lay_container under the tag "fragment". Each call builds a new
   * fragment, so repeated calls replace the previous one rather than reusing it.
   */
  private void addEditorFragment() {
    this.layersListFragment = new LayersPortraitFragment();
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.lay_container, this.layersListFragment, "fragment");
    // commit is asynchronous, so the fragment is attached after this returns. btn_layControls
    // calls refreshLayers on it later, once the layers panel opens.
    transaction.commit();
  }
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
    /**
     * The view last passed to handleViewSelection. The panel toggles scroll this view into sight
     * after their layout pass.
     */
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
    private SeekBar bgAlphaSeekBar;
    private LinearLayout seekbarContainer;
    private LinearLayout seekbarHandle;
    private RelativeLayout layStickerMain;
    private RelativeLayout layTextMain;
    private RelativeLayout layColor;
    private LinearLayout rlOpacity;
    private LinearLayout rlControl;
    private SeekBar alphaSeekBar;
    private RelativeLayout layFilter;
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
     * Alpha of the overlay image, 0 to 255. It starts at 80 to match the overlay bar's first
     * position and then follows that bar.
     */
    private int transparencyAlpha = 80;
    private int bgAlpha = 0;
    private int shadowProgress = 0;
    private int stickerColor = Color.parseColor("#ffffff");
    /**
     * textAlpha and textColor hold the last touched text's alpha and colour, read back from the
     * view in handleViewSelection.
     */
    private int textAlpha = 255;
    private int textColor = Color.parseColor("#ffffff");
    /**
     * Starting colour of every AmbilWarna dialog opened in this class.
     */
    private int pickerColor = Color.parseColor("#4149b6");
    private int colorTabIndex = 0;
    private int controlTabIndex = 0;
    private String bgDrawable = "0";
    private BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    private ArrayList<Sticker_info> stickerInfoList = new ArrayList<>();
    private View lastSelectedView;
    private float savedPosX;
    private float savedPosY;

    /**
     * Binds views and listeners in an order that matters. Seek bars and buttons must be bound
     * before initTextControls and disableControlClicks use them. gridLine is bound later in
     * onCreate, so nothing called from here may use it.
     */
    private void initViews() {
        fTypeface = AllConstants.getTextTypeface(this);
        fontStylePanel = (RelativeLayout) findViewById(R.id.relativeLayout);
        controlsPanel = (FrameLayout) findViewById(R.id.lay_container);
        centerRel = (RelativeLayout) findViewById(R.id.center_rel);
        btnCameraSticker = (ImageView) findViewById(R.id.btnImgCameraSticker);
        btnImgBackground = (RelativeLayout) findViewById(R.id.btnImgBackground);
        btnTakePicture = (RelativeLayout) findViewById(R.id.btnTakePicture);
        btnColorBackground = (RelativeLayout) findViewById(R.id.btnColorBackgroundPic);
        removeLayout = (ConstraintLayout) findViewById(R.id.lay_remove);
        textMainPanel = (RelativeLayout) findViewById(R.id.lay_TextMain);
        curveControlsPanel = (RelativeLayout) findViewById(R.id.lay_StkrMain);
        btnUpDown = (ImageView) findViewById(R.id.btn_up_down);
        btnCloseEffect = (ImageView) findViewById(R.id.close_effect);
        btnUpDownText = (ImageView) findViewById(R.id.btn_up_down1);
        // canvasLayout is the card area that gets saved. elementLayer, bound three lines down, is
        // the static container for the stickers and text.
        canvasLayout = (RelativeLayout) findViewById(R.id.main_rel);
        cardImage = (ImageView) findViewById(R.id.background_img);
        backgroundImage = (ImageView) findViewById(R.id.background_blur);
        elementLayer = (RelativeLayout) findViewById(R.id.txt_stkr_rel);
        selectArtwork = (RelativeLayout) findViewById(R.id.select_artwork);
        selectBackground = (RelativeLayout) findViewById(R.id.select_backgnd);
        selectEffect = (RelativeLayout) findViewById(R.id.select_effect);
        addSticker = (RelativeLayout) findViewById(R.id.add_sticker);
        addText = (RelativeLayout) findViewById(R.id.add_text);
        effectPanel = (LinearLayout) findViewById(R.id.lay_effects);
        loadingLayout = (LinearLayout) findViewById(R.id.lay_sticker);
        stickerPanel = (LinearLayout) findViewById(R.id.lay_background);
        handleTailsLayout = (RelativeLayout) findViewById(R.id.lay_handletails);
        stickerToolsPanel = (LinearLayout) findViewById(R.id.seekbar_container);
        alignControlsLayout = (LinearLayout) findViewById(R.id.seekbar_handle);
        RelativeLayout shapeRel = (RelativeLayout) findViewById(R.id.shape_rel);
        tailsSeekBar = (SeekBar) findViewById(R.id.seek_tailys);
        alphaSeekBar = (SeekBar) findViewById(R.id.alpha_seekBar);
        backgroundAlphaSeekBar = (SeekBar) findViewById(R.id.seekBar3);
        shadowSeekBar = (SeekBar) findViewById(R.id.seekBar_shadow);
        textCurveSeekBar = (SeekBar) findViewById(R.id.seekTextCurve);
        hueSeekBar = (SeekBar) findViewById(R.id.hue_seekBar);
        shadowBlurSeekBar = (SeekBar) findViewById(R.id.seekShadowBlur);
        backgroundImage2 = (ImageView) findViewById(R.id.trans_img);
        alphaSeekBar.setOnSeekBarChangeListener(this);
        backgroundAlphaSeekBar.setOnSeekBarChangeListener(this);
        shadowSeekBar.setOnSeekBarChangeListener(this);
        hueSeekBar.setOnSeekBarChangeListener(this);
        tailsSeekBar.setOnSeekBarChangeListener(this);
        transparencySeekBar = (SeekBar) findViewById(R.id.seek);
        bottomLayout2 = (RelativeLayout) findViewById(R.id.lay_filter);
        btnDuplicateText = (ImageView) findViewById(R.id.lay_dupliText);
        layDuplicateSticker = (LinearLayout) findViewById(R.id.lay_dupliStkr);
        btnEdit = (ImageView) findViewById(R.id.lay_edit);
        btnDuplicateText.setOnClickListener(this);
        layDuplicateSticker.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        blurSeekBar = (SeekBar) findViewById(R.id.seek_blur);
        logoLayout = (LinearLayout) findViewById(R.id.logo_ll);
        layersButton = (ImageView) findViewById(R.id.btn_layControls);
        filterEffectLayout = (LinearLayout) findViewById(R.id.lay_textEdit);
        textAlphaSeekBar = (SeekBar) findViewById(R.id.seekBar2);
        colorPicker = (LineColorPicker) findViewById(R.id.picker);
        colorPicker2 = (LineColorPicker) findViewById(R.id.picker1);
        shadowColorPicker = (LineColorPicker) findViewById(R.id.pickerShadow);
        backgroundColorPicker = (LineColorPicker) findViewById(R.id.pickerBg);
        whiteBackgroundLayout = (RelativeLayout) findViewById(R.id.lay_color);
        hueLayout = (RelativeLayout) findViewById(R.id.lay_hue);
        controlTabText = (TextView) findViewById(R.id.txtControlText);
        colorTabText = (TextView) findViewById(R.id.txtColorOpacity);
        opacityTabText = (TextView) findViewById(R.id.txt_st_opacity);
        letterSpacingSeekBar = (SeekBar) findViewById(R.id.seekLetterSpacing);
        lineSpacingSeekBar = (SeekBar) findViewById(R.id.seekLineSpacing);
        tabLayoutFirst = (LinearLayout) findViewById(R.id.lay_controls_control);
        tabLayoutSecond = (LinearLayout) findViewById(R.id.lay_colors_control);
        tabLayoutThird = (LinearLayout) findViewById(R.id.lay_fonts_control);
        tabLayoutFourth = (LinearLayout) findViewById(R.id.lay_fonts_Curve);
        tabLayoutFifth = (LinearLayout) findViewById(R.id.lay_fonts_style);
        shadowPanel = (RelativeLayout) findViewById(R.id.rl_shadow_second);
        tabLayoutSixth = (LinearLayout) findViewById(R.id.lay_fonts_Spacing);
        tabLayoutSeventh = (LinearLayout) findViewById(R.id.lay_shadow_control);
        tabLayoutEighth = (LinearLayout) findViewById(R.id.lay_backgnd_control);
        // The hue, background alpha and tails bars already have this activity as listener, so
        // these setProgress calls run onProgressChanged. The tails bar at 90 stores seekValue 90
        // and hides the blur image; applyTexture does nothing while textureIndex is 0.
        hueSeekBar.setProgress(1);
        // The overlay bar covers 0 to 255 and starts at 80, the same as transparencyAlpha.
        transparencySeekBar.setMax(255);
        transparencySeekBar.setProgress(80);
        blurSeekBar.setMax(255);
        shadowSeekBar.setProgress(0);
        backgroundAlphaSeekBar.setProgress(255);
        // blurProg is still 0 at this point, so the blur bar starts empty.
        blurSeekBar.setProgress(blurProg);
        // The overlay and blur listeners are attached only after these values are set, so the
        // overlay's starting alpha is applied here directly. setImageAlpha exists from API 16;
        // older versions use setAlpha with the same 0 to 255 value.
        if (Build.VERSION.SDK_INT >= 16) {
            backgroundImage2.setImageAlpha(transparencyAlpha);
        } else {
            backgroundImage2.setAlpha(transparencyAlpha);
        }
        // The tails bar runs from 0 to 290 and starts at 90, the same as seekValue's initial
        // value.
        tailsSeekBar.setMax(290);
        tailsSeekBar.setProgress(90);
        transparencySeekBar.setOnSeekBarChangeListener(this);
        blurSeekBar.setOnSeekBarChangeListener(this);
        layersButton.setOnClickListener(this);
        selectArtwork.setOnClickListener(this);
        selectBackground.setOnClickListener(this);
        selectEffect.setOnClickListener(this);
        addSticker.setOnClickListener(this);
        addText.setOnClickListener(this);
        removeLayout.setOnClickListener(this);
        centerRel.setOnClickListener(this);
        // Slide animations shared by every panel. onDestroy drops them.
        slideInAnimation = AllConstants.getAnimUp(this);
        slideOutAnimation = AllConstants.getAnimDown(this);
        textAlphaSeekBar.setOnSeekBarChangeListener(this);
        btnCameraSticker.setOnClickListener(this);
        btnImgBackground.setOnClickListener(this);
        btnColorBackground.setOnClickListener(this);
        btnTakePicture.setOnClickListener(this);
        btnCloseEffect.setOnClickListener(this);
        // initTextControls sets listeners on btnUpDown and btnUpDownText, so it must run after
        // those two are bound above.
        initTextControls();
        disableControlClicks();
        letterSpacingSeekBar.setOnSeekBarChangeListener(this);
        lineSpacingSeekBar.setOnSeekBarChangeListener(this);
        textCurveSeekBar.setOnSeekBarChangeListener(this);
        shadowBlurSeekBar.setOnSeekBarChangeListener(this);
        fontsControlLayout = (LinearLayout) findViewById(R.id.fontsShow);
        fontsSpacingLayout = (LinearLayout) findViewById(R.id.fontsSpacing);
        fontsCurveLayout = (LinearLayout) findViewById(R.id.fontsCurve);
        colorsControlLayout = (LinearLayout) findViewById(R.id.colorShow);
        shadowControlLayout = (LinearLayout) findViewById(R.id.sadowShow);
        colorPanelLayout = (LinearLayout) findViewById(R.id.ll_text_space);
        backgroundControlsLayout = (LinearLayout) findViewById(R.id.bgShow);
        controlsControlLayout = (LinearLayout) findViewById(R.id.controlsShow);
        (fontAdapter = new FontListAdapter(this, getResources().getStringArray(R.array.fonts_array)))
                .setSelectedPosition(0);
        ((GridView) findViewById(R.id.font_gridview)).setAdapter(fontAdapter);
        // A picked font goes to every selected text through setFontForBorders, and the grid marks
        // the picked position. The first font starts out marked.
        fontAdapter.setListener(new FontSelectionCallback<ArrayList<String>, Integer, String, Activity>() {
            @Override
            public void onFontSelected(ArrayList<String> list, Integer position, String font, Activity activity) {
                CreateBusinessCardActivityPort.this.setFontForBorders(font);
                CreateBusinessCardActivityPort.this.fontAdapter.setSelectedPosition(position);
            }
        });
        // Text background drawables. Tapping position n applies the name "btxt" plus n, so
        // position 3 gives "btxt3", which handleViewSelection parses back to 3.
        bgAdapter = new BackgroundAdapter(this, AllConstants.textBackgroundIds);
        RecyclerView bgRecycler = (RecyclerView) findViewById(R.id.txtBg_recylr);
        bgRecycler.setLayoutManager(new LinearLayoutManager(this, 0, false));
        bgRecycler.setHasFixedSize(true);
        bgRecycler.setAdapter(bgAdapter);
        bgRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CreateBusinessCardActivityPort.this.setBackgroundDrawable("btxt" + position);
            }
        }));
        // Sticker sub-tabs: rl_control, rl_color and rl_opacity each show one of the three panels
        // bound here.
        colorSubPanel = (LinearLayout) findViewById(R.id.ll_show_st_control);
        colorPanel = (LinearLayout) findViewById(R.id.ll_show_color);
        opacityPanel = (LinearLayout) findViewById(R.id.ll_show_opacity);
        opacityTabBackground = (LinearLayout) findViewById(R.id.rl_control);
        colorTabBackground = (LinearLayout) findViewById(R.id.rl_color);
        opacityTabLayout = (LinearLayout) findViewById(R.id.rl_opacity);
        colorTabBackground.setOnClickListener(this);
        opacityTabBackground.setOnClickListener(this);
        opacityTabLayout.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progress_undo);
        undoButton = (ImageView) findViewById(R.id.btn_undo);
        redoButton = (ImageView) findViewById(R.id.btn_redo);
        editUndo = (RelativeLayout) findViewById(R.id.edit_undo);
        editRedo = (RelativeLayout) findViewById(R.id.edit_redo);
        editUndo.setOnClickListener(this);
        editRedo.setOnClickListener(this);
        // templateList is still empty here, so both undo and redo start with their disabled icons.
        updateUndoRedoIcons();
    }

    /**
     * Opens the sticker tools below the lay_StkrMain panel. btn_up_down calls it when the tools
     * are hidden.
     */
    private void showStickerControls() {
        btnUpDown.animate().setDuration(500L).start();
        stickerToolsPanel.setVisibility(View.VISIBLE);
        curveControlsPanel.startAnimation(slideInAnimation);
        curveControlsPanel.requestLayout();
        curveControlsPanel.postInvalidate();
        // The scroll check is posted, so it runs after the panel's layout pass, when the panel's
        // new screen position can be read.
        curveControlsPanel.post(new Runnable() {
            @Override
            public void run() {
                CreateBusinessCardActivityPort port = CreateBusinessCardActivityPort.this;
                port.stickerScrollView(port.selectedView);
            }
        });
    }

    /**
     * Shown when a permission request finds a permanent denial. The positive button opens this
     * app's page in the system settings.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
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
     * Used by btnEditControlColor, which passes false for supportsAlpha. OK goes to
     * applyTextColor, which recolours selected text and selected stickers alike.
     */
    private void showTextColorDialog(boolean supportsAlpha) {
        new AmbilWarnaDialog(this, pickerColor, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                CreateBusinessCardActivityPort.this.applyTextColor(color);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {}
        }).show();
    }

    /**
     * Reverse of hideTemplatePanel. btn_up_down1 calls it when the text edit controls are hidden.
     */
    private void showTextPanel() {
        btnUpDownText.animate().setDuration(500L).start();
        // The text edit controls are shown before the slide-up animation starts.
        filterEffectLayout.setVisibility(View.VISIBLE);
        textMainPanel.startAnimation(slideInAnimation);
        textMainPanel.requestLayout();
        textMainPanel.postInvalidate();
        textMainPanel.post(new Runnable() {
            @Override
            public void run() {
                CreateBusinessCardActivityPort port = CreateBusinessCardActivityPort.this;
                port.stickerScrollView(port.selectedView);
            }
        });
    }

    /**
     * Colour dialog for btnEditControlShadowColor. Only selected text takes the shadow colour.
     */
    private void showShadowColorDialog(boolean supportsAlpha) {
        new AmbilWarnaDialog(this, pickerColor, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                CreateBusinessCardActivityPort.this.applyShadowColor(color);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {}
        }).show();
    }

    // Loads the properties of the touched view into the editing controls.
    private void handleViewSelection(View view, String action) {
        selectedView = view;
        // onViewTouchEnd passes "hideboder", which clears every border first. The touch down and
        // up callbacks pass "viewboder" and keep the existing borders.
        if (action.equals("hideboder")) {
            deselectViews();
        }
        // Each selection resets both sub-tab indexes and closes the layers panel.
        controlTabIndex = 0;
        this.colorTabIndex = 0;
        hideControlPanels();
        if (view instanceof StickerView) {
            effectPanel.setVisibility(View.GONE);
            textMainPanel.setVisibility(View.GONE);
            curveControlsPanel.setVisibility(View.GONE);
            // Syncs the sticker bars with the touched sticker. These bars have listeners, so
            // setting them also writes the same values back to any bordered sticker.
            StickerView stickerView = (StickerView) view;
            int color = defaultTextColor = stickerView.getColor();
            colorPicker2.setSelectedColor(color);
            alphaSeekBar.setProgress(stickerView.getAlphaProg());
            hueSeekBar.setProgress(stickerView.getHueProg());
        }
        if (view instanceof TextStickerView) {
            effectPanel.setVisibility(View.GONE);
            curveControlsPanel.setVisibility(View.GONE);
            textMainPanel.setVisibility(View.GONE);
            // Copies the touched text's state into the fields and bars that the text panel reads.
            TextStickerView textView = (TextStickerView) view;
            int color = textColor = textView.getTextColor();
            colorPicker.setSelectedColor(color);
            fontName = textView.getFontName();
            textView.getTextColor();
            textView.getTextShadowColor();
            shadowProgress = textView.getTextShadowProg();
            textAlpha = textView.getTextAlpha();
            defaultValue = textView.getBgDrawable();
            backgroundAlpha = textView.getBgAlpha();
            view.getRotation();
            textView.getBgColor();
            BackgroundAdapter adapter;
            int position;
            // A list position is marked only for a "btxt" drawable with nonzero alpha, so "btxt12"
            // marks 12. "0", or any drawable at alpha 0, marks 500 instead.
            if (!defaultValue.equals("0") && backgroundAlpha != 0) {
                adapter = bgAdapter;
                position = Integer.parseInt(defaultValue.replace("btxt", ""));
            } else {
                // no text background in use
                adapter = bgAdapter;
                position = 500;
            }
            adapter.setSelectedPosition(position);
            // These bars have listeners, so setting them reapplies the same values to bordered
            // text.
            textAlphaSeekBar.setProgress(textAlpha);
            shadowSeekBar.setProgress(shadowProgress);
            backgroundAlphaSeekBar.setProgress(backgroundAlpha);
        }
        // The grid is shown whenever any view is selected.
        if (gridLine.getVisibility() == View.GONE) {
            gridLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Colour dialog for btnEditControlBg. OK gives selected text a plain background colour.
     */
    private void showBgColorDialog(boolean supportsAlpha) {
        new AmbilWarnaDialog(this, pickerColor, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                CreateBusinessCardActivityPort.this.applyBackgroundColor(color);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {}
        }).show();
    }
    private LineColorPicker backgroundColorPicker;
    private LineColorPicker shadowColorPicker;
    private int alphaTextProgress;
    private LinearLayout editBar_ll;
    private LinearLayout bottomToolbar;
    private LinearLayout txt_style_ll;
    /**
     * Background source stored with templates. loadBackground first tries it as a file path. The
     * colour, crop and picked-image paths set it to "Temp_Path".
     */
    private String profileType;
    private RelativeLayout hueLayout;
    private boolean handleTailsShown = false;
    private String activeName = "";
    private int currentRotation;

    /**
     * Runs on touch move and at the start and end of a drag. It syncs the sticker bars and hides
     * the effect, text and sticker panels so they do not cover the element while it moves.
     */
    private void handleTouchMove(View target, MotionEvent event) {
        if (target instanceof StickerView) {
            StickerView sticker = (StickerView) target;
            alphaSeekBar.setProgress(sticker.getAlphaProg());
            hueSeekBar.setProgress(sticker.getHueProg());
        } else {
            curveControlsPanel.setVisibility(View.GONE);
        }

        if (target instanceof StickerView) {
            effectPanel.setVisibility(View.GONE);
            textMainPanel.setVisibility(View.GONE);
            curveControlsPanel.setVisibility(View.GONE);
        }

        if (target instanceof TextStickerView) {
            effectPanel.setVisibility(View.GONE);
            textMainPanel.setVisibility(View.GONE);
            curveControlsPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on touch down, up and cancel. It opens the panel for the touched element type, restores
     * the last text alpha and hides the guides.
     */
    private void handleTouchGesture(View target, MotionEvent event) {
        // Shows the tools and text edit controls whenever activeView differs from selectedView.
        if (activeView != selectedView) {
            stickerToolsPanel.setVisibility(View.VISIBLE);
            filterEffectLayout.setVisibility(View.VISIBLE);
        }

        if (target instanceof TextStickerView) {
            target.getRotation();
            if (textMainPanel.getVisibility() == View.GONE) {
                textMainPanel.setVisibility(View.VISIBLE);
                textMainPanel.startAnimation(slideInAnimation);
                textMainPanel.post(new Runnable() {
                    @Override
                    public void run() {
                        stickerScrollView(target);
                    }
                });
            }

            // Restore the text alpha seekbar
            if (alphaTextProgress != 0) {
                textAlphaSeekBar.setProgress(alphaTextProgress);
            }
        }

        // The sticker panel slides in only when it is hidden. A sticker whose colour type is
        // "white" gets the colour row; any other type gets the hue row.
        if (target instanceof StickerView && curveControlsPanel.getVisibility() == View.GONE) {
            if (("" + ((StickerView) target).getColorType()).equals("white")) {
                whiteBackgroundLayout.setVisibility(View.VISIBLE);
                hueLayout.setVisibility(View.GONE);
            } else {
                whiteBackgroundLayout.setVisibility(View.GONE);
                hueLayout.setVisibility(View.VISIBLE);
            }

            curveControlsPanel.setVisibility(View.VISIBLE);
            curveControlsPanel.startAnimation(slideInAnimation);
            curveControlsPanel.post(new Runnable() {
                @Override
                public void run() {
                    stickerScrollView(target);
                }
            });
        }

        // Guides that were shown during a drag are hidden again here.
        if (gridLine.getVisibility() == View.VISIBLE) {
            gridLine.setVisibility(View.GONE);
        }

        if (stickerToolsPanel.getVisibility() == View.GONE) {
            stickerToolsPanel.startAnimation(slideOutAnimation);
            stickerToolsPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a plain colour background from the colour picked in openColorPicker.
     */
    private void applyColor(int color) {
        // The lay_background panel is closed before the new background is built.
        if (stickerPanel.getVisibility() == View.VISIBLE) {
            stickerPanel.startAnimation(slideOutAnimation);
            stickerPanel.setVisibility(View.GONE);
        }
        // A fixed 720x1280 canvas is filled with the colour and then scaled to the card image's
        // current size. DimensionUtils.resizeBitmap takes the width before the height. If the card
        // image has not been laid out yet, its size is 0, and any exception is caught and only
        // printed below.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try {
            cardWidth = (float) cardImage.getWidth();
            cardHeight = (float) cardImage.getHeight();
            AllConstants.bitmap = DimensionUtils.resizeBitmap(bitmap, (int) cardWidth, (int) cardHeight);
            // These fields are reset before setBackgroundImage runs, so the new plain-colour
            // background is not treated as a picked photo with a stored path.
            textureSelected = false;
            imageSource = "1";
            profileType = "Temp_Path";
            imagePath = "";
            // "nonCreated" only swaps the bitmap. "created" would also clear elementLayer and
            // reload every element.
            setBackgroundImage(AllConstants.bitmap, "nonCreated");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tapping empty space or the remove area ends here. It closes the element panels, brings the
     * tools panel back and removes every border.
     */
    private void clearSelection() {
        // Hide the curve controls panel
        if (curveControlsPanel.getVisibility() == View.VISIBLE) {
            curveControlsPanel.startAnimation(slideOutAnimation);
            curveControlsPanel.setVisibility(View.GONE);
        }

        // Hide the hidden layout
        if (textMainPanel.getVisibility() == View.VISIBLE) {
            textMainPanel.startAnimation(slideOutAnimation);
            textMainPanel.setVisibility(View.GONE);
        }

        // Show handle tails layout when enabled
        if (textureSelected) {
            handleTailsLayout.setVisibility(View.VISIBLE);
        }

        // Bring back the text controls
        if (stickerToolsPanel.getVisibility() == View.GONE) {
            stickerToolsPanel.clearAnimation();
            textMainPanel.clearAnimation();
            stickerToolsPanel.setVisibility(View.VISIBLE);
            stickerToolsPanel.startAnimation(slideInAnimation);
        }

        // Clear animations
        curveControlsPanel.clearAnimation();
        textMainPanel.clearAnimation();
        deselectViews();
        hideControlPanels();
    }

    /**
     * Gives each selected text a plain background colour at the background alpha bar's value and
     * drops any drawable background. Each selected text records its own draft, so two selected
     * texts add two undo steps.
     */
    private void applyBackgroundColor(int color) {
        int count = elementLayer.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = elementLayer.getChildAt(i);
            if (childView instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) childView;
                if (textView.getBorderVisibility()) {
                    textView.setBgAlpha(backgroundAlphaSeekBar.getProgress());
                    textView.setBgColor(color);
                    defaultValue = "0";
                    saveTemplateDraft();

                }
            }
        }
    }

    // Helper method to open app settings
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, 101);
    }


    /**
     * Both colour rows call this, so one pick recolours selected text and selected stickers alike.
     * It also selects the colour in the picker that matches each element's type, and records one
     * draft per recoloured element.
     */
    private void applyTextColor(int color) {
        if (elementLayer != null) {
            int count = elementLayer.getChildCount();
            for (int i = 0; i < count; i++) {
                View childView = elementLayer.getChildAt(i);
                if (childView instanceof TextStickerView) {
                    TextStickerView textView = (TextStickerView) childView;
                    if (textView.getBorderVisibility()) {
                        textView.setTextColor(color);
                        textColor = color;
                        colorPicker.setSelectedColor(color);
                        saveTemplateDraft();

                    }
                }
                if (childView instanceof StickerView) {
                    StickerView stickerView = (StickerView) childView;
                    if (stickerView.getBorderVisbilty()) {
                        stickerView.setColor(color);
                        defaultTextColor = color;
                        colorPicker2.setSelectedColor(color);
                        saveTemplateDraft();
                    }
                }
            }
        }
    }


    /**
     * Moves each selected element one step in the named direction, then shows the centre guides
     * that match its new position. The arrow buttons set up in onCreate send incrX, decX, incrY or
     * decY.
     */
    private void nudgeElement(String direction) {
        int count = elementLayer.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = elementLayer.getChildAt(i);

            if (childView instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) childView;
                if (textView.getBorderVisibility()) {
                    if (direction.equals("incrX")) textView.incrX();
                    if (direction.equals("decX")) textView.decX();
                    if (direction.equals("incrY")) textView.incrY();
                    if (direction.equals("decY")) textView.decY();
                }
            }

            if (childView instanceof StickerView) {
                StickerView stickerView = (StickerView) childView;
                if (stickerView.getBorderVisbilty()) {
                    if (direction.equals("incrX")) stickerView.incrX();
                    if (direction.equals("decX")) stickerView.decX();
                    if (direction.equals("incrY")) stickerView.incrY();
                    if (direction.equals("decY")) stickerView.decY();
                }
            }
            // Only the moved (selected) element places the centre guides
            boolean moved = childView instanceof TextStickerView ? ((TextStickerView) childView).getBorderVisibility() : childView instanceof StickerView && ((StickerView) childView).getBorderVisbilty();
            if (!moved) continue;
            // Show the centre guides when the element sits in the middle of the canvas
            float viewHeight = canvasLayout.getHeight();
            float viewWidth = canvasLayout.getWidth();
            // Halves use integer division: a child 101 px wide at x 200 gives centre 250.
            int elementCenterX = (int) (childView.getX() + (childView.getWidth() / 2));
            int elementCenterY = (int) (childView.getY() + (childView.getHeight() / 2));
            // Only a centre right at the middle counts. On a 720 px canvas the half is 360, so 359
            // and 361 are off and only 360 is centred. On a 721 px canvas the half is 360.5, so
            // both 360 and 361 count.
            boolean offCenterX = (elementCenterX <= viewWidth / 2 - 1) || (elementCenterX >= viewWidth / 2 + 1);
            boolean offCenterY = (elementCenterY <= viewHeight / 2 - 1) || (elementCenterY >= viewHeight / 2 + 1);
            if (!offCenterX && !offCenterY) {
                gridLine.showCenterLines(true, true);
            } else if (!offCenterX) {
                gridLine.showCenterLines(true, false);
            } else if (!offCenterY) {
                gridLine.showCenterLines(false, true);
            } else {
                gridLine.showCenterLines(false, false);
            }
        }
    }

    /**
     * Sets the shadow colour of each selected text and records one draft per text changed.
     */
    private void applyShadowColor(int color) {
        int count = elementLayer.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = elementLayer.getChildAt(i);
            if (childView instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) childView;
                if (textView.getBorderVisibility()) {
                    textView.setTextShadowColor(color);
                    saveTemplateDraft();
                }
            }
        }
    }

    /**
     * Draws the view once into a new ARGB_8888 bitmap of the view's own size. The view must
     * already have a nonzero width and height, or Bitmap.createBitmap throws.
     */
    private Bitmap captureViewBitmap(View view) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            return bitmap;
        } finally {
            // The drawing cache is cleared whether or not drawing succeeds.
            view.destroyDrawingCache();
        }
    }
    /**
     * Asks for camera and storage together. Only when both are granted does it open the camera
     * (result 805), and that photo then goes through a free crop. A permanent denial of either
     * shows the settings dialog; any other denial does nothing.
     */
    private void requestCameraAndStorage() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                // Goes straight on to the system prompt without a custom rationale.
                token.continuePermissionRequest();
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport td) {
                if (td.areAllPermissionsGranted())
                    openCamera();
                // check for permanent denial of permission
                if (td.isAnyPermissionPermanentlyDenied()) {
                    showSettingsDialog();
                }
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
            }
        })
                .onSameThread()
                .check();

    }
    /**
     * Same request as above, but a full grant opens the document picker (result 809). That image
     * is cropped to the card ratio and becomes the background.
     */
    private void requestCameraAndStorageForSticker() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport td) {
                        if (td.areAllPermissionsGranted())
                            chooseImageFile();
                        // check for permanent denial of permission
                        if (td.isAnyPermissionPermanentlyDenied()) {
                            showSettingsDialog();
                        }
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();

    }
    /**
     * Same request again. A full grant opens the gallery pick (result 807), whose free crop
     * becomes a sticker or the background depending on cropping.
     */
    private void requestCameraAndStorageForLogo() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport td) {
                        if (td.areAllPermissionsGranted())
                            pickImageFromGallery();
                        // check for permanent denial of permission
                        if (td.isAnyPermissionPermanentlyDenied()) {
                            showSettingsDialog();
                        }
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();

    }
    /**
     * Asks for storage read and write. A full grant runs saveImage in PNG mode.
     */
    private void requestStorageThenSaveCard() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                token.continuePermissionRequest();
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport td) {
                if (td.areAllPermissionsGranted())
                    saveImage(true);
                // check for permanent denial of permission
                if (td.isAnyPermissionPermanentlyDenied()) {
                    showSettingsDialog();
                }
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
            }
        })
                .onSameThread()
                .check();

    }
    private Runnable deferredAction;
    private LinearLayout optionsLayout;


    ImageView frameImage;
    private RelativeLayout fontStylePanel;
    private Typeface currentTypeface;
    private boolean isSaved;
    private Bitmap finalBitmap;

    private SeekBar seekBar;
    private boolean compressed;
    private boolean addingText = false;

    private SeekBar textureSeekBar;
    private int backgroundColor2 = 0;
    int draftTemplateId;
    InterstitialAds interstitialAds;



    // Saves the card picture to DCIM, then stores it as a user template and opens the share screen.
    private void saveImage(boolean asPng) {
        // The wait dialog cannot be cancelled, so the user stays on the screen while the worker
        // thread writes the file.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(com.valbenix.businesscardmaker.R.string.plzwait));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Reset so the dismiss listener sees only this save's result. It stays false if any step
        // of the write throws.
        compressed = false;
        new Thread(new Runnable() {
            @Override
            @SuppressLint("WrongConstant")
            public void run() {

                try {
                    String extDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Business Card Maker";
                    File file = new File(extDirectory);
                    if (file.exists() || file.mkdirs()) {
                        // The file name is Photo_, then the current time in milliseconds, then the
                        // extension chosen below.
                        String str = "Photo_" + System.currentTimeMillis();
                        StringBuilder sb = new StringBuilder();
                        sb.append(str);
                        if (asPng) {
                            sb.append(".png");
                        } else {
                            sb.append(".jpg");
                        }
                        str = sb.toString();
                        savedFilePath = file.getPath() + File.separator + str;
                        File savedFile = new File(savedFilePath);
                        try {
                            if (!savedFile.exists()) {
                                savedFile.createNewFile();
                            }
                            FileOutputStream fileOutputStream = new FileOutputStream(savedFile);
                            // The card is drawn over white, so areas left transparent in the
                            // capture come out white in PNG and JPEG alike.
                            Bitmap createBitmap = Bitmap.createBitmap(cardBitmap.getWidth(), cardBitmap.getHeight(), cardBitmap.getConfig());
                            Canvas canvas = new Canvas(createBitmap);
                            canvas.drawColor(Color.WHITE);
                            canvas.drawBitmap(cardBitmap, 0.0f, 0.0f, null);
                            // The saved file is encoded at quality 100 in the format its name ends in.
                            compressed = createBitmap.compress(asPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                            createBitmap.recycle();
                            fileOutputStream.flush();
                            fileOutputStream.close();
                            isSaved = true;
                            // The media scanner is told about the new file so gallery apps can
                            // list it.
                            MediaScannerConnection.scanFile(CreateBusinessCardActivityPort.this, new String[]{savedFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String str, Uri uri) {
                                }
                            });
                            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", FileProvider.getUriForFile(CreateBusinessCardActivityPort.this, getApplicationContext().getPackageName() + ".provider", savedFile));
                            sendBroadcast(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The worker waits one more second before dismissing. Dismissing fires the
                        // listener registered below.
                        Thread.sleep(1000);
                        progressDialog.dismiss();
                    } else {
                        // The Toast is shown on the UI thread, which then closes the dialog without the save step.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), getResources().getString(com.valbenix.businesscardmaker.R.string.create_dir_err), Toast.LENGTH_LONG).show();
                                progressDialog.setOnDismissListener(null);
                                progressDialog.dismiss();
                            }
                        });
                    }
                } catch (Exception unused) {
                }
            }
        }).start();
        // All post-save work runs in this listener, so it happens only after the worker thread
        // dismisses the dialog. If the directory cannot be created, the dialog is closed without
        // this listener.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (compressed) {
                    // The thumbnail comes from a fresh drawing-cache copy of the card area, not
                    // from cardBitmap.
                    canvasLayout.setDrawingCacheEnabled(true);
                    Bitmap originalBitmap = Bitmap.createBitmap(canvasLayout.getDrawingCache());
                    canvasLayout.setDrawingCacheEnabled(false);
                    DatabaseHelper database = null;
                    try {
                        // Every branch stores the current background and keeps the returned path
                        // in tempPath, which goes into the template row.
                        if (ratio.equals("")) {
                            tempPath = AllConstants.saveBackgroundBitmap(backgroundBitmap);
                            tempPath = AllConstants.saveBackgroundBitmap(backgroundBitmap);
                        } else {
                            tempPath = AllConstants.saveBackgroundBitmap(backgroundBitmap);
                        }
                        // The thumbnail is a third of the card size: a 1080 by 1620 card gives 360
                        // by 540.
                        String saveBitmap = AllConstants.saveBitmapObject(instance, DimensionUtils.resizeBitmap(originalBitmap, (int) cardWidth / 3, (int) cardHeight / 3));
                        if (saveBitmap != null) {
                            TemplateInfo savedTemplate = new TemplateInfo();
                            savedTemplate.setTHUMB_URI(saveBitmap);
                            savedTemplate.setFRAME_NAME(frameName);
                            savedTemplate.setRATIO(ratio);
                            savedTemplate.setPROFILE_TYPE(profileType);
                            savedTemplate.setSEEK_VALUE(String.valueOf(seekValue));
                            savedTemplate.setTYPE("USER");
                            savedTemplate.setTEMP_PATH(tempPath);
                            savedTemplate.setTEMPCOLOR(imagePath);
                            savedTemplate.setOVERLAY_NAME(overlayName);
                            savedTemplate.setOVERLAY_OPACITY(transparencySeekBar.getProgress());
                            savedTemplate.setOVERLAY_BLUR(blurSeekBar.getProgress());
                            database = DatabaseHelper.getInstance(getApplicationContext());
                            // The new row id becomes the template id of every element row that
                            // saveElements writes.
                            long insert = database.insertTemplateRow(savedTemplate);
                            saveElements(insert, database);
                            isSaved = true;
                        }
                        if (database != null) {
                            database.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (database != null) {
                            database.close();

                        }

                    } catch (Throwable th) {
                        if (database != null) {
                            database.close();
                        }
                    }
                    if (fromUser) {
                        fromUser = false;
                        Intent intent = new Intent(CreateBusinessCardActivityPort.this, ShareImageActivity.class);
                        intent.putExtra("uri", savedFilePath);
                        intent.putExtra("way", "Poster");
                        // When an interstitial is ready it is shown first and is handed the share
                        // intent. Otherwise the share screen opens directly.
                        if (interstitialAds != null && frameContainer != null) {
                            interstitialAds.showInterstitial(intent);
                        } else {
                            startActivity(intent);
                        }


                    } else {
                        Intent intent = new Intent(CreateBusinessCardActivityPort.this, ShareImageActivity.class);
                        intent.putExtra("uri", savedFilePath);
                        intent.putExtra("way", "Poster");
                        if (interstitialAds != null && frameContainer != null) {
                            interstitialAds.showInterstitial(intent);
                        } else {
                            startActivity(intent);
                        }
                    }
                } else {
                    // compressed is false when the write failed or threw, so the user gets the
                    // memory error instead of the share screen.
                    new AlertDialog.Builder(CreateBusinessCardActivityPort.this, android.R.style.Theme_DeviceDefault_Dialog).setMessage(AllConstants.getSpannableString(CreateBusinessCardActivityPort.this, Typeface.DEFAULT, com.valbenix.businesscardmaker.R.string.memoryerror)).setPositiveButton(AllConstants.getSpannableString(CreateBusinessCardActivityPort.this, Typeface.DEFAULT, com.valbenix.businesscardmaker.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                        }
                    }).create().show();
                }
            }
        });

    }


    /**
     * Appends a snapshot of the current card to templateList, the undo stack whose last entry is
     * what is on screen. Most edits call this. Every child is stored as TextInfo or ElementInfo
     * with ORDER set to its child index, so a restore rebuilds the same stacking. Any exception
     * drops the snapshot and leaves the icons as they were.
     */
    private void saveTemplateDraft() {
        try {
            // Each snapshot takes the next draft id: 1002, 1003 and so on from the constructor's
            // start, or continuing from the id that applyTemplate last restored.
            draftTemplateId = draftTemplateId + 1;
            TemplateInfo templateInfo = new TemplateInfo();
            templateInfo.setTHUMB_URI("");
            templateInfo.setTEMPLATE_ID(draftTemplateId);
            templateInfo.setFRAME_NAME(frameName);
            templateInfo.setRATIO(ratio);
            templateInfo.setPROFILE_TYPE(profileType);
            templateInfo.setSEEK_VALUE(String.valueOf(seekValue));
            templateInfo.setTYPE("USER");
            templateInfo.setTEMP_PATH(tempPath);
            templateInfo.setTEMPCOLOR(imagePath);
            templateInfo.setOVERLAY_NAME(overlayName);
            templateInfo.setOVERLAY_OPACITY(transparencySeekBar.getProgress());
            templateInfo.setOVERLAY_BLUR(blurSeekBar.getProgress());
            ArrayList<TextInfo> arrayList = new ArrayList<>();
            ArrayList<ElementInfo> stickerElements = new ArrayList<>();
            int childCount = elementLayer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = elementLayer.getChildAt(i);
                if (childAt instanceof TextStickerView) {
                    TextInfo textInfo = ((TextStickerView) childAt).getTextInfo();
                    // Element rows carry the edited template's id, not the draft id.
                    textInfo.setTEMPLATE_ID(currentTemplateId);
                    textInfo.setORDER(i);
                    textInfo.setTYPE("TEXT");
                    arrayList.add(textInfo);
                } else {
                    // Any child that is not a text sticker is cast to StickerView, so
                    // elementLayer must hold only these two view types or the cast throws and the
                    // whole snapshot is dropped.
                    ElementInfo componentInfoUR = ((StickerView) elementLayer.getChildAt(i)).getComponentInfoUR();
                    componentInfoUR.setTEMPLATE_ID(currentTemplateId);
                    componentInfoUR.setTYPE("STICKER");
                    componentInfoUR.setORDER(i);
                    stickerElements.add(componentInfoUR);
                }
            }
            templateInfo.setTextInfoArrayList(arrayList);
            templateInfo.setElementInfoArrayList(stickerElements);
            templateList.add(templateInfo);
            updateUndoRedoIcons();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable th) {
        }

    }


    /**
     * Writes every child of elementLayer as a row under the new template id, with ORDER equal to
     * its child index. Text rows are inserted here; stickers go through saveStickerElement.
     */
    private void saveElements(long templateId, DatabaseHelper dbHelper) {
        int childCount = elementLayer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = elementLayer.getChildAt(i);
            if (child instanceof TextStickerView) {
                TextInfo textInfo = ((TextStickerView) child).getTextInfo();
                textInfo.setTEMPLATE_ID((int) templateId);
                textInfo.setORDER(i);
                textInfo.setTYPE("TEXT");
                dbHelper.insertTextRow(textInfo);
            } else {
                saveStickerElement(templateId, i, 8072, dbHelper);
            }
        }
    }

    /**
     * Adds an image sticker from a drawable name, a file path or a bitmap, centred and selected,
     * then records a draft. backgroundType must already be set: it decides which colour row is
     * shown and is stored as the sticker's colour type.
     */
    private void addSticker(String sticker, String name, Bitmap bitmap) {
        if (curveControlsPanel.getVisibility() == View.GONE) {
            curveControlsPanel.setVisibility(View.VISIBLE);
            curveControlsPanel.startAnimation(slideInAnimation);
        }
        if (backgroundType.equals("white")) {
            whiteBackgroundLayout.setVisibility(View.VISIBLE);
            hueLayout.setVisibility(View.GONE);
        } else {
            whiteBackgroundLayout.setVisibility(View.GONE);
            hueLayout.setVisibility(View.VISIBLE);
        }
        hueSeekBar.setProgress(1);
        // Every other border is cleared before the add, so the new sticker is the only selected
        // element and receives later bar and colour changes.
        deselectViews();
        ElementInfo component = new ElementInfo();
        // A 140 dp square centred on the canvas. On a 1080 px canvas at density 3, 70 dp is 210
        // px, so x is 540 minus 210, or 330.
        component.setPOS_X((canvasLayout.getWidth() / 2) - DimensionUtils.dpToPx(this, 70.0f));
        component.setPOS_Y((canvasLayout.getHeight() / 2) - DimensionUtils.dpToPx(this, 70.0f));
        component.setWIDTH(DimensionUtils.dpToPx(this, 140.0f));
        component.setHEIGHT(DimensionUtils.dpToPx(this, 140.0f));
        component.setROTATION(0.0f);
        component.setRES_ID(sticker);
        component.setBITMAP(bitmap);
        component.setCOLORTYPE(backgroundType);
        component.setTYPE("STICKER");
        component.setSTC_OPACITY(255);
        component.setSTC_COLOR(0);
        component.setSTKR_PATH(name);
        component.setSTC_HUE(hueSeekBar.getProgress());

        component.setFIELD_ONE(1);
        component.setFIELD_TWO("0,0");
        StickerView stickerView = new StickerView(this);
        stickerView.setCardSize(cardWidth, cardHeight);
        stickerView.setParentSize(canvasLayout.getWidth(), canvasLayout.getHeight());
        stickerView.setFromAddText(true);
        stickerView.setComponentInfo(component);
        stickerView.setId(IdGenerator.generateId());
        elementLayer.addView(stickerView);
        stickerView.setComponentListener(this);
        stickerView.setBorderVisibility(true);
        saveTemplateDraft();

    }

    /**
     * Shows a bitmap as the card background and sizes the card container to it. Every child is
     * resized to the bitmap's size, and "created" also clears elementLayer and reloads the
     * template's elements.
     */
    private void setBackgroundImage(Bitmap bitmap, String type) {
        fontStylePanel.getLayoutParams().width = bitmap.getWidth();
        fontStylePanel.getLayoutParams().height = bitmap.getHeight();
        fontStylePanel.postInvalidate();
        fontStylePanel.requestLayout();
        cardImage.setImageBitmap(bitmap);
        backgroundBitmap = bitmap;
        // The blur bar fades in a blurred copy of each new background.
        new BackgroundBlurTask(this, bitmap, backgroundImage).execute("");
        applyScaleToChildren(bitmap.getWidth(), bitmap.getHeight());
        if (type.equals("created")) {
            new ViewResetTask(this, null, backgroundImage).execute(new String[]{""});
        }
    }

    /**
     * Rebuilds the tiled background from the current one with the given tile index. Index 0 leaves
     * the background untouched.
     */
    private void applyTexture(int bitmapIndex) {
        if (bitmapIndex != 0) {
            setCanvasBitmap(AllConstants.getTiledBitmap(this, bitmapIndex, backgroundBitmap, tailsSeekBar));
        }
    }

    /**
     * Fits a loaded bitmap to the card size, tiles it when type is "Texture", and passes it on to
     * setBackgroundImage with the same fit mode.
     */
    private void applyBackgroundBitmap(final String source, String type, Bitmap bitmap, String fit) {
        Bitmap result = DimensionUtils.resizeBitmap(bitmap, (int) cardWidth, (int) cardHeight);
        if (fit.equals("created")) {
            if (type.equals("Texture")) {
                // Texture tiling uses textureIndex as the tile index, so it depends on whatever textureIndex
                // currently holds.
                result = AllConstants.getTiledBitmap(this, textureIndex, result, tailsSeekBar);

            }
            setBackgroundImage(result, "created");
        } else {
            if (type.equals("Texture")) {
                result = AllConstants.getTiledBitmap(this, textureIndex, result, tailsSeekBar);

            }
            setBackgroundImage(result, "nonCreated");
        }
    }

    /**
     * Shows an overlay drawable on the overlay image. If decoding at full size runs out of memory,
     * it decodes again with a sample size based on the canvas's shorter side.
     */
    private void showResourceImage(int resId) {
        bottomLayout2.setVisibility(View.VISIBLE);
        backgroundImage2.setVisibility(View.VISIBLE);
        try {
            backgroundImage2.setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            BitmapFactory.Options size = new BitmapFactory.Options();
            // The first pass reads only the image bounds, so no pixels are allocated.
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), resId, size);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = DimensionUtils.calculateInSampleSize(size.outWidth, size.outHeight, canvasLayout.getWidth() < canvasLayout.getHeight() ? canvasLayout.getWidth() : canvasLayout.getHeight());
            size.inJustDecodeBounds = false;
            backgroundImage2.setImageBitmap(BitmapFactory.decodeResource(getResources(), resId, options));
        }


    }

    /**
     * Colour dialog for btnColorBackgroundPic. OK replaces the card background with that colour.
     */
    private void openColorPicker(boolean supportsAlpha) {
        new AmbilWarnaDialog(this, pickerColor, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                applyColor(color);
            }
        }).show();
    }

    /**
     * Toggles bold on every selected text.
     */
    private void toggleSelectedBold() {
        if (elementLayer != null) {
            int childCount = elementLayer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = elementLayer.getChildAt(i);
                if (childAt instanceof TextStickerView) {
                    TextStickerView textStickerView = (TextStickerView) childAt;
                    if (textStickerView.getBorderVisibility()) {
                        textStickerView.toggleBold();
                    }
                }
            }
        }
    }

    /**
     * Sets addingText and opens the text dialog for each selected text, so the dialog updates that
     * text instead of adding a new one. The edit button, onTextEditRequest and any touch on the
     * scroll view all lead here.
     */
    private void enterBorderEditMode() {
        addingText = true;
        if (elementLayer != null) {
            int childCount = elementLayer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = elementLayer.getChildAt(i);
                if (childAt instanceof TextStickerView) {
                    TextStickerView textStickerView = (TextStickerView) childAt;
                    if (textStickerView.getBorderVisibility()) {
                        TextInfo textInfo = textStickerView.getTextInfo();
                        effectPanel.setVisibility(View.GONE);
                        curveControlsPanel.setVisibility(View.GONE);
                        textMainPanel.setVisibility(View.GONE);
                        showAddTextDialog(textInfo);
                    }
                }
            }
        }
    }

    /**
     * Each call raises the shared vertical shadow offset by 4 (1, then 3), the same step
     * decreaseTopBottomShadow takes off. Starting from 0, two calls give 8. The offset is kept in
     * this class, not read from the text.
     */
    private void increaseShadow() {
        if (elementLayer != null) {
            verticalShadowOffset++;
            verticalShadowOffset += 3;
            int childCount = elementLayer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = elementLayer.getChildAt(i);
                if (childAt instanceof TextStickerView) {
                    TextStickerView textStickerView = (TextStickerView) childAt;
                    if (textStickerView.getBorderVisibility()) {
                        textStickerView.setTopBottomShadow(verticalShadowOffset);
                    }
                }
            }
        }
    }

    /**
     * Loads the background from the file at tempPath through Glide, skipping Glide's memory cache,
     * then applies it with the given type and fit. If no file exists there, it returns without
     * loading anything.
     */
    private void loadRemoteBackground(final String source, String name, final String backgroundType, final String fit) {
        loadingLayout.setVisibility(View.GONE);
        File existingFile = new File(tempPath);
        if (existingFile.exists()) {
            RequestBuilder builder = com.bumptech.glide.Glide.with(getApplicationContext()).asBitmap().apply(new RequestOptions().skipMemoryCache(true)).load(tempPath);
            // Load at the larger of the card's two sides.
            com.bumptech.glide.request.BaseRequestOptions<?> into = new RequestOptions().override((int) (cardWidth > cardHeight ? cardWidth : cardHeight));
            builder.apply(into).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap realTimeBitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                    applyBackgroundBitmap(source, backgroundType, realTimeBitmap, fit);
                }
            });
        }
    }

    private void toggleSelectedCapital() {
        if (elementLayer != null) {
            int childCount = elementLayer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = elementLayer.getChildAt(i);
                if (childAt instanceof TextStickerView) {
                    TextStickerView textStickerView = (TextStickerView) childAt;
                    if (textStickerView.getBorderVisibility()) {
                        textStickerView.toggleCapital();
                    }
                }
            }
        }
    }

    /**
     * Loads a background from profileType when that names an existing file, or otherwise through
     * Glide from path. The decode target is the card's longer side, e.g. 1620 for a 1080 by 1620
     * card.
     */
    private void loadBackground(final String source, String name, final String path, final String fit) {
        int resizedImageWidth = (int) (cardWidth > cardHeight ? cardWidth : cardHeight);
        loadingLayout.setVisibility(View.GONE);
        File existingFile = new File(profileType);
        if (existingFile.exists()) {
            try {
                // The file branch passes path as the type and the Glide branch passes
                // "Background". Only a type of "Texture" is tiled.
                applyBackgroundBitmap(source, path, DimensionUtils.getBitmapFromUri(Uri.parse(profileType), this, resizedImageWidth), fit);
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        } else {
            try {
                RequestBuilder builder = com.bumptech.glide.Glide.with(getApplicationContext()).asBitmap().apply(new RequestOptions().skipMemoryCache(true)).load(path);
                com.bumptech.glide.request.BaseRequestOptions<?> into = new RequestOptions().override(resizedImageWidth);
                builder.apply(into).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        // The raw load is kept first; setBackgroundImage then replaces it with the
                        // fitted bitmap.
                        backgroundBitmap = bitmap;
                        applyBackgroundBitmap(source, "Background", bitmap, fit);
                    }
                });
            } catch (NullPointerException e3) {
                e3.printStackTrace();
            }
        }
    }
    private Typeface fTypeface;
    private RelativeLayout mainLayout;
    private Typeface errorTypeface;
    private TextView colorsControlText;
    private TextView fontsControlText;
    private TextView fontsCurveText;
    private ImageView shadowTabChangeButton;
    private TextView fontsSpacingText;
    private TextView fontsStyleText;
    private ImageView upDownButton1;
    private TextView shadowControlText;
    private TextView bgControlText;
    private ImageButton backButton;
    private LinearLayout bottomOptionsLayout;
    private TextView textControlsText;
    private LinearLayout saveBackground;
    private LinearLayout selectEffectBackground;
    private LinearLayout alignControlsLayout;
    private String imageFlag;
    private RelativeLayout stickerMainLayout;
    private RelativeLayout textMainLayout;
    private int viewWidth;
    private int viewHeight;
    private RelativeLayout shadowLayout1;
    private RelativeLayout shadowLayout2;
    private boolean useTempPath = false;
    private int shadowTab = 0;
    /**
     * Background alpha of the selected text. The background alpha bar and a touched text set it.
     */
    private int backgroundAlpha = 0;
    private int topBottomShadow = 0;
    /**
     * Horizontal shadow offset shared by all text. The left and right shadow arrows move it in
     * steps of 4.
     */
    private int leftRightShadow = 0;
    private String bgDrawableName = "0";

    /**
     * Every TextStickerView whose border is shown counts as selected, so all of them change
     * together.
     */
    private void toggleItalic() {
        if (elementLayer != null) {
            int childCount = elementLayer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = elementLayer.getChildAt(i);
                if (childView instanceof TextStickerView) {
                    TextStickerView stickerView = (TextStickerView) childView;
                    if (stickerView.getBorderVisibility()) {
                        stickerView.toggleItalic();
                    }
                }
            }
        }
    }

    /**
     * Warns that some stickers could not be found. Exit closes the editor; Continue keeps what did
     * load.
     */
    private void handleMissingStickers() {

        final Dialog errorDialog = new Dialog(this, R.style.ThemeWithCorners);
        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        errorDialog.setCancelable(true);
        errorDialog.setContentView(R.layout.error_dialog);

        TextView txtTemplateSubName = errorDialog.findViewById(R.id.txterorr);
        txtTemplateSubName.setTypeface(headerTypeface);
        TextView errorMessageText = errorDialog.findViewById(R.id.txt);
        errorMessageText.setTypeface(fTypeface);

        Button btnExit = errorDialog.findViewById(R.id.btn_ok_e);
        btnExit.setTypeface(fTypeface);
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorDialog.dismiss();
                finish();

            }
        });

        Button btnContinue = errorDialog.findViewById(R.id.btn_conti);
        btnContinue.setTypeface(fTypeface);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorDialog.dismiss();

            }
        });

        errorDialog.show();
    }


    /**
     * Replaces the background bitmap and sizes canvasLayout to it. Unlike setBackgroundImage, it
     * starts no blur task and does not resize the children.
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

        stickerToolsPanel.setOnClickListener(new OnClickListener() {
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
        transparencySeekBar.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });
    }

    private void toggleUnderline() {
        if (elementLayer != null) {
            int childCount = elementLayer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = elementLayer.getChildAt(i);
                if (childView instanceof TextStickerView) {
                    TextStickerView stickerView = (TextStickerView) childView;
                    if (stickerView.getBorderVisibility()) {
                        stickerView.toggleUnderline();
                    }
                }
            }
        }
    }

    /**
     * Binds the text panel's tab labels, shadow buttons and menu backgrounds. Every id in the loop
     * must exist in the layout, or findViewById returns null and the call throws.
     */
    private void initTextControls() {
        backButton = (ImageButton) findViewById(R.id.btn_bck1);
        backButton.setOnClickListener(this);
        tabTextFirst = (TextView) findViewById(R.id.txt_text_controls);
        tabTextSecond = (TextView) findViewById(R.id.txt_fonts_control);
        tabTextFourth = (TextView) findViewById(R.id.txt_fonts_Style);
        LinearLayout spacingLayout = (LinearLayout) findViewById(R.id.lay_fonts_Spacing);
        tabTextThird = (TextView) findViewById(R.id.txt_fonts_Spacing);
        tabTextFifth = (TextView) findViewById(R.id.txt_fonts_curve);
        tabTextSixth = (TextView) findViewById(R.id.txt_colors_control);
        tabTextSeventh = (TextView) findViewById(R.id.txt_shadow_control);
        tabTextEighth = (TextView) findViewById(R.id.txt_bg_control);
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
        selectFontBackground = (LinearLayout) findViewById(R.id.ll_save);
        selectEffectBackground = (LinearLayout) findViewById(R.id.ll_effect);
        selectBackgroundBackground = (LinearLayout) findViewById(R.id.ll_bg);
        // onClick handles these ids too; the views bound above and those the layout holds get
        // this activity as their click listener.
        editColorButton.setOnClickListener(this);
        editShadowColorButton.setOnClickListener(this);
        editBgButton.setOnClickListener(this);
        shadowLeftButton.setOnClickListener(this);
        shadowRightButton.setOnClickListener(this);
        shadowTopButton.setOnClickListener(this);
        shadowBottomButton.setOnClickListener(this);
        btnUpDown.setOnClickListener(this);
        btnUpDownText.setOnClickListener(this);
        for (int clickId : new int[]{R.id.lay_controls_control, R.id.lay_colors_control, R.id.lay_fonts_control,
                R.id.lay_fonts_Curve, R.id.lay_fonts_style, R.id.lay_fonts_Spacing, R.id.lay_shadow_control,
                R.id.lay_backgnd_control, R.id.btnBoldFont, R.id.btnItalicFont, R.id.btnCapitalFont,
                R.id.btnUnderlineFont, R.id.btnCenterFont, R.id.btnAlignMentFont, R.id.btnRightFont,
                R.id.btnLayoutEffect, R.id.btnLayoutFilter, R.id.shadow_pre, R.id.shadow_nxt, R.id.btn_bckprass,
                R.id.btnImgSticker, R.id.btnTakeSticker}) {
            findViewById(clickId).setOnClickListener(this);
        }
        // The shadow area has two pages. Tab 0 shows page one; a tap moves to tab 1 with page two,
        // and another tap goes back.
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
                layout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Centres the lines of each selected text.
     */
    private void setTextAlignCenter() {
        if (elementLayer != null) {
            int childCount = elementLayer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = elementLayer.getChildAt(i);
                if (childView instanceof TextStickerView) {
                    TextStickerView stickerView = (TextStickerView) childView;
                    if (stickerView.getBorderVisibility()) {
                        stickerView.alignCenter();
                    }
                }
            }
        }
    }

    /**
     * Moves the shared horizontal shadow offset 4 to the left and gives it to selected text, so
     * one call from 0 gives minus 4.
     */
    private void decreaseLeftRightShadow() {
        if (elementLayer != null) {
            leftRightShadow -= 4;
            int childCount = elementLayer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = elementLayer.getChildAt(i);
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
     * Gives each selected text the current letterSpacing, which is the bar's progress divided by
     * 3.
     */
    private void applyLetterSpacing() {
        if (elementLayer != null) {
            int childCount = elementLayer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = elementLayer.getChildAt(i);
                if (childView instanceof TextStickerView) {
                    TextStickerView stickerView = (TextStickerView) childView;
                    if (stickerView.getBorderVisibility()) {
                        stickerView.applyLetterSpacing(this.letterSpacing);
                    }
                }
            }
        }
    }

    /**
     * Gives each selected text the current lineSpacing, which is the bar's progress divided by 2.
     */
    private void applyLineSpacing() {
        if (elementLayer != null) {
            int childCount = elementLayer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = elementLayer.getChildAt(i);
                if (childView instanceof TextStickerView) {
                    TextStickerView stickerView = (TextStickerView) childView;
                    if (stickerView.getBorderVisibility()) {
                        stickerView.applyLineSpacing(this.lineSpacing);
                    }
                }
            }
        }
    }

    /**
     * Moves each selected text on to its next alignment.
     */
    private void changeTextAlignment() {
        if (elementLayer != null) {
            int childCount = elementLayer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = elementLayer.getChildAt(i);
                if (childView instanceof TextStickerView) {
                    TextStickerView stickerView = (TextStickerView) childView;
                    if (stickerView.getBorderVisibility()) {
                        stickerView.toggleAlignment();
                    }
                }
            }
        }
    }

    /**
     * Closes one thing per press, in this order: a fragment on the back stack, then the text edit
     * controls. With the sticker panel closed it next tries lay_sticker, the tools, effects,
     * lay_background and the layers panel; with the sticker panel open it tries that panel's
     * tools. The leave dialog appears only when nothing closes.
     */
    private void handleBackPressed() {
        int stackSize = getSupportFragmentManager().getBackStackEntryCount();
        if (stackSize >= 1) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        // If the text panel is up but its edit controls are already hidden, the press falls
        // through to the leave dialog.
        if (textMainPanel.getVisibility() == View.VISIBLE) {
            if (filterEffectLayout.getVisibility() == View.VISIBLE) {
                hideTemplatePanel();
                return;
            }
        } else if (curveControlsPanel.getVisibility() != View.VISIBLE) {
            if (loadingLayout.getVisibility() == View.VISIBLE) {
                loadingLayout.setVisibility(View.GONE);
                addSticker.setBackgroundResource(R.drawable.trans);
                layersButton.setVisibility(View.VISIBLE);
                return;
            }
            if (stickerToolsPanel.getVisibility() == View.VISIBLE) {
                stickerToolsPanel.startAnimation(slideOutAnimation);
                stickerToolsPanel.setVisibility(View.GONE);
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
                // The layers panel slides left by its own left offset over 200 ms and is hidden
                // once the slide ends.
                controlsPanel.animate().translationX(-controlsPanel.getLeft()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        controlsPanel.setVisibility(View.GONE);
                        layersButton.setVisibility(View.VISIBLE);
                    }
                }, 200);
                return;
            }
        } else if (stickerToolsPanel.getVisibility() == View.VISIBLE) {
            hideStickerControls();
            return;
        }
        showLeaveDialog();
    }

    /**
     * Moves the shared horizontal shadow offset 4 to the right and gives it to selected text.
     */
    private void increaseLeftRightShadow() {
        if (elementLayer != null) {
            leftRightShadow += 4;
            int childCount = elementLayer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = elementLayer.getChildAt(i);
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
     * Handles a finished uCrop. When cropping is true the cropped image becomes the background;
     * when false it is added as a colored sticker using the crop file's path.
     */
    private void handleCropResult(Intent intent) {

        this.stickerPanel.setVisibility(View.GONE);
        if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
            getSupportFragmentManager().popBackStack();
        }

        Uri imageUri = UCrop.getOutput(intent);

        if (imageUri != null) {
            if (cropping) {

                // The profile fields are reset to the values used for any replaced background
                // before the crop is applied.
                this.profileType = "no";
                if (profileType.equals("no")) {
                    textureSelected = false;
                    imageSource = "1";
                    profileType = "Temp_Path";
                    imagePath = "";
                    try {
                        if (stickerToolsPanel.getVisibility() == View.GONE) {
                            stickerToolsPanel.setVisibility(View.VISIBLE);
                            stickerToolsPanel.startAnimation(slideInAnimation);
                        }
                        // The crop is decoded at the card's longer side, then fitted, with
                        // "nonCreated" so the elements stay.
                        applyBackgroundBitmap(ratio, profileType, DimensionUtils.getBitmapFromUri(imageUri, this, (int) (cardWidth > cardHeight ? cardWidth : cardHeight)), "nonCreated");
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                if (loadingLayout.getVisibility() == View.VISIBLE) {
                    loadingLayout.startAnimation(slideOutAnimation);
                    loadingLayout.setVisibility(View.GONE);
                }
                backgroundType = "colored";
                // An empty drawable name plus a file path makes a sticker drawn from that file.
                addSticker("", imageUri.getPath(), null);
            }
        }
    }


    /**
     * Puts a text background drawable, named "btxt" plus a list position, on each selected text
     * with alpha from the background alpha bar. The name is also written into the text's TextInfo,
     * so drafts and saves keep it.
     */
    private void setBackgroundDrawable(String fullBackgroundPath) {

        if (elementLayer != null) {
            getResources().getIdentifier(fullBackgroundPath, "drawable", getPackageName());

            int childCount = elementLayer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = elementLayer.getChildAt(i);
                if (childView instanceof TextStickerView) {
                    TextStickerView stickerView = (TextStickerView) childView;
                    if (stickerView.getBorderVisibility()) {
                        stickerView.setBgDrawable(fullBackgroundPath);
                        stickerView.setBgAlpha(backgroundAlphaSeekBar.getProgress());
                        ((TextStickerView) elementLayer.getChildAt(i)).getTextInfo().setBG_DRAWABLE(fullBackgroundPath);
                        defaultValue = stickerView.getBgDrawable();
                        backgroundAlpha = backgroundAlphaSeekBar.getProgress();
                    }
                }
            }

        }
    }

    /**
     * Reverse of showStickerControls. btn_up_down and handleBackPressed call it.
     */
    private void hideStickerControls() {

        btnUpDown.animate().setDuration(500).start();

        stickerToolsPanel.setVisibility(View.GONE);

        curveControlsPanel.startAnimation(slideOutAnimation);
        curveControlsPanel.requestLayout();
        curveControlsPanel.postInvalidate();
        curveControlsPanel.post(new Runnable() {
            @Override
            public void run() {
                stickerScrollView(selectedView);
            }
        });
    }

    /**
     * Remembers the font for new text and applies it to selected text, recording one draft per
     * text changed.
     */
    private void setFontForBorders(String fontName) {
        this.fontName = fontName;
        if (elementLayer != null) {
            int childCount = elementLayer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = elementLayer.getChildAt(i);
                if (childView instanceof TextStickerView) {
                    TextStickerView stickerView = (TextStickerView) childView;
                    if (stickerView.getBorderVisibility()) {
                        stickerView.setTextFont(fontName);
                        saveTemplateDraft();
                    }
                }
            }
        }
    }

    /**
     * Slides the layers panel away if it is open. The layers button returns after the 200 ms
     * slide.
     */
    private void hideControlPanels() {
        if (controlsPanel.getVisibility() == View.VISIBLE) {
            controlsPanel.animate().translationX(-controlsPanel.getLeft()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    controlsPanel.setVisibility(View.GONE);
                    layersButton.setVisibility(View.VISIBLE);
                }
            }, 200);
        }
    }

    /**
     * Moves the shared vertical shadow offset up by 4 and gives it to selected text.
     */
    private void decreaseTopBottomShadow() {
        if (elementLayer != null) {
            verticalShadowOffset -= 4;
            int childCount = elementLayer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = elementLayer.getChildAt(i);
                if (childView instanceof TextStickerView) {
                    TextStickerView stickerView = (TextStickerView) childView;
                    if (stickerView.getBorderVisibility()) {
                        stickerView.setTopBottomShadow(verticalShadowOffset);
                    }
                }
            }
        }
    }

    /**
     * Hides the text edit controls and runs the scroll check again after layout.
     */
    private void hideTemplatePanel() {
        btnUpDownText.animate().setDuration(500).start();

        textMainPanel.startAnimation(slideOutAnimation);
        filterEffectLayout.setVisibility(View.GONE);
        textMainPanel.requestLayout();
        textMainPanel.postInvalidate();
        textMainPanel.post(new Runnable() {
            @Override
            public void run() {
                stickerScrollView(selectedView);
            }
        });
    }
    ImageView redoButton;
    ImageView undoButton;
    /**
     * Sticker list of the snapshot being restored. applyTemplate sets it and LoadElementsTask
     * reads it.
     */
    ArrayList<ElementInfo> elementList;
    /**
     * Undo stack of snapshots. The last entry is the state on screen, so undo needs at least two
     * entries.
     */
    ArrayList<TemplateInfo> templateList;
    /**
     * Undone states, newest last. redo moves the last one back onto templateList.
     */
    ArrayList<TemplateInfo> redoSnapshots;
    ArrayList<TextInfo> textInfoList;
    int loadedTemplateId;
    private LineColorPicker firstColorPicker;
    private LineColorPicker secondColorPicker;
    private LineColorPicker thirdColorPicker;
    /**
     * Set for a texture background, and then clearSelection shows the tails bar. The colour, crop
     * and picked-image paths clear it.
     */
    private boolean textureSelected = false;
    private LinearLayout selectFontBackground;
    private String tempColor;

    private ImageView previewImageView;

    /**
     * Calls alignRight only on text stickers whose border is showing, which is the current
     * selection. Children without a visible border and image stickers are left as they are.
     */
    private void setTextAlignRight() {
        RelativeLayout canvas = elementLayer;
        if (canvas != null) {
            int childCount = canvas.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = elementLayer.getChildAt(i);
                if (childAt instanceof TextStickerView) {
                    TextStickerView textSticker = (TextStickerView) childAt;
                    if (textSticker.getBorderVisibility()) {
                        textSticker.alignRight();
                    }
                }
            }
        }
    }

    /**
     * Undo is lit only with two or more snapshots, since the last one is what is already on
     * screen. Redo is lit as soon as any state has been undone.
     */
    public void updateUndoRedoIcons() {
        if (this.templateList.size() > 1) {
            undoButton.setImageResource(R.drawable.undo_1);
        } else {
            undoButton.setImageResource(R.drawable.undo_2);
        }
        if (this.redoSnapshots.size() > 0) {
            this.redoButton.setImageResource(R.drawable.redo_1);
        } else {
            redoButton.setImageResource(R.drawable.redo_2);
        }
    }

    /**
     * Restores a snapshot's fields and element lists, hides undo and redo behind the progress bar,
     * and rebuilds the elements in LoadElementsTask. The background bitmap and the overlay bars
     * are left as they are.
     */
    public void applyTemplate(TemplateInfo templateInfo) {
        currentTemplateId = templateInfo.getTEMPLATE_ID();
        frameName = templateInfo.getFRAME_NAME();
        tempPath = templateInfo.getTEMP_PATH();
        ratio = templateInfo.getRATIO();
        profileType = templateInfo.getPROFILE_TYPE();
        // The draft counter continues from the restored snapshot's id: restoring 1005 makes the
        // next draft 1006.
        draftTemplateId = templateInfo.getTEMPLATE_ID();
        String seekValueText = templateInfo.getSEEK_VALUE();
        imagePath = templateInfo.getTEMPCOLOR();
        overlayName = templateInfo.getOVERLAY_NAME();
        overlayName = templateInfo.getOVERLAY_NAME();
        templateInfo.getOVERLAY_OPACITY();
        templateInfo.getOVERLAY_BLUR();
        // SEEK_VALUE must be numeric text, or parseInt throws.
        this.seekValue = Integer.parseInt(seekValueText);
        this.textInfos2 = templateInfo.getTextInfoArrayList();
        this.elementList = templateInfo.getElementInfoArrayList();
        progressBar.setVisibility(View.VISIBLE);
        redoButton.setVisibility(View.GONE);
        undoButton.setVisibility(View.GONE);
        new LoadElementsTask().execute("" + draftTemplateId);
    }

    /**
     * Camera capture into a hidden .temp.jpg at the external storage root, handed over through
     * this app's FileProvider. Result 805 reads the same file back.
     */
    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraImageFile = new File(Environment.getExternalStorageDirectory(), ".temp.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", cameraImageFile));
        startActivityForResult(intent, 805);
    }

    /**
     * Document picker for any image. Result 809 crops it to the card ratio.
     */
    public void chooseImageFile() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), 809);
    }

    /**
     * With snapshots [A, B, C], undo shows B, moves C to redoSnapshots and leaves [A, B]. With one
     * snapshot or none it only closes the panels.
     */
    public void undo() {
        if (textMainPanel.getVisibility() == View.VISIBLE) {
            textMainPanel.setVisibility(View.GONE);
        }
        if (curveControlsPanel.getVisibility() == View.VISIBLE) {
            curveControlsPanel.setVisibility(View.GONE);
        }
        if (this.templateList.size() > 2) {
            undoButton.setImageResource(R.drawable.undo);
        } else {
            undoButton.setImageResource(R.drawable.undo_disable);
        }
        if (this.templateList.size() > 1) {
            applyTemplate(templateList.get(templateList.size() - 2));
            redoSnapshots.add(templateList.get(templateList.size() - 1));
            templateList.remove(templateList.get(templateList.size() - 1));
        }
        updateUndoRedoIcons();
    }

    /**
     * Gallery pick with result 807, which starts a free crop.
     */
    public void pickImageFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent, this.getResources().getString(R.string.select_picture)), 807);
    }

    /**
     * Handles result 4. It rebuilds the background from AllConstants.bitmap resized to the card
     * size and resets the profile fields to suit it.
     */
    public void restoreFromIntent(Bundle savedInstanceState, Intent intent) {
        Bundle extras = intent.getExtras();
        profileType = "no";
        // The profile type is fixed, so the card is always built from the shared bitmap
        if ("no".equals("no")) {
            this.textureSelected = false;
            ratio = "";
            imageSource = "1";
            profileType = "Temp_Path";
            imagePath = "";
            setBackgroundImage(DimensionUtils.resizeBitmap(AllConstants.bitmap, (int) cardWidth, (int) cardHeight), "nonCreated");
        } else {
            if (profileType.equals("Texture")) {
                textureSelected = true;
                handleTailsLayout.setVisibility(View.VISIBLE);
            } else {
                textureSelected = false;
                handleTailsLayout.setVisibility(View.GONE);
            }
            ratio = extras.getString("ratio");
            String temPath = extras.getString("position");
            imagePath = extras.getString("color");
            loadRemoteBackground(ratio, temPath, profileType, "nonCreated");
        }
    }

    /**
     * With redoSnapshots [X, Y], redo shows Y, pushes it back onto templateList and leaves [X].
     */
    public void redo() {
        if (textMainPanel.getVisibility() == View.VISIBLE) {
            textMainPanel.setVisibility(View.GONE);
        }
        if (curveControlsPanel.getVisibility() == View.VISIBLE) {
            curveControlsPanel.setVisibility(View.GONE);
        }
        if (this.redoSnapshots.size() > 1) {
            redoButton.setImageResource(R.drawable.redo_1);
        } else {
            redoButton.setImageResource(R.drawable.redo_2);
        }
        if (this.redoSnapshots.size() > 0) {
            applyTemplate(redoSnapshots.get(redoSnapshots.size() - 1));
            templateList.add(redoSnapshots.get(redoSnapshots.size() - 1));
            redoSnapshots.remove(redoSnapshots.get(redoSnapshots.size() - 1));
        }
        updateUndoRedoIcons();
    }

    /**
     * Writes the sticker at this child index as an element row with ORDER equal to the index. The
     * child must be a StickerView or the cast throws.
     */
    public void saveStickerElement(long insertId, int index, int count, DatabaseHelper db) {
        StickerView stickerView = (StickerView) elementLayer.getChildAt(index);

        ElementInfo element = stickerView.getComponentInfo();

        element.setTEMPLATE_ID((int) insertId);
        element.setTYPE("STICKER");
        element.setORDER(index);

        db.insertElementInfo(element);
    }

    /**
     * Highlights the controls tab: the first label with the first tab background.
     */
    public void selectFirstTab() {
        tabTextFirst.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
        tabTextSecond.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextThird.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextFifth.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextFourth.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextSixth.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextSeventh.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextEighth.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));

        tabLayoutFirst.setBackgroundResource(R.drawable.rounded_layout);
        tabLayoutSecond.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutThird.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutFourth.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutFifth.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutSixth.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutSeventh.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutEighth.setBackgroundResource(R.drawable.rounded_white);
    }

    /**
     * Touch moves go to handleTouchMove.
     */
    @Override
    public void onTouchMove(View view, MotionEvent motionEvent) {
        handleTouchMove(view, motionEvent);
    }

    /**
     * Highlights the fonts tab. Labels and backgrounds are numbered differently: tabTextSecond and
     * tabLayoutThird are both bound to the fonts control views.
     */
    public void selectSecondTab() {
        tabTextFirst.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextSecond.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
        tabTextThird.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextFourth.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextFifth.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextSixth.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextSeventh.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextEighth.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));

        tabLayoutFirst.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutSecond.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutThird.setBackgroundResource(R.drawable.rounded_layout);
        tabLayoutFourth.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutFifth.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutSixth.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutSeventh.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutEighth.setBackgroundResource(R.drawable.rounded_white);
    }

    /**
     * Highlights the font style tab, pairing tabTextFourth with tabLayoutFifth, which are both
     * bound to the style views.
     */
    public void selectFourthTab() {
        tabTextFirst.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextSecond.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextThird.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextFourth.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
        tabTextFifth.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextSixth.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextSeventh.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextEighth.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));

        tabLayoutFirst.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutSecond.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutThird.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutFourth.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutFifth.setBackgroundResource(R.drawable.rounded_layout);
        tabLayoutSixth.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutSeventh.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutEighth.setBackgroundResource(R.drawable.rounded_white);
    }

    /**
     * Touch down selects the element without clearing the other borders.
     */
    @Override
    public void onTouchDown(View view, MotionEvent motionEvent) {
        handleViewSelection(view, "viewboder");
    }

    /**
     * Highlights the spacing tab, pairing tabTextThird with tabLayoutSixth, which are both bound
     * to the spacing views.
     */
    public void selectThirdTab() {
        tabTextFirst.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextSecond.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextThird.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
        tabTextFourth.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextFifth.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextSixth.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextSeventh.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextEighth.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabLayoutFirst.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutSecond.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutThird.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutFourth.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutFifth.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutSixth.setBackgroundResource(R.drawable.rounded_layout);
        tabLayoutSeventh.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutEighth.setBackgroundResource(R.drawable.rounded_white);

    }

    /**
     * Touch up selects the element without clearing the other borders.
     */
    @Override
    public void onTouchUp(View view, MotionEvent motionEvent) {
        handleViewSelection(view, "viewboder");
    }

    /**
     * Highlights the curve tab, pairing tabTextFifth with tabLayoutFourth, which are both bound to
     * the curve views.
     */
    public void selectFifthTab() {
        tabTextFirst.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextSecond.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextThird.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextFourth.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextFifth.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
        tabTextSixth.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextSeventh.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextEighth.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));

        tabLayoutFirst.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutSecond.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutThird.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutFourth.setBackgroundResource(R.drawable.rounded_layout);
        tabLayoutFifth.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutSixth.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutSeventh.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutEighth.setBackgroundResource(R.drawable.rounded_white);
    }

    /**
     * Delete request from a sticker or a text. It closes the element panels and guides, removes
     * bordered children and records a draft, so the removal can be undone.
     */
    @Override
    public void onDelete() {
        if (curveControlsPanel.getVisibility() == View.VISIBLE) {
            curveControlsPanel.startAnimation(slideOutAnimation);
            curveControlsPanel.setVisibility(View.GONE);
        }
        if (textMainPanel.getVisibility() == View.VISIBLE) {
            textMainPanel.startAnimation(slideOutAnimation);
            textMainPanel.setVisibility(View.GONE);
        }
        gridLine.setVisibility(View.GONE);

        int childCount = elementLayer.getChildCount();

        // Remove the currently selected (bordered) views
        for (int i = 0; i < childCount; i++) {
            View childAt = elementLayer.getChildAt(i);
            if ((childAt instanceof TextStickerView) && ((TextStickerView) childAt).getBorderVisibility()) {
                elementLayer.removeView(childAt);
            }
            if ((childAt instanceof StickerView) && ((StickerView) childAt).getBorderVisbilty()) {
                elementLayer.removeView(childAt);
            }
        }
        saveTemplateDraft();
    }

    /**
     * Reached from select_artwork. It closes every panel and border, captures the card into
     * cardBitmap, then asks for storage, and a grant runs saveImage.
     */
    public void prepareCardPreview() {
        hideControlPanels();
        effectPanel.setVisibility(View.GONE);
        curveControlsPanel.setVisibility(View.GONE);
        stickerPanel.setVisibility(View.GONE);
        textMainPanel.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        deselectViews();

        if (stickerToolsPanel.getVisibility() == View.VISIBLE) {
            stickerToolsPanel.startAnimation(slideOutAnimation);
            stickerToolsPanel.setVisibility(View.GONE);
        }
        if (textMainPanel.getVisibility() == View.VISIBLE) {
            textMainPanel.startAnimation(slideOutAnimation);
            textMainPanel.setVisibility(View.GONE);
        }
        if (curveControlsPanel.getVisibility() == View.VISIBLE) {
            curveControlsPanel.startAnimation(slideOutAnimation);
            curveControlsPanel.setVisibility(View.GONE);
        }
        this.gridLine.setVisibility(View.GONE);
        // Captured from canvasLayout after the borders and the grid are cleared, so selection
        // outlines are not drawn into the card.
        cardBitmap = captureViewBitmap(canvasLayout);
        logoLayout.setVisibility(View.VISIBLE);
        logoLayout.setDrawingCacheEnabled(true);
        Bitmap.createBitmap(logoLayout.getDrawingCache());
        logoLayout.setDrawingCacheEnabled(false);
        logoLayout.setVisibility(View.INVISIBLE);
        // cardBitmap is static: ShareImageActivity reads it once the card has been saved.
        requestStorageThenSaveCard();
    }

    /**
     * Clears the selection border on every sticker and hides the grid. This does nothing to
     * stickers when elementLayer has not been set yet.
     */
    public void deselectViews() {
        gridLine.setVisibility(View.GONE);
        RelativeLayout canvas = elementLayer;
        if (canvas != null) {
            int childCount = canvas.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = elementLayer.getChildAt(i);
                if (childAt instanceof TextStickerView) ((TextStickerView) childAt).setBorderVisibility(false);
                if (childAt instanceof StickerView) ((StickerView) childAt).setBorderVisibility(false);
            }
        }
    }

    /**
     * Resets the five bottom menu buttons to the plain background before one of them is
     * highlighted.
     */
    void resetMenuBackgrounds() {
        addTextBackground.setBackgroundResource(R.drawable.round_corner_bg_white);
        addStickerBackground.setBackgroundResource(R.drawable.round_corner_bg_white);
        selectFontBackground.setBackgroundResource(R.drawable.round_corner_bg_white);
        selectEffectBackground.setBackgroundResource(R.drawable.round_corner_bg_white);
        selectBackgroundBackground.setBackgroundResource(R.drawable.round_corner_bg_white);
    }
    private LinearLayout textSpaceLayout, tabBarLayout,panelLayout;

    /**
     * Starts a touch on a sticker. If hideBorderPending is already set, a second deferredAction
     * run is queued after the panel's next layout pass. onViewTouchUp clears the flag and removes
     * queued runs from handler. A run already posted to the panel's own queue is not removed,
     * though.
     */
    @Override

    public void onViewTouchEnd(View view, MotionEvent event) {
        handleViewSelection(view, "hideboder");
        if (hideBorderPending) {
            curveControlsPanel.post(new Runnable() {
                @Override
                public void run() {
                    hideBorderPending = true;
                    handler.post(deferredAction);
                }
            });
        }
    }

    /**
     * Highlights the colour tab, pairing tabTextSixth with tabLayoutSecond, which are both bound
     * to the colour views.
     */
    public void selectTabSixth() {
        tabTextFirst.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextSecond.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextThird.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextFourth.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextFifth.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextSixth.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
        tabTextSeventh.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextEighth.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));

        tabLayoutFirst.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutSecond.setBackgroundResource(R.drawable.rounded_layout);
        tabLayoutThird.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutFourth.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutFifth.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutSixth.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutSeventh.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutEighth.setBackgroundResource(R.drawable.rounded_white);
    }

    /**
     * The start of a drag is handled like a touch move.
     */
    @Override
    public void onViewDragStart(View view, MotionEvent event) {
        handleTouchMove(view, event);
        // The press hid the grid; its centre guides show while the element is dragged.
        gridLine.setVisibility(View.VISIBLE);
    }

    /**
     * Text entry dialog. With addingText set, it rewrites each selected text with the new words
     * and that text's style; otherwise it adds a new centred text in the default style. Blank
     * input shows a toast, and because the dialog cannot be cancelled it stays open.
     */
    public void showAddTextDialog(final TextInfo existingTextInfo) {
        Dialog dialog = new Dialog(CreateBusinessCardActivityPort.this, R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.add_text_popup);
        dialog.setCancelable(false);
        final TextView titleText = (TextView) dialog.findViewById(R.id.txtTitle);
        final FitEditText editText = (FitEditText) dialog.findViewById(R.id.auto_fit_edit_text);
        Button cancelButton = (Button) dialog.findViewById(R.id.btnCancelDialog);
        Button acceptButton = (Button) dialog.findViewById(R.id.btnAddTextSDialog);
        // Editing starts from the existing words; adding starts empty.
        editText.setText(existingTextInfo != null ? existingTextInfo.getTEXT() : "");
        titleText.setTypeface(getAppTypeface());
        editText.setTypeface(getBodyTypeface());
        cancelButton.setTypeface(getBodyTypeface());
        acceptButton.setTypeface(getBodyTypeface());
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText.getText().toString().trim().length() > 0) {
                    // Line breaks become spaces, so "A\nB" is stored as "A B".
                    String inputText = editText.getText().toString().replace("\n", " ");
                    TextInfo textInfo = new TextInfo();
                    boolean addingText1 = addingText;
                    textInfo.setTEXT(inputText);
                    TextInfo previousText;
                    if (addingText1) {
                        // Update the text sticker whose border is showing
                        try {
                            // existingTextInfo is null when the dialog was opened for a new text,
                            // so even in edit mode the default style is used.
                            if (existingTextInfo != null) {
                                previousText = existingTextInfo;
                                textInfo.setTEXT(inputText);
                                textInfo.setFONT_NAME(previousText.getFONT_NAME());
                                textInfo.setTEXT_COLOR(previousText.getTEXT_COLOR());
                                textInfo.setTEXT_ALPHA(previousText.getTEXT_ALPHA());
                                textInfo.setSHADOW_COLOR(previousText.getSHADOW_COLOR());
                                textInfo.setSHADOW_PROG(previousText.getSHADOW_PROG());
                                textInfo.setBG_COLOR(previousText.getBG_COLOR());
                                textInfo.setBG_DRAWABLE(previousText.getBG_DRAWABLE());
                                textInfo.setBG_ALPHA(previousText.getBG_ALPHA());
                                textInfo.setROTATION(previousText.getROTATION());
                                textInfo.setFIELD_TWO("");
                                textInfo.setPOS_X(previousText.getPOS_X());
                                textInfo.setPOS_Y(previousText.getPOS_Y());
                                textInfo.setWIDTH(previousText.getWIDTH());
                                textInfo.setHEIGHT(previousText.getHEIGHT());
                            } else {
                                textInfo.setFONT_NAME(fontName);
                                textInfo.setTEXT_COLOR(-16777216);
                                textInfo.setTEXT_ALPHA(255);
                                textInfo.setSHADOW_COLOR(-16777216);
                                textInfo.setSHADOW_PROG(0);
                                textInfo.setBG_COLOR(-16777216);
                                textInfo.setBG_DRAWABLE("0");
                                textInfo.setBG_ALPHA(0);
                                textInfo.setROTATION(0.0f);
                                textInfo.setFIELD_TWO("");
                                // A new text is a 200 dp box centred on elementLayer. On a 1080 by
                                // 1500 layer at density 3 that puts it at x 540 minus 300, or 240,
                                // and y 750 minus 300, or 450.
                                textInfo.setPOS_X((elementLayer.getWidth() / 2) - DimensionUtils.dpToPx(CreateBusinessCardActivityPort.this, 100.0f));
                                textInfo.setPOS_Y((elementLayer.getHeight() / 2) - DimensionUtils.dpToPx(CreateBusinessCardActivityPort.this, 100.0f));
                                textInfo.setWIDTH(DimensionUtils.dpToPx(CreateBusinessCardActivityPort.this, 200.0f));
                                textInfo.setHEIGHT(DimensionUtils.dpToPx(CreateBusinessCardActivityPort.this, 200.0f));
                            }
                        } catch (NullPointerException e222) {
                            e222.printStackTrace();
                            textInfo.setFONT_NAME(fontName);
                            textInfo.setTEXT_COLOR(-16777216);
                            textInfo.setTEXT_ALPHA(255);
                            textInfo.setSHADOW_COLOR(-16777216);
                            textInfo.setSHADOW_PROG(0);
                            textInfo.setBG_COLOR(-16777216);
                            textInfo.setBG_DRAWABLE("0");
                            textInfo.setBG_ALPHA(0);
                            textInfo.setROTATION(0.0f);
                            textInfo.setFIELD_TWO("");
                            textInfo.setPOS_X((elementLayer.getWidth() / 2) - DimensionUtils.dpToPx(CreateBusinessCardActivityPort.this, 100.0f));
                            textInfo.setPOS_Y((elementLayer.getHeight() / 2) - DimensionUtils.dpToPx(CreateBusinessCardActivityPort.this, 100.0f));
                            textInfo.setWIDTH(DimensionUtils.dpToPx(CreateBusinessCardActivityPort.this, 200.0f));
                            textInfo.setHEIGHT(DimensionUtils.dpToPx(CreateBusinessCardActivityPort.this, 200.0f));
                        }
                        int count = elementLayer.getChildCount();
                        for (int i2 = 0; i2 < count; i2++) {
                            View view = elementLayer.getChildAt(i2);
                            if (view instanceof TextStickerView) {
                                TextStickerView stickerView = (TextStickerView) view;
                                if (stickerView.getBorderVisibility()) {
                                    stickerView.setTextInfo(textInfo, false);
                                    stickerView.setBorderVisibility(true);
                                    // addingText is cleared only when a selected text was found
                                    // and updated.
                                    addingText = false;
                                }
                            }
                        }
                    } else {
                        textInfo.setFONT_NAME(fontName);
                        textInfo.setTEXT_COLOR(-16777216);
                        textInfo.setTEXT_ALPHA(255);
                        textInfo.setSHADOW_COLOR(-16777216);
                        textInfo.setSHADOW_PROG(0);
                        textInfo.setBG_COLOR(-16777216);
                        textInfo.setBG_DRAWABLE("0");
                        textInfo.setBG_ALPHA(0);
                        textInfo.setROTATION(0.0f);
                        textInfo.setFIELD_TWO("");
                        textInfo.setPOS_X((elementLayer.getWidth() / 2) - DimensionUtils.dpToPx(CreateBusinessCardActivityPort.this, 100.0f));
                        textInfo.setPOS_Y((elementLayer.getHeight() / 2) - DimensionUtils.dpToPx(CreateBusinessCardActivityPort.this, 100.0f));
                        textInfo.setWIDTH(DimensionUtils.dpToPx(CreateBusinessCardActivityPort.this, 200.0f));
                        textInfo.setHEIGHT(DimensionUtils.dpToPx(CreateBusinessCardActivityPort.this, 200.0f));
                        try {
                            // The text bars are reset to the new text's starting values before its
                            // view exists.
                            textAlphaSeekBar.setProgress(255);
                            shadowSeekBar.setProgress(0);
                            backgroundAlphaSeekBar.setProgress(255);
                            TextStickerView stickerView2 = new TextStickerView(CreateBusinessCardActivityPort.this);
                            elementLayer.addView(stickerView2);
                            stickerView2.setFromAddText(true);
                            stickerView2.setTextInfo(textInfo, false);
                            stickerView2.setParentSize(canvasLayout.getWidth(), canvasLayout.getHeight());
                            // The id comes from IdGenerator, like the ids of the other stickers.
                            stickerView2.setId(IdGenerator.generateId());
                            stickerView2.setTextComponentListener(CreateBusinessCardActivityPort.this);
                            stickerView2.setBorderVisibility(true);
                        } catch (ArrayIndexOutOfBoundsException e11) {
                            e11.printStackTrace();
                        }
                    }
                    // The panel slides in only on the first text added while it is hidden.
                    if (textMainPanel.getVisibility() == View.GONE) {
                        textMainPanel.setVisibility(View.VISIBLE);
                        textMainPanel.startAnimation(slideInAnimation);
                    }
                    // Adding and editing both record a draft before the dialog closes.
                    saveTemplateDraft();
                    dialog.dismiss();
                    return;
                }
                Toast.makeText(CreateBusinessCardActivityPort.this, "Please enter text here.", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    /**
     * Highlights the shadow tab: the seventh label with the seventh tab background.
     */
    public void selectTabSeventh() {
        tabTextFirst.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextSecond.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextThird.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextSixth.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextFifth.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextFourth.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextSeventh.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
        tabTextEighth.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));

        tabLayoutFirst.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutSecond.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutThird.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutFourth.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutFifth.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutSixth.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutSeventh.setBackgroundResource(R.drawable.rounded_layout);
        tabLayoutEighth.setBackgroundResource(R.drawable.rounded_white);
    }

    /**
     * The end of a drag is handled like a touch move.
     */
    @Override
    public void onViewDragEnd(View view, MotionEvent event) {
        handleTouchMove(view, event);
    }

    /**
     * Highlights the background tab: the eighth label with the eighth tab background.
     */
    public void selectTabEighth() {
        tabTextFirst.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextSecond.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextThird.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextSixth.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextFifth.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextFourth.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextSeventh.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        tabTextEighth.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));

        tabLayoutFirst.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutSecond.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutThird.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutFourth.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutFifth.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutSixth.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutSeventh.setBackgroundResource(R.drawable.rounded_white);
        tabLayoutEighth.setBackgroundResource(R.drawable.rounded_layout);
    }

    @Override
    public void onViewTouchDown(View view, MotionEvent event) {
        // A press on an element opens the matching panel.
        handleTouchGesture(view, event);
    }

    @Override
    public void onViewTouchUp(View view, MotionEvent event) {
        // Stops deferredAction from reposting itself once the finger lifts.
        hideBorderPending = false;
        handler.removeCallbacks(deferredAction);
        handleTouchGesture(view, event);
    }

    @Override
    public void onViewTouchCancel(View view, MotionEvent event) {
        // A cancelled touch is handled like a press.
        handleTouchGesture(view, event);
    }
    /**
     * Static, so this canvas outlives the activity; new stickers are added here and "the last
     * child" below means the sticker most recently added.
     *
     * Static container for every sticker and text view on the card. Each loop below walks its
     * children, so child order is also drawing order.
     *
     * Static, so it stays set across instances. showAddTextDialog reads its size to place new text
     * and scans its children to find the bordered sticker.
     */
    public static RelativeLayout elementLayer;
    private LinearLayout tabRow;
    private int ownerId;

    /**
     * Dispatches results by request code: 808 text, 9092 sticker picker, 9082 background picker,
     * 807 and 805 free crop, 809 crop at the card ratio, UCrop.REQUEST_CROP the cropped image, and
     * 4 a rebuilt background. A result other than RESULT_OK only clears addingText for 808 and
     * reports crop errors.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            // The lay_StkrMain panel is hidden for every successful result.
            curveControlsPanel.setVisibility(View.GONE);
            // Results 805, 4 and 808 go ahead even without an Intent. Any other code that arrives
            // without one gets the picture failure alert.
            if (intent != null || requestCode == 805 || requestCode == 4 || requestCode == 808) {
                Bundle extras = null;
                if (requestCode == 808) {
                    // Text properties returned for a new or edited text sticker
                    extras = intent.getExtras();

                    TextInfo textInfo = new TextInfo();
                    // Each field falls back to a default when its extra is missing, such as 200 dp
                    // for the size and 255 for the alpha.
                    textInfo.setPOS_X(extras.getFloat("X", 0));
                    textInfo.setPOS_Y(extras.getFloat("Y", 0));
                    textInfo.setWIDTH(extras.getInt("wi", DimensionUtils.dpToPx(this, 200)));
                    textInfo.setHEIGHT(extras.getInt("he", DimensionUtils.dpToPx(this, 200)));
                    textInfo.setTEXT(extras.getString("text", ""));
                    textInfo.setFONT_NAME(extras.getString("font_Name", ""));
                    textInfo.setTEXT_COLOR(extras.getInt("textColor", Color.parseColor("#4149b6")));
                    textInfo.setTEXT_ALPHA(extras.getInt("textAlpha", 255));
                    textInfo.setSHADOW_COLOR(extras.getInt("textShadowColor", (Color.parseColor("#7641b6"))));
                    textInfo.setSHADOW_PROG(extras.getInt("textShadowProg", 5));
                    textInfo.setBG_COLOR(extras.getInt("backgroundColor", 0));
                    textInfo.setBG_DRAWABLE(extras.getString("backgroundDrawable", "0"));
                    textInfo.setBG_ALPHA(extras.getInt("backgroundAlpha", 255));
                    textInfo.setROTATION(extras.getFloat("rotation", 0));
                    textInfo.setFIELD_TWO(extras.getString("field_two", ""));
                    this.fontName = extras.getString("font_Name", "");
                    extras.getInt("textColor", Color.parseColor("#4149b6"));
                    extras.getInt("textShadowColor", (Color.parseColor("#7641b6")));
                    this.shadowProgress = extras.getInt("textShadowProg", 0);
                    this.textAlpha = extras.getInt("textAlpha", 255);
                    this.defaultValue = extras.getString("backgroundDrawable", "0");
                    this.backgroundAlpha = extras.getInt("backgroundAlpha", 255);
                    extras.getFloat("rotation", 0);
                    extras.getInt("backgroundColor", 0);
                    // Editing an existing sticker: it must be the last child of elementLayer, or
                    // the cast fails or the wrong sticker gets updated.
                    if (addingText) {
                        ((TextStickerView) elementLayer.getChildAt(elementLayer.getChildCount() - 1)).setTextInfo(textInfo, false);
                        ((TextStickerView) elementLayer.getChildAt(elementLayer.getChildCount() - 1)).setBorderVisibility(true);
                        this.addingText = false;
                    } else {
                        // A new text starts with full text alpha, no shadow and full background
                        // alpha on the bars.
                        textAlphaSeekBar.setProgress(255);
                        shadowSeekBar.setProgress(0);
                        backgroundAlphaSeekBar.setProgress(255);

                        TextStickerView textStickerView = new TextStickerView(this);
                        elementLayer.addView(textStickerView);
                        textStickerView.setFromAddText(true);
                        textStickerView.setTextInfo(textInfo, false);
                        textStickerView.setParentSize(canvasLayout.getWidth(), canvasLayout.getHeight());
                        textStickerView.setId(IdGenerator.generateId());
                        textStickerView.setTextComponentListener(this);
                        textStickerView.setBorderVisibility(true);
                    }

                    if (textMainPanel.getVisibility() == View.GONE) {
                        textMainPanel.setVisibility(View.VISIBLE);
                        textMainPanel.startAnimation(this.slideInAnimation);
                    }
                }
                // 9092 returns early, so none of the later checks run for it. An empty path adds
                // nothing.
                if (requestCode == 9092
                        && resultCode == RESULT_OK) {
                    String strPath = intent.getStringExtra("sticker");
                    if (!strPath.equals("")) {
                        backgroundType = "colored";
                        this.addSticker("", strPath, null);
                    }
                    return;
                }
                // 9082 loads the picked image with Glide and applies it with an empty type, so it
                // is not tiled.
                if (requestCode == 9082
                        && resultCode == RESULT_OK) {
                    Uri photoUri = intent.getData();
                    if (photoUri != null) {
                        imageSource = "1";
                        profileType = "Temp_Path";
                        imagePath = "";

                        Glide.with(getApplicationContext())

                                .asBitmap()

                                .apply(new RequestOptions().skipMemoryCache(true))

                                .load(photoUri)

                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        backgroundBitmap = resource;
                                        applyBackgroundBitmap(ratio, "", backgroundBitmap, "nonCreated");
                                    }
                                });
                    }
                }
                // 807 crops freely. The first argument starts the picker on option index 4
                // ("3:4"), and the output is a PNG in the cache folder named with the current
                // time.
                if (requestCode == 807) {
                    try {
                        String fileName = "SampleCropImage" + System.currentTimeMillis() + ".png";
                        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), fileName));
                        UCrop.Options options = new UCrop.Options();
                        options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                        options.setAspectRatioOptions(4, new AspectRatio("1:1", 1, 1), new AspectRatio("3:2", 3, 2), new AspectRatio("2:3", 2, 3), new AspectRatio("4:3", 4, 3), new AspectRatio("3:4", 3, 4), new AspectRatio("16:9", 16, 9), new AspectRatio("5:4", 5, 4), new AspectRatio("4:5", 4, 5));

                        options.setFreeStyleCropEnabled(true);
                        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                        UCrop cropRequest = UCrop.of(intent.getData(), destinationUri);
                        cropRequest.withOptions(options);
                        cropRequest.start(this);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                // Camera result: the photo is read from cameraImageFile through the FileProvider
                // because the Intent may be null; if the file is null or the authority does not
                // match, the user is told the picture could not be shown.
                if (requestCode == 805) {
                    try {
                        String fileName = "SampleCropImage" + System.currentTimeMillis() + ".png";
                        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), fileName));
                        UCrop.Options options = new UCrop.Options();
                        options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                        options.setAspectRatioOptions(4, new AspectRatio("1:1", 1, 1), new AspectRatio("3:2", 3, 2), new AspectRatio("2:3", 2, 3), new AspectRatio("4:3", 4, 3), new AspectRatio("3:4", 3, 4), new AspectRatio("16:9", 16, 9), new AspectRatio("5:4", 5, 4), new AspectRatio("4:5", 4, 5));
                        options.setFreeStyleCropEnabled(true);
                        options.setCompressionFormat(Bitmap.CompressFormat.PNG);

                        Uri cameraImageUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", cameraImageFile);
                        UCrop cropRequest = UCrop.of(cameraImageUri, destinationUri);
                        cropRequest.withOptions(options);
                        cropRequest.start(this);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
                    }
                }
                // 809 locks the crop to the card ratio, so "3:2" gives 3 by 2. ratio must hold two
                // integers around a colon, or the split and parse throw.
                if (requestCode == 809) {
                    // Marks this crop as a background for handleCropResult.
                    this.cropping = true;
                    Uri inputUri = intent.getData();

                    String fileName = "SampleCropImage" + System.currentTimeMillis() + ".png";
                    Uri destinationUri = Uri.fromFile(new File(getCacheDir(), fileName));

                    String[] parts = ratio.split(":");
                    int xRatio = Integer.parseInt(parts[0]);
                    int yRatio = Integer.parseInt(parts[1]);

                    UCrop.Options options = new UCrop.Options();
                    options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                    options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                    options.setFreeStyleCropEnabled(false);
                    UCrop cropRequest = UCrop.of(inputUri, destinationUri);
                    cropRequest.withOptions(options);
                    cropRequest.withAspectRatio(xRatio, yRatio);
                    cropRequest.start(this);
                }
                // The cropped image comes back here under uCrop's own request code.
                if (resultCode == RESULT_OK
                        && requestCode == UCrop.REQUEST_CROP) {
                    handleCropResult(intent);
                } else {
                    // resultCode is already RESULT_OK inside this branch, so this check for
                    // UCrop.RESULT_ERROR never succeeds here.
                    if (resultCode == UCrop.RESULT_ERROR) {
                        UCrop.getError(intent);
                    }
                }
                // Code 4 passes extras, which is still null here, on to restoreFromIntent.
                if (requestCode == 4) {

                    restoreFromIntent(extras, intent);
                }
            } else {
                new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog)
                        .setMessage(AllConstants.getSpannableString(this, Typeface.DEFAULT, R.string.picUpImg))
                        .setPositiveButton(AllConstants.getSpannableString(this, Typeface.DEFAULT, R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                })

                        .create().show();
            }
        } else {
            if (requestCode
                    == 808) {
                // A cancelled text edit leaves edit mode, so the next dialog adds rather than
                // updates.
                addingText = false;
            }
            // A failed crop comes back here, not with RESULT_OK.
            if (requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR) {
                Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * An ad screen on top is closed first and the interstitial moves on. Otherwise back goes to
     * handleBackPressed.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAds != null) {
            if (frameContainer != null && frameContainer.getVisibility() == View.VISIBLE) {
                frameContainer.setVisibility(View.GONE);
                interstitialAds.openNextScreen();
                return;
            }
        }
        handleBackPressed();
    }
    /**
     * Distance that stickerScrollView wants scrolled. btn_bck1 scrolls to it, and
     * removeScrollViewPosition subtracts it back out.
     */
    private int scrollOffset;
    private LinearLayout controlsControlLayout;
    ImageView backgroundPreview;
    private LinearLayout shadowControlLayout;
    private LayersPortraitFragment layersListFragment;
    private int blurProgress = 0;

    /**
     * Click dispatch for every view that has this activity as its listener. The empty area is
     * checked first, and the other ids fall through nested switches. Each case returns once it has
     * acted.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        // A click on the empty area around the card closes the element panels and clears the
        // selection.
        if (id == R.id.center_rel) {
            effectPanel.setVisibility(View.GONE);
            curveControlsPanel.setVisibility(View.GONE);
            gridLine.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            stickerPanel.setVisibility(View.GONE);
            clearSelection();

            return;
        }
        switch (id) {
            case R.id.btnCenterFont:

                setTextAlignCenter();

                return;
            // btnTakeSticker opens the camera. btnImgSticker, btnImgCameraSticker and
            // btnTakePicture open the gallery crop, and btnImgBackground opens the ratio-locked
            // picker.
            case R.id.btnTakeSticker:

                requestCameraAndStorage();
                return;
            case R.id.btnImgSticker:
            case R.id.btnImgCameraSticker:
            case R.id.btnTakePicture:

                requestCameraAndStorageForLogo();

                return;

            case R.id.btnImgBackground:
                requestCameraAndStorageForSticker();
                return;

            case R.id.btn_bckprass:
                onBackPressed();

                return;
            case R.id.btn_layControls:
                deselectViews();

                if (textMainPanel.getVisibility() == View.VISIBLE) {
                    textMainPanel.startAnimation(slideOutAnimation);
                    textMainPanel.setVisibility(View.GONE);
                }
                if (curveControlsPanel.getVisibility() == View.VISIBLE) {
                    curveControlsPanel.startAnimation(slideOutAnimation);
                    curveControlsPanel.setVisibility(View.GONE);
                }
                // A hidden layers panel is refilled and slides right by its left offset. An open
                // one slides back and is hidden after 200 ms.
                if (controlsPanel.getVisibility() == View.GONE) {
                    layersButton.setVisibility(View.GONE);
                    layersListFragment.refreshLayers();
                    controlsPanel.setVisibility(View.VISIBLE);
                    controlsPanel.animate()
                            .translationX(controlsPanel.getLeft())
                            .setDuration(200)
                            .setInterpolator(new DecelerateInterpolator())
                            .start();
                    return;
                }
                controlsPanel.setVisibility(View.VISIBLE);
                controlsPanel.animate()
                        .translationX(-controlsPanel.getLeft())
                        .setDuration(200)
                        .setInterpolator(new AccelerateInterpolator())
                        .start();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        controlsPanel.setVisibility(View.GONE);
                        layersButton.setVisibility(View.VISIBLE);
                    }
                }, 200);

                return;
            // Background picker. cropping is set so a later crop becomes the background, and the
            // picker is given the card ratio.
            case R.id.select_backgnd:
                cropping = true;

                hideControlPanels();
                effectPanel.setVisibility(View.GONE);
                curveControlsPanel.setVisibility(View.GONE);
                textMainPanel.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                resetMenuBackgrounds();
                selectBackgroundBackground.setBackgroundResource(R.drawable.round_corner_bg_text);
                Intent intent = new Intent(this, BackgroundForEditActivity.class);
                intent.putExtra("isRatio", this.ratio);
                intent.putExtra("isActivityResult", true);
                startActivityForResult(intent, 9082);
                return;
            // Toggles the effects panel and closes the other panels.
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
                textMainPanel.setVisibility(View.GONE);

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
            // The click that stickerScrollView posts lands here and scrolls by the offset it just
            // stored.
            case R.id.btn_bck1:
                scrollView.smoothScrollTo(0, this.scrollOffset);
                return;
            case R.id.close_effect:
                effectPanel.startAnimation(slideOutAnimation);
                effectPanel.setVisibility(View.GONE);
                return;
            // Each text tab shows exactly one of the eight text sub-panels and highlights its own
            // tab.
            case R.id.lay_controls_control:
                fontsControlLayout.setVisibility(View.GONE);
                colorPanelLayout.setVisibility(View.GONE);
                fontsSpacingLayout.setVisibility(View.GONE);
                fontsCurveLayout.setVisibility(View.GONE);
                colorsControlLayout.setVisibility(View.GONE);
                shadowControlLayout.setVisibility(View.GONE);
                backgroundControlsLayout.setVisibility(View.GONE);
                controlsControlLayout.setVisibility(View.VISIBLE);
                selectFirstTab();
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

                selectTabSeventh();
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

                selectFifthTab();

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
                selectThirdTab();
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
                selectSecondTab();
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
                selectFourthTab();
                return;
            default:
                switch (id) {
                    // Sticker picker. cropping is cleared so a crop started from it becomes a
                    // sticker, and the pick returns through 9092.
                    case R.id.add_sticker:
                        cropping = false;

                        deselectViews();
                        hideControlPanels();
                        effectPanel.setVisibility(View.GONE);
                        curveControlsPanel.setVisibility(View.GONE);
                        stickerPanel.setVisibility(View.GONE);
                        textMainPanel.setVisibility(View.GONE);
                        resetMenuBackgrounds();
                        this.addStickerBackground.setBackgroundResource(R.drawable.round_corner_bg_text);
                        startActivityForResult(new Intent(this, StickerForActivity.class), 9092);
                        return;
                    // New text: all borders are cleared and the dialog opens with no source text.
                    case R.id.add_text:
                        deselectViews();
                        hideControlPanels();
                        if (stickerToolsPanel.getVisibility() == View.VISIBLE) {
                            stickerToolsPanel.startAnimation(slideOutAnimation);
                            stickerToolsPanel.setVisibility(View.GONE);
                        }
                        effectPanel.setVisibility(View.GONE);
                        curveControlsPanel.setVisibility(View.GONE);
                        stickerPanel.setVisibility(View.GONE);
                        textMainPanel.setVisibility(View.GONE);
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
                            case R.id.btnBoldFont:

                                toggleSelectedBold();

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

                                            // Sticker sub-tabs: each shows one of the controls,
                                            // colour and opacity panels and highlights its own
                                            // tab.
                                            case R.id.rl_control:
                                                colorSubPanel.setVisibility(View.VISIBLE);
                                                colorPanel.setVisibility(View.GONE);
                                                opacityPanel.setVisibility(View.GONE);
                                                controlTabText.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
                                                colorTabText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
                                                opacityTabText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
                                                opacityTabLayout.setBackgroundResource(R.drawable.rounded_white);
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
                                                opacityTabLayout.setBackgroundResource(R.drawable.rounded_layout);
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
                                                opacityTabLayout.setBackgroundResource(R.drawable.rounded_white);
                                                opacityTabBackground.setBackgroundResource(R.drawable.rounded_white);
                                                colorTabBackground.setBackgroundResource(R.drawable.rounded_layout);
                                                return;

                                            // Starts the save of the card.
                                            case R.id.select_artwork:
                                                prepareCardPreview();
                                                return;

                                            // Opens or closes the sticker tools, choosing by
                                            // whether they are visible now.
                                            case R.id.btn_up_down:
                                                curveControlsPanel.requestLayout();
                                                curveControlsPanel.postInvalidate();
                                                if(stickerToolsPanel.getVisibility()==View.VISIBLE)
                                                {
                                                    hideStickerControls();
                                                }
                                                else {
                                                    showStickerControls();
                                                }
                                                return;
                                            // Opens or closes the text edit controls, choosing by
                                            // whether they are visible now.
                                            case R.id.btn_up_down1:
                                                textMainPanel.requestLayout();
                                                textMainPanel.postInvalidate();
                                                if(filterEffectLayout.getVisibility()==View.VISIBLE)
                                                {
                                                    hideTemplatePanel();
                                                }
                                                else {
                                                    showTextPanel();
                                                }
                                                return;


                                            case R.id.btnEditControlBg:

                                                showBgColorDialog(false);

                                                return;
                                            case R.id.lay_dupliStkr:
                                                if (elementLayer != null) {
                                                    // Count is taken once so the copies added below are not duplicated again
                                                    int childCount = elementLayer.getChildCount();
                                                    for (int index = 0; index < childCount; index++) {
                                                        View childAt = elementLayer.getChildAt(index);
                                                        if (childAt instanceof StickerView) {
                                                            StickerView stickerView = (StickerView) childAt;
                                                            if (stickerView.getBorderVisbilty()) {
                                                                // The copy gets the original's component info and a
                                                                // new id. After all borders are cleared it is the
                                                                // only bordered sticker.
                                                                StickerView stickerCopy = new StickerView(CreateBusinessCardActivityPort.this);
                                                                stickerCopy.setComponentInfo(stickerView.getComponentInfo());
                                                                stickerCopy.setId(IdGenerator.generateId());
                                                                // The copy is sized against canvasLayout, but it is
                                                                // added to elementLayer. It only matches the
                                                                // original if both layouts are the same size.
                                                                stickerCopy.setParentSize(CreateBusinessCardActivityPort.this.canvasLayout.getWidth(), CreateBusinessCardActivityPort.this.canvasLayout.getHeight());
                                                                elementLayer.addView(stickerCopy);
                                                                deselectViews();
                                                                stickerCopy.setComponentListener(CreateBusinessCardActivityPort.this);
                                                                stickerCopy.setBorderVisibility(true);
                                                            }
                                                        }
                                                    }
                                                }
                                                return;


                                            case R.id.lay_dupliText:
                                                if (elementLayer != null) {
                                                    // Count is taken once so the copies added below are not duplicated again
                                                    int childCount = elementLayer.getChildCount();
                                                    for (int index = 0; index < childCount; index++) {
                                                        View childAt = elementLayer.getChildAt(index);
                                                        if (childAt instanceof TextStickerView) {
                                                            TextStickerView textStickerView = (TextStickerView) childAt;
                                                            if (textStickerView.getBorderVisibility()) {
                                                                // The text copy is added first, then all borders are
                                                                // cleared, so only the copy stays bordered.
                                                                TextStickerView textCopy = new TextStickerView(CreateBusinessCardActivityPort.this);
                                                                elementLayer.addView(textCopy);

                                                                deselectViews();
                                                                textCopy.setTextInfo(textStickerView.getTextInfo(), false);
                                                                textCopy.setParentSize(CreateBusinessCardActivityPort.this.canvasLayout.getWidth(), CreateBusinessCardActivityPort.this.canvasLayout.getHeight());
                                                                textCopy.setId(IdGenerator.generateId());
                                                                textCopy.setTextComponentListener(CreateBusinessCardActivityPort.this);
                                                                textCopy.setBorderVisibility(true);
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

                                                toggleSelectedCapital();

                                                return;

                                            case R.id.btnEditControlColor:

                                                showTextColorDialog(false);

                                                return;
                                            case R.id.btnEditControlShadowColor:

                                                showShadowColorDialog(false);

                                                return;
                                            case R.id.btnRightFont:

                                                setTextAlignRight();

                                                return;
                                            default:
                                                switch (id) {
                                                    // The shadow arrows move the shared shadow offsets
                                                    // in steps of 4.
                                                    case R.id.btnShadowTop:

                                                        decreaseTopBottomShadow();

                                                        return;
                                                    case R.id.btnShadowBottom:

                                                        increaseShadow();

                                                        return;
                                                    case R.id.btnShadowLeft:

                                                        decreaseLeftRightShadow();

                                                        return;
                                                    case R.id.btnShadowRight:

                                                        increaseLeftRightShadow();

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
    private Typeface headerTypeface;
    private ImageButton actionButton;
    private LinearLayout optionLayout;
    private FrameLayout viewAllLayout;
    private RelativeLayout editorRootLayout;
    private int scrollDelay;

    /**
     * Sets up the editor in a fixed order. Views, the overlay list, the layers fragment and ads
     * come first, then the launch extras, the card constraint, the colour pickers and the arrow
     * buttons. The background and elements load only after the card container's first layout pass.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_create_poster);
        prefsHelper = new PrefsHelper(getApplicationContext());
        sharedPreferences = prefsHelper.getPrefs();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The starting card size is the screen width by the screen height less 105 dp. The layout
        // listener below replaces it with the container's real size.
        cardWidth = metrics.widthPixels;
        cardHeight = metrics.heightPixels - DimensionUtils.dpToPx(this, 105.0F);
        initViews();
        setupOverlayRecycler();
        addEditorFragment();
        frameContainer = (FrameLayout) findViewById(R.id.frameLayoutCustomAd);
        interstitialAds = new InterstitialAds(this, frameContainer);
        interstitialAds.setFinishOnClose(false);
        interstitialAds.loadInterstitial();
        // instance is set after the views are bound, so code that reaches the editor through it
        // finds them ready.
        instance = this;
        bitmapOptions.inScaled = false;
        headerTypeface = AllConstants.getHeaderTypeface(this);
        TextView title = (TextView) findViewById(R.id.txtheader);
        title.setTypeface(getAppTypeface());
        // catId chooses the source. A nonzero value means the intent carries a template together
        // with its text and sticker lists.
        loadMode = getIntent().getIntExtra("catId", 0);
        ownerId = getIntent().getIntExtra("pos_id", 0);
        if (loadMode != 0) {
            ArrayList<PosterCo> templatePosters = getIntent().getParcelableArrayListExtra("template");
            textInfos = getIntent().getParcelableArrayListExtra("text");
            stickerInfos = getIntent().getParcelableArrayListExtra("sticker");
            profileType = getIntent().getStringExtra("profile");
            // The template's background path goes into tempPath, which loadRemoteBackground reads
            // once layout is done.
            tempPath = templatePosters.get(0).getBack_image();
            PosterCo co = templatePosters.get(0);
            // post_id must be numeric text.
            currentTemplateId = Integer.parseInt(co.getPost_id());
            frameName = co.getBack_image();
            ratio = co.getRatio();
            // This wait dialog stays up until the elements have loaded.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.plzwait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else {
            // A user frame. With ratio "cropImg" the picture is already in AllConstants.bitmap and
            // fills the card with no fixed ratio.
            if (getIntent().getBooleanExtra("loadUserFrame", false)) {
                Bundle intentExtras = getIntent().getExtras();
                if (!intentExtras.getString("ratio").equals("cropImg")) {
                    ratio = intentExtras.getString("ratio");
                    imageSource = intentExtras.getString("position");
                    profileType = intentExtras.getString("profile");
                    imagePath = intentExtras.getString("hex");
                } else {
                    if (intentExtras.getString("ratio").equals("cropImg")) {
                        ratio = "";
                        imagePath = "";
                        imageSource = "1";
                        profileType = "Temp_Path";
                    }
                }
            } else {
                getIntent().getExtras().getString("Temp_Type");
                // Otherwise a saved USER template opens. The position extra indexes that list and
                // must be in range.
                DatabaseHelper templateDatabase = DatabaseHelper.getInstance(getApplicationContext());
                templateInfos = templateDatabase.getTemplates("USER");
                templateDatabase.close();
                templateIndex = getIntent().getIntExtra("position", 0);
                ratio = templateInfos.get(templateIndex).getRATIO();
            }
        }
        // Pin the card container to the top, start and bottom of the root with the template's aspect ratio.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(removeLayout);
        constraintSet.setDimensionRatio(fontStylePanel.getId(), ratio);
        constraintSet.connect(fontStylePanel.getId(), 3, removeLayout.getId(), 3, 0);
        constraintSet.connect(fontStylePanel.getId(), 6, removeLayout.getId(), 6, 0);
        constraintSet.connect(fontStylePanel.getId(), 4, removeLayout.getId(), 4, 0);
        constraintSet.applyTo(removeLayout);
        ViewTreeObserver viewTreeObserver = fontStylePanel.getViewTreeObserver();
        // The listener removes itself on its first call, so the load below runs once, with the
        // container's laid-out size as the card size.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT < 16) {
                        fontStylePanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        fontStylePanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    editorRootLayout.invalidate();
                    cardWidth = fontStylePanel.getWidth();
                    cardHeight = fontStylePanel.getHeight();
                    // There are three load paths. A passed template loads its background as
                    // "created" so its elements follow. A user frame loads only a background. A
                    // saved template starts TemplateLoadTask.
                    if (loadMode != 0) {
                        loadRemoteBackground(ratio, imageSource, profileType, "created");
                    } else if (getIntent().getBooleanExtra("loadUserFrame", false)) {
                        Bundle bundle = getIntent().getExtras();
                        if (!bundle.getString("ratio").equals("cropImg")) {
                            loadBackground(ratio, imageSource, profileType, "nonCreated");
                        } else if (bundle.getString("ratio").equals("cropImg")) {
                            setBackgroundImage(DimensionUtils.resizeBitmap(AllConstants.bitmap, (int) cardWidth, (int) cardHeight), "nonCreated");

                        }
                        // The empty card is the first undo state.
                        saveTemplateDraft();
                    } else {
                        centerRel.post(new Runnable() {
                            @Override
                            public void run() {
                                // The task is posted to centerRel so it starts after the current
                                // layout pass.
                                new TemplateLoadTask().execute(new String[]{"" + templateIndex});
                            }
                        });
                    }
                }
            });
        }
        // The 29 presets become the colour rows of all four line pickers.
        int colorsSize = colorPresets.length;
        int[] colors = new int[colorsSize];
        for (int i = 0; i < colorsSize; i++) {
            colors[i] = Color.parseColor(colorPresets[i]);
        }
        colorPicker.setColors(colors);
        colorPicker2.setColors(colors);
        shadowColorPicker.setColors(colors);
        backgroundColorPicker.setColors(colors);

        colorPicker.setSelectedColor(textColor);
        colorPicker2.setSelectedColor(defaultTextColor);
        // The shadow and background pickers start on the sixth preset.
        shadowColorPicker.setSelectedColor(colors[5]);
        backgroundColorPicker.setSelectedColor(colors[5]);
        int selectedColor = colorPicker.getColor();
        int selectedColor2 = colorPicker2.getColor();
        int selectedShadowColor = shadowColorPicker.getColor();
        int selectedBackgroundColor = backgroundColorPicker.getColor();

        // Pushes the starting colours through the apply methods, which change only bordered
        // children. applyTextColor runs once for each of the two colour rows.
        applyTextColor(selectedColor);
        applyTextColor(selectedColor2);
        applyShadowColor(selectedShadowColor);
        applyBackgroundColor(selectedBackgroundColor);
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


        viewAllLayout = (FrameLayout) findViewById(R.id.viewall_layout);
        // gridLine is bound here, after initViews, so code run before this line cannot use it.
        gridLine = (GridLine) findViewById(R.id.guidelines);


        editorRootLayout = (RelativeLayout) findViewById(R.id.rellative);
        scrollView = (ScrollView) findViewById(R.id.lay_scroll);
        // Touches on the scroll view are consumed and open the edit dialog for any selected text,
        // so the scroll view does not scroll under the finger.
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

        // Held arrows nudge the selected element. btnLeft and btnLeftS send decX, btnUp and btnUpS
        // decY, btnRight and btnRightS incrX, and btnDown and btnDownS incrY.
        findViewById(R.id.btnLeft).setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nudgeElement("decX");
            }
        }));
        btnUp.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nudgeElement("decY");
            }
        }));
        btnRight.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nudgeElement("incrX");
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
        // Once posted, deferredAction reschedules itself every scrollDelay ms. Only
        // handler.removeCallbacks in onViewTouchUp stops it.
        deferredAction = new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(this, (long) scrollDelay);
            }
        };
    }

    /**
     * Drops this editor's views, adapters and lists, then clears Glide's caches and asks for a
     * garbage collection.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The statics let go of this editor and its views; a newer editor keeps its own.
        if (instance == this) {
            instance = null;
            layersButton = null;
            controlsPanel = null;
        }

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
                editorRootLayout = null;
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
                stickerToolsPanel = null;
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
                layersListFragment = null;
                // Glide requires clearDiskCache to run off the main thread, so it gets its own
                // thread. clearMemory must run on the main thread and runs here.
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
                Glide.get(this).clearMemory();
                releaseMemory();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorLogger.log(e, "InterruptedException");
        }
        // releaseMemory runs again even when the block above threw.
        releaseMemory();
    }

    @Override
    public void onMidX(View view) {
        // The element is centred on the horizontal axis only.
        gridLine.showCenterLines(true, false);
    }

    @Override
    public void onMidXY(View view) {
        // The element is centred on both axes.
        gridLine.showCenterLines(true, true);
    }

    @Override
    public void onMidY(View view) {
        // The element is centred on the vertical axis only.
        gridLine.showCenterLines(false, true);
    }
    private int curveProgress;
    /**
     * Screen Y 50 dp above the scroll view's top. stickerScrollView compares its offset with it.
     */
    private float stickerTopLimit;
    private ImageButton expandButton;
    private LinearLayout toolsLayout;
    private int alphaTextProg;
    ImageView actionIconSecondary;
    ImageView actionIconPrimary;
    private FrameLayout overlayFrame;
    private boolean started;
    private boolean isReady = false;
    private int alphaImageProg = 80;
    private int shadowProg = 0;
    private int loadedCount = 0;
    private int themeColor = Color.parseColor("#4149b6");
    private int currentIndex = 0;
    /**
     * Alpha of the blur layer from its bar. 0 means the blur layer is hidden, and the tails bar
     * uses this value to restore visibility after retiling.
     */
    private int blurProg;

    /**
     * Applies each bar to its matching state as it moves, without checking fromUser, so
     * setProgress calls elsewhere also reach the selected elements. Element bars change only
     * children with a visible border.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          int id = seekBar.getId();
        int childCount;
        View childAt;

        switch (id) {
            case R.id.alpha_seekBar :
                childCount = elementLayer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    childAt = elementLayer.getChildAt(i);
                    if (childAt instanceof StickerView) {
                          StickerView stickerSticker = (StickerView) childAt;
                        if (stickerSticker.getBorderVisbilty()) {
                            ((StickerView) childAt).setAlphaProg(progress);
                        }
                    }
                }
                return;
            case R.id.hue_seekBar :
                childCount = elementLayer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    childAt = elementLayer.getChildAt(i);
                    if (childAt instanceof StickerView) {
                          StickerView stickerSticker2 = (StickerView) childAt;
                        if (stickerSticker2.getBorderVisbilty()) {
                            ((StickerView) childAt).setHueProg(progress);
                        }
                    }
                }
                return;
            case R.id.seek : {
                if (Build.VERSION.SDK_INT >= 16) {
                   // The overlay bar sets the overlay image's alpha directly, from 0 to 255.
                   backgroundImage2.setImageAlpha(progress);
                } else {
                   backgroundImage2.setAlpha(progress);
                }
                transparencyAlpha = progress;
                return;
            }
            case R.id.seekBar2 : {
                childCount = elementLayer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    childAt = elementLayer.getChildAt(i);
                    if (childAt instanceof TextStickerView) {
                          TextStickerView selectedText = (TextStickerView) childAt;
                        if (selectedText.getBorderVisibility()) {
                            ((TextStickerView) childAt).setTextAlpha(progress);
                        }
                    }
                }
                // Kept so that handleTouchGesture can restore this alpha when a text is touched
                // again.
                alphaTextProgress = progress;
                return;
            }
            case R.id.seekBar3:
                childCount = elementLayer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    childAt = elementLayer.getChildAt(i);
                    if (childAt instanceof TextStickerView) {
                         TextStickerView selectedText = (TextStickerView) childAt;
                        if (selectedText.getBorderVisibility()) {
                            ((TextStickerView) childAt).setBgAlpha(progress);
                            // The background alpha follows the bar only while a text is selected.
                            backgroundAlpha = progress;
                        }
                    }
                }
               return;

            case R.id.seekBar_shadow:
                childCount = elementLayer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    childAt = elementLayer.getChildAt(i);
                    if (childAt instanceof TextStickerView) {
                         TextStickerView selectedText = (TextStickerView) childAt;
                        if (selectedText.getBorderVisibility()) {
                            ((TextStickerView) childAt).setTextShadowProg(progress);
                            shadowProgress = progress;
                        }
                    }
                }
                return;
            case R.id.seekShadowBlur:
                childCount = elementLayer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    childAt = elementLayer.getChildAt(i);
                    if (childAt instanceof TextStickerView) {
                         TextStickerView selectedText = (TextStickerView) childAt;
                        if (selectedText.getBorderVisibility()) {
                           ((TextStickerView) childAt).setTextShadowOpacity(progress);
                        }
                    }
                }
                return;
            case R.id.seekLetterSpacing :
                // Progress 10 gives 3.33.
                letterSpacing = progress / 3f;
                applyLetterSpacing();
                return;
            case R.id.seekLineSpacing :
                // Progress 7 gives 3.5.
                lineSpacing = progress / 2f;
                applyLineSpacing();
                return;
            case R.id.seek_blur:
                // Progress 0 hides the blur layer instead of drawing it fully transparent, and
                // blurProg becomes 0, so the texture bar leaves the layer hidden.
                if (progress == 0) {
                    backgroundImage.setVisibility(View.GONE);
                    blurProg = 0;
                    return;
                }
                backgroundImage.setVisibility(View.VISIBLE);
                blurProg = progress;
                if (Build.VERSION.SDK_INT >= 16) {
                    backgroundImage.setImageAlpha(progress);
                } else {
                    backgroundImage.setAlpha(progress);
                }
                return;
            case R.id.seek_tailys:
                // Retiling starts with the blur layer hidden. Releasing the bar builds a new
                // blurred copy.
                backgroundImage.setVisibility(View.GONE);
                seekValue = progress;
                applyTexture(textureIndex);
                return;
            case R.id.seekTextCurve:
                // Progress is centred on 360: 400 gives 40 and 300 gives minus 60.
                curveProgress = seekBar.getProgress() - 360;
                // Curve values between -8 and 0 snap to -8
                if (curveProgress <= 0 && curveProgress >= -8) {
                    // Progress 355 gives minus 5 and 360 gives 0, and both are sent as minus 8.
                    curveProgress = -8;
                }
                // Selected text stickers take the new curve value and redraw.
                childCount = elementLayer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    childAt = elementLayer.getChildAt(i);
                    if (childAt instanceof TextStickerView) {
                         TextStickerView selectedText = (TextStickerView) childAt;
                        if (selectedText.getBorderVisibility()) {
                          ((TextStickerView) childAt).updateCurve(curveProgress);
                        }
                    }
                }
                return;
            default:
                return;
        }
    }

    /**
     * Nothing happens when a drag on a bar starts.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Releasing the sticker alpha, hue or text alpha bar records one draft for the whole drag, not
     * one per step.
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.alpha_seekBar:
            case R.id.hue_seekBar:
            case R.id.seekBar2:
                saveTemplateDraft();
                return;
            case R.id.seek_tailys :
                // After retiling, the blur layer comes back only if its bar is above 0, and a
                // blurred copy of the new background is built.
                if (blurProg != 0) {
                    backgroundImage.setVisibility(View.VISIBLE);
                } else {
                    backgroundImage.setVisibility(View.GONE);
                }
                new BackgroundBlurTask(this, backgroundBitmap, backgroundImage).execute("");
                saveTemplateDraft();
                return;
            default:
                return;
        }
    }

    public void onTouchMoveUpClick(View view) {
        // Records a draft of the current card.
        saveTemplateDraft();
    }

    public void onXY(View view) {
       // The element is centred on neither axis.
       gridLine.showCenterLines(false, false);
    }



    /**
     * Asks the runtime to run finalizers and collect garbage. These calls are only hints.
     */
    public void releaseMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Rebuilds elementLayer from the lists that applyTemplate set. Undo and redo reach it.
     */
    private class LoadElementsTask extends AsyncTask<String, String, Boolean> {

        private LoadElementsTask() {
        }

        protected Boolean doInBackground(String... strArr) {
            // Keys are ORDER values. A sticker put after a text with the same ORDER replaces that
            // text.
            infoById = new HashMap<>();
            Iterator<TextInfo> it = textInfos2.iterator();
            while (it.hasNext()) {
                TextInfo next = it.next();
                infoById.put(next.getORDER(), next);
            }
            Iterator<ElementInfo> it2 = elementList.iterator();
            while (it2.hasNext()) {
                ElementInfo nextElement = it2.next();
                infoById.put(nextElement.getORDER(), nextElement);
            }
            return Boolean.valueOf(true);
        }

        protected void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);
            StickerView stickerSticker;
            // Every child is removed first, so the views are rebuilt from the snapshot, not
            // reused.
            elementLayer.removeAllViews();
            List<Integer> arrayList = new ArrayList<>(infoById.keySet());
            // Sorting the keys restores the stacking: ORDER 2, 0, 1 is added as 0, 1, 2, so a
            // higher ORDER draws on top.
            Collections.sort(arrayList);
            int size = arrayList.size();
            for (int i = 0; i < size; i++) {
                Object obj = infoById.get(arrayList.get(i));
                if (obj instanceof ElementInfo) {
                    ElementInfo elementInfo = (ElementInfo) obj;
                    String stickerFilePath = elementInfo.getSTKR_PATH();
                    // An empty path means a bundled sticker, so no file check is made.
                    if (stickerFilePath.equals("")) {
                        stickerSticker = new StickerView(CreateBusinessCardActivityPort.this, true);
                    } else {
                        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".Invitation Stickers/category1");
                        // If the folder neither exists nor can be created, the user is told and
                        // the checks below look for the sticker's own file.
                        if (!file.exists() && !file.mkdirs()) {
                            Log.d("", "Can't create directory to save image.");
                            AppCompatActivity activity = CreateBusinessCardActivityPort.this;
                            Toast.makeText(activity, activity.getResources().getString(R.string.create_dir_err), Toast.LENGTH_SHORT).show();
                        }
                        if (new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".Invitation Stickers/category1").exists()) {
                            File stickerFile = new File(stickerFilePath);
                            // Names are measured without .png: "abc.png" counts 3 and
                            // "sticker12.png" counts 9.
                            if (!stickerFile.exists()) {
                                // Missing stickers with short names are skipped; others trigger a one-time restore
                                if (stickerFile.getName().replace(".png", "").length() < 7) {
                                    allLoaded = false;
                                    continue;
                                }
                                if (firstLoad) {
                                    allLoaded = true;
                                    handleMissingStickers();
                                    firstLoad = false;
                                }
                                loadedCount++;
                                continue;
                            }
                            stickerSticker = new StickerView(CreateBusinessCardActivityPort.this, true);
                        } else {
                            // This branch repeats the check above for the case where the folder
                            // does not exist.
                            File stickerFile = new File(stickerFilePath);
                            if (!stickerFile.exists()) {
                                if (stickerFile.getName().replace(".png", "").length() < 7) {
                                    allLoaded = false;
                                    continue;
                                }
                                if (firstLoad) {
                                    allLoaded = true;
                                    handleMissingStickers();
                                    firstLoad = false;
                                }
                                loadedCount++;
                                continue;
                            }
                            stickerSticker = new StickerView(CreateBusinessCardActivityPort.this, true);
                        }
                    }
                    // The sticker is added to the canvas before it is sized and configured, and
                    // setParentSize reads the canvas's current measured size.
                    elementLayer.addView(stickerSticker);
                    stickerSticker.setCardSize(cardWidth, cardHeight);
                    stickerSticker.setParentSize(canvasLayout.getWidth(), canvasLayout.getHeight());
                    stickerSticker.setComponentInfo(elementInfo);
                    stickerSticker.setId(IdGenerator.generateId());
                    stickerSticker.setOffsetScale(offsetXScale, offsetYScale);
                    stickerSticker.setComponentListener(CreateBusinessCardActivityPort.this);
                    stickerSticker.setBorderVisibility(false);
                } else {
                    TextStickerView textItem = new TextStickerView(CreateBusinessCardActivityPort.this, true);
                    elementLayer.addView(textItem);
                    TextInfo info = (TextInfo) obj;
                    textItem.setTextInfo(info, false);
                    textItem.setId(IdGenerator.generateId());
                    textItem.setOffsetScale(offsetXScale, offsetYScale);
                    textItem.setTextComponentListener(CreateBusinessCardActivityPort.this);
                    textItem.setBorderVisibility(false);
                    // These fields follow each loaded text, so after the loop they hold the last
                    // text's style.
                    fontName = info.getFONT_NAME();
                    textColor = info.getTEXT_COLOR();
                    shadowColor = info.getSHADOW_COLOR();
                    shadowProgress = info.getSHADOW_PROG();
                    textAlpha = info.getTEXT_ALPHA();
                    defaultValue = info.getBG_DRAWABLE();
                    backgroundAlpha = info.getBG_ALPHA();
                    rotationDegrees = info.getROTATION();
                    backgroundColor = info.getBG_COLOR();
                }
                loadedCount++;
            }
            // Undo and redo return once the rebuild is done.
            progressBar.setVisibility(View.GONE);
            redoButton.setVisibility(View.VISIBLE);
            undoButton.setVisibility(View.VISIBLE);
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Restores a missing sticker file from the app's drawable of the same name, then adds the
     * sticker and counts it.
     */
    private class SaveStickerTask extends AsyncTask<String, String, Boolean> {

        String stickerPath;
        Object element;

        public SaveStickerTask(Object obj) {
            this.element = obj;
        }

        protected Boolean doInBackground(String... drawableNames) {
            String str = drawableNames[0];
            // Callers pass the sticker's path as the drawable name, and the decoded image is
            // written to that path.
            this.stickerPath = ((ElementInfo) this.element).getSTKR_PATH();
            try {
                Bitmap decodeResource = BitmapFactory.decodeResource(CreateBusinessCardActivityPort.this.getResources(), CreateBusinessCardActivityPort.this.getResources().getIdentifier(str, "drawable", CreateBusinessCardActivityPort.this.getPackageName()));
                if (decodeResource != null) {
                    return Boolean.valueOf(AllConstants.saveBitmapObject(CreateBusinessCardActivityPort.this, decodeResource, stickerPath));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return Boolean.valueOf(false);
        }

        protected void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);
            loadedCount++;
            // When the count reaches the map's size, everything counts as loaded and the wait
            // dialog closes.
            if (infoById.size() == loadedCount) {
                allLoaded = true;
            }
            if (bool) {
                // This uses the one-argument constructor and resizeTo, unlike the
                // two-argument setup in LoadElementsTask.
                StickerView stickerSticker = new StickerView(CreateBusinessCardActivityPort.this);
                // The view is added only after the file was written, so a failed restore leaves no
                // sticker but is still counted.
                elementLayer.addView(stickerSticker);
                stickerSticker.setCardSize(cardWidth, cardHeight);
                stickerSticker.resizeTo(canvasLayout.getWidth(), canvasLayout.getHeight());
                stickerSticker.setComponentInfo((ElementInfo) element);
                stickerSticker.setId(IdGenerator.generateId());
                stickerSticker.setOffsetScale(offsetXScale, offsetYScale);
                stickerSticker.setComponentListener(CreateBusinessCardActivityPort.this);
                stickerSticker.setBorderVisibility(false);
            }
            if (allLoaded) {
                progressDialog.dismiss();
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Pixel length of a percent range of the container's width: width 1000 from 10 to 35 percent
     * gives 250.
     */
    int rangeWidthPercent(float startPercent, float endPercent) {
        return (int) (fontStylePanel.getWidth() * (endPercent - startPercent) / 100.0f);
    }
    /**
     * The same as rangeWidthPercent, using the container's height.
     */
    int rangeHeightPercent(float startPercent, float endPercent) {
         return (int) (fontStylePanel.getHeight() * (endPercent - startPercent) / 100.0f);
    }
    @Override
    public void onTextEditRequest() {
       // A text asking to be edited opens the dialog for the selected text.
       enterBorderEditMode();
    }
    /**
     * Percent to pixels: 12.5 percent of a 1000 px width is 125.
     */
    float percentWidth(float width) {
        return (float) fontStylePanel.getWidth() * width / 100.0f;
    }
    float percentHeight(float height) {
        return (float) fontStylePanel.getHeight() * height / 100.0f;
    }

    /**
     * If the rotated element's top lies above the scroll view's top on screen, scrolls back up by
     * a quarter of the overshoot and grows the scroll view by a quarter of y. A scroll top of 200
     * with an element top of 120 gives an overshoot of 80, and at scroll 100 the target is 80. A
     * target below zero resets the offset and height instead.
     */
    public void removeScrollViewPosition(View view) {
        int[] scrollViewLocation = new int[2];
        scrollView.getLocationOnScreen(scrollViewLocation);
        float scrollTop = scrollViewLocation[1];
        float width = (float) view.getWidth();
        float height = (float) view.getHeight();
        float x = view.getX();
        // Converts the view's y to screen space and removes the offset added by stickerScrollView,
        // so it can be compared with scrollTop.
        float y = view.getY() + scrollTop - ((float) scrollOffset);
        boolean z = view instanceof StickerView;
        float rotation = view.getRotation();
        Matrix matrix = new Matrix();
        RectF rectF = new RectF(x, y, x + width, y + height);
        // The rectangle turns about its centre as the view does, so the highest corner of a tilted
        // element is the one tested.
        matrix.postRotate(rotation, x + (width / 2.0f), y + (height / 2.0f));
        matrix.mapRect(rectF);
        float min = Math.min(rectF.top, rectF.bottom);
        if (scrollTop > min) {
            int overshoot = (int) (scrollTop - min);
            try {
                float scrollY = (float) scrollView.getScrollY();
                if (scrollY > 0.0f) {
                    float targetScrollY = scrollY - overshoot / 4;
                    if (targetScrollY >= 0.0f) {
                        scrollView.smoothScrollTo(0, (int) targetScrollY);
                        scrollView.getLayoutParams().height = (int) (((float) scrollView.getHeight()) + (y / 4.0f));
                        scrollView.postInvalidate();
                        scrollView.requestLayout();
                        return;
                    }
                    scrollOffset = 0;
                    scrollView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
                    scrollView.postInvalidate();
                    scrollView.requestLayout();
                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorLogger.log(e, "Unexpected Exception");

            }
        }
    }

    /**
     * Keeps the selected element above the panel that opens for it. It finds the element's lowest
     * rotated edge on screen. If that edge is below the top of the tools panel (sticker) or the
     * text edit controls (text), it shifts or shrinks the scroll view, then clicks the back
     * button, which scrolls by the offset found.
     */
    public void stickerScrollView(View view) {
        if (view != null) {
            float width = (float) view.getWidth();
            float height = (float) view.getHeight();
            boolean z = view instanceof StickerView;
            float rotation = view.getRotation();
            int[] scrollViewLocation = new int[2];
            scrollView.getLocationOnScreen(scrollViewLocation);
            scrollScreenY = (float) scrollViewLocation[1];

            float x = view.getX();
            float y = view.getY();
            float scrollTop = scrollScreenY;
            float viewTop = y + scrollTop;

            // The limit sits 50 dp above the scroll view's top: a top of 300 at density 3 gives
            // 150.
            stickerTopLimit = scrollTop - DimensionUtils.dpToPx(this, 50.0f);
            Matrix matrix = new Matrix();
            RectF rectF = new RectF(x, viewTop, x + width, viewTop + height);
            matrix.postRotate(rotation, x + (width / 2.0f), viewTop + (height / 2.0f));
            matrix.mapRect(rectF);
            float max = Math.max(rectF.top, rectF.bottom);
            float scrollY = scrollView.getScrollY();
            if (scrollY > 0.0f) {
                max -= scrollY;
            }
            int[] panelScreenLocation = new int[2];
            (z ? stickerToolsPanel : filterEffectLayout).getLocationOnScreen(panelScreenLocation);
            float panelTop = (float) panelScreenLocation[1];

            // The edge is capped at the scroll view's bottom, so parts outside it add nothing to
            // the offset.
            if (scrollScreenY + scrollView.getHeight() < max) {
                max = scrollScreenY + ((float) scrollView.getHeight());
            }
            // An edge at 1500 with the panel top at 1300 gives an offset of 200.
            if (max > panelTop) {
                 int i = ((int) (max - panelTop));
                scrollOffset = i;

                // An offset below the limit moves the whole scroll view up. A larger one shrinks
                // its height and adds the overlap to the scroll position.
                if (((float) i) < stickerTopLimit) {
                    scrollView.setY((scrollScreenY - DimensionUtils.dpToPx(this, 50.0f)) - ((float) scrollOffset));
                } else {

                    int oldScrollY = scrollView.getScrollY();
                    // Resets the height to wrap-content before reading a new height from it.
                    // oldScrollY is read first because this reset can change the scroll position.
                    scrollView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
                    scrollView.postInvalidate();
                    scrollView.requestLayout();
                    int excess = (int) ((max - stickerTopLimit) - panelTop);
                    int newHeight = scrollView.getHeight() - excess;
                    scrollOffset = oldScrollY + excess;
                    scrollView.getLayoutParams().height = newHeight;
                    scrollView.postInvalidate();
                    scrollView.requestLayout();

                }
                scrollView.post(new Runnable() {
                    public void run() {
                        // A negative Y is pulled back to 0 before the scroll runs.
                        if (scrollView.getY() < 0.0f) {
                            scrollView.setY(0.0f);
                        }
                        backButton.performClick();
                    }
                });
            }
        }
    }



    /**
     * Resizes every text and sticker to the given size. setBackgroundImage passes the new
     * background's width and height.
     */
    public void applyScaleToChildren(final int oldWidth, final int oldHeight) {
        if (CreateBusinessCardActivityPort.elementLayer != null) {
            final int childCount = CreateBusinessCardActivityPort.elementLayer.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                final View child = CreateBusinessCardActivityPort.elementLayer.getChildAt(i);
                if (child instanceof TextStickerView) {
                    ((TextStickerView) child).resizeTo(oldWidth, oldHeight);
                }
                if (child instanceof StickerView) {
                    ((StickerView) child).resizeTo(oldWidth, oldHeight);
                }
            }
        }
    }

    private LinearLayout linearLayout;

    private int overlayBlur;
    private int overlayOpacity;

    private boolean editLocked;
    private String sp;

    /**
     * Reads a saved template's fields in the background, restores its overlay and bars, then loads
     * its background as "created", which reloads the elements in turn.
     */
    private class TemplateLoadTask extends AsyncTask<String, String, Boolean> {
        int pos = 0;
        String frame = "1";

        @Override
        protected Boolean doInBackground(String... params) {
            // onCreate starts this task only when loadMode is 0, so pos comes from the position
            // extra.
            if (loadMode == 0) {
                pos = Integer.parseInt(params[0]);
            } else {
                pos = 0;
            }

            TemplateInfo templateInfo = templateInfos.get(pos);

            currentTemplateId = templateInfo.getTEMPLATE_ID();
            frameName = templateInfo.getFRAME_NAME();

            tempPath = templateInfo.getTEMP_PATH();
            ratio = templateInfo.getRATIO();
            profileType = templateInfo.getPROFILE_TYPE();
            String seek = templateInfo.getSEEK_VALUE();
            imagePath = templateInfo.getTEMPCOLOR();
            overlayName = templateInfo.getOVERLAY_NAME();
            overlayOpacity = templateInfo.getOVERLAY_OPACITY();
            overlayBlur = templateInfo.getOVERLAY_BLUR();
            // SEEK_VALUE must parse as an integer, or the background step fails.
            seekValue = Integer.parseInt(seek);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);

            frame = String.valueOf(Integer.parseInt(frame));
            // The saved overlay, its opacity and the blur come back as they were saved.
            backgroundImage2.setImageResource(getResources().getIdentifier(overlayName, "drawable", getPackageName()));
            bottomLayout2.setVisibility(View.VISIBLE);
            // The bars' listeners apply the saved opacity to the overlay and the saved blur to the
            // blur layer.
            transparencySeekBar.setProgress(overlayOpacity);
            blurSeekBar.setProgress(overlayBlur);

            // Only USER templates go on to load a background.
            if (templateInfos.get(pos).getTYPE().equals("USER")) {
                if (loadMode != 0) {
                    loadBackground(ratio, frame, frameName, "created");
                } else {
                    loadRemoteBackground(ratio, frame, tempPath, "created");
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The wait dialog opened here is closed by ElementLoadTask once every element is
            // placed.
            progressDialog = new ProgressDialog(CreateBusinessCardActivityPort.this);
            progressDialog.setMessage(getResources().getString(R.string.plzwait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Builds the sticker and text elements of the current template and adds them to elementLayer
     * in ascending ORDER. Saved templates (loadMode 0) come from the database; otherwise they are
     * built from stickerInfos and textInfos.
     */
    private class ElementLoadTask extends AsyncTask<String, String, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(getApplicationContext());
            ArrayList<TextInfo> textInfoList;
            ArrayList<ElementInfo> stickerInfoList;

            // Saved templates read their rows by currentTemplateId. A passed template converts its
            // percent values into pixels of the card container.
            if (loadMode == 0) {
                textInfoList = databaseHelper.getTextInfoList(currentTemplateId);
                stickerInfoList = databaseHelper.getComponentInfoList(currentTemplateId, "STICKER");
            } else {
                textInfoList = new ArrayList<>();
                stickerInfoList = new ArrayList<>();

                for (int i = 0; i < stickerInfos.size(); i++) {
                    // A width of 20 percent on a 1000 px container is 200 px.
                    int width = (int) percentWidth(Float.parseFloat(stickerInfos.get(i).getSt_width()));
                    int height = (int) percentHeight(Float.parseFloat(stickerInfos.get(i).getSt_height()));
                    String colorCode = stickerInfos.get(i).getSt_field2() != null ? stickerInfos.get(i).getSt_field2() : "";
                    // A missing or empty rotation is read as 0.
                    float rotation = stickerInfos.get(i).getSt_rotation() != null && !stickerInfos.get(i).getSt_rotation().equals("") ? Float.parseFloat(stickerInfos.get(i).getSt_rotation()) : 0f;

                    stickerInfoList.add(new ElementInfo(ownerId, percentWidth(Float.parseFloat(stickerInfos.get(i).getSt_x_pos())), percentHeight(Float.parseFloat(stickerInfos.get(i).getSt_y_pos())), width, height, rotation, 0f, "", "STICKER", Integer.parseInt(stickerInfos.get(i).getSt_order()), 0, 255, 0, 0, 0, 0, stickerInfos.get(i).getSt_image(), "colored", 1, 0, colorCode, "", "", null, null, Integer.parseInt(stickerInfos.get(i).getLockUnlock())));
                }
                for (int i = 0; i < textInfos.size(); i++) {
                    // Empty size, shadow and spacing fields fall back to fixed defaults, and
                    // colour fields get a leading # before parsing.
                    TextInfo textInfo = new TextInfo(ownerId, Integer.parseInt(textInfos.get(i).getTxt_order()), textInfos.get(i).getText(), textInfos.get(i).getText_size().equals("") ? 0 : Float.parseFloat(textInfos.get(i).getText_size()), Integer.parseInt(textInfos.get(i).getFontstyle()), Integer.parseInt(textInfos.get(i).getBold()), Integer.parseInt(textInfos.get(i).getItalic()), Integer.parseInt(textInfos.get(i).getStrick()), Integer.parseInt(textInfos.get(i).getUnderline()), Integer.parseInt(textInfos.get(i).getLockUnlock()), Integer.parseInt(textInfos.get(i).getOpacity()), percentWidth(Float.valueOf(textInfos.get(i).getTxt_x_pos())), percentHeight(Float.valueOf(textInfos.get(i).getTxt_y_pos())), rangeWidthPercent(0f, Float.valueOf(textInfos.get(i).getTxt_width())), rangeHeightPercent(0f, Float.valueOf(textInfos.get(i).getTxt_height())), Float.parseFloat(textInfos.get(i).getTxt_rotation()), textInfos.get(i).getFont_family(), Color.parseColor("#" + textInfos.get(i).getTxt_color()), Color.parseColor(textInfos.get(i).getShadow_color().equals("") ? "#000000" : "#" + textInfos.get(i).getShadow_color()), textInfos.get(i).getShadow_progress().equals("") ? 0 : Integer.parseInt(textInfos.get(i).getShadow_progress()), textInfos.get(i).getVertical_spacing().equals("") ? 1 : Float.parseFloat(textInfos.get(i).getVertical_spacing()), textInfos.get(i).getLetter_spacing().equals("") ? 0 : Float.parseFloat(textInfos.get(i).getLetter_spacing()), Integer.parseInt(textInfos.get(i).getAlignment()), 0, " ", " ", " ");
                    textInfoList.add(textInfo);
                }
            }

            databaseHelper.close();
            infoById = new HashMap<>();

            for (TextInfo info : textInfoList) {
                infoById.put(info.getORDER(), info);
            }

            for (ElementInfo info : stickerInfoList) {
                infoById.put(info.getORDER(), info);
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);

            try {
                // The wait dialog is dismissed here first, and again below once everything is
                // counted.
                progressDialog.dismiss();
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }

            List<Integer> keys = new ArrayList<>(infoById.keySet());
            Collections.sort(keys);

            for (int i = 0, count = keys.size(); i < count; ++i) {
                Object info = infoById.get(keys.get(i));

                if (info instanceof ElementInfo) {
                    ElementInfo elementInfo = (ElementInfo) info;
                    String stickerImage = elementInfo.getSTKR_PATH();

                    // Bundled stickers are added directly, with no file checks.
                    if (stickerImage.equals("")) {
                        try {
                            StickerView stickerView = new StickerView(CreateBusinessCardActivityPort.this);

                            elementLayer.addView(stickerView);
                            stickerView.setCardSize(cardWidth, cardHeight);
                            stickerView.setParentSize(canvasLayout.getWidth(), canvasLayout.getHeight());
                            stickerView.setFromAddText(false);
                            stickerView.setComponentInfo((ElementInfo) info);
                            stickerView.setId(IdGenerator.generateId());
                            stickerView.setOffsetScale(offsetXScale, offsetYScale);
                            stickerView.setComponentListener(CreateBusinessCardActivityPort.this);
                            stickerView.setBorderVisibility(false);
                            ++loadedCount;
                            continue;
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                            continue;
                        }

                    } else {
                        File photoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".Business Card Maker Stickers/category1");

                        // The sticker folder is created on first use. If that fails the user is
                        // told and the sticker is skipped.
                        if (photoDir.exists() || photoDir.mkdirs()) {
                            if (new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".Business Card Maker Stickers/category1").exists()) {
                                File file = new File(stickerImage);
                                // A missing file with a short name (under 7 characters without
                                // .png) is rebuilt from a drawable. A longer name shows the
                                // missing-sticker dialog once, and the sticker is counted but not
                                // shown.
                                if (!file.exists()) {
                                    if (file.getName().replace(".png", "").length() < 7) {
                                        // Restored in the background; that task adds the view
                                        allLoaded = false;
                                        new SaveStickerTask(info).execute(stickerImage);
                                        continue;
                                    } else {
                                        if (firstLoad) {
                                            allLoaded = true;
                                            handleMissingStickers();
                                            firstLoad = false;
                                        }
                                    }
                                } else {
                                    StickerView stickerView = new StickerView(CreateBusinessCardActivityPort.this);

                                    elementLayer.addView(stickerView);
                                    stickerView.setCardSize(cardWidth, cardHeight);
                                    stickerView.setParentSize(canvasLayout.getWidth(), canvasLayout.getHeight());
                                    stickerView.setFromAddText(false);
                                    stickerView.setComponentInfo(elementInfo);
                                    stickerView.setId(IdGenerator.generateId());
                                    stickerView.setOffsetScale(offsetXScale, offsetYScale);
                                    stickerView.setComponentListener(CreateBusinessCardActivityPort.this);
                                    stickerView.setBorderVisibility(false);
                                }

                            } else {
                                File file1 = new File(stickerImage);
                                if (!file1.exists()) {
                                    if (file1.getName().replace(".png", "").length() < 7) {
                                        allLoaded = false;
                                        new SaveStickerTask(info).execute(stickerImage);
                                        continue;
                                    } else {
                                        if (firstLoad) {
                                            allLoaded = true;
                                            handleMissingStickers();
                                            firstLoad = false;
                                        }
                                    }
                                } else {
                                    StickerView stickerView = new StickerView(CreateBusinessCardActivityPort.this);

                                    elementLayer.addView(stickerView);
                                    stickerView.setCardSize(cardWidth, cardHeight);
                                    stickerView.setParentSize(canvasLayout.getWidth(), canvasLayout.getHeight());
                                    stickerView.setFromAddText(false);
                                    stickerView.setComponentInfo(elementInfo);
                                    stickerView.setId(IdGenerator.generateId());
                                    stickerView.setOffsetScale(offsetXScale, offsetYScale);
                                    stickerView.setComponentListener(CreateBusinessCardActivityPort.this);
                                    stickerView.setBorderVisibility(false);
                                }
                            }
                        } else {
                            Log.d("", "Can't create directory to save image.");
                            Toast.makeText(CreateBusinessCardActivityPort.this, getResources().getString(R.string.create_dir_err), Toast.LENGTH_SHORT).show();
                            // The sticker is counted but not shown, and the rest of the elements load.
                        }
                    }

                } else {
                    TextStickerView textStickerView = new TextStickerView(CreateBusinessCardActivityPort.this);

                    elementLayer.addView(textStickerView);
                    textStickerView.setParentSize(canvasLayout.getWidth(), canvasLayout.getHeight());
                    textStickerView.setFromAddText(false);
                    TextInfo textInfo = (TextInfo) info;
                    textStickerView.setTextInfo(textInfo, false);
                    textStickerView.setId(IdGenerator.generateId());
                    textStickerView.setOffsetScale(offsetXScale, offsetYScale);
                    textStickerView.setTextComponentListener(CreateBusinessCardActivityPort.this);
                    textStickerView.setBorderVisibility(false);
                    fontName = textInfo.getFONT_NAME();
                    textColor = textInfo.getTEXT_COLOR();
                    shadowColor = textInfo.getSHADOW_COLOR();
                    shadowProgress = textInfo.getSHADOW_PROG();
                    textAlpha = textInfo.getTEXT_ALPHA();
                    defaultValue = textInfo.getBG_DRAWABLE();
                    backgroundAlpha = textInfo.getBG_ALPHA();
                    rotationDegrees = textInfo.getROTATION();
                    backgroundColor = textInfo.getBG_COLOR();
                }
                ++loadedCount;
            }

            // The card shakes only once everything has loaded and nothing is still being restored.
            if (infoById.size() == loadedCount && allLoaded) {
                progressDialog.dismiss();
                YoYo.with(Techniques.Shake).duration(700).repeat(1).playOn(elementLayer);
            }

            // The loaded card becomes a draft, the first undo state.
            saveTemplateDraft();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Clears elementLayer and reloads the template's elements. Every branch below ends up
     * starting the same ElementLoadTask.
     */
    public class ViewResetTask extends AsyncTask<String, Void, String> {
        public ViewResetTask(CreateBusinessCardActivityPort editorActivity, Bitmap saveBitmap, ImageView imageView) {

        }

        @Override
        protected String doInBackground(String... strings) {
            return "yes";
        }

        @Override
        protected void onPostExecute(String s) {
            // Old elements are removed before the reload so they are not doubled.
            elementLayer.removeAllViews();
            if (tempPath.equals("")) {


                new ElementLoadTask().execute("" + currentTemplateId);


            } else {

                File photoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".Business Card Maker Stickers/category1");
                if (photoDir.exists()) {
                    // Seven or more files in the sticker folder is treated as the folder already
                    // being filled. Fewer files, a folder that cannot be listed or no folder still
                    // go through to the same load.
                    if (photoDir.listFiles() == null || photoDir.listFiles().length >= 7) {
                        new ElementLoadTask().execute("" + currentTemplateId);
                    } else if (!photoDir.listFiles().equals(7)) {
                        if (new File(tempPath).exists()) {
                            new ElementLoadTask().execute("" + currentTemplateId);
                        } else {
                            new ElementLoadTask().execute("" + currentTemplateId);
                        }
                    }
                } else {
                    if (new File(tempPath).exists()) {
                        new ElementLoadTask().execute("" + currentTemplateId);
                    } else {
                        new ElementLoadTask().execute("" + currentTemplateId);
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {

        }
    }
}
