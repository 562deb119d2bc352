/*
 * Lets the user pick a card background at the aspect ratio passed in the "isRatio" extra. The
 * background can come from a downloaded catalogue, shown as a category list and a paged two-column
 * grid, or from a solid colour, a gallery image or a camera photo. Each image source goes through
 * a UCrop crop locked to that ratio. The cropped image's URI is returned to the caller with
 * RESULT_OK, either directly or through the interstitial ad manager. The downloaded catalogue is
 * cached in static lists per ratio group, so later visits in the same process can skip the network
 * request.
 */
package com.valbenix.businesscardmaker._b_edit.st_and_bg;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.valbenix.businesscardmaker.BusinessApplication;
import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker.ads.BannerAd;
import com.valbenix.businesscardmaker.ads.InterstitialAds;
import com.valbenix.businesscardmaker.b.PrefsHelper;
import com.valbenix.businesscardmaker.baseclass.BaseActivity;
import com.valbenix.businesscardmaker.model.BackgroundImage;
import com.valbenix.businesscardmaker.model.MainBG;
import com.valbenix.businesscardmaker.model.ThumbBG;
import com.valbenix.businesscardmaker.utils.AllConstants;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Implements View.OnClickListener so bindViews can register the activity itself on all four
 * buttons, with onClick routing by view id.
 */
public class BackgroundForEditActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Static and shared by every instance of this activity; selectBG points it at one of the two
     * caches below rather than copying either.
     */
    public static ArrayList<MainBG> selectedBgList = new ArrayList<MainBG>();
    /**
     * Cache for every ratio except "7:4", holding the odd-indexed catalogue entries; it is only
     * ever appended to, never cleared here.
     */
    public static ArrayList<MainBG> bgListOther = new ArrayList<MainBG>();
    /**
     * Cache for the "7:4" ratio, holding the even-indexed catalogue entries.
     */
    public static ArrayList<MainBG> bgListRatio74 = new ArrayList<MainBG>();
    BackgroundImageAdapter imageAdapter;
    LinearLayoutManager layoutManager;

    InterstitialAds adManager;
    MainBgCategoryAdapter mCategoryAdapter;
    /**
     * Categories shown in the category list; on the cached path this becomes the same object as
     * the static cache, otherwise it starts empty and is filled from the response.
     */
    ArrayList<MainBG> thumbBgList = new ArrayList<>();
    /**
     * Images of the category currently shown; getPageImages slices pages from this list.
     */
    ArrayList<BackgroundImage> images = new ArrayList<>();

    /*pagination start*/
    private boolean isLoading = false;
    /**
     * Pagination state; setupImageList resets all of it whenever a new category's images are
     * shown.
     */
    private boolean isLastPage = false;
    /**
     * Number of full pages, derived in setupImageList as images / pageSize; loadNextPage stops
     * paging once currentPage reaches it.
     */
    private int pageCount = 3;
    private int pageSize = 20;
    /**
     * Incremented by the scroll listener's loadMore before each delayed page load.
     */
    private int currentPage = 0;
    /*pagination end*/


    private FrameLayout adContainer;
    RecyclerView rvCategoryList;
    RecyclerView imageRecyclerView;
    ProgressBar progressBar;

    /**
     * Expected in "W:H" form such as "7:4"; it is set only when the intent carries extras, and
     * selectBG and every crop path read it.
     */
    private String ratio;

    /**
     * Output of the last successful crop; sendResult puts it as the result intent's data.
     */
    private Uri resultUri;
    /**
     * Camera output file; it is kept in a field so the 9062 result branch can hand the same file
     * to the cropper.
     */
    private File mTempPhotoPath;
    private RelativeLayout btnBack, btnColorPicker,
            btnGalleryPicker, btnTakePicture;
    private PrefsHelper prefsHelper;

    /**
     * Runs once UCrop reports RESULT_OK and immediately returns the cropped URI to the caller.
     */
    private void handleCropResult(Intent result) {
        resultUri = UCrop.getOutput(result);
        finishWithCropResult();
    }


    /**
     * Shows the cached catalogue for this ratio group when it holds more than one entry; otherwise
     * it downloads the catalogue and fills the cache. A cache with exactly one entry is fetched
     * again, and the new entries are appended to it.
     */
    private void selectBG() {
        if (ratio.equalsIgnoreCase("7:4")) {
            selectedBgList = bgListRatio74;
        } else {
            selectedBgList = bgListOther;
        }

        if (selectedBgList.size() > 1) {
            thumbBgList = selectedBgList;
            setupCategoryList(thumbBgList);
            setupImageList(thumbBgList.get(0).getCategory_list());
        } else {
            // The endpoint is kept Base64-encoded in the application object and decoded here; the
            // POST body carries a device flag and the app's signature hash.
            final ANRequest.PostRequestBuilder listRequest = AndroidNetworking.post(new String(Base64.decode(BusinessApplication.getInstance().getNative1(), Base64.DEFAULT)));
            listRequest.addBodyParameter("device", "1");
            listRequest.addBodyParameter("key", BusinessApplication.getInstance().signatureHash);
            listRequest.setTag("test");
            listRequest.setPriority(Priority.MEDIUM);
            listRequest.build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {

                    ArrayList arrayList = new ArrayList();
                    // Gson maps the whole response onto ThumbBG, whose thumbnail list holds one
                    // MainBG per category.
                    ThumbBG thumbBg = new Gson().fromJson(response.toString(), ThumbBG.class);
                    arrayList.addAll(thumbBg.getThumbnail_bg());

                    // 7:4 cards use the even entries, all other ratios the odd ones
                    for (int i = 0; i < arrayList.size(); i++) {

                        MainBG mainBG = (MainBG) arrayList.get(i);

                        if (ratio.equalsIgnoreCase("7:4")) {
                            if (i % 2 == 0) {
                                thumbBgList.add(mainBG);
                                bgListRatio74.add(mainBG);
                            }
                        } else {
                            if (i % 2 != 0) {
                                thumbBgList.add(mainBG);
                                bgListOther.add(mainBG);
                            }
                        }

                    }
                    // Both the category list and the first category's grid are built from the kept
                    // entries; get(0) needs at least one entry to have been kept.
                    setupCategoryList(thumbBgList);

                    setupImageList(thumbBgList.get(0).getCategory_list());


                }


                // On a failed request nothing is shown, the progress bar stops and a toast says so.
                @Override
                public void onError(ANError error) {
                    // This is the same view as the progressBar field, looked up by id because
                    // setupImageList may not have run yet.
                    findViewById(R.id.main_progress).setVisibility(View.GONE);
                    Toast.makeText(BackgroundForEditActivity.this, "Network Error", Toast.LENGTH_SHORT).show();
                }
            });


        }

    }


    /**
     * Takes the first slice at the adapter's current offset and hides the spinner. Right after
     * setupImageList, currentPage is 0 and pageCount is never negative, so the loading footer is
     * added here.
     */
    private void loadFirstPage() {
        Log.d("abc", "loadFirstPage: ");
        final ArrayList<BackgroundImage> items = getPageImages(imageAdapter.getPageOffset());
        progressBar.setVisibility(View.GONE);
        imageAdapter.addImages(items);
        if (currentPage <= pageCount) imageAdapter.addLoadingItem();
        else isLastPage = true;

    }

    /**
     * Swaps the loading footer for the next slice and clears isLoading so the scroll listener may
     * ask again. With 45 images (pageSize 20, pageCount 2), page 1 adds indices 20 to 39 plus a
     * footer; page 2 adds 40 to 44 and sets isLastPage.
     */
    private void loadNextPage() {
        Log.d("abc", "loadNextPage: " + currentPage);

        final ArrayList<BackgroundImage> items = getPageImages(imageAdapter.getPageOffset());
        imageAdapter.removeLoadingItem();
        isLoading = false;
        imageAdapter.addImages(items);
        if (currentPage != pageCount) imageAdapter.addLoadingItem();
        else isLastPage = true;
    }

    /**
     * Opens this app's system details screen; request code 101 matches no branch in
     * onActivityResult, so returning from settings only resumes the activity.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), (String) null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * Asks for storage only; takePicture asks for the camera too. The chooser opens only when both
     * are granted; a permanent denial leads to the settings dialog instead.
     */
    private void pickFromGallery() {

        // onSameThread delivers Dexter's callbacks on the calling thread, the UI thread here, so
        // the listener can start activities directly.
        Dexter.withActivity(BackgroundForEditActivity.this)
                .withPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .withListener(new MultiplePermissionsListener() {
                    // Skips any rationale UI and continues straight to the system permission
                    // prompt.
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        permissionToken.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                        if (multiplePermissionsReport.areAllPermissionsGranted()) {
                            BackgroundForEditActivity.this.prepareForExternalPick();
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            // Any image MIME type through the system chooser; the 9072 branch of
                            // onActivityResult takes the picked URI to the cropper.
                            intent.setAction("android.intent.action.GET_CONTENT");
                            startActivityForResult(Intent.createChooser(intent, BackgroundForEditActivity.this.getString(R.string.select_picture)), 9072);
                        }

                        // Checked separately from the grant; a permanently denied permission means
                        // not all were granted, so at most one of the two branches runs.
                        if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                            showPermissionDialog();
                        }
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError dexterError) {
                Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
            }
        })
                .onSameThread()
                .check();
    }

    /**
     * Same permission flow as pickFromGallery, with the camera added; the photo is written to a
     * file that the 9062 result branch later crops.
     */
    private void takePicture() {

        Dexter.withActivity(BackgroundForEditActivity.this)
                .withPermissions("android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.CAMERA")
                .withListener(new MultiplePermissionsListener() {
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        permissionToken.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                        if (multiplePermissionsReport.areAllPermissionsGranted()) {
                            BackgroundForEditActivity.this.prepareForExternalPick();
                            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                            // A fixed hidden file at the external storage root, overwritten by
                            // every capture.
                            mTempPhotoPath = new File(Environment.getExternalStorageDirectory(), ".temp.jpg");

                            // "output" is the key the camera app reads for where to save; the file
                            // is shared through the "<package>.provider" FileProvider authority.
                            intent.putExtra("output",
                                    FileProvider.getUriForFile(BackgroundForEditActivity.this,
                                            BackgroundForEditActivity.this.getApplicationContext().getPackageName() + ".provider", mTempPhotoPath));
                            BackgroundForEditActivity.this.startActivityForResult(intent, 9062);
                        }

                        if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                            showPermissionDialog();
                        }
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError dexterError) {
                Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
            }
        })
                .onSameThread()
                .check();


    }

    /**
     * Looks up the view and builds a fresh adapter on every call, so the list is fully replaced.
     */
    private void setupCategoryList(ArrayList<MainBG> thumbBgList) {
        rvCategoryList = (RecyclerView) findViewById(R.id.rvCategoryName);
        mCategoryAdapter = new MainBgCategoryAdapter(this, thumbBgList, 0);
        LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvCategoryList.setLayoutManager(categoryLayoutManager);
        rvCategoryList.setItemAnimator(new DefaultItemAnimator());
        rvCategoryList.setAdapter(mCategoryAdapter);
    }

    /**
     * Offered only after a permanent denial; the positive button goes to app settings, and the
     * negative one just closes the dialog.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                openAppSettings();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });


        builder.show();
    }

    /**
     * Starting colour of the picker; nothing here updates it after a pick, so every dialog opens
     * on this colour.
     */
    private int defaultColor = Color.parseColor("#4149b6");

    /**
     * Paints a 720 by 1280 bitmap with the chosen colour, writes it to "bg/tempcolor.png" under
     * the stored sdcard path, then crops it like a picked image. If the write fails, for example
     * because the bg folder does not exist, imgUri stays null and no crop starts.
     */
    private void createColorBackground(int color) {
        Uri imgUri;
        // ARGB_8888 needs 4 bytes per pixel, so this bitmap takes about 3.7 MB (720 × 1280 × 4).
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);

        try {

            File directory = new File(prefsHelper.getString(AllConstants.sdcardPath) + "/bg/");
            File fileWithinMyDir = new File(directory, "tempcolor.png");
            imgUri = null;
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(fileWithinMyDir);

                // Use the compress method on the BitMap object to write image to the OutputStream
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                // The stream is closed before the URI is built, so the cropper reads a complete
                // file.
                out.close();

                imgUri = Uri.fromFile(fileWithinMyDir);

            } catch (IOException e) {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            if (imgUri != null) {
                // A timestamped name gives each crop its own file in the cache directory, so
                // earlier outputs are not overwritten.
                String destinationFileName = "SampleCropImage" + System.currentTimeMillis()
                        + ".png";

                Uri croppedImageUri = Uri.fromFile(new File(getCacheDir(), destinationFileName));
                // For example, "7:4" gives withAspectRatio(7, 4); a ratio without a colon or with
                // non-numbers throws, which the outer catch only logs.
                String[] k = ratio.split(":");
                int ratio1 = Integer.parseInt(k[0]);
                int ratio2 = Integer.parseInt(k[1]);

                UCrop.Options options = new UCrop.Options();
                options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                // Disabling free-style cropping keeps the crop frame locked to the card's ratio.
                options.setFreeStyleCropEnabled(false);
                UCrop ucrop = UCrop.of(imgUri, croppedImageUri);
                ucrop.withOptions(options);
                ucrop.withAspectRatio(ratio1, ratio2);
                ucrop.start(BackgroundForEditActivity.this);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Cancelling does nothing; OK passes the chosen colour to createColorBackground, which starts
     * the crop.
     */
    private void openColorPicker(boolean supportsAlpha) {
        AmbilWarnaDialog colorPicker = new AmbilWarnaDialog(this, defaultColor,
                supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                createColorBackground(color);
            }
        });
        colorPicker.show();
    }

    /**
     * Resets paging and shows the given category's images, using pages of 20 or one page holding
     * everything when there are fewer than 20. For example, 45 images give pageSize 20 and
     * pageCount 2; 15 images give pageSize 15 and pageCount 1; an empty list gives pageSize 0, so
     * every page comes back empty.
     */
    public void setupImageList(ArrayList<BackgroundImage> imageList) {
        currentPage = 0;
        isLoading = false;
        isLastPage = false;
        images = imageList;
        pageSize = 20;
        pageCount = imageList.size() / pageSize;

        if (images.size() < 20) {
            pageSize = images.size();
            pageCount = 1;

        }


        imageRecyclerView = (RecyclerView) findViewById(R.id.rvImageList);
        progressBar = (ProgressBar) findViewById(R.id.main_progress);
        // A new adapter and scroll listener are created on each call, so switching categories
        // starts again from offset 0.
        imageAdapter = new BackgroundImageAdapter(this);
        layoutManager = new GridLayoutManager(BackgroundForEditActivity.this, 2);
        imageRecyclerView.setLayoutManager(layoutManager);
        imageRecyclerView.setItemAnimator(new DefaultItemAnimator());
        imageRecyclerView.setAdapter(imageAdapter);
        imageRecyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            protected void loadMore() {
                // Sets isLoading and advances currentPage before the delay, so the listener stops
                // asking and loadNextPage sees the new page number.
                isLoading = true;
                currentPage += 1;
                // A Handler created on the UI thread posts the load back to it after one second.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        loadNextPage();
                    }
                }, 1000);

            }

            @Override
            public int getTotalItemCount() {
                // Reports the page count, not the number of images.
                return pageCount;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });

        // The first page also appears after one second, with the spinner shown meanwhile.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                loadFirstPage();
            }
        }, 1000);

    }

    public void finishWithCropResult() {
        sendResult();
    }

    /**
     * Without a crop, resultUri is null and the intent carries no data, yet RESULT_OK is still
     * sent; the empty "hex" extra goes out only with an image.
     */
    public void sendResult() {
        Intent i = new Intent();

        if (resultUri != null) {
            i.setData(resultUri);
            i.putExtra("hex", "");
        }
        // Without an ad manager or container the result goes back directly; otherwise the ad
        // manager hands it back.
        if (adManager == null || adContainer == null) {
            setResult(RESULT_OK, i);
            finish();
        }else{
            adManager.showInterstitial(i);
        }
    }

    /**
     * Chains the steps: a gallery pick (9072) or a camera capture (9062) starts a crop, and a
     * successful crop (UCrop.REQUEST_CROP) returns the result. A cancelled pick starts nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Uri imgUri;

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 9072) {

            try {
                // A result without data leaves imgUri null, and any exception from the crop setup
                // below is only logged.
                imgUri = data.getData();
                String destinationFileName = "SampleCropImage" + System.currentTimeMillis()
                        + ".png";

                Uri croppedImageUri = Uri.fromFile(new File(getCacheDir(), destinationFileName));


                String[] k = ratio.split(":");
                int ratio1 = Integer.parseInt(k[0]);
                int ratio2 = Integer.parseInt(k[1]);

                UCrop.Options options = new UCrop.Options();
                options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                options.setFreeStyleCropEnabled(false);
                UCrop ucrop = UCrop.of(imgUri, croppedImageUri);
                ucrop.withOptions(options);
                ucrop.withAspectRatio(ratio1, ratio2);
                ucrop.start(BackgroundForEditActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (resultCode == RESULT_OK && requestCode == 9062) {

            try {
                String destinationFileName = "SampleCropImage" + System.currentTimeMillis()
                        + ".png";

                Uri croppedImageUri = Uri.fromFile(new File(getCacheDir(), destinationFileName));
                // Empty after a recreation while the camera was open; the photo is in the fixed file.
                if (mTempPhotoPath == null) mTempPhotoPath = new File(Environment.getExternalStorageDirectory(), ".temp.jpg");

                String[] k = ratio.split(":");
                int ratio1 = Integer.parseInt(k[0]);
                int ratio2 = Integer.parseInt(k[1]);

                UCrop.Options options = new UCrop.Options();
                options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                options.setFreeStyleCropEnabled(false);
                // The cropper reads the photo through the same FileProvider URI the camera wrote
                // to.
                UCrop ucrop = UCrop.of(FileProvider.getUriForFile(BackgroundForEditActivity.this, getApplicationContext().getPackageName() + ".provider", mTempPhotoPath), croppedImageUri);
                ucrop.withOptions(options);
                ucrop.withAspectRatio(ratio1, ratio2);
                ucrop.start(BackgroundForEditActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            handleCropResult(data);
        } else if (resultCode == UCrop.RESULT_ERROR) {
            UCrop.getError(data);
        }
    }

    @Override
    public void onBackPressed() {

        // While the ad container is visible, Back hides it and moves on through the ad manager
        // instead of leaving.
        if (adManager != null && adContainer != null) {
            if (adContainer.getVisibility() == View.VISIBLE) {
                adContainer.setVisibility(View.GONE);
                adManager.openNextScreen();
                return;
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Each of the four buttons registered in bindViews maps to one case; any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btnColorPicker:
                openColorPicker(false);
                break;
            case R.id.btnGalleryPicker:
                pickFromGallery();
                break;
            case R.id.btnTakePicture:
                takePicture();
                break;
        }
    }

    /**
     * Reads the ratio first because selectBG compares it; prefsHelper must exist before a colour
     * background reads the sdcard path from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_for_edit);

        if (getIntent().getExtras() != null) {
            ratio = getIntent().getStringExtra("isRatio");
        }
        prefsHelper = new PrefsHelper(this);
        adContainer = findViewById(R.id.frameLayoutCustomAd);
        adManager = new InterstitialAds(this, adContainer);
        adManager.setFinishOnClose(true);
        adManager.loadInterstitial();
        new BannerAd(this, (RelativeLayout) findViewById(R.id.rl_ad), (RelativeLayout) findViewById(R.id.rl_layout)).loadBanner();

        bindViews();
        selectBG();
    }

    /**
     * Returns at most pageSize images starting at pageOffset, the number of images shown so far.
     * With 5 images and pageSize 5 at offset 0, indices 0 to 4 come back, 5 images.
     */
    public ArrayList<BackgroundImage> getPageImages(int pageOffset) {
        ArrayList<BackgroundImage> items = new ArrayList<>();
        for (int i = 0; i < pageSize; i++) {
            // The bounds check makes the last page short. For example, 45 images at offset 40 with
            // pageSize 20 return indices 40 to 44, which is 5 images.
            if (pageOffset + i < images.size()) {
                items.add(images.get(pageOffset + i));
            }
        }
        return items;
    }

    /**
     * Each lookup is cast to RelativeLayout, so the four ids must be RelativeLayouts in
     * activity_background_for_edit.
     */
    public void bindViews() {
        btnBack = (RelativeLayout) this.findViewById(R.id.btn_back);
        btnColorPicker = (RelativeLayout) this.findViewById(R.id.btnColorPicker);
        btnGalleryPicker = (RelativeLayout) this.findViewById(R.id.btnGalleryPicker);
        btnTakePicture = (RelativeLayout) this.findViewById(R.id.btnTakePicture);

        btnBack.setOnClickListener(this);
        btnColorPicker.setOnClickListener(this);
        btnGalleryPicker.setOnClickListener(this);
        btnTakePicture.setOnClickListener(this);

    }

    /**
     * Crops a local file at the card's ratio, the same way the other image sources do. Only a
     * NullPointerException is caught, so a ratio that is not numeric throws NumberFormatException
     * to the caller.
     */
    public void cropImagePath(String imgPath) {
        try {
            Uri imgUri = Uri.fromFile(new File(imgPath));
            String destinationFileName = "SampleCropImage" + System.currentTimeMillis()
                    + ".png";

            Uri croppedImageUri = Uri.fromFile(new File(getCacheDir(), destinationFileName));
            String[] k = ratio.split(":");
            int ratio1 = Integer.parseInt(k[0]);
            int ratio2 = Integer.parseInt(k[1]);

            UCrop.Options options = new UCrop.Options();
            options.setCompressionFormat(Bitmap.CompressFormat.PNG);
            options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
            options.setFreeStyleCropEnabled(false);
            UCrop ucrop = UCrop.of(imgUri, croppedImageUri);
            ucrop.withOptions(options);
            ucrop.withAspectRatio(ratio1, ratio2);
            ucrop.start(BackgroundForEditActivity.this);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
