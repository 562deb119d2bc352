/*
 * Fetches the poster templates of one category, shows them in a two-column grid with optional
 * "Ads" placeholders, and opens the card editor for a chosen poster. onCreate calls initViews,
 * which reads cat_id and calls loadPosterList. The list response fills posterThumbs and calls
 * setupRecyclerView, which builds items, inserts ads, gives them to YourDataProvider and feeds the
 * adapter page by page as the user scrolls. loadPoster fetches one poster's details and downloads
 * its background and sticker images into a folder under DCIM. It then swaps in the local paths and
 * starts the landscape or portrait editor depending on catId.
 */
package com.valbenix.businesscardmaker._b_land_port_cat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valbenix.businesscardmaker.BusinessApplication;
import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker._a_home.adapters.ListCardAdapter;
import com.valbenix.businesscardmaker._b_edit.CreateBusinessCardActivityLand;
import com.valbenix.businesscardmaker._b_edit.CreateBusinessCardActivityPort;
import com.valbenix.businesscardmaker._b_edit.adapter.LoadMoreScrollListener;
import com.valbenix.businesscardmaker.handler.ImageDownloader;
import com.valbenix.businesscardmaker.c.OnLoadMoreListener;
import com.valbenix.businesscardmaker.model.PosterCo;
import com.valbenix.businesscardmaker.model.PosterInfo;
import com.valbenix.businesscardmaker.model.PosterThumbFull;
import com.valbenix.businesscardmaker.model.PosterWithList;
import com.valbenix.businesscardmaker.model.Sticker_info;
import com.valbenix.businesscardmaker.model.Text_info;
import com.valbenix.businesscardmaker.model.YourDataProvider;
import com.valbenix.businesscardmaker.b.PrefsHelper;
import com.valbenix.businesscardmaker.view.GridSpacingDecoration;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.google.gson.Gson;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ListCardActivity extends androidx.appcompat.app.AppCompatActivity {
    private RelativeLayout backButton;
    public GridLayoutManager gridLayoutManager;
    RecyclerView recyclerView;
    ListCardAdapter adapter;
    private LoadMoreScrollListener scrollListener;
    private ProgressDialog progressDialog;
    /**
     * Filled by the list response in reversed order; setupRecyclerView copies it into items.
     */
    ArrayList<PosterThumbFull> posterThumbs;
    /**
     * Set to baseCount / 4 in prepareAds; it stays 0 when ads are disabled.
     */
    public int adCount;
    private int baseCount = 0;
    /**
     * Mixes PosterThumbFull objects with "Ads" strings; this is the list handed to the data
     * provider.
     */
    ArrayList<Object> items = new ArrayList<>();
    YourDataProvider dataProvider;
    /**
     * Falls back to 1 when the intent has no cat_id, then is replaced by the cat_id in the list
     * response. loadPoster sends it and picks the landscape editor when it equals 2.
     */
    int catId;
    String catName;
    /**
     * Assigned only in loadPoster, so the value setupRecyclerView passes to the adapter is
     * whatever that call left, or null before any poster has loaded.
     */
    String ratio;
    private ArrayList<PosterCo> posterList;
    private ArrayList<Text_info> textInfoList;
    private ArrayList<Sticker_info> stickerInfoList;
    public PrefsHelper prefs;
    ArrayList<String> imagePaths;

    private void loadMorePosters() {
        // Shows a loading row and, after a fixed 3000 ms delay, replaces it with the next page
        // from the data provider; resetLoadTrigger is called on the scroll listener only after the
        // new page is set.
        adapter.addLoadingItem();
        // A Handler built with no looper binds to the calling thread's looper, and this runs from
        // a scroll callback on the main thread, so run() also executes there.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.removeLoadingItem();
                adapter.setItems(dataProvider.addNextPosterPage());
                scrollListener.resetLoadTrigger();
            }
        }, 3000);
    }

    private void initViews() {
        backButton = (RelativeLayout) findViewById(R.id.btn_back);
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        catId = getIntent().getIntExtra("cat_id", 1);
        // The grid is built only when this request's response arrives, not here.
        loadPosterList();
    }

    // Inserts an "Ads" placeholder at every fifth position
    private void insertAds() {

        // For example, baseCount 12 gives adCount 3. The loop runs insertIndex from 0 to 14 and inserts at
        // 4, 9 and 14. Positions count in the growing list, not among the original posters.
        int i = 1;
        int insertIndex = 0;
        for (insertIndex = 0; insertIndex < this.baseCount + this.adCount; insertIndex++) {
            // i stays one ahead of insertIndex, so the test passes exactly when insertIndex is 4,
            // 9, 14 and so on.
            if (i % 5 == 0) {

                try {
                    this.items.add(insertIndex, "Ads");
                } catch (IndexOutOfBoundsException e) {
                    this.items.add(insertIndex, "Ads");
                    e.printStackTrace();
                }

            }
            i++;
        }

    }

    private void setupRecyclerView() {
        // items is rebuilt from posterThumbs on each call, so ads go into a fresh copy.
        items = new ArrayList<>();
        items.addAll(posterThumbs);
        prefs = new PrefsHelper(this);
        dataProvider = new YourDataProvider();
        gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setHasFixedSize(true);


        // Ads are inserted unless the isAdsDisabled preference is true; when the preference is
        // unset they are inserted.
        if (!prefs.getBoolean("isAdsDisabled", false)) {
            prepareAds();
        }

        // The provider gets the list after ads are inserted, so its pages carry the "Ads" entries
        // at their positions.
        dataProvider.setPosterList(items);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of view type 1 take one of the two columns, so they sit two per row; every
                // other type spans the full width. The adapter is assigned further down, and this
                // lookup runs only once the grid lays out.
                if (adapter.getItemViewType(position) != 1) {
                    return 2;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, 5, true));

        scrollListener = new LoadMoreScrollListener(gridLayoutManager);
        scrollListener.setListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMorePosters();
            }
        });
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setLayoutManager(gridLayoutManager);


        // items was just created, so this check only matters for a missing RecyclerView. The
        // adapter starts with the first page only; later pages arrive through loadMorePosters.
        if (items != null && recyclerView != null) {
            adapter = new ListCardAdapter(catId, dataProvider.getFirstPosterPage(), ratio, this, recyclerView);
            recyclerView.setAdapter(adapter);
        }
        // The spinner is hidden even if no adapter was created.
        findViewById(R.id.progress_bar).setVisibility(View.GONE);
    }

    private void prepareAds() {
        // Example: 10 posters give baseCount 10 and adCount 2, so ads land at positions 4 and 9
        // and the list grows to 12.
        baseCount = (this.items.size());
        this.adCount = baseCount / 4;
        insertAds();
    }

    /**
     * Children are deleted before their directory, because File.delete fails on a non-empty
     * directory. If listFiles returns null, the caught NullPointerException stops the walk at that
     * level.
     */
    void deleteRecursive(File fileOrDirectory) {
        try {
            if (fileOrDirectory.isDirectory()) {
                for (File child : fileOrDirectory.listFiles())
                    deleteRecursive(child);
            }
            fileOrDirectory.delete();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);


        initViews();
    }

    public void loadPosterList() {
        // POSTs device, key and cat_id to the Base64-decoded string from getNative2(), and parses
        // the JSON reply into PosterWithList.
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(new String(Base64.decode(BusinessApplication.getInstance().getNative2(), Base64.DEFAULT)));
        request.addBodyParameter("device", "1");
        request.addBodyParameter("key", BusinessApplication.getInstance().signatureHash + "");
        request.addBodyParameter("cat_id", catId + "");
        request.setTag("test");
        request.setPriority(Priority.MEDIUM);
        request.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {
                // Errors are only logged, so the progress bar stays visible and the grid stays
                // empty.
                Log.e("call error", "-====" + anError);
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    PosterWithList posterSelectData = new Gson().fromJson(response.toString(), PosterWithList.class);

                    try {
                        // Only the first data entry is used; its poster list is reversed in place
                        // before it is shown.
                        posterThumbs = posterSelectData.getData().get(0).getPoster_list();
                        Collections.reverse(posterThumbs);
                        catId = Integer.parseInt(posterSelectData.getData().get(0).getCat_id());
                        catName = posterSelectData.getData().get(0).getCat_name();
                        setupRecyclerView();
                    } catch (Exception e) {
                        // A missing entry or a non-numeric cat_id ends up here, and the grid is
                        // not built.
                        e.printStackTrace();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }


    public void loadPoster(final int postId) {
        // The dialog cannot be cancelled, so the parse-error catch, both download callbacks and
        // the Volley error listener each dismiss it.
        showProgressDialog();
        StringRequest request = new StringRequest(Request.Method.POST, new String(Base64.decode(BusinessApplication.getInstance().getNative3(), Base64.DEFAULT)),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            PosterInfo posterInfo = new Gson().fromJson(response, PosterInfo.class);
                            posterList = new ArrayList<>();
                            posterList = posterInfo.getData();
                            // The text, sticker and ratio data all come from the first PosterCo
                            // only.
                            textInfoList = posterList.get(0).getText_info();
                            stickerInfoList = posterList.get(0).getSticker_info();
                            PosterCo poster = posterList.get(0);
                            ratio = poster.getRatio();

                            imagePaths = new ArrayList<>();
                            // The background goes first and is used as given. After it comes one
                            // entry for each sticker with a non-empty st_image, in sticker order,
                            // each with the decoded getNative4() prefix. The success callback
                            // relies on this order to map files back.
                            imagePaths.add(poster.getBack_image());
                            for (int i = 0; i < stickerInfoList.size(); i++) {
                                if (!stickerInfoList.get(i).getSt_image().equals("")) {
                                    imagePaths.add(new String(Base64.decode(BusinessApplication.getInstance().getNative4(), Base64.DEFAULT))
                                            + stickerInfoList.get(i).getSt_image());
                                }
                            }

                            // The .PosterResorces folder under public DCIM is deleted and
                            // recreated on each load, so it holds only this poster's files.
                            String templateDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/" + ".PosterResorces/";
                            final File templateFolder = new File(templateDir);
                            if (templateFolder.exists()) {
                                deleteRecursive(templateFolder);
                            }

                            templateFolder.mkdir();


                            ImageDownloader.getInstance(getApplicationContext()).download(new ImageDownloader.DownloadTask(this, ImageDownloader.DownloadType.DOWNLOAD, imagePaths, templateDir, new ImageDownloader.DownloadCallback() {
                                @Override
                                public void onDownloadFailed(ImageDownloader.DownloadError error) {
                                    Log.d(ImageDownloader.class.getSimpleName(), "Image save fail news " + error);
                                    try {
                                        if (progressDialog != null && progressDialog.isShowing())
                                            progressDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onDownloadSuccess(ImageDownloader.DownloadTask task, ArrayList<String> filePath) {

                                    try {
                                        if (progressDialog != null && progressDialog.isShowing())
                                            progressDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Log.d(ImageDownloader.class.getSimpleName(), "Image save success news ");
                                    try {
                                        // The first path is the background, the rest are stickers
                                        int s = 0;
                                        for (int i = 0; i < filePath.size(); i++) {
                                            if (i == 0)
                                                posterList.get(i).setBack_image(filePath.get(i));
                                            else {
                                                while (stickerInfoList.get(s).getSt_image().equals("")) s++;
                                                stickerInfoList.get(s++).setSt_image(filePath.get(i));
                                            }
                                        }

                                        File file = new File(posterList.get(0).getBack_image());
                                        if (file.exists()) {

                                            // A zero-length background file means the download
                                            // produced no content, so the editor is not opened.
                                            if (file.length() == 0) {
                                                Log.d("File Empty", "File does not have any content");
                                            } else {
                                                Intent intent;
                                                // catId 2 opens the landscape editor; any other
                                                // value opens the portrait one.
                                                if (catId == 2) {
                                                    intent = new Intent(ListCardActivity.this, CreateBusinessCardActivityLand.class);
                                                } else {
                                                    intent = new Intent(ListCardActivity.this, CreateBusinessCardActivityPort.class);
                                                }

                                                // All three lists now hold local file paths. The
                                                // extras set catId to 1 and Temp_Type to MY_TEMP
                                                // whatever this screen's category is.
                                                intent.putParcelableArrayListExtra("template", posterList);
                                                intent.putParcelableArrayListExtra("text", textInfoList);
                                                intent.putParcelableArrayListExtra("sticker", stickerInfoList);
                                                intent.putExtra("profile", "Background");
                                                intent.putExtra("catId", 1);
                                                intent.putExtra("loadUserFrame", false);
                                                intent.putExtra("ratio", ratio);
                                                intent.putExtra("Temp_Type", "MY_TEMP");
                                                ListCardActivity.this.startActivity(intent);

                                            }

                                        } else {
                                            Log.d("not exist", "not exist");
                                        }

                                    } catch (IndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }));
                        } catch (NullPointerException | JsonSyntaxException | IndexOutOfBoundsException e) {
                            // Parse failures and empty lists land here and only close the dialog.
                            e.printStackTrace();
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                try {
                    // A network error only closes the dialog; nothing is shown to the user.
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as form fields of the POST body, with the current catId and
                // the requested post_id.
                Map<String, String> params = new HashMap<>();
                params.put("key", BusinessApplication.getInstance().signatureHash);
                params.put("device", "1");
                params.put("cat_id", String.valueOf(catId));
                params.put("post_id", String.valueOf(postId));
                return params;
            }
        };
        BusinessApplication.getInstance().addRequest(request);
    }

    public void showProgressDialog() {
        // Each call builds a new dialog and overwrites the field, so only the latest dialog is
        // dismissed by the callbacks.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Downloading Templates");
        progressDialog.setMessage("Downloading is in progress, Please wait...");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

}
