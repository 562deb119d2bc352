/*
 * Lists background category names and highlights the one at selectedPosition. A tap moves the
 * highlight and, in mode 0, passes that category's image list to the hosting activity, which must
 * then be a BackgroundForEditActivity for the cast to succeed.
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
import com.valbenix.businesscardmaker.model.MainBG;

import java.util.ArrayList;

public class MainBgCategoryAdapter extends RecyclerView.Adapter<MainBgCategoryAdapter.CategoryViewHolder> {

    Activity activity;
    ArrayList<MainBG> items;
    /**
     * Starts at 0, so the first category is highlighted before any tap.
     */
    int selectedPosition = 0;
    /**
     * Only 0 makes a tap load images; other values just move the highlight.
     */
    int mode = 0;

    public MainBgCategoryAdapter(Activity activity, ArrayList<MainBG> items, int mode) {
        this.activity = activity;
        this.items = items;
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {
        final MainBG category = items.get(position);
        // Concatenating with an empty string turns a null name into the text null instead of
        // throwing.
        holder.nameText.setText("" + category.getCategory_name());
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                // Rebinding all rows clears the old highlight and draws the new one, since colors
                // are set only in onBindViewHolder.
                notifyDataSetChanged();
                if (mode == 0) {
                    ((BackgroundForEditActivity) activity).setupImageList(category.getCategory_list());
                }
            }
        });

        // Both branches set the background and text colors because holders are recycled and would
        // otherwise keep another row's colors.
        if (selectedPosition == position) {
            holder.cardView.setBackgroundColor(activity.getResources().getColor(R.color.color_selected));
            holder.nameText.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.cardView.setBackgroundColor(activity.getResources().getColor(R.color.white));
            holder.nameText.setTextColor(activity.getResources().getColor(R.color.black));
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_category_name, viewGroup, false);
        return new CategoryViewHolder(v);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        TextView nameText;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cv_category);
            nameText = itemView.findViewById(R.id.txt_cat_name);
        }
    }
}
