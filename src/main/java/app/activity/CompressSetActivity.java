/*
 * Builds a zip archive under CompressFolder from paths handed over in static fields. When
 * sCompressFilePath is non-empty, that single file or folder is zipped; otherwise every path in
 * sCompressFileList is. initData picks the destination zipDir and shows its name and folder, so it
 * has to run before a compress click. Both modes show a progress dialog, emit a Boolean from
 * doBackground, report the outcome in accept and then close the screen.
 */
package app.activity;

import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ZipUtils;

import flc.ast.BaseAc;
import flc.ast.databinding.ActivityCompressSetBinding;
import flc.ast.util.StoragePaths;

import glxx.lwglq.okdfs.R;

import io.reactivex.rxjava3.core.ObservableEmitter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipOutputStream;

import stark.common.basic.utils.FastClickUtil;
import stark.common.basic.utils.FileUtil;
import stark.common.basic.utils.RxUtil;

public class CompressSetActivity extends BaseAc<ActivityCompressSetBinding> {

    /**
     * Input for multi-file mode, read only when sCompressFilePath is empty.
     */
    public static List<String> sCompressFileList;
    /**
     * Takes priority over sCompressFileList when non-empty.
     */
    public static String sCompressFilePath;
    /**
     * Destination archive path from FileUtil.generateFilePath, set in initData.
     */
    private String zipDir;

    @Override
    public void initView() {
        getStartEvent1(mDataBinding.rlEvent1);
        getStartEvent5(mDataBinding.rlEvent5);
        mDataBinding.ivBack.setOnClickListener(this);
        mDataBinding.tvCompress.setOnClickListener(this);
    }

    @Override
    public void initData() {
        zipDir = FileUtil.generateFilePath("/CompressFolder", ".zip");
        mDataBinding.tvFileName.setText(FileUtils.getFileName(zipDir));
        mDataBinding.tvPath.setText(StoragePaths.getRootPath() + "/CompressFolder");
        mDataBinding.tvPath.setSelected(true);
    }

    @Override
    public int onCreate() {
        return R.layout.activity_compress_set;
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        // Only ivBack is handled here; other views go to super.onClick.
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                return;
        }
        super.onClick(v);
    }

    @Override
    public void onClickCallback(View view) {
        if (view.getId() == R.id.tvCompress) {
            // TextUtils.isEmpty treats null and "" alike, so either one sends the click to the
            // list mode.
            if (!TextUtils.isEmpty(sCompressFilePath)) {
                ZipCompress();
            } else {
                compressPicList();
            }
        }
    }

    private void ZipCompress() {
        showDialog(getString(R.string.compress_text_ing));
        RxUtil.create(new RxUtil.Callback<Boolean>() {

            @Override
            public void doBackground(ObservableEmitter<Boolean> emitter) {
                // Stays false when either File is null or an IOException is thrown, including one
                // thrown by close.
                boolean b = false;
                try {
                    File srcFile = FileUtils.getFileByPath(sCompressFilePath);
                    File destFile = FileUtils.getFileByPath(zipDir);
                    if (srcFile != null && destFile != null) {
                        // Write the single source file or folder into a new zip archive
                        ZipOutputStream zipOutputStream = null;
                        boolean zipped;
                        try {
                            zipOutputStream = new ZipOutputStream(new FileOutputStream(destFile));
                            // Called with an empty root path and a null comment.
                            zipped = ZipUtils.zipFile(srcFile, "", zipOutputStream, null);
                        } finally {
                            // Closing in finally releases the output file even when zipping
                            // throws; a failure in close also lands in the catch below.
                            if (zipOutputStream != null) {
                                zipOutputStream.close();
                            }
                        }
                        b = zipped;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                emitter.onNext(b);
            }

            @Override
            public void accept(Boolean result) {
                dismissDialog();
                // Only a successful zip reports RESULT_OK; the screen closes either way.
                if (result) {
                    ToastUtils.showShort(R.string.compress_success_hint_record);
                    setResult(RESULT_OK);
                } else {
                    ToastUtils.showShort(R.string.compress_file_failure_hint);
                }
                onBackPressed();
            }
        });
    }

    private void compressPicList() {
        showDialog(getString(R.string.compress_text_ing));
        RxUtil.create(new RxUtil.Callback<Boolean>() {

            @Override
            public void doBackground(ObservableEmitter<Boolean> emitter) {
                boolean b = false;
                try {
                    // Writes every listed path into the archive at zipDir; an IOException leaves b
                    // false.
                    b = ZipUtils.zipFiles(sCompressFileList, zipDir);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                emitter.onNext(b);
            }

            @Override
            public void accept(Boolean result) {
                dismissDialog();
                if (result) {
                    ToastUtils.showShort(R.string.compress_success_hint_record);
                } else {
                    ToastUtils.showShort(R.string.compress_file_failure_hint);
                }
                // RESULT_OK is set for both outcomes here, unlike ZipCompress.
                setResult(RESULT_OK);
                onBackPressed();
            }
        });
    }
}
