/*
 * Shows background thumbnails in a RecyclerView whose backing list also holds null entries that
 * act as loading rows for paging. getItemViewType maps null to type 1, which gets a progress
 * layout, and real images to type 0. addLoadingItem appends a null through a posted Handler task.
 * removeLoadingItem synchronously drops the last element, so it assumes the posted append has
 * already run. Image rows load a thumbnail with Glide, and a tap reports the full image URL to the
 * BackgroundSelectCallback.
 */
package com.valbenix.businesscardmaker._b_create.adapter;

import android.app.Activity;
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valbenix.businesscardmaker.BusinessApplication;
import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker.handler.SignatureKey;
import com.valbenix.businesscardmaker.b.PrefsHelper;
import com.valbenix.businesscardmaker.c.BackgroundSelectCallback;
import com.valbenix.businesscardmaker.model.BackgroundImage;
import com.valbenix.businesscardmaker.utils.AllConstants;

import java.util.ArrayList;
import java.util.List;

public class BackgroundListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity activity;
    /**
     * Shared with the caller and changed in place by the loading-row methods.
     */
    ArrayList<BackgroundImage> backgroundImages;
    private BackgroundSelectCallback<ArrayList<String>, Integer, String, Activity, String> listener;


    public BackgroundListAdapter(Activity context, ArrayList<BackgroundImage> categories) {
        this.activity = context;
        PrefsHelper prefsHelper = new PrefsHelper(context);
        backgroundImages = categories;
    }

    public void addLoadingItem() {
        // A no-argument Handler binds to the calling thread's Looper, so this must be called from
        // a thread that has one. The append then runs on a later pass of that loop instead of
        // inside the current call.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                backgroundImages.add(null);
                // After the append the null sits at the last index, e.g. index 9 when the list
                // grows to 10.
                notifyItemInserted(backgroundImages.size() - 1);
            }
        });

    }

    public void removeLoadingItem() {

        // With 10 entries, index 9 is removed, the size drops to 9, and notifying position 9
        // matches the removed index.
        backgroundImages.remove(backgroundImages.size() - 1);
        notifyItemRemoved(backgroundImages.size());

    }

    public void setListener(BackgroundSelectCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound.
        return backgroundImages == null ? 0 : backgroundImages.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever rows shift.
        return position;
    }

    // a null entry stands for the loading row
    @Override
    public int getItemViewType(int position) {
        return backgroundImages.get(position) == null ? 1 : 0;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int passedPosition) {
        final int position = passedPosition;
        // Loading rows (type 1) have nothing to bind.
        if (getItemViewType(position) == 0) {
            final BackgroundViewHolder viewHolder = (BackgroundViewHolder) holder;
            // The progress bar and download overlay are hidden on every bind, so a reused row
            // never shows them.
            viewHolder.progressBar.setVisibility(View.GONE);
            final String imageUrl = new String(Base64.decode(BusinessApplication.getInstance().getNative4(), 0)) + backgroundImages.get(position).getImage_url();
            String thumbUrl = new String(Base64.decode(BusinessApplication.getInstance().getNative4(), 0)) + backgroundImages.get(position).getThumb_url();
            viewHolder.downloadLayout.setVisibility(View.GONE);
            // Glide first shows a 10%-size version, caches at all disk levels, and keys cache
            // entries by the version-info signature. It decodes at 200 by 260 px and uses the same
            // no_image drawable while loading and on failure.
            Glide.with(activity)
                    .load(thumbUrl)
                    .thumbnail(0.1f)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .signature(new SignatureKey(AllConstants.getVersionInfo()))
                            .dontTransform()
                            .override(200, 260)
                            .fitCenter()
                            .placeholder(R.drawable.no_image)
                            .error(R.drawable.no_image))
                    .into(viewHolder.thumbnail);
            viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If setListener was never called, a tap only prints the stack trace instead
                    // of crashing.
                    try {
                        listener.onBackgroundSelected(null, backgroundImages, imageUrl, activity, "");
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }


                }
            });


        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 0 gets the progress layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.background_image_listrow, parent, false);
            return new BackgroundViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_view, parent, false);
            return new LoadingViewHolder(view);
        }

    }

    /**
     * Re-binds every row from the list held since construction.
     */
    public void refresh(List<BackgroundImage> backgroundImages) {
        notifyDataSetChanged();
    }

    public class BackgroundViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ProgressBar progressBar;
        RelativeLayout downloadLayout;
        LinearLayout mainLayout;

        public BackgroundViewHolder(View view) {
            super(view);
            downloadLayout = view.findViewById(R.id.imgDownload);
            thumbnail = view.findViewById(R.id.thumbnail_image);
            mainLayout = view.findViewById(R.id.main);
            progressBar = view.findViewById(R.id.downloadProgress);

        }


    }

    /**
     * The loading row's layout needs no binding, so the holder keeps no view references.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View view) {
            super(view);
        }
    }
}
