/*
 * Lists document files from the device media store, filtered by a kind chosen in a horizontal row,
 * and lets the user open, share, rename, delete or compress them. initData builds the kinds and
 * calls getData, which loads documents on a background thread and keeps those whose names end with
 * the chosen kind's keywords. Edit mode, entered from tvEdit, turns row taps into selection
 * toggles that fill mListBean, capped at 10 paths; the delete and compress buttons act on that
 * list. Each background job shows a dialog and then reloads through getData. cancelEditState
 * resets the selection flags and mListBean together so the two stay in step.
 */
package flc.ast.activity;

import android.app.Activity;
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

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import bean.FileItem;
import bean.KindItem;
import flc.ast.BaseAc;
import flc.ast.adapter.MyFileAdapter;
import flc.ast.adapter.WordKindAdapter;
import flc.ast.databinding.ActivityDocBinding;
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
import utils.FileSizeUtil;
import utils.FileUtils;

import stark.common.basic.media.MediaInfo;
import stark.common.basic.media.MediaLoader;
import stark.common.basic.utils.FastClickUtil;
import stark.common.basic.utils.IntentUtil;
import stark.common.basic.utils.RxUtil;

public class DocActivity extends BaseAc<ActivityDocBinding> {

    /**
     * Rows built by the latest getData run; cleared at the start of each run and handed to
     * fileAdapter only when it is not empty.
     */
    private List<FileItem> listShow = new ArrayList<>();

    private WordKindAdapter kindAdapter;
    private MyFileAdapter fileAdapter;

    /**
     * Keywords of the selected kind. A file is shown when its name ends with either keyword,
     * ignoring case.
     */
    private String searchKind1 = "";
    private String searchKind2 = "";
    /**
     * Position of the currently highlighted kind, so the next kind tap can unmark it; starts at 0,
     * matching the first kind, which initData creates selected.
     */
    private int oldPosition = 0;

    /**
     * Paths of the rows selected in edit mode, at most 10, kept in step with each row's
     * FileItem.selected flag.
     */
    private List<String> mListBean = new ArrayList<>();

    @Override
    public int onCreate() {
        return R.layout.activity_doc;
    }

    @Override
    public void initView() {
        getStartEvent5(mDataBinding.eventContainer);
        mDataBinding.rvFile.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        fileAdapter = new MyFileAdapter();
        mDataBinding.rvFile.setAdapter(fileAdapter);
        mDataBinding.ivBack.setOnClickListener(this);
        // Registers ivEdit as a child click view, so a tap on it reaches onItemClickCallback with
        // that view; outside edit mode this opens the actions dialog for the row.
        fileAdapter.addChildClickViewIds(R.id.ivEdit);
        fileAdapter.setOnItemClickListener(this);
        fileAdapter.setOnItemChildClickListener(this);
        fileAdapter.lookModel = 3;
        mDataBinding.tvEdit.setOnClickListener(this);
        mDataBinding.tvNoData.setOnClickListener(this);
        mDataBinding.tvCancel.setOnClickListener(this);
        mDataBinding.tvDelete.setOnClickListener(this);
        mDataBinding.tvCompress.setOnClickListener(this);
        mDataBinding.tvSelectAll.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped for every button handled here, including the ones passed
        // on to the superclass.
        if (FastClickUtil.isFastClick()) {
            return;
        }

        // path is the same list object as mListBean, not a copy, so the compress branch hands the
        // live selection to CompressSetActivity.
        List<String> path = mListBean;
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.tvEdit:
                // Edit mode is entered only when at least one row is shown.
                if (fileAdapter.getData() == null || fileAdapter.getData().size() == 0) {
                    return;
                }
                clickEditMode();
                break;
            case R.id.tvSelectAll:
                // Select-all replaces any earlier selection rather than adding to it.
                mListBean.clear();
                if (fileAdapter.getData().size() <= 10) {
                    for (FileItem bean : fileAdapter.getData()) {
                        mListBean.add(bean.path);
                        bean.selected = true;
                    }
                    ToastUtils.showLong(getString(R.string.hint_1_1) + fileAdapter.getData().size() + getString(R.string.hint_1_2) + getString(R.string.hint_1_3) + fileAdapter.getData().size() + getString(R.string.hint_1_4));
                } else {
                    // Beyond 10 items only the first 10 are selected. With 25 files, items 0 to 9
                    // are chosen and the rest are unselected.
                    for (FileItem bean : fileAdapter.getData()) {
                        bean.selected = false;
                    }
                    for (int i = 0; i < 10; i++) {
                        mListBean.add(fileAdapter.getItem(i).path);
                        fileAdapter.getItem(i).selected = true;
                    }
                    ToastUtils.showLong(R.string.max_10_hint_1);
                }
                fileAdapter.notifyDataSetChanged();
                break;
            case R.id.tvCompress:
                if (path == null || path.size() == 0) {
                    ToastUtils.showShort(R.string.please_choose_hint);
                    return;
                }
                // Setting the list and clearing the single path marks a multi-file request;
                // onCompress in showAllEditDialog does the reverse for one file.
                CompressSetActivity.sCompressFileList = path;
                CompressSetActivity.sCompressFilePath = null;
                // Uses request code 200; onActivityResult closes this screen on any RESULT_OK,
                // whatever the code.
                startActivityForResult(new Intent(mContext, CompressSetActivity.class), 200);
                break;
            case R.id.tvCancel:
                cancelEditState();
                break;
            case R.id.tvDelete:
                if (path == null || path.size() == 0) {
                    ToastUtils.showShort(R.string.please_choose_hint);
                    return;
                }
                deleteSelDoc();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onItemClickCallback(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        if (FastClickUtil.isFastClick()) return;
        if (adapter == fileAdapter) {
            // In edit mode a tap toggles the row: selecting adds its path only while fewer than 10
            // are held, and unselecting removes every matching path from mListBean.
            if (fileAdapter.editMode) {
                if (fileAdapter.getItem(position).selected) {
                    fileAdapter.getItem(position).selected = false;
                    Iterator<String> iterator = mListBean.iterator();
                    while (iterator.hasNext()) {
                        String string = iterator.next();
                        if (fileAdapter.getItem(position).path.equals(string)) {
                            iterator.remove();
                        }
                    }
                } else {
                    // With 10 paths already held, an 11th tap only shows a toast and leaves the
                    // row unselected.
                    if (mListBean.size() < 10) {
                        fileAdapter.getItem(position).selected = true;
                        mListBean.add(fileAdapter.getItem(position).path);
                    } else {
                        ToastUtils.showShort(R.string.max_add_10_hint);
                    }
                }
                fileAdapter.notifyDataSetChanged();
            } else if (view.getId() == R.id.ivEdit) {
                showAllEditDialog(position);
            } else {
                // Outside edit mode a plain row tap opens the file through a Uri built from its
                // path.
                FileOpener.getInstance().open(mContext, FileUtils.getUri(fileAdapter.getItem(position).path));
            }
        } else if (adapter == kindAdapter) {
            // Moves the highlight; only the old and new kind rows are redrawn.
            kindAdapter.getItem(oldPosition).selected = false;
            kindAdapter.notifyItemChanged(oldPosition);
            oldPosition = position;
            kindAdapter.getItem(position).selected = true;
            kindAdapter.notifyItemChanged(position);
            // The new keywords take effect in the reload started next. The selection is dropped
            // because the rows are about to be replaced.
            searchKind1 = kindAdapter.getItem(position).keyword1;
            searchKind2 = kindAdapter.getItem(position).keyword2;
            getData();
            // getData finishes later on its callback, while this resets edit mode at once on the
            // rows currently shown.
            cancelEditState();
        }
    }

    /**
     * Leaves edit mode and unmarks every item. The mListBean contents are emptied here too.
     */
    final void cancelEditState() {
        mDataBinding.llEditPanel.setVisibility(View.GONE);
        mDataBinding.llNormalBar.setVisibility(View.VISIBLE);
        mDataBinding.llEditBar.setVisibility(View.GONE);
        fileAdapter.editMode = false;
        // The per-item flags and the selection list are reset.
        for (FileItem data : fileAdapter.getData()) {
            if (data.selected) data.selected = false;
        }
        mListBean.clear();
        fileAdapter.notifyDataSetChanged();
    }

    private void clickEditMode() {
        // Swaps the normal bar for the edit bar and panel, and redraws every row so it shows its
        // selection state.
        mDataBinding.llNormalBar.setVisibility(View.GONE);
        mDataBinding.llEditBar.setVisibility(View.VISIBLE);
        mDataBinding.llEditPanel.setVisibility(View.VISIBLE);
        fileAdapter.editMode = true;
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * Finds the media store uri string of the shown row with this path; if several rows share the
     * path, the last one wins. Paths not among the shown rows get no match.
     */
    private Uri getUri(String path) {
        List<FileItem> files = fileAdapter.getData();
        String uriString = "";
        for (FileItem file : files) {
            if (file.path.equals(path)) {
                uriString = file.uri;
            }
        }
        return Uri.parse(uriString);
    }


    @Override
    public void initData() {
        // The pdf and txt kinds repeat one keyword in both slots. For "report.DOCX", the name
        // upper-cased ends with ".DOCX", so it is listed under Word.
        List<KindItem> kindList = new ArrayList<>();
        // The first kind, labelled from resources, starts selected with empty keywords, the same
        // as the initial searchKind1 and searchKind2 used by the first getData.
        kindList.add(new KindItem(getString(R.string.all_text_1), "", "", true));
        kindList.add(new KindItem("Word", ".doc", ".docx", false));
        kindList.add(new KindItem("Excel", ".xls", ".xlsx", false));
        kindList.add(new KindItem("ppt", ".ppt", ".pptx", false));
        kindList.add(new KindItem("pdf", ".pdf", ".pdf", false));
        kindList.add(new KindItem("txt", ".txt", ".txt", false));

        // Kinds scroll horizontally above the vertical file list.
        mDataBinding.rvKind.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        kindAdapter = new WordKindAdapter();
        mDataBinding.rvKind.setAdapter(kindAdapter);
        kindAdapter.setOnItemClickListener(this);
        kindAdapter.setList(kindList);

        getData();
    }

    private void deleteDoc(int position) {
        // Deletes one row's media store entry through its uri on a background thread, then, one
        // second later on a Handler, leaves edit mode, closes the dialog and reloads.
        showDialog(getString(R.string.delete_ing));
        RxUtil.create(new RxUtil.Callback<String>() {
            @Override
            public void doBackground(ObservableEmitter<String> emitter) {
                // The row is looked up by position when the job runs, so the position must still
                // point at the same file then.
                mContext.getContentResolver().delete(getUri(fileAdapter.getItem(position).path), null, null);
                emitter.onNext("");
            }

            @Override
            public void accept(String s) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancelEditState();
                        dismissDialog();

                        getData();
                    }
                }, 1000);
            }
        });
    }

    private void deleteSelDoc() {
        showDialog(getString(R.string.delete_ing));
        RxUtil.create(new RxUtil.Callback<String>() {
            @Override
            public void doBackground(ObservableEmitter<String> emitter) {
                // Each selected path is turned into its uri through the shown rows, then its media
                // store entry is deleted, one call per path.
                for (int i = 0; i < mListBean.size(); i++) {
                    mContext.getContentResolver().delete(getUri(mListBean.get(i)), null, null);
                }
                emitter.onNext("");
            }

            @Override
            public void accept(String s) {
                // Same one-second delayed reset and reload as deleteDoc.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancelEditState();
                        dismissDialog();
                        mListBean.clear();
                        getData();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Registers the file at filePath with the media store so a later getData can find it. It
     * inserts a row with the absolute path, a MIME type looked up from the lowercased extension
     * and the current time, then broadcasts a scan request for the file uri. For "/docs/Plan.DOCX"
     * the extension looked up is "docx".
     */
    private void refreshData(String filePath) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Files.FileColumns.DATA, new File(filePath).getAbsolutePath());
        values.put(MediaStore.Files.FileColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(filePath.substring(filePath.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT)));
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis() + "");
        getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + new File(filePath).getAbsolutePath())));
    }

    private void renameDoc(String name, int position) {
        showDialog(getString(R.string.rename_ing));
        RxUtil.create(new RxUtil.Callback<String>() {
            @Override
            public void doBackground(ObservableEmitter<String> emitter) {
                // The suffix keeps its dot: renaming "/docs/report.docx" to "final" gives suffix
                // ".docx" and new name "final.docx".
                String suffix = fileAdapter.getItem(position).path.substring(fileAdapter.getItem(position).path.lastIndexOf("."));
                FileUtils.rename(fileAdapter.getItem(position).path, name + suffix);
                // Emits the new full path built from the old parent folder, e.g.
                // "/docs/final.docx", which accept passes to refreshData.
                emitter.onNext(new File(fileAdapter.getItem(position).path).getParent() + File.separator + name + suffix);
            }

            @Override
            public void accept(String s) {
                refreshData(s);
                // Waits two seconds after registering the renamed file before reloading and
                // closing the dialog.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                        dismissDialog();
                    }
                }, 2000);
            }
        });
    }

    /**
     * Asks for confirmation before deleteDoc removes the row at this position.
     */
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

    /**
     * The text entered in RenameDialog becomes the new base name; renameDoc keeps the old
     * extension.
     */
    private void showAllRenameDialog(int position) {
        RenameDialog dialog = new RenameDialog(mContext);
        dialog.setListener(new RenameDialog.RenameListener() {
            @Override
            public void onRename(String content) {
                renameDoc(content, position);
            }
        });
        dialog.show();
    }

    /**
     * Actions menu for one row; every action uses the position captured when the menu was opened.
     */
    private void showAllEditDialog(int position) {
        AllEditDialog dialog = new AllEditDialog(mContext);
        dialog.setListener(new AllEditDialog.OnAllEditListener() {
            @Override
            public void onDelete() {
                showAllDeleteDialog(position);
            }

            @Override
            public void onRename() {
                showAllRenameDialog(position);
            }

            @Override
            public void onShare() {
                IntentUtil.shareFile(mContext, fileAdapter.getItem(position).path);
            }

            @Override
            public void onCompress() {
                // Single-file compress: clears the list and sets the path, the mirror of the
                // tvCompress branch.
                CompressSetActivity.sCompressFileList = null;
                CompressSetActivity.sCompressFilePath = fileAdapter.getItem(position).path;
                startActivityForResult(new Intent(mContext, CompressSetActivity.class), 200);
            }
        });
        dialog.show();
    }

    /**
     * Shows a loading dialog and asks MediaLoader for documents of the listed MIME types on a
     * background thread. The result callback keeps files whose name matches the selected kind,
     * builds a FileItem per file with a formatted size and a last-modified date as yyyy/MM/dd,
     * then shows either the list or tvNoData.
     */
    final void getData() {
        showDialog(getString(R.string.loading));
        List<String> mimeTypes = new ArrayList<>();
        mimeTypes.add("application/doc");
        mimeTypes.add("application/docx");
        mimeTypes.add("application/xls");
        mimeTypes.add("application/xlsx");
        mimeTypes.add("application/ppt");
        mimeTypes.add("application/pptx");
        mimeTypes.add("application/pdf");
        mimeTypes.add("application/txt");
        // Clearing before the load keeps rows from earlier runs out of the new list.
        listShow.clear();
        RxUtil.create(new RxUtil.Callback<List<MediaInfo>>() {
            @Override
            public void doBackground(ObservableEmitter<List<MediaInfo>> emitter) {
                emitter.onNext(MediaLoader.loadDoc(mimeTypes));
            }

            @Override
            public void accept(List<MediaInfo> files) {
                if (files.size() > 0) {
                    for (MediaInfo file : files) {
                        // Both name and keyword are upper-cased with Locale.ROOT, so the suffix
                        // test ignores case; a file is kept when it ends with either keyword.
                        if (file.getName().toUpperCase(Locale.ROOT).endsWith(searchKind1.toUpperCase(Locale.ROOT)) || file.getName().toUpperCase(Locale.ROOT).endsWith(searchKind2.toUpperCase(Locale.ROOT))) {
                            listShow.add(new FileItem(file.getName(), file.getPath(), file.getUri(), FileSizeUtil.formatSize(file.getSize(), 3), DateFormatUtil.format(FileUtils.getLastModified(file.getPath()), "yyyy/MM/dd"), false));
                        }
                    }
                }
                // With no matching files the list view is hidden and tvNoData is shown instead.
                if (listShow == null || listShow.size() == 0) {
                    mDataBinding.rvFile.setVisibility(View.GONE);
                    mDataBinding.tvNoData.setVisibility(View.VISIBLE);
                } else {
                    fileAdapter.setList(listShow);
                    mDataBinding.rvFile.setVisibility(View.VISIBLE);
                    mDataBinding.tvNoData.setVisibility(View.GONE);
                }
                dismissDialog(500);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK closes this screen; since requestCode is not checked, both compress flows,
        // which use 200, end the same way.
        if (resultCode == Activity.RESULT_OK) {
            onBackPressed();
        }
    }

}
