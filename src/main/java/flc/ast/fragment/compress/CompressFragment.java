/*
 * Shows one of two file lists, picked by the "pos" argument. Position 0 lists media entries from
 * MediaLoader, loaded off the main thread and shown only once manage-storage permission is
 * granted. Any other position lists the files in CompressFolder under StoragePaths' root. Tapping
 * a row opens the file, and the edit icon opens a dialog offering delete, rename, share or, in
 * list 0, compress. Compressing hands the path to CompressSetActivity through static fields. An OK
 * result from it asks the parent FileCompressFragment to switch to its record page.
 */
package flc.ast.fragment.compress;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.activity.CompressSetActivity;
import flc.ast.adapter.CompressAdapter;
import flc.ast.adapter.DecompressRecordAdapter;
import flc.ast.databinding.FragmentCompressBinding;
import flc.ast.dialog.AllEditDialog;
import flc.ast.dialog.CompressRecordEditDialog;
import flc.ast.dialog.DeleteDialog;
import flc.ast.dialog.RenameDialog;
import flc.ast.fragment.FileCompressFragment;
import flc.ast.util.FileOpener;
import flc.ast.util.StoragePaths;

import glxx.lwglq.okdfs.R;

import io.reactivex.rxjava3.core.ObservableEmitter;

import java.io.File;
import java.util.List;
import java.util.Locale;

import stark.common.basic.base.BaseNoModelFragment;
import stark.common.basic.event.EventStatProxy;
import stark.common.basic.media.MediaInfo;
import stark.common.basic.media.MediaLoader;
import stark.common.basic.utils.FastClickUtil;
import stark.common.basic.utils.IntentUtil;
import stark.common.basic.utils.RxUtil;
import stark.common.basic.utils.StkPermissionHelper;

public class CompressFragment extends BaseNoModelFragment<FragmentCompressBinding> {

    /**
     * Copied from the "pos" argument in initData: 0 selects the all-files list, any other value
     * the record list; onClick also checks it before requesting permission.
     */
    private int mCurrentIndex;
    /**
     * Created only when mCurrentIndex is 0; otherwise it stays null, which is why loadAllData
     * null-checks it.
     */
    private CompressAdapter mCompressAdapter;
    /**
     * Created only when mCurrentIndex is not 0; the record dialogs and loadRecordData read it.
     */
    public DecompressRecordAdapter mRecordAdapter;
    /**
     * Request code passed to startActivityForResult when opening CompressSetActivity from the edit
     * dialog.
     */
    public static final int ENTER_COMPRESS_SET_CODE = 200; //进入压缩设置界面

    /**
     * Registering ivEdit as a child click view lets onItemClickCallback tell an edit-icon tap from
     * a row tap by view id.
     */
    private void getAllData() {
        mDataBinding.rvList.setLayoutManager(new LinearLayoutManager(mContext));
        mCompressAdapter = new CompressAdapter();
        mDataBinding.rvList.setAdapter(mCompressAdapter);
        mCompressAdapter.setOnItemClickListener(this);
        mCompressAdapter.addChildClickViewIds(R.id.ivEdit);
        mCompressAdapter.setOnItemChildClickListener(this);
        loadAllData();
    }

    /**
     * Same wiring as getAllData, but for the record adapter, filled synchronously by
     * loadRecordData.
     */
    private void getCompressRecordData() {
        mDataBinding.rvList.setLayoutManager(new LinearLayoutManager(mContext));
        mRecordAdapter = new DecompressRecordAdapter();
        mDataBinding.rvList.setAdapter(mRecordAdapter);
        mRecordAdapter.setOnItemClickListener(this);
        mRecordAdapter.addChildClickViewIds(R.id.ivEdit);
        mRecordAdapter.setOnItemChildClickListener(this);
        loadRecordData();
    }

    public static CompressFragment newInstance(int pos) {
        Bundle args = new Bundle();
        // Stored under "pos", the key initData reads back.
        args.putInt("pos", pos);
        CompressFragment fragment = new CompressFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /** 重命名后先刷新数据 */
    private void refreshData(String path) {
        // Inserts a MediaStore Files row for the new path, with a MIME type looked up from its
        // lower-cased extension (null if the extension is unknown). It then broadcasts a media
        // scan so the renamed file can show up in the next MediaLoader load.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Files.FileColumns.DATA, new File(path).getAbsolutePath());
        values.put(MediaStore.Files.FileColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getFileExtension(path).toLowerCase(Locale.ROOT)));
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis() + "");
        getActivity().getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + new File(path).getAbsolutePath())));
    }

    /**
     * 显示重命名弹窗
     * @param position 下标
     */
    private void showAllRenameDialog(int position) {
        RenameDialog renameDialog = new RenameDialog(mContext);
        renameDialog.setListener(new RenameDialog.RenameListener() {
            @Override
            public void onRename(String name) {
                // The position is captured when the dialog opens and is used against the adapter
                // when the name is confirmed.
                renameFile(name, position);
            }
        });
        renameDialog.show();
    }

    /**
     * 开启弹窗提示，是否删除文件
     *
     * @param position 下标
     */
    private void showAllDeleteDialog(int position) {
        DeleteDialog deleteDialog = new DeleteDialog(mContext);
        deleteDialog.setListener(new DeleteDialog.DeleteListener() {
            @Override
            public void onConfirm() {
                // The path is read from the adapter at confirm time, using the position captured
                // when the dialog opened; the list is then reloaded from storage.
                FileUtils.delete(mCompressAdapter.getItem(position).getPath());
                ToastUtils.showShort(R.string.delete_success_text);
                loadAllData();
            }
        });
        deleteDialog.show();
    }

    /**
     * 重命名
     * @param name 重命名输入的名字
     * @param position 下标
     */

    private void renameFile(String name, int position) {
        // This loading dialog stays up until the delayed step in accept dismisses it.
        showDialog(getString(R.string.rename_ing));

        RxUtil.create(new RxUtil.Callback<String>() {

            @Override
            public void accept(String name) {
                // The parameter here is the full new path emitted by doBackground, not the typed
                // name it shadows.
                refreshData(name);
                //重命名完成后要刷新新路径下的文件
                new Handler().postDelayed(() -> {
                    dismissDialog();
                    loadAllData();
                }, 2000);

            }

            @Override
            public void doBackground(ObservableEmitter<String> emitter) {
                // The suffix keeps the dot, so "/a/b.rar" renamed to "x" becomes "x.rar". A file
                // name without an extension gets no suffix.
                String extension = FileUtils.getFileExtension(mCompressAdapter.getItem(position).getPath());
                String suffix = extension.isEmpty() ? "" : "." + extension;
                FileUtils.rename(mCompressAdapter.getItem(position).getPath(), name + suffix);
                // The adapter still holds the old entry here, so the new path is its directory
                // plus the new name. For example, "/a/b.rar" renamed to "x" emits "/a/x.rar".
                emitter.onNext(FileUtils.getDirName(mCompressAdapter.getItem(position).getPath()) + name + suffix);
            }
        });
    }

    /**
     * 显示压缩编辑框对应操作
     * @param position positon值，确定是哪个选项
     */
    private void showCompressEditDialog(int position) {
        // Record-list counterpart of showAllEditDialog; it has no compress action, and share uses
        // the record file's path.
        CompressRecordEditDialog compressRecordEditDialog = new CompressRecordEditDialog(mContext);
        compressRecordEditDialog.setListener(new CompressRecordEditDialog.OnCompressRecordEditListener() {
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
                IntentUtil.shareFile(mContext, mRecordAdapter.getItem(position).getPath());
            }
        });
        compressRecordEditDialog.show();
    }


    /**
     * 弹出编辑框对应的内容
     * @param position 编辑框点击后的position值
     */
    private void showAllEditDialog(int position) {
        AllEditDialog allEditDialog = new AllEditDialog(mContext);

        allEditDialog.setListener(new AllEditDialog.OnAllEditListener() {

            @Override
            public void onDelete() {
                showAllDeleteDialog(position);
            }

            @Override
            public void onCompress() {

                // Clearing the list field leaves only the single path set for CompressSetActivity
                // to read.
                CompressSetActivity.sCompressFileList = null;
                CompressSetActivity.sCompressFilePath = mCompressAdapter.getItem(position).getPath();
                startActivityForResult(new Intent(mContext, CompressSetActivity.class), ENTER_COMPRESS_SET_CODE);

            }

            @Override
            public void onRename() {
                showAllRenameDialog(position);
            }

            @Override
            public void onShare() {
               IntentUtil.shareFile(mContext,mCompressAdapter.getItem(position).getPath());
            }
        });
        allEditDialog.show();
        // Runs after show(), so the dialog's views exist; the comparison is case-insensitive, so
        // "ZIP" entries also lose the compress option.
        if (FileUtils.getFileExtension(mCompressAdapter.getItem(position).getPath()).toLowerCase(Locale.ROOT).equals("zip")){
            allEditDialog.getTvCompress().setVisibility(View.GONE);//zip隐藏
        }
    }


    public final void showRenameDialog(int position) {
        RenameDialog renameDialog = new RenameDialog(mContext);
        renameDialog.setListener(new RenameDialog.RenameListener() {
            @Override
            public void onRename(String name) {
                // Always adds a dot and the old extension, so "a.zip" renamed to "b" becomes
                // "b.zip". The list reloads whether or not the rename succeeded.
                if (FileUtils.rename(mRecordAdapter.getItem(position), name + "." + FileUtils.getFileExtension(mRecordAdapter.getItem(position)))) {
                    ToastUtils.showShort(R.string.rename_success_text);
                }
                loadRecordData();
            }
        });
        renameDialog.show();
    }

    public final void showDeleteDialog(int position) {
        DeleteDialog renameDialog = new DeleteDialog(mContext);
        renameDialog.setListener(new DeleteDialog.DeleteListener() {
            @Override
            public void onConfirm() {
                // Deletes the File held at this position, then rebuilds the list from
                // CompressFolder.
                FileUtils.delete(mRecordAdapter.getItem(position));
                ToastUtils.showShort(R.string.delete_success_text);
                loadRecordData();
            }
        });
        renameDialog.show();
    }

    @Override
    public int onCreate() {
        return R.layout.fragment_compress;
    }

    @Override
    public void initView() {
        // Hands the rlEvent5 container to the stat proxy; tvReqBtn clicks are routed to onClick
        // below.
        EventStatProxy.getInstance().statEvent5(getActivity(), mDataBinding.rlEvent5);
        mDataBinding.tvReqBtn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mCurrentIndex = getArguments().getInt("pos");
        // Exactly one adapter is built per instance; the list type cannot change after this.
        if (mCurrentIndex == 0) {
            getAllData();
        } else {
            getCompressRecordData();
        }
    }

    public void loadAllData() {
        showDialog(getString(R.string.loading));
        RxUtil.create(new RxUtil.Callback<List<MediaInfo>>(){

            @Override
            public void accept(List<MediaInfo> data) {
                // Checked on the main thread after loading: without permission, the list is hidden
                // and the request button shown, whatever data was loaded.
                if (StkPermissionHelper.hasGrantManageExternalStoragePermission(mContext)) {
                    mDataBinding.tvReqBtn.setVisibility(View.GONE);
                    if (data == null || data.size() == 0) {
                        mDataBinding.rvList.setVisibility(View.GONE);
                        mDataBinding.tvNoData.setVisibility(View.VISIBLE);
                        mDataBinding.tvNoData.setText(R.string.no_data);
                    } else {
                        mDataBinding.rvList.setVisibility(View.VISIBLE);
                        mDataBinding.tvNoData.setVisibility(View.GONE);
                    }

                    if (mCompressAdapter != null) {
                        // Replaces the adapter's whole list, including with null or an empty list.
                        mCompressAdapter.setNewInstance(data);
                    }

                } else {
                    mDataBinding.rvList.setVisibility(View.GONE);
                    mDataBinding.tvNoData.setVisibility(View.VISIBLE);
                    mDataBinding.tvReqBtn.setVisibility(View.VISIBLE);
                    mDataBinding.tvNoData.setText(R.string.no_open_req);
                }
                dismissDialog();
            }

            @Override
            public void doBackground(ObservableEmitter<List<MediaInfo>> emitter) {
                // The media query runs in the background; its result reaches accept above.
                emitter.onNext(MediaLoader.loadAll());
            }
        });

    }

    public void loadRecordData() {
        // If the folder does not exist, the list and empty view are left exactly as they were.
        if (FileUtils.isFileExists(StoragePaths.getRootPath() + "/CompressFolder")) {
            // Lists the folder's direct contents synchronously on the calling thread.
            List<File> selectedFileList = FileUtils.listFilesInDir(StoragePaths.getRootPath() + "/CompressFolder");

            if (selectedFileList.size() != 0) {
                mDataBinding.rvList.setVisibility(View.VISIBLE);
                mDataBinding.tvNoData.setVisibility(View.GONE);

                mRecordAdapter.setList(selectedFileList);
            } else {
                mDataBinding.rvList.setVisibility(View.GONE);
                mDataBinding.tvNoData.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result switches pages: requestCode is not compared. The cast requires the parent
        // fragment to be a FileCompressFragment.
        if (resultCode == Activity.RESULT_OK){
            ((FileCompressFragment) getParentFragment()).toRecordPage();
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any handling.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.tvReqBtn) {
            // The permission request runs only for the all-files list; once granted, the list is
            // reloaded.
            if (mCurrentIndex == 0) {
                StkPermissionHelper.reqManageExternalStoragePermission()
                        .reqPermissionDesc(getContext().getString(R.string.permission_hint))
                        .callback(new StkPermissionHelper.ACallback() {
                    @Override
                    public void onGranted() {
                        loadAllData();
                    }
                }).request();
            }
        } else
            super.onClick(v);
    }

    @Override
    public void onItemClickCallback(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        // The adapter's type tells which list was tapped; within it, the ivEdit id separates the
        // edit dialog from opening the file.
        if (adapter instanceof CompressAdapter) {
            if (view.getId() == R.id.ivEdit) {
                showAllEditDialog(position);
            } else {
                FileOpener.getInstance().openFile(mContext, FileUtils.getFileByPath(mCompressAdapter.getItem(position).getPath()));
            }

        } else if (adapter instanceof DecompressRecordAdapter) {
            if (view.getId() == R.id.ivEdit) {
                showCompressEditDialog(position);
            } else {
                FileOpener.getInstance().openFile(mContext, mRecordAdapter.getItem(position));
            }
        }
    }
}
