/*
 * Shows the files of the ChangeFolder directory as a newest-first list and offers two entry
 * points, to the PDF-to-image screen and to the image-to-PDF screen, each behind a permission
 * request. getData reads the folder and fills mChangeAdapter. onResume calls it, so the list is
 * rebuilt whenever the page comes back, and the delete and rename callbacks call it again after
 * they touch the disk. A row tap opens the file, while the ivEdit icon opens ChangeEditDialog,
 * whose actions open, delete, rename or share that same item.
 */
package flc.ast.fragment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.activity.Image2PdfActivity;
import app.activity.Pdf2ImgActivity;
import flc.ast.adapter.ChangeAdapter;
import flc.ast.databinding.FragmentFileChangeBinding;
import flc.ast.dialog.ChangeEditDialog;
import flc.ast.dialog.DeleteDialog;
import flc.ast.dialog.RenameDialog;
import flc.ast.util.FileOpener;
import flc.ast.util.StoragePaths;

import glxx.lwglq.okdfs.R;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import stark.common.basic.base.BaseNoModelFragment;
import stark.common.basic.event.EventStatProxy;
import stark.common.basic.utils.IntentUtil;
import stark.common.basic.utils.StkPermissionHelper;

/**
 * Lists the files in the ChangeFolder directory under the storage root and opens the PDF/image
 * conversion screens. The list is rebuilt on every onResume.
 */
public class FileChangeFragment extends BaseNoModelFragment<FragmentFileChangeBinding> {

    /**
     * Created in initView and read by getData, the dialog callbacks and onItemClickCallback, so
     * none of those can run before initView.
     */
    public ChangeAdapter mChangeAdapter;

    //*显示
    private void ShowChangeEditDialog(int position) {
        ChangeEditDialog changeEditDialog = new ChangeEditDialog(mContext);
        changeEditDialog.setListener(new ChangeEditDialog.OnChangeEditListener() {
            @Override
            public void onDetail() {
                FileOpener.getInstance().openFile(mContext, mChangeAdapter.getItem(position));
            }

            @Override
            public void onDelete() {
                showDeleteDialog(position);
            }

            @Override
            public void onRename() {
                showRenameDialog(position);
            }

            @Override
            public void onShare() {
                IntentUtil.shareFile(mContext, mChangeAdapter.getItem(position).getPath());
            }
        });
        changeEditDialog.show();
    }


    @Override
    public int getPageType() {
        return 4;
    }

    /**
     * If the folder can't be made, neither branch runs, so the list and the empty view keep their previous
     * visibility.
     */
    private void getData() {
        if (FileUtils.createOrExistsDir(StoragePaths.getRootPath() + "/ChangeFolder")) {
            List<File> cf = FileUtils.listFilesInDir(StoragePaths.getRootPath() + "/ChangeFolder");
            // In the empty branch the adapter is not cleared, so rows from an earlier load stay in
            // it but are hidden behind the empty view.
            if (cf.size() != 0) {
                mDataBinding.rvFileList.setVisibility(View.VISIBLE);
                mDataBinding.emptyView.setVisibility(View.GONE);
                // newest files first
                Collections.sort(cf, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        return Long.compare(o2.lastModified(), o1.lastModified());
                    }
                });
                // setList replaces the adapter's whole contents with the sorted list in one step.
                mChangeAdapter.setList(cf);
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
                // getData then re-reads the folder from disk, so the list shows what delete
                // actually left behind.
                FileUtils.delete(mChangeAdapter.getItem(position));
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
                // The typed name gets "." plus the item's extension: name "notes" with extension
                // "pdf" gives "notes.pdf".
                if (FileUtils.rename(mChangeAdapter.getItem(position), name + "." + FileUtils.getFileExtension(mChangeAdapter.getItem(position)))) {
                    ToastUtils.showShort(R.string.rename_success_hint);
                }
                // Runs whether or not the rename succeeded, so the list matches the folder after
                // every use of the dialog.
                getData();
            }
        });
        renameDialog.show();
    }

    @Override
    public void initView() {
        EventStatProxy.getInstance().statEvent1(getActivity(), mDataBinding.event1Container);
        EventStatProxy.getInstance().statEvent5(getActivity(), mDataBinding.event5Container);
        mDataBinding.rvFileList.setLayoutManager(new LinearLayoutManager(mContext));
        mChangeAdapter = new ChangeAdapter();
        mDataBinding.rvFileList.setAdapter(mChangeAdapter);
        // Only the ivEdit child view reports child clicks. Both the child-click and the item-click
        // listener are this fragment, and onItemClickCallback separates the two by view id.
        mChangeAdapter.addChildClickViewIds(R.id.ivEdit);
        mChangeAdapter.setOnItemChildClickListener(this);
        mChangeAdapter.setOnItemClickListener(this);
        mDataBinding.flPdf2Img.setOnClickListener(this);
        mDataBinding.flImg2Pdf.setOnClickListener(this);
    }

    @Override
    public int onCreate() {
        return R.layout.fragment_file_change;
    }

    @Override
    public void onClickCallback(View v) {
        switch (v.getId()) {
            case R.id.flImg2Pdf:
                // On grant, the static flag on Image2PdfActivity is set before the activity
                // starts, so the flag is already in place when it launches. Only onGranted is
                // overridden, so nothing happens here if the permission is refused.
                StkPermissionHelper.permission("stark.permission.ACCESS_IMAGE_VIDEO")
                        .reqPermissionDesc(getContext().getString(R.string.permission_hint10))
                        .callback(new StkPermissionHelper.ACallback() {
                            @Override
                            public void onGranted() {
                                Image2PdfActivity.sHasPermission = true;
                                startActivity(Image2PdfActivity.class);
                            }
                        }).request();
                break;
            case R.id.flPdf2Img:
                // The PDF-to-image screen asks for manage-external-storage access instead, and it
                // likewise starts Pdf2ImgActivity only from onGranted.
                StkPermissionHelper.reqManageExternalStoragePermission()
                        .reqPermissionDesc(getContext().getString(R.string.permission_hint9))
                        .callback(new StkPermissionHelper.ACallback() {
                            @Override
                            public void onGranted() {
                                startActivity(Pdf2ImgActivity.class);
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
        // A click on the ivEdit icon opens the action dialog; a click on any other view of the row
        // opens the file directly.
        if (view.getId() == R.id.ivEdit) {
            ShowChangeEditDialog(position);
        } else {
            // The item is rebuilt as a File from its path before it is handed to FileOpener.
            FileOpener.getInstance().openFile(mContext, FileUtils.getFileByPath(mChangeAdapter.getItem(position).getPath()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getData();
    }
}
