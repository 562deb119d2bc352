/*
 * Builds the outer vertical list from one Object list that mixes three row kinds: null for a
 * loading row, the string "Ads" for an ad slot, and a Snap for a titled category row. Each Snap
 * row gets a nested horizontal RecyclerView backed by a new BackgroundImageAdapter with at most
 * six images. The row's see-more text and more icon open the full category, through
 * BGImageActivity.onCategoriesLoaded in mode 1 or through this adapter's BackgroundSelectCallback
 * otherwise. In other modes image taps from the inner adapter are also passed up to that callback,
 * so setListener must come first. Loading rows are appended by a posted Handler task and removed
 * from the end right away.
 */
package com.valbenix.businesscardmaker._b_create.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker._b_create.BGImageActivity;
import com.valbenix.businesscardmaker.ads.AdLoader;
import com.valbenix.businesscardmaker.c.BackgroundSelectCallback;
import com.valbenix.businesscardmaker.c.PositionClickListener;
import com.valbenix.businesscardmaker.model.BackgroundImage;
import com.valbenix.businesscardmaker.model.Snap;
import com.valbenix.businesscardmaker.utils.AllConstants;

import java.util.ArrayList;
import java.util.List;

public class SnapListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private BackgroundSelectCallback<ArrayList<String>, Integer, String, Activity, String> listener;
    /**
     * Each element must be null, the string "Ads" or a Snap, because any other non-null element is
     * treated as a Snap and cast.
     */
    private ArrayList<Object> items;
    Activity activity;
    int mode;

    /**
     * Keeps the caller's list reference, so changes to it show after a refresh or an item
     * notification.
     */
    public SnapListAdapter(Activity activity, ArrayList<Object> items, RecyclerView recyclerView, int mode) {
        this.items = items;
        this.activity = activity;
        this.mode = mode;
    }

    public void setListener(BackgroundSelectCallback<ArrayList<String>, Integer, String, Activity, String> listener) {
        this.listener = listener;
    }

    public void refresh(List<Object> backgroundImages) {
        notifyDataSetChanged();
    }

    /**
     * The append is posted to the calling thread's Looper, so removeLoadingItem must only run
     * after that task.
     */
    public void addLoadingItem() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                items.add(null);
                notifyItemInserted(items.size() - 1);
            }
        });

    }

    public void removeLoadingItem() {

        // With 8 items, index 7 is removed and position 7 is notified, the old last index.
        items.remove(items.size() - 1);
        notifyItemRemoved(items.size());

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // 0 = loading row, 1 = snap row, 2 = ad row
    @Override
    public int getItemViewType(int position) {
        // For items [Snap, "Ads", null] this gives 1, 2 and 0.
        return items.get(position) == null ? 0 : (items.get(position).equals("Ads") ? 2 : 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int passedPosition) {
        final int position = passedPosition;
        switch (getItemViewType(position)) {
            case 1:
                final SnapViewHolder snapViewHolder = (SnapViewHolder) holder;
                final Snap snap = (Snap) items.get(position);
                boolean darktheme = snap.getText().toUpperCase().contains("WHITE");
                // Only lowercase "white" is stripped, e.g. "abstractwhite" passes "abstract" to
                // AllConstants.capitalize.
                snapViewHolder.titleText.setText(AllConstants.capitalize(snap.getText().replace("white", "")));
                // Clears any fling listener left on the recycled inner list before it is set up
                // again.
                snapViewHolder.imageList.setOnFlingListener(null);
                // A fresh horizontal layout manager is set on every bind, even when the holder is
                // reused.
                snapViewHolder.imageList.setLayoutManager(new LinearLayoutManager(snapViewHolder.imageList.getContext(), LinearLayoutManager.HORIZONTAL, false));
                // show at most the first six images of the snap
                ArrayList<BackgroundImage> images = new ArrayList<>();
                // With 9 images, the first six are copied into a new list, so the inner adapter
                // shows thumbnails at 0 to 4 and a see-more cell at 5. With fewer than six, the
                // snap's own list is used directly.
                if (snap.getBackgroundImages().size() >= 6) {
                    for (int i = 0; i < 6; i++) {

                        images.add(snap.getBackgroundImages().get(i));
                    }
                } else {
                    images = snap.getBackgroundImages();
                }
                if (mode == 1) {
                    // START, END and CENTER_HORIZONTAL give the horizontal layout, CENTER gives
                    // the pager layout, and any other gravity falls back to the vertical layout.
                    boolean horizontal = snap.getGravity() == Gravity.START || snap.getGravity() == Gravity.END || snap.getGravity() == Gravity.CENTER_HORIZONTAL;
                    boolean isPager = snap.getGravity() == Gravity.CENTER;
                    // The inner see-more cell forwards to this row's see-more text, so both go
                    // through the same handler.
                    BackgroundImageAdapter rowAdapter = new BackgroundImageAdapter(activity, horizontal, isPager, images, mode, position, new PositionClickListener() {
                        @Override
                        public void onItemClick(int pos) {
                            snapViewHolder.seeMoreText.performClick();
                        }
                    });
                    snapViewHolder.imageList.setAdapter(rowAdapter);
                } else {
                    boolean horizontal = snap.getGravity() == Gravity.START || snap.getGravity() == Gravity.END || snap.getGravity() == Gravity.CENTER_HORIZONTAL;
                    boolean isPager = snap.getGravity() == Gravity.CENTER;
                    BackgroundImageAdapter rowAdapter = new BackgroundImageAdapter(activity, horizontal, isPager, images, mode, position, new PositionClickListener() {
                        @Override
                        public void onItemClick(int pos) {
                            snapViewHolder.seeMoreText.performClick();
                        }
                    });
                    snapViewHolder.imageList.setAdapter(rowAdapter);
                    // Keeps the inner adapter's list and URL but replaces its activity with this
                    // adapter's activity and drops the text and number arguments.
                    rowAdapter.setListener(new BackgroundSelectCallback<ArrayList<String>, Integer, String, Activity, String>() {
                        @Override
                        public void onBackgroundSelected(ArrayList<String> text, ArrayList<BackgroundImage> categories, String imageUrl, Activity activity, String number) {
                            SnapListAdapter.this.listener.onBackgroundSelected(null, categories, imageUrl, SnapListAdapter.this.activity, "");
                        }
                    });
                }

                // Opens the snap's full image list, not the six-item slice, with an empty URL in
                // modes other than 1.
                snapViewHolder.seeMoreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mode == 1) {
                            ((BGImageActivity) activity).onCategoriesLoaded(snap.getBackgroundImages(), snap.getText());
                        } else {
                            listener.onBackgroundSelected(null, snap.getBackgroundImages(), "", SnapListAdapter.this.activity, "");

                        }

                    }
                });
                // Does the same as the see-more text.
                snapViewHolder.moreImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (mode == 1) {


                            ((BGImageActivity) activity).onCategoriesLoaded(snap.getBackgroundImages(), snap.getText());
                        } else {
                            listener.onBackgroundSelected(null, snap.getBackgroundImages(), "", SnapListAdapter.this.activity, "");

                        }
                    }
                });

                break;
            case 2:
                final AdViewHolder adHolder = (AdViewHolder) holder;
                // A new AdLoader is made for the row's container every time this row is bound.
                if (items.get(position) == "Ads") {
                    AdLoader adLoader = new AdLoader(activity, adHolder.adContainer);

                }

                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 and any unknown type get the progress layout.
        switch (viewType) {
            case 1:
                View v1 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_snap, parent, false);
                return new SnapViewHolder(v1);
            case 2:
                View adView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.native_ad_recyclerview, parent, false);
                return new AdViewHolder(adView);
            default:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_view, parent, false);
                return new ProgressViewHolder(v);
        }
    }

    /**
     * Static, so the holder keeps no reference to the adapter; its views are looked up once when
     * it is inflated.
     */
    public static class SnapViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView seeMoreText;
        public RecyclerView imageList;
        public ImageView moreImage;

        public SnapViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.snapTextView);
            seeMoreText = view.findViewById(R.id.seeMoreTextView);
            imageList = view.findViewById(R.id.recyclerView);

            moreImage = view.findViewById(R.id.img_more);
        }


    }

    /**
     * Holds only the container that the ad row's AdLoader receives.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {

        FrameLayout adContainer;

        AdViewHolder(View view) {
            super(view);
            adContainer=view.findViewById(R.id.frameLayout);
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressViewHolder(View view) {
            super(view);
        }
    }
}
