/*
 * Shows a captured bitmap in a crop view, lets the user rotate it in 90-degree steps, and hands
 * the cropped region to the next screen once an image-access permission is granted. The bitmap
 * arrives through the static sBitmap, which start sets before launching. initView copies it into
 * the crop view, so start must be the entry point. The boolean "type" extra picks the destination:
 * the translation screen when true, the OCR result screen otherwise. Each destination receives the
 * crop through its own static fields.
 */
package flc.ast.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import flc.ast.BaseAc;
import flc.ast.databinding.ActivityShootPreviewBinding;
import flc.ast.view.CorpToView;

import glxx.lwglq.okdfs.R;

import stark.common.basic.utils.FastClickUtil;
import stark.common.basic.utils.IntentUtil;
import stark.common.basic.utils.StkPermissionHelper;

public class ShootPreviewActivity extends BaseAc<ActivityShootPreviewBinding> {

    /**
     * Static hand-off slot read once in initView; start writes it just before the Intent is sent.
     */
    public static Bitmap sBitmap;

    private boolean mShootTranslateType;

    @Override
    public int onCreate() {
        return R.layout.activity_shoot_preview;
    }

    @Override
    public void initView() {
        // Defaults to false, so a launch without the extra goes to the result screen.
        mShootTranslateType = getIntent().getBooleanExtra("type", false);
        mDataBinding.tvBack.setOnClickListener(this);
        mDataBinding.tvLeft.setOnClickListener(this);
        mDataBinding.tvNextStep.setOnClickListener(this);
        mDataBinding.tvRight.setOnClickListener(this);

        CorpToView cropView = mDataBinding.cropView;
        cropView.mBitmap = sBitmap;
        cropView.invalidate();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClickCallback(View v) {
        // Next step has no case in onClick's switch, so it reaches the default branch there. Here
        // the crop starts only from onGranted, so a denied permission leaves the screen unchanged.
        if (v.getId() == R.id.tvNextStep) {
            StkPermissionHelper.permission("stark.permission.ACCESS_IMAGE_VIDEO")
                    .reqPermissionDesc(getString(R.string.per_hin1))
                    .callback(new StkPermissionHelper.ACallback() {
                        @Override
                        public void onGranted() {
                            clickCrop();
                        }
                    }).request();
        }
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) return;
        switch (v.getId()) {
            case R.id.tvBack:
                onBackPressed();
                break;
            case R.id.tvLeft:
                // 绕图片中心向左旋转90度
                CorpToView leftView = mDataBinding.cropView;
                // The pivot uses integer halves of the bitmap size, e.g. a 1001x600 bitmap rotates
                // about (500, 300).
                leftView.mMatrix.preRotate(-90.0F, leftView.mBitmap.getWidth() / 2, leftView.mBitmap.getHeight() / 2);
                leftView.invalidate();
                break;
            case R.id.tvRight:
                // 绕图片中心向右旋转90度
                CorpToView rightView = mDataBinding.cropView;
                rightView.mMatrix.preRotate(90.0F, rightView.mBitmap.getWidth() / 2, rightView.mBitmap.getHeight() / 2);
                rightView.invalidate();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void clickCrop() {

        Bitmap clipRectImage = mDataBinding.cropView.getClipRectImage();

        Class<?> cls;
        if (mShootTranslateType) {
            ShootTranslateActivity.sBitmap = clipRectImage;
            // Empty previous text makes the translation screen run OCR on this crop instead of
            // reusing old text.
            ShootTranslateActivity.mPrevContent = "";
            cls = ShootTranslateActivity.class;
        } else {
            ShootResultActivity.sBitmap = clipRectImage;
            ShootResultActivity.sHasEditType = false;
            cls = ShootResultActivity.class;
        }
        startActivity(cls);
    }

    public static void start(Context context, Bitmap bitmap, boolean type) {
        Intent intent = IntentUtil.getIntent(context, ShootPreviewActivity.class);
        sBitmap = bitmap;
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}
