/*
 * Builds the sticker picker. loadStickers takes categories from the static cachedStickers or from
 * a POST request parsed with Gson, then shows the category list and the first category's stickers.
 * setupImageList resets the paging fields and attaches a new StickerAdapter, which loadFirstPage
 * and loadNextPage fill up to 20 items at a time from the in-memory categories list, each one
 * second after being posted, with a loader row between pages. The gallery and camera buttons pass
 * Dexter permission checks, then an activity result, then a uCrop screen; the crop output, like a
 * selected sticker path, ends in deliverResult.
 */
package com.valbenix.businesscardmaker._b_edit.st_and_bg;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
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
import com.valbenix.businesscardmaker.model.CategoryList;
import com.valbenix.businesscardmaker.model.StickerList;
import com.valbenix.businesscardmaker.model.ThumbnailStiker;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Lets the user choose a sticker from a remote category list or supply their own image from the
 * gallery or camera, crop it, and return the chosen path, behind an interstitial ad, from this
 * activity.
 */
public class StickerForActivity extends BaseActivity implements View.OnClickListener{
    StickerAdapter stickerAdapter;
    LinearLayoutManager linearLayoutManager;
    RecyclerView imageListView;
    ProgressBar progressBar;

    /**
     * Set when the camera intent is built, so onActivityResult crops the same file the camera
     * wrote.
     */
    private File tempFile;

    private RelativeLayout btnBack, btnColorPicker, btnGalleryPicker, btnTakePicture;

    InterstitialAds adManager;
    FrameLayout adLayout;

    CategoryAdapter categoryAdapter;
    RecyclerView categoryListView;


    ArrayList<ThumbnailStiker> stickers = new ArrayList<>();
    ArrayList<CategoryList> categories = new ArrayList<>();
    /**
     * Read by the scroll listener: isLoading blocks a new load until loadNextPage runs, and
     * isLastPage stops loading after the final page.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * totalPages and pageSize are recomputed by setupImageList for each category; currentPage
     * counts pages loaded after the first and starts at 0.
     */
    private int totalPages = 3;
    private int pageSize = 20;
    private int currentPage = 0;


    /**
     * Static, so it outlives this activity within the process and a later instance can skip the
     * request.
     */
    public static ArrayList<ThumbnailStiker> cachedStickers = new ArrayList<>();
    /**
     * Set by either a crop result or selectSticker and returned as the sticker extra.
     */
    String stickerPath = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_for);

        bindViews();

        // On a cache hit the lists are built right here; otherwise they appear when the request
        // answers.
        loadStickers();


        PrefsHelper preferences = new PrefsHelper(this);

        adLayout = (FrameLayout) StickerForActivity.this.findViewById(R.id.frameLayoutCustomAd);
        adManager = new InterstitialAds(StickerForActivity.this, adLayout);
        adManager.setFinishOnClose(true);
        adManager.loadInterstitial();

        RelativeLayout adLayoutAdmob = StickerForActivity.this.findViewById(R.id.rl_ad);
        RelativeLayout bannerLayout = StickerForActivity.this.findViewById(R.id.rl_layout);
        BannerAd bannerAd = new BannerAd(StickerForActivity.this, adLayoutAdmob, bannerLayout);
        bannerAd.loadBanner();
    }


    private void loadStickers() {

        // The cache is used only when it holds more than one category; with 0 or 1 entries the
        // request is sent again.
        if (cachedStickers.size() > 1) {
            // The activity now shares the static list itself rather than a copy of it.
            stickers = cachedStickers;
            setupCategoryList(stickers);
            setupImageList(stickers.get(0).getCategoryList());
        } else {

            // The endpoint is a Base64 string from BusinessApplication decoded at call time; the
            // body sends device 1 and the app's signatureHash as key.
            ANRequest.PostRequestBuilder listRequest = AndroidNetworking.post(new String(Base64.decode(BusinessApplication.getInstance().getNative0(), Base64.DEFAULT)));
            listRequest.addBodyParameter("device", "1");
            listRequest.addBodyParameter("key", BusinessApplication.getInstance().signatureHash);
            listRequest.setTag("test");
            listRequest.setPriority(Priority.MEDIUM);
            listRequest.build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    StickerList stickerList = new Gson().fromJson(response.toString(), StickerList.class);
                    // Categories are appended to the stickers field, and cachedStickers then
                    // refers to that same list so later instances reuse it.
                    stickers.addAll(stickerList.getThumbnailStiker());
                    cachedStickers = stickers;
                    setupCategoryList(stickers);
                    // The first category is shown by default, so the response has to contain at
                    // least one category.
                    setupImageList(stickers.get(0).getCategoryList());
                }

                // On a failure the lists stay empty, a toast says so and the progress bar stops
                // spinning.
                @Override
                public void onError(ANError anError) {
                    findViewById(R.id.main_progress).setVisibility(View.GONE);
                    Toast.makeText(StickerForActivity.this, "Network Error", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    private void setupCategoryList(ArrayList<ThumbnailStiker> stickers) {
        categoryListView = findViewById(R.id.rvCategoryName);
        categoryAdapter = new CategoryAdapter(this, stickers, 0);
        LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(getApplicationContext());
        categoryListView.setLayoutManager(categoryLayoutManager);
        categoryListView.setItemAnimator(new DefaultItemAnimator());
        categoryListView.setAdapter(categoryAdapter);
    }

    @Override
    public void onBackPressed() {
        // While the custom ad layout is visible, back hides it and lets the ad manager move on
        // instead of leaving the activity.
        if (adManager != null && (adLayout != null && adLayout.getVisibility() == View.VISIBLE)) {
            adLayout.setVisibility(View.GONE);
            adManager.openNextScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btnGalleryPicker:
                pickFromGallery();
                break;
            case R.id.btnTakePicture:
                captureFromCamera();
                break;

        }
    }

    private void openAppSettings() {
        // Opens this package's system details page, where permissions that were permanently denied
        // through Dexter can be granted again.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    public void bindViews() {
        btnBack = findViewById(R.id.btn_back);
        btnColorPicker = findViewById(R.id.btnColorPicker);
        btnGalleryPicker = findViewById(R.id.btnGalleryPicker);
        btnTakePicture = findViewById(R.id.btnTakePicture);

        btnBack.setOnClickListener(this);
        btnColorPicker.setOnClickListener(this);
        btnGalleryPicker.setOnClickListener(this);
        btnTakePicture.setOnClickListener(this);
    }

    private void pickFromGallery() {
        // The gallery path asks for storage only, and opens the picker only when both are
        // granted.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            // 9072 is the gallery request code that onActivityResult matches to
                            // start cropping.
                            startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), 9072);
                        }
                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // Checked apart from the grant test, so when some permissions are
                            // granted and one is permanently denied, only the settings dialog
                            // appears.
                            showPermissionDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues the system request without showing any explanation first.
                        token.continuePermissionRequest();
                    }
                }).
                withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }

    private void captureFromCamera() {
        // The camera path needs CAMERA in addition to both storage permissions.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // A fixed hidden file in the external storage root, overwritten by
                            // each capture.
                            tempFile = new File(Environment.getExternalStorageDirectory(), ".temp.jpg");
                            // The camera writes into tempFile through a FileProvider URI whose
                            // authority is the package name plus .provider; getUriForFile needs a
                            // provider registered under that authority.
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(StickerForActivity.this, getApplicationContext().getPackageName() + ".provider", tempFile));
                            // 9062 is the camera request code handled in onActivityResult.
                            startActivityForResult(cameraIntent, 9062);
                        }
                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showPermissionDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).
                withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }

    /**
     * Shown after a permanent denial; only the positive button leads to openAppSettings.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openAppSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Gallery result: data.getData() is the picked image and becomes the crop source.
        if (resultCode == RESULT_OK && requestCode == 9072) {
            try {
                String destinationFileName = "SampleCropImage";
                // The name is SampleCropImage followed by the current time in milliseconds and
                // .png, so repeated crops get separate files in the cache directory.
                destinationFileName += System.currentTimeMillis() + ".png";
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // On Android Q and later the destination URI is wrapped with
                    // setRequireOriginal before being given to uCrop.
                    uri = MediaStore.setRequireOriginal(Uri.fromFile(new File(getCacheDir(), destinationFileName)));
                } else {
                    uri = Uri.fromFile(new File(getCacheDir(), destinationFileName));
                }

                UCrop.Options options = new UCrop.Options();
                options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                String[] aspectLabels = new String[]{"1:1", "3:2", "2:3", "4:3", "3:4", "16:9", "5:4", "4:5"};
                // The first argument is the index of the ratio selected by default, so the crop
                // screen opens on 3:2; the eight ratios appear in the listed order.
                options.setAspectRatioOptions(1, new AspectRatio(aspectLabels[0], 1.f, 1.f),
                        new AspectRatio(aspectLabels[1], 3, 2),
                        new AspectRatio(aspectLabels[2], 2, 3),
                        new AspectRatio(aspectLabels[3], 4, 3),
                        new AspectRatio(aspectLabels[4], 3, 4),
                        new AspectRatio(aspectLabels[5], 16, 9),
                        new AspectRatio(aspectLabels[6], 5, 4),
                        new AspectRatio(aspectLabels[7], 4, 5));

                UCrop uCrop = UCrop.of(data.getData(), uri);
                uCrop.withOptions(options);
                uCrop.start(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Camera result: the source is tempFile, filled by the camera through EXTRA_OUTPUT, and
        // data is not read.
        if (resultCode == RESULT_OK && requestCode == 9062) {
            try {
                String destinationFileName = "SampleCropImage";
                destinationFileName += System.currentTimeMillis() + ".png";
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    uri = Uri.fromFile(new File(getCacheDir(), destinationFileName));
                } else {
                    uri = Uri.fromFile(new File(getCacheDir(), destinationFileName));
                }

                UCrop.Options options = new UCrop.Options();
                options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                options.setAspectRatioOptions(1, new AspectRatio("1:1", 1.f, 1.f),
                        new AspectRatio("3:2", 3, 2),
                        new AspectRatio("2:3", 2, 3),
                        new AspectRatio("4:3", 4, 3),
                        new AspectRatio("3:4", 3, 4),
                        new AspectRatio("16:9", 16, 9),
                        new AspectRatio("5:4", 5, 4),
                        new AspectRatio("4:5", 4, 5));

                // The camera source is rebuilt from the tempFile field. If the activity was
                // recreated while the camera was open, that field is null and is set again to the
                // same fixed file.
                if (tempFile == null) tempFile = new File(Environment.getExternalStorageDirectory(), ".temp.jpg");
                UCrop uCrop = UCrop.of(FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", tempFile), uri);
                uCrop.withOptions(options);
                uCrop.start(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // now handle cropping result
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // A successful crop ends the activity through handleCropResult.
            handleCropResult(data);
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // A crop error is only read; nothing is shown and the activity stays open.
            UCrop.getError(data);
        }
    }


    private void handleCropResult(Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        // The file path of the cropped output in the cache directory becomes the sticker result.
        stickerPath = resultUri.getPath();
        finishWithSticker();
    }


    public void setupImageList(final ArrayList<CategoryList> categoryList) {
        // Paging state is reset for every category, so a new selection starts again from page 0.
        currentPage = 0;
        isLoading = false;
        isLastPage = false;

        this.categories = categoryList;
        pageSize = 20;
        // Integer division: 45 items give totalPages 2 with pageSize 20.
        totalPages = categories.size() / pageSize;
        // Fewer than 20 items gives one page of the whole list; pageSize is set back to 20 for
        // every later category, above.
        if (categories.size() < 20) {
            pageSize = categories.size();
            totalPages = 1;
        }

        imageListView = findViewById(R.id.rvImageList);
        progressBar = findViewById(R.id.main_progress);
        // A new adapter replaces the previous one, so the old category's rows disappear.
        stickerAdapter = new StickerAdapter(this);
        linearLayoutManager = new GridLayoutManager(this, 2);
        imageListView.setLayoutManager(linearLayoutManager);
        imageListView.setItemAnimator(new DefaultItemAnimator());
        imageListView.setAdapter(stickerAdapter);

        // The listener reads and changes this activity's paging fields; loadMore marks loading and
        // increments currentPage at once, and the page itself is added one second later.
        imageListView.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
            @Override
            public int getTotalItemCount() {
                return totalPages;
            }

            @Override
            protected void loadMore() {
                isLoading = true;
                currentPage += 1;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNextPage();
                    }
                }, 1000);
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }
        });

        // The first page is added after one second, and main_progress stays visible until then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadFirstPage();
            }
        }, 1000);
    }

    /**
     * With 45 items the first page gives items 0 to 19 plus a loader (21 rows); currentPage 1
     * starts at 21 and takes items 20 to 39 plus a new loader, since 1 differs from 2; currentPage
     * 2 starts at 41, takes items 40 to 44 and sets isLastPage.
     */
    private void loadNextPage() {
        Log.d("abc", "loadNextPage: " + currentPage);
        // Items are picked before the loader is removed, so start still counts the loader row that
        // getPageItems steps back over.
        ArrayList<CategoryList> items = getPageItems(stickerAdapter.getItemCount());
        stickerAdapter.removeLoader();
        isLoading = false;
        stickerAdapter.addItems(items);

        if (currentPage != totalPages) stickerAdapter.addLoader();
        else isLastPage = true;
    }

    private void loadFirstPage() {
        Log.d("abc", "loadFirstPage: ");
        ArrayList<CategoryList> categories = getPageItems(stickerAdapter.getItemCount());
        progressBar.setVisibility(View.GONE);
        stickerAdapter.addItems(categories);
        // currentPage is 0 here and totalPages is never negative, so a loader always follows the
        // first page; with 5 items the next load finds nothing past index 4, removes the loader
        // and, because currentPage 1 equals totalPages 1, marks the last page.
        if (currentPage <= totalPages) stickerAdapter.addLoader();
        else isLastPage = true;
    }

    /**
     * Returns up to pageSize items from start onward. A later page's start is the adapter's count,
     * which includes the loader row, so its items begin one before it. For example, 5 items from
     * start 0 give indices 0 to 4.
     */
    public ArrayList<CategoryList> getPageItems(int start) {
        ArrayList<CategoryList> categories = new ArrayList<>();
        for (int i = 0; i < pageSize; i++) {
            int page = start + i;
            if (start > 0) page--;
            // Indices past the end are skipped, so the last page can be shorter than pageSize.
            if (page < this.categories.size())
                categories.add(this.categories.get(page));
        }
        return categories;
    }

    /**
     * Crop results and selected stickers both leave the activity through here.
     */
    public void finishWithSticker() {
        deliverResult();
    }

    /**
     * The result intent has no target component and is handed to the ad manager. Without ad views
     * it is set as the result at once.
     */
    public void deliverResult() {
        Intent resultIntent = new Intent();
        if (stickerPath != null) {
            resultIntent.putExtra("sticker", stickerPath);
        }

        if (adManager != null && adLayout != null) {
            adManager.showInterstitial(resultIntent);
        } else {
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * Public entry for a chosen listed sticker: the given path becomes the result directly, with
     * no cropping.
     */
    public void selectSticker(String picPath) {
        stickerPath = picPath;
        finishWithSticker();
    }
}
