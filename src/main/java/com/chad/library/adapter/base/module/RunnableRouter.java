/*
 * Packs five deferred actions into one Runnable: kind, fixed by the constructor used, picks the
 * branch in run, and target is the object acted on. The branches trigger a load-more listener,
 * call InputConfirmPopupView.a, redraw a mosaic view's paint canvas, or dispose an RxJava object.
 */
package com.chad.library.adapter.base.module;

/**
 * Runnable that runs an action on the target given to the constructor;
 * the constructor used decides which action.
 */
public final class RunnableRouter implements Runnable {
	public final int kind;
	public final Object target;

	public RunnableRouter(BaseLoadMoreModule target) {
		this.kind = 0;
		this.target = target;
	}

	public RunnableRouter(com.lxj.xpopup.impl.InputConfirmPopupView target) {
		this.kind = 1;
		this.target = target;
	}

	public RunnableRouter(com.valtaza.imgedit.view.MosaicPaintView target) {
		this.kind = 2;
		this.target = target;
	}

	public RunnableRouter(io.reactivex.rxjava3.android.MainThreadDisposable target) {
		this.kind = 3;
		this.target = target;
	}

	public RunnableRouter(io.reactivex.rxjava3.disposables.Disposable target) {
		this.kind = 4;
		this.target = target;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0: {
				BaseLoadMoreModule loadMoreModule = (BaseLoadMoreModule) target;
				// A module with no listener set leaves this branch doing nothing.
				com.chad.library.adapter.base.listener.OnLoadMoreListener listener = loadMoreModule.b_3;
				if (listener != null) {
					listener.onLoadMore();
				}
				break;
			}

			case 1: {
				com.lxj.xpopup.impl.InputConfirmPopupView ref = (com.lxj.xpopup.impl.InputConfirmPopupView) target;
				com.lxj.xpopup.impl.InputConfirmPopupView.a(ref);
				break;
			}

			case 2: {
				com.valtaza.imgedit.view.MosaicPaintView ref = (com.valtaza.imgedit.view.MosaicPaintView) target;
				// Re-targets the shared paintCanvas at paintBitmap, since LayoutRunnableRouter's
				// mosaic branch leaves it pointing at canvasBitmap.
				ref.paintCanvas.setBitmap(ref.paintBitmap);
				ref.paintCanvas.drawARGB(0, 0, 0, 0);
				// A missing or recycled overlay is skipped, because drawing a recycled bitmap
				// throws.
				if (ref.overlayBitmap != null && !ref.overlayBitmap.isRecycled()) {
					ref.paintCanvas.drawBitmap(ref.overlayBitmap, 0, 0, null);
				}
				break;
			}

			case 3: {
				io.reactivex.rxjava3.android.MainThreadDisposable ref = (io.reactivex.rxjava3.android.MainThreadDisposable) target;
				ref.onDispose();
				break;
			}

			case 4: {
				io.reactivex.rxjava3.disposables.Disposable ref = (io.reactivex.rxjava3.disposables.Disposable) target;
				ref.dispose();
				break;
			}
		}
	}
}
