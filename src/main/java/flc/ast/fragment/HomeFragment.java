/*
 * Home screen that shows how much internal storage is used and sends taps on its tiles to
 * file-browsing screens, each behind a permission request. initView routes every tile click to
 * onClick and handles the search field's editor action. initData reads StatFs once and fills the
 * storage texts and the progress bar. Some grant callbacks set a static field on the target
 * activity just before starting it, so that screen can read the value when it opens. onClick
 * ignores a tap whenever FastClickUtil.isFastClick() returns true.
 */
package flc.ast.fragment;

import android.os.StatFs;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;

import app.activity.AudioActivity;
import app.activity.CompressActivity;
import app.activity.DocActivity;
import app.activity.MineActivity;
import app.activity.PictureActivity;
import app.activity.QQFolderActivity;
import app.activity.QueryFileActivity;
import app.activity.VideoActivity;
import flc.ast.databinding.FragmentHomeBinding;

import glxx.lwglq.okdfs.R;

import stark.common.basic.base.BaseNoModelFragment;
import stark.common.basic.device.StorageUtil;
import stark.common.basic.event.EventStatProxy;
import stark.common.basic.utils.FastClickUtil;
import stark.common.basic.utils.StatusBarUtils;
import stark.common.basic.utils.StkPermissionHelper;

public class HomeFragment extends BaseNoModelFragment<FragmentHomeBinding> {

    @Override
    public void initView() {
        EventStatProxy.getInstance().statEvent1(getActivity(), mDataBinding.rlEvent1);

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR asks for dark status-bar icons, which suits a light
        // background behind a translucent bar.
        StatusBarUtils.setStatusBarTranslate(getActivity(), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Each listener is this fragment, so every tile tap ends up in onClick below and must
        // match one of its case ids to do anything.
        mDataBinding.ivMine.setOnClickListener(this);
        mDataBinding.tvPic.setOnClickListener(this);
        mDataBinding.tvVideo.setOnClickListener(this);
        mDataBinding.tvAudio.setOnClickListener(this);
        mDataBinding.tvDoc.setOnClickListener(this);
        mDataBinding.tvQQ.setOnClickListener(this);
        mDataBinding.tvCompress.setOnClickListener(this);
        // Enter or send on mDataBinding.etSearch runs the same permission-then-search flow as the
        // R.id.ivSearch case.
        mDataBinding.etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // && binds tighter than ||, so IME_ACTION_SEND is enough on its own, while a
                // hardware Enter counts only on ACTION_DOWN; that keeps a key-up from starting a
                // second request. The null check is needed because IME actions can arrive with no
                // KeyEvent.
                if (actionId == EditorInfo.IME_ACTION_SEND || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    StkPermissionHelper.reqManageExternalStoragePermission()
                            .reqPermissionDesc(getString(R.string.search_file_req_tips))
                            .callback(new StkPermissionHelper.ACallback() {
                                @Override
                                public void onGranted() {
                                    // The text is read when the grant arrives, not when the key
                                    // was pressed, and it is handed over through a static field
                                    // rather than an Intent extra.
                                    QueryFileActivity.sContent = mDataBinding.etSearch.getText().toString();
                                    startActivity(QueryFileActivity.class);
                                }
                            })
                            .request();
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs after the request is made.
                return false;
            }
        });
        mDataBinding.ivSearch.setOnClickListener(this);
    }

    @Override
    public void initData() {
        StatFs internalMemory = StorageUtil.getInternalMemory();

        // Used bytes are total minus available, so free space shown below is simply
        // getAvailableBytes again.
        long usedMemory = internalMemory.getTotalBytes() - internalMemory.getAvailableBytes();
        long allMemory = internalMemory.getTotalBytes();

        // Integer percent of used space, truncated by the cast: with 64 GB total and 16 GB
        // available, (64 - 16) * 100.0f / 64 = 75.0, giving 75; 74.9 would give 74.
        int progress = (int) ((internalMemory.getTotalBytes() - internalMemory.getAvailableBytes())
                * 100.0f / internalMemory.getTotalBytes());

        // tvMemoryFree receives the free bytes (allMemory - usedMemory) and tvInternalTotal receives
        // the total, both passed through ConvertUtils.byte2FitMemorySize with 0.
        mDataBinding.tvMemoryFree.setText(ConvertUtils.byte2FitMemorySize(allMemory - usedMemory, 0));
        mDataBinding.tvInternalTotal.setText(ConvertUtils.byte2FitMemorySize(allMemory, 0));
        // Concatenating with an empty string turns the int into text; no percent sign is added
        // here.
        mDataBinding.tvPercent.setText(progress + "");
        // The bar gets the same 0 to 100 value as tvPercent.
        mDataBinding.pbStorage.setProgress(progress);
    }

    @Override
    public void onClick(View v) {
        // Fast repeat taps return before any permission dialog or activity start.
        if (FastClickUtil.isFastClick()) return;
        switch (v.getId()) {
            case R.id.ivMine:
                startActivity(MineActivity.class);
                break;
            case R.id.tvPic:
                // Pictures and videos ask for the same permission string and differ only in the
                // description resource and the activity started.
                StkPermissionHelper.permission("stark.permission.ACCESS_IMAGE_VIDEO")
                        .reqPermissionDesc(getContext().getString(R.string.permission_hint2))
                        .callback(new StkPermissionHelper.ACallback() {
                                @Override
                                public void onGranted() {
                                    startActivity(PictureActivity.class);
                                }
                        })
                        .request();
                break;
            case R.id.tvVideo:
                StkPermissionHelper.permission("stark.permission.ACCESS_IMAGE_VIDEO")
                        .reqPermissionDesc(getContext().getString(R.string.permission_hint3))
                        .callback(new StkPermissionHelper.ACallback() {
                            @Override
                            public void onGranted() {
                                startActivity(VideoActivity.class);
                            }
                        })
                        .request();
                break;
            case R.id.tvAudio:
                // Audio uses its own permission string, separate from the image and video one.
                StkPermissionHelper.permission("stark.permission.ACCESS_AUDIO")
                        .reqPermissionDesc(getContext().getString(R.string.permission_hint4))
                        .callback(new StkPermissionHelper.ACallback() {
                            @Override
                            public void onGranted() {
                                startActivity(AudioActivity.class);
                            }
                        })
                        .request();
                break;
            case R.id.tvDoc:
                // Documents, compression, the QQ folder and search all go through the
                // manage-external-storage request instead of a media permission.
                StkPermissionHelper.reqManageExternalStoragePermission()
                        .reqPermissionDesc(getContext().getString(R.string.permission_hint5))
                        .callback(new StkPermissionHelper.ACallback() {
                            @Override
                            public void onGranted() {
                                startActivity(DocActivity.class);
                            }
                        })
                        .request();
                break;
            case R.id.tvCompress:
                StkPermissionHelper.reqManageExternalStoragePermission()
                        .reqPermissionDesc(getContext().getString(R.string.permission_hint6))
                        .callback(new StkPermissionHelper.ACallback() {
                            @Override
                            public void onGranted() {
                                // The flag is set only inside the grant callback, so
                                // CompressActivity sees true only after this request succeeded.
                                CompressActivity.sHasPermission = true;
                                startActivity(CompressActivity.class);
                            }
                        })
                        .request();
                break;
            case R.id.tvQQ:
                StkPermissionHelper.reqManageExternalStoragePermission()
                        .reqPermissionDesc(getContext().getString(R.string.permission_hint7))
                        .callback(new StkPermissionHelper.ACallback() {
                            @Override
                            public void onGranted() {
                                // Same pattern as the compress case: the static flag is set before
                                // the activity starts so it is already true when the new screen
                                // reads it.
                                QQFolderActivity.sHasPermission = true;
                                startActivity(QQFolderActivity.class);
                            }
                        })
                        .request();
                break;
            case R.id.ivSearch:
                // Same flow as the search field's editor action, except the request shows
                // permission_hint8 instead of search_file_req_tips.
                StkPermissionHelper.reqManageExternalStoragePermission()
                        .reqPermissionDesc(getContext().getString(R.string.permission_hint8))
                        .callback(new StkPermissionHelper.ACallback() {
                            @Override
                            public void onGranted() {
                                QueryFileActivity.sContent = mDataBinding.etSearch.getText().toString();
                                startActivity(QueryFileActivity.class);
                            }
                        })
                        .request();
                break;
            default:
                // Ids not handled here fall through to the base fragment's onClick.
                super.onClick(v);
                break;
        }
    }

    @Override
    public int onCreate() {
        return R.layout.fragment_home;
    }

    @Override
    public int getPageType() {
        return 1;
    }
}
