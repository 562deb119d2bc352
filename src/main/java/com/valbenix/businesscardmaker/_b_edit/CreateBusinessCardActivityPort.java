package com.valbenix.businesscardmaker._b_edit;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker._b_edit.adapter.BackgroundAdapter;
import com.valbenix.businesscardmaker._b_edit.adapter.FontListAdapter;
import com.valbenix.businesscardmaker._b_edit.adapter.ThumbnailAdapter;
import com.valbenix.businesscardmaker._b_edit.fragment.EditorFragment;
import com.valbenix.businesscardmaker.ads.AdLoader;
import com.valbenix.businesscardmaker.ads.nativead.NativeAdHelper;
import com.valbenix.businesscardmaker.baseclass.BaseActivity;
import com.valbenix.businesscardmaker.handler.RecyclerItemClickListener;
import com.valbenix.businesscardmaker.helper.PrefsHelper;
import com.valbenix.businesscardmaker.model.ElementInfo;
import com.valbenix.businesscardmaker.model.Sticker_info;
import com.valbenix.businesscardmaker.model.TemplateInfo;
import com.valbenix.businesscardmaker.model.TextInfo;
import com.valbenix.businesscardmaker.model.Text_info;
import com.valbenix.businesscardmaker.network.NetworkUtils;
import com.valbenix.businesscardmaker.sticker.StickerView;
import com.valbenix.businesscardmaker.text.TextStickerView;
import com.valbenix.businesscardmaker.utils.AllConstants;
import com.valbenix.businesscardmaker.view.GridLine;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uz.shift.colorpicker.LineColorPicker;

/**
 * Card editor screen in portrait layout. It listens for clicks, seek bar changes and events from
 * both sticker views and text sticker views. The static fields let other classes reach the running
 * instance and a few of its views.
 */
public class CreateBusinessCardActivityPort extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, StickerView.ComponentListener, TextStickerView.TextComponentListener {
  /**
   * Holds whichever instance last set it. It is not cleared in the code shown, so readers must not
   * assume it points at a live screen.
   */
  public static CreateBusinessCardActivityPort instance;
  
  /**
   * A static Bitmap outlives the activity that set it, so its memory stays held until it is
   * replaced.
   */
  public static Bitmap cachedBitmap;
  
  public static ImageView controlsToggleImage;
  
  public static FrameLayout controlsPanel;
  
  public static RelativeLayout canvasLayout2;
  
  ScrollView scrollView;
  private RelativeLayout editLayout;
  private Runnable addingText;
  private ImageView previewImage;
  private RelativeLayout whiteBackgroundLayout;
  private int textAlpha;
  private ImageView editButton;
  private RelativeLayout hiddenLayout;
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
  private int textColor;
  private File cameraImageFile;
  private ImageView backgroundImage;
  private TextView tabTextSecond;
  private float cardWidth;
  private String savedFilePath;
  private ImageView logoImage;
  private TextView tabTextThird;
  private float cardHeight;
  private LineColorPicker colorPicker;
  private ImageView removeImage;
  private TextView tabTextFourth;
  private float scrollScreenY;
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
  private LinearLayout panelLayout;
  private TextView filterTabText;
  private int shadowColor;
  private LinearLayout textControlsLayout;
  private TextView controlTabText;
  private int shadowProgress;
  private LinearLayout colorPanel;
  private TextView colorTabText;
  private int strokeColor;
  private int objectId;
  private LinearLayout colorSubPanel;
  private TextView opacityTabText;
  private int strokeWidth;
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
  private int loadedCount;
  private LinearLayout fontsCurveLayout;
  private LinearLayout tabLayoutSixth;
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
  private LinearLayout colorTabBackgroundLeft;
  private LinearLayout opacityTabBackground;
  private LinearLayout addTextBackground;
  RelativeLayout overlayLayout;
  private LinearLayout addStickerBackground;
  private LinearLayout loadingLayout;
  private String fontName;
  RelativeLayout textPanel;
  private LinearLayout logoLayout;
  private LinearLayout opacityPanel;
  NativeAdHelper nativeAdHelper;
  private LinearLayout fontStylePanel;
  private SeekBar sizeSeekBar;
  FrameLayout contentFrame;
  private LinearLayout shapeLayout;
  private SeekBar hueSeekBar;
  private LinearLayout backgroundControlsLayout;
  private SeekBar shadowSeekBar;
  private String backgroundType;
  private LinearLayout controlPanel;
  private SeekBar shadowBlurSeekBar;
  private String ratio;
  private RelativeLayout selectBackgroundPanel;
  private SeekBar letterSpacingSeekBar;
  private String fontNameSelected;
  private RelativeLayout handleTailsLayout;
  private SeekBar lineSpacingSeekBar;
  private String imageSource;
  private RelativeLayout selectEffectPanel;
  private SeekBar backgroundAlphaSeekBar;
  private LinearLayout colorTabBackground2;
  private SeekBar opacitySeekBar;
  private ProgressDialog progressDialog;
  private LinearLayout opacityTabBackground2;
  private SeekBar textAlphaSeekBar;
  private GridLine gridLine;
  private RelativeLayout selectArtworkPanel;
  private SeekBar textCurveSeekBar;
  private FrameLayout frameContainer;
  private RelativeLayout canvasLayout;
  private SeekBar strokeSeekBar;
  private EditorFragment editorFragment;
  private RelativeLayout imageLayout;
  private Bitmap sourceBitmap;
  private RelativeLayout stickerBgLayout;
  private RelativeLayout selectEffectBackground;
  private boolean loaded;
  /**
   * Keys are element ids; values are stored as plain Object, so callers must cast to the right
   * info type themselves.
   */
  private HashMap<Integer, Object> infoById;
  private RelativeLayout bottomLayout;
  private int currentTemplateId;
  public Bitmap backgroundBitmap;
  private RelativeLayout bottomLayout2;
  private int backgroundColor;
  FontListAdapter editorCallback;
  private ConstraintLayout removeLayout;
  ThumbnailAdapter overlayAdapter;
  private RelativeLayout shadowPanel;
  BackgroundAdapter colorAdapter;
  private RelativeLayout curveControlsPanel;
  private boolean hideBorderPending;
  private boolean firstLoad = true;
  private boolean cropping = false;
  private boolean pendingLoad = false;
  private boolean allLoaded = true;
  private boolean hasPendingAction = false;
  private boolean fromUser = false;
  /**
   * Starts at 90 so the first seek position is not zero.
   */
  private int seekValue = 90;
  private int mainSeekValue = 0;
  private int backgroundAlpha = 80;
  private int elementStep = 0;
  private int lastX = 0;
  private int lastY = 0;
  /**
   * Text starts white, the same value as textColorDefault, so the first reset keeps the colour
   * unchanged.
   */
  private int defaultTextColor = Color.parseColor("#ffffff");
  private int textColorValue = 255;
  private int textColorDefault = Color.parseColor("#ffffff");
  private int accentColor = Color.parseColor("#4149b6");
  private int stickerTopLimit = 0;
  private int blurValue = 0;
  private int frameIndex = 0;
  private String defaultValue = "0";
  private String frameName = "";
  private String imagePath = "";
  private String overlayName = "";
  private String tempPath = "";
  private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
  /**
   * There are 29 preset hex colours, ordered greys first, then yellows, greens, teals and reds.
   * Each must stay a string Color.parseColor accepts, or parsing throws.
   */
  private String[] colorPresets = new String[] { 
      "#ffffff", "#cccccc", "#999999", "#666666", "#333333", "#000000", "#ffee90", "#ffd700", "#daa520", "#b8860b", 
      "#ccff66", "#adff2f", "#00fa9a", "#00ff7f", "#00ff00", "#32cd32", "#3cb371", "#99cccc", "#66cccc", "#339999", 
      "#669999", "#006666", "#336666", "#ffcccc", "#ff9999", "#ff6666", "#ff3333", "#ff0033", "#cc0033" };
  private ArrayList<Text_info> textInfos = new ArrayList<>();
  private ArrayList<Sticker_info> stickerInfos = new ArrayList<>();
  private List<TemplateInfo> templateInfos = new ArrayList<>();
  private boolean hasChanges;
  private View activeView;
  private float offsetXScale;
  private float offsetYScale;
  private float letterSpacing;
  private float lineSpacing;
  private int textCount;
  private int maxProgress;
  ArrayList<ElementInfo> elementList;
  ArrayList<TextInfo> textInfos2;
  ArrayList<TemplateInfo> templateList;
  ArrayList<TemplateInfo> templateBackup;
  int requestCode;
  int stickerIndex;
  
  /**
   * Sets the editing defaults: scales of 1.0, no letter or line spacing, a progress ceiling of 50
   * and request code 1001. The lists are created empty so later code can add to them without null
   * checks.
   */
  public CreateBusinessCardActivityPort() {
    new ArrayList<>();
    hasChanges = false;
    activeView = null;
    offsetXScale = 1.0F;
    offsetYScale = 1.0F;
    letterSpacing = 0.0F;
    lineSpacing = 0.0F;
    textCount = 0;
    maxProgress = 50;
    elementList = new ArrayList<>();
    textInfos2 = new ArrayList<>();
    templateList = new ArrayList<>();
    templateBackup = new ArrayList<>();
    requestCode = 1001;
    stickerIndex = 0;
  }
  
  /**
   * Asks the user to confirm leaving the editor. Yes closes the activity; No only closes the
   * dialog. Back or an outside tap also cancels it, because it is cancelable.
   */
  private void showLeaveDialog() {
    Dialog dialog;
    (dialog = new Dialog(this, R.style.ThemeWithCorners)).setCancelable(true);
    dialog.setContentView(R.layout.leave_popup);
    TextView textView = (TextView)dialog.findViewById(R.id.txt_free);
    Button button = (Button)dialog.findViewById(R.id.btn_yes);
    Button button1 = (Button)dialog.findViewById(R.id.btn_no);
    RelativeLayout relativeLayout = (RelativeLayout)dialog.findViewById(R.id.rv_lay);
    TextView textView1 = (TextView)dialog.findViewById(R.id.tv_loading);
    textView1.setTypeface(getAppTypeface());
    // An ad loads only when a network is available and the user has not disabled ads. If the
    // preference is missing, ads are treated as enabled.
    if (NetworkUtils.isNetworkAvailable() && !this.sharedPreferences.getBoolean("isAdsDisabled", false)) {
      FrameLayout frameLayout = (FrameLayout)dialog.findViewById(R.id.fl_adplaceholder);
      new AdLoader(this, frameLayout);
    } else {
      // 8 is View.GONE, so the ad area takes no space when no ad will load.
      relativeLayout.setVisibility(8);
    }
    ((TextView)dialog.findViewById(R.id.txterorr)).setTypeface(getAppTypeface());
    textView.setTypeface(getAppTypeface());
    button.setTypeface(getAppTypeface());
    button1.setTypeface(getAppTypeface());
    // The listener reads the local dialog from the enclosing method, so dialog must not be
    // reassigned after this point.
    button.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View param1View) {
            // finish runs before dismiss. Dismissing the dialog first would not stop the activity
            // from closing, but the dialog must still be dismissed so its window is not left
            // attached to a finishing activity.
            CreateBusinessCardActivityPort.this.finish();
            dialog.dismiss();
          }
        });
    button1.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View param1View) {
            dialog.dismiss();
          }
        });
    dialog.show();
  }
  
  /**
   * Fills the horizontal overlay strip from AllConstants.overlayArr. A tap shows the overlay
   * drawable whose name matches the tapped position.
   */
  private void setupOverlayRecycler() {
    this.overlayAdapter = new ThumbnailAdapter(this, AllConstants.overlayArr);
    RecyclerView recyclerView = (RecyclerView)findViewById(R.id.overlay_recylr);
    LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
    recyclerView.setLayoutManager(linearLayoutManager3);
    // Fixed size is allowed because the item list never changes after setup.
    recyclerView.setHasFixedSize(true);
    recyclerView.setAdapter(this.overlayAdapter);
    recyclerView.m(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View param1View, int param1Int) {
              CreateBusinessCardActivityPort createBusinessCardActivity = CreateBusinessCardActivityPort.this;
              StringBuilder stringBuilder = new StringBuilder();
              stringBuilder.append("o");
              // Positions are zero-based but the overlay drawables are numbered from one, so
              // tapping position 0 builds the name "o1" and position 4 builds "o5".
              stringBuilder.append(param1Int + 1);
              createBusinessCardActivity.overlayName = stringBuilder.toString();
              createBusinessCardActivity = CreateBusinessCardActivityPort.this;
              Resources resources = createBusinessCardActivity.getResources();
              // The drawable is looked up by name at run time. getIdentifier returns 0 when no
              // drawable of that name exists, so the number of drawables must match
              // AllConstants.overlayArr.
              createBusinessCardActivity.showResourceImage(resources.getIdentifier(createBusinessCardActivity.overlayName, "drawable", CreateBusinessCardActivityPort.this.getPackageName()));
            }
      }));
  }
  
  /**
   * Puts a new EditorFragment into lay_container under the tag "fragment". Each call builds a new
   * fragment, so repeated calls replace the previous one rather than reusing it.
   */
  private void addEditorFragment() {
    this.editorFragment = new EditorFragment();
    FragmentTransaction transaction = E().a();
    transaction.j(R.id.lay_container, this.editorFragment, "fragment");
    transaction.f();
  }
}
