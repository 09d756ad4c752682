/*
 * Packs three deferred actions into one Runnable: kind picks the branch in run, target is the
 * object acted on and argument is its input. Kinds 0 and 1 compare the last completely visible
 * item of a linear or staggered layout with the adapter's item count and may set the module's flag
 * c to true; they never set it to false. Kind 2 rebuilds a MosaicPaintView's bitmaps from the
 * given bitmap and redraws the view.
 */
package com.chad.library.adapter.base.module;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import stark.common.basic.utils.BitmapUtil;

/**
 * Runnable that works on a target together with an argument given to the constructor;
 * the constructor used decides which action.
 */
public final class LayoutRunnableRouter implements Runnable {
	public final int kind;
	public final Object target;
	public final Object argument;

	/**
	 * Taking the module first gives the linear-layout check, while the next constructor takes the
	 * same two types in the other order and gives the staggered-grid check, so argument order
	 * decides the branch.
	 */
	public LayoutRunnableRouter(BaseLoadMoreModule target, RecyclerView.LayoutManager argument) {
		this.kind = 0;
		this.target = target;
		this.argument = argument;
	}

	public LayoutRunnableRouter(RecyclerView.LayoutManager argument, BaseLoadMoreModule target) {
		this.kind = 1;
		this.argument = argument;
		this.target = target;
	}

	public LayoutRunnableRouter(com.valtaza.imgedit.view.MosaicPaintView target, Bitmap argument) {
		this.kind = 2;
		this.target = target;
		this.argument = argument;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0: {
				BaseLoadMoreModule loadMoreModule = (BaseLoadMoreModule) target;
				RecyclerView.LayoutManager layoutManager = (RecyclerView.LayoutManager) argument;
				// A manager that is not a LinearLayoutManager or a subclass of it makes this cast
				// throw ClassCastException.
				LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
				// With 10 items, first fully visible 0 and last fully visible 9, 9 + 1 equals 10
				// and c is left alone; if the first fully visible item is 3, c becomes true.
				boolean notVisible = lm.findLastCompletelyVisibleItemPosition() + 1 != loadMoreModule.a.getItemCount() ||
						lm.findFirstCompletelyVisibleItemPosition() != 0;
				if (notVisible) {
					loadMoreModule.c = true;
				}
				break;
			}

			case 1: {
				RecyclerView.LayoutManager layoutManager = (RecyclerView.LayoutManager) argument;
				BaseLoadMoreModule loadMoreModule = (BaseLoadMoreModule) target;
				StaggeredGridLayoutManager rv = (StaggeredGridLayoutManager) layoutManager;
				int[] lastVisibleItemsPos = new int[rv.getSpanCount()];
				rv.findLastCompletelyVisibleItemPositions(lastVisibleItemsPos);
				int lastVisibleItemPos = -1;
				if (!(lastVisibleItemsPos.length == 0)) {
					// 找到数据中的最大值
					for (int value : lastVisibleItemsPos) {
						if (value > lastVisibleItemPos) {
							lastVisibleItemPos = value;
						}
					}
				}
				// Spans ending at 7 and 9 give 9: with 10 items, 9 + 1 equals 10 and c stays as it
				// was, and with 12 items it becomes true.
				if (lastVisibleItemPos + 1 != loadMoreModule.a.getItemCount()) {
					loadMoreModule.c = true;
				}
				break;
			}

			case 2: {
				com.valtaza.imgedit.view.MosaicPaintView _this = (com.valtaza.imgedit.view.MosaicPaintView) target;
				Bitmap bitmap = (Bitmap) argument;
				if (_this.mosaicType == com.valtaza.imgedit.view.MosaicPaintView.MosaicType.COLOR) {
					_this.mosaicType = com.valtaza.imgedit.view.MosaicPaintView.MosaicType.BITMAP;
					_this.typeChanged = true;
					BitmapUtil.recycle(_this.overlayBitmap);
				}
				// This also rebuilds the overlay right after the recycle above, because a recycled
				// bitmap can't be drawn.
				if (null == _this.overlayBitmap || _this.overlayBitmap.isRecycled()) {
					_this.overlayBitmap = _this.createBitmap();
				}
				BitmapUtil.recycle(_this.canvasBitmap);
				_this.canvasBitmap = _this.createBitmap();
				_this.paintCanvas.setBitmap(_this.canvasBitmap);
				BitmapUtil.recycle(_this.mosaicBitmap);
				Bitmap bitmap1 = _this.createBitmap();
				Canvas canvas = new Canvas(bitmap1);
				// Draws the given bitmap scaled to fill the new one; the view keeps this copy, not
				// the caller's bitmap.
				canvas.drawBitmap(bitmap, null, new RectF(0, 0, bitmap1.getWidth(), bitmap1.getHeight()), null);
				_this.mosaicBitmap = bitmap1;
				_this.invalidate();
				break;
			}
		}
	}
}
