/*
 * Settings screen with a switch that mirrors the personal-recommendation setting held by
 * MoreUiUtil, and a row that opens the asset terms page. Back is handled in onClick. The switch
 * and the terms row are not matched there, so they fall to super.onClick, and onClickCallback
 * handles them.
 */
package app.activity;

import android.view.View;

import com.valtaza.more.MoreUiUtil;

import flc.ast.BaseAc;
import flc.ast.databinding.ActivitySettingBinding;

import glxx.lwglq.okdfs.R;

import stark.common.basic.base.BaseWebviewActivity;
import stark.common.basic.utils.FastClickUtil;

public class SettingActivity extends BaseAc<ActivitySettingBinding> {

    /**
     * Cached copy of the stored setting, read once in initView and updated on each toggle so it
     * matches the store.
     */
    private boolean isOpened;

    @Override
    public int onCreate() {
        return R.layout.activity_setting;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        getStartEvent5(mDataBinding.rlContainer);

        isOpened = MoreUiUtil.isPersonalRecommendOpened();
        mDataBinding.ivSwitch.setSelected(isOpened);

        mDataBinding.ivBack.setOnClickListener(this);
        mDataBinding.rlUseDeal.setOnClickListener(this);
        mDataBinding.ivSwitch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) return;
        int id = v.getId();
        if (id == R.id.ivBack) {
            onBackPressed();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onClickCallback(View v) {
        int id = v.getId();
        if (id == R.id.ivSwitch) {
            // Each toggle writes the new value to the store and to the switch's selected state
            // together, keeping the two in step.
            if (isOpened) {
                isOpened = false;
                MoreUiUtil.setPersonalRecommendOpened(false);
                mDataBinding.ivSwitch.setSelected(false);
            } else {
                isOpened = true;
                MoreUiUtil.setPersonalRecommendOpened(true);
                mDataBinding.ivSwitch.setSelected(true);
            }
        } else if (id == R.id.rlUseDeal) {
            BaseWebviewActivity.openAssetTerms(mContext);
        }
    }
}
