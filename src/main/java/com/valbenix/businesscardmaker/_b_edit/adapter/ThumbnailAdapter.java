/*
 * Lists bundled image resources from an int array in a RecyclerView and marks one selected item
 * with a check mark. Glide requests each resource with a 10% thumbnail first and shows no_image
 * while loading or when loading fails. Tapping an item moves the selection and refreshes only the
 * previous and the new rows.
 */
package com.valbenix.businesscardmaker._b_edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.valbenix.businesscardmaker.R;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailHolder> {
    Context context;
    int[] images;
    /**
     * 500 works as "nothing selected" for arrays of up to 500 images, since no row has that
     * position. There is no setter here, so only a tap changes it.
     */
    int selectedPosition = 500;

    @Override
    public int getItemCount() {
        return images.length;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Using the position as the view type gives each row its own recycling pool, so a holder is
     * rebound only at the position it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public ThumbnailAdapter(Context context, int[] images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public void onBindViewHolder(ThumbnailHolder thumbnailHolder, final int position) {
        com.bumptech.glide.Glide.with(context).load(images[position]).thumbnail(0.1f).apply(new RequestOptions().dontTransform().centerInside().placeholder(R.drawable.no_image).error(R.drawable.no_image)).into(thumbnailHolder.itemImage);
        // Both branches set the visibility, so a row redrawn after the selection moves loses its
        // old mark.
        if (selectedPosition == position) {
            thumbnailHolder.checkMark.setVisibility(View.VISIBLE);
        } else {
            thumbnailHolder.checkMark.setVisibility(View.INVISIBLE);
        }
        thumbnailHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Redraw the previously selected item, then the newly selected one
                ThumbnailAdapter adapter = ThumbnailAdapter.this;
                adapter.notifyItemChanged(adapter.selectedPosition);
                adapter.selectedPosition = position;
                adapter.notifyItemChanged(adapter.selectedPosition);
            }
        });
    }

    @Override
    public ThumbnailHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Each row is inflated from rv_adapter and its child views are found once in the holder's
        // constructor.
        ThumbnailHolder thumbnailHolder = new ThumbnailHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_adapter, viewGroup, false));
        // Sets the row's id to the view type each time a holder is created.
        thumbnailHolder.itemView.setId(viewType);
        thumbnailHolder.itemView.setFocusable(false);
        thumbnailHolder.itemView.setFocusableInTouchMode(false);
        return thumbnailHolder;
    }

    public static class ThumbnailHolder extends RecyclerView.ViewHolder {
        ImageView checkMark;
        ImageView itemImage;
        LinearLayout container;

        public ThumbnailHolder(View view) {
            super(view);
            itemImage = (ImageView) view.findViewById(R.id.item_image);
            checkMark = (ImageView) view.findViewById(R.id.view_image);
            container = (LinearLayout) view.findViewById(R.id.lay);
        }
    }
}
