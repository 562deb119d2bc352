/*
 * Lets the user pick a card background from a server-fetched category list, a solid colour, the
 * gallery or the camera, then starts the portrait or landscape card editor with it. onCreate
 * fetches the categories with Volley; setupAdapter turns them into Snap rows, may interleave "Ads"
 * markers, and pages them into a RecyclerView through YourDataProvider and a scroll listener.
 * Colour, gallery, camera and bundled-resource picks each go through a UCrop session with 7:4 and
 * 4:7 presets, whose result onActivityResult hands to handleCropResult. Downloaded backgrounds
 * skip cropping: downloadImage sets orientation and ratio from the bitmap's shape and opens the
 * editor itself. The fields imageUri, orientation and ratio are shared state that must be set
 * before openCreateCard runs.
 */
package com.valbenix.businesscardmaker._b_create;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.valbenix.businesscardmaker.BusinessApplication;
import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker._b_create.adapter.SnapListAdapter;
import com.valbenix.businesscardmaker._b_create.fragment.BackgroundPickerFragment;
import com.valbenix.businesscardmaker._b_edit.CreateBusinessCardActivityLand;
import com.valbenix.businesscardmaker._b_edit.CreateBusinessCardActivityPort;
import com.valbenix.businesscardmaker._b_edit.adapter.LoadMoreScrollListener;
import com.valbenix.businesscardmaker.b.PrefsHelper;
import com.valbenix.businesscardmaker.baseclass.BaseActivity;
import com.valbenix.businesscardmaker.c.ActivityCallback;
import com.valbenix.businesscardmaker.c.OnLoadMoreListener;
import com.valbenix.businesscardmaker.handler.ErrorLogger;
import com.valbenix.businesscardmaker.model.BackgroundImage;
import com.valbenix.businesscardmaker.model.MainBG;
import com.valbenix.businesscardmaker.model.Snap;
import com.valbenix.businesscardmaker.model.ThumbBG;
import com.valbenix.businesscardmaker.model.YourDataProvider;
import com.valbenix.businesscardmaker.utils.AllConstants;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Serves as click listener for the four header buttons bound in initViews, and overrides
 * onBackgroundPicked, which forwards each pick to cropSelectedImage.
 */
public class BGImageActivity extends BaseActivity implements View.OnClickListener, ActivityCallback {

    /**
     * Request codes that let onActivityResult tell a gallery pick from a camera shot; they must
     * differ from each other and from UCrop.REQUEST_CROP, since all three branches are tested on
     * every result.
     */
    private static final int PICK_GALLERY_REQUEST = 9072;
    private static final int TAKE_PHOTO_REQUEST = 9062;

    private RecyclerView recyclerView;
    YourDataProvider dataProvider;
    LinearLayoutManager layoutManager;
    private ProgressDialog progressDialog;
    private PrefsHelper prefs;
    private int imageWidth;
    /**
     * 1 selects the portrait editor in openCreateCard and any other value the landscape one;
     * written by handleCropResult and downloadImage just before they open the editor.
     */
    public int orientation = 1;
    private int imageHeight;
    /**
     * Passed to the editor as a "w:h" string, either reduced by gcd from the crop size or one of
     * the fixed values "4:7" and "7:4".
     */
    private String ratio;
    /**
     * Number of ad markers, computed in initAds as itemCount / 3 before insertAds reads it as part
     * of its loop bound.
     */
    private int adCount;
    /**
     * Starting colour of the colour picker; onOk does not write back to it, so each dialog opens
     * on this same colour.
     */
    private int pickerColor = Color.parseColor("#4149b6");
    private SnapListAdapter adapter;
    private LoadMoreScrollListener scrollPager;
    /**
     * Replaced wholesale by the list parsed in fetchBackgrounds before setupAdapter reads it.
     */
    ArrayList<MainBG> categories = new ArrayList<>();
    /**
     * Weak references to each picker fragment shown, so holding them here does not keep removed
     * fragments alive.
     */
    private List<WeakReference<Fragment>> fragments = new ArrayList<>();
    private Uri imageUri;
    private ProgressBar loadingView;
    /**
     * Target file for the camera shot, set in takePicture and read again in onActivityResult to
     * rebuild the same content URI.
     */
    private File tempFile;
    /**
     * Snapshot of the list size taken before any ad markers are inserted.
     */
    private int itemCount = 0;
    /**
     * Mixed list of Snap rows and "Ads" marker strings; it is the list handed to YourDataProvider
     * for paging.
     */
    ArrayList<Object> items = new ArrayList<>();
    private RelativeLayout backButton, colorPickerButton, galleryButton, cameraButton;
    private TextView titleText;

    /**
     * Reads the output URI and pixel size from the UCrop result intent; a null output leaves the
     * previous state untouched and opens nothing.
     */
    private void handleCropResult(Intent result) {
        imageUri = UCrop.getOutput(result);
        if (null != imageUri) {
            imageWidth = UCrop.getOutputImageWidth(result);
            imageHeight = UCrop.getOutputImageHeight(result);
            // The ratio is reduced by the gcd, e.g. 1400x800 gives "7:4"; a picture taller than
            // wide opens the portrait editor.
            int divisor = gcd(imageWidth, imageHeight);
            // The test is strict, so a square crop counts as landscape and opens the landscape
            // editor.
            orientation = imageHeight > imageWidth ? 1 : 2;
            ratio = imageWidth / divisor + ":" + imageHeight / divisor;
            try {
                openCreateCard();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inserts the "Ads" marker string into items in place; once the walk ends it hides the loading
     * spinner, which on the ad path happens only here.
     */
    private void insertAds() {
        int i = 1;
        int insertIndex = 0;
        while (true) {
            // Loop bound is the item count plus the ad count, so the walk covers the list as it
            // grows; ads land at every fourth index. Example: 9 snaps give adCount 3, insertIndex runs
            // 0..11, and ads go in at 3, 7 and 11, ending with 12 entries.
            if (insertIndex >= this.itemCount + this.adCount) {
                loadingView.setVisibility(View.GONE);
                return;
            }
            // i and insertIndex advance together, so i is always insertIndex + 1; this test places an ad at indexes
            // 3, 7, 11 and so on, each insert pushing the remaining snaps down one slot.
            if (i % 4 == 0) {
                try {
                    this.items.add(insertIndex, "Ads");
                } catch (IndexOutOfBoundsException e2) {
                    this.items.add(insertIndex, "Ads");
                    e2.printStackTrace();
                }
            }
            ++i;
            ++insertIndex;
        }
    }

    /**
     * Must run after items holds every Snap row, since both counts come from its size at this
     * moment. Example: 10 rows give adCount 3 by integer division, ads go in at 3, 7 and 11, and
     * the list ends with 13 entries; an empty list gives 0 and 0, so the loop exits at once and
     * only hides the spinner.
     */
    private void initAds() {
        itemCount = items.size();
        adCount = itemCount / 3;
        insertAds();
    }

    /**
     * Opens the system app-details screen for this package so the user can grant permissions that
     * were denied permanently.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * Asks for storage and camera permissions together through Dexter; the chooser opens only when
     * all three are granted, and its result returns to onActivityResult under
     * PICK_GALLERY_REQUEST.
     */
    private void pickFromGallery() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)

                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            prepareForExternalPick();

                            Intent photoPickerIntent = new Intent();
                            photoPickerIntent.setType("image/*");
                            photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(photoPickerIntent, getString(R.string.select_picture)), PICK_GALLERY_REQUEST);
                        }
                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            showPermissionDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing the request shows the system prompt again without any
                        // rationale screen of this activity's own.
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
     * Same permission flow as the gallery pick; the camera writes its full-size picture into
     * tempFile through a FileProvider content URI, and getUriForFile needs a provider registered
     * under the package name plus ".provider".
     */
    private void takePicture() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)

                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            prepareForExternalPick();
                            Intent photoPickerIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // One fixed hidden file name in the external storage root, so each new
                            // shot overwrites the previous one.
                            tempFile = new File(Environment.getExternalStorageDirectory(), ".temp.jpg");

                            photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(BGImageActivity.this,
                                    getApplicationContext().getPackageName() + ".provider", tempFile));

                            // Result comes back under TAKE_PHOTO_REQUEST, where the same content
                            // URI is rebuilt from tempFile to feed UCrop.
                            startActivityForResult(photoPickerIntent, TAKE_PHOTO_REQUEST);
                        }
                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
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
     * Two cases by downloadUrl: the literal string "null" means a bundled drawable, copied once to
     * sdcardPath/bg<folderId>/<resourceId> and reused from there on later picks; any other value
     * is fetched by downloadImage. Example: folderId 2 and resourceId 57 map to
     * <sdcardPath>/bg2/57.
     */
    private void cropSelectedImage(final int resourceId, final int folderId, final String downloadUrl, String previewUrl) {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            prepareForExternalPick();
                            String sdcardPath = null;
                            String jsonData = prefs.getString(AllConstants.jsonData);
                            if (jsonData == null || jsonData.equals("")) {
                            }
                            Uri uri = null;
                            try {
                                if (downloadUrl.equals("null")) {
                                    Bitmap bm = BitmapFactory.decodeResource(getResources(), resourceId);
                                    sdcardPath = prefs.getString(AllConstants.sdcardPath);
                                    // Folder path built from the saved storage root plus the
                                    // folder id; it is created below only when the file itself is
                                    // missing.
                                    File destination = new File(sdcardPath + "/bg" + folderId + "/");
                                    File file = new File(destination, String.valueOf(resourceId));
                                    if (file.exists()) {
                                        uri = Uri.fromFile(file);
                                    } else {
                                        FileOutputStream out = null;
                                        try {
                                            if (!destination.exists()) {
                                                destination.mkdirs();
                                            }
                                            out = new FileOutputStream(file);
                                            // Written as JPEG at full quality; the cached file
                                            // name carries no extension.
                                            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                            // Closed here and again in finally; the second close
                                            // has no effect once the stream is already closed.
                                            out.close();
                                            uri = Uri.fromFile(file);
                                        } catch (IOException e) {
                                        } finally {
                                            if (out != null) {
                                                try {
                                                    out.close();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // uri stays null on this branch, so the crop block below is
                                    // skipped; downloadImage opens the editor itself once the
                                    // bitmap arrives.
                                    downloadImage(downloadUrl);
                                }

                                if (uri != null) {
                                    // Timestamped name gives every crop session its own output
                                    // file in the app cache dir.
                                    String destinationFileName = "SampleCropImage" + System.currentTimeMillis() + ".png";
                                    Uri destinationUri = Uri.fromFile(new File(getCacheDir(), destinationFileName));
                                    UCrop.Options options = new UCrop.Options();
                                    options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                                    // Index 0 makes 7:4 the preselected preset, with 4:7 as the
                                    // other choice; the crop result's real size then decides ratio
                                    // and orientation.
                                    options.setAspectRatioOptions(0, new AspectRatio("7:4", 7, 4), new AspectRatio("4:7", 4, 7));
                                    UCrop uCrop = UCrop.of(uri, destinationUri);
                                    uCrop.withOptions(options);
                                    // The crop result returns to onActivityResult under
                                    // UCrop.REQUEST_CROP and goes on to handleCropResult.
                                    uCrop.start(BGImageActivity.this);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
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
     * Removes any picker fragment already under the tag "back_category_frgm" and adds a fresh one
     * in the same transaction, so at most one fragment with that tag stays attached; the
     * back-stack entry makes Back pop it before leaving the activity.
     */
    private void showCategoryFragment(ArrayList<BackgroundImage> item) {
        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        //check if item already created and added
        BackgroundPickerFragment itemsFragment = (BackgroundPickerFragment) fm.findFragmentByTag("back_category_frgm");
        if (null != itemsFragment)
        {
            ft.remove(itemsFragment);
        }
        itemsFragment = BackgroundPickerFragment.newInstance(item);
        fragments.add(new WeakReference<Fragment>(itemsFragment));

        ft.add(R.id.frameContainerBackground, itemsFragment, "back_category_frgm");
        ft.addToBackStack("back_category_frgm");
        try {
            // Allowing state loss lets the commit run even after the activity state was saved, at
            // the price that the change may be lost if the activity is restored.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns each category into a Snap of type 1, adds ad markers unless the "isAdsDisabled"
     * preference is true, then serves the list page by page through getFirstPosterPage and
     * addNextPosterPage. items is not cleared first, so a second call would append every row
     * again.
     */
    private void setupAdapter() {
        for (int i = 0; i < categories.size(); i++) {
            items.add(new Snap(1, categories.get(i).getCategory_name(), categories.get(i).getCategory_list()));
        }

        boolean adsDisabled = prefs.getBoolean("isAdsDisabled", false);

        if (!adsDisabled) {
            initAds();
        } else {
            // With ads off, the spinner is hidden here instead of at the end of insertAds.
            loadingView.setVisibility(View.GONE);
        }

        dataProvider = new YourDataProvider();
        dataProvider.setPosterList(items);
        if (items != null) {
            adapter = new SnapListAdapter(this, dataProvider.getFirstPosterPage(), recyclerView, 1);
            recyclerView.setAdapter(adapter);

            scrollPager = new LoadMoreScrollListener(layoutManager);
            scrollPager.setListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadMorePosters();
                }
            });
            recyclerView.addOnScrollListener(scrollPager);
        }

    }

    /**
     * Shown after a permanent denial, when the system prompt will no longer appear; the positive
     * button is the only route to the settings screen.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openAppSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Fills a 720x1280 bitmap with the chosen colour, writes it to sdcardPath/bg/tempcolor.png and
     * opens UCrop on it, so a plain colour follows the same crop path as photos. If the whole
     * bitmap is kept, gcd 80 gives ratio "9:16" and orientation 1.
     */
    private void saveColorBackground(int color) {
        Bitmap image = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);

        String sdcardPath = null;
        try {
            sdcardPath = prefs.getString(AllConstants.sdcardPath);
            // This folder is not created here, so it must already exist; otherwise opening the
            // stream throws, uri stays null and no crop starts.
            File destination = new File(sdcardPath + "/bg/");

            Uri uri = null;
            // Fixed file name, so each colour pick overwrites the previous one.
            File file = new File(destination, "tempcolor.png");
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                image.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
                uri = Uri.fromFile(file);
            } catch (IOException e) {
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (uri != null) {
                String destinationFileName = "SampleCropImage" + System.currentTimeMillis() + ".png";
                Uri destinationUri = Uri.fromFile(new File(getCacheDir(), destinationFileName));
                UCrop.Options options = new UCrop.Options();
                options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                options.setAspectRatioOptions(0, new AspectRatio("7:4", 7, 4), new AspectRatio("4:7", 4, 7));
                UCrop uCrop = UCrop.of(uri, destinationUri);
                uCrop.withOptions(options);
                uCrop.start(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds a loading row, then after a fixed 3000 ms delay swaps in the next page;
     * resetLoadTrigger re-arms the scroll listener so it can ask for the page after that.
     */
    private void loadMorePosters() {
        adapter.addLoadingItem();
        // A Handler built with no looper binds to the current thread's looper, the main thread
        // here, so the adapter is changed on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.removeLoadingItem();
                adapter.refresh(dataProvider.addNextPosterPage());
                adapter.notifyDataSetChanged();
                scrollPager.resetLoadTrigger();
            }
        }, 3000);
    }

    /**
     * Callback for a picked background; previewUrl is passed through as it comes and
     * is unused further down.
     */
    @Override
    public void onBackgroundPicked(int resourceId, int folderId, String downloadUrl, String previewUrl) {
        cropSelectedImage(resourceId, folderId, downloadUrl, previewUrl);
    }

    /**
     * Opens the AmbilWarna dialog starting on pickerColor; OK turns the colour into a background
     * image and cancel does nothing. The click handler always passes false, so no alpha slider is
     * offered.
     */
    private void openColorPicker(boolean supportsAlpha) {
        AmbilWarnaDialog ambilWarnaDialog = new AmbilWarnaDialog(this, pickerColor, supportsAlpha,
                new AmbilWarnaDialog.OnAmbilWarnaListener() {

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        saveColorBackground(color);
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                    }
                });
        ambilWarnaDialog.show();
    }

    /**
     * Binds the header views and makes the activity their shared click listener; onClick then
     * tells the buttons apart by view id.
     */
    private void initViews() {
        backButton = (RelativeLayout) findViewById(R.id.btn_back);
        titleText = (TextView) findViewById(R.id.txtTitle);
        colorPickerButton = (RelativeLayout) findViewById(R.id.btnColorPicker);
        galleryButton = (RelativeLayout) findViewById(R.id.btnGalleryPicker);
        cameraButton = (RelativeLayout) findViewById(R.id.btnTakePicture);


        titleText.setText("Background");
        colorPickerButton.setVisibility(View.VISIBLE);

        titleText.setTypeface(getAppTypeface());

        backButton.setOnClickListener(this);
        colorPickerButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
    }

    /**
     * Euclid's algorithm by recursion. Example: gcd(1400, 800) goes to gcd(800, 600), gcd(600,
     * 200), gcd(200, 0) and returns 200. gcd(0, 0) returns 0, so callers that divide by it need at
     * least one non-zero input.
     */
    private int gcd(int p, int q) {
        if (q == 0) {
            return p;
        }
        return gcd(q, p % q);
    }

    /**
     * Requests the category list with a POST, using the decoded endpoint and the device
     * and key form fields; failures are ignored, so on error the list stays empty and the loading
     * view keeps spinning.
     */
    private void fetchBackgrounds() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                new String(Base64.decode(BusinessApplication.getInstance().getNative1(), Base64.DEFAULT)), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A response without the thumbnail list leaves categories null, and
                    // setupAdapter's loop then throws a NullPointerException that is caught below,
                    // leaving the screen on the spinner.
                    ThumbBG thumbBg = new Gson().fromJson(response, ThumbBG.class);
                    categories = thumbBg.getThumbnail_bg();
                    setupAdapter();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("device", "1");
                params.put("key", BusinessApplication.getInstance().signatureHash);
                return params;
            }
        };
        BusinessApplication.getInstance().addRequest(stringRequest, "BackgrounImageActivity");
    }

    /**
     * Shows the picker fragment for the given images; the name argument is not used.
     */
    public void onCategoriesLoaded(ArrayList<BackgroundImage> item, String name) {
        showCategoryFragment(item);
    }

    /**
     * Shows a non-cancelable progress dialog while Volley fetches the bitmap. The response is
     * saved as localFileName.png in getSaveFolder, overwriting the previous download, and only the
     * shape sets the ratio. Example: a 600x1000 image is taller than wide and opens the portrait
     * editor with "4:7".
     */
    public void downloadImage(String downloadUrl) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.plzwait));
        progressDialog.setCancelable(false);
        progressDialog.show();

        final File saveFolder = getSaveFolder(this);

        ImageRequest imageRequest = new ImageRequest(downloadUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    try {
                        ErrorLogger.log(e, e.getMessage());
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        // If dismissing and then logging both fail, the handler returns before
                        // saving, so no editor opens.
                        return;
                    }
                }
                try {
                    //save image in folder then
                    File file = new File(saveFolder, "localFileName.png");
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(file);
                        response.compress(Bitmap.CompressFormat.PNG, 100, out);

                        // Only the shape counts, and a square image counts as landscape, as in
                        // handleCropResult.
                        if (response.getHeight() > response.getWidth()) {
                            orientation = 1;
                            ratio = "4:7";
                        } else {
                            orientation = 2;
                            ratio = "7:4";
                        }

                        // Flushed and closed before the editor opens, so the file is complete when
                        // the path is handed on.
                        out.flush();
                        out.close();
                        try {
                            imageUri = Uri.fromFile(file);
                            openCreateCard();
                        } catch (NullPointerException e3) {
                            e3.printStackTrace();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },
                0, 0, null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure only the dialog is dismissed; no editor opens and the user
                        // sees no message.
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            ErrorLogger.log(e, e.getMessage());
                        }
                    }
                });
        BusinessApplication.getInstance().addRequest(imageRequest);
    }

    /**
     * Chooses the editor by orientation, 1 for portrait and any other value for landscape, and
     * passes the image as a file path, as the editors read it, with an empty hex colour.
     */
    public void openCreateCard() {
        if (imageUri != null) {
            Intent intent;
            if (orientation == 1) {
                intent = new Intent(this, CreateBusinessCardActivityPort.class);
            } else {
                intent = new Intent(this, CreateBusinessCardActivityLand.class);
            }
            intent.putExtra("ratio", ratio);
            intent.putExtra("loadUserFrame", true);
            intent.putExtra("profile", imageUri.getPath());
            intent.putExtra("hex", "");
            startActivity(intent);
        } else {
            Toast.makeText(this, "Image Not Retrived", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Works in stages: gallery and camera results each start a crop, and the crop result goes to
     * handleCropResult. Results other than RESULT_OK fall through without action, so a cancelled
     * pick or crop simply returns to this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == PICK_GALLERY_REQUEST) {
            try {
                String destinationFileName = "SampleCropImage" + System.currentTimeMillis() + ".png";
                Uri destinationUri;
                // On Android 10 and later the destination URI is wrapped with
                // MediaStore.setRequireOriginal before being handed to UCrop.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Uri uri = Uri.fromFile(new File(getCacheDir(), destinationFileName));
                    destinationUri = MediaStore.setRequireOriginal(uri);
                } else {
                    destinationUri = Uri.fromFile(new File(getCacheDir(), destinationFileName));
                }
                UCrop.Options options = new UCrop.Options();
                options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                options.setAspectRatioOptions(0, new AspectRatio("7:4", 7, 4), new AspectRatio("4:7", 4, 7));
                // data.getData() is the picked item's URI; a null data intent throws here and is
                // caught below.
                UCrop uCrop = UCrop.of(data.getData(), destinationUri).withOptions(options);
                uCrop.start(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (resultCode == RESULT_OK && requestCode == TAKE_PHOTO_REQUEST) {
            try {
                String destinationFileName = "SampleCropImage" + System.currentTimeMillis() + ".png";
                Uri destinationUri = Uri.fromFile(new File(getCacheDir(), destinationFileName));
                UCrop.Options options = new UCrop.Options();
                options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                options.setAspectRatioOptions(0, new AspectRatio("7:4", 7, 4), new AspectRatio("4:7", 4, 7));
                // Rebuilds the same content URI the camera wrote through, so UCrop reads the shot
                // from tempFile.
                UCrop uCrop = UCrop.of(FileProvider.getUriForFile(BGImageActivity.this,
                        getApplicationContext().getPackageName() + ".provider", tempFile), destinationUri).withOptions(options);
                uCrop.start(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Tested after the other two branches; the request codes differ, so at most one branch
        // acts on any one result.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            handleCropResult(data);
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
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

            default:
                break;
        }
    }

    /**
     * Order matters: views, the list's layout manager and prefs must all exist before
     * fetchBackgrounds, because its response calls setupAdapter, which reads prefs and fills
     * recyclerView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bg_image);

        // Saves the value 1 under the key "flow" as soon as this screen is created, before any
        // view is set up.
        AllConstants.saveInt("flow", 1, this);

        initViews();

        loadingView = (ProgressBar) findViewById(R.id.loading_view);

        recyclerView = (RecyclerView) findViewById(R.id.background_recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Tells the RecyclerView that adapter changes never resize the view itself, so it can skip
        // a full relayout when pages are added.
        recyclerView.setHasFixedSize(true);

        prefs = new PrefsHelper(this);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        fetchBackgrounds();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees Glide caches after the activity is gone.
        clearImageMemory();
    }

    /**
     * Glide's disk-cache clear must run off the main thread, so it gets its own thread, while
     * clearMemory must run on the main thread and is called here directly. The final calls only
     * request finalization and garbage collection, which the runtime may defer.
     */
    public void clearImageMemory() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Glide.get(BGImageActivity.this).clearDiskCache();
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            Glide.get(this).clearMemory();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Prefers a "cachefolder" directory in the external storage root when storage is mounted, and
     * falls back to the app cache dir when storage is not mounted or mkdirs could not create the
     * folder.
     */
    public File getSaveFolder(Context context) {
        File saveFolder = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            saveFolder = new File(Environment.getExternalStorageDirectory(), "cachefolder");
            if (!saveFolder.isDirectory()) {
                saveFolder.mkdirs();
            }
        }
        // fall back to the app cache when external storage is unavailable
        if (saveFolder == null || !saveFolder.isDirectory()) {
            saveFolder = context.getCacheDir();
        }
        return saveFolder;
    }
}
