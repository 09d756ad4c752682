/*
 * Shows the device's pictures in a list and supports single-item actions and a multi-select edit
 * mode. getPhotoData loads media through PhotoLoader on a background thread and fills PicAdapter.
 * Outside edit mode, tapping a row opens the file, and tapping ivEdit opens AllEditDialog with
 * delete, compress, rename and share. In edit mode, taps toggle checked flags, and the selected
 * paths are kept in mListBean, capped at 10, for batch delete and compress. Compression is handed
 * to CompressSetActivity through its static fields, either as a path list or as a single path, and
 * a RESULT_OK return closes this screen. Deletes and renames run in the background, then reload
 * the list after a delay.
 */
package flc.ast.activity;

import android.content.ContentResolver;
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
import com.valtaza.picselect.entity.SelectMediaEntity;

import common.CollectionUtils;

import flc.ast.BaseAc;
import flc.ast.adapter.PicAdapter;
import flc.ast.databinding.ActivityPictureBinding;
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

import loader.PhotoLoader;

import opener.FileOpener;

import stark.common.basic.utils.FastClickUtil;
import stark.common.basic.utils.IntentUtil;
import stark.common.basic.utils.RxUtil;

import utils.FileUtils;

public class PictureActivity extends BaseAc<ActivityPictureBinding> {

    private PicAdapter mPicAdapter;

    /**
     * Paths of checked pictures in edit mode; kept in step with the entities' checked flags, holds
     * at most 10, and is emptied by cancelEditState and by select-all.
     */
    private List<String> mListBean = new ArrayList<>();

    @Override
    public int onCreate() {
        return R.layout.activity_picture;
    }

    @Override
    public void initView() {
        mDataBinding.rvPicture.setLayoutManager(new LinearLayoutManager(mContext));
        mPicAdapter = new PicAdapter();
        mDataBinding.rvPicture.setAdapter(mPicAdapter);
        mPicAdapter.setOnItemClickListener(this);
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
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result closes this screen; the request code is not checked, and both
        // compress launches use 200.
        if (resultCode == RESULT_OK) {
            onBackPressed();
        }
    }

    @Override
    public void initData() {
        getPhotoData();
    }

    @Override
    public void onItemClickCallback(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        // In edit mode a tap toggles the item's selection instead of opening it.
        if (mPicAdapter.editMode) {
            if (mPicAdapter.getItem(position).isChecked()) {
                mPicAdapter.getItem(position).setChecked(false);
                // Removes every entry in mListBean equal to the item's path, so no duplicate
                // survives.
                Iterator<String> iterator = mListBean.iterator();
                while (iterator.hasNext()) {
                    String bean = iterator.next();
                    if (mPicAdapter.getItem(position).getPath().equals(bean)) {
                        iterator.remove();
                    }
                }
            } else {
                // At most 10 pictures can be selected at once
                if (mListBean.size() < 10) {
                    mPicAdapter.getItem(position).setChecked(true);
                    mListBean.add(mPicAdapter.getItem(position).getPath());
                } else {
                    ToastUtils.showShort(R.string.max_add_10_hint);
                }
            }
            mPicAdapter.notifyDataSetChanged();
        } else {
            // A tap whose view is ivEdit opens the action dialog; any other tap opens the file.
            if (view.getId() == R.id.ivEdit) {
                showAllEditDialog(position);
            } else {
                FileOpener.getInstance().open(mContext, FileUtils.getFilePath(mPicAdapter.getItem(position).getPath()));
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.tvEdit:
                // Edit mode is entered only when the list has items.
                if (mPicAdapter.getData() == null || mPicAdapter.getData().size() == 0) {
                    return;
                }
                clickEditMode();
                break;
            case R.id.tvCancel:
                cancelEditState();
                break;
            case R.id.tvSelectAll:
                // Select-all first clears every flag and the path list, then checks up to the
                // first 10 items: with 25 pictures, items 0 to 9 become checked, 15 stay
                // unchecked, and the max-10 toast is shown.
                mListBean.clear();
                for (SelectMediaEntity entity : mPicAdapter.getData()) {
                    entity.setChecked(false);
                }
                if (mPicAdapter.getData().size() <= 10) {
                    for (SelectMediaEntity entity : mPicAdapter.getData()) {
                        mListBean.add(entity.getPath());
                        entity.setChecked(true);
                    }
                    // The toast text is built from four strings around the item count, which
                    // appears twice.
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
            case R.id.tvDelete:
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
                    // Batch mode passes the same list object and clears the single-path field;
                    // onCompress does the opposite.
                    CompressSetActivity.sCompressFileList = mListBean;
                    CompressSetActivity.sCompressFilePath = null;
                    // Request code 200; the result is handled in onActivityResult.
                    startActivityForResult(new Intent(mContext, CompressSetActivity.class), 200);
                }
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    final void getPhotoData() {
        showDialog(getString(R.string.loading_text));
        RxUtil.create(new RxUtil.Callback<List<SelectMediaEntity>>() {
            @Override
            public void doBackground(ObservableEmitter<List<SelectMediaEntity>> e) {
                // Loading runs off the main thread, and the list is emitted to accept.
                e.onNext(PhotoLoader.loadMedia(mContext, 1));
            }

            @Override
            public void accept(List<SelectMediaEntity> list) {
                if (CollectionUtils.isEmpty(list)) {
                    mDataBinding.rvPicture.setVisibility(View.GONE);
                    mDataBinding.tvNoData.setVisibility(View.VISIBLE);
                    mDataBinding.tvNoData.setText(R.string.no_data);
                    // An empty result also clears the adapter, so stale rows do not remain.
                    mPicAdapter.setList(null);
                } else {
                    mDataBinding.rvPicture.setVisibility(View.VISIBLE);
                    mDataBinding.tvNoData.setVisibility(View.GONE);
                    mPicAdapter.setList(list);
                }
                dismissDialog(500);
            }
        });
    }

    private void deleteSelPic() {
        showDialog(getString(R.string.delete_ing));
        RxUtil.create(new RxUtil.Callback<String>() {

            @Override
            public void doBackground(ObservableEmitter<String> e) {
                // Each selected path is deleted through the content resolver using the content Uri
                // looked up from the adapter data.
                for (int i = 0; i < mListBean.size(); i++) {
                    ContentResolver contentResolver = mContext.getContentResolver();
                    contentResolver.delete(getUri(mListBean.get(i)), null, null);
                }
                // The empty string only signals that the deletes have finished.
                e.onNext("");
            }

            @Override
            public void accept(String path) {
                // After one second, edit mode is reset, which empties mListBean and the flags, and
                // the list is reloaded.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancelEditState();
                        dismissDialog();
                        getPhotoData();
                        ToastUtils.showShort(R.string.delete_success);
                    }
                }, 1000);
            }
        });
    }

    /**
     * Finds the stored Uri for a path by scanning the adapter data; if several entries share the
     * path, the last one wins.
     */
    private Uri getUri(String path) {
        String uri = "";
        for (SelectMediaEntity entity : mPicAdapter.getData()) {
            if (entity.getPath().equals(path)) {
                uri = entity.getUri();
            }
        }
        return Uri.parse(uri);
    }

    /**
     * Swaps the normal title for the edit title, shows the bottom action bar and switches the
     * adapter into edit mode.
     */
    private void clickEditMode() {
        mDataBinding.llTitle.setVisibility(View.GONE);
        mDataBinding.llEditTitle.setVisibility(View.VISIBLE);
        mDataBinding.llBottom.setVisibility(View.VISIBLE);
        mPicAdapter.editMode = true;
        mPicAdapter.notifyDataSetChanged();
    }

    /**
     * Reverses clickEditMode and drops every selection so the next edit session starts empty.
     */
    final void cancelEditState() {
        mDataBinding.llBottom.setVisibility(View.GONE);
        mDataBinding.llTitle.setVisibility(View.VISIBLE);
        mDataBinding.llEditTitle.setVisibility(View.GONE);
        mPicAdapter.editMode = false;
        mListBean.clear();
        for (SelectMediaEntity bean : mPicAdapter.getData()) {
            if (bean.isChecked()) {
                bean.setChecked(false);
            }
        }
        mPicAdapter.notifyDataSetChanged();
    }

    private void showAllRenameDialog(int position) {
        RenameDialog dialog = new RenameDialog(mContext);
        dialog.setListener(new RenameDialog.RenameListener() {
            @Override
            public void onConfirm(String name) {
                renamePicture(name, position);
            }
        });
        dialog.show();
    }

    private void showAllDeleteDialog(int position) {
        DeleteDialog dialog = new DeleteDialog(mContext);
        dialog.setListener(new DeleteDialog.DeleteListener() {
            @Override
            public void onConfirm() {
                deletePicture(position);
            }
        });
        dialog.show();
    }

    private void showAllEditDialog(int position) {
        AllEditDialog dialog = new AllEditDialog(mContext);
        dialog.setListener(new AllEditDialog.OnAllEditListener() {
            @Override
            public void onDelete() {
                showAllDeleteDialog(position);
            }

            // Single mode clears the list field and sets the path of the tapped item.
            @Override
            public void onCompress() {
                CompressSetActivity.sCompressFileList = null;
                CompressSetActivity.sCompressFilePath = mPicAdapter.getItem(position).getPath();
                startActivityForResult(new Intent(mContext, CompressSetActivity.class), 200);
            }

            @Override
            public void onRename() {
                showAllRenameDialog(position);
            }

            @Override
            public void onShare() {
                IntentUtil.shareFile(mContext, mPicAdapter.getItem(position).getPath());
            }
        });
        dialog.show();
        // Zip files can be neither compressed nor renamed here
        if (FileUtils.getFileExtension(mPicAdapter.getItem(position).getPath()).toLowerCase(Locale.ROOT).equals("zip")) {
            dialog.getTvCompress().setVisibility(View.GONE);
            dialog.getTvRename().setVisibility(View.GONE);
        }
    }

    private void renamePicture(final String name, final int number) {
        showDialog(getString(R.string.rename_ing));
        RxUtil.create(new RxUtil.Callback<String>() {

            @Override
            public void doBackground(ObservableEmitter<String> e) {
                // Takes the extension with its dot, from the last ".": for "/a/b/photo.jpg"
                // renamed to "new", this gives ".jpg", and the file becomes "new.jpg".
                String lastPath = mPicAdapter.getItem(number).getPath().substring(mPicAdapter.getItem(number).getPath().lastIndexOf("."));
                FileUtils.rename(mPicAdapter.getItem(number).getPath(), name + lastPath);
                // Emits the expected new path, built from the old path's parent and the new name
                // (for example "/a/b/new.jpg"), not read back from the rename.
                e.onNext(new File(new File(mPicAdapter.getItem(number).getPath()).getParent(), name + lastPath).getPath());
            }

            @Override
            public void accept(String path) {
                // Registers the renamed file with the media store before the list is reloaded.
                refreshData(path);
                // The reload waits two seconds after the rename.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        getPhotoData();
                        ToastUtils.showShort(R.string.rename_success);
                    }
                }, 2000);
            }
        });
    }

    private void refreshData(String path) {
        ContentValues values = new ContentValues();
        // Inserts an image row with the new absolute path, a fixed "image/jpeg" MIME type and the
        // current time in milliseconds as DATE_TAKEN.
        values.put(MediaStore.Images.Media.DATA, new File(path).getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis() + "");
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + new File(path).getAbsolutePath())));
    }

    private void deletePicture(int position) {
        showDialog(getString(R.string.delete_ing));
        RxUtil.create(new RxUtil.Callback<String>() {

            @Override
            public void doBackground(ObservableEmitter<String> e) {
                ContentResolver contentResolver = mContext.getContentResolver();
                // Deletes only the tapped item, resolving its content Uri through getUri by path.
                contentResolver.delete(getUri(mPicAdapter.getItem(position).getPath()), null, null);
                e.onNext("");
            }

            @Override
            public void accept(String path) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        getPhotoData();
                        ToastUtils.showShort(R.string.delete_success);
                    }
                }, 1000);
            }
        });
    }
}
