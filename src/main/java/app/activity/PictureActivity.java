/*
 * Lists the device's images from MediaLoader2 and lets the user open, rename, delete, share or
 * compress one of them, or pick up to ten in an edit mode for batch delete or compress. Slow work
 * goes through RxUtil: doBackground makes the ContentResolver or file call, and accept updates the
 * UI and then schedules getPhotoData to reload the list after a delay. mListBean holds the
 * selected paths and must stay in step with each entity's checked flag, and cancelEditState resets
 * both. Compression hands paths to CompressSetActivity through its static fields, and this screen
 * closes once that returns RESULT_OK.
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

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valtaza.picselect.entity.SelectMediaEntity;
import com.valtaza.picselect.utils.MediaLoader2;

import flc.ast.BaseAc;
import flc.ast.adapter.PicAdapter;
import flc.ast.databinding.ActivityPictureBinding;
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
import stark.common.basic.utils.RxUtil;

public class PictureActivity extends BaseAc<ActivityPictureBinding> {

    /**
     * Paths of the images checked in edit mode, capped at ten. The tvCompress branch assigns this
     * same list object to CompressSetActivity.sCompressFileList, so a later clear() here changes
     * the list that field points to.
     */
    private List<String> mListBean = new ArrayList<>();
    private PicAdapter mPicAdapter;

    @Override
    public int onCreate() {
        return R.layout.activity_picture;
    }

    @Override
    public void initView() {
        mDataBinding.rvPictureList.setLayoutManager(new LinearLayoutManager(mContext));
        mPicAdapter = new PicAdapter();
        mDataBinding.rvPictureList.setAdapter(mPicAdapter);
        mPicAdapter.setOnItemClickListener(this);

        // onItemClickCallback checks whether the tapped view is ivEdit to tell the edit button
        // apart from a tap on the row itself.
        mPicAdapter.addChildClickViewIds(R.id.ivEdit);
        mPicAdapter.setOnItemChildClickListener(this);
        mDataBinding.ivBack.setOnClickListener(this);
        mDataBinding.tvEdit.setOnClickListener(this);
        mDataBinding.tvCancel.setOnClickListener(this);
        mDataBinding.tvDelete.setOnClickListener(this);
        mDataBinding.tvCompress.setOnClickListener(this);
        mDataBinding.tvSelectAll.setOnClickListener(this);
    }

    @Override
    public void initData() {
        getPhotoData();
    }

    /**
     * Shows the loading dialog and calls MediaLoader2.loadMedia with the argument 1 off the main
     * thread. The result replaces the adapter's entities, so checked flags set on the old entities
     * do not carry over. The dialog is dismissed here, which is why the delete and rename paths
     * never dismiss their own dialogs.
     */
    final void getPhotoData() {
        showDialog(getString(R.string.loading_text));
        RxUtil.create(new RxUtil.Callback<List<SelectMediaEntity>>() {
            @Override
            public void doBackground(ObservableEmitter<List<SelectMediaEntity>> emitter) {
                List<SelectMediaEntity> select = MediaLoader2.loadMedia(mContext, 1);
                emitter.onNext(select);
            }


            @Override
            public void accept(List<SelectMediaEntity> list) {
                // A null result is treated like an empty one: the list is hidden, the no-data text
                // is shown, and the adapter is cleared.
                boolean isEmpty = list == null || list.size() == 0;
                if (isEmpty) {
                    mDataBinding.rvPictureList.setVisibility(View.GONE);
                    mDataBinding.tvNoData.setVisibility(View.VISIBLE);
                    mDataBinding.tvNoData.setText(R.string.no_data);
                    mPicAdapter.setList(null);
                } else {
                    mDataBinding.rvPictureList.setVisibility(View.VISIBLE);
                    mDataBinding.tvNoData.setVisibility(View.GONE);
                    mPicAdapter.setList(list);
                }
                dismissDialog(500L);
            }
        });
    }

    /**
     * Scans the adapter's current entities for one whose path equals the argument. The loop does
     * not break, so if two entities share a path the last one's Uri wins. If nothing matches, the
     * Uri is parsed from the initial empty string.
     */
    private Uri getUri(String path) {
        String uriString = "";
        for (SelectMediaEntity entity : mPicAdapter.getData()) {
            if (entity.getPath().equals(path)) {
                uriString = entity.getUri();
            }
        }
        return Uri.parse(uriString);
    }

    /**
     * Deletes the image at pos through its content Uri rather than as a file. It reloads the list
     * after 1000 ms, so the loading dialog stays up until that reload finishes.
     */
    private void deletePicture(int pos) {
        showDialog(getString(R.string.delete_ing));
        RxUtil.create(new RxUtil.Callback<String>() {
            @Override
            public void doBackground(ObservableEmitter<String> emitter) {
                mContext.getContentResolver().delete(getUri(mPicAdapter.getItem(pos).getPath()), null, null);
                emitter.onNext("");
            }

            @Override
            public void accept(String s) {
                new Handler().postDelayed(() -> getPhotoData(), 1000L);
            }
        });
    }

    /**
     * Deletes every selected path in turn on the background thread. After 1000 ms it leaves edit
     * mode, which clears mListBean and the checked flags, and then reloads the list.
     */
    private void deleteSelPic() {
        showDialog(getString(R.string.delete_ing));
        RxUtil.create(new RxUtil.Callback<String>() {
            @Override
            public void doBackground(ObservableEmitter<String> emitter) {

                for (int i = 0; i < mListBean.size(); i++) {
                    mContext.getContentResolver().delete(getUri(mListBean.get(i)), null, null);
                }
                emitter.onNext("");
            }

            @Override
            public void accept(String s) {
                new Handler().postDelayed(() -> {
                    cancelEditState();
                    getPhotoData();
                }, 1000L);
            }
        });
    }

    /**
     * 将文件登记到媒体库并通知系统扫描
     */
    private void refreshData(String toFile) {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put(MediaStore.MediaColumns.DATA, new File(toFile).getAbsolutePath());
        localContentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        localContentValues.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis() + "");
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, localContentValues);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + new File(toFile).getAbsolutePath()));
        sendBroadcast(intent);
    }

    /**
     * Keeps the old extension, from the last dot onward, and renames the file within its
     * directory. For example, /x/IMG_1.jpg renamed with s = "trip" becomes trip.jpg in /x. The
     * emitted full path is built from the adapter item's old path, which still points at the
     * original directory.
     */
    private void renamePicture(String s, int pos) {
        showDialog(getString(R.string.rename_ing));
        RxUtil.create(new RxUtil.Callback<String>() {
            @Override
            public void doBackground(ObservableEmitter<String> emitter) {
                String suffix = mPicAdapter.getItem(pos).getPath().substring(mPicAdapter.getItem(pos).getPath().lastIndexOf("."));
                FileUtils.rename(mPicAdapter.getItem(pos).getPath(), (s + suffix));
                emitter.onNext(FileUtils.getDirName(mPicAdapter.getItem(pos).getPath()) + s + suffix);
            }

            // This s is the new full path emitted above, not the name the user typed. It is
            // registered with the media store, and the list reloads after 2000 ms to give the scan
            // time to run.
            @Override
            public void accept(String s) {
                refreshData(s);
                new Handler().postDelayed(() -> getPhotoData(), 2000L);
            }
        });
    }

    @Override
    public void onItemClickCallback(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int pos) {
        // Rapid repeat taps are dropped before any state changes.
        if (FastClickUtil.isFastClick()) return;
        // In edit mode a tap toggles selection. Unchecking removes every copy of the path from
        // mListBean. Checking succeeds only while fewer than ten are selected: with ten already
        // chosen, an eleventh tap leaves the item unchecked and shows the limit toast.
        if (mPicAdapter.editMode) {
            if (mPicAdapter.getItem(pos).isChecked()) {
                mPicAdapter.getItem(pos).setChecked(false);
                Iterator<String> iterator = mListBean.iterator();
                while (iterator.hasNext()) {
                    String bean = iterator.next();
                    if (mPicAdapter.getItem(pos).getPath().equals(bean)) {
                        iterator.remove();
                    }
                }
            } else {
                if (mListBean.size() < 10) {
                    mPicAdapter.getItem(pos).setChecked(true);
                    mListBean.add(mPicAdapter.getItem(pos).getPath());
                } else {
                    ToastUtils.showShort(R.string.max_add_10_hint);
                }
            }
            mPicAdapter.notifyDataSetChanged();
        } else {
            // Outside edit mode, the ivEdit button opens the action dialog and any other tap opens
            // the file.
            if (view.getId() == R.id.ivEdit) {
                showAllEditDialog(pos);
            } else {
                FileOpener.getInstance().openFile(mContext, FileUtils.getFileByPath(mPicAdapter.getItem(pos).getPath()));
            }
        }
    }

    private void showAllRenameDialog(int pos) {
        RenameDialog dialog = new RenameDialog(mContext);
        dialog.setListener(new RenameDialog.RenameListener() {
            @Override
            public void onRename(String s) {
                renamePicture(s, pos);
            }
        });
        dialog.show();
    }

    private void showAllDeleteDialog(int pos) {
        DeleteDialog dialog = new DeleteDialog(mContext);
        dialog.setListener(new DeleteDialog.DeleteListener() {
            @Override
            public void onConfirm() {
                deletePicture(pos);
            }
        });
        dialog.show();
    }

    /**
     * Builds the per-item action menu. Each callback captures pos, so it acts on whatever entity
     * sits at that index when the user picks an action.
     */
    private void showAllEditDialog(int pos) {
        AllEditDialog dialog = new AllEditDialog(mContext);
        dialog.setListener(new AllEditDialog.OnAllEditListener() {
            @Override
            public void onRename() {
                showAllRenameDialog(pos);
            }

            @Override
            public void onDelete() {
                showAllDeleteDialog(pos);
            }

            @Override
            public void onCompress() {
                // Single-file compress sets sCompressFilePath and nulls sCompressFileList, the
                // reverse of the batch branch in onClick, so only one of the two fields is set per
                // launch.
                CompressSetActivity.sCompressFileList = null;
                CompressSetActivity.sCompressFilePath = mPicAdapter.getItem(pos).getPath();
                startActivityForResult(new Intent(mContext, CompressSetActivity.class), 200);
            }

            @Override
            public void onShare() {
                IntentUtil.shareFile(mContext, mPicAdapter.getItem(pos).getPath());
            }
        });
        dialog.show();
        // The extension is lower-cased, so ZIP and zip both hide the compress and rename entries.
        if (FileUtils.getFileExtension(mPicAdapter.getItem(pos).getPath()).toLowerCase(Locale.ROOT).equals("zip")) {
            dialog.getTvCompress().setVisibility(View.GONE);
            dialog.getTvRename().setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the title bar for the edit bars and switches the adapter into selection mode. A full
     * redraw lets every row show its selection state.
     */
    private void clickEditMode() {
        mDataBinding.llTitle.setVisibility(View.GONE);
        mDataBinding.llEditTop.setVisibility(View.VISIBLE);
        mDataBinding.llEditBottom.setVisibility(View.VISIBLE);
        mPicAdapter.editMode = true;
        mPicAdapter.notifyDataSetChanged();
    }

    /**
     * Undoes clickEditMode and drops every selection, clearing both the entities' checked flags
     * and mListBean so the two stay consistent.
     */
    final void cancelEditState() {
        mDataBinding.llEditBottom.setVisibility(View.GONE);
        mDataBinding.llTitle.setVisibility(View.VISIBLE);
        mDataBinding.llEditTop.setVisibility(View.GONE);
        mPicAdapter.editMode = false;
        List<SelectMediaEntity> list = mPicAdapter.getData();
        for (SelectMediaEntity bean : list) {
            if (bean.isChecked()) {
                bean.setChecked(false);
            }
        }
        mListBean.clear();
        mPicAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked: any RESULT_OK, from either compress launch, closes this
        // screen, while other results leave it open.
        if (resultCode == RESULT_OK) {
            onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (FastClickUtil.isFastClick()) return;
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.tvEdit:
                // Edit mode is not entered when there is nothing to select.
                if (mPicAdapter.getData() == null || mPicAdapter.getData().size() == 0)
                    break;
                clickEditMode();
                break;
            case R.id.tvDelete:
                // Batch actions need at least one selected path; otherwise a hint toast is shown
                // and nothing else happens.
                if (mListBean == null || mListBean.size() == 0) {
                    ToastUtils.showShort(R.string.please_choose_hint);
                } else {
                    deleteSelPic();
                }
                break;
            case R.id.tvCompress:
                if (mListBean == null || mListBean.size() == 0) {
                    ToastUtils.showShort(R.string.please_choose_hint);
                } else {
                    CompressSetActivity.sCompressFileList = mListBean;
                    CompressSetActivity.sCompressFilePath = null;
                    startActivityForResult(new Intent(mContext, CompressSetActivity.class), 200);
                }
                break;
            case R.id.tvSelectAll:
                // Select-all first resets every selection and then checks from the top. With 7
                // images all 7 are checked and the toast reports 7. With 25 images only the first
                // 10 are checked and the ten-item limit hint is shown.
                mListBean.clear();
                for (SelectMediaEntity entity : mPicAdapter.getData()) {
                    entity.setChecked(false);
                }
                if (mPicAdapter.getData().size() <= 10) {
                    for (SelectMediaEntity entity : mPicAdapter.getData()) {
                        mListBean.add(entity.getPath());
                        entity.setChecked(true);
                    }
                    ToastUtils.showLong(getString(R.string.hint_1_1) + mPicAdapter.getData().size() + getString(R.string.hint_1_2) + getString(R.string.hint_1_3) + mPicAdapter.getData().size() + getString(R.string.hint_1_4));
                } else {
                    for (int i = 0; i < 10; i++) {
                        mListBean.add(mPicAdapter.getItem(i).getPath());
                        mPicAdapter.getItem(i).setChecked(true);
                    }
                    ToastUtils.showLong(R.string.max_10_hint_1);
                }
                mPicAdapter.notifyDataSetChanged();
                break;
            case R.id.tvCancel:
                cancelEditState();
                break;
            default:
                super.onClick(view);
                break;
        }
    }
}
