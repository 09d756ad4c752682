/*
 * Extracts the archive at the static sCompressPath into DecompressFolder under
 * StoragePaths.getRootDir(), and can delete the archive afterwards. sCompressPath must be set
 * before this screen starts, as CompressActivity does with request code 200. mHasDelete starts
 * true, meaning keep the archive, and each ivSelector click flips it. A successful extraction sets
 * RESULT_OK, which makes CompressActivity close as well.
 */
package flc.ast.activity;

import android.view.View;

import com.blankj.utilcode.util.ToastUtils;

import flc.ast.BaseAc;
import flc.ast.databinding.ActivityDecompressSetBinding;

import app.core.CharUtil;

import glxx.lwglq.okdfs.R;

import io.reactivex.rxjava3.core.ObservableEmitter;

import java.io.File;
import java.io.IOException;
import java.util.List;

import stark.common.basic.utils.FastClickUtil;
import stark.common.basic.utils.RxUtil;

import utils.FileUtils;
import utils.StoragePaths;

public class DecompressSetActivity extends BaseAc<ActivityDecompressSetBinding> {
    public static String sCompressPath;
    /**
     * True keeps the archive after extraction and false deletes it; b's selected state is the
     * inverse.
     */
    private boolean mHasDelete = true;

    @Override
    public void initView() {
        getStartEvent1(mDataBinding.c);
        getStartEvent5(mDataBinding.d);
        mDataBinding.a.setOnClickListener(this);
        mDataBinding.e.setOnClickListener(this);
        mDataBinding.b.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mDataBinding.f.setText(FileUtils.getDisplayName(sCompressPath));
        // Same output folder that unZipDecompress writes to.
        String outPutDir = StoragePaths.getRootDir() + "/DecompressFolder";
        mDataBinding.g.setText(outPutDir);
        mDataBinding.g.setSelected(true);
    }

    @Override
    public int onCreate() {
        return R.layout.activity_decompress_set;
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        // Only ivBack and ivSelector are handled here; other ids go to super.onClick.
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                return;
            case R.id.ivSelector:
                // Each tap flips mHasDelete and marks b selected exactly when the archive will be
                // deleted.
                if (mHasDelete) {
                    mHasDelete = false;
                    mDataBinding.b.setSelected(true);
                } else {
                    mHasDelete = true;
                    mDataBinding.b.setSelected(false);
                }
                return;
        }
        super.onClick(v);
    }

    @Override
    public void onClickCallback(View view) {
        if (view.getId() == R.id.tvCompress) {
            unZipDecompress();
        }
    }

    private void unZipDecompress() {
        showDialog(getString(R.string.decompress_text_ing));
        RxUtil.create(new RxUtil.Callback<Boolean>() {

            @Override
            public void doBackground(ObservableEmitter<Boolean> emitter) {
                boolean b = false;
                String outPutDir = StoragePaths.getRootDir() + "/DecompressFolder";
                try {
                    // Success means CharUtil.unzipFile returned at least one File; a null or empty
                    // list counts as failure.
                    List<File> decompressList = CharUtil.unzipFile(sCompressPath, outPutDir);
                    if (decompressList == null || decompressList.size() == 0) {
                        b = false;
                    } else {
                        b = true;
                        // The archive is deleted only when mHasDelete is false, once it is extracted.
                        if (!mHasDelete) {
                            FileUtils.deleteFile(sCompressPath);
                        }
                    }
                    emitter.onNext(b);
                } catch (IOException e) {
                    // An IOException from unzipping skips the delete and emits the current value
                    // of b.
                    e.printStackTrace();
                    emitter.onNext(b);
                }
            }

            @Override
            public void accept(Boolean result) {
                dismissDialog();
                // On success, RESULT_OK reaches CompressActivity.onActivityResult; the screen
                // closes either way.
                if (result) {
                    ToastUtils.showShort(R.string.decompress_success_hint);
                    setResult(RESULT_OK);
                } else {
                    ToastUtils.showShort(R.string.decompress_file_empty_hint);
                }
                onBackPressed();
            }
        });
    }
}
