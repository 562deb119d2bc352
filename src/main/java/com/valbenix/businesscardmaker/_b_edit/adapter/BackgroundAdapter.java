/*
 * Shows bundled image resources from an int array in a RecyclerView, with a check mark on the one
 * selected item. Glide first loads a 10% thumbnail of each image and shows no_image while loading
 * or on failure. The selection lives in selectedPosition. setSelectedPosition changes it and
 * redraws every row, while a tap changes it and redraws only the old and new rows.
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

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundHolder> {
    Context context;
    /**
     * Starts at 500, which matches no row unless the array has more than 500 entries, so nothing
     * is checked until a selection is made.
     */
    int selectedPosition = 500;
    int[] images;

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return images.length;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Each position is its own view type, so RecyclerView rebinds a holder only at the position it
     * was created for, and onCreateViewHolder gets the position as viewType.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public BackgroundAdapter(Context context, int[] images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public void onBindViewHolder(BackgroundHolder backgroundHolder, final int position) {
        com.bumptech.glide.Glide.with(context).load(images[position]).thumbnail(0.1f).apply(new RequestOptions().dontTransform().centerInside().placeholder(R.drawable.no_image).error(R.drawable.no_image)).into(backgroundHolder.itemImage);
        // The mark is set in both branches, so a rebind after the selection moves clears a stale
        // mark.
        if (selectedPosition == position) {
            backgroundHolder.checkMark.setVisibility(View.VISIBLE);
        } else {
            backgroundHolder.checkMark.setVisibility(View.INVISIBLE);
        }
        backgroundHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Redraw the previously selected item, then the newly selected one
                BackgroundAdapter adapter = BackgroundAdapter.this;
                adapter.notifyItemChanged(adapter.selectedPosition);
                adapter.selectedPosition = position;
                adapter.notifyItemChanged(adapter.selectedPosition);
            }
        });
    }

    @Override
    public BackgroundHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        BackgroundHolder backgroundHolder = new BackgroundHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_bg_adapter, viewGroup, false));
        // Because viewType equals the position, the row at position 3 gets the view id 3.
        backgroundHolder.itemView.setId(viewType);
        backgroundHolder.itemView.setFocusable(false);
        backgroundHolder.itemView.setFocusableInTouchMode(false);
        return backgroundHolder;
    }

    public static class BackgroundHolder extends RecyclerView.ViewHolder {
        ImageView checkMark;
        ImageView itemImage;
        LinearLayout container;

        public BackgroundHolder(View view) {
            super(view);
            itemImage = (ImageView) view.findViewById(R.id.item_image);
            checkMark = (ImageView) view.findViewById(R.id.view_image);
            container = (LinearLayout) view.findViewById(R.id.lay);
        }
    }
}
