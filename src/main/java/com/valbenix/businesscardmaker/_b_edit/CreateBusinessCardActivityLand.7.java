package com.valbenix.businesscardmaker._b_edit;

import android.app.Dialog;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker.baseclass.BaseActivity;
import com.valbenix.businesscardmaker.sticker.StickerView;
import com.valbenix.businesscardmaker.text.TextStickerView;
import com.valbenix.businesscardmaker.handler.DimensionUtils;
import com.valbenix.businesscardmaker.handler.IdGenerator;
import com.valbenix.businesscardmaker.model.TextInfo;
import com.valbenix.businesscardmaker.view.FitEditText;
import java.util.ArrayList;

public class CreateBusinessCardActivityLand extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, StickerView.ComponentListener, TextStickerView.TextComponentListener {
    public static RelativeLayout canvasLayout;
    public static CreateBusinessCardActivityLand instance;
    RelativeLayout bottomPanel;
    ArrayList<TextInfo> textInfos;
    int position;
    RelativeLayout redoLayout;
    private boolean layoutChanged;
    private RelativeLayout mainLayout;
    private Animation slideInAnimation;
    private boolean editingExisting = false;
    private ImageView backgroundImage2;
    private int selectedIndex = 0;
    private String backgroundName;
    private String imagePath;
    private String fontName = "";
    private String frameName = "";
    private LinearLayout backgroundControlLayout;
    private TextView bgControlText;
    private SeekBar bgAlphaSeekBar;
    private LinearLayout fontsControlLayout;
    private TextView fontsControlText;
    private TextView fontsStyleText;
    private TextView fontsSpacingText;
    private TextView fontsCurveText;
    private LinearLayout fontsStyleLayout;
    private TextView tabText1;
    private LinearLayout shadowControlLayout;
    private TextView shadowControlText;
    private SeekBar shadowSeekBar;
    private LinearLayout colorsControlLayout;
    private TextView colorsControlText;
    private SeekBar textAlphaSeekBar;
    private LinearLayout fontsCurveControlLayout;
    private LinearLayout fontsSpacingControlLayout;
    private LinearLayout textSpaceLayout;
    private LinearLayout backLayout;
    private RelativeLayout controlsLayout;
    private ImageView closeIcon;
    private LinearLayout tabLayout;
    private LinearLayout controlsControlLayout;
    private Handler uiHandler;
    private Runnable hideBorderRunnable;
    private RelativeLayout filterPanel;
    private ImageView btnImageTop;
    private boolean borderHidden;

    /**
     * The tab helpers each mark one tab text as selected and one layout with the rounded_layout
     * background; every other tab is reset, so only one tab looks active at a time.
     */
    public void selectCurveTab() {
        tabText1.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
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

    @Override
    public void onViewTouchEnd(View view, MotionEvent event) {
        // The touch end is first routed through onViewSelected with the "hideboder" tag, then the
        // border hide is queued if it was already pending.
        onViewSelected(view, "hideboder");
        if (borderHidden) {
            // Posting through controlsLayout runs the hide after the current layout and touch
            // pass, not during it.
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
     * Marks the colour tab as the one active tab; see selectCurveTab.
     */
    public void selectColorTab() {
        tabText1.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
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

    /**
     * Drag start and drag end both go to onViewTouched, so a drag is handled the same as a touch.
     */
    @Override
    public void onViewDragStart(View view, MotionEvent event) {
        onViewTouched(view, event);
    }

    /**
     * Opens the add or edit text dialog. textInfo only prefills the field and, when editing,
     * supplies the values to keep; it may be null.
     */
    public void showTextDialog(final TextInfo textInfo) {
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.add_text_popup);
        // The dialog cannot be dismissed by back or an outside touch; only the two buttons close
        // it.
        dialog.setCancelable(false);
        TextView titleText = dialog.findViewById(R.id.txtTitle);
        final FitEditText text = dialog.findViewById(R.id.auto_fit_edit_text);
        Button button = dialog.findViewById(R.id.btnCancelDialog);
        Button button2 = dialog.findViewById(R.id.btnAddTextSDialog);
        text.setText(textInfo != null ? textInfo.getTEXT() : "");
        titleText.setTypeface(getTitleTypeface());
        text.setTypeface(getTextTypeface());
        button.setTypeface(getTextTypeface());
        button2.setTypeface(getTextTypeface());
        button.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
        button2.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        // Whitespace-only input is refused with a toast and the dialog stays open.
                        if (text.getText().toString().trim().length() > 0) {
                            // Line breaks become spaces, so a sticker always holds one line of
                            // text.
                            String replace = text.getText().toString().replace("\n", " ");
                            TextInfo textInfo2 = new TextInfo();
                            boolean isEditing = editingExisting;
                            textInfo2.setTEXT(replace);
                            // Editing rewrites every text sticker whose border is visible, so the
                            // visible border is what marks the sticker being edited; the old
                            // values are carried over and only the text is replaced.
                            if (isEditing) {
                                // Update the selected text sticker in place
                                try {
                                    int height;
                                    // A null textInfo here means editing was flagged without a
                                    // source, so the sticker gets the same defaults as a new one,
                                    // centred on the canvas.
                                    if (textInfo != null) {
                                        textInfo2.setTEXT(replace);
                                        textInfo2.setFONT_NAME(textInfo.getFONT_NAME());

                                        textInfo2.setTEXT_COLOR(textInfo.getTEXT_COLOR());
                                        textInfo2.setTEXT_ALPHA(textInfo.getTEXT_ALPHA());
                                        textInfo2.setSHADOW_COLOR(textInfo.getSHADOW_COLOR());
                                        textInfo2.setSHADOW_PROG(textInfo.getSHADOW_PROG());

                                        textInfo2.setBG_COLOR(textInfo.getBG_COLOR());
                                        textInfo2.setBG_DRAWABLE(textInfo.getBG_DRAWABLE());
                                        textInfo2.setBG_ALPHA(textInfo.getBG_ALPHA());
                                        textInfo2.setROTATION(textInfo.getROTATION());
                                        textInfo2.setFIELD_TWO("");
                                        textInfo2.setPOS_X(textInfo.getPOS_X());
                                        textInfo2.setPOS_Y(textInfo.getPOS_Y());
                                        textInfo2.setWIDTH(textInfo.getWIDTH());
                                        height = textInfo.getHEIGHT();
                                    } else {
                                        textInfo2.setFONT_NAME(fontName);
                                        textInfo2.setTEXT_COLOR(-16777216);
                                        textInfo2.setTEXT_ALPHA(255);
                                        textInfo2.setSHADOW_COLOR(-16777216);
                                        textInfo2.setSHADOW_PROG(0);
                                        textInfo2.setBG_COLOR(-16777216);

                                        textInfo2.setBG_DRAWABLE("0");
                                        textInfo2.setBG_ALPHA(0);
                                        textInfo2.setROTATION(0.0f);
                                        textInfo2.setFIELD_TWO("");
                                        textInfo2.setPOS_X((canvasLayout.getWidth() / 2) - DimensionUtils.dpToPx(CreateBusinessCardActivityLand.this, 100.0f));
                                        textInfo2.setPOS_Y((canvasLayout.getHeight() / 2) - DimensionUtils.dpToPx(CreateBusinessCardActivityLand.this, 100.0f));
                                        textInfo2.setWIDTH(DimensionUtils.dpToPx(CreateBusinessCardActivityLand.this, 200.0f));
                                        height = DimensionUtils.dpToPx(CreateBusinessCardActivityLand.this, 200.0f);
                                    }
                                    textInfo2.setHEIGHT(height);
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                    textInfo2.setFONT_NAME(fontName);
                                    textInfo2.setTEXT_COLOR(-16777216);
                                    textInfo2.setTEXT_ALPHA(255);
                                    textInfo2.setSHADOW_COLOR(-16777216);
                                    textInfo2.setSHADOW_PROG(0);
                                    textInfo2.setBG_COLOR(-16777216);

                                    textInfo2.setBG_DRAWABLE("0");
                                    textInfo2.setBG_ALPHA(0);
                                    textInfo2.setROTATION(0.0f);
                                    textInfo2.setFIELD_TWO("");
                                    textInfo2.setPOS_X((canvasLayout.getWidth() / 2) - DimensionUtils.dpToPx(CreateBusinessCardActivityLand.this, 100.0f));
                                    textInfo2.setPOS_Y((canvasLayout.getHeight() / 2) - DimensionUtils.dpToPx(CreateBusinessCardActivityLand.this, 100.0f));
                                    textInfo2.setWIDTH(DimensionUtils.dpToPx(CreateBusinessCardActivityLand.this, 200.0f));
                                    textInfo2.setHEIGHT(DimensionUtils.dpToPx(CreateBusinessCardActivityLand.this, 200.0f));
                                }

                                // The flag is cleared only when a bordered sticker is found; with
                                // none, editingExisting stays true and the next add is treated as
                                // an edit again.
                                int childCount = canvasLayout.getChildCount();
                                for (int i = 0; i < childCount; i++) {
                                    View childAt = canvasLayout.getChildAt(i);
                                    if (childAt instanceof TextStickerView) {
                                        TextStickerView textStickerView = (TextStickerView) childAt;
                                        if (textStickerView.getBorderVisibility()) {
                                            textStickerView.applyTextInfo(textInfo2, false);
                                            // applyTextInfo is called with false, and the border
                                            // is set again afterwards so the sticker stays
                                            // selected.
                                            textStickerView.setBorderVisibility(true);
                                            editingExisting = false;
                                        }
                                    }
                                }
                            } else {
                                textInfo2.setFONT_NAME(fontName);
                                textInfo2.setTEXT_COLOR(-16777216);
                                textInfo2.setTEXT_ALPHA(255);
                                textInfo2.setSHADOW_COLOR(-16777216);
                                textInfo2.setSHADOW_PROG(0);
                                textInfo2.setBG_COLOR(-16777216);

                                textInfo2.setBG_DRAWABLE("0");
                                textInfo2.setBG_ALPHA(0);
                                textInfo2.setROTATION(0.0f);
                                textInfo2.setFIELD_TWO("");
                                // The default box is 200dp square with its top-left 100dp up and
                                // left of the canvas centre, so it sits centred; on a 600px-wide
                                // canvas at density 2, x = 300 - 200 = 100.
                                textInfo2.setPOS_X((canvasLayout.getWidth() / 2) - DimensionUtils.dpToPx(CreateBusinessCardActivityLand.this, 100.0f));
                                textInfo2.setPOS_Y((canvasLayout.getHeight() / 2) - DimensionUtils.dpToPx(CreateBusinessCardActivityLand.this, 100.0f));
                                textInfo2.setWIDTH(DimensionUtils.dpToPx(CreateBusinessCardActivityLand.this, 200.0f));
                                textInfo2.setHEIGHT(DimensionUtils.dpToPx(CreateBusinessCardActivityLand.this, 200.0f));
                                try {
                                    // The seek bars are reset to match the defaults just put into
                                    // textInfo2, so the panel does not show the previous sticker's
                                    // values.
                                    textAlphaSeekBar.setProgress(255);
                                    shadowSeekBar.setProgress(0);
                                    bgAlphaSeekBar.setProgress(255);
                                    TextStickerView textStickerView2 = new TextStickerView(CreateBusinessCardActivityLand.this);
                                    // The view is added to the canvas before the text info and
                                    // parent size are applied.
                                    canvasLayout.addView(textStickerView2);
                                    textStickerView2.setFromAddText(true);
                                    textStickerView2.applyTextInfo(textInfo2, false);
                                    // The parent size comes from mainLayout, not canvasLayout,
                                    // while the starting position is taken from canvasLayout.
                                    textStickerView2.setParentSize(mainLayout.getWidth(), mainLayout.getHeight());
                                    textStickerView2.setId(IdGenerator.generate() - 1);
                                    textStickerView2.setTextComponentListener(CreateBusinessCardActivityLand.this);
                                    textStickerView2.setBorderVisibility(true);
                                } catch (ArrayIndexOutOfBoundsException e2) {
                                    e2.printStackTrace();
                                }
                            }
                            // The filter panel slides in only when it was gone, so adding more
                            // text does not replay the animation.
                            if (filterPanel.getVisibility() == View.GONE) {
                                filterPanel.setVisibility(View.VISIBLE);
                                filterPanel.startAnimation(slideInAnimation);
                            }
                            // The template is saved after either path, before the dialog closes.
                            saveTemplate();
                            dialog.dismiss();
                            return;
                        } else {
                            Toast.makeText(CreateBusinessCardActivityLand.this, "Please enter text here.", 0).show();
                        }

                    }
                });

        dialog.show();
    }

    /**
     * Marks the shadow tab as the one active tab; see selectCurveTab.
     */
    public void selectShadowTab() {
        tabText1.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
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

    @Override
    public void onViewDragEnd(View view, MotionEvent event) {
        onViewTouched(view, event);
    }

    /**
     * Marks the background tab as the one active tab; see selectCurveTab.
     */
    public void selectBackgroundTab() {
        tabText1.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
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
     * Touch down and touch cancel only show the panels for the view; unlike touch up, they leave
     * any pending border hide in place.
     */
    @Override
    public void onViewTouchDown(View view, MotionEvent event) {
        showPanelsForView(view, event);
    }

    /**
     * Touch up clears the pending border hide, so a hide queued by an earlier touch end does not
     * take the border off a newly touched view.
     */
    @Override
    public void onViewTouchUp(View view, MotionEvent event) {
        borderHidden = false;
        uiHandler.removeCallbacks(hideBorderRunnable);
        showPanelsForView(view, event);
    }

    @Override
    public void onViewTouchCancel(View view, MotionEvent event) {
        showPanelsForView(view, event);
    }
}
