/*
 * Shows a three-column grid of background images passed in through the fragment arguments, and
 * reports a tapped background to the hosting activity. onCreateView looks up the views and reads
 * the list, then setupList builds a data provider, the adapter, the span lookup and a scroll
 * listener in that order, because the lookup and the listener both read objects created just
 * before them. More images come from the provider in pages: when the scroll listener fires,
 * loadMoreItems shows a loading row, waits three seconds, appends the next page and rearms the
 * listener.
 */
package com.valbenix.businesscardmaker._b_create.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker._b_create.adapter.BackgroundListAdapter;
import com.valbenix.businesscardmaker._b_edit.adapter.LoadMoreScrollListener;
import com.valbenix.businesscardmaker.c.ActivityCallback;
import com.valbenix.businesscardmaker.c.BackgroundSelectCallback;
import com.valbenix.businesscardmaker.c.OnLoadMoreListener;
import com.valbenix.businesscardmaker.model.BackgroundImage;
import com.valbenix.businesscardmaker.model.YourDataProvider;
import com.valbenix.businesscardmaker.b.PrefsHelper;

import java.util.ArrayList;

public class BackgroundPickerFragment extends Fragment {
    BackgroundListAdapter imageAdapter;
    ActivityCallback listener;
    RecyclerView recyclerView;
    ArrayList<BackgroundImage> backgrounds;
    YourDataProvider dataProvider;
    private ProgressBar progressBar;
    private GridLayoutManager layoutManager;
    private LoadMoreScrollListener scrollListener;

    /**
     * Runs when the scroll listener fires. The listener stays disarmed until resetLoadTrigger at
     * the end of the delayed task, so scrolling during the delay does not start a second load.
     */
    private void loadMoreItems() {
        imageAdapter.addLoadingItem();

        // The no-argument Handler binds to the calling thread's looper, which is the main thread
        // when called from a scroll callback, so the adapter is changed on the UI thread after a
        // fixed 3000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The loading row is removed before refresh gets the next page, so the placeholder
                // is already gone when new items are added.
                imageAdapter.removeLoadingItem();
                imageAdapter.refresh(dataProvider.addNextBackgroundPage());
                imageAdapter.notifyDataSetChanged();
                scrollListener.resetLoadTrigger();
            }
        },3000);

    }

    /**
     * The list travels in the arguments bundle under the key "data", which onCreateView reads
     * back, so a fragment recreated by the system still gets the same list.
     */
    public static BackgroundPickerFragment newInstance(ArrayList<BackgroundImage> data) {

        BackgroundPickerFragment myFragment = new BackgroundPickerFragment();

        Bundle args = new Bundle();
        args.putParcelableArrayList("data",data);
        myFragment.setArguments(args);

        return myFragment;
    }

    /**
     * Must run after onCreateView has set recyclerView, progressBar and backgrounds. The provider
     * receives the whole list, but the adapter starts with only its first page.
     */
    private void setupList() {
        dataProvider = new YourDataProvider();
        dataProvider.setBackgroundList(backgrounds);

        layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        imageAdapter = new BackgroundListAdapter(getActivity(), dataProvider.getFirstBackgroundPage());
        progressBar.setVisibility(View.GONE);
        recyclerView.setAdapter(imageAdapter);

        imageAdapter.setListener(new BackgroundSelectCallback<ArrayList<String>, Integer, String, Activity, String>() {

            @Override
            public void onBackgroundSelected(ArrayList<String> str, ArrayList<BackgroundImage> data, String path, Activity activity, String pic) {
                // Only the path is forwarded. The values 0 and 1001 and the empty string are fixed
                // and do not depend on which background was tapped.
                listener.onBackgroundPicked(0, 1001, path, "");
            }
        });

        // Regular items take one column, view type 1 spans the whole row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                switch (imageAdapter.getItemViewType(i)) {
                    case 0:
                        return 1;
                    case 1:
                        return 3;
                    default:
                        return -1;
                }
            }
        });

        // Built with the grid manager, so its look-ahead threshold becomes 5 × 3 columns = 15
        // items.
        scrollListener = new LoadMoreScrollListener(layoutManager);
        scrollListener.setListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreItems();
            }
        });
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.main_fragment, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.overlay_artwork);
        // The hosting activity must implement ActivityCallback, otherwise this cast throws a
        // ClassCastException.
        listener = (ActivityCallback) getActivity();

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        new PrefsHelper(getActivity());
        // Must be read before setupList, which hands this list to the data provider.
        backgrounds = getArguments().getParcelableArrayList("data");
        progressBar = (ProgressBar) view.findViewById(R.id.loading_view);

        RelativeLayout relativeAds = (RelativeLayout) view.findViewById(R.id.rl_ad);

        setupList();

        return view;
    }
}
