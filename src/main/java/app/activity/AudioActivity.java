/*
 * Lists the device's audio files from MediaStore and lets the user open, share, rename, delete or
 * compress them, one at a time or as a selection of up to ten. Loading, deleting and renaming run
 * in the background through RxUtil, and their results come back to refresh the list or post a
 * delayed refresh task. In edit mode, item taps toggle selection; mListBean holds the chosen paths
 * and is kept in step with each AudioBean's selected flag. Compression hands either that list or a
 * single path to CompressSetActivity through its static fields, and a RESULT_OK coming back closes
 * this screen.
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

import flc.ast.BaseAc;
import flc.ast.adapter.AudioAdapter;
import flc.ast.databinding.ActivityAudioBinding;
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

import flc.ast.util.FileOpener;
import stark.common.basic.media.MediaLoader;
import stark.common.basic.media.bean.AudioBean;
import stark.common.basic.utils.FastClickUtil;
import stark.common.basic.utils.IntentUtil;
import stark.common.basic.utils.RxUtil;

public class AudioActivity extends BaseAc<ActivityAudioBinding> {

    private AudioAdapter mAudioAdapter;
    /**
     * Paths of the items selected in edit mode, capped at ten; every path here should match a bean
     * whose selected flag is set, so selection changes update both.
     */
    private List<String> mListBean = new ArrayList<>();

    @Override
    public int onCreate() {
        return R.layout.activity_audio;
    }

    @Override
    public void initView() {
        mDataBinding.rvList.setLayoutManager(new LinearLayoutManager(mContext));
        mAudioAdapter = new AudioAdapter();
        mDataBinding.rvList.setAdapter(mAudioAdapter);
        mAudioAdapter.setOnItemClickListener(this);
        mAudioAdapter.addChildClickViewIds(R.id.ivEdit);
        mAudioAdapter.setOnItemChildClickListener(this);
        mDataBinding.ivBack.setOnClickListener(this);
        mDataBinding.tvEdit.setOnClickListener(this);
        mDataBinding.tvCancel.setOnClickListener(this);
        mDataBinding.tvDelete.setOnClickListener(this);
        mDataBinding.tvCompress.setOnClickListener(this);
        mDataBinding.tvSelectAll.setOnClickListener(this);
    }

    @Override
    public void initData() {
        getAudioData();
    }

    @Override
    public void onItemClickCallback(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        // Unselecting removes every copy of the path from the list; selecting adds it only while
        // fewer than ten are chosen, so with ten already selected an eleventh tap just shows the
        // hint.
        if (mAudioAdapter.editMode) {
            if (mAudioAdapter.getItem(position).isSelected()) {
                mAudioAdapter.getItem(position).setSelected(false);
                Iterator<String> iterator = mListBean.iterator();
                while (iterator.hasNext()) {
                    String s = iterator.next();
                    if (mAudioAdapter.getItem(position).getPath().equals(s)) {
                        iterator.remove();
                    }
                }
            } else {
                if (mListBean.size() < 10) {
                    mAudioAdapter.getItem(position).setSelected(true);
                    mListBean.add(mAudioAdapter.getItem(position).getPath());
                } else {
                    ToastUtils.showShort(R.string.max_add_10_hint);
                }
            }
            mAudioAdapter.notifyDataSetChanged();
        } else {
            if (view.getId() == R.id.ivEdit) {
                showAllEditDialog(position);
            } else {
                FileOpener.getInstance().openFile(mContext, FileUtils.getFileByPath(mAudioAdapter.getItem(position).getPath()));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so a RESULT_OK from any started activity, such as
        // either compress launch, closes this screen.
        if (resultCode == RESULT_OK) {
            onBackPressed();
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
                // Edit mode is refused on an empty list, since there would be nothing to select.
                if (mAudioAdapter.getData() == null || mAudioAdapter.getData().size() == 0) {
                    return;
                }
                clickEditMode();
                break;
            case R.id.tvCompress:
                if (mListBean == null || mListBean.size() == 0) {
                    ToastUtils.showShort(R.string.please_choose_hint);
                    return;
                }
                // The list object itself is handed over, and the single-file path is cleared so
                // CompressSetActivity works on the selection.
                CompressSetActivity.sCompressFileList = mListBean;
                CompressSetActivity.sCompressFilePath = null;
                startActivityForResult(new Intent(mContext, CompressSetActivity.class), 200);
                break;
            case R.id.tvCancel:
                cancelEditState();
                break;
            case R.id.tvDelete:
                if (mListBean == null || mListBean.size() == 0) {
                    ToastUtils.showShort(R.string.please_choose_hint);
                    return;
                }
                deleteSelAudio();
                break;
            case R.id.tvSelectAll:
                // Select-all first clears every flag and the list, then takes at most the first
                // ten items: with 15 items, positions 0 to 9 are chosen; with 4, all four are
                // chosen and the count is spliced into the message.
                mListBean.clear();
                for (AudioBean audioBean : mAudioAdapter.getData()) {
                    audioBean.setSelected(false);
                }
                if (mAudioAdapter.getData().size() > 10) {
                    for (int i = 0; i < 10; i++) {
                        mListBean.add(mAudioAdapter.getItem(i).getPath());
                        mAudioAdapter.getItem(i).setSelected(true);
                    }
                    ToastUtils.showLong(R.string.max_10_hint_1);
                } else {
                    for (AudioBean audioBean : mAudioAdapter.getData()) {
                        mListBean.add(audioBean.getPath());
                        audioBean.setSelected(true);
                    }
                    ToastUtils.showLong(getString(R.string.hint_1_1) + mAudioAdapter.getData().size() + getString(R.string.hint_1_2) + getString(R.string.hint_1_3) + mAudioAdapter.getData().size() + getString(R.string.hint_1_4));
                }
                mAudioAdapter.notifyDataSetChanged();
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    private void deleteSelAudio() {
        showDialog(getString(R.string.delete_ing));
        // Deletion goes through the content resolver using each item's stored MediaStore uri, not
        // the file path directly.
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
                // The refresh task is posted on a Handler made here, in the result callback, and
                // runs one second later.
                new Handler().postDelayed(new AudioEditRefreshTask(AudioActivity.this), 1000);
            }
        });
    }

    private void deleteAudio(int position) {
        showDialog(getString(R.string.delete_ing));
        RxUtil.create(new RxUtil.Callback<String>() {

            @Override
            public void doBackground(ObservableEmitter<String> emitter) {
                // The item is read by position inside the background work, so it relies on the
                // list not changing between the dialog and this call.
                mContext.getContentResolver().delete(getUri(mAudioAdapter.getItem(position).getPath()), null, null);
                emitter.onNext("");
            }

            @Override
            public void accept(String s) {
                new Handler().postDelayed(new AudioRefreshTaskC(AudioActivity.this), 1000);
            }
        });
    }

    private Uri getUri(String path) {
        // Maps a file path back to the uri string stored on its AudioBean by scanning the current
        // adapter data; if several beans share the path, the last one wins.
        Uri uri = null;
        String where = "";
        for (AudioBean audioBean : mAudioAdapter.getData()) {
            if (audioBean.getPath().equals(path)) {
                where = audioBean.getUri();
            }
        }
        uri = Uri.parse(where);
        return uri;
    }

    private void renameAudio(String name, int position) {
        showDialog(getString(R.string.rename_ing));
        RxUtil.create(new RxUtil.Callback<String>() {
            @Override
            public void doBackground(ObservableEmitter<String> emitter) {
                // The old extension is kept: renaming /music/a.mp3 to b gives b.mp3, and the
                // emitted path is /music/b.mp3. The adapter item still holds the old path here,
                // which is why its directory can still be read after the rename.
                String extension = FileUtils.getFileExtension(mAudioAdapter.getItem(position).getPath());
                String suffix = extension.isEmpty() ? "" : "." + extension;
                FileUtils.rename(mAudioAdapter.getItem(position).getPath(), name + suffix);
                emitter.onNext(FileUtils.getDirName(mAudioAdapter.getItem(position).getPath()) + name + suffix);
            }

            @Override
            public void accept(String path) {
                // The renamed file is registered with MediaStore before the delayed refresh task
                // runs two seconds later.
                refreshData(path);
                new Handler().postDelayed(new AudioRefreshTaskE(AudioActivity.this), 2000);
            }
        });
    }

    private void refreshData(String path) {
        ContentValues values = new ContentValues();
        // A new MediaStore row is inserted for the new path, with the MIME type looked up from the
        // lower-cased extension.
        values.put(MediaStore.Audio.Media.DATA, new File(path).getAbsolutePath());
        values.put(MediaStore.Audio.Media.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getFileExtension(path).toLowerCase(Locale.ROOT)));
        // DATE_ADDED is stored in seconds, so the millisecond clock is divided by 1000.
        values.put(MediaStore.Audio.Media.DATE_ADDED, System.currentTimeMillis() / 1000 + "");
        getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + new File(path).getAbsolutePath()));
        sendBroadcast(intent);
    }

    private void clickEditMode() {
        // The top bar is swapped for the modify bar and bottom action bar; cancelEditState undoes
        // exactly these three visibility changes.
        mDataBinding.rlTop.setVisibility(View.GONE);
        mDataBinding.rlModify.setVisibility(View.VISIBLE);
        mDataBinding.rlBottom.setVisibility(View.VISIBLE);
        mAudioAdapter.editMode = true;
        mAudioAdapter.notifyDataSetChanged();
    }

    /**
     * Leaves edit mode, restores the normal menu and clears the selection.
     */
    final void cancelEditState() {
        mDataBinding.rlBottom.setVisibility(View.GONE);
        mDataBinding.rlTop.setVisibility(View.VISIBLE);
        mDataBinding.rlModify.setVisibility(View.GONE);
        mAudioAdapter.editMode = false;
        // The list and the per-item flags are cleared together so no stale selection survives into
        // the next edit session.
        mListBean.clear();
        for (AudioBean audioBean : mAudioAdapter.getData()) {
            if (audioBean.isSelected()) {
                audioBean.setSelected(false);
            }
        }
        mAudioAdapter.notifyDataSetChanged();
    }

    final void getAudioData() {
        showDialog(getString(R.string.loading));
        RxUtil.create(new RxUtil.Callback<List<AudioBean>>() {

            @Override
            public void doBackground(ObservableEmitter<List<AudioBean>> emitter) {
                emitter.onNext(MediaLoader.loadAudio());
            }

            @Override
            public void accept(List<AudioBean> audioBeans) {
                // A null or empty result shows the no-data text, but it is still passed to the
                // adapter so old items are replaced.
                if (audioBeans == null || audioBeans.size() == 0) {
                    mDataBinding.rvList.setVisibility(View.GONE);
                    mDataBinding.tvNoData.setVisibility(View.VISIBLE);
                    mDataBinding.tvNoData.setText(R.string.no_data);
                } else {
                    mDataBinding.rvList.setVisibility(View.VISIBLE);
                    mDataBinding.tvNoData.setVisibility(View.GONE);
                }
                if (mAudioAdapter != null)
                    mAudioAdapter.setNewInstance(audioBeans);
                dismissDialog(500L);
            }
        });
    }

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
                IntentUtil.shareFile(mContext, mAudioAdapter.getItem(position).getPath());
            }

            @Override
            public void onCompress() {
                // Clearing the static list makes CompressSetActivity use the single path; request
                // code 200 matches the batch launch, so onActivityResult treats both alike.
                CompressSetActivity.sCompressFileList = null;
                CompressSetActivity.sCompressFilePath = mAudioAdapter.getItem(position).getPath();
                startActivityForResult(new Intent(mContext, CompressSetActivity.class), 200);
            }
        });
        allEditDialog.show();
        // Zip files get neither compress nor rename; the check is case-insensitive, so .ZIP counts
        // too, and it runs after show().
        if (FileUtils.getFileExtension(mAudioAdapter.getItem(position).getPath()).toLowerCase(Locale.ROOT).equals("zip")) {
            allEditDialog.getTvCompress().setVisibility(View.GONE);
            allEditDialog.getTvRename().setVisibility(View.GONE);
        }
    }

    private void showAllRenameDialog(int position) {
        RenameDialog renameDialog = new RenameDialog(mContext);
        renameDialog.setListener(new RenameDialog.RenameListener() {
            @Override
            public void onRename(String string) {
                // The position captured when the edit dialog opened is passed on unchanged to the
                // rename.
                renameAudio(string, position);
            }
        });
        renameDialog.show();
    }

    private void showAllDeleteDialog(int position) {
        DeleteDialog deleteDialog = new DeleteDialog(mContext);
        deleteDialog.setListener(new DeleteDialog.DeleteListener() {
            @Override
            public void onConfirm() {
                // Deletion happens only after the user confirms, and uses the captured position.
                deleteAudio(position);
            }
        });
        deleteDialog.show();
    }

}
