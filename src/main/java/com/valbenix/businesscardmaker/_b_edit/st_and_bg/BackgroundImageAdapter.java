/*
 * Shows background thumbnails in a list and, on a tap, opens the full image from a local folder,
 * downloading it there first if it is not present. Rows come from the images list, which callers
 * fill with addImages and bracket with addLoadingItem and removeLoadingItem; a trailing
 * placeholder BackgroundImage together with isLoadingMore marks the progress row. Thumbnail and
 * full-image URLs are a Base64-decoded prefix from BusinessApplication followed by the image's
 * relative URL. The single canDownload flag is shared by every row, so only one download runs at a
 * time, and each finished or failed download rebinds all rows.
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

import com.bumptech.glide.Glide;
import com.valbenix.businesscardmaker.BusinessApplication;
import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker.b.PrefsHelper;
import com.valbenix.businesscardmaker.network.NetworkUtils;
import com.valbenix.businesscardmaker.model.BackgroundImage;
import com.valbenix.businesscardmaker.utils.AllConstants;

import java.io.File;
import java.util.ArrayList;

public class BackgroundImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the real images and, while isLoadingMore is true, one trailing empty BackgroundImage
     * that stands for the progress row.
     */
    private ArrayList<BackgroundImage> images;
    private Context context;

    /**
     * Set by addLoadingItem and cleared by removeLoadingItem; getItemViewType and getPageOffset
     * read it to treat the last row as the loader.
     */
    private boolean isLoadingMore = false;
    protected class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View v) {
            super(v);
        }
    }

    private PrefsHelper fileHelper;
    /**
     * Shared by all rows: false while any download runs and set back to true in both download
     * callbacks, so a tap on another row meanwhile only shows a wait message.
     */
    private boolean canDownload = true;

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView thumbnail;
        public ProgressBar progressBar;

        public ImageViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cv_category);
            thumbnail = itemView.findViewById(R.id.img_thumb_st);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }

    public BackgroundImageAdapter(Context context) {
        this.context = context;
        images = new ArrayList<BackgroundImage>();
        fileHelper = new PrefsHelper(context);
    }


    private RecyclerView.ViewHolder createImageViewHolder(ViewGroup parent, LayoutInflater inflater) {
        View imageItemView = inflater.inflate(R.layout.item_bg_image, parent, false);
        return new ImageViewHolder(imageItemView);
    }

    public void addImage(BackgroundImage image) {
        images.add(image);
        // Each insert is announced separately at the new last index, so adding 3 images to 10
        // notifies positions 10, 11 and 12.
        notifyItemInserted(images.size() - 1);
    }

    public void addImages(ArrayList<BackgroundImage> newImages) {
        for (BackgroundImage item : newImages) {
            addImage(item);
        }
    }

    public void addLoadingItem() {
        isLoadingMore = true;
        // The loader row is a placeholder BackgroundImage appended like any image, so getItemCount
        // includes it.
        addImage(new BackgroundImage());
    }

    /**
     * The context given to the constructor must be a BackgroundForEditActivity, or this cast
     * throws ClassCastException; the local file path is passed to its cropImagePath.
     */
    public void openImage(String path) {
        ((BackgroundForEditActivity)context).cropImagePath(path);
    }

    public BackgroundImage getImage(int imageIndex) {
        BackgroundImage foundImage = null;
        try {
            // A negative index returns null without touching the list.
            if (imageIndex >= 0)
                foundImage = images.get(imageIndex);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return foundImage;
    }

    public void removeLoadingItem() {
        isLoadingMore = false;
        // Removes whatever row is last, which is the placeholder only when addLoadingItem was
        // called before; on an empty list the position is -1, getImage returns null and nothing is
        // removed.
        int position = images.size() - 1;
        if (getImage(position) != null) {
            images.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    /** Where the next page starts: the images shown so far, without a trailing loading row. */
    public int getPageOffset() {
        return isLoadingMore ? getItemCount() - 1 : getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last row, and only while loading, is type 1: with 5 images plus a loader (6
        // rows), position 5 gives 1 and positions 0 to 4 give 0.
        boolean isItemLoading = position == images.size() - 1 && isLoadingMore;
        return isItemLoading ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BackgroundImage image = images.get(position);
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                final ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                // Holders are reused, so the bar is hidden on every bind; a shown bar stays
                // visible only until the next rebind.
                imageViewHolder.progressBar.setVisibility(View.GONE);


                Glide.with(context)
                        .load(new String(Base64.decode(BusinessApplication.getInstance().getNative4(), Base64.DEFAULT)) + image.getThumb_url())
                        .into(imageViewHolder.thumbnail);


                imageViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The local copy lives under the stored sdcardPath, then bg, the image id
                        // and the file name taken from image_url, so an image downloaded once
                        // opens without the network.
                        final File imageFile = new File(fileHelper.getString(AllConstants.sdcardPath) + "/bg/" + image.getId() + "/" + getFileName(image.getImage_url()));
                        if (imageFile.exists()) {
                            openImage(imageFile.getPath());
                        } else {
                            if (!NetworkUtils.isNetworkAvailable()) {
                                Toast.makeText(context, "No Internet Connection!!!", Toast.LENGTH_SHORT).show();
                            } else if (canDownload) {
                                // Cleared before the download starts, so taps on other rows during
                                // it show the wait message.
                                canDownload = false;
                                imageViewHolder.progressBar.setVisibility(View.VISIBLE);
                                String imageUrl = new String(Base64.decode(BusinessApplication.getInstance().getNative4(), Base64.DEFAULT)) + image.getImage_url();
                                File dir = new File(fileHelper.getString(AllConstants.sdcardPath) + "/bg/" + image.getId() + "/");

                                // Saves into the per-id folder under the same name imageFile
                                // points to, so the existence test in onDownloadComplete finds the
                                // file.
                                downloadImage(imageUrl, dir.getPath(), getFileName(image.getImage_url()), imageFile);
                            } else {
                                Toast.makeText(context, "Please wait..", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                break;
            // The progress row has nothing to bind; its layout is static.
            case 1:

                break;
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
                viewHolder = createImageViewHolder(parent, inflater);
                break;
            case 1:
                // Type 1 inflates the progress layout; a type other than 0 or 1 would leave
                // viewHolder null.
                View v2 = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new ProgressViewHolder(v2);
                break;
        }
        return viewHolder;
    }

    public void downloadImage(String link, String dirPath, String fileName, final File imageFile) {
        com.androidnetworking.AndroidNetworking.download(link, dirPath, fileName).build()
                .startDownload(new com.androidnetworking.interfaces.DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Opens the file only if it was really written. The item's progress bar is
                        // hidden by the rebind.
                        canDownload = true;
                        notifyDataSetChanged();
                        if (imageFile.exists()) {
                            openImage(imageFile.getPath());
                        }
                    }

                    @Override
                    public void onError(com.androidnetworking.error.ANError anError) {
                        // A failed download frees the flag so the user can tap again, and the
                        // rebind hides the row's progress bar.
                        canDownload = true;
                        notifyDataSetChanged();
                        Toast.makeText(context, "Network Error", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public static String getFileName(String url) {
        // Keeps the text after the last slash and drops any query and fragment: a/b/c.png?x=1#y
        // gives c.png, and a URL with no slash is used whole because lastIndexOf returns -1.
        return url.substring(url.lastIndexOf('/') + 1).split("\\?")[0].split("#")[0];
    }

}
