/*
 * Lists office, PDF and text documents from the media store and lets the user open, rename,
 * delete, share or compress them. getData loads on a background task and keeps names ending in one
 * of the two suffixes held in searchKind1 and searchKind2; tapping a type chip replaces those
 * suffixes and reloads. In edit mode up to ten files can be picked: their paths go into mListBean
 * while each FileBean's selected flag marks them, and every selection path updates both together.
 * Compression hands paths to CompressSetActivity through its static fields before starting it for
 * result, and a RESULT_OK reply closes this screen.
 */
package app.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import flc.ast.BaseAc;
import flc.ast.adapter.MyFileAdapter;
import flc.ast.adapter.WordKindAdapter;
import flc.ast.bean.FileBean;
import flc.ast.bean.FileKind;
import flc.ast.databinding.ActivityDocBinding;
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

import stark.common.basic.media.MediaInfo;
import stark.common.basic.media.MediaLoader;
import stark.common.basic.utils.FastClickUtil;
import stark.common.basic.utils.IntentUtil;
import stark.common.basic.utils.RxUtil;

public class DocActivity extends BaseAc<ActivityDocBinding> {

    private List<FileBean> listShow = new ArrayList<>();//文件
    private WordKindAdapter kindAdapter;//文件类型适配器
    private MyFileAdapter fileAdapter; //文件适配器
    /**
     * Starts empty to match the "All" chip; endsWith("") is true for any string, so an empty pair
     * lets every name through.
     */
    private String searchKind1 = ""; //文件后缀1
    private String searchKind2 = ""; //文件后缀2
    /**
     * Starts at 0 because the "All" chip at index 0 is the one created selected.
     */
    private int oldPosition = 0; //上次选中的文件类型位置
    /**
     * Paths of the files picked in edit mode, capped at ten by item taps and by select-all.
     */
    private List<String> mListBean = new ArrayList<>();

    @Override
    public int onCreate() {
        return R.layout.activity_doc;
    }

    @Override
    public void initData() {
        List<FileKind> list = new ArrayList<>();
        // Empty keywords make this chip show every loaded document; it must stay first so it lines
        // up with oldPosition 0.
        list.add(new FileKind(getString(R.string.all_text_1), "", "", true));
        list.add(new FileKind("Word", ".doc", ".docx", false));
        list.add(new FileKind("Excel", ".xls", ".xlsx", false));
        list.add(new FileKind("ppt", ".ppt", ".pptx", false));
        // Types with a single extension repeat it in both slots so the two-suffix test still
        // works.
        list.add(new FileKind("pdf", ".pdf", ".pdf", false));
        list.add(new FileKind("txt", ".txt", ".txt", false));
        mDataBinding.rvWordKindList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        kindAdapter = new WordKindAdapter();
        mDataBinding.rvWordKindList.setAdapter(kindAdapter);
        kindAdapter.setOnItemClickListener(this);
        kindAdapter.setList(list);
        // The first load runs with empty suffixes, so all documents show.
        getData();
    }

    @Override
    public void initView() {
        getStartEvent5(mDataBinding.rlEvent5);
        mDataBinding.rvWordList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        fileAdapter = new MyFileAdapter();
        mDataBinding.rvWordList.setAdapter(fileAdapter);
        mDataBinding.ivBack.setOnClickListener(this);
        fileAdapter.addChildClickViewIds(R.id.ivEdit);
        fileAdapter.setOnItemClickListener(this);
        fileAdapter.setOnItemChildClickListener(this);
        fileAdapter.displayMode = 3;
        mDataBinding.tvEdit.setOnClickListener(this);
        mDataBinding.tvNoData.setOnClickListener(this);
        mDataBinding.tvCancel.setOnClickListener(this);
        mDataBinding.tvDelete.setOnClickListener(this);
        mDataBinding.tvCompress.setOnClickListener(this);
        mDataBinding.tvSelectAll.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only CompressSetActivity is started for result here (request code 200), so its RESULT_OK
        // closes this screen; the request code is not checked.
        if (resultCode == RESULT_OK) {
            onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) return;
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.tvEdit:
                // Edit mode is refused when there is nothing to select.
                if (fileAdapter.getData() == null || fileAdapter.getData().size() == 0)
                    return;
                clickEditMode();
                break;
            case R.id.tvCancel:
                cancelEditState();
                break;
            case R.id.tvSelectAll:
                //先清空
                mListBean.clear();
                for (FileBean tempFileBean : fileAdapter.getData()) {
                    tempFileBean.selected = false;
                }
                // With more than ten files only the first ten are taken: for 15 files, items 0 to
                // 9 are selected and 10 to 14 stay unselected.
                if (fileAdapter.getData().size() > 10) {
                    for (int i = 0; i < 10; i++) {
                        mListBean.add(fileAdapter.getItem(i).path);
                        fileAdapter.getItem(i).selected = true;

                    }
                    ToastUtils.showLong(R.string.max_10_hint_1);
                } else {
                    for (FileBean tempFileBean : fileAdapter.getData()) {
                        mListBean.add(tempFileBean.path);
                        tempFileBean.selected = true;
                    }
                    ToastUtils.showLong(getString(R.string.hint_1_1) + fileAdapter.getData().size() + getString(R.string.hint_1_2) + getString(R.string.hint_1_3) + fileAdapter.getData().size() + getString(R.string.hint_1_4));
                }
                fileAdapter.notifyDataSetChanged();
                break;
            case R.id.tvDelete:
                // Delete and compress both need at least one selected path.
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
                // The field receives this same list object, not a copy, and the single-file path
                // is set to null; onCompress in the edit dialog does the reverse.
                CompressSetActivity.sCompressFileList = mListBean;
                CompressSetActivity.sCompressFilePath = null;
                startActivityForResult(new Intent(mContext, CompressSetActivity.class), 200);
                break;
            default:
                super.onClick(v);
                break;
        }
    }


    /**
     * 获取文件的uri
     *
     * @param path 文件路径
     */
    private Uri getUri(String path) {
        //具体的资源Uri
        String uri = "";
        // Every item is checked without stopping early, so if two items share a path the later
        // one's uri is used.
        for (FileBean videoBean : fileAdapter.getData()) {
            if (videoBean.path.equals(path)) {
                uri = videoBean.uri;
            }
        }
        return Uri.parse(uri);
    }

    /**
     * 刷新对应媒体库
     */
    private void refreshData(String path) {
        //添加到媒体库
        ContentValues values = new ContentValues();
        // Inserts a media store row for the file so it shows up in later media queries; renameDoc
        // calls this with the new path.
        values.put(MediaStore.Files.FileColumns.DATA, new File(path).getAbsolutePath());
        // The extension is lowercased so "REPORT.PDF" and "report.pdf" look up the same MIME type.
        values.put(MediaStore.Files.FileColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getFileExtension(path).toLowerCase(Locale.ROOT)));
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis() + "");
        getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);

        //发广播只更新这个文件
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + new File(path).getAbsolutePath()));
        // The scanner broadcast covers only this one file, not the whole folder.
        sendBroadcast(intent);
    }

    /**
     * 点击Edit模式
     */
    private void clickEditMode() {
        // The top bar is swapped for the modify and bottom bars, and the adapter is redrawn in
        // edit mode.
        mDataBinding.rlTop.setVisibility(View.GONE);
        mDataBinding.rlModify.setVisibility(View.VISIBLE);
        mDataBinding.rlBottom.setVisibility(View.VISIBLE);
        fileAdapter.editMode = true;
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * 取消edit模式
     */
    final void cancelEditState() {
        mDataBinding.rlBottom.setVisibility(View.GONE);
        mDataBinding.rlTop.setVisibility(View.VISIBLE);
        mDataBinding.rlModify.setVisibility(View.GONE);
        fileAdapter.editMode = false;
        // Clearing both the path list and every selected flag keeps them consistent when edit mode
        // ends.
        mListBean.clear();
        for (FileBean doc : fileAdapter.getData()) {
            if (doc.selected) {
                doc.selected = false;
            }
        }
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * 获取全部文件
     */
    final void getData() {
        showDialog(getString(R.string.loading));
        List<String> typeList = new ArrayList<>();
        typeList.add("application/doc");
        typeList.add("application/docx");
        typeList.add("application/xls");
        typeList.add("application/xlsx");
        typeList.add("application/ppt");
        typeList.add("application/pptx");
        typeList.add("application/pdf");
        typeList.add("application/txt");
        // Cleared before the background load starts; matching items are appended later in accept.
        listShow.clear();
        RxUtil.create(new RxUtil.Callback<List<MediaInfo>>() {
            @Override
            public void doBackground(ObservableEmitter<List<MediaInfo>> emitter) {
                // Runs off the UI thread; filtering by suffix happens afterwards in accept.
                List<MediaInfo> mediaInfos = MediaLoader.loadDoc(typeList);
                emitter.onNext(mediaInfos);
            }

            @Override
            public void accept(List<MediaInfo> infoList) {
                if (infoList.size() > 0) {
                    for (MediaInfo mediaInfo : infoList) {
                        // Case-insensitive match of the name's end against either keyword. For
                        // example, "Report.DOCX" ends with ".DOCX", so it matches ".docx".
                        if (mediaInfo.getName().toUpperCase(Locale.ROOT).endsWith(searchKind1.toUpperCase(Locale.ROOT)) || mediaInfo.getName().toUpperCase(Locale.ROOT).endsWith(searchKind2.toUpperCase(Locale.ROOT))) {
                            // Size is formatted with a precision of 3, and the date comes from the
                            // file's last-modified time, formatted as yyyy/MM/dd.
                            listShow.add(new FileBean(mediaInfo.getName(), mediaInfo.getPath(), mediaInfo.getUri(), ConvertUtils.byte2FitMemorySize(mediaInfo.getSize(), 3), TimeUtils.millis2String(FileUtils.getFileLastModified(mediaInfo.getPath()), "yyyy/MM/dd"), false));
                        }
                    }

                }
                fileAdapter.setList(listShow);
                // The list and the empty-state text are toggled so exactly one of them is visible.
                if (listShow == null || listShow.size() == 0) {
                    mDataBinding.rvWordList.setVisibility(View.GONE);
                    mDataBinding.tvNoData.setVisibility(View.VISIBLE);
                } else {
                    mDataBinding.rvWordList.setVisibility(View.VISIBLE);
                    mDataBinding.tvNoData.setVisibility(View.GONE);
                }
                dismissDialog(500L);
            }
        });
    }

    @Override
    public void onItemClickCallback(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        if (FastClickUtil.isFastClick()) return;
        // Both adapters report to this one callback, so the source is told apart by comparing
        // references.
        if (adapter == fileAdapter) {
            if (fileAdapter.editMode) {
                // Tapping a selected item clears its flag and, through the iterator, removes every
                // matching path without a concurrent-modification error.
                if (fileAdapter.getItem(position).selected) {
                    fileAdapter.getItem(position).selected = false;
                    for (Iterator<String> item = mListBean.iterator(); item.hasNext(); ) {
                        String name = item.next();
                        if (fileAdapter.getItem(position).path.equals(name)) {
                            item.remove();
                        }
                    }
                } else {
                    // Adding is allowed only below ten, so a tap on an eleventh file shows a toast
                    // and changes nothing.
                    if (mListBean.size() < 10) {
                        fileAdapter.getItem(position).selected = true;
                        mListBean.add(fileAdapter.getItem(position).path);
                    } else {
                        ToastUtils.showShort(R.string.max_add_10_hint);
                    }
                }
                fileAdapter.notifyDataSetChanged();
            } else {
                // Outside edit mode the edit icon opens the action dialog and any other tap opens
                // the file.
                if (view.getId() == R.id.ivEdit) {
                    showAllEditDialog(position);
                } else {
                    //打开本地文件
                    FileOpener.getInstance().openFile(mContext, FileUtils.getFileByPath(fileAdapter.getItem(position).path));
                }
            }
        } else if (adapter == kindAdapter) {
            // The old chip is deselected, the tapped one selected, its suffixes stored, the list
            // reloaded and edit mode left, so the old selection never carries over to the new
            // filter.
            kindAdapter.getItem(oldPosition).selected = false;
            kindAdapter.notifyItemChanged(oldPosition);
            oldPosition = position;
            kindAdapter.getItem(position).selected = true;
            kindAdapter.notifyItemChanged(position);
            searchKind1 = kindAdapter.getItem(position).keyword1;
            searchKind2 = kindAdapter.getItem(position).keyword2;
            getData();
            cancelEditState();
        }
    }

    /**
     * 删除其中1项
     */
    private void deleteDoc(int position) {
        showDialog(getString(R.string.delete_ing));
        RxUtil.create(new RxUtil.Callback<String>() {
            @Override
            public void doBackground(ObservableEmitter<String> emitter) {
                // The position is looked up in the adapter's data when this runs, and the row is
                // deleted through the uri found by getUri.
                mContext.getContentResolver().delete(getUri(fileAdapter.getItem(position).path), null, null);
                emitter.onNext("");
            }

            @Override
            public void accept(String s) {
                // The dialog stays up for one more second before the list is reloaded.
                new Handler().postDelayed(() -> {
                    dismissDialog();
                    getData();
                }, 1000);
            }
        });
    }

    /**
     * 删除多项
     */
    private void deleteSelDoc() {
        showDialog(getString(R.string.delete_ing));
        RxUtil.create(new RxUtil.Callback<String>() {
            @Override
            public void doBackground(ObservableEmitter<String> emitter) {
                // Each selected path is deleted through its media store uri, one at a time.
                for (int i = 0; i < mListBean.size(); i++) {
                    mContext.getContentResolver().delete(getUri(mListBean.get(i)), null, null);
                }
                emitter.onNext("");
            }

            @Override
            public void accept(String s) {
                new Handler().postDelayed(() -> {
                    dismissDialog();
                    // The selection is cleared before the edit bars are reset and the list
                    // reloads.
                    mListBean.clear();
                    cancelEditState();
                    getData();
                }, 1000);
            }
        });
    }

    /**
     * 重命名
     *
     * @param docName 文档名称
     */
    private void renameDoc(String docName, int position) {
        showDialog(getString(R.string.rename_ing));
        RxUtil.create(new RxUtil.Callback<String>() {
            @Override
            public void doBackground(ObservableEmitter<String> emitter) {
                // The suffix runs from the last dot and keeps the dot, so "report.pdf" renamed to
                // "plan" becomes "plan.pdf".
                String suffix = fileAdapter.getItem(position).path.substring(fileAdapter.getItem(position).path.lastIndexOf("."));
                FileUtils.rename(fileAdapter.getItem(position).path, docName + suffix);
                // The new path is built from the old file's folder plus the new name and suffix,
                // giving the path passed to refreshData.
                String path = FileUtils.getDirName(fileAdapter.getItem(position).path) + docName + suffix;
                emitter.onNext(path);
            }

            @Override
            public void accept(String path) {
                // The media store is updated with the new path first; the list reloads two seconds
                // later.
                refreshData(path);
                new Handler().postDelayed(() -> {
                    dismissDialog();
                    getData();
                }, 2000);
            }
        });
    }

    /**
     * 显示重命名弹窗
     */
    private void showAllRenameDialog(int position) {
        // The dialog returns the name without a suffix; renameDoc appends the original one.
        RenameDialog dialog = new RenameDialog(mContext);
        dialog.setListener(new RenameDialog.RenameListener() {
            @Override
            public void onRename(String docName) {
                renameDoc(docName, position);
            }
        });
        dialog.show();
    }

    /***
     * 显示删除弹窗
     */
    private void showAllDeleteDialog(int position) {
        DeleteDialog deleteDialog = new DeleteDialog(mContext);
        deleteDialog.setListener(new DeleteDialog.DeleteListener() {
            @Override
            public void onConfirm() {
                deleteDoc(position);
            }
        });
        deleteDialog.show();
    }

    /**
     * 显示编辑对话框
     */
    private void showAllEditDialog(int position) {
        AllEditDialog allEditDialog = new AllEditDialog(mContext);
        allEditDialog.setListener(new AllEditDialog.OnAllEditListener() {
            @Override
            public void onRename() {
                showAllRenameDialog(position);
            }

            @Override
            public void onDelete() {
                showAllDeleteDialog(position);
            }

            @Override
            public void onShare() {
                // Shares by file path, not by media store uri.
                IntentUtil.shareFile(mContext, fileAdapter.getItem(position).path);
            }

            @Override
            public void onCompress() {
                // Sets only the single-file path and clears the list, the reverse of the
                // multi-select handoff.
                CompressSetActivity.sCompressFileList = null;
                CompressSetActivity.sCompressFilePath = fileAdapter.getItem(position).path;
                startActivityForResult(new Intent(mContext, CompressSetActivity.class), 200);
            }
        });
        allEditDialog.show();
    }
}
