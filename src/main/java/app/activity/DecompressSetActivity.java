/*
 * Shows the name of an archive whose path is handed in through the static sCompressPath, lets the
 * user choose whether the archive is removed afterwards, and extracts it on a background task into
 * the DecompressFolder under the storage root. sCompressPath must be set before the screen starts,
 * because initData reads it at once. The outcome is shown as a toast, RESULT_OK is set only on
 * success, and the screen closes in both cases.
 */
package app.activity;

import android.view.View;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ZipUtils;

import flc.ast.BaseAc;
import flc.ast.databinding.ActivityDecompressSetBinding;
import flc.ast.util.StoragePaths;

import glxx.lwglq.okdfs.R;

import io.reactivex.rxjava3.core.ObservableEmitter;

import java.io.File;
import java.io.IOException;
import java.util.List;

import stark.common.basic.utils.FastClickUtil;
import stark.common.basic.utils.RxUtil;

public class DecompressSetActivity extends BaseAc<ActivityDecompressSetBinding> {

    public static String sCompressPath;//待解压的压缩文件路径
    /**
     * The flag reads opposite to its name. When true (selector unselected) the archive is kept;
     * when false (selector selected) the archive is removed once it has been extracted.
     */
    private boolean mHasDelete = true;

    /**
     * 解压
     */
    private void unZipDecompress() {
        // The dialog stays up until accept runs, which dismisses it before the toast.
        showDialog(getString(R.string.decompress_text_ing));
        RxUtil.create(new RxUtil.Callback<Boolean>() {

            @Override
            public void doBackground(ObservableEmitter<Boolean> emitter) {
                // Built the same way as the path initData displays, so the two must be changed
                // together or the screen will show a different folder than the one written to.
                String path = StoragePaths.getRootPath() + "/DecompressFolder";//解压文件存放路径

                try {
                    //解压
                    List<File> files = ZipUtils.unzipFile(sCompressPath, path);

                    // A null or empty result counts as failure, and the archive is kept in that
                    // case whatever the selector says.
                    if (files == null || files.size() == 0) {
                        emitter.onNext(false);
                    } else {
                        // 选择了解压删除，解压成功后删除原文件
                        if (!mHasDelete) {
                            // Deletion happens only after extraction returned at least one file,
                            // so a failed or empty extraction never removes the archive.
                            FileUtils.delete(sCompressPath);
                        }
                        emitter.onNext(true);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // An IOException ends in the same false result and the same toast as an empty
                    // extraction.
                    emitter.onNext(false);
                }
            }

            @Override
            public void accept(Boolean aBoolean) {
                dismissDialog();
                if (aBoolean) {
                    ToastUtils.showShort(R.string.decompress_success_hint);
                    // On failure no result is set here, so the caller gets whatever result was set
                    // before.
                    setResult(RESULT_OK);
                } else {
                    ToastUtils.showShort(R.string.decompress_file_empty_hint);
                }
                // The screen closes after both success and failure.
                onBackPressed();
            }
        });
    }

    @Override
    public int onCreate() {
        return R.layout.activity_decompress_set;
    }

    @Override
    public void initView() {
        getStartEvent1(mDataBinding.rlEvent1);
        getStartEvent5(mDataBinding.rlEvent5);
        mDataBinding.ivBack.setOnClickListener(this);
        mDataBinding.tvCompress.setOnClickListener(this);
        mDataBinding.ivSelector.setOnClickListener(this);
    }

    @Override
    public void initData() {
        //压缩文件的名称
        mDataBinding.tvFileName.setText(FileUtils.getFileName(sCompressPath));
        String path = StoragePaths.getRootPath() + "/DecompressFolder";//解压文件存放路径
        mDataBinding.tvPath.setText(path);
        mDataBinding.tvPath.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any branch runs, including the selector toggle.
        if (FastClickUtil.isFastClick()) return;
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivSelector:
                // The flag and the selector's selected state are flipped together, so the icon
                // always shows the current choice.
                if (mHasDelete) {
                    mHasDelete = false;
                    mDataBinding.ivSelector.setSelected(true);
                } else {
                    mHasDelete = true;
                    mDataBinding.ivSelector.setSelected(false);
                }
                break;
            default:
                // Every other view, tvCompress included, goes to the base class handler.
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onClickCallback(View v) {
        switch (v.getId()) {
            // Extraction starts only from here, not from onClick.
            case R.id.tvCompress:
                unZipDecompress();
                break;
            default:
                break;
        }
    }
}
