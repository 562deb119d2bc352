/*
 * Scroll listener that asks its subclass for more data once the list is scrolled to its end. Each
 * scroll reads the child count, item count and first visible position from the
 * LinearLayoutManager, then calls loadMore() only when no load is running and the last page has
 * not been reached.
 */
package com.valbenix.businesscardmaker._b_edit.st_and_bg;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

abstract public class EndlessScrollListener extends RecyclerView.OnScrollListener {
    LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        if (!isLastPage() && !isLoading()) {
            // Example: 6 children from position 14 give 20 >= 20 total items. A first position of
            // -1 means nothing is laid out and is rejected. The adapter must also hold at least
            // getTotalItemCount() items.
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                    && firstVisibleItemPosition >= 0 && totalItemCount >= getTotalItemCount()) {
                loadMore();
            }
        }
    }

    protected abstract void loadMore();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();

    public abstract int getTotalItemCount();
}
