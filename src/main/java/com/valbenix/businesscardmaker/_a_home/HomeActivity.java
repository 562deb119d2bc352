/*
 * Home screen that fetches poster sections from a server, filtered by category id and aspect
 * ratio, and shows them as a paged vertical list. loadPosters posts the current filter and fills
 * posterDataLists. setupRecycler turns each section into a Snap1 row behind a "first" header and
 * may insert "Ads" entries, then hands the list to YourDataProvider, which the adapter pages
 * through as the scroll listener fires. Picking a template runs a permission check, a progress
 * dialog, a detail request and an image download, then opens the editor. The go* flags record
 * which screen to open, because when an interstitial is shown that screen is started from its
 * close callback.
 */
package com.valbenix.businesscardmaker._a_home;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.valbenix.businesscardmaker.BusinessApplication;
import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker._b_create.BGImageActivity;
import com.valbenix.businesscardmaker._b_edit.CreateBusinessCardActivityPort;
import com.valbenix.businesscardmaker._b_edit.adapter.LoadMoreScrollListener;
import com.valbenix.businesscardmaker._c_design_work.WorkDesignActivity;
import com.valbenix.businesscardmaker._c_design_work.WorkSaveActivity;
import com.valbenix.businesscardmaker.b.PrefsHelper;
import com.valbenix.businesscardmaker.baseclass.BaseActivity;
import com.valbenix.businesscardmaker.c.OnLoadMoreListener;
import com.valbenix.businesscardmaker.handler.ImageDownloader;
import com.valbenix.businesscardmaker.model.PosterCo;
import com.valbenix.businesscardmaker.model.PosterDataList;
import com.valbenix.businesscardmaker.model.PosterInfo;
import com.valbenix.businesscardmaker.model.PosterThumbFull;
import com.valbenix.businesscardmaker.model.PosterWithList;
import com.valbenix.businesscardmaker.model.Snap1;
import com.valbenix.businesscardmaker.model.Sticker_info;
import com.valbenix.businesscardmaker.model.Text_info;
import com.valbenix.businesscardmaker.model.YourDataProvider;
import com.valbenix.businesscardmaker.network.NetworkUtils;
import com.valbenix.businesscardmaker.utils.AllConstants;
import com.valbenix.businesscardmaker.view.GifImageView;

import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.google.gson.Gson;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomeActivity extends BaseActivity {

    /**
     * Rebuilt on every setupRecycler call. refreshPosters can only run through the scroll listener
     * added in that same call, so the adapter is already set when it does.
     */
    com.valbenix.businesscardmaker._a_home.adapters.HomeSectionAdapter adapter;
    /**
     * A mixed list: the String "first" at index 0, one Snap1 per section, and "Ads" strings when
     * ads are on. Each server answer gets a new list instead of clearing this one.
     */
    ArrayList<Object> items;
    /**
     * Sections from the latest answer, in server order. Cleared in place before each refill.
     */
    ArrayList<PosterDataList> posterDataLists;
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    /**
     * 0 asks for every category. Sent as the cat_id body parameter.
     */
    int catId = 0;
    /**
     * "0" asks for every ratio, otherwise a value such as "1:1" or "3:4". Also passed into every
     * Snap1 row and into the editor intent started from the ad close callback.
     */
    String ratio = "0";
    int ratioMode, catMode;
    /**
     * Item count before ads are inserted, including the "first" header. Set by setupAds and read
     * by insertAds.
     */
    private int baseCount = 0;
    private int adSlots;
    RelativeLayout loadingLayout, catSelectLayout;
    LinearLayout ratioSelectLayout;
    private PrefsHelper prefs;
    GifImageView loadingGif;
    TextView noInternetText;
    /**
     * Every path that shows the interstitial assigns all four flags first. onAdClosed then opens
     * the screen for the first true flag, checked in the order background, save, design, template.
     */
    private boolean  goBackground = false, goSave = false, goDesign=false, goTemplate=false;
    /**
     * Template details from the last downloadPosterDetails answer. Only the first entry is used,
     * and its image fields are rewritten to local file paths after download.
     */
    private ArrayList<PosterCo> posterCos;
    private ArrayList<Text_info> textInfos;
    private ArrayList<Sticker_info> stickerInfos;
    ArrayList<String> imagePaths;
    private ProgressDialog progressDialog;
    CardView catAllCard,imageAllCard, ratioSquareCard, ratioPortraitCard, ratioLandscapeCard,ratioTallCard, ratioWideCard;

    /**
     * Called from onActivityResult when request code 10001 comes back. Its body is empty.
     */
    public void onResultReturned() {

    }

    /**
     * Holds the full items list and hands the adapter one page at a time, first through
     * getFirstPosterPage and then through addNextPosterPage.
     */
    YourDataProvider dataProvider;
    /**
     * Kept so setupRecycler can detach the previous listener before adding a new one.
     */
    private LoadMoreScrollListener scrollListener;

    InterstitialAd interstitialAd;
    /**
     * True on a fresh start, otherwise restored from the saved bundle and written back in
     * onSaveInstanceState.
     */
    private boolean orientation;
    /**
     * Comes from the launching intent's "sizeposition" extra, 0 when it is absent. It is forwarded
     * unchanged to the editor.
     */
    private int sizePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        posterDataLists = new ArrayList<>();
        items = new ArrayList<>();

        Typeface myCustomFont = Typeface.createFromAsset(
                getAssets(),
                "font/Montserrat-SemiBold.ttf");
        myCustomFont = Typeface.createFromAsset(
                getAssets(),
                "font/Montserrat-Medium.ttf");

        loadingGif = (GifImageView) findViewById(R.id.gif_load);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
        noInternetText = findViewById(R.id.noInternet);

        // The loading overlay stays up until insertAds, setupRecycler with ads disabled, or a
        // failed poster request hides it.
        loadingGif.setGifImageResource(R.drawable. load_gif);

        prefs = new PrefsHelper(this);


        // The interstitial is only built with a network and with ads enabled. Otherwise
        // interstitialAd stays null, and every place that shows it checks for null and starts the
        // target screen directly.
        if (NetworkUtils.isNetworkAvailable()) {
            if (!prefs.getBoolean("isAdsDisabled", false)) {
                setupInterstitialAd();
            }
        } else {
            noInternetText.setVisibility(View.VISIBLE);
        }

        AllConstants.saveInt("flow", 2, this);
        sizePosition = getIntent().getIntExtra("sizeposition", 0);


        RecyclerView horizontalList = (RecyclerView) findViewById(R.id.rv_cat_list);
        catSelectLayout = (RelativeLayout) findViewById(R.id.rl_select_cat);
        ratioSelectLayout = (LinearLayout) findViewById(R.id.rl_select_ratio);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The first request uses catId 0 and ratio "0", so every category and every ratio is
        // fetched. The answer arrives asynchronously.
        loadPosters();

        // Read before the restore branch: a saved bundle carries the orientation value written by
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            orientation = true;
        } else {
            orientation = savedInstanceState.getBoolean("orientation");
        }


        catAllCard = (CardView) findViewById(R.id.cv_cat_all);
        imageAllCard = (CardView) findViewById(R.id.cv_image_all);
        ratioSquareCard = (CardView) findViewById(R.id.cv_image1);
        ratioPortraitCard = (CardView) findViewById(R.id.cv_image2);
        ratioLandscapeCard = (CardView) findViewById(R.id.cv_image3);
        ratioTallCard = (CardView) findViewById(R.id.cv_image4);
        ratioWideCard = (CardView) findViewById(R.id.cv_image5);

        // Only the square and portrait ratio cards start visible. The three hidden cards still get
        // click listeners below.
        ratioLandscapeCard.setVisibility(View.GONE);
        ratioTallCard.setVisibility(View.GONE);
        ratioWideCard.setVisibility(View.GONE);


        setupClickListeners();



    }

    /**
     * Each card hides its selection panel, changes one filter and fetches again. The category and
     * ratio filters are independent, so a ratio pick keeps the current catId. For example, with
     * catId 0, tapping the portrait card sends cat_id "0" and ratio "3:4".
     */
    void setupClickListeners() {
        catAllCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                catSelectLayout.setVisibility(View.GONE);
                catMode = 1;
                catId = 0;
                loadPosters();
            }
        });
        imageAllCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratioSelectLayout.setVisibility(View.GONE);
                ratioMode = 1;
                ratio = "0";
                loadPosters();
            }
        });
        ratioSquareCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratioSelectLayout.setVisibility(View.GONE);
                ratioMode = 1;
                ratio = "1:1";
                loadPosters();

            }
        });
        ratioPortraitCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratioSelectLayout.setVisibility(View.GONE);
                ratioMode = 1;
                ratio = "3:4";
                loadPosters();

            }
        });
        ratioLandscapeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratioSelectLayout.setVisibility(View.GONE);
                ratioMode = 1;
                ratio = "4:3";
                loadPosters();

            }
        });
        ratioTallCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratioSelectLayout.setVisibility(View.GONE);
                ratioMode = 1;
                ratio = "9:16";
                loadPosters();

            }
        });
        ratioWideCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratioSelectLayout.setVisibility(View.GONE);
                ratioMode = 1;
                ratio = "16:9";
                loadPosters();

            }
        });




    }

    /**
     * Depth first, so children are removed before their directory, since File.delete fails on a
     * directory that still has entries. listFiles returns null when a directory cannot be read,
     * which the catch absorbs. Results of delete are not checked.
     */
    void deleteRecursively(File fileOrDirectory) {
        try {
            if (fileOrDirectory.isDirectory()) {
                File[] files = fileOrDirectory.listFiles();
                for (File file : files) {
                    deleteRecursively(file);
                }
            }
            fileOrDirectory.delete();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        clearImageCache();
    }
    /**
     * Glide's disk cache must be cleared off the main thread, hence the worker thread. clearMemory
     * must run on the main thread, so it is called here directly. The collector calls after it are
     * only requests to the runtime.
     */
    public void clearImageCache() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        com.bumptech.glide.Glide.get(HomeActivity.this).clearDiskCache();
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            com.bumptech.glide.Glide.get(this).clearMemory();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    public void loadPosters() {
        // The endpoint comes from a Base64-encoded value held by the application object. The form
        // body carries a device flag, the signature hash as key, and both filters as strings.
        ANRequest.PostRequestBuilder call = AndroidNetworking.post(new String(Base64.decode(BusinessApplication.getInstance().getNative2(), Base64.DEFAULT)));
        call.addBodyParameter("device", "1");
        call.addBodyParameter("key", "" + BusinessApplication.getInstance().signatureHash);
        call.addBodyParameter("cat_id", "" + catId);
        call.addBodyParameter("ratio", "" + ratio);
        // The "test" tag groups this request so it can be cancelled by tag through the networking
        // library.
        call.setTag("test");
        call.setPriority(Priority.MEDIUM);

        // A failed request only logs and hides the loading overlay, so the filters can ask again.
        call.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {
                Log.e("call error", "-====" + anError);
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(JSONObject response) {

                try {
                    Gson gson = new Gson();
                    // Gson maps the whole JSON object onto PosterWithList. If getData() returns
                    // null, the loop below throws after the lists were reset, the inner catch logs
                    // it and setupRecycler is skipped, so the old adapter keeps showing.
                    PosterWithList data = gson.fromJson(response.toString(), PosterWithList.class);
                    try {
                        // A filter's answer takes the place of the sections shown before
                        posterDataLists.clear();
                        items = new ArrayList<>();
                        for (PosterDataList posterDataList : data.getData()) {
                            posterDataLists.add(posterDataList);
                        }
                        setupRecycler();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Called on the main thread from the request callback, after items was replaced with an empty
     * list.
     */
    private void setupRecycler() {


        for (int i = 0; i < posterDataLists.size(); i++) {
            ArrayList<PosterThumbFull> posterThumbFulls = posterDataLists.get(i).getPoster_list();
            // Reverses the section's poster list in place, so the list held inside posterDataLists
            // is reversed too.
            Collections.reverse(posterThumbFulls);
            // Integer.parseInt throws on a non-numeric cat_id. The exception leaves this method
            // and is caught in onResponse, so no adapter is built for that answer.
            items.add(new Snap1(Gravity.START, posterDataLists.get(i).getCat_name(), posterThumbFulls, Integer.parseInt(posterDataLists.get(i).getCat_id()), ratio));

        }
        // The header goes in after the loop, so section rows start at index 1. Three sections give
        // [first, S1, S2, S3].
        items.add(0,"first");

        // With ads enabled, setupAds inserts the placeholders and hides the overlay. Otherwise the
        // overlay is hidden here.
        if (!prefs.getBoolean("isAdsDisabled", false)) {
            setupAds();
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
        // A new provider per answer, holding the full list. The adapter only receives its first
        // page.
        dataProvider = new YourDataProvider();
        dataProvider.setPosterList(items);

        //Set Adapter
        if (items != null) {
            adapter = new com.valbenix.businesscardmaker._a_home.adapters.HomeSectionAdapter(this, dataProvider.getFirstPosterPage());
            recyclerView.setAdapter(adapter);

            // Detaches the listener bound to the previous provider, so scrolling cannot page
            // through stale data.
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = new LoadMoreScrollListener(layoutManager);
            scrollListener.setListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    refreshPosters();
                }
            });
            recyclerView.addOnScrollListener(scrollListener);
        }
    }


    /**
     * Shows a loading row, then fetches the next page. The no-argument Handler binds to the
     * calling thread's looper, which is the main thread here, so the delayed run may touch the
     * adapter.
     */
    private void refreshPosters() {

        adapter.addLoadingItem();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.removeLoadingItem();
                // The delay keeps the loading row visible for 3 seconds. resetLoadTrigger then lets the
                // scroll listener trigger the next page.
                adapter.refresh(dataProvider.addNextPosterPage());
                // Redraws every row after the new page was handed to the adapter.
                adapter.notifyDataSetChanged();
                scrollListener.resetLoadTrigger();
            }
        }, 3000);
    }


    /**
     * Opens the full grid for one section over frameContainerPoster. A grid already under the same
     * tag is removed first, so only one is stacked. The back stack entry lets Back return to the
     * list.
     */
    public void showTemplateCategoryFragment(ArrayList<PosterThumbFull> sectionPosters, int sectionCatId, String sectionTitle, String sectionRatio) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        com.valbenix.businesscardmaker._b_edit.fragment.PosterGridFragment prevFragment = (com.valbenix.businesscardmaker._b_edit.fragment.PosterGridFragment) fm.findFragmentByTag("template_category_frgm");
        if (prevFragment != null)
            ft.remove(prevFragment);
        com.valbenix.businesscardmaker._b_edit.fragment.PosterGridFragment posterFragment=com.valbenix.businesscardmaker._b_edit.fragment.PosterGridFragment.newInstance(sectionPosters,sectionCatId,sectionTitle,sectionRatio);
        ft.add(R.id.frameContainerPoster, posterFragment, "template_category_frgm");
        ft.addToBackStack("template_category_frgm");
        try {
            // Allowing state loss lets the commit happen even after the activity state was saved.
            // In that case the transaction is not kept if the activity is recreated.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // inserts an "Ads" placeholder at every fourth position
    private void insertAds() {
        // itemNumber runs one ahead of i, so an "Ads" entry lands at indexes 3, 7, 11 and so on. Each
        // index is computed on a list that already holds the earlier ads. With baseCount 9 the
        // loop covers i 0 to 11. Ads go in at 3 and 7, and the one at 11 goes in when the list has
        // grown to exactly 11 items, so it is appended at the end.
        int itemNumber = 1;
        for (int i = 0; i < baseCount + adSlots; i++) {
            if ((itemNumber % 4) == 0) {
                try {
                    items.add(i, "Ads");
                } catch (IndexOutOfBoundsException e) {
                    items.add(i, "Ads");
                    e.printStackTrace();
                }
            }
            itemNumber++;
        }
        // Ads are the last step in the ads path, so the overlay is hidden only after the list is
        // final.
        loadingLayout.setVisibility(View.GONE);
    }


    /**
     * The ad count is derived from the size with the header included. For example, 8 items give
     * adSlots 2 and a loop over i 0 to 9. Ads go in at 3 (size 8 to 9) and at 7 (size 9 to 10),
     * for a final size of 10.
     */
    private void setupAds() {

        baseCount = items.size();
        adSlots = baseCount / 3;
        insertAds();
    }



    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the orientation value across recreation. onCreate reads it back under the same
        // key.
        outState.putBoolean("orientation", orientation);
    }


    /**
     * Builds the interstitial once and starts loading it. The only callback with a body is
     * onAdClosed, which starts the screen the caller chose through the go* flags.
     */
    public void setupInterstitialAd() {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                if (goBackground){
                    startActivity(new Intent(HomeActivity.this, BGImageActivity.class));
                }else if(goSave){
                    startActivity(new Intent(HomeActivity.this, WorkSaveActivity.class));
                }else if(goDesign){
                    startActivity(new Intent(HomeActivity.this, WorkDesignActivity.class));
                }else if(goTemplate){
                    // Same extras as the direct path in downloadPosterDetails, except that ratio
                    // here is this activity's filter field. The direct path passes the template's
                    // own ratio.
                    Intent templateIntent = new Intent(HomeActivity.this, CreateBusinessCardActivityPort.class);
                    templateIntent.putParcelableArrayListExtra("template", posterCos);
                    templateIntent.putParcelableArrayListExtra("text", textInfos);
                    templateIntent.putParcelableArrayListExtra("sticker", stickerInfos);
                    templateIntent.putExtra("profile", "Background");
                    templateIntent.putExtra("catId", 1);
                    templateIntent.putExtra("loadUserFrame", false);
                    templateIntent.putExtra("sizeposition", sizePosition);
                    templateIntent.putExtra("ratio", ratio);
                    templateIntent.putExtra("Temp_Type", "MY_TEMP");
                    startActivity(templateIntent);
                }
                // goTemplate is not reset here. It is overwritten together with the other flags by
                // the next path that shows the ad.
                goBackground = false;
                goDesign = false;
                goSave= false;

                // An interstitial can be shown once, so a new one is requested after each close so
                // the next action can show it.
                loadInterstitialAd();
            }
        });
        loadInterstitialAd();
    }

    /**
     * Each call starts a fresh load. The show paths check isLoaded, so an ad that has not finished
     * loading is skipped, not awaited.
     */
    private void loadInterstitialAd() {
        AdRequest interstitialRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        interstitialAd.loadAd(interstitialRequest);
    }

    public void downloadPosterDetails(int cat_id, int post_id) {
        // Volley POST to a Base64-encoded endpoint from the application object. The form fields
        // come from getParams below.
        StringRequest templateRequest =
                new StringRequest(Request.Method.POST, new String(Base64.decode(BusinessApplication.getInstance().getNative3(), Base64.DEFAULT)), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonResponse) {
                        try {
                            Gson gson = new Gson();
                            PosterInfo result = gson.fromJson(jsonResponse, PosterInfo.class);

                            posterCos = new ArrayList<>();
                            // The new list made just above is immediately replaced by the parsed
                            // data.
                            posterCos = result.getData();

                            // An empty data list throws IndexOutOfBoundsException, and a missing
                            // one throws NullPointerException. Both land in the catch at the end
                            // of onResponse, which dismisses the dialog.
                            textInfos = posterCos.get(0).getText_info();
                            stickerInfos = posterCos.get(0).getSticker_info();

                            PosterCo posterCo = posterCos.get(0);
                            String ratio = posterCo.getRatio();
                            imagePaths = new ArrayList<>();
                            // The background path is added as the server gives it. Only sticker
                            // names get the decoded base URL in front.
                            imagePaths.add(posterCo.getBack_image());

                            // Stickers with an empty image name are skipped, so imagePaths holds
                            // the background plus one entry per named sticker. For example,
                            // stickers "a", "" and "b" give three paths. On success, path 1 maps
                            // to sticker 0 and path 2 skips sticker 1 to reach sticker 2.
                            for (int i = 0; i < stickerInfos.size(); i++) {
                                if (!stickerInfos.get(i).getSt_image().equals("")) {
                                    imagePaths.add(new String(Base64.decode(BusinessApplication.getInstance().getNative4(), Base64.DEFAULT)) + stickerInfos.get(i).getSt_image());
                                }
                            }

                            // The hidden folder under DCIM is wiped and recreated on every
                            // template load, so it only holds the current template's images. The
                            // result of mkdir is not checked.
                            String path1 = Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DCIM) + "/.PosterResorces/";
                            File directory = new File(path1);
                            if (directory.exists()) {
                                deleteRecursively(directory);
                            }
                            directory.mkdir();

                            ImageDownloader downloader = ImageDownloader.getInstance(getApplicationContext());
                            downloader.download(new ImageDownloader.DownloadTask(this, ImageDownloader.DownloadType.DOWNLOAD, imagePaths, path1, new ImageDownloader.DownloadCallback() {
                                @Override
                                public void onDownloadFailed(ImageDownloader.DownloadError downloadError) {
                                    Log.d(ImageDownloader.class.getSimpleName(), "Image save fail news " + downloadError);
                                    try {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onDownloadSuccess(ImageDownloader.DownloadTask downloadTask, ArrayList<String> downImagePaths) {


                                    try {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    Log.d(ImageDownloader.class.getSimpleName(), "Image save success news ");
                                    try {
                                        // Index 0 of the returned paths is the background, and
                                        // each later one maps to the next sticker s with an image name. This relies on the
                                        // downloader keeping the order of imagePaths: background
                                        // first, then one path per added sticker.
                                        int s = 0;
                                        for (int i = 0; i < downImagePaths.size(); i++) {
                                            if (i == 0) {
                                                posterCos.get(i).setBack_image(downImagePaths.get(i));
                                            } else {
                                                while (stickerInfos.get(s).getSt_image().equals("")) s++;
                                                stickerInfos.get(s++).setSt_image(downImagePaths.get(i));
                                            }
                                        }

                                        goBackground = false;
                                        goSave = false;
                                        goDesign = false;
                                        goTemplate= true;
                                        // With an ad ready, the editor is started from onAdClosed.
                                        // Otherwise the background file must exist and be
                                        // non-empty before the editor starts, and a missing or
                                        // empty file is only logged.
                                        if (interstitialAd != null && interstitialAd.isLoaded()) {
                                            interstitialAd.show();
                                        } else {
                                            File file = new File((posterCos.get(0)).getBack_image());
                                            if (file.exists()) {
                                                if(file.length() == 0) {
                                                    Log.d("File Empty", "File does not have any content");
                                                } else {
                                                    Intent templateIntent = new Intent(HomeActivity.this, CreateBusinessCardActivityPort.class);
                                                    templateIntent.putParcelableArrayListExtra("template", posterCos);
                                                    templateIntent.putParcelableArrayListExtra("text", textInfos);
                                                    templateIntent.putParcelableArrayListExtra("sticker", stickerInfos);
                                                    templateIntent.putExtra("profile", "Background");
                                                    templateIntent.putExtra("catId", 1);
                                                    templateIntent.putExtra("loadUserFrame", false);
                                                    templateIntent.putExtra("sizeposition", sizePosition);
                                                    // ratio here is the local value read from the
                                                    // template, not the activity's filter field.
                                                    templateIntent.putExtra("ratio", ratio);
                                                    templateIntent.putExtra("Temp_Type", "MY_TEMP");
                                                    startActivity(templateIntent);
                                                }
                                            }else {
                                                Log.d("not exist", "not exist");
                                            }


                                        }
                                    } catch (IndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                    }



                                }
                            }));

                        } catch (NullPointerException | JsonSyntaxException | IndexOutOfBoundsException parseException) {
                            parseException.printStackTrace();
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        try {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("key", BusinessApplication.getInstance().signatureHash);
                        params.put("device", "1");
                        params.put("cat_id", String.valueOf(cat_id));
                        params.put("post_id", String.valueOf(post_id));
                        return params;
                    }
                };
        // Queued on the application's shared request queue.
        BusinessApplication.getInstance().addRequest(templateRequest);
    }


    /**
     * Takes the post id first and the category id second. requestStoragePermissions passes them
     * back to downloadPosterDetails as category id first.
     */
    public void downloadPosterWithPermission(int post_id, int cat_id) {
        requestStoragePermissions(post_id, cat_id);
    }

    private void requestStoragePermissions(int post_id, int cat_id) {
        // The two permission checks are independent: a full grant starts the download, and any
        // permanent denial also shows the settings dialog. onSameThread delivers the listener
        // callbacks on the calling thread.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(
                new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                        if (report.areAllPermissionsGranted()) {
                            prepareForExternalPick();
                            // The dialog is shown before the request. The response, error and
                            // download callbacks each dismiss it.
                            showDownloadProgress();
                            downloadPosterDetails(cat_id, post_id);

                        }
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showPermissionSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown
                            (List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues the system request without showing any rationale UI of its
                        // own.
                        token.continuePermissionRequest();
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

    public void requestPermissionsForAction(int action) {

        // Also asks for the camera. action 1 opens the background picker, 2 the design list and 3
        // the saved work. Any other value does nothing after prepareForExternalPick.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                ).withListener(
                new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                        if (report.areAllPermissionsGranted()) {
                            prepareForExternalPick();
                            switch (action) {
                                case 1:
                                    goBackground = true;
                                    goSave = false;
                                    goDesign = false;
                                    goTemplate= false;
                                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                                        interstitialAd.show();
                                    } else {
                                        startActivity(new Intent(HomeActivity.this, BGImageActivity.class));
                                    }
                                    break;
                                case 2:
                                    goBackground = false;
                                    goSave = false;
                                    goDesign = true;
                                    goTemplate= false;
                                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                                        interstitialAd.show();
                                    } else {
                                        startActivity(new Intent(HomeActivity.this, WorkDesignActivity.class));
                                    }
                                    break;
                                case 3:
                                    goBackground = false;
                                    goSave = true;
                                    goDesign = false;
                                    goTemplate= false;
                                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                                        interstitialAd.show();
                                    } else {
                                        startActivity(new Intent(HomeActivity.this, WorkSaveActivity.class));
                                    }
                                    break;
                            }
                        }
                        if (report.isAnyPermissionPermanentlyDenied()) {

                            showPermissionSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown
                            (List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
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
     * Shown when a permission is permanently denied, since the system prompt will no longer
     * appear. The positive button leads to this app's settings page.
     */
    private void showPermissionSettingsDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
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

    // navigating user to app settings
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Request code 101 is not handled in onActivityResult, which only reacts to 10001, so
        // returning from settings triggers nothing here.
        startActivityForResult(intent, 101);
    }

    public void showDownloadProgress() {
        // A new dialog replaces the field on every call. It cannot be cancelled by the user, so
        // only the download callbacks close it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Downloading Templates");
        progressDialog.setMessage("Downloading is in progress, Please wait...");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();

    }
    @Override
    public void rateApp() {
        String appPackageName = getPackageName();
        try {
            // Tries the store app's market scheme first. If no activity handles it, the web store
            // page is opened instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10001 is routed, and it goes to onResultReturned.
        if (requestCode == 10001) {
            onResultReturned();

        }
    }

}
