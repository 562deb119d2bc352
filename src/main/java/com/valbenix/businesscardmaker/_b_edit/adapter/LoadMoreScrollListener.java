/*
 * Calls an OnLoadMoreListener once, when scrolling down brings the last visible item within a
 * threshold of the end of the list. It then stays disarmed until resetLoadTrigger is called, so
 * the caller must call it after adding items or no further loads fire.
 */
package com.valbenix.businesscardmaker._b_edit.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.valbenix.businesscardmaker.c.OnLoadMoreListener;

public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Counted in items. The grid constructor multiplies it by the span count, which makes it five
     * rows.
     */
    private int threshold = 5;
    private int totalItemCount;
    private int lastVisibleItem;
    private boolean loadTriggered;
    private OnLoadMoreListener listener;
    private RecyclerView.LayoutManager layoutManager;

    public LoadMoreScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        this.threshold *= layoutManager.getSpanCount();
    }

    public LoadMoreScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Scrolling up, or scrolling only sideways, never triggers a load.
        if (dy <= 0) {
            return;
        }

        totalItemCount = layoutManager.getItemCount();

        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            lastVisibleItem = maxOf(lastVisibleItemPositions);
        } else if (layoutManager instanceof GridLayoutManager) {
            lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }

        // For example, 3 columns give a threshold of 15, so with 40 items the load fires once the
        // last visible position reaches 25. The flag is set even when no listener is registered.
        if (!loadTriggered && totalItemCount <= (lastVisibleItem + threshold)) {
            if (listener != null)
                listener.onLoadMore();
            loadTriggered = true;
        }
    }

    /**
     * Returns the largest entry, or 0 for an empty array. The first element seeds the maximum, so
     * arrays of only negative values also work.
     */
    public int maxOf(int[] intArray) {
        int maxValue = 0;
        for (int i = 0; i < intArray.length; i++) {
            if (i == 0) {
                maxValue = intArray[i];
            }

            if (intArray[i] > maxValue) {
                maxValue = intArray[i];
            }
        }
        return maxValue;
    }

    public void resetLoadTrigger() {
        loadTriggered = false;
    }

    public void setListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }
}
