/*
 * Declares one callback, onLoadMore, taking no arguments and returning nothing.
 */
package com.syrenor.video.widgets;

public interface ILoadMoreListener {
    void onLoadMore();
}
