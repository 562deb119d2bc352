/*
 * Drives the home screen's vertical list from a shared list of mixed entries. A null entry is a
 * loading row, the string "Ads" is an ad slot, the string "first" is the header with action
 * buttons, and any other entry is cast to Snap1 as a category row. getItemViewType maps each entry
 * to one of four view types, onCreateViewHolder inflates the layout for that type, and
 * onBindViewHolder fills it. Category rows nest a horizontal PosterThumbAdapter showing at most
 * six posters. Category and header clicks are forwarded to HomeActivity, so the activity passed in
 * must be one. The list is held by reference, so callers change it and then call refresh or the
 * loading-row methods.
 */
package com.valbenix.businesscardmaker._a_home.adapters;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker._a_home.HomeActivity;
import com.valbenix.businesscardmaker.c.PositionClickListener;
import com.valbenix.businesscardmaker.model.PosterThumbFull;
import com.valbenix.businesscardmaker.model.Snap1;
import com.valbenix.businesscardmaker.utils.AllConstants;

import java.util.ArrayList;
import java.util.List;

public class HomeSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference, not copied: entries the caller adds show up only after a notify call such
     * as refresh.
     */
    private ArrayList<Object> items;
    Activity activity;

    public HomeSectionAdapter(Activity activity,ArrayList<Object> objectArrayList) {
        this.items = objectArrayList;
        this.activity=activity;
    }

    /**
     * Posts the append to a Handler on the calling thread's looper. The null entry and its insert
     * notification therefore run after the current callback returns, not inside it.
     */
    public void addLoadingItem() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // null is the loading-row marker, which getItemViewType maps to type 0.
                items.add(null);
                notifyItemInserted(items.size() - 1);
            }
        });
    }

    /**
     * Removes the last entry without checking that it is the null marker. It must only run after
     * the append posted by addLoadingItem has happened. On an empty list, remove(-1) throws.
     */
    public void removeLoadingItem() {
        items.remove(items.size() - 1);
        // After the removal, the size equals the removed index. For example, 10 entries with the
        // loader at 9 leave size 9, so position 9 is notified.
        notifyItemRemoved(items.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Checks null first, so the string comparisons never run on the loading marker. For example,
     * [null, "first", snap, "Ads"] gives types 0, 3, 1, 2.
     */
    @Override
    public int getItemViewType(int position) {
        // 0 = loading row, 1 = category row, 2 = ad, 3 = header
        return items.get(position) == null ? 0 : items.get(position).equals("Ads") ? 2 : items.get(position).equals("first")?3: 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switches on the same type that onCreateViewHolder received, so each cast below matches
        // the holder created for that type.
        switch (getItemViewType(position)) {
            case 1:
                SnapHolder snapHolder = (SnapHolder) holder;
                Snap1 snap = (Snap1) items.get(position);
                // Hides the row when the category has no posters. Visibility is set both ways
                // because a recycled holder may carry GONE from an earlier empty category.
                if(snap.getPosterThumbFulls().size()==0){
                    snapHolder.itemLayout.setVisibility(View.GONE);
                }
                else {
                    snapHolder.itemLayout.setVisibility(View.VISIBLE);
                }

                snapHolder.snapTitle.setText(AllConstants.capitalize(snap.getText()));

                // Clears any fling listener left on the reused nested list before the list is set
                // up again.
                snapHolder.snapList.setOnFlingListener(null);
                // A new horizontal layout manager and a new adapter are set on every bind, so a
                // recycled row never keeps another category's posters.
                snapHolder.snapList.setLayoutManager(new LinearLayoutManager(snapHolder.snapList.getContext(), RecyclerView.HORIZONTAL, false));
                PosterThumbAdapter posterThumbAdapter;
                // a row shows at most six posters
                ArrayList<PosterThumbFull> temp=new ArrayList<>();
                // With 6 or more posters, only the first 6 are copied; with fewer, the category's
                // own list is passed as is. For example, 9 posters show 6 and 4 posters show all
                // 4.
                if(snap.getPosterThumbFulls().size()>=6){
                    for(int i=0;i<6;i++){
                        temp.add(snap.getPosterThumbFulls().get(i));
                    }
                }else{
                    temp=snap.getPosterThumbFulls();
                }
                // The vertical flag is true for START, END or CENTER_HORIZONTAL gravity, and the
                // pager flag only for CENTER. Together they pick the thumbnail layout. The click
                // listener passes the full poster list, not the six-item copy, to the category
                // screen.
                snapHolder.snapList.setAdapter(posterThumbAdapter = new PosterThumbAdapter(
                        activity,
                        snap.getCat_id(),
                        snap.getGravity() == Gravity.START || snap.getGravity() == Gravity.END ||  snap.getGravity()== Gravity.CENTER_HORIZONTAL,
                        snap.getGravity() == Gravity.CENTER,
                        temp,
                        snap.getRatio(),
                new PositionClickListener() {
                            @Override
                            public void onItemClick(int position) {
                            ((HomeActivity)activity).showTemplateCategoryFragment(snap.getPosterThumbFulls(),snap.getCat_id(),snap.getText(),snap.getRatio());
                            }
                        }));

                // The more icon opens the same category screen as the see-more tile, again with
                // the full poster list.
                snapHolder.moreIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                         ((HomeActivity)activity).showTemplateCategoryFragment(snap.getPosterThumbFulls(),snap.getCat_id(),snap.getText(),snap.getRatio());
                    }
                });
                break;
            case 3:
                FirstHolder firstHolder = (FirstHolder) holder;

                // The cast throws if the adapter was built with any activity other than
                // HomeActivity.
                HomeActivity homeActivity =((HomeActivity)activity);

                // Codes 1, 2 and 3 stand for create, edit and save. They go to
                // requestPermissionsForAction, which decides what runs once permissions are
                // settled.
                firstHolder.createButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        homeActivity.requestPermissionsForAction(1);
                    }
                });
                firstHolder.editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        homeActivity.requestPermissionsForAction(2);
                    }
                });
                firstHolder.saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        homeActivity.requestPermissionsForAction(3);
                    }
                });

                // Hands the store developer page address to HomeActivity.openUrl.
                firstHolder.moreAppLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        homeActivity.openUrl("https://play.google.com/store/apps/developer?id=Example+Studio");
                    }
                });

                firstHolder.shareAppLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        homeActivity.shareApp();
                    }
                });

                firstHolder.rateAppLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        homeActivity.rateApp();
                    }
                });

                break;
            // Ad rows bind nothing; the view stays as inflated from the frame layout.
            case 2:

                break;
        }
    }

    /**
     * Type 0, and any type not listed, falls to the default branch and becomes a progress row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 1:
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_snap, parent, false);

                viewHolder = new SnapHolder(v);
                break;
            case 2:
                View adFrameLayout = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.framelayout, parent, false);

                viewHolder = new AdFrameHolder(adFrameLayout);
                break;
            case 3:
                View firstLayout = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.first_layout, parent, false);

                viewHolder = new FirstHolder(firstLayout);
                break;
            default:
                View loading = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.progress_view, parent, false);
                viewHolder = new ProgressViewHolder(loading);
                break;
        }
        return viewHolder;
    }

    /**
     * Redraws every row from the list held since construction; pageList itself is not read.
     */
    public void refresh(List<Object> pageList) {
        notifyDataSetChanged();
    }

    /**
     * Views of one category row. itemLayout is toggled for empty categories, and snapList hosts
     * the nested poster strip.
     */
    public class SnapHolder extends RecyclerView.ViewHolder{

         public TextView snapTitle;
         public RecyclerView snapList;
         ImageView moreIcon;
         LinearLayout itemLayout;

        SnapHolder(View view) {
            super(view);
            snapTitle = view.findViewById(R.id.snapTextView);
            moreIcon = view.findViewById(R.id.img_more);
            snapList = view.findViewById(R.id.recyclerView);
            itemLayout = view.findViewById(R.id.ll_item);
        }
    }

    /**
     * Holds the header's three action icons and three app links, all wired in onBindViewHolder.
     */
    public class FirstHolder extends RecyclerView.ViewHolder{

        ImageView createButton,editButton,saveButton;
        LinearLayout moreAppLayout,shareAppLayout,rateAppLayout;

        FirstHolder(View view) {
            super(view);
            createButton = view.findViewById(R.id.img_create);
            editButton = view.findViewById(R.id.img_edit);
            saveButton = view.findViewById(R.id.img_save);
            moreAppLayout = view.findViewById(R.id.ll_moreapp);
            shareAppLayout = view.findViewById(R.id.ll_shareapp);
            rateAppLayout = view.findViewById(R.id.ll_rateapp);
        }
    }

    /**
     * Looks up the frame from the ad layout; onBindViewHolder leaves it as inflated.
     */
    public class AdFrameHolder extends RecyclerView.ViewHolder {

        private FrameLayout frameLayout;
        AdFrameHolder(View view) {
            super(view);
            frameLayout=view.findViewById(R.id.frameLayout);
            RelativeLayout loading = view.findViewById(R.id.loading_view);
        }
    }

    /**
     * Carries no fields; the inflated progress layout is shown unchanged.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View v) {
            super(v);
        }

    }
}
