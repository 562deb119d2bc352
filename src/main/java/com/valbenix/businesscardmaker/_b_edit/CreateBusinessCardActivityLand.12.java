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
import com.valbenix.businesscardmaker.baseclass.BaseActivity;
import com.valbenix.businesscardmaker.handler.DatabaseHelper;
import com.valbenix.businesscardmaker.handler.IdGenerator;
import com.valbenix.businesscardmaker.model.ElementInfo;
import com.valbenix.businesscardmaker.model.Sticker_info;
import com.valbenix.businesscardmaker.model.TemplateInfo;
import com.valbenix.businesscardmaker.model.TextInfo;
import com.valbenix.businesscardmaker.model.Text_info;
import com.valbenix.businesscardmaker.sticker.StickerView;
import com.valbenix.businesscardmaker.textsticker.TextStickerView;
import com.valbenix.businesscardmaker.view.GridLine;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CreateBusinessCardActivityLand extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, StickerView.ComponentListener, TextStickerView.TextComponentListener {
    private int catId;
    public static ImageView previewImage2;
    private int cardId;
    private int selectedPosition = 0;
    private GridLine gridLine;
    private RelativeLayout workArea;
    private RelativeLayout containerLayout;
    public static RelativeLayout canvasLayout;

    private float cardHeight;
    private float cardWidth;
    private RelativeLayout backgroundButton;
    private ImageView btnImageTop;

    private LinearLayout contentLayout;
    private ProgressDialog progressDialog;
    ScrollView scrollView;
    private HashMap<Integer, Object> elementMap;
    private String tempPath = "";


    private ImageView backgroundImage2;
    private Bitmap backBitmap;


    private int shadowColor;
    private int textColor;

    private SeekBar hueSeekBar;


    private int shadowProgress = 0;
    private float rotationAngle;
    private int backgroundColor;
    private int backgroundAlpha = 0;
    private int textAlpha = 255;
    private int selectedIndex = 0;
    private boolean firstLoad = true;

    private String backgroundDrawable = "0";
    private int templateId;
    private String backgroundName;
    private ArrayList<Text_info> textInfoList = new ArrayList<>();
    private ArrayList<Sticker_info> stickerInfoList = new ArrayList<>();
    private String fontName = "";
    private String profileType;
    private String ratio;

    private int leftRightShadow = 0;
    private String imagePath;
    private String frameName = "";
    private List<TemplateInfo> templateList = new ArrayList<>();
    private boolean imageSaved;
    private ImageView closeIcon;
    private int overlayOpacity;
    private int overlayBlur;
    private String overlayName = "";
    private int seekValue = 90;
    private int loadedCount = 0;
    private BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    private boolean allLoaded = true;
    private float scaleY;
    private float scaleX;
    public class CheckTemplateTask extends AsyncTask<String, Void, String> {
        public CheckTemplateTask(CreateBusinessCardActivityLand editCanvasActivity, Bitmap loadedBitmap, ImageView btnImageTop) {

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
            // Clearing the canvas first keeps a reload from stacking new views on top of the ones
            // from the previous template.
            canvasLayout.removeAllViews();
            // Every branch below starts the same LoadElementsTask for templateId, whether or not
            // tempPath is empty and however many files the sticker folder holds.
            if (tempPath.equals("")){
                new LoadElementsTask().execute(""+templateId);
            }else {
                File filelocal = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".Business Card Maker Stickers/category1");
                if (filelocal.exists()) {
                    File[] files = filelocal.listFiles();
                    int fileLength = files.length;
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

    /**
     * Builds the card's text and sticker components in the background, then adds their views to
     * canvasLayout in ascending ORDER on the main thread.
     */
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
            // A non-zero catId means the template comes from the in-memory stickerInfoList and
            // textInfoList; zero means it is read from the database by templateId.
            if (catId != 0) {

                textInfos = new ArrayList<>();
                elementInfos = new ArrayList<>();
                for (int i = 0; i < stickerInfoList.size(); i++) {
                    // Stored sizes and positions are run through widthPercentOf and
                    // heightPercentOf, so the views get values scaled to the current card rather
                    // than the raw stored numbers.
                    int x = (int) widthPercentOf(Float.parseFloat(stickerInfoList.get(i).getSt_width()));
                    int y = (int) heightPercentOf(Float.parseFloat(stickerInfoList.get(i).getSt_height()));
                    String font;
                    float rotation;
                    // A null font field becomes an empty string, so later code never receives null
                    // here.
                    if (stickerInfoList.get(i).getSt_field2() == null) {
                        font = "";
                    } else {
                        font = stickerInfoList.get(i).getSt_field2();
                    }
                    // A null or empty rotation falls back to 0; any other value must parse as a
                    // float, or the whole background pass fails.
                    if (stickerInfoList.get(i).getSt_rotation()==null||stickerInfoList.get(i).getSt_rotation().equals("")){
                        rotation = 0.0f;
                    } else {
                        rotation=Float.parseFloat(stickerInfoList.get(i).getSt_rotation());
                    }
                    // The numeric fields (positions, sizes, order and lock state) are parsed
                    // without guards, so one malformed entry throws and no element is loaded.
                    elementInfos.add(new ElementInfo(cardId, widthPercentOf(Float.parseFloat(stickerInfoList.get(i).getSt_x_pos())), heightPercentOf(Float.parseFloat(stickerInfoList.get(i).getSt_y_pos())),
                            x, y, rotation, 0.0f, "", "STICKER",
                            Integer.parseInt(stickerInfoList.get(i).getSt_order()), 0, 255, 0, 0, 0,
                            0, stickerInfoList.get(i).getSt_image(), "colored", 1, 0, font, "", "", null, null, Integer.parseInt(stickerInfoList.get(i).getLockUnlock())));
                }
                for (int i=0;i<textInfoList.size();i++){
                    int lockstatus = Integer.parseInt(textInfoList.get(i).getLockUnlock());
                    // Empty text size, shadow progress, vertical spacing and letter spacing
                    // default to 0, 0, 1 and 0. An empty shadow colour becomes black. Colours are
                    // stored without the leading "#", so it is added before Color.parseColor.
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
            // The helper is closed here, after both the template and the database paths, because
            // it is not used again in this pass.
            databaseHelper.close();


            // Entries are keyed by ORDER. Stickers go in after texts, so if a sticker and a text
            // share an ORDER, the sticker replaces the text and only one view is built for that
            // slot.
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
            // Dismissing inside try means a failing dismiss is only logged and the views are still
            // built.
            try {
                progressDialog.dismiss();

            }catch (Exception e){
                e.printStackTrace();
            }
            final List<Integer> keyList = new ArrayList<>(elementMap.keySet());
            // Sorting the keys adds views in ascending ORDER. In a RelativeLayout, later children
            // draw on top, so a higher ORDER ends up above a lower one.
            Collections.sort(keyList);
            int length = keyList.size();
            for (int i = 0; i < length; i++) {
                Object obj = elementMap.get(keyList.get(i));
                if (obj instanceof ElementInfo) {
                    ElementInfo elementInfo = (ElementInfo)obj;
                    String tempPath = elementInfo.getSTKR_PATH();

                    // An empty sticker path needs no file lookup, so the view is built directly
                    // from the ElementInfo and counted.
                    if (tempPath.equals("")) {

                        try {
                            StickerView stickerView = new StickerView(CreateBusinessCardActivityLand.this);
                            canvasLayout.addView(stickerView);
                            stickerView.setInitialPosition(cardWidth, cardHeight);
                            stickerView.setContainerSize(workArea.getWidth(), workArea.getHeight());
                            stickerView.setFromAddText(false);
                            stickerView.setComponentInfo((ElementInfo) obj);
                            stickerView.setId(IdGenerator.generateId());
                            stickerView.setScale(scaleX, scaleY);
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

                        File filelocal = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".Business Card Maker Stickers/category1");

                        if (!filelocal.exists()) {
                            if (!filelocal.mkdirs()) {
                                Log.d("", "Can't create directory to save image.");
                                Toast.makeText(CreateBusinessCardActivityLand.this, getResources().getString(R.string.create_dir_err), Toast.LENGTH_SHORT).show();

                                // If the folder cannot be created, the method returns here.
                                // Elements after this one are never added, and neither the final
                                // dismiss nor saveTemplate runs.
                                return;
                            }
                        }
                        if (new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".Business Card Maker Stickers/category1").exists()) {
                            File file=new File(tempPath);
                            if (!file.exists()){
                                // A missing file whose name, without ".png", is shorter than 7
                                // characters is handed to SaveStickerTask. It skips loadedCount on
                                // purpose, and allLoaded is set false, so the dialog is not
                                // dismissed from this method.
                                if (file.getName().replace(".png", "").length() < 7) {
                                    allLoaded =false;
                                    new SaveStickerTask(obj).execute(tempPath);
                                    continue;
                                }else {
                                    // Longer missing names cannot be fetched. The error dialog is
                                    // shown only once per activity because firstLoad is cleared.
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
                                // Same rule as the branch above: short names are fetched in the
                                // background and long names are counted as done.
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


                        // The view is added to the layout before it is sized and configured,
                        // matching the order used for the other sticker views.
                        canvasLayout.addView(stickerView);
                        stickerView.setInitialPosition(cardWidth, cardHeight);
                        stickerView.setContainerSize(workArea.getWidth(), workArea.getHeight());
                        stickerView.setFromAddText(false);
                        stickerView.setComponentInfo(stickerInfo);
                        stickerView.setId(IdGenerator.generateId());
                        stickerView.setScale(scaleX, scaleY);
                        stickerView.setComponentListener(CreateBusinessCardActivityLand.this);
                        stickerView.setBorderVisibility(false);

                    }
                } else {
                    // Any entry that is not an ElementInfo is treated as a TextInfo. The map holds
                    // only these two types.
                    TextInfo textInfo = (TextInfo) obj;
                    TextStickerView textStickerView = new TextStickerView(CreateBusinessCardActivityLand.this);
                    canvasLayout.addView(textStickerView);
                    textStickerView.setContainerSize(workArea.getWidth(), workArea.getHeight());
                    textStickerView.setFromAddText(false);
                    textStickerView.setTextInfo(textInfo, false);
                    textStickerView.setId(IdGenerator.generateId());
                    textStickerView.setScale(scaleX, scaleY);
                    textStickerView.setComponentListener(CreateBusinessCardActivityLand.this);
                    textStickerView.setBorderVisibility(false);
                    // These activity fields are overwritten for each text, so after the loop they
                    // hold the values of the text with the highest ORDER.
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
            // The dialog is dismissed and the shake played only when every map entry was counted
            // and no sticker download is still pending. For example, 5 entries with one
            // short-named sticker fetched in the background give loadedCount 4, so this block is
            // skipped.
            if (elementMap.size() == loadedCount&&allLoaded) {
                progressDialog.dismiss();
                YoYo.with(Techniques.Shake)
                        .duration(700)
                        .repeat(1)
                        .playOn(canvasLayout);

            }

            // saveTemplate runs even while sticker downloads are pending.
            saveTemplate();


        }
    }

    /**
     * Reads the chosen template's fields into the activity and, for USER templates, starts loading
     * the background.
     */
    private class LoadTemplateTask extends AsyncTask<String, String, Boolean> {

        String pagenum="1";
        int position=0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This dialog stays open and cannot be cancelled until one of the element or sticker
            // steps dismisses it.
            progressDialog = new ProgressDialog(CreateBusinessCardActivityLand.this);
            progressDialog.setMessage(getResources().getString(R.string.plzwait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {


            // With catId 0, params[0] is an index into templateList and must be within its size.
            // Otherwise the first template is always used, so the list must not be empty.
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
            String sp_value=templateInfo.getSEEK_VALUE();
            imagePath=templateInfo.getTEMPCOLOR();
            overlayName=templateInfo.getOVERLAY_NAME();
            overlayOpacity=templateInfo.getOVERLAY_OPACITY();
            overlayBlur=templateInfo.getOVERLAY_BLUR();
            // SEEK_VALUE must be a numeric string; anything else throws in the background and no
            // background is loaded.
            seekValue=Integer.parseInt(sp_value);
            return true;

        }



        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // pagenum is fixed at "1", so curnt is always "1".
            String curnt=String.valueOf((Integer.parseInt(pagenum)));


            // Only USER templates load a background here; other types leave the canvas as it is.
            if (templateList.get(position).getTYPE().equals("USER")){
                // With a non-zero catId the background comes from frameName; with catId 0 it comes
                // from the template's tempPath.
                if (catId != 0) {
                    loadBackground(ratio, curnt, frameName, "created");
                } else {

                    loadBackgroundImage(ratio, curnt, tempPath, "created");
                }

            }

        }
    }


    ArrayList<TextInfo> textInfos;
    com.valbenix.businesscardmaker._b_edit.adapter.BackgroundAdapter textBgAdapter;

}
