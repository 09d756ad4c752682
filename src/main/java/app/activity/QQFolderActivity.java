/*
 * Lists the files of one fixed directory on shared storage, filtered by the kind picked in a
 * horizontal tab list, and lets the user open, share, rename, delete or compress them. initData
 * fills the kinds and calls getPermission, which either shows a message or runs getData; getData
 * rebuilds listShow from disk for the kind at oldPosition and hands it to fileAdapter. Edit mode
 * spans onClick and onItemClickCallback, which share two pieces of state: the selected flag on
 * each FileBean and the path list mListBean, kept to ten entries. Deletes and renames run through
 * RxUtil and then post a delayed task built with this activity.
 */
package app.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import flc.ast.BaseAc;
import flc.ast.adapter.MyFileAdapter;
import flc.ast.adapter.WordKindAdapter;
import flc.ast.bean.FileBean;
import flc.ast.bean.FileKind;
import flc.ast.databinding.ActivityQqfolderBinding;
import flc.ast.dialog.AllEditDialog;
import flc.ast.dialog.DeleteDialog;
import flc.ast.dialog.RenameDialog;
import flc.ast.util.FileOpener;

import glxx.lwglq.okdfs.R;

import io.reactivex.rxjava3.core.ObservableEmitter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import stark.common.basic.utils.FastClickUtil;
import stark.common.basic.utils.IntentUtil;
import stark.common.basic.utils.MimeUtils;
import stark.common.basic.utils.RxUtil;

public class QQFolderActivity extends BaseAc<ActivityQqfolderBinding> {

    /**
     * Read only in getPermission; nothing in this class sets it, so it must be true before
     * initData runs or the list stays hidden behind the no_open_req message.
     */
    public static boolean sHasPermission;
    private MyFileAdapter fileAdapter;
    private WordKindAdapter kindAdapter;
    /**
     * Index of the selected kind tab; getData switches on it, so it must match the order kindList
     * is filled in initData.
     */
    private int oldPosition = 0;
    /**
     * Reused for every load and handed to fileAdapter.setList, so getData clears it first instead
     * of allocating a new list.
     */
    private List<FileBean> listShow = new ArrayList<>();;
    /**
     * Paths of the rows picked in edit mode, fed to delete and compress; tap selection stops
     * adding at ten, and select-all fills at most ten.
     */
    private List<String> mListBean = new ArrayList<>();

    @Override
    public int onCreate() {
        return R.layout.activity_qqfolder;
    }

    @Override
    public void initView() {
        getStartEvent5(mDataBinding.event5Container);
        mDataBinding.ivBack.setOnClickListener(this);
        mDataBinding.tvNoData.setOnClickListener(this);
        mDataBinding.tvEdit.setOnClickListener(this);
        mDataBinding.tvCancel.setOnClickListener(this);
        mDataBinding.tvDelete.setOnClickListener(this);
        mDataBinding.tvCompress.setOnClickListener(this);
        mDataBinding.tvSelectAll.setOnClickListener(this);
        mDataBinding.rvFile.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        fileAdapter = new MyFileAdapter();
        mDataBinding.rvFile.setAdapter(fileAdapter);
        // Mode 0 matches the "all" kind that oldPosition starts on; getData sets it again for each
        // kind.
        fileAdapter.displayMode = 0;
        // Registers ivEdit so a tap on it is reported with that view, which onItemClickCallback
        // uses to tell the edit icon from a plain row tap.
        fileAdapter.addChildClickViewIds(R.id.ivEdit);
        fileAdapter.setOnItemChildClickListener(this);
        fileAdapter.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        //列表选择
        List<FileKind> kindList = new ArrayList<>();
        // Entry order is the contract with getData: index 0 is all, 1 documents, 2 pictures, 3
        // video, 4 audio, 5 archives. Only the first starts selected, matching oldPosition = 0.
        kindList.add(new FileKind(getString(R.string.all_text_1), "", "", true));
        kindList.add(new FileKind(getString(R.string.doc_text), ".doc", ".docx", false));
        kindList.add(new FileKind(getString(R.string.pic_text), ".png", ".png", false));
        kindList.add(new FileKind(getString(R.string.video_text), ".mp4", ".mp4", false));
        kindList.add(new FileKind(getString(R.string.music_text), ".mp3", ".mp4", false));
        kindList.add(new FileKind(getString(R.string.compress_text_package), ".zip", ".zip", false));
        mDataBinding.rvKind.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        kindAdapter = new WordKindAdapter();
        mDataBinding.rvKind.setAdapter(kindAdapter);
        kindAdapter.setOnItemClickListener(this);
        kindAdapter.setList(kindList);
        // Runs after both adapters exist, because getData writes into fileAdapter.
        getPermission();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; both compress launches use 200, and any RESULT_OK
        // closes this screen.
        if (resultCode == RESULT_OK) {
            onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Drops taps that arrive too soon after the previous one, so a double tap cannot start two
        // deletes or two compress screens.
        if (FastClickUtil.isFastClick()) return;
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.tvEdit:
                // Edit mode is only entered when there are rows to pick.
                if (fileAdapter.getData() != null && fileAdapter.getData().size() != 0) {
                    clickEditMode();
                }
                break;
            case R.id.tvCancel:
                cancelEditState();
                break;
            case R.id.tvSelectAll:
                // Cleared first so select-all replaces earlier picks rather than adding to them.
                mListBean.clear();
                //1.大于10个
                //1.1默认选中10个
                if (fileAdapter.getData().size() > 10) {
                    for (FileBean fileBean : fileAdapter.getData()) {
                        fileBean.selected = false;
                    }
                    for (int i = 0; i < 10; i++) {
                        mListBean.add(fileAdapter.getItem(i).path);
                        fileAdapter.getItem(i).selected = true;
                    }
                    ToastUtils.showLong(R.string.max_10_hint_1);
                }
                //2.小于/等于10个
                //2.1全选，有多少个就选中多少个
                else {
                    for (FileBean fileBean : fileAdapter.getData()) {
                        mListBean.add(fileBean.path);
                        fileBean.selected = true;
                    }
                    // The toast is built from four string parts, with the row count placed in it
                    // twice.
                    ToastUtils.showLong(getString(R.string.hint_1_1) + fileAdapter.getData().size() + getString(R.string.hint_1_2) + getString(R.string.hint_1_3) + fileAdapter.getData().size() + getString(R.string.hint_1_4));
                }
                fileAdapter.notifyDataSetChanged();
                break;
            case R.id.tvDelete:
                // mListBean is created at field init and never reassigned, so in practice only the
                // size check applies.
                if (mListBean == null || mListBean.size() == 0) {
                    ToastUtils.showShort(R.string.please_choose_hint);
                    return;
                }
                deleteSelDoc();
                break;
            case R.id.tvCompress:
                if (mListBean == null || mListBean.size() == 0) {
                    ToastUtils.showShort(R.string.please_choose_hint);
                    return;
                }
                // CompressSetActivity reads one of two static inputs; the single-path field is
                // nulled so the list is used, the reverse of onCompress below.
                CompressSetActivity.sCompressFilePath = null;
                CompressSetActivity.sCompressFileList = mListBean;
                startActivityForResult(new Intent(mContext, CompressSetActivity.class), 200);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    //清除编辑状态
    void cancelEditState() {
        // Restores the normal title bar and hides the edit bars, then drops every selection so a
        // later edit session starts empty.
        mDataBinding.llEditOperate.setVisibility(View.GONE);
        mDataBinding.llTitle.setVisibility(View.VISIBLE);
        mDataBinding.llEditTitle.setVisibility(View.GONE);
        fileAdapter.editMode = false;
        mListBean.clear();
        for (FileBean fileBean : fileAdapter.getData()) {
            if (fileBean.selected) {
                fileBean.selected = false;
            }
        }
        fileAdapter.notifyDataSetChanged();
    }

    //进入编辑模式
    private void clickEditMode() {
        // Only switches the bars and the adapter flag; selections are left as they are, and
        // cancelEditState has already cleared them.
        mDataBinding.llTitle.setVisibility(View.GONE);
        mDataBinding.llEditTitle.setVisibility(View.VISIBLE);
        mDataBinding.llEditOperate.setVisibility(View.VISIBLE);
        fileAdapter.editMode = true;
        fileAdapter.notifyDataSetChanged();
    }

    //是否有权限
    private void getPermission() {
        // Without the flag the list is hidden and the directory is never read.
        if (!sHasPermission) {
            mDataBinding.rvFile.setVisibility(View.GONE);
            mDataBinding.tvNoData.setVisibility(View.VISIBLE);
            mDataBinding.tvNoData.setText(R.string.no_open_req);
        } else {
            getData();
        }
    }

    //删除选中文件
    private void deleteSelDoc() {
        showDialog(getString(R.string.delete_ing));
        RxUtil.create(new RxUtil.Callback<String>() {
            @Override
            public void doBackground(ObservableEmitter<String> emitter) {
                // The rows carry no media-store uri (the folder is not indexed), so each file is
                // deleted by its path.
                for (int i = 0; i < mListBean.size(); i++) {
                    // Runs in the RxUtil background callback and reads mListBean there, so the
                    // selection should not change until the delete completes.
                    FileUtils.delete(mListBean.get(i));
                }
                // A single emission; its value is ignored, and it only serves to trigger accept.
                emitter.onNext("");
            }

            @Override
            public void accept(String s) {
                // Waits one second before the task built with this activity runs.
                new Handler().postDelayed(new QQFolderEditRefreshTask(QQFolderActivity.this), 1000);
            }
        });
    }

    //删除文件
    private void deleteDoc(int position) {
        showDialog(getString(R.string.delete_ing));
        RxUtil.create(new RxUtil.Callback<String>() {
            @Override
            public void doBackground(ObservableEmitter<String> emitter) {
                // The row is looked up by position when the background work runs, not when the
                // dialog was confirmed.
                FileUtils.delete(fileAdapter.getItem(position).path);
                emitter.onNext("");
            }

            @Override
            public void accept(String s) {
                new Handler().postDelayed(new QQFolderRefreshTaskC(QQFolderActivity.this), 1000);
            }
        });
    }

    //重命名完成后，为了媒体库更新信息
    private void refreshData(String filePath) {
        //通过内容解析器向媒体库插入记录
        ContentValues values = new ContentValues();
        // For images, inserts a media record; a scan broadcast is sent for the new path so the
        // media library sees the renamed file.
        if (MimeUtils.isImgMimeType(filePath)) {
            // Stores the absolute path and records the current time, as a string of milliseconds,
            // as the date taken.
            values.put(MediaStore.Images.Media.DATA, new File(filePath).getAbsolutePath());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.MediaColumns.DATE_TAKEN, "" + System.currentTimeMillis());
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The scan request uses a file scheme URI built from the absolute path of the renamed
        // file.
        intent.setData(Uri.parse("file://" + new File(filePath).getAbsolutePath()));
        sendBroadcast(intent);
    }

    //获取数据
    void getData() {
        listShow.clear();
        String path = "/storage/emulated/0/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv";
        // The cast relies on the library returning an ArrayList.
        ArrayList<File> list = (ArrayList<File>) FileUtils.listFilesInDir(path);
        // An empty directory shows the no_data text; a directory whose files all miss the filter
        // only toggles visibility below.
        if (list.size() != 0) {
            // Each case picks the adapter displayMode for that kind and keeps the files that match
            // it.
            switch (oldPosition) {
                case 0:
                    fileAdapter.displayMode = 0;
                    for (File file : list) {
                        // Hidden files are skipped; names without a dot are skipped as well, which
                        // lets rename always find an extension.
                        if (file.getName().charAt(0) != '.' && file.getName().contains(".")) {
                            listShow.add(new FileBean(file.getName(), file.getPath(), "", FileUtils.getSize(file), TimeUtils.millis2String(FileUtils.getFileLastModified(file.getPath()), "yyyy年MM月dd日"), false));
                        }
                    }
                    break;
                case 1:
                    fileAdapter.displayMode = 3;
                    for (File file : list) {
                        if (file.getName().charAt(0) != '.') {
                            // The extension is lowercased first, so "Report.PDF" matches "pdf";
                            // any other extension, such as "rtf", is dropped.
                            if (FileUtils.getFileExtension(file.getPath()).toLowerCase(Locale.ROOT).equals("txt") || FileUtils.getFileExtension(file.getPath()).toLowerCase(Locale.ROOT).equals("doc") || FileUtils.getFileExtension(file.getPath()).toLowerCase(Locale.ROOT).equals("ppt")
                                    || FileUtils.getFileExtension(file.getPath()).toLowerCase(Locale.ROOT).equals("pdf") || FileUtils.getFileExtension(file.getPath()).toLowerCase(Locale.ROOT).equals("xls")
                                    || FileUtils.getFileExtension(file.getPath()).toLowerCase(Locale.ROOT).equals("docx") || FileUtils.getFileExtension(file.getPath()).toLowerCase(Locale.ROOT).equals("xlsx") || FileUtils.getFileExtension(file.getPath()).toLowerCase(Locale.ROOT).equals("pptx")) {
                                listShow.add(new FileBean(file.getName(), file.getPath(), "", FileUtils.getSize(file), TimeUtils.millis2String(FileUtils.getFileLastModified(file.getPath()), "yyyy年MM月dd日"), false));
                            }
                        }
                    }
                    break;
                case 2:
                    fileAdapter.displayMode = 0;
                    for (File file : list) {
                        // Picture, video and audio kinds are decided by MimeUtils from the path,
                        // with no separate check for hidden names.
                        if (MimeUtils.isImgMimeType(file.getPath())) {
                            listShow.add(new FileBean(file.getName(), file.getPath(), "", FileUtils.getSize(file), TimeUtils.millis2String(FileUtils.getFileLastModified(file.getPath()), "yyyy年MM月dd日"), false));
                        }
                    }
                    break;
                case 3:
                    fileAdapter.displayMode = 1;
                    for (File file : list) {
                        if (MimeUtils.isVideoMimeType(file.getPath())) {
                            listShow.add(new FileBean(file.getName(), file.getPath(), "", FileUtils.getSize(file), TimeUtils.millis2String(FileUtils.getFileLastModified(file.getPath()), "yyyy年MM月dd日"), false));
                        }
                    }
                    break;
                case 4:
                    fileAdapter.displayMode = 2;
                    for (File file : list) {
                        if (MimeUtils.isAudioMimeType(file.getPath())) {
                            listShow.add(new FileBean(file.getName(), file.getPath(), "", FileUtils.getSize(file), TimeUtils.millis2String(FileUtils.getFileLastModified(file.getPath()), "yyyy年MM月dd日"), false));
                        }
                    }
                    break;
                case 5:
                    fileAdapter.displayMode = 3;
                    for (File file : list) {
                        // Only the extension is checked here, so a hidden ".x.zip" would still be
                        // listed.
                        if (FileUtils.getFileExtension(file.getPath()).toLowerCase(Locale.ROOT).equals("zip")) {
                            listShow.add(new FileBean(file.getName(), file.getPath(), "", FileUtils.getSize(file), TimeUtils.millis2String(FileUtils.getFileLastModified(file.getPath()), "yyyy年MM月dd日"), false));
                        }
                    }
                    break;
            }
            // The no-data text is not set on this branch, so it keeps whatever text was last set
            // on tvNoData.
            if (listShow == null || listShow.size() == 0) {
                mDataBinding.rvFile.setVisibility(View.GONE);
                mDataBinding.tvNoData.setVisibility(View.VISIBLE);
            } else {
                mDataBinding.rvFile.setVisibility(View.VISIBLE);
                mDataBinding.tvNoData.setVisibility(View.GONE);
            }
        } else {
            mDataBinding.rvFile.setVisibility(View.GONE);
            mDataBinding.tvNoData.setVisibility(View.VISIBLE);
            mDataBinding.tvNoData.setText(R.string.no_data);
        }
        // The adapter holds only what is shown, so edit mode and select-all see no hidden rows.
        fileAdapter.setList(listShow);
    }

    @Override
    public void onItemClickCallback(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        if (FastClickUtil.isFastClick()) return;
        if (adapter == kindAdapter) {
            // Clears the old tab before marking the new one, and refreshes only those two items.
            kindAdapter.getItem(oldPosition).selected = false;
            kindAdapter.notifyItemChanged(oldPosition);
            oldPosition = position;
            kindAdapter.getItem(position).selected = true;
            kindAdapter.notifyItemChanged(position);
            getData();
            // Runs after getData so that the new rows and mListBean both start with nothing
            // selected.
            cancelEditState();
        } else if (adapter == fileAdapter) {
            if (fileAdapter.editMode) {
                if (fileAdapter.getItem(position).selected) {
                    fileAdapter.getItem(position).selected = false;
                    // Removes via the iterator so that entries can be dropped during the loop
                    // without a ConcurrentModificationException; every matching copy of the path
                    // is removed.
                    for (Iterator<String> iterator = mListBean.iterator(); iterator.hasNext(); ) {
                        String value = iterator.next();
                        if (fileAdapter.getItem(position).path.equals(value)) {
                            iterator.remove();
                        }
                    }
                } else {
                    // Selection stops at ten; the eleventh tap only shows a hint and leaves the
                    // row unmarked.
                    if (mListBean.size() < 10) {
                        fileAdapter.getItem(position).selected = true;
                        mListBean.add(fileAdapter.getItem(position).path);
                    } else {
                        ToastUtils.showShort(R.string.max_add_10_hint);
                    }
                }
                fileAdapter.notifyDataSetChanged();
            } else {
                // Outside edit mode, the ivEdit icon opens the action menu, and any other tap on
                // the row opens the file.
                if (view.getId() == R.id.ivEdit) {
                    showAllEditDialog(position);
                }
                //不是编辑模式，直接点击打开
                else {
                    FileOpener.getInstance().openFile(mContext, FileUtils.getFileByPath(fileAdapter.getItem(position).path));
                }
            }
        }
    }

    //文件重命名
    private void renameDoc(String content, int position) {
        showDialog(getString(R.string.rename_ing));
        RxUtil.create(new RxUtil.Callback<String>() {
            @Override
            public void doBackground(ObservableEmitter<String> emitter) {
                // Takes the text from the last dot on: for "/d/a.v2.pdf" and input "final" it
                // keeps ".pdf", and the file becomes "final.pdf" in the same directory.
                String str = fileAdapter.getItem(position).path.substring(fileAdapter.getItem(position).path.lastIndexOf("."));
                FileUtils.rename(fileAdapter.getItem(position).path, content + str);
                // Emits the new full path, built from the directory of the old path, so accept can
                // announce the renamed file.
                emitter.onNext(FileUtils.getDirName(fileAdapter.getItem(position).path) + content + str);
            }

            @Override
            public void accept(String s) {
                // Updates the media library for the new path, then waits two seconds before the
                // task built with this activity runs.
                refreshData(s);
                new Handler().postDelayed(new QQFolderRefreshTaskE(QQFolderActivity.this), 2000);
            }
        });
    }

    //重命名
    private void showAllRenameDialog(int position) {
        // The position is captured now and read again only when the rename runs.
        RenameDialog renameDialog = new RenameDialog(mContext);
        renameDialog.setListener(new RenameDialog.RenameListener() {
            @Override
            public void onRename(String content) {
                renameDoc(content, position);
            }
        });
        renameDialog.show();
    }

    //删除弹窗
    private void showAllDeleteDialog(int position) {
        // Confirming runs deleteDoc; there is no callback for cancel.
        DeleteDialog deleteDialog = new DeleteDialog(mContext);
        deleteDialog.setListener(new DeleteDialog.DeleteListener() {
            @Override
            public void onConfirm() {
                deleteDoc(position);
            }
        });
        deleteDialog.show();
    }

    //点击item上的编辑
    private void showAllEditDialog(int position) {
        // The action menu starts each flow for a single row: delete and rename open their own
        // dialogs, while share and compress act at once.
        AllEditDialog allEditDialog = new AllEditDialog(mContext);
        allEditDialog.setListener(new AllEditDialog.OnAllEditListener() {
            @Override
            public void onDelete() {
                showAllDeleteDialog(position);
            }

            @Override
            public void onShare() {
                // Shares by the row's stored path.
                IntentUtil.shareFile(mContext, fileAdapter.getItem(position).path);
            }

            @Override
            public void onRename() {
                showAllRenameDialog(position);
            }

            @Override
            public void onCompress() {
                // Single-file mode: the list field is nulled so CompressSetActivity uses only this
                // path.
                CompressSetActivity.sCompressFileList = null;
                CompressSetActivity.sCompressFilePath = fileAdapter.getItem(position).path;
                startActivityForResult(new Intent(mContext, CompressSetActivity.class), 200);
            }
        });
        allEditDialog.show();
    }
}
