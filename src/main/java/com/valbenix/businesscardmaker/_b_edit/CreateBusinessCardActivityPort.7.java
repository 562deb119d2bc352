package com.valbenix.businesscardmaker._b_edit;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker.ads.InterstitialAds;
import com.valbenix.businesscardmaker.baseclass.BaseActivity;
import com.valbenix.businesscardmaker.handler.DimensionUtils;
import com.valbenix.businesscardmaker.handler.IdGenerator;
import com.valbenix.businesscardmaker.model.TemplateInfo;
import com.valbenix.businesscardmaker.model.TextInfo;
import com.valbenix.businesscardmaker.sticker.StickerView;
import com.valbenix.businesscardmaker.textsticker.TextStickerView;
import com.valbenix.businesscardmaker.view.FitEditText;
import java.util.ArrayList;

/**
 * Card editor screen. Text stickers live as TextStickerView children of textStickerLayout; the
 * sticker whose border is visible is treated as the one being edited.
 */
public class CreateBusinessCardActivityPort extends BaseActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, StickerView.ComponentListener, TextStickerView.TextComponentListener {
    //TextView and ImageViews
    private TextView tabTextFirst, tabTextSecond, tabTextThird, tabTextFourth;
    private TextView tabTextFifth, tabTextSixth, tabTextSeventh, tabTextEighth;
    private ImageView logoImage;
    private ImageView previewImage;
    private ImageView backgroundImage2;
    //LinearLayouts
    private LinearLayout tabLayoutFirst, tabLayoutSecond, tabLayoutThird, tabLayoutFourth;
    private LinearLayout tabLayoutFifth, tabLayoutSixth, tabLayoutSeventh, tabLayoutEighth;
    private LinearLayout textSpaceLayout, tabBarLayout,panelLayout;
    //RelativeLayouts
    private RelativeLayout hiddenLayout,canvasLayout;
    /**
     * Static, so it stays set across instances. showAddTextDialog reads its size to place new text
     * and scans its children to find the bordered sticker.
     */
    public static RelativeLayout textStickerLayout;
    private RelativeLayout curveControlsPanel;
    private boolean editFlag;
    private boolean addingText = false;
    private Animation slideInAnimation;
    private String fontName = "";
    private SeekBar shadowSeekBar,backgroundAlphaSeekBar,textAlphaSeekBar;
    RelativeLayout overlayLayout;
    FrameLayout frameContainer;
    private Handler handler;
    private Runnable deferredAction;
    private String defaultValue = "0";
    private String overlayName = "";
    private int accentColor = Color.parseColor("#4149b6");
    private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    InterstitialAds interstitialAds;
    private boolean hideBorderPending;
    ArrayList<TemplateInfo> templateList;

    /**
     * Starts a touch on a sticker. If hideBorderPending is already set, a second deferredAction
     * run is queued after the panel's next layout pass. onTouchUp clears the flag and removes
     * queued runs from handler. A run already posted to the panel's own queue is not removed,
     * though.
     */
    @Override

    public void onTouchDown(View view, MotionEvent event) {
        hideBorder(view, "hideboder");
        if (hideBorderPending) {
            curveControlsPanel.post(new Runnable() {
                @Override
                public void run() {
                    // The flag is set again before posting, so each later touch-down chains
                    // another deferred run until onTouchUp clears it.
                    hideBorderPending = true;
                    handler.post(deferredAction);
                }
            });
        }
    }

    /**
     * Highlights the sixth tab's text, but gives the second tab, not the sixth, the selected
     * background.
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
     * Move and drag events both go to handleTouchMove. Rotate, up and cancel go to
     * handleTouchGesture.
     */
    @Override
    public void onTouchMove(View view, MotionEvent event) {
        handleTouchMove(view, event);
    }

    /**
     * Shows the add/edit text dialog. With a non-null existingTextInfo, its text fills the field
     * and, when addingText is set, its style, rotation, position and size are carried over to the
     * replacement. Otherwise, and when the copy throws a NullPointerException, the defaults are
     * used: opaque black text, no shadow, transparent background and a centred 200dp box. The
     * dialog cannot be cancelled by back or outside touch, only by its buttons.
     */
    public void showAddTextDialog(final TextInfo existingTextInfo) {
        Dialog dialog = new Dialog(CreateBusinessCardActivityPort.this, R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.add_text_popup);
        dialog.setCancelable(false);
        final TextView titleText = (TextView) dialog.findViewById(R.id.txtTitle);
        final FitEditText editText = (FitEditText) dialog.findViewById(R.id.auto_fit_edit_text);
        Button cancelButton = (Button) dialog.findViewById(R.id.btnCancelDialog);
        Button acceptButton = (Button) dialog.findViewById(R.id.btnAddTextSDialog);
        editText.setText(existingTextInfo != null ? existingTextInfo.getTEXT() : "");
        titleText.setTypeface(getTitleTypeface());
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
                // Whitespace-only input is rejected by the trim check and falls through to the
                // toast. The text actually stored keeps its leading and trailing spaces.
                if (editText.getText().toString().trim().length() > 0) {
                    // Newlines become spaces, so the stored text is always a single line.
                    String inputText = editText.getText().toString().replace("\n", " ");
                    TextInfo textInfo = new TextInfo();
                    // The flag is copied once, but the loop below clears the field only when it
                    // finds a sticker with a visible border. If no sticker has its border showing,
                    // nothing is updated and addingText stays true for the next accept.
                    boolean addingText1 = addingText;
                    textInfo.setTEXT(inputText);
                    TextInfo previousText;
                    if (addingText1) {
                        // Update the text sticker whose border is showing
                        try {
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
                                // FIELD_TWO is reset to empty even when the other values are
                                // copied from the existing text.
                                textInfo.setFIELD_TWO("");
                                textInfo.setPOS_X(previousText.getPOS_X());
                                textInfo.setPOS_Y(previousText.getPOS_Y());
                                textInfo.setWIDTH(previousText.getWIDTH());
                                textInfo.setHEIGHT(previousText.getHEIGHT());
                            } else {
                                textInfo.setFONT_NAME(fontName);
                                // -16777216 is the int value of opaque black (0xFF000000).
                                textInfo.setTEXT_COLOR(-16777216);
                                textInfo.setTEXT_ALPHA(255);
                                textInfo.setSHADOW_COLOR(-16777216);
                                textInfo.setSHADOW_PROG(0);
                                textInfo.setBG_COLOR(-16777216);
                                textInfo.setBG_DRAWABLE("0");
                                textInfo.setBG_ALPHA(0);
                                textInfo.setROTATION(0.0f);
                                textInfo.setFIELD_TWO("");
                                // Centres a 200dp box: its left edge sits half the box width
                                // (100dp) left of the layout midpoint. On a 1080px-wide layout at
                                // 3x density, this is 540 - 300 = 240px, with width 600px. If the
                                // layout has not been measured yet, getWidth() is 0 and the
                                // position goes negative.
                                textInfo.setPOS_X((textStickerLayout.getWidth() / 2) - DimensionUtils.dpToPx(CreateBusinessCardActivityPort.this, 100.0f));
                                textInfo.setPOS_Y((textStickerLayout.getHeight() / 2) - DimensionUtils.dpToPx(CreateBusinessCardActivityPort.this, 100.0f));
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
                            textInfo.setPOS_X((textStickerLayout.getWidth() / 2) - DimensionUtils.dpToPx(CreateBusinessCardActivityPort.this, 100.0f));
                            textInfo.setPOS_Y((textStickerLayout.getHeight() / 2) - DimensionUtils.dpToPx(CreateBusinessCardActivityPort.this, 100.0f));
                            textInfo.setWIDTH(DimensionUtils.dpToPx(CreateBusinessCardActivityPort.this, 200.0f));
                            textInfo.setHEIGHT(DimensionUtils.dpToPx(CreateBusinessCardActivityPort.this, 200.0f));
                        }
                        int count = textStickerLayout.getChildCount();
                        // Every child with a visible border receives the same TextInfo instance.
                        // If more than one border is showing, they would all share one object.
                        for (int i2 = 0; i2 < count; i2++) {
                            View view = textStickerLayout.getChildAt(i2);
                            if (view instanceof TextStickerView) {
                                TextStickerView stickerView = (TextStickerView) view;
                                if (stickerView.getBorderVisibility()) {
                                    stickerView.setTextInfo(textInfo, false);
                                    stickerView.setBorderVisibility(true);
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
                        textInfo.setPOS_X((textStickerLayout.getWidth() / 2) - DimensionUtils.dpToPx(CreateBusinessCardActivityPort.this, 100.0f));
                        textInfo.setPOS_Y((textStickerLayout.getHeight() / 2) - DimensionUtils.dpToPx(CreateBusinessCardActivityPort.this, 100.0f));
                        textInfo.setWIDTH(DimensionUtils.dpToPx(CreateBusinessCardActivityPort.this, 200.0f));
                        textInfo.setHEIGHT(DimensionUtils.dpToPx(CreateBusinessCardActivityPort.this, 200.0f));
                        try {
                            textAlphaSeekBar.setProgress(255);
                            shadowSeekBar.setProgress(0);
                            // The background alpha bar is set to 255 here while the new text's
                            // BG_ALPHA is 0, so the bar and the sticker start out of step.
                            backgroundAlphaSeekBar.setProgress(255);
                            TextStickerView stickerView2 = new TextStickerView(CreateBusinessCardActivityPort.this);
                            // The view is added before setTextInfo and setParentSize, so it is
                            // attached when it receives its content and bounds.
                            textStickerLayout.addView(stickerView2);
                            stickerView2.setFromAddText(true);
                            stickerView2.setTextInfo(textInfo, false);
                            stickerView2.setParentSize(canvasLayout.getWidth(), canvasLayout.getHeight());
                            // Takes the value before the one nextId() returns. This relies on
                            // IdGenerator's numbering, which is not shown here.
                            stickerView2.setId(IdGenerator.nextId() - 1);
                            stickerView2.setComponentListener(CreateBusinessCardActivityPort.this);
                            stickerView2.setBorderVisibility(true);
                        } catch (ArrayIndexOutOfBoundsException e11) {
                            e11.printStackTrace();
                        }
                    }
                    // 8 and 0 are View.GONE and View.VISIBLE. The panel slides in only on the
                    // first text added while it is hidden.
                    if (hiddenLayout.getVisibility() == 8) {
                        hiddenLayout.setVisibility(0);
                        hiddenLayout.startAnimation(slideInAnimation);
                    }
                    // The draft is saved after each accepted add or edit, before the dialog
                    // closes.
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
     * Marks the seventh tab as selected in both text colour and background, and resets all the
     * others.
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

    @Override
    public void onTouchDrag(View view, MotionEvent event) {
        handleTouchMove(view, event);
    }

    /**
     * Marks the eighth tab as selected in both text colour and background, and resets all the
     * others.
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
    public void onTouchRotate(View view, MotionEvent event) {
        handleTouchGesture(view, event);
    }

    @Override
    public void onTouchUp(View view, MotionEvent event) {
        // Clear the flag and drop queued runs before the gesture handler, so no deferred action
        // fires after the finger lifts.
        hideBorderPending = false;
        handler.removeCallbacks(deferredAction);
        handleTouchGesture(view, event);
    }

    @Override
    public void onTouchCancel(View view, MotionEvent event) {
        handleTouchGesture(view, event);
    }
}
