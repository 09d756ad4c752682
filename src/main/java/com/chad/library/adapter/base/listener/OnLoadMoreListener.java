/*
 * No-argument callback; RunnableRouter's load-more branch invokes it when one is set.
 */
package com.chad.library.adapter.base.listener;

public interface OnLoadMoreListener {
    void onLoadMore();
}
