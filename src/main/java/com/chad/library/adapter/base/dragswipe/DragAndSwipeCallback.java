/*
 * Drives drag-to-reorder and swipe-to-remove for the adapter held by draggableModule through
 * RecyclerView's ItemTouchHelper. getMovementFlags gives ItemTouchHelper the public dragFlags and
 * swipeFlags for ordinary items, and no directions for the four view types that isFixedViewType
 * rejects. A finished move swaps entries of the adapter's data list one step at a time and then
 * notifies the adapter, and a finished swipe removes one entry. onSelectedChanged and clearView
 * set and reset tags on the item view that mark it as being dragged or swiped. Long-press drag and
 * touch swipe are both turned off, so ItemTouchHelper starts either only when asked explicitly.
 */
package com.chad.library.adapter.base.dragswipe;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.module.BaseDraggableModule;

import glxx.lwglq.okdfs.R;

import java.util.Collections;

/**
 * A ItemTouchHelper.Callback which will handle actions for dragging or swiping items.
 */
public class DragAndSwipeCallback extends ItemTouchHelper.Callback {
    /**
     * Supplies the data list and adapter that moves and swipes change; while it is null, onMoved
     * and onSwiped change nothing.
     */
    public BaseDraggableModule draggableModule;

    /**
     * This and swipeThreshold are returned unchanged for every holder by getMoveThreshold and
     * getSwipeThreshold, which ItemTouchHelper reads as the fraction of the item's size it must
     * travel.
     */
    public float moveThreshold;
    public float swipeThreshold;

    /**
     * Directions allowed for dragging.
     * {@link ItemTouchHelper#LEFT}, {@link ItemTouchHelper#UP}, {@link ItemTouchHelper#RIGHT},
     * {@link ItemTouchHelper#DOWN}, {@link ItemTouchHelper#START}, {@link ItemTouchHelper#END},
     * or any combination of them. Passing 0 will disable dragging.
     */
    public int dragFlags;
    /**
     * Directions allowed for swiping.
     * {@link ItemTouchHelper#LEFT}, {@link ItemTouchHelper#UP}, {@link ItemTouchHelper#RIGHT},
     * {@link ItemTouchHelper#DOWN}, {@link ItemTouchHelper#START}, {@link ItemTouchHelper#END},
     * or any combination of them. Passing 0 will disable swiping.
     */
    public int swipeFlags;

    /**
     * Returning false stops ItemTouchHelper from starting a drag on long press, so a drag begins
     * only through ItemTouchHelper.startDrag, and likewise a swipe only through startSwipe below.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    /**
     * While swiping, clips the canvas to the area uncovered by the item and moves its origin there.
     */
    @Override
    public void onChildDrawOver(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
            @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
            boolean isCurrentlyActive) {
        super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState,
                isCurrentlyActive);
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && !isFixedViewType(viewHolder)) {
            View itemView = viewHolder.itemView;
            c.save();
            if (dX > 0) {
                //swiping to the right
                c.clipRect(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + dX,
                        itemView.getBottom());
                c.translate(itemView.getLeft(), itemView.getTop());
            } else {
                //swiping to the left
                c.clipRect(itemView.getRight() + dX, itemView.getTop(),
                        itemView.getRight(), itemView.getBottom());
                c.translate(itemView.getRight() + dX, itemView.getTop());
            }
            c.restore();
        }
    }

    /**
     * Accepts a drop target only of the same view type as the dragged item, so ItemTouchHelper
     * calls onMoved only between items of one type.
     */
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView,
            @NonNull RecyclerView.ViewHolder source,
            @NonNull RecyclerView.ViewHolder target) {
        return source.getItemViewType() == target.getItemViewType();
    }

    @Override
    public void onMoved(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source,
            int fromPos, @NonNull RecyclerView.ViewHolder target, int toPos,
            int x, int y) {
        super.onMoved(recyclerView, source, fromPos, target, toPos, x, y);
        if (draggableModule!=null) {
            int fromPosition = draggableModule.a(source);
            int toPosition = draggableModule.a(target);
            // The values from draggableModule.a serve as indexes into getData(); both must pass
            // draggableModule.b, or the data and the adapter stay as they were.
            if (draggableModule.b(fromPosition) && draggableModule.b(toPosition)) {
                // move the item step by step so the items in between shift by one
                if (fromPosition < toPosition) {
                    // From 2 to 5 the loop swaps (2,3), (3,4), (4,5): the dragged entry ends at
                    // index 5, and the entries that were at 3 to 5 move down to 2 to 4.
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(draggableModule.a.getData(), i, i + 1);
                    }
                } else {
                    // From 5 to 2 it swaps (5,4), (4,3), (3,2), carrying the entry back to index 2
                    // and moving each entry in between up by one.
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(draggableModule.a.getData(), i, i - 1);
                    }
                }
                // The notification uses the holders' adapter positions, not the indexes just used
                // on the data list.
                draggableModule.a.notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
            }
        }
    }

    @Override
    public float getMoveThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        return moveThreshold;
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        return swipeThreshold;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Fixed view types never get these tags, which matches getMovementFlags giving them no
        // directions.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && !isFixedViewType(viewHolder)) {
            viewHolder.itemView.setTag(R.id.BaseQuickAdapter_dragging_support, true);
        } else if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && !isFixedViewType(viewHolder)) {
            viewHolder.itemView.setTag(R.id.BaseQuickAdapter_swiping_support, true);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (!isFixedViewType(viewHolder)) {
            // A tag is reset to false only when it is present and true, so a view that was never
            // tagged is left with no tag at all.
            if (viewHolder.itemView.getTag(R.id.BaseQuickAdapter_dragging_support) != null
                    && (boolean) viewHolder.itemView.getTag(R.id.BaseQuickAdapter_dragging_support)) {
                viewHolder.itemView.setTag(R.id.BaseQuickAdapter_dragging_support, false);
            }
            if (viewHolder.itemView.getTag(R.id.BaseQuickAdapter_swiping_support) != null
                    && (boolean) viewHolder.itemView.getTag(R.id.BaseQuickAdapter_swiping_support)) {
                viewHolder.itemView.setTag(R.id.BaseQuickAdapter_swiping_support, false);
            }
        }
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (!isFixedViewType(viewHolder)) {
            if (draggableModule!=null) {
                // As in onMoved, the value from draggableModule.a indexes the data list and must
                // pass draggableModule.b; the removal is then notified at the holder's adapter
                // position.
                int position = draggableModule.a(viewHolder);
                if (draggableModule.b(position)) {
                    draggableModule.a.getData().remove(position);
                    draggableModule.a.notifyItemRemoved(viewHolder.getAdapterPosition());
                }
            }
        }
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (isFixedViewType(viewHolder)) {
            return makeMovementFlags(0, 0);
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    /**
     * don't drag and swipe fixed view type
     */
    public final boolean isFixedViewType(@NonNull RecyclerView.ViewHolder viewHolder) {
        int type = viewHolder.getItemViewType();
        // Only these four exact view type values count as fixed; every other type, 0 included,
        // follows dragFlags and swipeFlags.
        return type == 268435729
                || type == 268436002
                || type == 268436275
                || type == 268436821;
    }
}
