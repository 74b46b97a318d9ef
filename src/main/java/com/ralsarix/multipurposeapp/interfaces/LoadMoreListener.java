package com.ralsarix.multipurposeapp.interfaces;

/**
 * the interface for create a load more functionality when we reach the last position of the list
 */
public interface LoadMoreListener {
    /**
     * Called with no arguments, so the listener must track its own page or offset to know what to
     * fetch next.
     */
    void onLoadMore();
}
