/*
 * Menu screen that either opens a web page (privacy or feedback) directly or starts the About or
 * Settings screen. The settings row is shown or hidden once, in initView, from
 * MorePrefUtil.showPersonalRecommend(); clicks are debounced and routed through one switch.
 */
package app.activity;

import android.view.View;

import com.valtaza.more.MorePrefUtil;
import com.valtaza.more.about.DefAboutActivity;

import flc.ast.BaseAc;
import flc.ast.databinding.ActivityMineBinding;

import glxx.lwglq.okdfs.R;

import stark.common.basic.base.BaseWebviewActivity;
import stark.common.basic.utils.FastClickUtil;

public class MineActivity extends BaseAc<ActivityMineBinding> {

    @Override
    public int onCreate() {
        return R.layout.activity_mine;
    }

    @Override
    public void initView() {
        getStartEvent1(mDataBinding.rlEvent1);
        getStartEvent1(mDataBinding.rlEvent5);
        // The settings row appears only when MorePrefUtil.showPersonalRecommend() returns true.
        mDataBinding.rlSetting.setVisibility(MorePrefUtil.showPersonalRecommend() ? View.VISIBLE : View.GONE);

        mDataBinding.ivBack.setOnClickListener(this);
        mDataBinding.rlSetting.setOnClickListener(this);
        mDataBinding.rlPolicy.setOnClickListener(this);
        mDataBinding.rlAbout.setOnClickListener(this);
        mDataBinding.rlFeedback.setOnClickListener(this);
    }

    /**
     * Nothing to load; the screen is fully built in initView.
     */
    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Drops taps that come too soon after the previous one, so one row cannot start its screen
        // twice.
        if (FastClickUtil.isFastClick()) {
            return;
        }

        // Only About and Settings set a target class. Those screens are opened after the switch;
        // the other rows act directly.
        Class<?> cls = null;
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.rlPolicy:
                BaseWebviewActivity.openAssetPrivacy(mContext);
                break;
            case R.id.rlFeedback:
                BaseWebviewActivity.openFeedback(mContext);
                break;
            case R.id.rlAbout:
                cls = DefAboutActivity.class;
                break;
            case R.id.rlSetting:
                cls = SettingActivity.class;
                break;
            default:
                super.onClick(v);
                break;
        }
        // Back, policy and feedback leave cls null, so only About and Settings start an activity
        // here.
        if (cls != null) {
            startActivity(cls);
        }
    }
}
