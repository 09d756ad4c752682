// Stand-in for BRVAH's BaseProviderMultiAdapter (BaseRecyclerViewAdapterHelper 3, an AAR): an
// adapter with several row types; getItemType picks each item's type, and the provider added for
// that type gives the row layout and fills the row.
package com.chad.library.adapter.base;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class BaseProviderMultiAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    private final SparseArray<BaseItemProvider<T>> mProviders = new SparseArray<>();

    public BaseProviderMultiAdapter() {
        super();
    }

    /** The view type of the item at position in data. */
    protected abstract int getItemType(List<? extends T> data, int position);

    public void addItemProvider(BaseItemProvider<T> provider) {
        provider.setAdapter(this);
        mProviders.put(provider.getItemViewType(), provider);
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(getData(), position);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseItemProvider<T> provider = getProvider(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(provider.getLayoutId(), parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder holder, T item) {
        getProvider(holder.getItemViewType()).convert(holder, item);
    }

    private BaseItemProvider<T> getProvider(int viewType) {
        BaseItemProvider<T> provider = mProviders.get(viewType);
        if (provider == null) {
            throw new IllegalStateException("ViewType: " + viewType + " no such provider found, please use addItemProvider() first!");
        }
        return provider;
    }
}
