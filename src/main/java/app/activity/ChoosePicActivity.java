/*
 * Shows the device's photos in a three-column grid where one photo can be chosen at a time, and
 * sends the chosen image to a shooting result or translate screen. Callers set sEnterType and
 * sHasPermission before starting it. Photos load in the background through MediaLoader2; a tap on
 * an item moves the single check mark and stores its path, a tap on the ivBig child opens a
 * full-screen viewer, and the confirm button decodes the stored path into a Bitmap placed in a
 * static field of the target activity.
 */
package app.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.king.image.imageviewer.ImageViewerActivity;
import com.valtaza.picselect.utils.MediaLoader2;

import flc.ast.BaseAc;
import flc.ast.adapter.PhotoAlbumAdapter;
import flc.ast.databinding.ActivityChoosePicBinding;

import glxx.lwglq.okdfs.R;

import io.reactivex.rxjava3.core.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

import stark.common.basic.utils.FastClickUtil;
import stark.common.basic.utils.RxUtil;

public class ChoosePicActivity extends BaseAc<ActivityChoosePicBinding> {

    /**
     * 入口类型
     */
    public static int sEnterType;

    /**
     * 是否有权限
     */
    public static boolean sHasPermission;

    private PhotoAlbumAdapter mAlbumAdapter;

    /**
     * Position of the currently checked photo; it starts at 0, so the first tap unchecks item 0
     * before checking the tapped one.
     */
    private int mCurrentIndex = 0;

    /**
     * Stays null until a photo is tapped, which is how confirm knows nothing was picked.
     */
    private String mChoosePath;

    @Override
    public int onCreate() {
        return R.layout.activity_choose_pic;
    }

    @Override
    public void initView() {
        getStartEvent1(mDataBinding.rlEvent5);
        mDataBinding.ivBack.setOnClickListener(this);
        mDataBinding.rvList.setLayoutManager(new GridLayoutManager(this, 3));
        mAlbumAdapter = new PhotoAlbumAdapter();
        mDataBinding.rvList.setAdapter(mAlbumAdapter);
        mAlbumAdapter.setOnItemClickListener(this);
        mAlbumAdapter.addChildClickViewIds(R.id.ivBig);
        mAlbumAdapter.setOnItemChildClickListener(this);
        mDataBinding.tvConfirm.setOnClickListener(this);
    }

    @Override
    public void initData() {
        getPhotoData();
    }

    @Override
    public void onItemClickCallback(@NonNull BaseQuickAdapter<?,
            ?> adapter, @NonNull View view, int position) {
        com.king.image.imageviewer.c imageViewer = com.king.image.imageviewer.c.INSTANCE;
        if (view.getId() == R.id.ivBig) {
            String path = mAlbumAdapter.getItem(position).getPath();
            imageViewer.a = null;
            imageViewer.b = null;
            imageViewer.c = R.style.ImageViewerTheme;
            imageViewer.d = 3;
            // The viewer is given a one-element list holding only the tapped photo's path.
            ArrayList list = new ArrayList<>();
            list.add(path);
            imageViewer.a = list;
            imageViewer.b = new com.king.image.imageviewer.loader.a();
            startActivity(new Intent(this, ImageViewerActivity.class),
                    ActivityOptionsCompat.makeCustomAnimation(this, R.anim.iv_anim_in, R.anim.iv_anim_out).toBundle());
        } else {
            // Only one item stays checked: the previous one is cleared before the new one is set,
            // and tapping the same item twice leaves it checked.
            mAlbumAdapter.getItem(mCurrentIndex).setChecked(false);
            mAlbumAdapter.getItem(position).setChecked(true);
            mAlbumAdapter.notifyDataSetChanged();
            mCurrentIndex = position;
            mChoosePath = mAlbumAdapter.getItem(mCurrentIndex).getPath();
        }
    }

    @Override
    public void onClickCallback(View view) {
        if (view.getId() == R.id.tvConfirm) {
            if (TextUtils.isEmpty(mChoosePath)) {
                ToastUtils.showShort(R.string.please_choose_photo_hint);
                return;
            }
            switch (sEnterType) {
                case 1:
                    //shoot result
                    ShootResultActivity.sBitmap = ImageUtils.getBitmap(mChoosePath);
                    ShootResultActivity.sHasEditType = false;
                    startActivity(ShootResultActivity.class);
                    break;
                case 2:
                    //shoot translate
                    ShootTranslateActivity.mPrevContent = null;
                    ShootTranslateActivity.sBitmap = ImageUtils.getBitmap(mChoosePath);
                    startActivity(ShootTranslateActivity.class);
                    break;
            }
        }
    }

    /**
     * 获取图片数据
     */
    private void getPhotoData() {
        RxUtil.create(new RxUtil.Callback<List>() {

            @Override
            public void doBackground(ObservableEmitter<List> emitter) {
                emitter.onNext(MediaLoader2.loadMedia(mContext, 1));
            }

            @Override
            public void accept(List photoBeans) {
                // The permission check comes before the empty-list check, so a denied permission
                // always wins over the no-data message.
                if (!sHasPermission) {
                    mDataBinding.tvNoData.setText(R.string.permission_failure);
                    mDataBinding.rvList.setVisibility(View.GONE);
                    mDataBinding.tvNoData.setVisibility(View.VISIBLE);
                    return;
                }
                if (photoBeans == null || photoBeans.size() == 0) {
                    mDataBinding.tvNoData.setText(R.string.no_open_data1);
                    mDataBinding.tvNoData.setVisibility(View.VISIBLE);
                    mDataBinding.rvList.setVisibility(View.GONE);
                } else {
                    mDataBinding.tvNoData.setVisibility(View.GONE);
                    mDataBinding.rvList.setVisibility(View.VISIBLE);
                    // The adapter is only filled when there are photos; on an empty result the
                    // grid is hidden and keeps whatever it held.
                    mAlbumAdapter.setList(photoBeans);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        // Only ivBack is handled here; tvConfirm and other views go on to super.onClick.
        if (view.getId() == R.id.ivBack) {
            onBackPressed();
        } else {
            super.onClick(view);
        }
    }
}
