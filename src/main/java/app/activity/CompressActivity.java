/*
 * Lists the device's zip and rar documents found through MediaLoader and lets the user open,
 * rename, delete or share one, or hand it to DecompressSetActivity. A row tap opens the file, and
 * the ivEdit icon opens a per-item action dialog. Tapping tvEdit puts the adapter into edit mode,
 * where row taps toggle paths into mListBean, capped at 10, for a bulk delete. Each rename or
 * delete ends by calling getCompressData again, which replaces the adapter data, so positions and
 * selection only hold until the next reload. Deletions go through the content resolver, using the
 * URI stored on the matching MediaInfo.
 */
package app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import flc.ast.BaseAc;
import flc.ast.adapter.CompressAdapter;
import flc.ast.databinding.ActivityCompressBinding;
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

public class CompressActivity extends BaseAc<ActivityCompressBinding> {

    private CompressAdapter mCompressAdapter;

    /**
     * Paths of the rows selected in edit mode, kept in step with each MediaInfo's selected flag;
     * the click handlers never let it grow past 10 entries.
     */
    private List<String> mListBean = new ArrayList<>();

    public static boolean sHasPermission;

    @Override
    public void initView() {
        mDataBinding.rvList.setLayoutManager(new LinearLayoutManager(this.mContext));
        mCompressAdapter = new CompressAdapter();
        mDataBinding.rvList.setAdapter(mCompressAdapter);
        mCompressAdapter.setOnItemClickListener(this);
        // ivEdit has to be registered as a child click id before taps on it are reported to the
        // child click listener set below.
        mCompressAdapter.addChildClickViewIds(R.id.ivEdit);
        mCompressAdapter.setOnItemChildClickListener(this);
        mDataBinding.ivBack.setOnClickListener(this);
        mDataBinding.tvEdit.setOnClickListener(this);
        mDataBinding.tvCancel.setOnClickListener(this);
        mDataBinding.tvDelete.setOnClickListener(this);
        mDataBinding.tvSelectAll.setOnClickListener(this);
    }

    @Override
    public void initData() {
        getCompressData();
    }

    @Override
    public int onCreate() {
        return R.layout.activity_compress;
    }

    @Override
    public void onItemClickCallback(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // Taps closer together than FastClickUtil allows are ignored, so a quick double tap cannot
        // toggle a row twice.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        if (mCompressAdapter.editMode) {
            // Deselecting removes every copy of the row's path from mListBean, not just the first
            // one.
            if (mCompressAdapter.getItem(position).isSelected()) {
                mCompressAdapter.getItem(position).setSelected(false);
                Iterator<String> iterator = mListBean.iterator();
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    if (mCompressAdapter.getItem(position).getPath().equals(next)) {
                        iterator.remove();
                    }
                }
            } else {
                // Selection stops at 10 paths: with 10 already chosen, the row stays unselected
                // and a hint is shown instead.
                if (mListBean.size() < 10) {
                    mCompressAdapter.getItem(position).setSelected(true);
                    mListBean.add(mCompressAdapter.getItem(position).getPath());
                } else {
                    ToastUtils.showShort(R.string.max_add_10_hint);
                }
            }
            mCompressAdapter.notifyDataSetChanged();
        } else {
            // Outside edit mode the tapped view decides: the ivEdit icon opens the action dialog,
            // and anything else opens the file with FileOpener.
            if (view.getId() == R.id.ivEdit) {
                showAllEditDialog(position);
            } else {
                FileOpener.getInstance().openFile(mContext, FileUtils.getFileByPath(mCompressAdapter.getItem(position).getPath()));
            }
        }
    }

    /**
     * Each dialog callback captures position, so it acts on whatever item is at that index when
     * the button is pressed.
     */
    private void showAllEditDialog(int position) {
        AllEditDialog allEditDialog = new AllEditDialog(this.mContext);
        allEditDialog.setListener(new AllEditDialog.OnAllEditListener() {
            @Override
            public void onDelete() {
                showAllDeleteDialog(position);
            }

            @Override
            public void onCompress() {
                // The path is passed through a static field before the activity starts; request
                // code 200 brings the result back to onActivityResult.
                DecompressSetActivity.sCompressPath = mCompressAdapter.getItem(position).getPath();
                startActivityForResult(new Intent(mContext, DecompressSetActivity.class), 200);
            }

            @Override
            public void onRename() {
                showAllRenameDialog(position);
            }

            @Override
            public void onShare() {
                IntentUtil.shareFile(mContext, mCompressAdapter.getItem(position).getPath());
            }
        });
        allEditDialog.show();
        // Only paths whose extension lowercases to zip, such as "Backup.ZIP", get the compress
        // action relabelled as decompress. Locale.ROOT keeps the lowercasing independent of the
        // device language.
        if (FileUtils.getFileExtension(mCompressAdapter.getItem(position).getPath()).toLowerCase(Locale.ROOT).equals("zip")) {
            allEditDialog.getTvCompress().setText(getString(R.string.decompress_text));
        }
    }

    private void showAllRenameDialog(int position) {
        RenameDialog renameDialog = new RenameDialog(mContext);
        renameDialog.setListener(new RenameDialog.RenameListener() {
            @Override
            public void onRename(String rename) {
                renameAudio(rename, position);
            }
        });
        renameDialog.show();
    }

    private void showAllDeleteDialog(int position) {
        DeleteDialog deleteDialog = new DeleteDialog(mContext);
        deleteDialog.setListener(new DeleteDialog.DeleteListener() {
            @Override
            public void onConfirm() {
                deleteAudio(position);
            }
        });
        deleteDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        // Only tvSelectAll breaks out to super.onClick; every other handled id returns here.
        switch (v.getId()) {
            case R.id.tvSelectAll:
                mListBean.clear();
                for (MediaInfo mediaInfo : mCompressAdapter.getData()) {
                    mediaInfo.setSelected(false);
                }
                // With more than 10 rows only the first 10 are taken. For example, 15 rows select
                // positions 0 to 9 and show the cap hint, while 10 or fewer rows are all selected
                // and the toast reports the count.
                if (mCompressAdapter.getData().size() > 10) {
                    for (int i = 0; i < 10; i++) {
                        mListBean.add(mCompressAdapter.getItem(i).getPath());
                        mCompressAdapter.getItem(i).setSelected(true);
                    }
                    ToastUtils.showLong(R.string.max_10_hint_1);
                } else {
                    for (MediaInfo mediaInfo : mCompressAdapter.getData()) {
                        mListBean.add(mediaInfo.getPath());
                        mediaInfo.setSelected(true);
                    }
                    ToastUtils.showLong(getString(R.string.hint_1_1) + mCompressAdapter.getData().size() + getString(R.string.hint_1_2) + getString(R.string.hint_1_3) + mCompressAdapter.getData().size() + getString(R.string.hint_1_4));
                }
                mCompressAdapter.notifyDataSetChanged();
                break;
            case R.id.ivBack:
                onBackPressed();
                return;
            case R.id.tvDelete:
                // A bulk delete needs at least one selected path.
                if (mListBean == null || mListBean.size() == 0) {
                    ToastUtils.showShort(R.string.please_choose_hint);
                    return;
                }
                deleteSelFile();
                return;
            case R.id.tvEdit:
                // Edit mode is not entered while the list is empty.
                if (mCompressAdapter.getData() == null || mCompressAdapter.getData().size() == 0) {
                    return;
                }
                clickEditMode();
                return;
            case R.id.tvCancel:
                cancelEditState();
                return;
        }
        super.onClick(v);
    }

    /**
     * Leaves edit mode and clears the selection.
     */
    final void cancelEditState() {
        mDataBinding.rlBottom.setVisibility(View.GONE);
        mDataBinding.rlTop.setVisibility(View.VISIBLE);
        mDataBinding.rlModify.setVisibility(View.GONE);
        mCompressAdapter.editMode = false;
        // Clearing both mListBean and each MediaInfo flag keeps the two in step for the next edit
        // session.
        mListBean.clear();
        for (MediaInfo data : mCompressAdapter.getData()) {
            if (data.isSelected()) {
                data.setSelected(false);
            }
        }
        mCompressAdapter.notifyDataSetChanged();
    }

    private void clickEditMode() {
        mDataBinding.rlTop.setVisibility(View.GONE);
        mDataBinding.rlModify.setVisibility(View.VISIBLE);
        mDataBinding.rlBottom.setVisibility(View.VISIBLE);
        mCompressAdapter.editMode = true;
        mCompressAdapter.notifyDataSetChanged();
    }

    final void getCompressData() {
        List<String> mediaMimeType = new ArrayList<>();
        mediaMimeType.add("application/zip");//.zip
        mediaMimeType.add("application/x-rar-compressed");//.rar
        showDialog(getString(R.string.loading));
        // The list emitted from doBackground is delivered to accept, which switches the empty
        // state and passes the list to the adapter.
        RxUtil.create(new RxUtil.Callback<List<MediaInfo>>() {
            @Override
            public void doBackground(ObservableEmitter emitter) {
                emitter.onNext(MediaLoader.loadDoc(mediaMimeType));
            }

            @Override
            public void accept(List<MediaInfo> mediaList) {
                // A null or empty result hides the list and shows the no-data text; the adapter
                // still receives the result.
                if (mediaList == null || mediaList.size() == 0) {
                    mDataBinding.rvList.setVisibility(View.GONE);
                    mDataBinding.tvNoData.setVisibility(View.VISIBLE);
                    mDataBinding.tvNoData.setText(R.string.no_data);
                } else {
                    mDataBinding.rvList.setVisibility(View.VISIBLE);
                    mDataBinding.tvNoData.setVisibility(View.GONE);
                }
                if (mCompressAdapter != null) {
                    mCompressAdapter.setNewInstance(mediaList);
                }
                dismissDialog(500L);
            }
        });
    }

    private void renameAudio(String rename, int position) {
        showDialog(getString(R.string.rename_ing));
        RxUtil.create(new RxUtil.Callback<String>() {
            @Override
            public void doBackground(ObservableEmitter<String> emitter) {
                // The extension runs from the last '.' and includes the dot. For example,
                // "/sdcard/docs/a.zip" renamed to "b" gives ".zip", so the new name is "b.zip". On
                // success the emitted path is the original's directory joined to that name; on
                // failure it is an empty string.
                String extension = mCompressAdapter.getItem(position).getPath().
                        substring(mCompressAdapter.getItem(position).getPath().lastIndexOf("."));
                boolean renamed = FileUtils.rename(mCompressAdapter.getItem(position).getPath(), rename + extension);
                emitter.onNext(renamed ? FileUtils.getDirName(mCompressAdapter.getItem(position).getPath()) + rename + extension : "");
            }

            @Override
            public void accept(String s) {
                // An empty string means the rename failed: the dialog closes with no toast and no
                // reload.
                if (s.isEmpty()) {
                    dismissDialog();
                    return;
                }
                // The new path is sent to the media scanner first, and the reload waits 2000 ms
                // after that request.
                refreshData(s);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        ToastUtils.showShort(R.string.rename_success_hint);
                        getCompressData();
                    }
                }, 2000);
            }
        });
    }

    private void refreshData(String path) {
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + new File(path).getAbsolutePath())));
    }

    private void deleteAudio(int position) {
        showDialog(getString(R.string.delete_ing));
        RxUtil.create(new RxUtil.Callback<String>() {
            @Override
            public void doBackground(ObservableEmitter<String> emitter) {
                mContext.getContentResolver().delete(getUri(mCompressAdapter.getItem(position).getPath()), null, null);
                // The emitted value is always an empty string, so accept shows the success toast
                // whatever delete returned.
                emitter.onNext("");
            }

            @Override
            public void accept(String s) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        ToastUtils.showShort(R.string.delete_success_hint);
                        getCompressData();
                    }
                }, 1000);
            }
        });
    }

    private void deleteSelFile() {
        showDialog(getString(R.string.delete_ing));
        RxUtil.create(new RxUtil.Callback<String>() {
            @Override
            public void doBackground(ObservableEmitter<String> emitter) {
                for (int i = 0; i < mListBean.size(); i++) {
                    // getUri looks each path up in the current adapter data, so these deletes have
                    // to run before getCompressData replaces that data.
                    mContext.getContentResolver().delete(getUri(mListBean.get(i)), null, null);
                }
                emitter.onNext("");
            }

            @Override
            public void accept(String s) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        ToastUtils.showShort(R.string.delete_success_hint);
                        mListBean.clear();
                        getCompressData();
                        cancelEditState();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Finds the stored URI string for path by scanning the whole adapter data. With duplicate
     * paths the last match wins, and the string stays empty when nothing matches.
     */
    private Uri getUri(String path) {
        String uri = "";
        for (MediaInfo mediaInfo : mCompressAdapter.getData()) {
            if (mediaInfo.getPath().equals(path)) {
                uri = mediaInfo.getUri();
            }
        }
        return Uri.parse(uri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, such as the one DecompressSetActivity sets after a successful extraction,
        // closes this screen too; requestCode is not checked.
        if (resultCode == RESULT_OK) {
            onBackPressed();
        }
    }
}
