// Stand-in for BRVAH's BaseDataBindingHolder (BaseRecyclerViewAdapterHelper 3, an AAR): a
// BaseViewHolder that also holds the data binding of its row, made with DataBindingUtil.bind.
package com.chad.library.adapter.base.viewholder;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public class BaseDataBindingHolder<BD extends ViewDataBinding> extends BaseViewHolder {
    private final BD mDataBinding;

    public BaseDataBindingHolder(View view) {
        super(view);
        mDataBinding = DataBindingUtil.bind(view);
    }

    public BD getDataBinding() {
        return mDataBinding;
    }
}
