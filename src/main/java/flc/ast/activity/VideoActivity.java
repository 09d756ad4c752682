/*
 * Shows the media files returned by PhotoLoader.loadMedia(mContext, 2) in a list, and lets the
 * user open, share, rename, delete or compress one item, or enter an edit mode and pick up to ten
 * items for a batch delete or compress. getPhotoData reloads the list on a background task through
 * RxUtil; it runs at start and again after each delete or rename. Selection lives in two places
 * that are kept in step: each entity's checked flag and mListBean, the list of selected paths.
 * Compression passes its input to CompressSetActivity through static fields before starting it for
 * a result, and a success result closes this screen.
 */
package flc.ast.activity;

import android.content.ContentResolver;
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
import com.valtaza.picselect.entity.SelectMediaEntity;

import flc.ast.BaseAc;
import flc.ast.adapter.PicAdapter;
import flc.ast.databinding.ActivityVideoBinding;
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

public class VideoActivity extends BaseAc<ActivityVideoBinding> {

    /**
     * Its isEdit flag switches both how rows are drawn and how onItemClickCallback treats a tap.
     */
    private PicAdapter mVideoAdapter;
    private List<String> mListBean = new ArrayList<>();

    @Override
    public int onCreate() {
        return R.layout.activity_video;
    }

    @Override
    public void initView() {
        mDataBinding.rvVideoList.setLayoutManager(new LinearLayoutManager(mContext));
        mVideoAdapter = new PicAdapter();
        mDataBinding.rvVideoList.setAdapter(mVideoAdapter);
        mVideoAdapter.setOnItemClickListener(this);
        mVideoAdapter.addChildClickViewIds(R.id.ivEdit);
        mVideoAdapter.setOnItemChildClickListener(this);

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

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; the request code is not checked, so a successful return from
        // either compress launch (request 200) closes this screen.
        if (resultCode == -1) {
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
                // Edit mode is only entered when there is at least one item to select.
                if (mVideoAdapter.getData() != null && mVideoAdapter.getData().size() != 0) {
                    clickEditMode();
                }
                break;
            case R.id.tvSelectAll:
                // Select-all starts from an empty selection, so pressing it twice does not add
                // duplicate paths.
                mListBean.clear();
                for (SelectMediaEntity entity : mVideoAdapter.getData()) {
                    entity.setChecked(false);
                }
                int videoSize = mVideoAdapter.getData().size();
                // At most 10 items can be selected at once
                if (videoSize <= 10) {
                    for (SelectMediaEntity entity : mVideoAdapter.getData()) {
                        mListBean.add(entity.getPath());
                        entity.setChecked(true);
                    }
                    ToastUtils.showLong(getString(R.string.hint_1_1) + videoSize + getString(R.string.hint_1_2) +
                        getString(R.string.hint_1_3) + videoSize + getString(R.string.hint_1_4));
                } else {
                    for (int i = 0; i < 10; i++) {
                        mListBean.add(mVideoAdapter.getItem(i).getPath());
                        mVideoAdapter.getItem(i).setChecked(true);
                    }
                    ToastUtils.showLong(R.string.max_10_hint_1);
                }
                mVideoAdapter.notifyDataSetChanged();
                break;
            case R.id.tvCancel:
                cancelEditState();
                break;
            case R.id.tvDelete:
                // An empty selection only shows a hint and returns before any dialog or background
                // work starts.
                if (mListBean == null || mListBean.size() == 0) {
                    ToastUtils.showShort(R.string.please_choose_hint);
                    return;
                }
                deleteSelPic();
                break;
            case R.id.tvCompress:
                if (mListBean == null || mListBean.size() == 0) {
                    ToastUtils.showShort(R.string.please_choose_hint);
                    return;
                }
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
     * Swaps the normal title for the edit title and shows the bottom action bar.
     */
    private void clickEditMode() {
        mDataBinding.llTitle.setVisibility(View.GONE);
        mDataBinding.llEditTitle.setVisibility(View.VISIBLE);
        mDataBinding.llBottom.setVisibility(View.VISIBLE);
        mVideoAdapter.isEdit = true;
        mVideoAdapter.notifyDataSetChanged();
    }

    /**
     * Undoes clickEditMode and clears both selection stores, the path list and every checked flag,
     * so they stay in step.
     */
    final void cancelEditState() {
        mDataBinding.llBottom.setVisibility(View.GONE);
        mDataBinding.llTitle.setVisibility(View.VISIBLE);
        mDataBinding.llEditTitle.setVisibility(View.GONE);
        mVideoAdapter.isEdit = false;
        mListBean.clear();
        for (SelectMediaEntity entity : mVideoAdapter.getData()) {
            if (entity.isChecked()) {
                entity.setChecked(false);
            }
        }
        mVideoAdapter.notifyDataSetChanged();
    }

    /**
     * Both row taps and taps on the child view ivEdit arrive here, because the activity is
     * registered as both listeners.
     */
    @Override
    public void onItemClickCallback(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        if (FastClickUtil.isFastClick()) return;

        // In edit mode, any tap on a row, ivEdit included, toggles its selection instead of
        // opening anything.
        if (mVideoAdapter.isEdit) {
            if (mVideoAdapter.getItem(position).isChecked()) {
                mVideoAdapter.getItem(position).setChecked(false);
                // Unchecking removes every entry with this path from the selection list, not just
                // the first.
                Iterator<String> iterator = mListBean.iterator();
                while (iterator.hasNext()) {
                    String entity = iterator.next();
                    if (mVideoAdapter.getItem(position).getPath().equals(entity)) {
                        iterator.remove();
                    }
                }
            } else {
                // Checking is refused once 10 paths are held: with 10 selected, tapping an 11th
                // row shows a hint and leaves it unchecked.
                if (mListBean.size() < 10) {
                    mVideoAdapter.getItem(position).setChecked(true);
                    mListBean.add(mVideoAdapter.getItem(position).getPath());
                } else {
                    ToastUtils.showShort(R.string.max_add_10_hint);
                }
            }
            mVideoAdapter.notifyDataSetChanged();
        } else {
            if (view.getId() == R.id.ivEdit) {
                showAllEditDialog(position);
            } else {
                // Outside edit mode, a tap on the row body opens the file through FileOpener.
                FileOpener.getInstance().open(mContext, FileUtils.getFileByPath(mVideoAdapter.getItem(position).getPath()));
            }
        }
    }

    /**
     * Deletes one item through the content resolver and then reloads the list; the position is
     * read when the background work runs.
     */
    private void deletePicture(int position) {
        showDialog(getString(R.string.delete_ing));
        RxUtil.create(new RxUtil.Callback<String>() {

            @Override
            public void doBackground(ObservableEmitter<String> emitter) {
                ContentResolver contentResolver = mContext.getContentResolver();
                // The row's path is turned back into its content URI by getUri, and the delete
                // goes through the media store by that URI.
                contentResolver.delete(getUri(mVideoAdapter.getItem(position).getPath()), null, null);
                emitter.onNext("");
            }

            @Override
            public void accept(String path) {
                // The reload waits one second after the delete before querying the media again.
                new Handler().postDelayed(() -> {
                    getPhotoData();
                }, 1000);
            }
        });
    }

    /**
     * Batch delete of every selected path, each mapped to its content URI by getUri.
     */
    private void deleteSelPic() {
        showDialog(getString(R.string.delete_ing));
        RxUtil.create(new RxUtil.Callback<String>() {

            @Override
            public void doBackground(ObservableEmitter<String> emitter) {
                for (int i = 0; i < mListBean.size(); i++) {
                    ContentResolver contentResolver = mContext.getContentResolver();
                    contentResolver.delete(getUri(mListBean.get(i)), null, null);
                }
                emitter.onNext("");
            }

            @Override
            public void accept(String path) {
                new Handler().postDelayed(() -> {
                    // Edit state and selections are cleared before the reload, so no checked path
                    // remains that refers to an entity from the old list.
                    cancelEditState();
                    getPhotoData();
                }, 1000);
            }
        });
    }

    /**
     * Scans the current adapter data linearly; if several entities share the path, the last one's
     * URI is used.
     */
    private Uri getUri(String path) {
        String uri = "";
        for (SelectMediaEntity entity : mVideoAdapter.getData()) {
            if (entity.getPath().equals(path)) {
                uri = entity.getUri();
            }
        }
        // If no entity matches, the string parsed here is the initial value, not a URI from any
        // entity.
        return Uri.parse(uri);
    }

    final void getPhotoData() {
        // The media query runs in the background; the results are handed to accept for display.
        showDialog(getString(R.string.loading_text));
        RxUtil.create(new RxUtil.Callback<List<SelectMediaEntity>>() {

            @Override
            public void doBackground(ObservableEmitter<List<SelectMediaEntity>> emitter) {
                emitter.onNext(PhotoLoader.loadMedia(mContext, 2));
            }

            @Override
            public void accept(List<SelectMediaEntity> list) {
                // A null or empty result hides the list and shows the no-data text.
                if (list == null || list.size() == 0) {
                    mDataBinding.rvVideoList.setVisibility(View.GONE);
                    mDataBinding.tvNoData.setVisibility(View.VISIBLE);
                    mDataBinding.tvNoData.setText(R.string.no_data);
                } else {
                    mDataBinding.rvVideoList.setVisibility(View.VISIBLE);
                    mDataBinding.tvNoData.setVisibility(View.GONE);
                }

                // setList runs even for an empty result, so rows from a previous load are
                // replaced.
                mVideoAdapter.setList(list);
                dismissDialog(500);
            }
        });
    }

    // Registers the file with the media store and asks the scanner to index it
    private void refreshData(String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, new File(path).getAbsolutePath());
        // The MIME type comes from the lowercased text after the last dot: "/dir/clip.MP4" gives
        // "mp4", which is looked up in MimeTypeMap.
        values.put(MediaStore.MediaColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT)));
        // DATE_TAKEN is filled with the current time in milliseconds, stored as a string.
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, "" + System.currentTimeMillis());
        getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + new File(path).getAbsolutePath())));
    }

    private void renameVideo(String fileName, int position) {
        showDialog(getString(R.string.rename_ing));
        RxUtil.create(new RxUtil.Callback<String>() {

            @Override
            public void doBackground(ObservableEmitter<String> emitter) {
                // The old extension, dot included, is kept: for path "/dir/a.mp4" and name "b",
                // the file becomes "b.mp4".
                String substring = mVideoAdapter.getItem(position).getPath().substring(mVideoAdapter.getItem(position).getPath().lastIndexOf("."));
                FileUtils.rename(mVideoAdapter.getItem(position).getPath(), fileName + substring);
                // The new path is rebuilt from the adapter entry's old path, which still holds the
                // pre-rename value here: "/dir/a.mp4" gives "/dir/b.mp4".
                String path = new File(mVideoAdapter.getItem(position).getPath()).getParent() + File.separator + fileName + substring;
                emitter.onNext(path);
            }

            @Override
            public void accept(String path) {
                // The new path is registered with the media store first, then the list reloads
                // after two seconds.
                refreshData(path);
                new Handler().postDelayed(() -> {
                    getPhotoData();
                }, 2000);
            }
        });
    }

    /**
     * Asks for confirmation before deletePicture runs for the captured position.
     */
    private void showAllDeleteDialog(int position) {
        DeleteDialog deleteDialog = new DeleteDialog(mContext);
        deleteDialog.setListener(new DeleteDialog.DeleteListener() {
            @Override
            public void onDelete() {
                deletePicture(position);
            }
        });
        deleteDialog.show();
    }

    /**
     * Takes the new base name from the dialog and passes it on; the extension is added in
     * renameVideo.
     */
    private void showAllRenameDialog(int position) {
        RenameDialog renameDialog = new RenameDialog(mContext);
        renameDialog.setListener(new RenameDialog.RenameListener() {
            @Override
            public void onRename(String name) {
                renameVideo(name, position);
            }
        });
        renameDialog.show();
    }

    /**
     * Offers four actions for one item: rename and delete each open a further dialog, while
     * compress and share act at once.
     */
    private void showAllEditDialog(int position) {
        AllEditDialog mAllEditDialog = new AllEditDialog(mContext);
        mAllEditDialog.setListener(new AllEditDialog.OnAllEditListener() {
            @Override
            public void onRename() {
                showAllRenameDialog(position);
            }

            @Override
            public void onDelete() {
                showAllDeleteDialog(position);
            }

            @Override
            public void onCompress() {
                // Clearing the list and setting a single path puts CompressSetActivity in
                // single-file mode.
                CompressSetActivity.sCompressFileList = null;
                CompressSetActivity.sCompressFilePath = mVideoAdapter.getItem(position).getPath();
                startActivityForResult(new Intent(mContext, CompressSetActivity.class), 200);
            }

            @Override
            public void onShare() {
                IntentUtil.shareFile(mContext, mVideoAdapter.getItem(position).getPath());
            }
        });
        mAllEditDialog.show();

        // The value holds the item's extension as returned by FileUtils.getFileExtension.
        String fileName = FileUtils.getFileExtension(mVideoAdapter.getItem(position).getPath());
        // For a zip file in any letter case, the compress and rename entries are hidden after the
        // dialog is shown.
        if (fileName.toLowerCase(Locale.ROOT).equals("zip")) {
            mAllEditDialog.getTvCompress().setVisibility(View.GONE);
            mAllEditDialog.getTvRename().setVisibility(View.GONE);
        }
    }
}
