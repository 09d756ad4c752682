// Stand-in for BRVAH's BaseItemProvider (BaseRecyclerViewAdapterHelper 3, an AAR): binds the
// items of one view type for a BaseProviderMultiAdapter, in rows made from getLayoutId().
package com.chad.library.adapter.base.provider;

import android.content.Context;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public abstract class BaseItemProvider<T> {
    private BaseProviderMultiAdapter<T> mAdapter;

    /** The view type of the items this provider binds. */
    public abstract int getItemViewType();

    /** The layout of one row. */
    public abstract int getLayoutId();

    public abstract void convert(BaseViewHolder helper, T item);

    /** Called by BaseProviderMultiAdapter.addItemProvider. */
    public void setAdapter(BaseProviderMultiAdapter<T> adapter) {
        mAdapter = adapter;
    }

    /** The context of the RecyclerView the provider's adapter is attached to. */
    public Context getContext() {
        if (mAdapter == null) {
            throw new IllegalStateException(this + " has not been added to an adapter");
        }
        return mAdapter.getContext();
    }
}
