/*
 * Forwards a view click to one of eight kinds of target, chosen by the constructor used and stored
 * in kind. Kind 0 acts on a load-more module, kinds 1 to 6 pass the target and the clicked view to
 * that class's static handleClick, and kind 7 passes them to StkPermissionHelper.handleClick. The
 * listener holds no state besides kind and target, so a single instance can serve several views,
 * and every click reaches the same target.
 */
package com.chad.library.adapter.base.module;

import android.view.View;

import com.blankj.utilcode.util.d0;

/**
 * Click listener that forwards the click to the target given to the constructor;
 * the constructor used decides how the target is handled.
 */
public final class ViewClickRouter implements View.OnClickListener {
	public final int kind;
	public final Object target;

	public ViewClickRouter(BaseLoadMoreModule target) {
		this.kind = 0;
		this.target = target;
	}

	public ViewClickRouter(com.valtaza.imgocr.ImgOcrCropActivity target) {
		this.kind = 1;
		this.target = target;
	}

	public ViewClickRouter(com.valtaza.imgocr.ImgOcrRetFragment target) {
		this.kind = 2;
		this.target = target;
	}

	public ViewClickRouter(com.valtaza.translator.TranslateFragment target) {
		this.kind = 3;
		this.target = target;
	}

	public ViewClickRouter(stark.common.basic.agreement.AgreementDialog target) {
		this.kind = 4;
		this.target = target;
	}

	public ViewClickRouter(stark.common.basic.base.DefExitAppDialog target) {
		this.kind = 5;
		this.target = target;
	}

	public ViewClickRouter(stark.common.basic.base.GeneralEvtDialog target) {
		this.kind = 6;
		this.target = target;
	}

	public ViewClickRouter(d0.a.a_2 target) {
		this.kind = 7;
		this.target = target;
	}

	@Override
	public final void onClick(View view) {
		switch (kind) {
			case 0: {
				BaseLoadMoreModule loadMoreModule = (BaseLoadMoreModule) target;
				// Only the Fail and Complete statuses lead to i(); a click in any other status
				// does nothing.
				com.chad.library.adapter.base.loadmore.LoadMoreStatus mode = loadMoreModule.d;
				if (mode == com.chad.library.adapter.base.loadmore.LoadMoreStatus.Fail) {
					loadMoreModule.i();
				} else if (mode == com.chad.library.adapter.base.loadmore.LoadMoreStatus.Complete) {
					loadMoreModule.i();
				}
				break;
			}

			case 1: {
				com.valtaza.imgocr.ImgOcrCropActivity ref = (com.valtaza.imgocr.ImgOcrCropActivity) target;
				com.valtaza.imgocr.ImgOcrCropActivity.handleClick(ref, view);
				break;
			}

			case 2: {
				com.valtaza.imgocr.ImgOcrRetFragment ref = (com.valtaza.imgocr.ImgOcrRetFragment) target;
				com.valtaza.imgocr.ImgOcrRetFragment.handleClick(ref, view);
				break;
			}

			case 3: {
				com.valtaza.translator.TranslateFragment ref = (com.valtaza.translator.TranslateFragment) target;
				com.valtaza.translator.TranslateFragment.handleClick(ref, view);
				break;
			}

			case 4: {
				stark.common.basic.agreement.AgreementDialog ref = (stark.common.basic.agreement.AgreementDialog) target;
				stark.common.basic.agreement.AgreementDialog.handleClick(ref, view);
				break;
			}

			case 5: {
				stark.common.basic.base.DefExitAppDialog ref = (stark.common.basic.base.DefExitAppDialog) target;
				stark.common.basic.base.DefExitAppDialog.handleClick(ref, view);
				break;
			}

			case 6: {
				stark.common.basic.base.GeneralEvtDialog ref = (stark.common.basic.base.GeneralEvtDialog) target;
				stark.common.basic.base.GeneralEvtDialog.handleClick(ref, view);
				break;
			}

			case 7: {
				d0.a.a_2 ref = (d0.a.a_2) target;
				// Unlike kinds 1 to 6, this handler lives in StkPermissionHelper rather than in
				// the target's own class.
				stark.common.basic.utils.StkPermissionHelper.handleClick(ref, view);
				break;
			}
		}
	}
}
