/*
 * Shows one category's posters in a two-column grid, with full-width ad placeholders spliced in
 * and more posters paged in as the user scrolls. newInstance stores the posters, category id, name
 * and ratio as arguments. onCreateView reads them back, copies the posters into items, inserts
 * "Ads" strings unless the isAdsDisabled preference is true, and passes items to YourDataProvider.
 * The adapter starts from the provider's first page. The scroll listener calls loadMore, which
 * shows a loading row and, three seconds later, swaps in the provider's next page and calls
 * resetLoadTrigger on the listener.
 */
package com.valbenix.businesscardmaker._b_edit.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker.c.OnLoadMoreListener;
import com.valbenix.businesscardmaker.b.PrefsHelper;
import com.valbenix.businesscardmaker.model.PosterThumbFull;
import com.valbenix.businesscardmaker.model.YourDataProvider;

import java.util.ArrayList;

public class PosterGridFragment extends Fragment {

    /**
     * The number of ad slots the insertion loop makes room for: a quarter of the poster count,
     * rounded down.
     */
    public int adCount;
    com.valbenix.businesscardmaker._a_home.adapters.ListCardAdapter posterAdapter;
    ArrayList<PosterThumbFull> posters;
    public PrefsHelper prefs;
    private com.valbenix.businesscardmaker._b_edit.adapter.LoadMoreScrollListener scrollListener;
    public GridLayoutManager gridLayoutManager;
    RecyclerView recyclerView;
    YourDataProvider dataProvider;
    ArrayList<Object> items = new ArrayList<>();
    int categoryId;
    String ratio;
    /**
     * The item count before any ads are inserted; together with adCount it sets how far the
     * insertion loop runs.
     */
    private int originalCount = 0;


    /**
     * The loading row stays visible for the three-second delay. It is then removed before the
     * adapter's items are replaced with the provider's next page.
     */
    private void loadMore() {
        this.posterAdapter.addLoadingItem();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PosterGridFragment.this.posterAdapter.removeLoadingItem();
                PosterGridFragment.this.posterAdapter.setItems(PosterGridFragment.this.dataProvider.addNextPosterPage());
                PosterGridFragment.this.scrollListener.resetLoadTrigger();
            }
        }, 3000L);
    }

    // Inserts an "Ads" placeholder at every fifth position.
    private void insertAds() {
        // counter runs one ahead of index, so inserts happen at indexes 4, 9, 14 and so on. Each
        // insert shifts later items right, so every Ads entry follows exactly four posters. With
        // 10 posters, adCount is 2, the loop covers indexes 0 to 11, and the result is P P P P Ads
        // P P P P Ads P P.
        int counter = 1;
        for (int index = 0; index < this.originalCount + this.adCount; index++) {
            if (counter % 5 == 0) {
                try {
                    this.items.add(index, "Ads");
                } catch (IndexOutOfBoundsException e) {
                    this.items.add(index, "Ads");
                    e.printStackTrace();
                }
            }
            counter++;
        }
    }

    private void prepareAds() {
        // An empty list gives adCount 0 and gets no inserts. With fewer than four posters the loop
        // never reaches counter 5, so no ads are added either.
        int size = this.items.size();
        this.originalCount = size;
        this.adCount = size / 4;
        insertAds();
    }

    public static PosterGridFragment newInstance(ArrayList<PosterThumbFull> posters, int categoryId, String categoryName, String ratio) {
        PosterGridFragment posterGridFragment = new PosterGridFragment();
        Bundle bundle = new Bundle();
        // These keys must match the ones onCreateView reads back.
        bundle.putParcelableArrayList("data", posters);
        bundle.putInt("cat_id", categoryId);
        bundle.putString("cateName", categoryName);
        bundle.putString("ratio", ratio);
        posterGridFragment.setArguments(bundle);
        return posterGridFragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.main_poster_fragment, viewGroup, false);
        this.recyclerView = (RecyclerView) inflate.findViewById(R.id.rv_list);
        // The arguments must have been set by newInstance, or getArguments() returns no bundle and these
        // reads fail.
        this.posters = getArguments().getParcelableArrayList("data");
        this.categoryId = getArguments().getInt("cat_id");
        getArguments().getString("cateName");
        this.ratio = getArguments().getString("ratio");
        this.items = new ArrayList<>();
        // The posters are copied into a new list, so inserting Ads strings changes items but not
        // the argument list.
        this.items.addAll(this.posters);
        this.prefs = new PrefsHelper(getActivity());
        this.dataProvider = new YourDataProvider();
        this.gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        this.recyclerView.setHasFixedSize(true);
        // Ads are inserted only when the preference is missing or false.
        if (!this.prefs.getBoolean("isAdsDisabled", false)) {
            prepareAds();
        }
        // This call comes after prepareAds, so the provider is handed the list with any Ads
        // entries already in place.
        this.dataProvider.setPosterList(this.items);
        this.gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Items of view type 1 take one column, everything else spans the full row.
            @Override
            public int getSpanSize(int position) {
                // posterAdapter is assigned further down in this method. The lookup is only
                // consulted when the grid lays out items, which happens after the adapter is
                // attached. With two spans, a result of 1 puts two items in a row.
                return PosterGridFragment.this.posterAdapter.getItemViewType(position) != 1 ? 2 : 1;
            }
        });
        this.recyclerView.setLayoutManager(this.gridLayoutManager);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.addItemDecoration(new com.valbenix.businesscardmaker.view.GridSpacingDecoration(2, 5, true));
        this.scrollListener = new com.valbenix.businesscardmaker._b_edit.adapter.LoadMoreScrollListener(this.gridLayoutManager);
        this.scrollListener.setListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                PosterGridFragment.this.loadMore();
            }
        });
        this.recyclerView.addOnScrollListener(this.scrollListener);
        this.recyclerView.setLayoutManager(this.gridLayoutManager);
        if (this.items != null && this.recyclerView != null) {
            // The adapter is seeded with the provider's first page rather than with the whole
            // items list; later pages arrive through loadMore.
            this.posterAdapter = new com.valbenix.businesscardmaker._a_home.adapters.ListCardAdapter(this.categoryId, this.dataProvider.getFirstPosterPage(), this.ratio, getActivity(), this.recyclerView);
            this.recyclerView.setAdapter(this.posterAdapter);
        }
        return inflate;
    }
}
