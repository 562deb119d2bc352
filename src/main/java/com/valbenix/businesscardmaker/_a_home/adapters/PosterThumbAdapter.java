/*
 * Fills one category's horizontal strip on the home screen with poster thumbnails. The item layout
 * is fixed per adapter by the pager and vertical flags. Positions 0 to 4 load a thumbnail that
 * opens the poster through HomeActivity. Later positions show a see-more tile that calls the
 * supplied listener. Because HomeSectionAdapter passes at most six posters, the sixth becomes that
 * tile. Thumbnail clicks cast the context to HomeActivity.
 */
package com.valbenix.businesscardmaker._a_home.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker._a_home.HomeActivity;
import com.valbenix.businesscardmaker.b.PrefsHelper;
import com.valbenix.businesscardmaker.c.PositionClickListener;
import com.valbenix.businesscardmaker.handler.PosterImageLoader;
import com.valbenix.businesscardmaker.model.PosterThumbFull;
import com.valbenix.businesscardmaker.utils.AllConstants;

import java.util.ArrayList;

public class PosterThumbAdapter extends RecyclerView.Adapter<PosterThumbAdapter.PosterViewHolder> {
    Context context;
    private ArrayList<PosterThumbFull> posters;
    private boolean vertical;
    int catId;
    private PrefsHelper prefs;
    private boolean pager;
    PositionClickListener clickListener;

    /**
     * ratio is not stored. catId is passed on to HomeActivity when a thumbnail is clicked.
     */
    public PosterThumbAdapter(Context context, int catId, boolean isVertical, boolean pager, ArrayList<PosterThumbFull> posters, String ratio, PositionClickListener listener) {
        this.vertical = isVertical;
        this.posters = posters;
        this.pager=pager;
        this.context = context;
        this.catId = catId;
        prefs = new PrefsHelper(context);
        this.clickListener = listener;
    }

    @Override
    public PosterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // pager takes precedence over vertical when both are true.
        if (pager){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_pager, parent, false);
            return new PosterViewHolder(view);
        }
        // vertical true inflates R.layout.adapter, and false inflates R.layout.adapter_vertical.
        return vertical ? new PosterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter, parent, false)) : new PosterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vertical, parent, false));
    }

    @Override
    public int getItemCount() {
        return posters.size();
    }

    /**
     * Returns the default type for every position, so all items share one holder type.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(PosterViewHolder holder, int position) {
        // items after the fifth show a "see more" tile instead of a thumbnail
        if(position>4){
            // With 6 posters, positions 0 to 4 are thumbnails and position 5 is the tile.
            holder.lockIcon.setVisibility(View.GONE);
            // INVISIBLE keeps the image's layout space while the tile is shown.
            holder.image.setVisibility(View.INVISIBLE);
            holder.seeMoreLayout.setVisibility(View.VISIBLE);
            // The listener gets the position; HomeSectionAdapter's listener ignores it and opens
            // the whole category.
            holder.seeMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener!=null){
                        clickListener.onItemClick(position);
                    }
                }
            });
        }
        else {
            if(position>4){
                prefs.putInt(AllConstants.isRated,0);
            }
            holder.lockIcon.setVisibility(View.GONE);
            // A holder that showed the "see more" tile shows a thumbnail again
            holder.image.setVisibility(View.VISIBLE);
            holder.seeMoreLayout.setVisibility(View.GONE);
            // centerInside scales the thumbnail down to fit without cropping. The loader also gets
            // the progress bar to show while the image loads.
            RequestOptions options = new RequestOptions()
                    .centerInside()
                    .priority(Priority.HIGH);

            PosterImageLoader thumbLoader = new PosterImageLoader(holder.image, holder.progressBar);

            thumbLoader.load(posters.get(position).getPost_thumb(), options);

            // Reads the poster by position when clicked and sends its id with catId to
            // HomeActivity.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((HomeActivity)context).downloadPosterWithPermission(posters.get(position).getPost_id(),catId);
                }
            });
        }
    }
    /**
     * The root view gets this holder as its click listener, but onClick returns for every id. Only
     * the image and tile listeners set in binding act, and the name and rating views are looked up
     * but not kept.
     */
    @SuppressLint("NonConstantResourceId")
    public class PosterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView image;
        ImageView lockIcon;
        public ProgressBar progressBar;
        public RelativeLayout seeMoreLayout;
        @SuppressLint("NonConstantResourceId")
        public PosterViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            image = v.findViewById(R.id.imageView);
            lockIcon = v.findViewById(R.id.iv_lock);
            TextView textView = v.findViewById(R.id.nameTextView);
            TextView rating = v.findViewById(R.id.ratingTextView);

            progressBar = v.findViewById(R.id.progressBar1);
            seeMoreLayout=v.findViewById(R.id.rl_see_more);
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                default:
                    return;
            }
        }
    }

}
