/*
 * Binds each path to a grid cell whose root view is the image itself. Glide loads the file into
 * it, and a tap passes the cell's current position to the listener, which the screens use to index
 * their own lists in the same order.
 */
package com.valbenix.businesscardmaker._c_design_work;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker.c.PositionClickListener;

import java.util.ArrayList;

/**
 * The saved pictures of "my designs" and "my cards", one image file each; a tap reports its
 * position.
 */
public class WorkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list is stored as given, so positions reported by taps match indexes in that
     * caller's list.
     */
    private ArrayList<String> imagePaths;
    private PositionClickListener clickListener;

    public WorkAdapter(ArrayList<String> imagePaths, PositionClickListener clickListener) {
        this.imagePaths = imagePaths;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; the root of
        // item_work must be an ImageView, since binding casts itemView to one.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_work, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Glide.with(holder.itemView).load(imagePaths.get(position)).into((ImageView) holder.itemView);
        // Set on every bind, replacing the listener that a recycled view carried for its previous
        // item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, not captured at bind time.
                clickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }
}
