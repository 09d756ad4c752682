/*
 * Lists device media loaded through MediaLoader2 in a RecyclerView and lets the user open, share,
 * rename, compress or delete items. An edit mode lets the user check up to ten items, whose paths
 * are kept in mListBean, for batch delete or batch compress. Slow work runs in RxUtil callbacks:
 * doBackground emits a value that accept receives. Each accept posts a Video*RefreshTask on a
 * Handler, and the task closes the progress dialog and calls getPhotoData again. Compression is
 * handed to CompressSetActivity through its static fields. A RESULT_OK reply from that activity
 * closes this screen.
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

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valtaza.picselect.entity.SelectMediaEntity;
import com.valtaza.picselect.utils.MediaLoader2;

import flc.ast.BaseAc;
import flc.ast.adapter.PicAdapter;
import flc.ast.databinding.ActivityVideoBinding;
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

public class VideoActivity extends BaseAc<ActivityVideoBinding> {
    private PicAdapter mVideoAdapter;
    /**
     * Paths of the checked items in the order they were checked. Every add first checks the limit,
     * so the list never holds more than 10 entries. The same list object is handed to
     * CompressSetActivity.
     */
    private List<String> mListBean = new ArrayList<>();

    @Override
    public int onCreate() {
        return R.layout.activity_video;
    }

    @Override
    public void initView() {
        mVideoAdapter = new PicAdapter();
        // Item clicks and clicks on the ivEdit child both reach onItemClickCallback. The ivEdit
        // child must be registered through addChildClickViewIds before its clicks are reported.
        mDataBinding.rvVideoList.setLayoutManager(new LinearLayoutManager(mContext));
        mDataBinding.rvVideoList.setAdapter(mVideoAdapter);

        mVideoAdapter.setOnItemClickListener(this);
        mVideoAdapter.addChildClickViewIds(R.id.ivEdit);
        mVideoAdapter.setOnItemChildClickListener(this);

        mDataBinding.ivBack.setOnClickListener(this);
        mDataBinding.tvEdit.setOnClickListener(this);
        mDataBinding.tvCancel.setOnClickListener(this);
        mDataBinding.tvCompress.setOnClickListener(this);
        mDataBinding.tvDelete.setOnClickListener(this);
        mDataBinding.tvSelectAll.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The list is loaded once at start-up, and after that only by the refresh tasks.
        getPhotoData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request that returns RESULT_OK closes this screen. The only requests started here
        // go to CompressSetActivity with code 200.
        if (resultCode == RESULT_OK) {
            onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that come too soon after the previous one are ignored.
        if (!FastClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.ivBack:
                    onBackPressed();
                    break;
                case R.id.tvEdit:
                    // Edit mode is entered only when at least one item is listed.
                    if (mVideoAdapter.getData() != null && mVideoAdapter.getData().size() != 0) {
                        clickEditMode();
                    }
                    break;
                case R.id.tvSelectAll:
                    // The old selection is dropped before choosing. With 7 items, all 7 are
                    // checked and the toast reports 7. With 25 items, only the first 10 are
                    // checked and the limit hint is shown.
                    mListBean.clear();
                    for (SelectMediaEntity entity : mVideoAdapter.getData()) {
                        entity.setChecked(false);
                    }
                    if (mVideoAdapter.getData().size() <= 10) {
                        for (SelectMediaEntity pictureBean : mVideoAdapter.getData()) {
                            mListBean.add(pictureBean.getPath());
                            pictureBean.setChecked(true);
                        }
                        ToastUtils.showLong(getString(R.string.hint_1_1) + mVideoAdapter.getData().size()
                            + getString(R.string.hint_1_2) + getString(R.string.hint_1_3) + mVideoAdapter.getData().size()
                            + getString(R.string.hint_1_4));
                    } else {
                        for (int i = 0; i < 10; i++) {
                            mListBean.add(mVideoAdapter.getItem(i).getPath());
                            mVideoAdapter.getItem(i).setChecked(true);
                        }
                        ToastUtils.showLong(R.string.max_10_hint_1);
                    }
                    mVideoAdapter.notifyDataSetChanged();
                    break;
                case R.id.tvDelete:
                    // Batch actions need at least one checked path.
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
                        // The list is passed by reference through a static field, and the
                        // single-path field is cleared so CompressSetActivity works on the list.
                        CompressSetActivity.sCompressFileList = mListBean;
                        CompressSetActivity.sCompressFilePath = null;
                        startActivityForResult(new Intent(mContext, CompressSetActivity.class), 200);
                    }
                    break;
                case R.id.tvCancel:
                    cancelEditState();
                    break;
                default:
                    super.onClick(v);
                    break;
            }
        }
    }

    private void clickEditMode() {
        mDataBinding.llNormalTop.setVisibility(View.GONE);
        mDataBinding.llEditTop.setVisibility(View.VISIBLE);
        mDataBinding.llEditBottom.setVisibility(View.VISIBLE);
        // Once this flag is set, taps toggle selection instead of opening or editing items.
        mVideoAdapter.editMode = true;
        mVideoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClickCallback(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // The same fast-click guard as onClick.
        if (FastClickUtil.isFastClick()) return;
        if (mVideoAdapter.editMode) {
            if (mVideoAdapter.getItem(position).isChecked()) {
                mVideoAdapter.getItem(position).setChecked(false);
                // Removing through the iterator avoids a concurrent-modification error and drops
                // every occurrence of the path.
                Iterator<String> iterator = mListBean.iterator();
                while (iterator.hasNext()) {
                    String sel = iterator.next();
                    if (mVideoAdapter.getItem(position).getPath().equals(sel)) {
                        iterator.remove();
                    }
                }
            } else {
                // A new item is checked only while fewer than 10 are selected. Otherwise it stays
                // unchecked and a hint is shown.
                if (mListBean.size() < 10) {
                    mVideoAdapter.getItem(position).setChecked(true);
                    mListBean.add(mVideoAdapter.getItem(position).getPath());
                } else {
                    ToastUtils.showShort(R.string.max_add_10_hint);
                }
            }
            mVideoAdapter.notifyDataSetChanged();
        } else {
            // Outside edit mode, the ivEdit child opens the action dialog and any other tap opens
            // the file.
            if (view.getId() == R.id.ivEdit) {
                showAllEditDialog(position);
            } else {
                FileOpener.getInstance().openFile(mContext, FileUtils.getFileByPath(mVideoAdapter.getItem(position).getPath()));
            }
        }
    }

    /**
     * The listener callbacks keep the position the dialog was opened for.
     */
    private void showAllEditDialog(int position) {
        AllEditDialog allEditDialog = new AllEditDialog(mContext);
        allEditDialog.setListener(new AllEditDialog.OnAllEditListener() {
            @Override
            public void onShare() {
                IntentUtil.shareFile(mContext, mVideoAdapter.getItem(position).getPath());
            }

            @Override
            public void onRename() {
                showAllRenameDialog(position);
            }

            @Override
            public void onCompress() {
                // This is the single-file counterpart of the batch path: the list field is cleared
                // and only this item's path is set.
                CompressSetActivity.sCompressFileList = null;
                CompressSetActivity.sCompressFilePath = mVideoAdapter.getItem(position).getPath();
                startActivityForResult(new Intent(mContext, CompressSetActivity.class), 200);
            }

            @Override
            public void onDelete() {
                showAllDeleteDialog(position);
            }
        });
        allEditDialog.show();
        //zip 文件不提供压缩和重命名
        if (FileUtils.getFileExtension(mVideoAdapter.getItem(position).getPath()).toLowerCase(Locale.ROOT).equals("zip")) {
            // The rename and compress buttons are hidden after show(), so a zip file offers only
            // share and delete.
            allEditDialog.getTvCompress().setVisibility(View.GONE);
            allEditDialog.getTvRename().setVisibility(View.GONE);
        }
    }

    private void showAllDeleteDialog(int position) {
        DeleteDialog deleteDialog = new DeleteDialog(mContext);
        deleteDialog.setListener(new DeleteDialog.DeleteListener() {
            @Override
            public void onConfirm() {
                // The delete happens only after the user confirms.
                deletePicture(position);
            }
        });
        deleteDialog.show();
    }

    private void showAllRenameDialog(int position) {
        RenameDialog renameDialog = new RenameDialog(mContext);
        renameDialog.setListener(new RenameDialog.RenameListener() {
            @Override
            public void onRename(String str) {
                // The new name has no extension; renameVideo keeps the old extension.
                renameVideo(str, position);
            }
        });

        renameDialog.show();
    }

    //批量删除选中的文件
    private void deleteSelPic() {
        showDialog(getString(R.string.delete_ing));
        RxUtil.create(new RxUtil.Callback<String>() {
            @Override
            public void accept(String pictureBean) {
                // After one second, VideoEditRefreshTask closes the dialog, leaves edit mode
                // (which clears mListBean) and reloads the list.
                new Handler().postDelayed(new VideoEditRefreshTask(VideoActivity.this), 1000);
            }

            @Override
            public void doBackground(ObservableEmitter<String> emitter) {
                // Each path is turned into its content URI from the adapter data, and the entry is
                // removed through the ContentResolver rather than through File.
                for (int i = 0; i < mListBean.size(); i++) {
                    mContext.getContentResolver().delete(getUri(mListBean.get(i)), null, null);
                }
                emitter.onNext("");
            }
        });

    }

    //删除单个文件
    private void deletePicture(int position) {
        showDialog(getString(R.string.delete_ing));
        RxUtil.create(new RxUtil.Callback<String>() {
            @Override
            public void accept(String pictureBean) {
                // Deleting a single file reloads the list but does not touch edit mode.
                new Handler().postDelayed(new VideoRefreshTaskC(VideoActivity.this), 1000);
            }

            @Override
            public void doBackground(ObservableEmitter<String> emitter) {
                // The position comes from when the dialog was opened, so it refers to the current
                // adapter data.
                mContext.getContentResolver().delete(getUri(mVideoAdapter.getItem(position).getPath()), null, null);
                emitter.onNext("");
            }
        });
    }


    /**
     * Scans the adapter data in full, so if paths repeat, the URI of the last matching entity
     * wins.
     */
    private Uri getUri(String path) {
        String str = "";
        for (SelectMediaEntity m : mVideoAdapter.getData()) {
            if (m.getPath().equals(path)) {
                str = m.getUri();
            }
        }
        return Uri.parse(str);
    }

    /**
     * Package-private so that the refresh tasks can call it. It hides the edit bars, unchecks
     * every item and empties the selection.
     */
    final void cancelEditState() {
        mDataBinding.llEditBottom.setVisibility(View.GONE);
        mDataBinding.llNormalTop.setVisibility(View.VISIBLE);
        mDataBinding.llEditTop.setVisibility(View.GONE);
        mVideoAdapter.editMode = false;
        for (SelectMediaEntity sel : mVideoAdapter.getData()) {
            if (sel.isChecked()) {
                sel.setChecked(false);
            }
        }
        mListBean.clear();
        mVideoAdapter.notifyDataSetChanged();
    }

    /**
     * Registers the renamed file with MediaStore, so the next MediaLoader2 load can list it under
     * its new path.
     */
    private void refreshData(String path) {
        ContentValues values = new ContentValues();
        File file = new File(path);
        String localPath = file.getAbsolutePath();
        values.put(MediaStore.Video.VideoColumns.DATA, localPath);
        // The MIME type comes from the lower-cased extension, so "CLIP.MP4" is looked up as "mp4".
        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getFileExtension(localPath).toLowerCase(Locale.ROOT)));
        // DATE_TAKEN is stored as the current epoch milliseconds written as a string.
        String currentTime = System.currentTimeMillis() + "";
        values.put(MediaStore.Video.Media.DATE_TAKEN, currentTime);
        getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
    }

    /**
     * Renames the file in the background, then updates MediaStore and reloads the list two seconds
     * later through VideoRefreshTaskE.
     */
    private void renameVideo(String str, int position) {
        showDialog(getString(R.string.rename_ing));
        RxUtil.create(new RxUtil.Callback<String>() {
            @Override
            public void accept(String newPath) {
                refreshData(newPath);
                new Handler().postDelayed(new VideoRefreshTaskE(VideoActivity.this), 2000);
            }

            @Override
            public void doBackground(ObservableEmitter<String> emitter) {
                String oldPath = mVideoAdapter.getItem(position).getPath();
                // Keeps the old extension. "/v/clip.mp4" renamed to "trip" becomes "trip.mp4", and
                // the new path is the old file's directory name joined with "trip.mp4".
                String substring = oldPath.substring(oldPath.lastIndexOf("."));
                FileUtils.rename(oldPath, str + substring);
                emitter.onNext(FileUtils.getDirName(oldPath) + str + substring);
            }
        });
    }

    //获取视频
    final void getPhotoData() {
        // Shows a loading dialog and fetches the media list off the UI path. accept then swaps the
        // list in and closes the dialog.
        showDialog(getString(R.string.loading_text));
        RxUtil.create(new RxUtil.Callback<List<SelectMediaEntity>>() {
            @Override
            public void accept(List<SelectMediaEntity> pictureBeans) {
                // When the result is null or empty, the list is hidden and the no-data text is
                // shown instead.
                if (pictureBeans == null || pictureBeans.size() == 0) {
                    mDataBinding.rvVideoList.setVisibility(View.GONE);
                    mDataBinding.tvNoData.setVisibility(View.VISIBLE);
                    mDataBinding.tvNoData.setText(R.string.no_data);
                } else {
                    mDataBinding.rvVideoList.setVisibility(View.VISIBLE);
                    mDataBinding.tvNoData.setVisibility(View.GONE);
                }
                // The list is set even when empty, so stale rows from an earlier load are
                // replaced.
                mVideoAdapter.setList(pictureBeans);
                dismissDialog(500L);
            }

            @Override
            public void doBackground(ObservableEmitter<List<SelectMediaEntity>> emitter) {
                // Media type code 2 is what selects the entries shown here.
                emitter.onNext(MediaLoader2.loadMedia(mContext, 2));
            }
        });
    }
}
