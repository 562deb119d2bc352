/*
 * Listener with a single no-argument method, onLoadMore, for implementers to act on.
 */
package com.valbenix.businesscardmaker.c;

public interface OnLoadMoreListener {
    void onLoadMore();
}
