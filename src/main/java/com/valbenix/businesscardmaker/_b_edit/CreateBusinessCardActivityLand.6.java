package com.valbenix.businesscardmaker._b_edit;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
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
import com.valbenix.businesscardmaker.common.helper.CardHelper;
import com.valbenix.businesscardmaker.handler.DatabaseHelper;
import com.valbenix.businesscardmaker.handler.DimensionUtils;
import com.valbenix.businesscardmaker.model.ElementInfo;
import com.valbenix.businesscardmaker.model.TemplateInfo;
import com.valbenix.businesscardmaker.model.TextInfo;
import com.valbenix.businesscardmaker.sticker.StickerView;
import com.valbenix.businesscardmaker.textsticker.TextStickerView;
import com.valbenix.businesscardmaker.utils.AllConstants;
import com.valbenix.businesscardmaker.view.GridLine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uz.shift.colorpicker.LineColorPicker;

public class CreateBusinessCardActivityLand extends BaseActivity implements  View.OnClickListener,  SeekBar.OnSeekBarChangeListener,  StickerView.ComponentListener, TextStickerView.TextComponentListener {
    /**
     * Static, so it can be reached without this activity instance. It can outlive the activity,
     * which is why the methods here check it for null.
     */
    public static RelativeLayout canvasLayout;
    private RelativeLayout cardLayout;
    private Animation expandAnimation;
    private File outputImageFile;
    private TextView shadowTextView;
    private LineColorPicker hueColorPicker;
    private TextView fontColorTextView;
    private float cardHeight;
    private LineColorPicker fontColorPicker;
    private TextView fontsStyleText;
    private float cardWidth;
    private LineColorPicker shadowColorPicker;
    private ImageView imageView;
    private TextView fontsCurveText;
    private TextView fontsSpacingText;
    private TextView colorsTextView;
    private TextView backgroundTextView;
    private TextView fontTextView;
    private LinearLayout fontTabLayout;
    CardHelper cardHelper;
    private LinearLayout fontsStyleTabLayout;
    private LinearLayout fontColorTabLayout;
    private LinearLayout frontViewSelectionLayout;
    private LinearLayout shadowTabLayout;
    private LinearLayout fontsCurveTabLayout;
    private int templateId;
    private LinearLayout fontsSpacingTabLayout;
    private LinearLayout colorsTabLayout;
    private LinearLayout backgroundTabLayout;
    ImageView undoButton;
    private LinearLayout bottomToolsLayout;
    ImageView redoButton;
    private LinearLayout invertButton;
    ProgressBar loadingProgress;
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
    private LinearLayout animatedPanel;
    private String textureValue;
    private String backgroundTypeName;
    private RelativeLayout cropPanel;
    private String ratio;
    private RelativeLayout framePanel;
    private GridLine gridLine;
    private RelativeLayout overlayPanel;
    private SeekBar seekBar;
    private Bitmap backBitmap;
    private boolean hasFrame = false;
    /**
     * This default holds until a template supplies its own seek value.
     */
    private int seekValue = 90;
    private int selectedIndex = 0;
    private String frameName = "";
    private String overlayName = "";
    private String tempPath = "";
    /**
     * Holds the template states that the card can be rebuilt from.
     */
    private List<TemplateInfo> templateList = new ArrayList<>();
    private boolean isModified;
    private View selectedView;
    private float scaleX;
    private float scaleY;
    private int currentPosition;
    ArrayList<ElementInfo> elementInfos;
    ArrayList<TextInfo> textInfos;
    ArrayList<TemplateInfo> artworkList;
    ArrayList<TemplateInfo> redoStack;
    int currentTemplateId;

    /**
     * Redraws the border only on text stickers whose border is already showing. Other children are
     * left alone.
     */
    private void hideBorders() {
        // The canvas is static and may not exist yet, so a null canvas is skipped.
        if (canvasLayout != null) {
            int childCount = canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = canvasLayout.getChildAt(i);
                if (childAt instanceof TextStickerView) {
                    TextStickerView textStickerView = (TextStickerView) childAt;
                    if (textStickerView.getBorderVisibility()) {
                        textStickerView.refreshBorder();
                    }
                }
            }
        }
    }

    /**
     * Undo needs more than one state, because the bottom entry is the base state with nothing
     * before it. Redo needs any entry at all.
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
     * Loads a saved state into the fields, then rebuilds the canvas items in the background, keyed
     * by the template id passed as a string. Undo and redo stay hidden while that load runs, so
     * the stacks are not changed mid-load.
     */
    public void applyTemplate(TemplateInfo templateInfo) {
        templateId = templateInfo.getTEMPLATE_ID();
        frameName = templateInfo.getFRAME_NAME();
        tempPath = templateInfo.getTEMP_PATH();
        ratio = templateInfo.getRATIO();
        backgroundTypeName = templateInfo.getPROFILE_TYPE();
        // Keeps a second copy of the id, which is what the background load is keyed on.
        currentTemplateId = templateInfo.getTEMPLATE_ID();
        String seekValueText = templateInfo.getSEEK_VALUE();
        tempColor = templateInfo.getTEMPCOLOR();
        overlayName = templateInfo.getOVERLAY_NAME();
        overlayName = templateInfo.getOVERLAY_NAME();
        templateInfo.getOVERLAY_OPACITY();
        templateInfo.getOVERLAY_BLUR();
        // This throws NumberFormatException if the saved seek value is not a plain integer, and
        // then no loading starts.
        seekValue = Integer.parseInt(seekValueText);
        textInfos = templateInfo.getTextInfoArrayList();
        elementInfos = templateInfo.getElementInfoArrayList();
        loadingProgress.setVisibility(View.VISIBLE);
        redoButton.setVisibility(View.GONE);
        undoButton.setVisibility(View.GONE);
        new LoadCardItemsTask().execute(new String[]{"" + currentTemplateId});
    }

    /**
     * The camera writes its photo to a hidden file in external storage. The file is shared through
     * the FileProvider authority made from the package name plus ".provider", which must match the
     * provider declared for the app.
     */
    public void openCamera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        outputImageFile = new File(Environment.getExternalStorageDirectory(), ".temp.jpg");
        intent.putExtra("output",
                FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", outputImageFile));
        // Request code 805 marks a camera result. 807 and 809 below mark the two picker results,
        // so each code must stay unique.
        startActivityForResult(intent, 805);
    }

    /**
     * Steps back one saved state. The last entry of artworkList is the state on screen, so the one
     * before it is reapplied and the last one moves onto redoStack. With three states, the one at
     * index 1 is applied, the one at index 2 goes to redoStack, and two remain.
     */
    public void undo() {
        if (framePanel.getVisibility() == View.VISIBLE) {
            framePanel.setVisibility(View.GONE);
        }
        if (cropPanel.getVisibility() == View.VISIBLE) {
            cropPanel.setVisibility(View.GONE);
        }
        // The icon is chosen before the pop. More than two states now means at least two remain
        // afterwards, so undo is still possible.
        if (artworkList.size() > 2) {
            undoButton.setImageResource(R.drawable.undo);
        } else {
            undoButton.setImageResource(R.drawable.undo_disable);
        }
        // Restore the previous state and move the current one onto the redo stack
        if (artworkList.size() > 1) {
            applyTemplate(artworkList.get(artworkList.size() - 2));
            redoStack.add(artworkList.get(artworkList.size() - 1));
            artworkList.remove(artworkList.get(artworkList.size() - 1));
        }
        updateUndoRedoIndicators();
    }

    /**
     * Uses GET_CONTENT, which lets the user pick from any content source. Its result arrives with
     * code 809.
     */
    public void openGalleryChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), 809);
    }

    /**
     * Uses PICK from the media store. Its result arrives with code 807, kept apart from the
     * gallery chooser.
     */
    public void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.PICK");
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.select_picture)), 807);
    }

    /**
     * Sets the background from the shared bitmap in AllConstants, scaled to the card size. The
     * float width and height are cut down to whole pixels.
     */
    public void restoreFromIntent(Bundle bundle, Intent intent) {
        Bundle extras = intent.getExtras();
        backgroundTypeName = "no";
        if ("no".equals("no")) {
            hasFrame = false;
            ratio = "";
            textureValue = "1";
            backgroundTypeName = "Temp_Path";
            tempColor = "";
            // A card of 1050.7 by 600.9 is resized to 1050 by 600.
            setBackgroundBitmap(DimensionUtils.resizeBitmap(AllConstants.bitmap, (int) cardWidth, (int) cardHeight), "nonCreated");
            return;
        }
        if (backgroundTypeName.equals("Texture")) {
            hasFrame = true;
            overlayPanel.setVisibility(View.VISIBLE);
        } else {
            hasFrame = false;
            overlayPanel.setVisibility(View.GONE);
        }
        ratio = extras.getString("ratio");
        String position = extras.getString("position");
        tempColor = extras.getString("color");
        loadBackgroundImage(ratio, position, backgroundTypeName, "nonCreated");
    }

    /**
     * The reverse of undo. The top of redoStack is reapplied and pushed back onto artworkList,
     * where it becomes the state on screen again.
     */
    public void redo() {
        if (framePanel.getVisibility() == View.VISIBLE) {
            framePanel.setVisibility(View.GONE);
        }
        if (cropPanel.getVisibility() == View.VISIBLE) {
            cropPanel.setVisibility(View.GONE);
        }
        // This is checked before the pop. More than one entry now means redo stays possible
        // afterwards.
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
     * Turns off the borders of all text and image stickers, and the grid, so no item looks
     * selected.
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
     * Hides every panel, border and the grid first, so none of them are drawn into the bitmaps
     * captured below.
     */
    public void prepareCardCapture() {
        hideSlidingPanel();
        editOptionsLayout.setVisibility(View.GONE);
        cropPanel.setVisibility(View.GONE);
        frontViewSelectionLayout.setVisibility(View.GONE);
        framePanel.setVisibility(View.GONE);
        bottomToolsLayout.setVisibility(View.GONE);
        hideAllBorders();
        if (animatedPanel.getVisibility() == View.VISIBLE) {
            animatedPanel.startAnimation(expandAnimation);
            animatedPanel.setVisibility(View.GONE);
        }
        if (framePanel.getVisibility() == View.VISIBLE) {
            framePanel.startAnimation(expandAnimation);
            framePanel.setVisibility(View.GONE);
        }
        if (cropPanel.getVisibility() == View.VISIBLE) {
            cropPanel.startAnimation(expandAnimation);
            cropPanel.setVisibility(View.GONE);
        }
        this.gridLine.setVisibility(View.GONE);
        // The card layout is captured only after the borders are hidden, so the image shows the
        // artwork alone.
        this.backBitmap = captureViewBitmap(cardLayout);
        captureLayout.setVisibility(View.VISIBLE);
        // The capture layout has to be visible for its drawing cache to be filled. It is made
        // invisible again straight after the copy.
        captureLayout.setDrawingCacheEnabled(true);
        Bitmap.createBitmap(captureLayout.getDrawingCache());
        this.captureLayout.setDrawingCacheEnabled(false);
        captureLayout.setVisibility(View.INVISIBLE);
        // Asks for storage permission only after the capture, so the bitmap is ready before
        // anything is written.
        requestStoragePermission();
    }

    /**
     * Saves one sticker from the canvas under the given template id. The stored order is the
     * sticker's child position in the canvas, so the order of children sets the restored stacking.
     */
    public void updateStickerInfo(long id, int index, int order, DatabaseHelper databaseHelper) {
        // The child at this index must be a StickerView, or the cast throws ClassCastException.
        StickerView stickerView = (StickerView) canvasLayout.getChildAt(index);
        ElementInfo elementInfo = stickerView.getComponentInfo();
        // The long id is narrowed to int. Ids beyond the int range would wrap around.
        elementInfo.setTEMPLATE_ID((int) id);
        elementInfo.setTYPE("STICKER");
        elementInfo.setORDER(index);
        databaseHelper.insertElementInfo(elementInfo);
    }

    /**
     * Exactly one tab is highlighted, with the rounded_layout background and the selected text
     * color. Every other tab is reset, so switching tabs never leaves two highlighted.
     */
    public void selectFirstTab() {
        this.fontTextView.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
        this.fontColorTextView.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.fontsSpacingText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.fontsStyleText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.fontsCurveText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.shadowTextView.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.colorsTextView.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.backgroundTextView.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.fontTabLayout.setBackgroundResource(R.drawable.rounded_layout);
        this.fontsStyleTabLayout.setBackgroundResource(R.drawable.rounded_white);
        this.fontColorTabLayout.setBackgroundResource(R.drawable.rounded_white);
        this.shadowTabLayout.setBackgroundResource(R.drawable.rounded_white);
        this.fontsCurveTabLayout.setBackgroundResource(R.drawable.rounded_white);
        this.fontsSpacingTabLayout.setBackgroundResource(R.drawable.rounded_white);
        this.colorsTabLayout.setBackgroundResource(R.drawable.rounded_white);
        this.backgroundTabLayout.setBackgroundResource(R.drawable.rounded_white);
    }

    /**
     * A drag is passed to the shared move handler.
     */
    @Override
    public void onTouchMove(View v, MotionEvent event) {
        onViewTouched(v, event);
    }

    /**
     * Highlights the font color tab.
     */
    public void selectSecondTab() {
        this.fontTextView.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.fontColorTextView.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
        this.fontsSpacingText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.fontsCurveText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.fontsStyleText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.shadowTextView.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.colorsTextView.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.backgroundTextView.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.fontTabLayout.setBackgroundResource(R.drawable.rounded_white);
        this.fontsStyleTabLayout.setBackgroundResource(R.drawable.rounded_white);
        this.fontColorTabLayout.setBackgroundResource(R.drawable.rounded_layout);
        this.shadowTabLayout.setBackgroundResource(R.drawable.rounded_white);
        this.fontsCurveTabLayout.setBackgroundResource(R.drawable.rounded_white);
        this.fontsSpacingTabLayout.setBackgroundResource(R.drawable.rounded_white);
        this.colorsTabLayout.setBackgroundResource(R.drawable.rounded_white);
        this.backgroundTabLayout.setBackgroundResource(R.drawable.rounded_white);
    }

    /**
     * Touching an item selects it and shows its border.
     */
    @Override
    public void onTouchDown(View v, MotionEvent event) {
        onViewSelected(v, "viewboder");
    }

    /**
     * Highlights the curve tab.
     */
    public void selectThirdTab() {
        this.fontTextView.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.fontColorTextView.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.fontsSpacingText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.fontsCurveText.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
        this.fontsStyleText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.shadowTextView.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.colorsTextView.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.backgroundTextView.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.fontTabLayout.setBackgroundResource(R.drawable.rounded_white);
        this.fontsStyleTabLayout.setBackgroundResource(R.drawable.rounded_white);
        this.fontColorTabLayout.setBackgroundResource(R.drawable.rounded_white);
        this.shadowTabLayout.setBackgroundResource(R.drawable.rounded_white);
        this.fontsCurveTabLayout.setBackgroundResource(R.drawable.rounded_layout);
        this.fontsSpacingTabLayout.setBackgroundResource(R.drawable.rounded_white);
        this.colorsTabLayout.setBackgroundResource(R.drawable.rounded_white);
        this.backgroundTabLayout.setBackgroundResource(R.drawable.rounded_white);
    }

    /**
     * Selects the item again on release, so it stays marked after a drag.
     */
    @Override
    public void onTouchUp(View v, MotionEvent event) {
        onViewSelected(v, "viewboder");
    }

    /**
     * Highlights the spacing tab.
     */
    public void selectFourthTab() {
        this.fontTextView.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.fontColorTextView.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.fontsSpacingText.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
        this.fontsCurveText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.fontsStyleText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.shadowTextView.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.colorsTextView.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.backgroundTextView.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        this.fontTabLayout.setBackgroundResource(R.drawable.rounded_white);
        this.fontsStyleTabLayout.setBackgroundResource(R.drawable.rounded_white);
        this.fontColorTabLayout.setBackgroundResource(R.drawable.rounded_white);
        this.shadowTabLayout.setBackgroundResource(R.drawable.rounded_white);
        this.fontsCurveTabLayout.setBackgroundResource(R.drawable.rounded_white);
        this.fontsSpacingTabLayout.setBackgroundResource(R.drawable.rounded_layout);
        this.colorsTabLayout.setBackgroundResource(R.drawable.rounded_white);
        this.backgroundTabLayout.setBackgroundResource(R.drawable.rounded_white);
    }

    /**
     * Removes the items whose border is showing, which marks them as selected. It then saves, so
     * the deletion becomes a new undo state.
     */
    @Override
    public void onDelete() {
        if (cropPanel.getVisibility() == View.VISIBLE) {
            cropPanel.startAnimation(expandAnimation);
            cropPanel.setVisibility(View.GONE);
        }
        if (framePanel.getVisibility() == View.VISIBLE) {
            framePanel.startAnimation(expandAnimation);
            framePanel.setVisibility(View.GONE);
        }
        // The grid belongs to the selected item, so it is hidden along with it.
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
     * Puts every tool button back to the plain white background, so only one button can look
     * active at a time.
     */
    void resetToolBackgrounds() {
        invertButton.setBackgroundResource(R.drawable.round_corner_bg_white);
        chooseBackgroundButton.setBackgroundResource(R.drawable.round_corner_bg_white);
        effectButton.setBackgroundResource(R.drawable.round_corner_bg_white);
        bgButton.setBackgroundResource(R.drawable.round_corner_bg_white);
        flipButton.setBackgroundResource(R.drawable.round_corner_bg_white);
    }
}
