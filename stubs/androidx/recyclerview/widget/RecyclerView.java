// Stand-in for androidx RecyclerView (AAR, not on Maven Central): a ViewGroup that creates and
// binds a view holder for EVERY item of its adapter (no recycling, no scrolling) and rebinds when
// the adapter reports a change. Item views are its children, stacked in the layout manager's
// orientation, in rows of spanCount cells for a GridLayoutManager.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;

    private final List<ViewHolder> mHolders = new ArrayList<>();
    private final List<ItemDecoration> mItemDecorations = new ArrayList<>();
    private final State mState = new State();
    private Adapter mAdapter;
    private LayoutManager mLayout;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLayoutManager(LayoutManager layout) {
        if (mLayout != null) {
            mLayout.mRecyclerView = null;
        }
        mLayout = layout;
        if (layout != null) {
            // A layout manager that another RecyclerView already uses is taken over without error,
            // and that view keeps a reference to it; AndroidX throws IllegalArgumentException in
            // that case.
            layout.mRecyclerView = this;
        }
        requestLayout();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mRecyclerViews.remove(this);
            mAdapter.onDetachedFromRecyclerView(this);
            for (ViewHolder holder : mHolders) {
                holder.mOwner = null;
            }
            mHolders.clear();
            removeAllViews();
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mRecyclerViews.add(this);
            adapter.onAttachedToRecyclerView(this);
            rebind(0, Integer.MAX_VALUE);
        }
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    /** Adds a decoration; its item offsets are added around each item view (it draws nothing). */
    public void addItemDecoration(ItemDecoration decor) {
        mItemDecorations.add(decor);
        requestLayout();
    }

    /** The sum of the decorations' offsets around child. */
    private Rect itemInsets(View child) {
        Rect total = new Rect();
        Rect offsets = new Rect();
        for (ItemDecoration decor : mItemDecorations) {
            offsets.setEmpty();
            decor.getItemOffsets(offsets, child, this, mState);
            total.left += offsets.left;
            total.top += offsets.top;
            total.right += offsets.right;
            total.bottom += offsets.bottom;
        }
        return total;
    }

    /**
     * Rebinds the items in [from, to): a holder whose view type changed is replaced, missing holders
     * are created, and holders beyond the item count are removed.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    void rebind(int from, int to) {
        Adapter adapter = mAdapter;
        int count = adapter.getItemCount();
        while (mHolders.size() > count) {
            ViewHolder gone = mHolders.remove(mHolders.size() - 1);
            gone.mOwner = null;
            gone.mPosition = NO_POSITION;
            removeView(gone.itemView);
        }
        // Items that have no holder yet are always created and bound, wherever the range lies.
        int start = Math.max(0, Math.min(from, mHolders.size()));
        int end = mHolders.size() < count ? count : Math.min(count, to);
        for (int position = start; position < end; position++) {
            int viewType = adapter.getItemViewType(position);
            ViewHolder holder = position < mHolders.size() ? mHolders.get(position) : null;
            if (holder == null || holder.mItemViewType != viewType) {
                ViewHolder created = adapter.createViewHolder(this, viewType);
                if (holder != null) {
                    holder.mOwner = null;
                    holder.mPosition = NO_POSITION;
                    removeView(holder.itemView);
                    mHolders.set(position, created);
                } else {
                    mHolders.add(created);
                }
                addView(created.itemView, position);
                holder = created;
            }
            holder.mOwner = this;
            adapter.bindViewHolder(holder, position);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Item views get plain MarginLayoutParams; AndroidX gives them RecyclerView.LayoutParams,
        // a MarginLayoutParams subclass that also carries the item's view holder.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    private boolean isVerticalLayout() {
        return mLayout == null || mLayout.getLayoutOrientation() == VERTICAL;
    }

    private int spanCount() {
        return mLayout == null ? 1 : mLayout.getLayoutSpanCount();
    }

    /** Children in placing order (reversed for a reverse layout). */
    private List<View> orderedChildren() {
        List<View> children = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            children.add(getChildAt(i));
        }
        // Reversing changes only the order, so items are still stacked from the top or left edge;
        // AndroidX's reverse layout fills from the bottom or right end instead.
        if (mLayout != null && mLayout.isLayoutReversed()) {
            java.util.Collections.reverse(children);
        }
        return children;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Every child is measured, so the wanted size covers the whole list and nothing is left to
        // scroll; AndroidX lays out only the items that fit in the view and scrolls to the rest.
        boolean vertical = isVerticalLayout();
        int spans = spanCount();
        int crossSpec = vertical ? widthSpec : heightSpec;
        int crossPadding = vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int crossMode = MeasureSpec.getMode(crossSpec);
        int crossSize = Math.max(0, MeasureSpec.getSize(crossSpec) - crossPadding);
        int cellSpec = crossMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(crossSize / spans, MeasureSpec.EXACTLY);
        int freeSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int mainTotal = 0;
        int crossUsed = 0;
        List<View> children = orderedChildren();
        for (int start = 0; start < children.size(); start += spans) {
            int lineMain = 0;
            int lineCross = 0;
            for (int i = start; i < Math.min(children.size(), start + spans); i++) {
                View child = children.get(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                Rect insets = itemInsets(child);
                int marginsH = lp.leftMargin + lp.rightMargin + insets.left + insets.right;
                int marginsV = lp.topMargin + lp.bottomMargin + insets.top + insets.bottom;
                if (vertical) {
                    child.measure(getChildMeasureSpec(cellSpec, marginsH, lp.width),
                            getChildMeasureSpec(freeSpec, marginsV, lp.height));
                    lineMain = Math.max(lineMain, child.getMeasuredHeight() + marginsV);
                    lineCross += child.getMeasuredWidth() + marginsH;
                } else {
                    child.measure(getChildMeasureSpec(freeSpec, marginsH, lp.width),
                            getChildMeasureSpec(cellSpec, marginsV, lp.height));
                    lineMain = Math.max(lineMain, child.getMeasuredWidth() + marginsH);
                    lineCross += child.getMeasuredHeight() + marginsV;
                }
            }
            mainTotal += lineMain;
            crossUsed = Math.max(crossUsed, lineCross);
        }
        int contentWidth = vertical ? crossUsed : mainTotal;
        int contentHeight = vertical ? mainTotal : crossUsed;
        setMeasuredDimension(
                resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthSpec),
                resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean vertical = isVerticalLayout();
        int spans = spanCount();
        int crossSize = vertical ? (r - l) - getPaddingLeft() - getPaddingRight()
                : (b - t) - getPaddingTop() - getPaddingBottom();
        // Integer division drops the remainder: 1000 px over 3 spans gives 333-px cells and leaves
        // 1 px unused, whereas AndroidX's GridLayoutManager spreads the leftover pixels across the
        // cells.
        int cell = Math.max(0, crossSize) / spans;
        int main = vertical ? getPaddingTop() : getPaddingLeft();
        List<View> children = orderedChildren();
        for (int start = 0; start < children.size(); start += spans) {
            int lineMain = 0;
            for (int i = start; i < Math.min(children.size(), start + spans); i++) {
                View child = children.get(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                Rect insets = itemInsets(child);
                int cross = (i - start) * cell + (vertical ? getPaddingLeft() : getPaddingTop());
                int left = (vertical ? cross : main) + lp.leftMargin + insets.left;
                int top = (vertical ? main : cross) + lp.topMargin + insets.top;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                lineMain = Math.max(lineMain, vertical
                        ? child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin + insets.top + insets.bottom
                        : child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin + insets.left + insets.right);
            }
            main += lineMain;
        }
    }

    /** Supplies and binds the item views. */
    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> mRecyclerViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            if (holder.itemView.getParent() != null) {
                throw new IllegalStateException("ViewHolder views must not be attached when created. "
                        + "Ensure that you are not passing 'true' to the attachToRoot parameter of "
                        + "LayoutInflater.inflate(..., boolean attachToRoot)");
            }
            holder.mItemViewType = viewType;
            return holder;
        }

        public final void bindViewHolder(VH holder, int position) {
            holder.mPosition = position;
            onBindViewHolder(holder, position);
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }

        public final void notifyDataSetChanged() {
            rebindAll();
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            for (RecyclerView recyclerView : new ArrayList<>(mRecyclerViews)) {
                recyclerView.rebind(positionStart, positionStart + itemCount);
            }
        }

        public final void notifyItemInserted(int position) {
            rebindAll();
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            rebindAll();
        }

        public final void notifyItemRemoved(int position) {
            rebindAll();
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            rebindAll();
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            rebindAll();
        }

        /**
         * Insert, remove and move notices rebind every position in place, with no animation;
         * holders are not shifted with their items, as they are in AndroidX, so a holder may show
         * a different item afterwards.
         */
        private void rebindAll() {
            for (RecyclerView recyclerView : new ArrayList<>(mRecyclerViews)) {
                recyclerView.rebind(0, Integer.MAX_VALUE);
            }
        }
    }

    /** One item's view and its place in the adapter. */
    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType = -1;
        RecyclerView mOwner;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /** The item's position in the adapter, or NO_POSITION once the holder is out of the list. */
        public final int getAdapterPosition() {
            return mOwner == null ? NO_POSITION : mPosition;
        }

        public final int getBindingAdapterPosition() {
            return getAdapterPosition();
        }

        public final int getItemViewType() {
            return mItemViewType;
        }
    }

    /** Places the item views: orientation, span count and reverse order are all it decides here. */
    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;

        int getLayoutOrientation() {
            return VERTICAL;
        }

        int getLayoutSpanCount() {
            return 1;
        }

        boolean isLayoutReversed() {
            return false;
        }
    }

    /** Adds space around item views (drawing is not done here). */
    public abstract static class ItemDecoration {
        /** Sets in outRect the space to leave around view; none by default. */
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    /** Passed to ItemDecoration.getItemOffsets; it carries nothing here. */
    public static class State {
    }
}
