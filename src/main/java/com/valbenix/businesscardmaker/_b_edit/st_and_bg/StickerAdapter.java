/*
 * Lists sticker thumbnails for one category. On a tap it hands a local file path to the hosting
 * StickerForActivity, and downloads the file first if it is not stored yet. Items are appended
 * through addItem or addItems. addLoader appends an empty CategoryList shown as a progress row,
 * and removeLoader drops the last item again, so callers pair the two around a page load. The
 * isReady flag lets only one download run at a time across all rows.
 */
package com.valbenix.businesscardmaker._b_edit.st_and_bg;

import android.content.Context;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.valbenix.businesscardmaker.BusinessApplication;
import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker.model.CategoryList;
import com.valbenix.businesscardmaker.network.NetworkUtils;
import com.valbenix.businesscardmaker.b.PrefsHelper;
import com.valbenix.businesscardmaker.utils.AllConstants;

import java.io.File;
import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<CategoryList> items;
    /**
     * Cleared when a download starts and set again on both success and error; while it is false, a
     * tap on a sticker that is not stored only shows a wait message.
     */
    private boolean isReady = true;
    private PrefsHelper storage;

    public StickerAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        storage = new PrefsHelper(this.context);
    }

    // Last path segment of the URL, without query and fragment
    public static String getFileName(String url) {
        String str;
        // Example: "a/b/c.png?x=1#top" becomes "c.png?x=1#top" after the last slash, then "c.png"
        // after both splits. A string with no slash is kept whole, because lastIndexOf returns -1.
        final int slashIndex = url.lastIndexOf('/');
        str = url.substring(slashIndex + 1);
        return str.split("\\?")[0].split("#")[0];
    }


    private static final int STICKER = 0;
    private static final int LOADING = 1;
    /**
     * Makes only the last position a loader row, so it must be true only while the placeholder is
     * the last item.
     */
    private boolean showLoader = false;


    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    public void addItem(CategoryList item) {
        this.items.add(item);
        // Reports a single insertion at the new last index, so RecyclerView updates only that row.
        notifyItemInserted(items.size() - 1);
    }

    public void addItems(ArrayList<CategoryList> list) {
        for (CategoryList item : list) {
            addItem(item);
        }
    }

    public void addLoader() {
        showLoader = true;
        // The flag is set before the placeholder is added, so the new last row is already LOADING
        // when it is bound.
        addItem(new CategoryList());
    }

    /**
     * The cast needs the constructor's context to be a StickerForActivity.
     */
    public void openSticker(String path) {
        ((StickerForActivity) context).selectSticker(path);
    }


    public CategoryList getItem(int i) {
        // A negative index, such as size() - 1 on an empty list, returns null instead of throwing.
        if (i >= 0) {
            try {
                return items.get(i);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    public void removeLoader() {
        // Whatever item is last gets removed, so this is meant to follow addLoader.
        showLoader = false;
        int position = items.size() - 1;
        CategoryList item = getItem(position);

        if (item != null) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 10 items and showLoader true, position 9 is LOADING and positions 0 to 8
        // are STICKER.
        return (position == items.size() - 1 && showLoader) ? LOADING : STICKER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // For the loader row this is the empty placeholder, and LOADING binds nothing from it.
        CategoryList item = items.get(position);

        switch (getItemViewType(position)) {
            case STICKER:
                final StickerViewHolder stickerViewHolder = (StickerViewHolder) viewHolder;
                stickerViewHolder.progressBar.setVisibility(View.GONE);
                // The thumbnail URL is the Base64-decoded string from getNative4() with the item's
                // thumbnail path appended.
                com.bumptech.glide.Glide.with(context).load(new String(Base64.decode(BusinessApplication.getInstance().getNative4(), Base64.DEFAULT))
                        + item.getStikerThumb()).into(stickerViewHolder.thumb);


                ((StickerViewHolder) viewHolder).cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stored stickers live at storage dir/cat/category id/file name of the
                        // image URL; when that file exists the sticker opens without any network
                        // call.
                        File file = new File(storage.getStorageDir(AllConstants.sdcardPath) + "/cat/" + item.getId()
                                + "/" + getFileName(item.getStikerImage()));
                        if (file.exists()) {
                            openSticker(file.getPath());
                        } else {
                            if (NetworkUtils.isNetworkAvailable()) {
                                if (isReady) {
                                    isReady = false;
                                    // The spinner is shown only on this holder; the
                                    // notifyDataSetChanged in both download callbacks rebinds the
                                    // row, and binding sets the spinner back to GONE.
                                    stickerViewHolder.progressBar.setVisibility(View.VISIBLE);
                                    String url = item.getStikerImage();
                                    url = new String(Base64.decode(BusinessApplication.getInstance().getNative4(),
                                            Base64.DEFAULT)) + url;
                                    File storeDirectory = new File(storage.getStorageDir(AllConstants.sdcardPath) + "/cat/" + item.getId() + "/");
                                    String fileName = getFileName(item.getStikerImage());
                                    // The same File built for the existence check is passed along,
                                    // so the completion callback opens exactly that path.
                                    downloadSticker(url, storeDirectory.getPath(), fileName, file);
                                } else {
                                    Toast.makeText(context, "Please wait..", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, "No Internet Connection!!!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                break;

            case LOADING:
                break;
        }

    }

    /**
     * Downloads url into dirPath/fileName through AndroidNetworking. Both callbacks restore
     * isReady and refresh the list; only a completed download whose file exists opens the sticker.
     */
    public void downloadSticker(String url, String dirPath, String fileName, File file) {
        com.androidnetworking.AndroidNetworking.download(url, dirPath, fileName)
                .build()
                .startDownload(new com.androidnetworking.interfaces.DownloadListener() {
                    @Override
                    public void onError(com.androidnetworking.error.ANError anError) {
                        isReady = true;
                        notifyDataSetChanged();
                        Toast.makeText(context, "Network Error", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDownloadComplete() {
                        isReady = true;
                        notifyDataSetChanged();
                        if (file.exists()) {
                            openSticker(file.getPath());
                        }
                    }

                });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;

        // viewType comes from getItemViewType, which returns only LOADING or STICKER.
        switch (viewType) {
            case LOADING:
                View v2 = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new ProgressViewHolder(v2);
                break;
            case STICKER:
                viewHolder = createStickerViewHolder(parent, inflater);
                break;
        }
        return viewHolder;
    }


    public class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        /**
         * A field initializer runs after super(itemView), so itemView is already set here.
         */
        CardView cardView = itemView.findViewById(R.id.cv_category);
        public ProgressBar progressBar;

        public StickerViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.img_thumb_st);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }


    private RecyclerView.ViewHolder createStickerViewHolder(
            ViewGroup parent, LayoutInflater inflater) {
        View v1 = inflater.inflate(R.layout.item_st_image, parent, false);
        return new StickerViewHolder(v1);
    }

    /**
     * Holds only the progress layout; onBindViewHolder does nothing for LOADING rows.
     */
    protected class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View v) {
            super(v);
        }
    }


}
