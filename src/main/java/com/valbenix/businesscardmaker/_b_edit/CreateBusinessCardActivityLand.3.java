package com.valbenix.businesscardmaker._b_edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.valbenix.businesscardmaker.ads.InterstitialAds;
import com.valbenix.businesscardmaker.baseclass.BaseActivity;
import com.valbenix.businesscardmaker.handler.DimensionUtils;
import com.valbenix.businesscardmaker.model.TemplateInfo;
import com.valbenix.businesscardmaker.model.TextInfo;
import com.valbenix.businesscardmaker.sticker.StickerView;
import com.valbenix.businesscardmaker.text.TextStickerView;
import com.valbenix.businesscardmaker.utils.AllConstants;
import com.valbenix.businesscardmaker.view.GridLine;
import java.util.ArrayList;
import java.util.List;

import uz.shift.colorpicker.LineColorPicker;
import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Landscape editor for a business card. Text and image stickers are children of canvasLayout, and
 * a sticker counts as selected when its border is visible. Most actions below loop over all
 * children and act on every selected one.
 */
public class CreateBusinessCardActivityLand extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, StickerView.ComponentListener, TextStickerView.TextComponentListener {

    InterstitialAds adManager;
    RelativeLayout bottomPanel;
    FrameLayout adFrame;
    private ImageView backgroundImage;
    public static ImageView previewImage2;
    private View overlayView;
    private float cardWidth;
    private float cardHeight;
    private float scaleX;
    private View activeView;
    public static RelativeLayout canvasLayout;
    private GridLine gridLine;
    private RelativeLayout controlsLayout;
    private RelativeLayout colorLayout;
    private RelativeLayout darkLayout;
    private RelativeLayout filterPanel;
    private RelativeLayout shadowPanel;
    private LineColorPicker backgroundColorPicker;
    private LineColorPicker textColorPicker;
    private LineColorPicker shadowColorPicker;
    private String backgroundDrawable = "0";
    private String backgroundTypeName;
    private RelativeLayout workArea;
    private Handler uiHandler;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private int defaultColor = Color.parseColor("#4149b6");
    private int textColor2 = Color.parseColor("#ffffff");
    private String pendingText;
    private int blurProgress = 0;
    private String backgroundName;
    private String imagePath;
    private SeekBar textAlphaSeekBar;
    private int leftRightShadow = 0;
    private boolean hasBorder = false;
    private SeekBar bgAlphaSeekBar;
    private int backgroundColor2 = Color.parseColor("#ffffff");
    private LineColorPicker hueColorPicker;
    private String ratio;
    private List<TemplateInfo> templateList = new ArrayList<TemplateInfo>();
    ArrayList<TextInfo> textInfos;
    private LinearLayout bottomToolsLayout;
    private String fontName = "";
    private LinearLayout bottomLayout;
    private LinearLayout backgroundLayout;
    private LinearLayout animatedPanel;
    private int nextViewId;
    private String profileType;
    private int selectedIndex;

    private int savedProgress;


    /**
     * The dialog opens at defaultColor. On OK the colour goes to every selected sticker through
     * applyColorToSelected. Cancel changes nothing.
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
        pickerDialog.u();
    }


    /**
     * Shows the editing panel that matches the touched sticker type: filterPanel for text,
     * controlsLayout for image stickers. It also hides the grid lines while a sticker is being
     * handled.
     */
    private void showPanelsForView(final View view, MotionEvent event) {
        // The shared bottom panels stay hidden while the overlay view is the active one.
        if (this.activeView != this.overlayView) {
            this.animatedPanel.setVisibility(View.VISIBLE);
            this.bottomLayout.setVisibility(View.VISIBLE);
        }

        if (view instanceof TextStickerView) {
            view.getRotation();
            // The slide-in and scroll run only when the panel is hidden, so repeated touches on
            // text don't restart the animation.
            if (this.filterPanel.getVisibility() == View.GONE) {
                this.filterPanel.setVisibility(View.VISIBLE);
                this.filterPanel.startAnimation(this.slideInAnimation);
                // The scroll is posted so it runs after the now-visible panel has been laid out
                // and has its real size.
                this.filterPanel.post(new Runnable() {
                    @Override
                    public void run() {
                        stickerScrollView(view);
                    }
                });
            }
            // A saved progress of 0 is read as "nothing saved", so the seek bar then keeps its
            // current position.
            int progress = this.savedProgress;
            if (progress != 0) {
                this.textAlphaSeekBar.setProgress(progress);
            }
        }

        if (view instanceof StickerView && this.controlsLayout.getVisibility() == View.GONE) {

            // The empty-string concatenation turns a null colour type into "null". That value
            // takes the dark branch instead of throwing.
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

        if (this.gridLine.getVisibility() == View.VISIBLE) {
            this.gridLine.setVisibility(View.GONE);
        }

        if (this.animatedPanel.getVisibility() == View.GONE) {
            this.animatedPanel.startAnimation(this.slideOutAnimation);
            this.animatedPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a plain card in the given colour. It first hides the background chooser, then resizes
     * the bitmap to the size of backgroundImage and installs it.
     */
    private void createBlankCard(int color) {
        if (this.backgroundLayout.getVisibility() == View.VISIBLE) {
            this.backgroundLayout.startAnimation(this.slideOutAnimation);
            this.backgroundLayout.setVisibility(View.GONE);
        }
        // Fixed 720x1280 source. The real size comes from the resize that follows, so only the
        // aspect of this bitmap is discarded.
        Bitmap blankBitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        blankBitmap.eraseColor(color);

        try {
            this.cardWidth = (float) this.backgroundImage.getWidth();
            this.cardHeight = (float) this.backgroundImage.getHeight();
            // The arguments are passed as height, then width. The result is also kept in the
            // shared AllConstants.bitmap.
            AllConstants.bitmap = DimensionUtils.resizeBitmap(blankBitmap, (int) this.cardHeight, (int) this.cardWidth);

            // The template state is reset only after the resize succeeds. If an exception is
            // thrown earlier, the previous values stay.
            this.hasBorder = false;
            this.ratio = "";
            this.backgroundTypeName = "1";
            this.profileType = "Temp_Path";
            this.imagePath = "";
            setBackgroundBitmap(AllConstants.bitmap, "nonCreated");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Every selected text sticker gets the colour plus the current alpha from bgAlphaSeekBar.
     * saveTemplate runs once per matching sticker.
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
                    // Picking a plain colour resets backgroundDrawable to "0".
                    backgroundDrawable = "0";
                    saveTemplate();
                }
            }
        }
    }

    /**
     * Closes both sticker panels with a slide-out and brings back the main panel. Animations are
     * cleared afterwards so a hidden panel doesn't keep a pending animation. Sticker borders are
     * then removed, which leaves nothing selected.
     */
    private void hideAllPanels() {
        if (this.controlsLayout.getVisibility() == View.VISIBLE) {
            this.controlsLayout.startAnimation(this.slideOutAnimation);
            this.controlsLayout.setVisibility(View.GONE);
        }

        if (this.filterPanel.getVisibility() == View.VISIBLE) {
            this.filterPanel.startAnimation(this.slideOutAnimation);
            this.filterPanel.setVisibility(View.GONE);
        }

        // shadowPanel is shown again only when hasBorder is set.
        if (this.hasBorder) {
            this.shadowPanel.setVisibility(View.VISIBLE);
        }

        if (this.animatedPanel.getVisibility() == View.GONE) {
            this.animatedPanel.clearAnimation();
            this.filterPanel.clearAnimation();
            this.animatedPanel.setVisibility(View.VISIBLE);
            this.animatedPanel.startAnimation(this.slideInAnimation);
        }

        this.controlsLayout.clearAnimation();
        this.filterPanel.clearAnimation();
        hideAllBorders();
        hideSlidingPanel();
    }

    /**
     * canvasLayout is static and may not exist yet, so a null layout makes this a no-op.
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
                    // The remembered colour and the picker selection are updated together so the
                    // picker reflects the sticker's new colour.
                    textColor2 = color;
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

    private void openAppSettings() {
        // Opens the system details screen for this app, where the user can grant a permission that
        // was denied permanently. Request code 101 identifies the return in onActivityResult.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }


    /**
     * Nudges every selected sticker one step in the given direction. The direction strings must be
     * exactly "incrX", "decX", "incrY" or "decY". Any other value moves nothing but still updates
     * the centre lines.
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

            // The centre check runs for every child, selected or not. Each pass overwrites the
            // grid-line state, so the final lines reflect the last child in layout order.
            float canvasHeight = (float) workArea.getHeight();
            // The integer division truncates. For example, a width of 101 gives a half of 50, so
            // the centre is at x + 50.
            int  childCenterX = (int) (child.getX() + (float) (child.getWidth() / 2));
            int childCenterY = (int) (child.getY() + (float) (child.getHeight() / 2));

            // A child counts as centred on an axis when its centre lies within one pixel of the work area's centre
            float centerX = (float) childCenterX;
            float halfWidth = (float) workArea.getWidth() / 2.0f;
            // For example, a work-area width of 1000 gives a half of 500.0, so only a centre
            // strictly between 499 and 501 counts as centred.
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
     * Changes the shadow colour on selected text stickers only. Image stickers are left untouched.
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
     * The view must already be laid out. Bitmap.createBitmap throws for a zero width or height.
     */
    private Bitmap captureViewBitmap(View view) {
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);

        } finally {
            // The finally block runs even when bitmap creation throws.
            view.destroyDrawingCache();
        }

        return bitmap;
    }


    private void requestCameraAndStoragePermission() {
        // The rationale callback continues the request straight away, without any explanation UI.
        Dexter.withActivity(this).withPermissions(
                "android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE").withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                permissionToken.continuePermissionRequest();
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // The camera opens only when every requested permission is granted. A partial
                // grant does nothing unless something was denied permanently.
                if (report.areAllPermissionsGranted()) {
                    openCamera();
                }

                // A permanent denial can't be asked again from here, so the user is sent toward
                // settings through the dialog.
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
     * This has the same flow as the camera request, but a full grant opens the gallery chooser
     * instead.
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
     * This has the same flow again, and a full grant calls pickImage.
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
     * Asks for read and write storage before saving. saveCardImage runs only when both are
     * granted.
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

}
