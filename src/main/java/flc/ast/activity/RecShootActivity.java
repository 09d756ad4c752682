/*
 * Camera screen that takes one photo and sends the bitmap to one of three follow-up screens,
 * chosen by two toggles: translate or recognize mode, and crop on or off. Mode comes from the
 * "type" extra that start() sets, and the tabs can change it later. The flash button offers only
 * OFF and ON. updateOnCameraOpened builds a LevelListDrawable whose levels are FlashMode ordinals,
 * and clickFlash cycles through those levels. The follow-up screens receive the bitmap and flags
 * through their static fields, which are set just before each launch.
 */
package flc.ast.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;

import camera.BitmapReadyCallback;
import camera.CameraCapabilities;
import camera.CameraEventListener;

import flash.FlashMode;

import flc.ast.BaseAc;
import flc.ast.databinding.ActivityShootBinding;

import glxx.lwglq.okdfs.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import sizing.SizeRule;
import sizing.SizeRules;

import utils.ScreenSizeUtil;

import stark.common.basic.utils.DensityUtil;
import stark.common.basic.utils.FastClickUtil;
import stark.common.basic.utils.IntentUtil;
import stark.common.basic.utils.StkPermissionHelper;

public class RecShootActivity extends BaseAc<ActivityShootBinding> {
    /**
     * True selects the translate flow and false the recognize flow; this picks which result screen
     * and which gallery entry type are used.
     */
    private boolean mShootTranslateType;
    /**
     * True sends the photo straight to the result or translate screen; false routes it through
     * ShootPreviewActivity. The crop icon's selected state is always the inverse.
     */
    private boolean mClickCrop = true;
    /**
     * The supported flash modes reduced to OFF and ON, sorted by ordinal; null until the camera
     * opens, which makes clickFlash do nothing.
     */
    private List<FlashMode> mFlashList;
    /**
     * Records which of the single and multiple tabs was last chosen.
     */
    private boolean mSingleType = true;

    @Override
    public void initView() {
        initCameraView();

        // A simulated tap on the matching tab sets the tip visibility and sets mShootTranslateType
        // again, through onClick.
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

        (mShootTranslateType ? mDataBinding.tvShootTranslate : mDataBinding.tvShootRec).performClick();
    }

    @Override
    public void initData() {
    }

    private void initCameraView() {
        mDataBinding.cameraView.setLifecycleOwner(this);
        // Suppose getWith returns 1080 and getHeight 2340: a picture size then needs a width of
        // exactly 1080 and an area of at most 2,527,200.
        int pictureLength = DensityUtil.getWith(this);
        int surfaceLength = DensityUtil.getHeight(this);

        SizeRule pictureConstraint = SizeRules.maxArea(surfaceLength * pictureLength);
        SizeRule previewConstraint = SizeRules.withFilter(option -> option.width == pictureLength);
        mDataBinding.cameraView.setPictureSize(SizeRules.and(pictureConstraint, previewConstraint));
        CameraView cameraView = mDataBinding.cameraView;
        CameraEventListener cameraCallBack = new CameraEventListener() {
            @Override
            public void onCameraOpened(@NonNull CameraCapabilities options) {
                updateOnCameraOpened(options);
            }

            @Override
            public void onPictureTaken(@NonNull final PictureResult result) {
                // Both values are passed to toBitmap; the height falls back to -1 when no
                // WindowManager is available.
                int orientation = ScreenSizeUtil.getScreenWidth();
                WindowManager windowManager = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
                int screenHeight;
                if (windowManager == null) {
                    screenHeight = -1;
                } else {
                    Point point = new Point();
                    windowManager.getDefaultDisplay().getRealSize(point);
                    screenHeight = point.y;
                }
                result.toBitmap(orientation, screenHeight, new BitmapReadyCallback() {
                    @Override
                    public void onBitmapReady(@Nullable Bitmap sBitmap) {
                        // Each branch sets the target screen's static fields before launching it,
                        // so the screen finds them on creation.
                        if (mClickCrop) {
                            if (mShootTranslateType) {
                                ShootTranslateActivity.sBitmap = sBitmap;
                                ShootTranslateActivity.mPrevContent = "";
                                startActivity(ShootTranslateActivity.class);
                            } else {
                                ShootResultActivity.sBitmap = sBitmap;
                                ShootResultActivity.sHasEditType = false;
                                startActivity(ShootResultActivity.class);
                            }
                        } else {
                            // The loading dialog shown in onClickCallback is dismissed here, after
                            // the bitmap has been handed on.
                            ShootPreviewActivity.start(RecShootActivity.this, sBitmap, mShootTranslateType);
                        }
                        dismissDialog();
                    }
                });
            }
        };
        // The listener is added straight to the view's listener list.
        cameraView.mListeners.add(cameraCallBack);
    }

    private void clickFlash() {
        if (mFlashList == null || mFlashList.size() == 0) return;
        Drawable drawable = mDataBinding.ivLight.getDrawable();
        if (!(drawable instanceof LevelListDrawable)) return;
        LevelListDrawable flashDrawable = (LevelListDrawable) drawable;
        // The drawable's level equals the current mode's ordinal. For example, with [OFF, ON], a
        // level that matches item 0 moves to item 1, and the last item wraps to item 0. A level
        // that matches no item leaves the flash unchanged.
        int currentLevel = flashDrawable.getLevel();
        FlashMode targetFlash = null;
        for (int i = 0; i < mFlashList.size(); i++) {
            if (currentLevel == mFlashList.get(i).ordinal()) {
                targetFlash = i < mFlashList.size() - 1 ? mFlashList.get(i + 1) : mFlashList.get(0);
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
            // The entry type tells ChoosePicActivity which flow to continue: 2 for translate, 1
            // for recognize.
            ChoosePicActivity.sEnterType = 2;
        } else {
            ChoosePicActivity.sEnterType = 1;
        }
        // Set to true because this method runs only from the permission callback's onGranted. The
        // camera screen then closes, leaving the picker in its place.
        ChoosePicActivity.sHasPermission = true;
        startActivity(ChoosePicActivity.class);
        onBackPressed();
    }

    private void clickTakePic() {
        // Returns early when n.P() is true; otherwise calls h on the camera view.
        if (mDataBinding.cameraView.n.P()) return;
        mDataBinding.cameraView.h();
    }

    @Override
    public void onClickCallback(View view) {
        if (view.getId() == R.id.ivShoot) {
            showDialog(getString(R.string.loading_tips));
            clickTakePic();
        }
    }

    @Override
    public int onCreate() {
        return R.layout.activity_shoot;
    }

    @Override
    public void onClick(View v) {
        if (!FastClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.ivCrop:
                    if (mClickCrop) {
                        mClickCrop = false;
                        mDataBinding.ivCrop.setSelected(true);
                    } else {
                        mClickCrop = true;
                        mDataBinding.ivCrop.setSelected(false);
                    }
                    break;
                case R.id.ivLight:
                    clickFlash();
                    break;
                case R.id.tvAlbum:
                    StkPermissionHelper.permission("stark.permission.ACCESS_IMAGE_VIDEO")
                            .reqPermissionDesc(getString(R.string.permission_hint2))
                            .callback(new StkPermissionHelper.ACallback() {
                                @Override
                                public void onGranted() {
                                    clickGallery();
                                }
                            })
                            .request();
                    break;
                case R.id.tvSingle:
                    // Whichever tab is passed first, tvSingle always gets the first color. A
                    // tvSingle tap makes it #171717 and tvMultiply #ffffff; a tvMultiply tap
                    // reverses them. The chosen tab therefore ends up #171717, on the white
                    // rounded background.
                    singleOrMultiplyType(true, "#171717", "#ffffff", mDataBinding.tvSingle, mDataBinding.tvMultiply);
                    break;
                case R.id.tvMultiply:
                    singleOrMultiplyType(false, "#ffffff", "#171717", mDataBinding.tvMultiply, mDataBinding.tvSingle);
                    break;
                case R.id.tvShootTranslate:
                    mDataBinding.shootRecTip.setVisibility(View.GONE);
                    mDataBinding.shootTranslateTip.setVisibility(View.VISIBLE);
                    mShootTranslateType = true;
                    break;
                case R.id.tvShootRec:
                    mDataBinding.shootRecTip.setVisibility(View.VISIBLE);
                    mDataBinding.shootTranslateTip.setVisibility(View.GONE);
                    mShootTranslateType = false;
                    break;
                case R.id.tvBack:
                    onBackPressed();
                    break;
                default:
                    super.onClick(v);
                    break;
            }
        }
    }

    private void singleOrMultiplyType(boolean singleType, String selColor, String noSelColor, TextView selTv, TextView noSelTv) {
        mSingleType = singleType;
        mDataBinding.tvSingle.setTextColor(Color.parseColor(selColor));
        mDataBinding.tvMultiply.setTextColor(Color.parseColor(noSelColor));
        selTv.setBackgroundResource(R.drawable.shape_bg_white_44dp);
        noSelTv.setBackgroundResource(0);
    }

    private void updateOnCameraOpened(CameraCapabilities cameraOptions) {
        FlashMode off = FlashMode.OFF;
        FlashMode on = FlashMode.ON;

        //只显示关灯和开灯图标
        Collection<FlashMode> cameraFlash = cameraOptions.getSupportedFlash();
        List<FlashMode> list1 = new ArrayList<>(cameraFlash);
        // After a removal the next element slides into slot i, so i-- rechecks that slot. For
        // example, in [OFF, X, Y, ON], removing X moves Y to index 1, and Y is checked and removed
        // next.
        for (int i = 0; i < list1.size(); i++) {
            FlashMode flash = list1.get(i);
            if (flash != off && flash != on) {
                list1.remove(flash);
                i--;
            }
        }

        // Sorting by ordinal gives clickFlash a fixed cycle order, whatever order the camera
        // reports its modes in.
        Collections.sort(list1, new Comparator<FlashMode>() {
            @Override
            public int compare(FlashMode o1, FlashMode o2) {
                return o1.ordinal() - o2.ordinal();
            }
        });

        //记录
        mFlashList = list1;

        //多图标drawable
        LevelListDrawable drawable = new LevelListDrawable();
        for (FlashMode flash : list1) {
            int showFlashIcon = 0;
            switch (flash) {
                case OFF:
                    showFlashIcon = R.drawable.shanguangdengguan;
                    break;
                case ON:
                    showFlashIcon = R.drawable.shanguangdngkai;
                    break;
            }
            if (showFlashIcon != 0) {
                //通过setLevel会切换这个level对应下的所有图标
                drawable.addLevel(flash.ordinal(), flash.ordinal(), getDrawable(showFlashIcon));
            }
        }
        mDataBinding.ivLight.setImageDrawable(drawable);
        // 当前既不是关灯也不是开灯时切到关灯
        FlashMode flash = mDataBinding.cameraView.getFlash();
        // Forcing OFF when the camera's mode has no icon keeps the image level on a level that the
        // drawable defines.
        if (!(flash == off || flash == on)) {
            mDataBinding.cameraView.setFlash(off);
            flash = off;
        }
        //切换Level
        int ordinal = flash.ordinal();
        mDataBinding.ivLight.setImageLevel(ordinal);
    }

    /**
     * The boolean becomes the "type" extra that initView reads to choose the starting mode.
     */
    public static void start(Context context, boolean translateType) {
        Intent intent = IntentUtil.getIntent(context, RecShootActivity.class);
        intent.putExtra("type", translateType);
        context.startActivity(intent);
    }
}
