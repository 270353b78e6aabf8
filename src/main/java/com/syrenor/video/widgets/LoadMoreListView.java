/*
 * The constructor makes the view its own scroll listener, so setting another OnScrollListener
 * would stop the load-more checks. isLoading is the only state: onScroll sets it, and the caller
 * clears it with setLoadingFinish when its load ends.
 */
package com.syrenor.video.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Calls its load-more listener once when the list is scrolled to its end, and again only after
 * setLoadingFinish().
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private ILoadMoreListener mLoadMoreListener;
    private boolean isLoading;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setLoadMoreListener(ILoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setLoadingFinish() {
        isLoading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The end counts as reached when first plus visible covers the total: first 20, visible 5,
        // total 25 triggers; an empty list (total 0) never does.
        if (!isLoading && mLoadMoreListener != null && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Set before the call, so a listener that finishes at once and calls setLoadingFinish
            // is not overridden afterwards.
            isLoading = true;
            mLoadMoreListener.onLoadMore();
        }
    }
}
