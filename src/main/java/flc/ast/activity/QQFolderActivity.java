/*
 * Lists the files in a fixed received-files folder on external storage, filters them by a
 * horizontal row of category chips, and lets the user open, rename, share, delete or compress
 * them. initData builds the chips and calls getPermission, which loads the list through getData
 * only when the static sHasPermission flag is set. Tapping a chip stores its index in oldPosition,
 * and getData reads that index to choose both the file filter and the adapter's viewMode. Edit
 * mode collects selected paths in mListBean, capped at 10, for bulk delete or compress. Background
 * deletes and renames reload the list after a posted delay.
 */
package flc.ast.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import bean.FileItem;
import bean.KindItem;
import flc.ast.BaseAc;
import flc.ast.adapter.MyFileAdapter;
import flc.ast.adapter.WordKindAdapter;
import flc.ast.databinding.ActivityQqfolderBinding;
import flc.ast.dialog.AllEditDialog;
import flc.ast.dialog.DeleteDialog;
import flc.ast.dialog.RenameDialog;

import glxx.lwglq.okdfs.R;

import io.reactivex.rxjava3.core.ObservableEmitter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import opener.FileOpener;

import utils.DateFormatUtil;

import utils.FileUtils;

import stark.common.basic.utils.FastClickUtil;
import stark.common.basic.utils.IntentUtil;
import stark.common.basic.utils.MimeUtils;
import stark.common.basic.utils.RxUtil;

/**
 * Registers itself as the click listener for the toolbar views and both adapters, so onClick and
 * onItemClickCallback handle the user's actions on this screen.
 */
public class QQFolderActivity extends BaseAc<ActivityQqfolderBinding> {

    /**
     * Adapter for the file rows; this activity sets its viewMode (row layout per category) and
     * editMode (checkbox state) fields directly and then notifies it.
     */
    private MyFileAdapter fileAdapter;

    /**
     * This class only reads the flag. While it is false, getPermission shows a hint text instead
     * of loading any files.
     */
    public static boolean sHasPermission;

    /**
     * Reused buffer rebuilt by each getData call: it is cleared first, refilled for the current
     * category, then handed to fileAdapter.setList.
     */
    private List<FileItem> listShow = new ArrayList<>();

    private WordKindAdapter kindAdapter;

    /**
     * Index of the selected category chip. It starts at 0 to match the first KindItem, which is
     * created already selected. onItemClickCallback uses it to deselect the old chip, and getData
     * uses it to pick the filter.
     */
    private int oldPosition = 0;

    /**
     * Paths of the rows checked in edit mode, kept in step with each FileItem.checked flag and
     * never allowed past 10 entries. It is handed to CompressSetActivity as the same list object.
     */
    private List<String> mListBean = new ArrayList<>();

    @Override
    public int onCreate() {
        return R.layout.activity_qqfolder;
    }

    @Override
    public void initView() {
        getStartEvent5(mDataBinding.container5);
        mDataBinding.ivBack.setOnClickListener(this);
        mDataBinding.tvNoData.setOnClickListener(this);
        mDataBinding.tvEdit.setOnClickListener(this);
        mDataBinding.tvCancel.setOnClickListener(this);
        mDataBinding.tvDelete.setOnClickListener(this);
        mDataBinding.tvCompress.setOnClickListener(this);
        mDataBinding.tvSelectAll.setOnClickListener(this);
        mDataBinding.rvFile.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        fileAdapter = new MyFileAdapter();
        mDataBinding.rvFile.setAdapter(fileAdapter);
        // Starts in layout 0, which is also what getData uses for the "all" category; each
        // category branch in getData overrides it.
        fileAdapter.viewMode = 0;
        // Only ivEdit is reported as a child click. onItemClickCallback tells it apart from a tap
        // on the row body by checking the view id.
        fileAdapter.addChildClickViewIds(R.id.ivEdit);
        fileAdapter.setOnItemChildClickListener(this);
        fileAdapter.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        List<KindItem> list = new ArrayList<>();
        // The order of this list fixes the indices 0 to 5 that getData's switch maps to filters (0
        // all, 1 documents, 2 images, 3 videos, 4 audio, 5 zip). Reordering entries means changing
        // that switch as well. Only the first entry starts selected, matching oldPosition 0.
        list.add(new KindItem(getString(R.string.all_text_1), "", "", true));
        list.add(new KindItem(getString(R.string.doc_text), ".doc", ".docx", false));
        list.add(new KindItem(getString(R.string.pic_text), ".png", ".png", false));
        list.add(new KindItem(getString(R.string.video_text), ".mp4", ".mp4", false));
        list.add(new KindItem(getString(R.string.music_text), ".mp3", ".mp4", false));
        list.add(new KindItem(getString(R.string.compress_text_package), ".zip", ".zip", false));
        mDataBinding.rvKind.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        kindAdapter = new WordKindAdapter();
        mDataBinding.rvKind.setAdapter(kindAdapter);
        kindAdapter.setOnItemClickListener(this);
        kindAdapter.setList(list);
        // Runs after both adapters exist, because getData calls fileAdapter.setList.
        getPermission();
    }

    @Override
    public void onClick(View v) {
        // Taps arriving too quickly after the previous one are dropped, here and in
        // onItemClickCallback.
        if (FastClickUtil.isFastClick()) return;
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.tvEdit:
                // Edit mode is not entered when there is nothing to select.
                if (fileAdapter.getData() == null || fileAdapter.getData().size() == 0) return;
                clickEditMode();
                break;
            case R.id.tvCancel:
                cancelEditState();
                break;
            case R.id.tvSelectAll:
                mListBean.clear();
                for (FileItem item : fileAdapter.getData()) {
                    item.checked = false;
                }
                // Selection is capped at 10: with 25 files only items 0 to 9 are checked and the
                // rest are unchecked. mListBean is cleared first so repeated taps do not add
                // duplicates.
                if (fileAdapter.getData().size() <= 10) {
                    for (FileItem item : fileAdapter.getData()) {
                        mListBean.add(item.path);
                        item.checked = true;
                    }
                    ToastUtils.showLong(getString(R.string.hint_1_1) + fileAdapter.getData().size() + getString(R.string.hint_1_2) + getString(R.string.hint_1_3) + fileAdapter.getData().size() + getString(R.string.hint_1_4));
                } else {
                    for (int i = 0; i < 10; i++) {
                        mListBean.add(fileAdapter.getItem(i).path);
                        fileAdapter.getItem(i).checked = true;
                    }
                    ToastUtils.showLong(R.string.max_10_hint_1);
                }
                fileAdapter.notifyDataSetChanged();
                break;
            case R.id.tvCompress:
                // Bulk compress sends the selection list and clears the single-path field.
                // onCompress does the reverse, so exactly one of the two static fields carries the
                // input in both shown cases.
                if (mListBean != null && mListBean.size() != 0) {
                    CompressSetActivity.sCompressFileList = mListBean;
                    CompressSetActivity.sCompressFilePath = null;
                    startActivityForResult(new Intent(mContext, CompressSetActivity.class), 200);
                } else {
                    ToastUtils.showShort(R.string.please_choose_hint);
                }
                break;
            case R.id.tvDelete:
                if (mListBean != null && mListBean.size() != 0) {
                    deleteSelDoc();
                } else {
                    ToastUtils.showShort(R.string.please_choose_hint);
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any RESULT_OK result closes this screen as well.
        if (resultCode == RESULT_OK) {
            onBackPressed();
        }
    }

    @Override
    public void onItemClickCallback(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        if (FastClickUtil.isFastClick()) return;
        // Chip tap: the old chip is deselected before oldPosition is overwritten, so both rows get
        // redrawn. getData then reloads with the new index, and cancelEditState drops any
        // selection that referred to the previous list.
        if (adapter == kindAdapter) {
            kindAdapter.getItem(oldPosition).selected = false;
            kindAdapter.notifyItemChanged(oldPosition);
            oldPosition = position;
            kindAdapter.getItem(position).selected = true;
            kindAdapter.notifyItemChanged(position);
            getData();
            cancelEditState();
        } else if (adapter == fileAdapter) {
            if (fileAdapter.editMode) {
                // Toggles one row. Unchecking removes every matching path through the iterator,
                // which avoids a ConcurrentModificationException. Checking is refused once 10
                // paths are held: with 10 selected, tapping an 11th row shows a toast and leaves
                // that row unchecked.
                if (fileAdapter.getItem(position).checked) {
                    fileAdapter.getItem(position).checked = false;
                    Iterator<String> it = mListBean.iterator();
                    while (it.hasNext()) {
                        String s = it.next();
                        if (fileAdapter.getItem(position).path.equals(s)) {
                            it.remove();
                        }
                    }
                } else {
                    if (mListBean.size() < 10) {
                        fileAdapter.getItem(position).checked = true;
                        mListBean.add(fileAdapter.getItem(position).path);
                    } else {
                        ToastUtils.showShort(R.string.max_add_10_hint);
                    }
                }
                fileAdapter.notifyDataSetChanged();
            } else {
                // Outside edit mode, the ivEdit icon opens the per-file action dialog, and a tap
                // anywhere else on the row opens the file itself.
                if (view.getId() == R.id.ivEdit) {
                    showAllEditDialog(position);
                } else {
                    FileOpener.getInstance().openFile(mContext, FileUtils.getFileByPath(fileAdapter.getItem(position).path));
                }
            }
        }
    }

    /**
     * Leaves edit mode by restoring the normal toolbar, hiding the bottom bar and clearing the
     * selection on both sides (mListBean and each item's checked flag) before redrawing.
     */
    void cancelEditState() {
        mDataBinding.llBottom.setVisibility(View.GONE);
        mDataBinding.llNormalTop.setVisibility(View.VISIBLE);
        mDataBinding.llEditTop.setVisibility(View.GONE);
        fileAdapter.editMode = false;
        mListBean.clear();
        for (FileItem item : fileAdapter.getData()) {
            if (item.checked) {
                item.checked = false;
            }
        }
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * Does not clear mListBean itself; it relies on cancelEditState having emptied the list when
     * edit mode last ended.
     */
    private void clickEditMode() {
        mDataBinding.llNormalTop.setVisibility(View.GONE);
        mDataBinding.llEditTop.setVisibility(View.VISIBLE);
        mDataBinding.llBottom.setVisibility(View.VISIBLE);
        fileAdapter.editMode = true;
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * Without the flag, the list stays hidden and the no-data view shows a permission hint. With
     * it, files load at once.
     */
    private void getPermission() {
        if (!sHasPermission) {
            mDataBinding.rvFile.setVisibility(View.GONE);
            mDataBinding.tvNoData.setVisibility(View.VISIBLE);
            mDataBinding.tvNoData.setText(R.string.no_open_req);
        } else {
            getData();
        }
    }

    void getData() {
        listShow.clear();
        // Reads the folder's direct entries. The result is filtered below according to
        // oldPosition.
        List<File> files = FileUtils.listFilesInDir("/storage/emulated/0/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv");
        if (files.size() != 0) {
            if (oldPosition != 0) {
                switch (oldPosition) {
                    case 1:
                        // Documents branch: hidden names (leading '.') are skipped, and the
                        // extension is lowercased before it is matched against eight office and
                        // text types. For example, "Report.PDF" yields "pdf" and is listed. It
                        // shares layout 3 with the zip branch.
                        fileAdapter.viewMode = 3;
                        for (File file : files) {
                            if (file.getName().charAt(0) != '.') {
                                if (FileUtils.getFileExtension(file.getPath()).toLowerCase(Locale.ROOT).equals("txt") || FileUtils.getFileExtension(file.getPath()).toLowerCase(Locale.ROOT).equals("doc") || FileUtils.getFileExtension(file.getPath()).toLowerCase(Locale.ROOT).equals("ppt") || FileUtils.getFileExtension(file.getPath()).toLowerCase(Locale.ROOT).equals("pdf") || FileUtils.getFileExtension(file.getPath()).toLowerCase(Locale.ROOT).equals("xls")
                                        || FileUtils.getFileExtension(file.getPath()).toLowerCase(Locale.ROOT).equals("docx") || FileUtils.getFileExtension(file.getPath()).toLowerCase(Locale.ROOT).equals("xlsx") || FileUtils.getFileExtension(file.getPath()).toLowerCase(Locale.ROOT).equals("pptx")) {
                                    listShow.add(new FileItem(file.getName(), file.getPath(), "", FileUtils.getSize(file), DateFormatUtil.formatDate(FileUtils.getLastModified(file.getPath()), "yyyy年MM月dd日"), false));
                                }
                            }
                        }
                        break;
                    case 2:
                        fileAdapter.viewMode = 0;
                        for (File file : files) {
                            // Image, video and audio branches decide by MIME type from the path
                            // and do not apply the leading-dot check used by the documents and
                            // "all" branches.
                            if (MimeUtils.isImgMimeType(file.getPath())) {
                                listShow.add(new FileItem(file.getName(), file.getPath(), "", FileUtils.getSize(file), DateFormatUtil.formatDate(FileUtils.getLastModified(file.getPath()), "yyyy年MM月dd日"), false));
                            }
                        }
                        break;
                    case 3:
                        fileAdapter.viewMode = 1;
                        for (File file : files) {
                            if (MimeUtils.isVideoMimeType(file.getPath())) {
                                listShow.add(new FileItem(file.getName(), file.getPath(), "", FileUtils.getSize(file), DateFormatUtil.formatDate(FileUtils.getLastModified(file.getPath()), "yyyy年MM月dd日"), false));
                            }
                        }
                        break;
                    case 4:
                        fileAdapter.viewMode = 2;
                        for (File file : files) {
                            if (MimeUtils.isAudioMimeType(file.getPath())) {
                                listShow.add(new FileItem(file.getName(), file.getPath(), "", FileUtils.getSize(file), DateFormatUtil.formatDate(FileUtils.getLastModified(file.getPath()), "yyyy年MM月dd日"), false));
                            }
                        }
                        break;
                    case 5:
                        fileAdapter.viewMode = 3;
                        for (File file : files) {
                            if (FileUtils.getFileExtension(file.getPath()).toLowerCase(Locale.ROOT).equals("zip")) {
                                listShow.add(new FileItem(file.getName(), file.getPath(), "", FileUtils.getSize(file), DateFormatUtil.formatDate(FileUtils.getLastModified(file.getPath()), "yyyy年MM月dd日"), false));
                            }
                        }
                }
            } else {
                // "All" branch: it keeps names that contain a dot but do not start with one. For
                // example, "a.txt" is listed, while "notes" and ".nomedia" are not.
                fileAdapter.viewMode = 0;
                for (File file : files) {
                    if (file.getName().charAt(0) != '.') {
                        if (file.getName().contains(".")) {
                            listShow.add(new FileItem(file.getName(), file.getPath(), "", FileUtils.getSize(file), DateFormatUtil.formatDate(FileUtils.getLastModified(file.getPath()), "yyyy年MM月dd日"), false));
                        }
                    }
                }
            }
            // setList runs in both branches so rows from the previous category disappear. The
            // no-data text is not reset here, so it keeps whatever text it was last given.
            if (listShow == null || listShow.size() == 0) {
                fileAdapter.setList(listShow);
                mDataBinding.rvFile.setVisibility(View.GONE);
                mDataBinding.tvNoData.setVisibility(View.VISIBLE);
            } else {
                fileAdapter.setList(listShow);
                mDataBinding.rvFile.setVisibility(View.VISIBLE);
                mDataBinding.tvNoData.setVisibility(View.GONE);
            }

        } else {
            // An empty folder also clears the adapter and shows the no-data message.
            mDataBinding.rvFile.setVisibility(View.GONE);
            mDataBinding.tvNoData.setVisibility(View.VISIBLE);
            fileAdapter.setList(listShow);
            mDataBinding.tvNoData.setText(R.string.no_data);
        }
    }

    /**
     * Each action captures the row position from when the dialog was opened and reads the item at
     * that position only when the action fires.
     */
    private void showAllEditDialog(int position) {
        AllEditDialog dialog = new AllEditDialog(mContext);
        dialog.setListener(new AllEditDialog.OnAllEditListener() {
            @Override
            public void onRename() {
                showAllRenameDialog(position);
            }

            @Override
            public void onShare() {
                IntentUtil.shareFile(mContext, fileAdapter.getItem(position).path);
            }

            @Override
            public void onDelete() {
                showAllDeleteDialog(position);
            }

            @Override
            public void onCompress() {
                // Single-file compress: the list field is cleared and only this row's path is
                // passed.
                CompressSetActivity.sCompressFileList = null;
                CompressSetActivity.sCompressFilePath = fileAdapter.getItem(position).path;
                startActivityForResult(new Intent(mContext, CompressSetActivity.class), 200);
            }
        });
        dialog.show();
    }

    private void showAllDeleteDialog(int position) {
        DeleteDialog dialog = new DeleteDialog(mContext);
        dialog.setListener(new DeleteDialog.DeleteListener() {
            @Override
            public void onDelete() {
                deleteDoc(position);
            }
        });
        dialog.show();
    }

    private void showAllRenameDialog(int position) {
        RenameDialog dialog = new RenameDialog(mContext);
        dialog.setListener(new RenameDialog.RenameListener() {
            @Override
            public void onRename(String name) {
                renameDoc(name, position);
            }
        });
        dialog.show();
    }

    /**
     * Shows a progress dialog and deletes the file on RxUtil's background path. The result
     * callback then waits 1000 ms before showing a toast, reloading and dismissing the dialog.
     */
    private void deleteDoc(int position) {
        showDialog(getString(R.string.delete_ing));
        RxUtil.create(new RxUtil.Callback<String>() {

            @Override
            public void doBackground(ObservableEmitter<String> emitter) {
                new File(fileAdapter.getItem(position).path).delete();
                emitter.onNext("");
            }

            @Override
            public void accept(String path) {
                //延时功能，设置所要执行的任务
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showLong(getString(R.string.delete_success));
                        getData();
                        dismissDialog();
                    }
                };
                //设置延迟时间
                handler.postDelayed(runnable, 1000);
            }
        });
    }

    private void deleteSelDoc() {
        showDialog(getString(R.string.delete_ing));
        // Uses the same flow as deleteDoc, except that the paths come from mListBean and edit mode
        // is left afterwards.
        RxUtil.create(new RxUtil.Callback<String>() {

            @Override
            public void doBackground(ObservableEmitter<String> emitter) {
                // Every selected path is deleted from storage before a single result is emitted.
                for (int i = 0; i < mListBean.size(); i++) {
                    new File(mListBean.get(i)).delete();
                }
                emitter.onNext("");
            }

            @Override
            public void accept(String path) {
                //延时功能，设置所要执行的任务
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showLong(getString(R.string.delete_success));
                        getData();
                        // Runs only after the background loop has finished with mListBean, because
                        // it clears that list. Running it after getData also unchecks the freshly
                        // loaded items.
                        cancelEditState();
                        dismissDialog();
                    }
                };
                //设置延迟时间
                handler.postDelayed(runnable, 1000);
            }
        });
    }

    private void renameDoc(String fileName, int position) {
        showDialog(getString(R.string.rename_ing));
        RxUtil.create(new RxUtil.Callback<String>() {

            @Override
            public void doBackground(ObservableEmitter<String> emitter) {
                // The extension is taken from the last '.' of the old path and reused. For
                // example, "/d/report.final.pdf" renamed to "x" keeps ".pdf", so the file becomes
                // "x.pdf".
                String fileExtension = fileAdapter.getItem(position).path.substring(fileAdapter.getItem(position).path.lastIndexOf("."));
                FileUtils.rename(fileAdapter.getItem(position).path, fileName + fileExtension);
                // The adapter item still holds the old path here, since the list is reloaded only
                // later. The new path is therefore built from the old file's parent directory plus
                // the new name, e.g. "/d/x.pdf".
                emitter.onNext(new File(fileAdapter.getItem(position).path).getParent() + File.separator + fileName + fileExtension);
            }

            @Override
            public void accept(String path) {
                // The media store is told about the new path first. The list is reloaded after a
                // longer 2000 ms delay than the delete flows use.
                refreshData(path);
                //延时功能，设置所要执行的任务
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showLong(getString(R.string.rename_success));
                        getData();
                        cancelEditState();
                        dismissDialog();
                    }
                };
                //设置延迟时间
                handler.postDelayed(runnable, 2000);
            }
        });
    }

    /**
     * Images get an explicit MediaStore row with their absolute path, MIME type "image/jpeg" and
     * the current time as the date taken. Every type, images included, then gets a media-scanner
     * broadcast for its file URI.
     */
    private void refreshData(String path) {
        if (MimeUtils.isImgMimeType(path)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.ImageColumns.DATA, new File(path).getAbsolutePath());
            contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            contentValues.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis() + "");
            getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        }

        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + new File(path).getAbsolutePath())));
    }

    /**
     * Scans every row and keeps the uri of the last item whose path matches. If no row matches, it
     * parses an empty string.
     */
    private Uri getUri(String path) {
        String uriString = "";
        for (FileItem item : fileAdapter.getData()) {
            if (item.path.equals(path)) {
                uriString = item.uri;
            }
        }
        return Uri.parse(uriString);
    }
}
