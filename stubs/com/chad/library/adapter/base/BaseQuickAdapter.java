// Stand-in for BRVAH's BaseQuickAdapter (BaseRecyclerViewAdapterHelper 3, an AAR): a
// RecyclerView adapter over a list of items, rows inflated from one layout and filled by convert.
// A click on a row, or on a child view registered with addChildClickViewIds, goes to the item or
// child click listener with the row's adapter position.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    private final int mLayoutResId;
    private List<T> mData = new ArrayList<>();
    private final LinkedHashSet<Integer> mChildClickViewIds = new LinkedHashSet<>();
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private RecyclerView mRecyclerView;

    public BaseQuickAdapter(int layoutResId) {
        mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter() {
        this(0);
    }

    /** Fills the row of holder with item. */
    protected abstract void convert(VH holder, T item);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    /** Replaces the items with a copy of list (null: no items) and rebinds. */
    public void setList(Collection<? extends T> list) {
        mData = list == null ? new ArrayList<>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /** Uses list itself (null: a new empty list) as the items and rebinds. */
    public void setNewInstance(List<T> list) {
        mData = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    /** Child views (by id) of each row whose clicks go to the item child click listener. */
    public void addChildClickViewIds(int... viewIds) {
        for (int viewId : viewIds) {
            mChildClickViewIds.add(viewId);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    /** The context of the RecyclerView this adapter is attached to. */
    public Context getContext() {
        if (mRecyclerView == null) {
            throw new IllegalStateException(getClass().getSimpleName() + " is not attached to a RecyclerView");
        }
        return mRecyclerView.getContext();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (mRecyclerView == recyclerView) {
            mRecyclerView = null;
        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH holder = onCreateDefViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(this, v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bindChildClicks(holder);
        convert(holder, getItem(position));
    }

    /** Makes the holder of a new row: inflates the adapter's layout into parent's context. */
    protected VH onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
        return createBaseViewHolder(view);
    }

    /**
     * Wraps a row view in the view-holder class this adapter is declared with (for example a
     * BaseDataBindingHolder), found from the adapter's type arguments; BaseViewHolder otherwise.
     */
    @SuppressWarnings("unchecked")
    protected VH createBaseViewHolder(View view) {
        Class<?> holderClass = findHolderClass(getClass());
        if (holderClass == null || holderClass == BaseViewHolder.class) {
            return (VH) new BaseViewHolder(view);
        }
        try {
            Constructor<?> constructor = holderClass.getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            return (VH) constructor.newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make a " + holderClass.getName() + " for " + getClass().getName(), e);
        }
    }

    private static Class<?> findHolderClass(Class<?> type) {
        for (Class<?> c = type; c != null && c != BaseQuickAdapter.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (!(superType instanceof ParameterizedType)) {
                continue;
            }
            for (Type argument : ((ParameterizedType) superType).getActualTypeArguments()) {
                Type raw = argument instanceof ParameterizedType ? ((ParameterizedType) argument).getRawType() : argument;
                if (raw instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) raw)) {
                    return (Class<?>) raw;
                }
            }
        }
        return null;
    }

    private void bindChildClicks(VH holder) {
        for (int viewId : mChildClickViewIds) {
            View child = holder.itemView.findViewById(viewId);
            if (child == null) {
                continue;
            }
            if (!child.isClickable()) {
                child.setClickable(true);
            }
            child.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && mOnItemChildClickListener != null) {
                    mOnItemChildClickListener.onItemChildClick(this, v, position);
                }
            });
        }
    }
}
