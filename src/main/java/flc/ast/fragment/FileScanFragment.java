/*
 * Lists the files in ScanFolder and opens the camera screen in two modes, each behind a camera
 * permission request. getData fills mScanAdapter from the folder on every onResume and again after
 * a delete or a rename. A row tap shows that image alone in ImageViewerActivity, while the ivEdit
 * icon opens ScanEditDialog, whose actions edit, delete or rename the item. Editing decodes the
 * file into a bitmap and hands it to ShootResultActivity through that activity's static fields.
 */
package flc.ast.fragment;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.king.image.imageviewer.ImageViewerActivity;
import com.valtaza.imgocr.a;
import com.valtaza.imgocr.api.c;
import com.valtaza.imgocr.api.f;

import app.activity.RecShootActivity;
import app.activity.ShootResultActivity;
import flc.ast.adapter.ScanAdapter;
import flc.ast.databinding.FragmentFileScanBinding;
import flc.ast.dialog.DeleteDialog;
import flc.ast.dialog.RenameDialog;
import flc.ast.dialog.ScanEditDialog;
import flc.ast.util.StoragePaths;

import glxx.lwglq.okdfs.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stark.common.basic.base.BaseNoModelFragment;
import stark.common.basic.event.EventStatProxy;
import stark.common.basic.utils.AssertUtil;
import stark.common.basic.utils.StkPermissionHelper;

public class FileScanFragment extends BaseNoModelFragment<FragmentFileScanBinding> {

    /**
     * Created in initView and read by getData, by the dialog callbacks and by onItemClickCallback.
     */
    public ScanAdapter mScanAdapter;

    @Override
    public int getPageType() {
        return 5;
    }

    private void getData() {
        if (FileUtils.createOrExistsDir(StoragePaths.getRootPath() + "/ScanFolder")) {
            // Unlike the change list, this one is not reversed, so files appear in the order
            // listFilesInDir returns.
            List<File> sf = FileUtils.listFilesInDir(StoragePaths.getRootPath() + "/ScanFolder");
            // As in the change list, an empty folder only swaps visibility; the adapter keeps any
            // rows it held before.
            if (sf.size() != 0) {
                mDataBinding.rvFileList.setVisibility(View.VISIBLE);
                mDataBinding.emptyView.setVisibility(View.GONE);
                mScanAdapter.setList(sf);
            } else {
                mDataBinding.rvFileList.setVisibility(View.GONE);
                mDataBinding.emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void showDeleteDialog(int position) {
        DeleteDialog deleteDialog = new DeleteDialog(mContext);
        deleteDialog.setListener(new DeleteDialog.DeleteListener() {
            @Override
            public void onConfirm() {
                // getData reloads the folder afterwards, so the list shows whether the file was
                // actually removed.
                FileUtils.delete(mScanAdapter.getItem(position));
                ToastUtils.showShort(R.string.delete_success_text);
                getData();
            }
        });
        deleteDialog.show();
    }

    public final void showRenameDialog(int position) {
        RenameDialog renameDialog = new RenameDialog(mContext);
        renameDialog.setListener(new RenameDialog.RenameListener() {
            @Override
            public void onRename(String name) {
                // The extension is read before the item is renamed: name "scan1" with ext "jpg"
                // gives "scan1.jpg".
                String ext = FileUtils.getFileExtension(mScanAdapter.getItem(position));
                if (FileUtils.rename(mScanAdapter.getItem(position), name + "." + ext)) {
                    ToastUtils.showShort(R.string.rename_success_hint);
                }
                // Runs whether or not the rename worked, keeping the list in step with the folder.
                getData();
            }
        });
        renameDialog.show();
    }

    private void showScanEditDialog(int position) {
        // Every action looks up the item by the position captured when the dialog was opened.
        // Delete and rename each open their own follow-up dialog.
        ScanEditDialog scanEditDialog = new ScanEditDialog(mContext);
        scanEditDialog.setListener(new ScanEditDialog.OnScanEditListener() {
            @Override
            public void onEdit() {
                // Both static fields are set before startActivity, so the launched activity can
                // read them when it starts. sBitmap holds the whole image decoded from the item's
                // path.
                ShootResultActivity.sBitmap = ImageUtils.getBitmap(mScanAdapter.getItem(position).getPath());
                ShootResultActivity.sHasEditType = true;
                startActivity(ShootResultActivity.class);
            }

            @Override
            public void onDelete() {
                showDeleteDialog(position);
            }

            @Override
            public void onRename() {
                showRenameDialog(position);
            }
        });
        scanEditDialog.show();
    }

    @Override
    public void initView() {
        EventStatProxy.getInstance().statEvent1(getActivity(), mDataBinding.event1Container);
        EventStatProxy.getInstance().statEvent5(getActivity(), mDataBinding.event5Container);
        String appKey = "YOUR_APP_KEY";
        AssertUtil.assertForEmpty(appKey, "The param appKey can not be empty.");
        String appSecret = "YOUR_APP_SECRET";
        AssertUtil.assertForEmpty(appSecret, "The param appSecret can not be empty.");
        c config = new c(
                1, "YOUR_OCR_API_KEY",
                "YOUR_OCR_SECRET_KEY");
        a.a = new f(config);

        mDataBinding.rvFileList.setLayoutManager(new LinearLayoutManager(mContext));
        mScanAdapter = new ScanAdapter();
        mDataBinding.rvFileList.setAdapter(mScanAdapter);
        // Only ivEdit reports child clicks. Both listeners are this fragment, and
        // onItemClickCallback tells the two kinds of click apart by view id.
        mScanAdapter.addChildClickViewIds(R.id.ivEdit);
        mScanAdapter.setOnItemChildClickListener(this);
        mScanAdapter.setOnItemClickListener(this);
        mDataBinding.flFontRec.setOnClickListener(this);
        mDataBinding.flShootTransfer.setOnClickListener(this);
    }

    @Override
    public int onCreate() {
        return R.layout.fragment_file_scan;
    }

    @Override
    public void onClickCallback(View v) {
        switch (v.getId()) {
            case R.id.flFontRec:
                // Both buttons ask for the camera permission with their own explanation text. They
                // differ only in the boolean passed to RecShootActivity.start: false here and true
                // for flShootTransfer. Nothing starts if the permission is refused, because only
                // onGranted is overridden.
                StkPermissionHelper.permission("android.permission.CAMERA")
                        .reqPermissionDesc(getContext().getString(R.string.permission_hint11))
                        .callback(new StkPermissionHelper.ACallback() {
                            @Override
                            public void onGranted() {
                                RecShootActivity.start(mContext, false);
                            }
                        }).request();
                break;
            case R.id.flShootTransfer:
                StkPermissionHelper.permission("android.permission.CAMERA")
                        .reqPermissionDesc(getContext().getString(R.string.permission_hint12))
                        .callback(new StkPermissionHelper.ACallback() {
                            @Override
                            public void onGranted() {
                                RecShootActivity.start(mContext, true);
                            }
                        }).request();
                break;
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void onItemClickCallback(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        com.king.image.imageviewer.c instance = com.king.image.imageviewer.c.INSTANCE;
        if (view.getId() == R.id.ivEdit) {
            showScanEditDialog(position);
        } else {
            // The tapped file's path becomes the only entry in the one-element list set below.
            String s = mScanAdapter.getItem(position).getPath();
            // reset the shared viewer config, then show this single image
            instance.a = null;
            instance.b = null;
            instance.c = R.style.ImageViewerTheme;
            instance.d = 3;
            ArrayList list = new ArrayList<>();
            list.add(s);
            instance.a = list;
            instance.b = new com.king.image.imageviewer.loader.a();
            getContext();
            Intent intent = new Intent(getContext(), ImageViewerActivity.class);
            // The viewer opens with the iv_anim_in and iv_anim_out custom transition, passed
            // through the options bundle.
            startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.iv_anim_in, R.anim.iv_anim_out).toBundle());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume keeps the list matched to ScanFolder whenever this page comes
        // back into view.
        getData();
    }

}
