/*
 * Drives a CameraView screen that takes a picture, converts it to a bitmap and hands it through
 * static fields to a preview, translate or result screen. Two flags pick the target: mClickCrop
 * and mShootTranslateType. Flash cycles only through the supported ON and OFF modes. A
 * LevelListDrawable whose levels are Flash ordinals keeps the icon in step with the camera. The
 * mode comes from the "type" extra and is applied by clicking the matching tab, and the shutter is
 * handled in onClickCallback while every other button is handled in onClick.
 */
package app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.otaliastudios.cameraview.BitmapCallback;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.size.Size;
import com.otaliastudios.cameraview.size.SizeSelectors;

import flc.ast.BaseAc;
import flc.ast.databinding.ActivityShootBinding;

import glxx.lwglq.okdfs.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import stark.common.basic.utils.DensityUtil;
import stark.common.basic.utils.FastClickUtil;
import stark.common.basic.utils.IntentUtil;
import stark.common.basic.utils.StkPermissionHelper;

public class RecShootActivity extends BaseAc<ActivityShootBinding> {

    /**
     * When true, a shot goes straight to the translate or result screen; ivCrop flips it, and when
     * false the shot goes to ShootPreviewActivity, with ivCrop shown as selected.
     */
    private boolean mClickCrop = true;
    private boolean mSingleType = true;
    private boolean mShootTranslateType;
    /**
     * Null until the camera opens; then holds only supported ON/OFF modes sorted by ordinal, which
     * fixes the cycle order.
     */
    private List<Flash> mFlashList;

    /**
     * Finds the entry whose ordinal equals the icon's level and moves to the next, wrapping to the
     * first; with two modes each tap swaps them, with one the mode stays. A level matching no
     * entry changes nothing.
     */
    private void clickFlash() {
        if (mFlashList == null || mFlashList.size() == 0) {
            return;
        }
        Drawable drawable = mDataBinding.ivLight.getDrawable();
        // Before updateOnCameraOpened installs the level list the icon may hold some other
        // drawable, and the tap is ignored.
        if (!(drawable instanceof LevelListDrawable)) {
            return;
        }
        Flash targetFlash = null;
        LevelListDrawable flashDrawable = (LevelListDrawable) drawable;
        int curLevel = flashDrawable.getLevel();
        for (int i = 0; i < mFlashList.size(); i++) {
            if (curLevel == mFlashList.get(i).ordinal()) {
                if (i < mFlashList.size() - 1) {
                    targetFlash = mFlashList.get(i + 1);
                } else {
                    targetFlash = mFlashList.get(0);
                }
                break;
            }
        }
        if (targetFlash != null) {
            flashDrawable.setLevel(targetFlash.ordinal());
            mDataBinding.cameraView.setFlash(targetFlash);
        }
    }

    private void clickGallery() {
        if (mShootTranslateType) {
            // Tells the picker which flow to continue: 2 for translation, 1 otherwise;
            // sHasPermission is set because this runs only after the album permission is granted
            // in onClick.
            ChoosePicActivity.sEnterType = 2;
        } else {
            ChoosePicActivity.sEnterType = 1;
        }
        ChoosePicActivity.sHasPermission = true;
        startActivity(ChoosePicActivity.class);
        onBackPressed();
    }

    private void clickTakePic() {
        // Presses during a capture in progress are ignored so only one picture is requested at a
        // time.
        if (mDataBinding.cameraView.isTakingPicture()) return;
        mDataBinding.cameraView.takePicture();
    }

    private void initCameraView() {
        // Binding to this activity's lifecycle lets CameraView open and close the camera with it.
        mDataBinding.cameraView.setLifecycleOwner(this);

        int screenWidth = DensityUtil.getWith(this);
        int screenHeight = DensityUtil.getHeight(this);
        // Picture size is chosen by screen area combined with a screen-width filter
        com.otaliastudios.cameraview.size.SizeSelector areaSelector = SizeSelectors.maxArea(screenHeight * screenWidth);
        com.otaliastudios.cameraview.size.SizeSelector widthSelector =
                SizeSelectors.withFilter(size -> isSameWidth(screenWidth, size));
        mDataBinding.cameraView.setPictureSize(SizeSelectors.and(areaSelector, widthSelector));

        mDataBinding.cameraView.addCameraListener(new CameraListener() {

            @Override
            public void onCameraOpened(@NonNull CameraOptions options) {
                updateOnCameraOpened(options);
            }

            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                // Conversion is asynchronous and the bitmap may be null; it is passed on
                // unchecked, and the flags are read when it arrives, not when the shutter was
                // pressed.
                result.toBitmap(new BitmapCallback() {
                    @Override
                    public void onBitmapReady(@Nullable Bitmap sBitmap) {
                        if (!mClickCrop) {
                            ShootPreviewActivity.start(RecShootActivity.this, sBitmap, mShootTranslateType);
                        } else {
                            if (mShootTranslateType) {
                                ShootTranslateActivity.sBitmap = sBitmap;
                                ShootTranslateActivity.mPrevContent = "";
                                startActivity(ShootTranslateActivity.class);
                            } else {
                                ShootResultActivity.sBitmap = sBitmap;
                                ShootResultActivity.sHasEditType = false;
                                startActivity(ShootResultActivity.class);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Only the width is compared, by exact equality; height plays no part here.
     */
    public static boolean isSameWidth(int aspectRatioMatchWidth, Size size) {
        return isWidthEqual(aspectRatioMatchWidth, size);
    }

    private static boolean isWidthEqual(int aspectRatioMatchWidth, Size size) {
        return size.getWidth() == aspectRatioMatchWidth;
    }

    /**
     * tvSingle and tvMultiply always get the two colors in that order, so callers swap the color
     * arguments along with which TextView is selected.
     */
    private void singleOrMultiplyType(boolean singleType, String select, String normal, TextView select_str, TextView normal_str) {
        this.mSingleType = singleType;
        mDataBinding.tvSingle.setTextColor(Color.parseColor(select));
        mDataBinding.tvMultiply.setTextColor(Color.parseColor(normal));
        select_str.setBackgroundResource(R.drawable.shape_bg_white_44dp);
        normal_str.setBackgroundResource(0);
    }

    /**
     * The boolean travels as the "type" extra that initView reads back.
     */
    public static void start(Context context, boolean mShootTranslateType) {
        Intent intent = IntentUtil.getIntent(context, RecShootActivity.class);
        intent.putExtra("type", mShootTranslateType);
        context.startActivity(intent);
    }

    private void updateOnCameraOpened(CameraOptions options) {
        // Update flash
        final Flash on = Flash.ON;
        final Flash off = Flash.OFF;
        // Copied into a new list so entries can be removed; i is decremented after each removal so
        // the element that shifts into place is not skipped.
        List<Flash> previewFlashes = new ArrayList<>(options.getSupportedFlash());
        for (int i = 0; i < previewFlashes.size(); i++) {
            Flash flash = previewFlashes.get(i);
            if (flash != off && flash != on) {
                previewFlashes.remove(flash);
                i--;
            }
        }
        Collections.sort(previewFlashes, new Comparator<Flash>() {
            @Override
            public int compare(Flash o1, Flash o2) {
                return o1.ordinal() - o2.ordinal();
            }
        });
        mFlashList = previewFlashes;

        // One drawable level per kept mode, at that mode's ordinal, which is how clickFlash maps
        // the icon back to a Flash.
        LevelListDrawable flashDrawable = new LevelListDrawable();
        for (Flash flash : previewFlashes) {
            int flashRes = 0;
            switch (flash) {
                case ON:
                    flashRes = R.drawable.shanguangdngkai;
                    break;
                case OFF:
                    flashRes = R.drawable.shanguangdengguan;
                    break;
            }
            if (flashRes != 0) {
                flashDrawable.addLevel(flash.ordinal(), flash.ordinal(), getDrawable(flashRes));
            }
        }
        mDataBinding.ivLight.setImageDrawable(flashDrawable);
        Flash flash = mDataBinding.cameraView.getFlash();
        // A current mode outside ON/OFF has no icon level, so the camera is switched to OFF and
        // the icon shows that.
        if (flash == off || flash == on) {
        } else {
            flash = off;
            mDataBinding.cameraView.setFlash(flash);
        }
        int drawLevel = flash.ordinal();

        mDataBinding.ivLight.setImageLevel(drawLevel);
    }

    @Override
    public int onCreate() {
        return R.layout.activity_shoot;
    }


    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        initCameraView();
        // Read after the camera listener is set up; the listener reads this field only when a
        // picture arrives.
        mShootTranslateType = getIntent().getBooleanExtra("type", false);
        mDataBinding.tvBack.setOnClickListener(this);
        mDataBinding.ivLight.setOnClickListener(this);
        mDataBinding.ivShoot.setOnClickListener(this);
        mDataBinding.tvAlbum.setOnClickListener(this);
        mDataBinding.tvSingle.setOnClickListener(this);
        mDataBinding.tvMultiply.setOnClickListener(this);
        mDataBinding.tvShootTranslate.setOnClickListener(this);
        mDataBinding.tvShootRec.setOnClickListener(this);
        mDataBinding.ivCrop.setOnClickListener(this);
        // Clicking the tab shows the matching control row and sets mShootTranslateType again
        // through onClick.
        if (mShootTranslateType) {
            mDataBinding.tvShootTranslate.performClick();
        } else {
            mDataBinding.tvShootRec.performClick();
        }
    }

    @Override
    public void onClickCallback(View v) {
        // The shutter is matched only here; in onClick it reaches only the final super.onClick
        // branch.
        int id = v.getId();
        if (id == R.id.ivShoot) {
            clickTakePic();
        }
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) return;
        int id = v.getId();
        if (id == R.id.tvBack) {
            onBackPressed();
        } else if (id == R.id.ivLight) {
            clickFlash();
        } else if (id == R.id.tvAlbum) {
            // The album opens only after the permission is granted; on denial nothing happens
            // here.
            StkPermissionHelper.permission("stark.permission.ACCESS_IMAGE_VIDEO").reqPermissionDesc(getString(R.string.permission_hint2)).
                    callback(new StkPermissionHelper.ACallback() {
                        @Override
                        public void onGranted() {
                            clickGallery();
                        }
                    }).request();
        } else if (id == R.id.tvShootRec) {
            mDataBinding.llShootRec.setVisibility(View.VISIBLE);
            mDataBinding.llShootTranslate.setVisibility(View.GONE);
            mShootTranslateType = false;
        } else if (id == R.id.tvShootTranslate) {
            mDataBinding.llShootRec.setVisibility(View.GONE);
            mDataBinding.llShootTranslate.setVisibility(View.VISIBLE);
            mShootTranslateType = true;
        } else if (id == R.id.tvSingle) {
            singleOrMultiplyType(true, "#171717", "#ffffff", mDataBinding.tvSingle, mDataBinding.tvMultiply);
        } else if (id == R.id.tvMultiply) {
            singleOrMultiplyType(false, "#ffffff", "#171717", mDataBinding.tvMultiply, mDataBinding.tvSingle);
        } else if (id == R.id.ivCrop) {
            if (mClickCrop) {
                mClickCrop = false;
                mDataBinding.ivCrop.setSelected(true);
            } else {
                mClickCrop = true;
                mDataBinding.ivCrop.setSelected(false);
            }
        } else {
            super.onClick(v);
        }
    }
}
