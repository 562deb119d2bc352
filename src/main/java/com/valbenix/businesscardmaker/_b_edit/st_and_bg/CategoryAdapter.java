/*
 * Shows a row of category names from a list of ThumbnailStiker items and highlights the selected
 * one. Tapping a row stores its position in selectedPosition and rebinds every row, so only that
 * row gets the selected colours. In mode 0 the tap also passes the category's own list to the
 * hosting activity, so the activity passed in must be a StickerForActivity whenever mode is 0.
 */
package com.valbenix.businesscardmaker._b_edit.st_and_bg;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker.model.ThumbnailStiker;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    /**
     * Defaults to 0, so the first category is drawn as selected before any tap.
     */
    int selectedPosition;
    ArrayList<ThumbnailStiker> categories;
    int mode;
    Activity activity;

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public CategoryAdapter(Activity activity, ArrayList<ThumbnailStiker> categoryList, int mode) {
        this.activity = activity;
        this.categories = categoryList;
        this.mode = mode;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {
        final ThumbnailStiker category = categories.get(position);
        holder.nameText.setText(""+category.getCategoryName());
        holder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured when this row was bound becomes the selection;
                // notifyDataSetChanged then rebinds all rows so the previously selected one turns
                // back to white.
                selectedPosition = position;
                notifyDataSetChanged();
                if(mode == 0) { // 0 : for sticker
                    ((StickerForActivity)activity).setupImageList(category.getCategoryList());
                }
            }
        });

        // Both branches set both colours because recycled holders keep the colours of the row they
        // showed before.
        if (selectedPosition == position) {
            holder.cv.setBackgroundColor(activity.getResources().getColor(R.color.color_selected));
            holder.nameText.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.cv.setBackgroundColor(activity.getResources().getColor(R.color.white));
            holder.nameText.setTextColor(activity.getResources().getColor(R.color.black));
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_name, parent, false);
        return new CategoryViewHolder(view);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView nameText;
        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txt_cat_name);
            cv = itemView.findViewById(R.id.cv_category);
        }
    }
}
