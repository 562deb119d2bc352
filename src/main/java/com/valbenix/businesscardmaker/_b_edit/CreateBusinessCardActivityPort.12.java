package com.valbenix.businesscardmaker._b_edit;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Toast;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker._b_edit.adapter.EditAdapter;
import com.valbenix.businesscardmaker._b_edit.fragment.LayersPortraitFragment;
import com.valbenix.businesscardmaker.baseclass.BaseActivity;
import com.valbenix.businesscardmaker.handler.DatabaseHelper;
import com.valbenix.businesscardmaker.handler.IdGenerator;
import com.valbenix.businesscardmaker.model.ElementInfo;
import com.valbenix.businesscardmaker.model.Sticker_info;
import com.valbenix.businesscardmaker.model.TemplateInfo;
import com.valbenix.businesscardmaker.model.TextInfo;
import com.valbenix.businesscardmaker.model.Text_info;
import com.valbenix.businesscardmaker.sticker.StickerView;
import com.valbenix.businesscardmaker.text.TextStickerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CreateBusinessCardActivityPort extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, StickerView.ComponentListener, TextStickerView.TextComponentListener {

    public static CreateBusinessCardActivityPort instance;

    private boolean firstLoad = true;
    private boolean fromUser = false;
    private boolean allLoaded = true;

    private int seekValue = 90;
    private int backgroundAlpha = 0;
    private int textAlpha = 255;
    private int accentColor = Color.parseColor("#4149b6");

    private int lastX = 0, lastY = 0;
    private int backgroundColor2 = 0;
    private int backgroundColor;

    private String defaultValue = "0";
    private String fontName = "";
    private String frameName = "";
    private String overlayName = "";
    private String tempPath = "";

    private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    private RelativeLayout canvasLayout;

    private RelativeLayout editLayout;

    private ImageView previewImage;

    private RelativeLayout bottomLayout;

    private float rotationDegrees;

    private int ownerId;
    private int currentTemplateId;
    private String profileType, ratio;

    private ArrayList<Text_info> textInfos = new ArrayList<>();
    private ArrayList<Sticker_info> stickerInfos = new ArrayList<>();

    private List<TemplateInfo> templateInfos = new ArrayList<>();

    private LinearLayout linearLayout;

    private int textColor;

    private String imagePath;

    private ImageView logoImage;


    private int shadowColor;
    private int shadowProgress;

    private int loadedCount;

    private float cardWidth;
    private float cardHeight;
    private float offsetXScale;
    private float offsetYScale;

    private ImageView backgroundImage2;

    private LayersPortraitFragment editController;
    private SeekBar seekBar;

    private int overlayBlur;
    private int overlayOpacity;

    private HashMap<Integer, Object> infoById;

    public static RelativeLayout canvasLayout2;
    private android.app.ProgressDialog progressDialog;
    private int loadMode;


    ScrollView scrollView;

    EditAdapter editAdapter;

    ArrayList<TemplateInfo> templateList;

    private boolean editLocked;
    private String sp;

    /**
     * Copies the chosen template's fields into the activity and then starts loading its
     * background. When loadMode is 0, params[0] is the index into templateInfos; in any other mode
     * index 0 is used.
     */
    private class TemplateLoadTask extends AsyncTask<String, String, Boolean> {
        int pos = 0;
        String frame = "1";

        @Override
        protected Boolean doInBackground(String... params) {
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
            // seekValue must be an integer string, or parseInt throws inside doInBackground.
            seekValue = Integer.parseInt(seek);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);

            // This parse and re-format turns the frame value into an int string. With "1" it stays
            // "1".
            frame = String.valueOf(Integer.parseInt(frame));

            // Only templates of type "USER" load a background. For any other type the progress
            // dialog shown in onPreExecute stays open.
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

            // The dialog cannot be cancelled, so it blocks the screen until ElementLoadTask
            // dismisses it.
            progressDialog = new ProgressDialog(CreateBusinessCardActivityPort.this);
            progressDialog.setMessage(getResources().getString(R.string.plzwait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Builds the sticker and text elements of the current template and adds them to canvasLayout2
     * in ascending ORDER. Saved templates (loadMode 0) come from the database; otherwise they are
     * built from stickerInfos and textInfos.
     */
    private class ElementLoadTask extends AsyncTask<String, String, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(getApplicationContext());
            ArrayList<TextInfo> textInfoList;
            ArrayList<ElementInfo> stickerInfoList;

            if (loadMode == 0) {
                textInfoList = databaseHelper.getTextInfoList(currentTemplateId);
                stickerInfoList = databaseHelper.getComponentInfoList(currentTemplateId, "STICKER");
            } else {
                textInfoList = new ArrayList<>();
                stickerInfoList = new ArrayList<>();

                for (int i = 0; i < stickerInfos.size(); i++) {
                    // Sticker sizes and positions are stored as percentages and converted to
                    // pixels with percentWidth and percentHeight. Width and height are truncated
                    // to int, while x and y stay float.
                    int width = (int) percentWidth(Float.parseFloat(stickerInfos.get(i).getSt_width()));
                    int height = (int) percentHeight(Float.parseFloat(stickerInfos.get(i).getSt_height()));
                    String colorCode = stickerInfos.get(i).getSt_field2() != null ? stickerInfos.get(i).getSt_field2() : "";
                    // A missing or empty rotation means 0 degrees. An empty colour code becomes
                    // "".
                    float rotation = stickerInfos.get(i).getSt_rotation() != null && !stickerInfos.get(i).getSt_rotation().equals("") ? Float.parseFloat(stickerInfos.get(i).getSt_rotation()) : 0f;

                    stickerInfoList.add(new ElementInfo(ownerId, percentWidth(Float.parseFloat(stickerInfos.get(i).getSt_x_pos())), percentHeight(Float.parseFloat(stickerInfos.get(i).getSt_y_pos())), width, height, rotation, 0f, "", "STICKER", Integer.parseInt(stickerInfos.get(i).getSt_order()), 0, 255, 0, 0, 0, 0, stickerInfos.get(i).getSt_image(), "colored", 1, 0, colorCode, "", "", null, null, Integer.parseInt(stickerInfos.get(i).getLockUnlock())));
                }
                for (int i = 0; i < textInfos.size(); i++) {
                    // Empty text size, shadow progress and letter spacing become 0, empty line
                    // spacing becomes 1, and an empty shadow colour becomes black. Other numeric
                    // fields go to parseInt or parseFloat directly and throw on an empty or
                    // non-numeric string. The text colour is stored without its "#", which is
                    // added here.
                    TextInfo textInfo = new TextInfo(ownerId, Integer.parseInt(textInfos.get(i).getTxt_order()), textInfos.get(i).getText(), textInfos.get(i).getText_size().equals("") ? 0 : Float.parseFloat(textInfos.get(i).getText_size()), Integer.parseInt(textInfos.get(i).getFontstyle()), Integer.parseInt(textInfos.get(i).getBold()), Integer.parseInt(textInfos.get(i).getItalic()), Integer.parseInt(textInfos.get(i).getStrick()), Integer.parseInt(textInfos.get(i).getUnderline()), Integer.parseInt(textInfos.get(i).getLockUnlock()), Integer.parseInt(textInfos.get(i).getOpacity()), percentWidth(Float.valueOf(textInfos.get(i).getTxt_x_pos())), percentHeight(Float.valueOf(textInfos.get(i).getTxt_y_pos())), rangeWidthPercent(0f, Float.valueOf(textInfos.get(i).getTxt_width())), rangeHeightPercent(0f, Float.valueOf(textInfos.get(i).getTxt_height())), Float.parseFloat(textInfos.get(i).getTxt_rotation()), textInfos.get(i).getFont_family(), Color.parseColor("#" + textInfos.get(i).getTxt_color()), Color.parseColor(textInfos.get(i).getShadow_color().equals("") ? "#000000" : "#" + textInfos.get(i).getShadow_color()), textInfos.get(i).getShadow_progress().equals("") ? 0 : Integer.parseInt(textInfos.get(i).getShadow_progress()), textInfos.get(i).getVertical_spacing().equals("") ? 1 : Float.parseFloat(textInfos.get(i).getVertical_spacing()), textInfos.get(i).getLetter_spacing().equals("") ? 0 : Float.parseFloat(textInfos.get(i).getLetter_spacing()), Integer.parseInt(textInfos.get(i).getAlignment()), 0, " ", " ", " ");
                    textInfoList.add(textInfo);
                }
            }

            // The helper is closed before the maps are built, so no database access may follow
            // this line.
            databaseHelper.close();
            // Texts and stickers share one map keyed by ORDER, so an element whose ORDER matches
            // an earlier one replaces it and is never drawn. Stickers are put last, so they win
            // over texts with the same ORDER.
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
                // The dialog may already be gone, for example after the activity is destroyed, so
                // a failing dismiss is only logged.
                progressDialog.dismiss();
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }

            // Sorting the keys makes views added earlier sit lower in the layout, so a higher
            // ORDER draws on top.
            List<Integer> keys = new ArrayList<>(infoById.keySet());
            Collections.sort(keys);

            for (int i = 0, count = keys.size(); i < count; ++i) {
                Object info = infoById.get(keys.get(i));

                if (info instanceof ElementInfo) {
                    ElementInfo elementInfo = (ElementInfo) info;
                    String stickerImage = elementInfo.getSTKR_PATH();

                    // An empty path still gets a StickerView. loadedCount is raised inside the try
                    // and the loop continues, so the shared increment at the bottom of the loop is
                    // skipped and the element is counted once.
                    if (stickerImage.equals("")) {
                        try {
                            StickerView stickerView = new StickerView(CreateBusinessCardActivityPort.this);

                            canvasLayout2.addView(stickerView);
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
                        // Stickers are kept under this hidden DCIM folder, which is created if it
                        // is missing.
                        File photoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".Business Card Maker Stickers/category1");

                        if (photoDir.exists() || photoDir.mkdirs()) {
                            if (new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".Business Card Maker Stickers/category1").exists()) {
                                File file = new File(stickerImage);
                                if (!file.exists()) {
                                    // A missing file whose name, without ".png", is under 7
                                    // characters is restored by SaveStickerTask, and the loop
                                    // skips it here. Longer names are not restored, but on the
                                    // first load they still trigger applyFirstLoadLayout.
                                    if (file.getName().replace(".png", "").length() < 7) {
                                        // Restored in the background; that task adds the view
                                        allLoaded = false;
                                        // The element is not counted in loadedCount here, so the
                                        // completion check below fails until the restore finishes.
                                        new SaveStickerTask(info).execute(stickerImage);
                                        continue;
                                    } else {
                                        if (firstLoad) {
                                            allLoaded = true;
                                            applyFirstLoadLayout();
                                            firstLoad = false;
                                        }
                                    }
                                } else {
                                    StickerView stickerView = new StickerView(CreateBusinessCardActivityPort.this);

                                    canvasLayout2.addView(stickerView);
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
                                            applyFirstLoadLayout();
                                            firstLoad = false;
                                        }
                                    }
                                } else {
                                    StickerView stickerView = new StickerView(CreateBusinessCardActivityPort.this);

                                    canvasLayout2.addView(stickerView);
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
                            // Returning leaves the rest of the elements unadded, the dialog open
                            // and saveTemplateDraft not called.
                            return;
                        }
                    }

                } else {
                    TextStickerView textStickerView = new TextStickerView(CreateBusinessCardActivityPort.this);

                    canvasLayout2.addView(textStickerView);
                    textStickerView.setParentSize(canvasLayout.getWidth(), canvasLayout.getHeight());
                    textStickerView.setFromAddText(false);
                    TextInfo textInfo = (TextInfo) info;
                    textStickerView.setTextInfo(textInfo, false);
                    textStickerView.setId(IdGenerator.generateId());
                    textStickerView.setOffsetScale(offsetXScale, offsetYScale);
                    textStickerView.setComponentListener(CreateBusinessCardActivityPort.this);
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

            // The dialog is only dismissed and the shake played once every entry counts as loaded
            // and no sticker restore is pending. A pending SaveStickerTask leaves allLoaded false,
            // so that task has to finish the job.
            if (infoById.size() == loadedCount && allLoaded) {
                progressDialog.dismiss();
                YoYo.with(Techniques.Shake).duration(700).repeat(1).playOn(canvasLayout2);
            }

            // Runs even while sticker restores are still pending, so the draft can be saved before
            // every sticker view exists.
            saveTemplateDraft();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Clears canvasLayout2 and reloads the template's elements. Every branch below ends up
     * starting the same ElementLoadTask.
     */
    public class ViewResetTask extends AsyncTask<String, Void, String> {
        public ViewResetTask(CreateBusinessCardActivityPort createBusinessCardActivity, Bitmap saveBitmap, ImageView imageView) {

        }

        @Override
        protected String doInBackground(String... strings) {
            return "yes";
        }

        @Override
        protected void onPostExecute(String s) {
            // Old views are removed before the reload so elements are not added twice.
            canvasLayout2.removeAllViews();
            if (tempPath.equals("")) {


                new ElementLoadTask().execute("" + currentTemplateId);


            } else {

                File photoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".Business Card Maker Stickers/category1");
                if (photoDir.exists()) {
                    // Seven or more files in the sticker folder is treated as the folder already
                    // being filled. Fewer files or no folder still go through to the same load.
                    if (photoDir.listFiles().length >= 7) {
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
