package com.valbenix.businesscardmaker._b_edit;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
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
import com.valbenix.businesscardmaker.baseclass.BaseActivity;
import com.valbenix.businesscardmaker.handler.DimensionUtils;
import com.valbenix.businesscardmaker.model.ElementInfo;
import com.valbenix.businesscardmaker.model.Sticker_info;
import com.valbenix.businesscardmaker.model.TemplateInfo;
import com.valbenix.businesscardmaker.sticker.StickerView;
import com.valbenix.businesscardmaker.text.TextStickerView;
import com.valbenix.businesscardmaker.utils.AllConstants;
import com.valbenix.businesscardmaker.view.GridLine;
import java.util.ArrayList;
import java.util.List;

import uz.shift.colorpicker.LineColorPicker;

public class CreateBusinessCardActivityPort extends BaseActivity implements
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        StickerView.ComponentListener,
        TextStickerView.TextComponentListener {

    public static CreateBusinessCardActivityPort instance;
    public static RelativeLayout canvasLayout2;
    private RelativeLayout canvasLayout;
    private ImageView cardImage;
    private Animation slideOutAnimation;
    private Animation slideInAnimation;
    private View overlayView;
    private String backgroundType;
    private LineColorPicker backgroundColorPicker;
    private float cardHeight;
    private LineColorPicker shadowColorPicker;
    private float cardWidth;
    private LineColorPicker colorPicker;
    private LineColorPicker colorPicker2;
    private int alphaTextProgress;
    private Handler handler;
    private LinearLayout stickerPanel;
    private LinearLayout effectPanel;
    private LinearLayout editBar_ll;
    private String overlayName;
    RelativeLayout overlayLayout;
    private LinearLayout bottomToolbar;
    private SeekBar backgroundAlphaSeekBar;
    private LinearLayout txt_style_ll;
    private String imagePath;
    private String imageSource;
    private RelativeLayout curveControlsPanel;
    private String profileType;
    private RelativeLayout hiddenLayout;
    private String ratio;
    private RelativeLayout whiteBackgroundLayout;
    private SeekBar textAlphaSeekBar;
    private SeekBar alphaSeekBar;
    private GridLine gridLine;
    private SeekBar hueSeekBar;
    private RelativeLayout handleTailsLayout;
    private RelativeLayout hueLayout;
    private boolean handleTailsShown = false;
    private int defaultTextColor = Color.parseColor("#ffffff");
    private int textColorValue = Color.parseColor("#ffffff");
    private int accentColor = Color.parseColor("#4149b6");
    private int lastY = 0;
    private String defaultValue = "0";
    private String activeName = "";
    private ArrayList<Sticker_info> stickerInfos = new ArrayList<>();
    private View activeView;
    private float lineSpacing;
    private float letterSpacing;
    private int blurProgress;
    private int currentRotation;
    ArrayList<ElementInfo> elementList;
    ArrayList<TemplateInfo> templateList;

    /**
     * Syncs the sticker seekbars from the selected sticker's own alpha and hue, so the controls
     * start from that sticker's values. For any other view type the curve panel is hidden. For
     * both sticker kinds the effect, hidden and curve panels are collapsed.
     */
    private void updateControlsForSelection(View target, MotionEvent event) {
        if (target instanceof StickerView) {
            StickerView sticker = (StickerView) target;
            alphaSeekBar.setProgress(sticker.getAlphaProg());
            hueSeekBar.setProgress(sticker.getHueProg());
        } else {
            curveControlsPanel.setVisibility(View.GONE);
        }

        if (target instanceof StickerView) {
            effectPanel.setVisibility(View.GONE);
            hiddenLayout.setVisibility(View.GONE);
            curveControlsPanel.setVisibility(View.GONE);
        }

        if (target instanceof TextStickerView) {
            effectPanel.setVisibility(View.GONE);
            hiddenLayout.setVisibility(View.GONE);
            curveControlsPanel.setVisibility(View.GONE);
        }
    }

    private void showControlsForView(View target, MotionEvent event) {
        if (activeView != overlayView) {
            txt_style_ll.setVisibility(View.VISIBLE);
            editBar_ll.setVisibility(View.VISIBLE);
        }

        if (target instanceof TextStickerView) {
            target.getRotation();
            if (hiddenLayout.getVisibility() == View.GONE) {
                hiddenLayout.setVisibility(View.VISIBLE);
                hiddenLayout.startAnimation(slideInAnimation);
                // The scroll is posted so it runs after the panel that just became visible has
                // been laid out, when its size is known.
                hiddenLayout.post(new Runnable() {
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

        // The sticker panel is only opened, animated and scrolled when it is currently hidden.
        // This keeps repeated taps from restarting the slide-in animation.
        if (target instanceof StickerView && curveControlsPanel.getVisibility() == View.GONE) {
            // Concatenating with "" turns a null colour type into the string "null" instead of
            // throwing. Only the exact value "white" shows the white background controls;
            // everything else shows the hue controls.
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

        if (gridLine.getVisibility() == View.VISIBLE) {
            gridLine.setVisibility(View.GONE);
        }

        if (txt_style_ll.getVisibility() == View.GONE) {
            txt_style_ll.startAnimation(slideOutAnimation);
            txt_style_ll.setVisibility(View.GONE);
        }
    }

    private void applyBackgroundColor(int color) {
        if (stickerPanel.getVisibility() == View.VISIBLE) {
            stickerPanel.startAnimation(slideOutAnimation);
            stickerPanel.setVisibility(View.GONE);
        }
        // A fixed 720x1280 canvas is filled with the colour and then scaled to the card image's
        // current size. DimensionUtils.resizeBitmap takes the height before the width. If the card
        // image has not been laid out yet, its size is 0, and any exception is caught and only
        // printed below.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try {
            cardWidth = (float) cardImage.getWidth();
            cardHeight = (float) cardImage.getHeight();
            AllConstants.bitmap = DimensionUtils.resizeBitmap(bitmap, (int) cardHeight, (int) cardWidth);
            // These fields are reset before setBackgroundImage runs, so the new plain-colour
            // background is not treated as a picked photo with a stored path or ratio.
            handleTailsShown = false;
            ratio = "";
            imageSource = "1";
            profileType = "Temp_Path";
            imagePath = "";
            setBackgroundImage(AllConstants.bitmap, "nonCreated");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides both edit panels with a slide-out, then restores the text style bar. Selection and
     * editor state are cleared last, after the panels are hidden. Leftover animations are cleared
     * so a later slide-in does not start from a half-finished one.
     */
    private void resetControlsVisibility() {
        // Hide the curve controls panel
        if (curveControlsPanel.getVisibility() == View.VISIBLE) {
            curveControlsPanel.startAnimation(slideOutAnimation);
            curveControlsPanel.setVisibility(View.GONE);
        }

        // Hide the hidden layout
        if (hiddenLayout.getVisibility() == View.VISIBLE) {
            hiddenLayout.startAnimation(slideOutAnimation);
            hiddenLayout.setVisibility(View.GONE);
        }

        // Show handle tails layout when enabled
        if (handleTailsShown) {
            handleTailsLayout.setVisibility(View.VISIBLE);
        }

        // Bring back the text controls
        if (txt_style_ll.getVisibility() == View.GONE) {
            txt_style_ll.clearAnimation();
            hiddenLayout.clearAnimation();
            txt_style_ll.setVisibility(View.VISIBLE);
            txt_style_ll.startAnimation(slideInAnimation);
        }

        // Clear animations
        curveControlsPanel.clearAnimation();
        hiddenLayout.clearAnimation();
        clearElementSelection();
        refreshEditorState();
    }

    /**
     * Applies the background only to text stickers with a visible border, that is the selected
     * ones. Alpha is taken from the background seekbar and set before the colour. A draft is saved
     * once per matching child.
     */
    private void applyBackgroundColorToSelected(int color) {
        int count = canvasLayout2.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = canvasLayout2.getChildAt(i);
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
        // Opens this app's system details screen so the user can grant a permission that was
        // permanently denied. The result comes back with request code 101.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, 101);
    }


    /**
     * Text stickers and image stickers keep separate colour fields and pickers. A text colour
     * updates textColorValue and colorPicker, while a sticker colour updates defaultTextColor and
     * colorPicker2. The null check covers calls made before the static canvas layout is assigned.
     */
    private void applyTextColorToSelected(int color) {
        if (canvasLayout2 != null) {
            int count = canvasLayout2.getChildCount();
            for (int i = 0; i < count; i++) {
                View childView = canvasLayout2.getChildAt(i);
                if (childView instanceof TextStickerView) {
                    TextStickerView textView = (TextStickerView) childView;
                    if (textView.getBorderVisibility()) {
                        textView.setTextColor(color);
                        textColorValue = color;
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
     * The direction must be exactly "incrX", "decX", "incrY" or "decY". Any other string moves
     * nothing, but the centre guides are still updated. Only children whose border is visible,
     * meaning the selected ones, are moved.
     */
    private void moveSelectedElement(String direction) {
        int count = canvasLayout2.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = canvasLayout2.getChildAt(i);

            if (childView instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) childView;
                if (textView.getBorderVisibility()) {
                    if (direction.equals("incrX")) textView.incrementX();
                    if (direction.equals("decX")) textView.decrementX();
                    if (direction.equals("incrY")) textView.incrementY();
                    if (direction.equals("decY")) textView.decrementY();
                }
            }

            if (childView instanceof StickerView) {
                StickerView stickerView = (StickerView) childView;
                if (stickerView.getBorderVisbilty()) {
                    if (direction.equals("incrX")) stickerView.incrementX();
                    if (direction.equals("decX")) stickerView.decrementX();
                    if (direction.equals("incrY")) stickerView.incrementY();
                    if (direction.equals("decY")) stickerView.decrementY();
                }
            }
            // Show the centre guides when the element sits in the middle of the canvas
            float viewHeight = canvasLayout.getHeight();
            float viewWidth = canvasLayout.getWidth();
            // The centre is truncated to int because of the int cast. The integer division on
            // width loses half a pixel when the width is odd.
            int XPos = (int) (childView.getX() + (childView.getWidth() / 2));
            int YPos = (int) (childView.getY() + (childView.getHeight() / 2));
            boolean panXResult = (XPos <= viewWidth / 2 - 1) || (XPos >= viewWidth / 2 + 1);
            boolean panYResult = (YPos <= viewHeight / 2 - 1) || (YPos >= viewHeight / 2 + 1);
            if (!panXResult && !panYResult) {
                gridLine.setCenterGuides(true, true);
            } else if (!panXResult) {
                gridLine.setCenterGuides(true, false);
            } else if (!panYResult) {
                gridLine.setCenterGuides(false, true);
            } else {
                gridLine.setCenterGuides(false, false);
            }
        }
    }

    /**
     * Changes the shadow colour of the selected text stickers only. Image stickers are not
     * affected.
     */
    private void applyShadowColorToSelected(int color) {
        int count = canvasLayout2.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = canvasLayout2.getChildAt(i);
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
     * Draws the view's current appearance into a new ARGB_8888 bitmap the same size as the view.
     * Bitmap.createBitmap throws if the view has zero width or height, for example before layout.
     * The finally block runs destroyDrawingCache whether the capture succeeds or throws.
     */
    private Bitmap captureViewBitmap(View view) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            return bitmap;
        } finally {
            view.destroyDrawingCache();
        }
    }
    /**
     * Asks for camera and storage access before picking a background photo. The granted check and
     * the permanent-denial check are independent, so a partial grant can lead to the settings
     * dialog without opening the picker. The rationale callback continues the request at once
     * without showing any explanation. onSameThread delivers the callbacks on the calling thread.
     */
    private void requestCameraAndStorage() {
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
                    chooseBackgroundPhoto();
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
     * Same permission flow as for the background photo, but a full grant opens the sticker photo
     * picker.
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
                            chooseStickerPhoto();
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
     * Same permission flow as for the background photo, but a full grant opens the logo photo
     * picker.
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
                            chooseLogoPhoto();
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
     * Requests read and write storage access. Only a full grant saves the card image, passing true
     * to saveCardImage.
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
                    saveCardImage(true);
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

}
