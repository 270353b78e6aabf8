package com.syrenor.video.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Calls its load-more listener when a downward scroll shows the last item.
 */
public class LoadMoreRecyclerView extends RecyclerView {

    private ILoadMoreListener mLoadMoreListener;

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
                if (dy > 0 && mLoadMoreListener != null
                        && manager.findLastVisibleItemPosition() == getAdapter().getItemCount() - 1) {
                    mLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setLoadMoreListener(ILoadMoreListener listener) {
        mLoadMoreListener = listener;
    }
}
