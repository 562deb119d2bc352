/*
 * Shows one category's posters as cards in a RecyclerView, mixed with native ad slots and a
 * trailing loading row. Everything comes from a shared list where null is the loader, the string
 * "Ads" is an ad slot, and any other entry is cast to PosterThumbFull. cardType sets a 7:4 card
 * shape for type 2 and is also passed on to HomeActivity's download call. Clicks open the poster
 * through HomeActivity when hosted there, and otherwise through ListCardActivity, so the activity
 * must be one of the two. Paging works by the caller appending to the shared list around
 * addLoadingItem, removeLoadingItem and setItems.
 */
package com.valbenix.businesscardmaker._a_home.adapters;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker._a_home.HomeActivity;
import com.valbenix.businesscardmaker._b_land_port_cat.ListCardActivity;
import com.valbenix.businesscardmaker.ads.AdLoader;
import com.valbenix.businesscardmaker.b.PrefsHelper;
import com.valbenix.businesscardmaker.handler.ThumbImageLoader;
import com.valbenix.businesscardmaker.model.PosterThumbFull;
import com.valbenix.businesscardmaker.utils.AllConstants;

import java.util.ArrayList;
import java.util.List;

public class ListCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private ArrayList<Object> items;
    private Activity activity;
    int cardType;
    private PrefsHelper prefs;

    /**
     * Only cardType, the list and the activity are kept; ratio and recyclerView are not stored.
     */
    public ListCardAdapter(int cardType, ArrayList<Object> objectArrayList, String ratio, Activity activity, RecyclerView recyclerView) {
        this.items = objectArrayList;
        this.activity=activity;
        this.cardType=cardType;
        prefs = new PrefsHelper(activity);
    }

    /**
     * The provider hands back the list this adapter holds, grown by the next page: a redraw shows it.
     */
    public void setItems(List<Object> feeds) {
        notifyDataSetChanged();
    }

    /**
     * Defers the append and its insert notification through a Handler, so they run after the
     * current callback returns.
     */
    public void addLoadingItem() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                items.add(null);
                notifyItemInserted(items.size() - 1);
            }
        });
    }

    /**
     * Assumes the last entry is the loader added by addLoadingItem; on an empty list, remove(-1)
     * throws. With 21 entries, index 20 is removed and position 20 is notified.
     */
    public void removeLoadingItem() {
        items.remove(items.size() - 1);
        notifyItemRemoved(items.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The position serves as the id, so an id belongs to a slot, not to a poster.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * For example, [poster, poster, "Ads", null] gives types 1, 1, 2, 0.
     */
    @Override
    public int getItemViewType(int position) {
        // 0 = loading row, 1 = poster card, 2 = native ad
        return items.get(position) == null ? 0 : items.get(position).equals("Ads") ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                PosterCardHolder posterCardHolder = (PosterCardHolder) holder;
                PosterThumbFull poster = (PosterThumbFull) items.get(position);
                // fitCenter scales the whole thumbnail into the card, and HIGH priority asks Glide
                // to load it ahead of lower-priority requests. ThumbImageLoader gets the progress
                // bar alongside the image view.
                RequestOptions options = new RequestOptions()
                        .fitCenter()
                        .priority(Priority.HIGH);

                ThumbImageLoader thumbLoader = new ThumbImageLoader(posterCardHolder.thumb,posterCardHolder.progressBar);

                thumbLoader.load(poster.getPost_thumb(),options);
                // Every bind of a card past index 4 writes 0 under the isRated preference, and
                // does so again on each rebind.
                if(position>4){
                    prefs.putInt(AllConstants.isRated,0);
                }
                // The lock icon is hidden on every card, recycled or not.
                posterCardHolder.lockIcon.setVisibility(View.GONE);
                // card type 2 is shown with a 7:4 aspect ratio
                if(cardType==2){
                    // Clones the current constraints, sets mainLayout's ratio and applies them
                    // back. cardType is fixed for the adapter's life, so recycled holders never
                    // need the ratio reset.
                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(posterCardHolder.constraintLayout);
                    constraintSet.setDimensionRatio(posterCardHolder.mainLayout.getId(), "7:4");
                    constraintSet.applyTo(posterCardHolder.constraintLayout);
                }

                posterCardHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The category's grid in HomeActivity (PosterGridFragment) opens it there
                        if (activity instanceof HomeActivity) {
                            ((HomeActivity) activity).downloadPosterWithPermission(poster.getPost_id(), cardType);
                            return;
                        }
                        // Any host other than HomeActivity is cast to ListCardActivity, and the
                        // cast throws for any other activity.
                        ListCardActivity listCardActivity=(ListCardActivity) activity;
                        listCardActivity.loadPoster(poster.getPost_id());
                    }
                });

                break;
            case 2:
                // A new AdLoader is made with the holder's frame on each bind of an ad slot, so a
                // recycled ad row is given to a fresh loader every time it binds.
                NativeAdHolder nativeAdHolder = (NativeAdHolder) holder;
                if (items.get(position) == "Ads")
                    new AdLoader(activity,nativeAdHolder.adFrame);

                break;
        }
    }

    /**
     * getItemViewType only yields 0, 1 or 2, so one of the three branches always sets the holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_view, parent, false);
            viewHolder = new LoadingHolder(view);
        }
          else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_more_poster, parent, false);

            viewHolder = new PosterCardHolder(v);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.native_ad_recyclerview, parent, false);
            viewHolder = new NativeAdHolder(view);
        }

        return viewHolder;
    }

    /**
     * Static, so it holds no adapter reference. The rate-us icon is looked up but not kept.
     */
    public static class PosterCardHolder extends RecyclerView.ViewHolder {

        ImageView thumb,lockIcon;
        CardView cardView;
        ProgressBar progressBar;
        LinearLayout mainLayout;
        ConstraintLayout constraintLayout;

        public PosterCardHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.iv_image);
            ImageView rateUsIcon= view.findViewById(R.id.iv_rate_us);
            lockIcon= view.findViewById(R.id.iv_lock);
            cardView= view.findViewById(R.id.cv_image);
            mainLayout= view.findViewById(R.id.ll_main);
            constraintLayout= view.findViewById(R.id.cost_main);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Keeps the frame that AdLoader receives for the ad.
     */
    public class NativeAdHolder extends RecyclerView.ViewHolder {

        private FrameLayout adFrame;

        NativeAdHolder(View view) {
            super(view);
            adFrame = view.findViewById(R.id.frameLayout);
        }
    }


    /**
     * Carries no fields; the inflated progress layout is shown as is.
     */
    public class LoadingHolder extends RecyclerView.ViewHolder {
        public LoadingHolder(View v) {
            super(v);
        }

    }
}
