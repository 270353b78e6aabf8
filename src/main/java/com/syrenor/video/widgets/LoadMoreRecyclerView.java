package com.syrenor.video.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Calls its load-more listener when a downward scroll shows the last item, once for each item count.
 */
public class LoadMoreRecyclerView extends RecyclerView {

    private ILoadMoreListener mLoadMoreListener;
    // The item count when the listener was last called: it is called again only once more items came.
    private int mLoadedCount = -1;

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
                int count = getAdapter().getItemCount();
                if (dy > 0 && mLoadMoreListener != null && count != mLoadedCount
                        && manager.findLastVisibleItemPosition() == count - 1) {
                    mLoadedCount = count;
                    mLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setLoadMoreListener(ILoadMoreListener listener) {
        mLoadMoreListener = listener;
    }
}
