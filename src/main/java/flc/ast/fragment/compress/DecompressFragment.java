/*
 * A list fragment with two modes, chosen by its "pos" argument: index 0 lists zip and rar archives
 * on the device, and any other index lists the files under DecompressFolder. initData picks the
 * mode, attaches one adapter to the shared RecyclerView and loads data. Row taps open the file,
 * and taps on ivEdit open an edit dialog. Archive loading runs in the background through RxUtil,
 * merging MediaLoader results with the CompressFolder contents into mMediaInfos, and asks for
 * all-files access if it is missing. Decompression is handed to DecompressSetActivity, and a
 * RESULT_OK return moves the parent FileDecompressFragment to its record page.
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

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.activity.DecompressSetActivity;
import flc.ast.adapter.CompressAdapter;
import flc.ast.adapter.DecompressRecordAdapter;
import flc.ast.databinding.FragmentDecompressBinding;
import flc.ast.dialog.CompressEditDialog;
import flc.ast.dialog.DecompressEditDialog;
import flc.ast.dialog.DeleteDialog;
import flc.ast.dialog.RenameDialog;
import flc.ast.fragment.FileDecompressFragment;
import flc.ast.util.FileOpener;
import flc.ast.util.StoragePaths;

import glxx.lwglq.okdfs.R;

import io.reactivex.rxjava3.core.ObservableEmitter;

import java.io.File;
import java.util.ArrayList;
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

public class DecompressFragment extends BaseNoModelFragment<FragmentDecompressBinding> {
    /**
     * Request code passed to startActivityForResult when DecompressSetActivity is opened from the
     * archive edit dialog.
     */
    public static final int ENTER_DECOMPRESS_SET_CODE = 200;
    /**
     * Created only in record mode (index not 0), so the record dialogs and loadRecordData rely on
     * being in that mode.
     */
    private DecompressRecordAdapter mRecordAdapter;
    
    /**
     * Copy of the "pos" argument: 0 means archive mode and anything else means record mode.
     * onClick also checks it to decide whether the permission button does anything.
     */
    private int mCurrentIndex;
    /**
     * Result buffer that the background loader appends to and then emits whole. loadCompressData
     * clears it first so that repeated loads do not pile up duplicates.
     */
    private List<MediaInfo> mMediaInfos = new ArrayList<>();

    /**
     * Wires archive mode. The fragment is both the item and child click listener, so
     * onItemClickCallback tells the modes apart by adapter type.
     */
    private void getCompressData() {
        mDataBinding.rvList.setLayoutManager(new LinearLayoutManager(mContext));
        mCompressAdapter = new CompressAdapter();
        mDataBinding.rvList.setAdapter(mCompressAdapter);
        mCompressAdapter.setOnItemClickListener(this);
        // Registers the edit icon as a child view, so its taps arrive with view id ivEdit and are
        // not treated as plain row taps.
        mCompressAdapter.addChildClickViewIds(R.id.ivEdit);
        mCompressAdapter.setOnItemChildClickListener(this);
        loadCompressData();
    }

    /**
     * 获取解压史数据
     */
    private void getDecompressRecordData() {
        // Same wiring as archive mode, but the record adapter holds File objects, not MediaInfo,
        // and its loading runs on the UI thread.
        mDataBinding.rvList.setLayoutManager(new LinearLayoutManager(mContext));
        mRecordAdapter = new DecompressRecordAdapter();
        mDataBinding.rvList.setAdapter(mRecordAdapter);
        mRecordAdapter.setOnItemClickListener(this);
        mRecordAdapter.addChildClickViewIds(R.id.ivEdit);
        mRecordAdapter.setOnItemChildClickListener(this);
        loadRecordData();
    }

    /**
     * Null outside archive mode, which is why loadCompressData null-checks it before calling
     * setList.
     */
    public CompressAdapter mCompressAdapter;

    /**
     * initData reads "pos" back with no null check, so the fragment must be built through this
     * factory.
     */
    public static DecompressFragment newInstance(int pos) {
        Bundle bundle = new Bundle();
        bundle.putInt("pos", pos);
        DecompressFragment fragment = new DecompressFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Registers a file with the media index so that later MediaLoader queries can find it. It
     * inserts a Files row with the absolute path, a MIME type looked up from the lower-cased
     * extension ("A.ZIP" gives "zip"), and the current time as DATE_TAKEN, then broadcasts a
     * media-scan request for the same path.
     */
    private void refreshData(String path) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Files.FileColumns.DATA, new File(path).getAbsolutePath());
        contentValues.put(MediaStore.Files.FileColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getFileExtension(path).toLowerCase(Locale.ROOT)));
        contentValues.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis() + "");
        getActivity().getContentResolver().insert(MediaStore.Files.getContentUri("external"), contentValues);
        getActivity().sendBroadcast(new Intent(
            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
            Uri.parse("file://" + new File(path).getAbsolutePath())));
    }

    /**
     * Renames an archive in the background and keeps its original extension. For /x/a.zip and name
     * "b", the suffix is ".zip", the file becomes b.zip, and the emitted path is "/x/" + "b.zip".
     * The path must contain a dot for the suffix to be taken.
     */
    private void renameZip(String name, int position) {
        showDialog(getString(R.string.rename_ing));
        RxUtil.create(new RxUtil.Callback<String>() {
            @Override
            public void doBackground(ObservableEmitter<String> emitter) {
                String suffix = mCompressAdapter.getItem(position).getPath().substring(mCompressAdapter.getItem(position).getPath().lastIndexOf("."));
                FileUtils.rename(mCompressAdapter.getItem(position).getPath(), name + suffix);
                // The adapter still holds the old path here, which is only used to get the
                // unchanged directory part.
                String newPath = FileUtils.getDirName(mCompressAdapter.getItem(position).getPath()) + name + suffix;
                emitter.onNext(newPath);
            }

            @Override
            public void accept(String filePath) {
                refreshData(filePath);
                // This delayed task is what dismisses the rename_ing dialog shown above, then
                // reloads the archive list two seconds after the scan request.
                new Handler().postDelayed(new DecompressRefreshTask(DecompressFragment.this), 2000);
            }
        });
    }

    private void showCompressEditDialog(int position) {
        CompressEditDialog compressEditDialog = new CompressEditDialog(mContext);
        compressEditDialog.setListener(new CompressEditDialog.OnCompressEditListener() {
            @Override
            public void onDecompress() {
                // The path is passed through a static field, so it must be set before the activity
                // starts. The result comes back in onActivityResult.
                DecompressSetActivity.sCompressPath = mCompressAdapter.getItem(position).getPath();
                startActivityForResult(new Intent(mContext, DecompressSetActivity.class), ENTER_DECOMPRESS_SET_CODE);
            }

            @Override
            public void onShare() {
                IntentUtil.shareFile(mContext, mCompressAdapter.getItem(position).getPath());
            }

            @Override
            public void onRename() {
                DecompressFragment.this.showCompressRenameDialog(position);
            }
        });
        compressEditDialog.show();
    }

    /**
     * 重命名压缩文件的弹框
     * @param position 点击压缩文件的位置
     */
    public final void showCompressRenameDialog(int position) {
        RenameDialog renameDialog = new RenameDialog(mContext);
        renameDialog.setListener(new RenameDialog.RenameListener() {
            @Override
            public void onRename(String rename) {
                // The user types a name without an extension, and renameZip appends the archive's
                // original suffix.
                renameZip(rename, position);
                
            }
        });
        renameDialog.show();
    }

    /**
     * Record rows offer only delete and rename; decompress and share exist only for archives.
     */
    private void showDecompressEditDialog(int position) {
        DecompressEditDialog decompressEditDialog = new DecompressEditDialog(mContext);
        decompressEditDialog.setListener(new DecompressEditDialog.OnDecompressEditListener() {
            @Override
            public void onDelete() {
                DecompressFragment.this.showDeleteDialog(position);
            }

            @Override
            public void onRename() {
                DecompressFragment.this.showRenameDialog(position);
            }
        });
        decompressEditDialog.show();
    }

    /**
     * 删除解压记录的弹框
     * @param position 点击记录的位置
     */
    public final void showDeleteDialog(int position) {
        DeleteDialog deleteDialog = new DeleteDialog(mContext);
        deleteDialog.setListener(new DeleteDialog.DeleteListener() {
            @Override
            public void onConfirm() {
                // Removes the record from disk (a directory record goes with its contents), then
                // reloads the list from the folder, not from the adapter.
                FileUtils.delete(mRecordAdapter.getItem(position));
                ToastUtils.showShort(R.string.delete_success_text);
                DecompressFragment.this.loadRecordData();
            }
        });
        deleteDialog.show();
    }

    /**
     * 重命名解压记录文件的弹框
     * @param position 点击记录的位置
     */
    public final void showRenameDialog(int position) {
        RenameDialog renameDialog = new RenameDialog(mContext);
        renameDialog.setListener(new RenameDialog.RenameListener() {
            @Override
            public void onRename(String rename) {
                // Keeps the old extension: "a.txt" renamed to "b" becomes "b.txt", while a name
                // with no extension, such as a folder, gets the plain new name.
                String ext = FileUtils.getFileExtension(mRecordAdapter.getItem(position));
                if (FileUtils.rename(mRecordAdapter.getItem(position), ext.isEmpty() ? rename : rename + "." + ext)) {
                    ToastUtils.showShort(R.string.rename_success_text);
                }
                // The list is reloaded whether or not the rename succeeded; only the toast depends
                // on the result.
                DecompressFragment.this.loadRecordData();
            }
        });
        renameDialog.show();
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        mCurrentIndex = arguments.getInt("pos");
        // Index 0 builds the archive list, and any other value builds the record list.
        if (mCurrentIndex == 0) {
            getCompressData();
        } else {
            getDecompressRecordData();
        }
    }

    @Override
    public void initView() {
        EventStatProxy.getInstance().statEvent5(getActivity(), mDataBinding.rlEvent5);
        // The permission-request button is handled in onClick.
        mDataBinding.tvReqBtn.setOnClickListener(this);
    }

    public void loadCompressData() {
        // The background callback appends to this list, so it is emptied first.
        mMediaInfos.clear();
        showDialog(getString(R.string.loading));
        // Only these two MIME types are queried from the media index.
        List<String> mimeTypes = new ArrayList<>();
        mimeTypes.add("application/zip");
        mimeTypes.add("application/x-rar-compressed");
        RxUtil.create(new RxUtil.Callback<List<MediaInfo>>() {
            @Override
            public void doBackground(ObservableEmitter<List<MediaInfo>> emitter) {
                final List<MediaInfo> mediaInfos = MediaLoader.loadDoc(mimeTypes);
                mMediaInfos.addAll(mediaInfos);
                // Files in the app's CompressFolder are added whatever their type, built straight
                // from File metadata, with the last two MediaInfo fields left null.
                if (FileUtils.isFileExists(StoragePaths.getRootPath() + "/CompressFolder")) {
                    List<File> files = FileUtils.listFilesInDir(StoragePaths.getRootPath() + "/CompressFolder");
                    if (!CollectionUtils.isEmpty(files)) {
                        ArrayList<File> file = (ArrayList<File>) files;
                        for (File file1 : file) {
                            mMediaInfos.add(new MediaInfo(file1.getPath(), file1.getName(), file1.length(), file1.lastModified(), null, null));
                        }
                    }
                }
                // Emits the shared list itself; accept then runs on the UI side with it.
                emitter.onNext(mMediaInfos);
            }

            @Override
            public void accept(List<MediaInfo> mediaInfos) {
                // Permission is checked only after loading. Without all-files access, the list is
                // hidden and the no_open_req message and request button are shown, whatever was
                // found.
                if (StkPermissionHelper.hasGrantManageExternalStoragePermission(mContext)) {
                    mDataBinding.tvReqBtn.setVisibility(View.GONE);
                    if (mediaInfos == null || mediaInfos.size() == 0) {
                        mDataBinding.rvList.setVisibility(View.GONE);
                        mDataBinding.tvNoData.setVisibility(View.VISIBLE);
                        mDataBinding.tvNoData.setText(R.string.no_data);
                    } else {
                        mDataBinding.rvList.setVisibility(View.VISIBLE);
                        mDataBinding.tvNoData.setVisibility(View.GONE);
                    }
                    if (mCompressAdapter != null) {
                        mCompressAdapter.setList(mediaInfos);
                    }
                } else {
                    mDataBinding.rvList.setVisibility(View.GONE);
                    mDataBinding.tvNoData.setVisibility(View.VISIBLE);
                    mDataBinding.tvReqBtn.setVisibility(View.VISIBLE);
                    mDataBinding.tvNoData.setText(R.string.no_open_req);
                }
                // The loading dialog is closed in both the permission and no-permission branches.
                dismissDialog();
            }
        });
    }

    /**
     * Loads records synchronously from DecompressFolder. If the folder does not exist, the views
     * are left as they are. An empty folder hides the list but does not clear the adapter.
     */
    public void loadRecordData() {
        if (FileUtils.isFileExists(StoragePaths.getRootPath() + "/DecompressFolder")) {
            List<File> files = FileUtils.listFilesInDir(StoragePaths.getRootPath() + "/DecompressFolder");
            if (files.size() != 0) {
                mDataBinding.rvList.setVisibility(View.VISIBLE);
                mDataBinding.tvNoData.setVisibility(View.GONE);
                mRecordAdapter.setList(files);
            } else {
                mDataBinding.rvList.setVisibility(View.GONE);
                mDataBinding.tvNoData.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request that returns RESULT_OK switches the parent to its record page. The cast
        // requires the parent to be a FileDecompressFragment.
        if (resultCode == Activity.RESULT_OK) {
            ((FileDecompressFragment) getParentFragment()).toRecordPage();
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated taps in quick succession are dropped.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.tvReqBtn) {
            // The permission request runs only in archive mode; a granted permission reloads the
            // archives. In record mode, tapping this button does nothing.
            if (mCurrentIndex == 0) {
                StkPermissionHelper.reqManageExternalStoragePermission().reqPermissionDesc(getContext().getString(R.string.permission_hint1))
                    .callback(new StkPermissionHelper.ACallback() {
                        @Override
                        public void onGranted() {
                            DecompressFragment.this.loadCompressData();
                        }
                    }).request();
        }
        } else {
            // Other views fall through to the base fragment's handling.
            super.onClick(v);
        }
    }

    @Override
    public int onCreate() {
        return R.layout.fragment_decompress;
    }

    @Override
    public void onItemClickCallback(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        // One callback serves both modes, so the adapter type decides which dialog or item type
        // applies.
        if (adapter instanceof CompressAdapter) {
            if (view.getId() == R.id.ivEdit) {
                showCompressEditDialog(position);
            } else {
                // Archive items hold a path string that is turned into a File, while record items
                // are already Files.
                FileOpener.getInstance().openFile(mContext, FileUtils.getFileByPath(mCompressAdapter.getItem(position).getPath()));
            }
        } else if (adapter instanceof DecompressRecordAdapter) {
            if (view.getId() == R.id.ivEdit) {
                showDecompressEditDialog(position);
            } else {
                FileOpener.getInstance().openFile(mContext, mRecordAdapter.getItem(position));
            }
        }
    }
}
