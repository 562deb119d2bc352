/*
 * Turns a list of BackgroundImage items into thumbnail cells for a RecyclerView, using one of
 * three cell layouts chosen by the constructor flags. Positions 0 to 4 load a thumbnail from a URL
 * built by putting a Base64-decoded base string in front of the item's relative path. From
 * position 5 on, the same cell shows its see-more layout, and a tap there reports the position to
 * the PositionClickListener. A thumbnail tap sends the full image URL to
 * BGImageActivity.downloadImage when mode is 1. In any other mode it goes to the
 * BackgroundSelectCallback, so setListener must be called before such a tap.
 */
package com.valbenix.businesscardmaker._b_create.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.valbenix.businesscardmaker.BusinessApplication;
import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker._b_create.BGImageActivity;
import com.valbenix.businesscardmaker.handler.ImageLoader;
import com.valbenix.businesscardmaker.c.BackgroundSelectCallback;
import com.valbenix.businesscardmaker.c.PositionClickListener;
import com.valbenix.businesscardmaker.model.BackgroundImage;

import java.util.ArrayList;

public class BackgroundImageAdapter extends RecyclerView.Adapter<BackgroundImageAdapter.ThumbnailViewHolder> {
    private ArrayList<BackgroundImage> backgroundImages;
    SharedPreferences preferences;
    Context context;
    private boolean horizontal;
    PositionClickListener itemClickListener;
    private boolean pager;
    int mode;
    /**
     * Index of the row that owns this adapter in the outer list; SnapListAdapter passes its own
     * bind position here.
     */
    private int snapPosition;
    /**
     * Read only on a thumbnail tap when mode is not 1; set through setListener.
     */
    private BackgroundSelectCallback<ArrayList<String>, Integer, String, Activity, String> listener;


    /**
     * Keeps the caller's list reference, so every bind reads the current contents of that list.
     */
    public BackgroundImageAdapter(Context context, boolean horizontal, boolean isPager, ArrayList<BackgroundImage> backgroundImages, int mode, int snapPosition, PositionClickListener itemClickListener) {
        this.horizontal = horizontal;
        this.backgroundImages = backgroundImages;
        this.pager = isPager;
        this.context = context;
        this.mode = mode;
        this.snapPosition = snapPosition;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.itemClickListener = itemClickListener;
    }


    @Override
    public void onBindViewHolder(final ThumbnailViewHolder holder, int listPosition) {

        final int position = listPosition;

        // The item is fetched even for see-more positions, so the list needs an entry at every
        // position up to getItemCount.
        final BackgroundImage image = backgroundImages.get(listPosition);
        // only the first five items are shown; later positions act as a "see more" entry
        if (listPosition > 4) {
            // The lock icon is set to GONE in both branches, so after a bind it is never visible.
            holder.lockIcon.setVisibility(View.GONE);
            holder.thumbnail.setVisibility(View.INVISIBLE);
            holder.seeMoreLayout.setVisibility(View.VISIBLE);
            // The listener captures this cell's position, e.g. the sixth item reports 5; with no
            // PositionClickListener the tap does nothing.
            holder.seeMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
        } else {
            // A holder that showed the "see more" entry shows a thumbnail again
            holder.thumbnail.setVisibility(View.VISIBLE);
            holder.seeMoreLayout.setVisibility(View.GONE);
            RequestOptions op;
            if (snapPosition > 1) {

                op = new RequestOptions();
            } else {
                op = new RequestOptions();
            }
            // Asks for high load priority for this thumbnail request.
            op.priority(Priority.HIGH);
            // image paths are relative to a Base64-encoded base URL
            final String imageUrl = new String(Base64.decode(BusinessApplication.getInstance().getNative4(), 0)) + image.getImage_url();
            final String thumbUrl = new String(Base64.decode(BusinessApplication.getInstance().getNative4(), 0)) + image.getThumb_url();
            // A new ImageLoader is made on every bind, tied to this cell's image view and progress
            // bar.
            ImageLoader imageLoader = new ImageLoader(holder.thumbnail, holder.progressBar);
            imageLoader.loadImage(thumbUrl, op);

            if (listPosition > 11) {
                boolean adsDisabled = preferences.getBoolean("isAdsDisabled", false);
            }

            holder.lockIcon.setVisibility(View.GONE);
            // Setting the listener on every bind replaces the one from the holder's previous
            // position, so a tap always uses this position's imageUrl.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mode 1 casts the context to BGImageActivity; other modes cast it to
                    // FragmentActivity and pass the whole list, the full URL and an empty string.
                    if (mode == 1) {

                        ((BGImageActivity) context).downloadImage(imageUrl);
                    } else {
                        listener.onBackgroundSelected(null, backgroundImages, imageUrl, (FragmentActivity) context, "");
                    }


                }
            });
        }

    }


    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The pager flag wins over horizontal, e.g. pager true with horizontal true still inflates
        // adapter_pager.
        if (pager) {
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pager, parent, false);
            return new ThumbnailViewHolder(v1);
        } else {
            if (horizontal) {
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter, parent, false);
                return new ThumbnailViewHolder(v1);
            } else {
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vertical, parent, false);
                return new ThumbnailViewHolder(v1);
            }
        }
    }

    /**
     * Takes the raw callback type, so any BackgroundSelectCallback is accepted without type
     * checks.
     */
    public void setListener(BackgroundSelectCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return backgroundImages.size();
    }

    /**
     * Registers itself as the root view's click listener with an empty handler; real taps are
     * handled by the thumbnail and see-more listeners set during binding.
     */
    public class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView thumbnail;
        ImageView lockIcon;
        public ProgressBar progressBar;
        public RelativeLayout seeMoreLayout;

        public ThumbnailViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            thumbnail = view.findViewById(R.id.imageView);
            lockIcon = view.findViewById(R.id.iv_lock);

            TextView nameTextView = view.findViewById(R.id.nameTextView);
            TextView ratingTextView = view.findViewById(R.id.ratingTextView);
            progressBar = view.findViewById(R.id.progressBar1);
            seeMoreLayout = view.findViewById(R.id.rl_see_more);
        }


        @Override
        public void onClick(View v) {
        }
    }

    /**
     * All positions share one view type; the see-more cell is the same holder with different
     * visibilities.
     */
    @Override
    public int getItemViewType(int position) {

        return super.getItemViewType(position);
    }
}
