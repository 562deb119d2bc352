package com.valbenix.businesscardmaker._b_edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker.baseclass.BaseActivity;
import com.valbenix.businesscardmaker.sticker.StickerView;
import com.valbenix.businesscardmaker.textsticker.TextStickerView;
import com.valbenix.businesscardmaker.handler.DatabaseHelper;
import com.valbenix.businesscardmaker.handler.DimensionUtils;
import com.valbenix.businesscardmaker.model.ElementInfo;
import com.valbenix.businesscardmaker.model.Sticker_info;
import com.valbenix.businesscardmaker.model.TemplateInfo;
import com.valbenix.businesscardmaker.model.TextInfo;
import com.valbenix.businesscardmaker.utils.AllConstants;
import com.valbenix.businesscardmaker.view.GridLine;

import java.io.File;
import java.util.ArrayList;

import uz.shift.colorpicker.LineColorPicker;

/**
 * Portrait card editor. The canvas holds StickerView and TextStickerView children, and edits are
 * tracked as TemplateInfo snapshots for undo and redo.
 */
public class CreateBusinessCardActivityPort extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, StickerView.ComponentListener, TextStickerView.TextComponentListener {
    /**
     * Static so the preview shown by showCardPreview can read the bitmap captured in
     * prepareCardPreview.
     */
    public static Bitmap cachedBitmap;
    public static RelativeLayout canvasLayout2;
    private Animation slideOutAnimation;
    ImageView redoButton;
    ImageView undoButton;
    ProgressBar progressBar;
    private RelativeLayout curvePanel;
    RelativeLayout fontStylePanel;
    /**
     * Elements of the template last passed to applyTemplate, handed on to LoadElementsTask.
     */
    ArrayList<ElementInfo> elementList;
    /**
     * Undo history. The last entry is the state now on the canvas, so undo needs at least two
     * entries.
     */
    ArrayList<TemplateInfo> templateList;
    /**
     * Redo stack. Entries are pushed by undo and popped by redo, newest last.
     */
    ArrayList<TemplateInfo> templateInfoList;
    ArrayList<TextInfo> textInfoList;
    int loadedTemplateId;
    int textCount;
    private LinearLayout stickerPanel;
    private LinearLayout tabLayoutFirst;
    private Animation slideInAnimation;
    private LinearLayout textControlsLayout;
    private RelativeLayout stickerMainLayout;
    private RelativeLayout canvasLayout;
    private RelativeLayout textMainLayout;
    private LineColorPicker firstColorPicker;
    private LineColorPicker secondColorPicker;
    private LineColorPicker thirdColorPicker;

    private String profileType;
    private int currentTemplateId;

    private LinearLayout logoLayout;
    private RelativeLayout handleTailsLayout;
    /**
     * Holds the value parsed from a template's SEEK_VALUE string, or 90 until a template is
     * applied.
     */
    private int seekValue = 90;
    private float cardHeight;
    private float cardWidth;

    private GridLine gridLine;
    private boolean textureSelected = false;
    private float offsetXScale;
    private File cameraImageFile;

    private TextView tabTextFifth;
    private TextView tabTextFourth;
    private TextView tabTextSecond;
    private TextView tabTextFirst;
    private int accentColor = Color.parseColor("#4149b6");
    private Bitmap cardBitmap;

    private LinearLayout effectPanel;
    private LinearLayout selectEffectBackground;
    private LinearLayout addTextBackground;
    private LinearLayout selectFontBackground;
    private LinearLayout addStickerBackground;
    private LinearLayout selectBackgroundBackground;
    private LinearLayout layoutEffectLayout;
    private float lineSpacing;

    private int maxProgress;
    private String defaultValue = "0";
    private String savedFilePath;

    private LinearLayout loadingLayout;
    private Runnable deferredAction;
    private String ratio;
    private TextView tabTextThird;
    private String frameName = "";
    private String overlayName = "";
    private String tempPath = "";

    private String imageSource;
    private String tempColor;

    private ArrayList<Sticker_info> stickerInfos = new ArrayList<>();

    private ImageView previewImageView;
    private TextView tabTextSixth;
    private TextView tabTextSeventh;
    private TextView tabTextEighth;

    private LinearLayout tabLayoutFourth;
    private LinearLayout tabLayoutFifth;
    private LinearLayout tabLayoutSixth;
    private LinearLayout tabLayoutSeventh;
    private LinearLayout tabLayoutEighth;
    private LinearLayout tabLayoutSecond;
    private LinearLayout tabLayoutThird;

    /**
     * Calls updateBorder only on text stickers whose border is showing, which is the current
     * selection. Children without a visible border and image stickers are left as they are.
     */
    private void refreshBorders() {
        RelativeLayout canvas = canvasLayout2;
        if (canvas != null) {
            int childCount = canvas.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = canvasLayout2.getChildAt(i);
                if (childAt instanceof TextStickerView) {
                    TextStickerView textSticker = (TextStickerView) childAt;
                    if (textSticker.getBorderVisibility()) {
                        textSticker.updateBorder();
                    }
                }
            }
        }
    }

    /**
     * Undo is shown active only when the history has more than one state, because the oldest state
     * has nothing before it. Redo is shown active while the redo stack has any entry.
     */
    public void updateUndoRedoIcons() {
        if (this.templateList.size() > 1) {
            undoButton.setImageResource(R.drawable.undo_1);
        } else {
            undoButton.setImageResource(R.drawable.undo_2);
        }
        if (this.templateInfoList.size() > 0) {
            this.redoButton.setImageResource(R.drawable.redo_1);
        } else {
            redoButton.setImageResource(R.drawable.redo_2);
        }
    }

    /**
     * Copies a snapshot's fields into the editor and rebuilds the canvas in LoadElementsTask,
     * keyed by the template id as a string. The undo and redo buttons are hidden and the progress
     * bar is shown while the load runs, so no second history step can start mid-load. SEEK_VALUE
     * must be a decimal integer string, or Integer.parseInt throws NumberFormatException before
     * the load starts.
     */
    public void applyTemplate(TemplateInfo templateInfo) {
        currentTemplateId = templateInfo.getTEMPLATE_ID();
        frameName = templateInfo.getFRAME_NAME();
        tempPath = templateInfo.getTEMP_PATH();
        ratio = templateInfo.getRATIO();
        profileType = templateInfo.getPROFILE_TYPE();
        loadedTemplateId = templateInfo.getTEMPLATE_ID();
        String seekValueText = templateInfo.getSEEK_VALUE();
        tempColor = templateInfo.getTEMPCOLOR();
        overlayName = templateInfo.getOVERLAY_NAME();
        overlayName = templateInfo.getOVERLAY_NAME();
        templateInfo.getOVERLAY_OPACITY();
        templateInfo.getOVERLAY_BLUR();
        this.seekValue = Integer.parseInt(seekValueText);
        this.textInfoList = templateInfo.getTextInfoArrayList();
        this.elementList = templateInfo.getElementInfoArrayList();
        progressBar.setVisibility(View.VISIBLE);
        redoButton.setVisibility(View.GONE);
        undoButton.setVisibility(View.GONE);
        new LoadElementsTask().execute("" + loadedTemplateId);
    }

    /**
     * The camera app writes the photo to a hidden ".temp.jpg" at the root of external storage.
     * Results come back with request code 805.
     */
    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraImageFile = new File(Environment.getExternalStorageDirectory(), ".temp.jpg");
        // The authority "<package>.provider" must match a FileProvider declared for this app, or
        // getUriForFile throws IllegalArgumentException.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", cameraImageFile));
        startActivityForResult(intent, 805);
    }

    /**
     * Opens a chooser for any image through ACTION_GET_CONTENT. Results come back with request
     * code 809.
     */
    public void chooseImageFile() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), 809);
    }

    /**
     * Steps back one state. Open text and sticker panels are closed first so they do not show
     * values from the state being left.
     */
    public void undo() {
        if (textMainLayout.getVisibility() == View.VISIBLE) {
            textMainLayout.setVisibility(View.GONE);
        }
        if (stickerMainLayout.getVisibility() == View.VISIBLE) {
            stickerMainLayout.setVisibility(View.GONE);
        }
        // The icon is chosen before the list shrinks. More than two entries now means more than
        // one will remain after this undo.
        if (this.templateList.size() > 2) {
            undoButton.setImageResource(R.drawable.undo);
        } else {
            undoButton.setImageResource(R.drawable.undo_disable);
        }
        // Applies the previous snapshot, then moves the current one onto the redo stack. With only
        // one state in the history nothing changes.
        if (this.templateList.size() > 1) {
            applyTemplate(templateList.get(templateList.size() - 2));
            templateInfoList.add(templateList.get(templateList.size() - 1));
            templateList.remove(templateList.get(templateList.size() - 1));
        }
        updateUndoRedoIcons();
    }

    /**
     * Uses ACTION_PICK instead of GET_CONTENT. Results come back with request code 807.
     */
    public void pickImageFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.PICK");
        startActivityForResult(Intent.createChooser(intent, this.getResources().getString(R.string.select_picture)), 807);
    }

    /**
     * Sets the starting background by scaling the shared AllConstants.bitmap to the card's width
     * and height.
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
            tempColor = "";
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
            tempColor = extras.getString("color");
            loadRemoteBackground(ratio, temPath, profileType, "nonCreated");
        }
    }

    /**
     * Re-applies the newest redo entry and moves it back onto the history. Open panels are closed
     * first, as in undo.
     */
    public void redo() {
        if (textMainLayout.getVisibility() == View.VISIBLE) {
            textMainLayout.setVisibility(View.GONE);
        }
        if (stickerMainLayout.getVisibility() == View.VISIBLE) {
            stickerMainLayout.setVisibility(View.GONE);
        }
        // The icon is chosen before the pop. More than one entry means at least one will remain
        // after this redo.
        if (this.templateInfoList.size() > 1) {
            redoButton.setImageResource(R.drawable.redo_1);
        } else {
            redoButton.setImageResource(R.drawable.redo_2);
        }
        if (this.templateInfoList.size() > 0) {
            applyTemplate(templateInfoList.get(templateInfoList.size() - 1));
            templateList.add(templateInfoList.get(templateInfoList.size() - 1));
            templateInfoList.remove(templateInfoList.get(templateInfoList.size() - 1));
        }
        updateUndoRedoIcons();
    }

    /**
     * Saves the canvas child at index as a STICKER element of template insertId. The child must be
     * a StickerView, or the cast throws ClassCastException. The child index is stored as ORDER so
     * the stacking order can be rebuilt from the database.
     */
    public void saveElements(long insertId, int index, int count, DatabaseHelper db) {
        StickerView stickerView = (StickerView) canvasLayout2.getChildAt(index);

        ElementInfo element = stickerView.getComponentInfo();

        element.setTEMPLATE_ID((int) insertId);
        element.setTYPE("STICKER");
        element.setORDER(index);

        db.insertElement(element);
    }

    /**
     * Tab highlighting works by resetting every label to the normal colour and every tab to
     * rounded_white, then marking the chosen one. A new tab has to be added to every selectXTab
     * method.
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
     * Forwards drag movement from either sticker type to the shared touch handler.
     */
    @Override
    public void onTouchMove(View view, MotionEvent motionEvent) {
        handleViewTouch(view, motionEvent);
    }

    /**
     * Marks the second label as selected and gives the third tab layout the rounded_layout
     * background.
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
     * Marks the fourth label as selected and gives the fifth tab layout the rounded_layout
     * background.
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
     * Touch down and touch up both select the touched view and show its border.
     */
    @Override
    public void onTouchDown(View view, MotionEvent motionEvent) {
        handleViewSelection(view, "viewboder");
    }

    /**
     * Marks the third label as selected and gives the sixth tab layout the rounded_layout
     * background.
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

    @Override
    public void onTouchUp(View view, MotionEvent motionEvent) {
        handleViewSelection(view, "viewboder");
    }

    /**
     * Marks the fifth label as selected and gives the fourth tab layout the rounded_layout
     * background.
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
     * Removes the selected stickers, meaning those whose border is visible. Their panels and the
     * grid are closed first, and a draft is saved afterwards so the history includes the deletion.
     */
    @Override
    public void onDelete() {
        if (stickerMainLayout.getVisibility() == View.VISIBLE) {
            stickerMainLayout.startAnimation(slideOutAnimation);
            stickerMainLayout.setVisibility(View.GONE);
        }
        if (textMainLayout.getVisibility() == View.VISIBLE) {
            textMainLayout.startAnimation(slideOutAnimation);
            textMainLayout.setVisibility(View.GONE);
        }
        gridLine.setVisibility(View.GONE);

        int childCount = canvasLayout2.getChildCount();

        // Remove the currently selected (bordered) views
        for (int i = 0; i < childCount; i++) {
            View childAt = canvasLayout2.getChildAt(i);
            if ((childAt instanceof TextStickerView) && ((TextStickerView) childAt).getBorderVisibility()) {
                canvasLayout2.removeView(childAt);
            }
            if ((childAt instanceof StickerView) && ((StickerView) childAt).getBorderVisbilty()) {
                canvasLayout2.removeView(childAt);
            }
        }
        // The draft is saved after removal so the snapshot no longer contains the deleted views.
        saveTemplateDraft();
    }

    /**
     * Captures the finished card for preview. All panels, borders and the grid are hidden before
     * the capture so none of them end up in the bitmap.
     */
    public void prepareCardPreview() {
        resetEditorState();
        effectPanel.setVisibility(View.GONE);
        stickerMainLayout.setVisibility(View.GONE);
        stickerPanel.setVisibility(View.GONE);
        textMainLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        hideBorders();

        if (textControlsLayout.getVisibility() == View.VISIBLE) {
            textControlsLayout.startAnimation(slideOutAnimation);
            textControlsLayout.setVisibility(View.GONE);
        }
        if (textMainLayout.getVisibility() == View.VISIBLE) {
            textMainLayout.startAnimation(slideOutAnimation);
            textMainLayout.setVisibility(View.GONE);
        }
        if (stickerMainLayout.getVisibility() == View.VISIBLE) {
            stickerMainLayout.startAnimation(slideOutAnimation);
            stickerMainLayout.setVisibility(View.GONE);
        }
        this.gridLine.setVisibility(View.GONE);
        // Captured from canvasLayout after hideBorders and the grid are cleared, so selection
        // outlines are not drawn into the card.
        cardBitmap = getBitmapFromView(canvasLayout);
        logoLayout.setVisibility(View.VISIBLE);
        logoLayout.setDrawingCacheEnabled(true);
        Bitmap.createBitmap(logoLayout.getDrawingCache());
        logoLayout.setDrawingCacheEnabled(false);
        logoLayout.setVisibility(View.INVISIBLE);
        // Stored in the static field before showCardPreview, which reads the bitmap from there.
        cachedBitmap = cardBitmap;
        showCardPreview();
    }

    /**
     * Clears the selection border on every sticker and hides the grid. This does nothing to
     * stickers when canvasLayout2 has not been set yet.
     */
    public void hideBorders() {
        gridLine.setVisibility(View.GONE);
        RelativeLayout canvas = canvasLayout2;
        if (canvas != null) {
            int childCount = canvas.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = canvasLayout2.getChildAt(i);
                if (childAt instanceof TextStickerView) ((TextStickerView) childAt).setBorderVisibility(false);
                if (childAt instanceof StickerView) ((StickerView) childAt).setBorderVisibility(false);
            }
        }
    }

    /**
     * Resets every sub-tab background to the unselected white style. A caller then highlights one
     * of them.
     */
    void resetSubTabBackgrounds() {
        addTextBackground.setBackgroundResource(R.drawable.round_corner_bg_white);
        addStickerBackground.setBackgroundResource(R.drawable.round_corner_bg_white);
        selectFontBackground.setBackgroundResource(R.drawable.round_corner_bg_white);
        selectEffectBackground.setBackgroundResource(R.drawable.round_corner_bg_white);
        selectBackgroundBackground.setBackgroundResource(R.drawable.round_corner_bg_white);
    }
}
