/*
 * Shows a captured bitmap in a crop view, lets the user rotate it in 90-degree steps, and sends
 * the cropped region either to translation or to the plain OCR result screen. Callers must go
 * through start(), which puts the bitmap in the static sBitmap and the mode flag in the intent
 * before launching; initView then hands that bitmap to the crop view. The next-step button asks
 * for image access first and crops only once access is granted.
 */
package app.activity;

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
     * Handoff slot written by start() before launch and read in initView; being static, it
     * outlives this screen.
     */
    public static Bitmap sBitmap;
    /**
     * True sends the crop to ShootTranslateActivity and false to ShootResultActivity; it is read
     * from the "type" extra and defaults to false.
     */
    private boolean mShootTranslateType;

    @Override
    public int onCreate() {
        return R.layout.activity_shoot_preview;
    }

    @Override
    public void initView() {
        mShootTranslateType = getIntent().getBooleanExtra("type", false);
        mDataBinding.tvBack.setOnClickListener(this);
        mDataBinding.tvLeft.setOnClickListener(this);
        mDataBinding.tvNextStep.setOnClickListener(this);
        mDataBinding.tvRight.setOnClickListener(this);
        CorpToView corpToView = mDataBinding.corpToView;
        corpToView.mBitmap = sBitmap;
        corpToView.invalidate();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) return;

        CorpToView corpToView;
        switch (v.getId()) {
            case R.id.tvBack:
                onBackPressed();
                break;
            case R.id.tvLeft:
                // Rotate the image around its center
                corpToView = mDataBinding.corpToView;
                // preRotate applies the turn before the matrix's existing transform, so the pivot
                // is in bitmap pixels; integer division rounds it down, e.g. a 1001x750 bitmap
                // pivots on (500, 375). Four left taps add up to -360 degrees and restore the
                // original orientation.
                corpToView.mMatrix.preRotate(-90.0F, corpToView.mBitmap.getWidth() / 2, corpToView.mBitmap.getHeight() / 2);
                corpToView.invalidate();
                break;
            case R.id.tvRight:
                corpToView = mDataBinding.corpToView;
                corpToView.mMatrix.preRotate(90.0F, corpToView.mBitmap.getWidth() / 2, corpToView.mBitmap.getHeight() / 2);
                corpToView.invalidate();
                break;
            // tvNextStep has no case here and falls to the base handler; its work is done in
            // onClickCallback.
            default:
                super.onClick(v);
                break;
        }
    }

    public static void start(Context context, Bitmap bitmap, boolean shootTranslate) {
        Intent intent = IntentUtil.getIntent(context, ShootPreviewActivity.class);
        sBitmap = bitmap;
        intent.putExtra("type", shootTranslate);
        context.startActivity(intent);
    }

    private void clickCrop() {
        Bitmap bitmap = mDataBinding.corpToView.getClipRectImage();
        if (mShootTranslateType) {
            ShootTranslateActivity.sBitmap = bitmap;
            // Clearing any carried-over text makes ShootTranslateActivity's isEmpty check pass, so
            // it runs OCR on this bitmap instead of showing old text.
            ShootTranslateActivity.mPrevContent = "";
            startActivity(ShootTranslateActivity.class);
        } else {
            ShootResultActivity.sBitmap = bitmap;
            // False makes ShootResultActivity save a PNG copy of the bitmap before recognizing it.
            ShootResultActivity.sHasEditType = false;
            startActivity(ShootResultActivity.class);
        }
    }

    @Override
    public void onClickCallback(View v) {
        if (v.getId() == R.id.tvNextStep) {
            StkPermissionHelper.permission("stark.permission.ACCESS_IMAGE_VIDEO")
                .reqPermissionDesc(getString(R.string.per_hin1))
                .callback(new StkPermissionHelper.ACallback() {
                    @Override
                    public void onGranted() {
                        clickCrop();
                    }
                })
                .request();
        }
    }
}
