/*
 * Lists PDF documents found on the device, lets the user pick one, converts it to images and
 * copies those images into a ChangeFolder directory under the storage root. initData loads PDFs by
 * MIME type on a background thread through RxUtil and gives them to the adapter. Item clicks move
 * a single selected flag and record the chosen path in mChoosePath. tvConfirm passes that path to
 * PdfUtil.pdf2Img, whose listener shows and dismisses a progress dialog, copies the results and
 * opens a success dialog. Confirming that dialog clears the selection so another file can be
 * picked.
 */
package app.activity;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valtaza.pdf.lib.model.IPdf2ImgListener;
import com.valtaza.pdf.lib.model.PdfUtil;

import flc.ast.BaseAc;
import flc.ast.adapter.Pdf2ImgAdapter;
import flc.ast.databinding.ActivityPdf2ImgBinding;
import flc.ast.dialog.ChangeSuccessDialog;
import flc.ast.util.StoragePaths;

import glxx.lwglq.okdfs.R;

import io.reactivex.rxjava3.core.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

import stark.common.basic.media.MediaInfo;
import stark.common.basic.media.MediaLoader;
import stark.common.basic.utils.FastClickUtil;
import stark.common.basic.utils.FileP2pUtil;
import stark.common.basic.utils.RxUtil;

public class Pdf2ImgActivity extends BaseAc<ActivityPdf2ImgBinding> {

    private Pdf2ImgAdapter mPdf2ImgAdapter;
    /**
     * Path of the selected PDF; null or empty means nothing is chosen, and tvConfirm then shows a
     * hint instead of converting.
     */
    private String mChoosePath;

    /**
     * Position of the item whose selected flag was last set, so the next click can clear it;
     * starts at 0.
     */
    private int mCurrentIndex = 0;

    @Override
    public int onCreate() {
        return R.layout.activity_pdf2_img;
    }

    @Override
    public void initView() {
        mDataBinding.rvPdfList.setLayoutManager(new LinearLayoutManager(mContext));
        mPdf2ImgAdapter = new Pdf2ImgAdapter();
        mDataBinding.rvPdfList.setAdapter(mPdf2ImgAdapter);
        mPdf2ImgAdapter.setOnItemClickListener(this);
        mDataBinding.ivBack.setOnClickListener(this);
        mDataBinding.tvCancel.setOnClickListener(this);
        mDataBinding.tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onItemClickCallback(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // Keeps a single selection: clicking position 3 after position 1 unsets item 1, sets item
        // 3 and stores 3 and item 3's path.
        mPdf2ImgAdapter.getItem(mCurrentIndex).setSelected(false);
        mPdf2ImgAdapter.getItem(position).setSelected(true);
        // A full refresh is used because two rows change at once.
        mPdf2ImgAdapter.notifyDataSetChanged();
        mCurrentIndex = position;
        mChoosePath = mPdf2ImgAdapter.getItem(position).getPath();
    }

    @Override
    public void onClickCallback(View view) {
        switch (view.getId()) {
            case R.id.tvConfirm:
                if (!TextUtils.isEmpty(mChoosePath)) {
                    // The listener's onEnd receives the list of generated image paths once
                    // conversion finishes.
                    PdfUtil.pdf2Img(mChoosePath, new IPdf2ImgListener() {
                        @Override
                        public void onStart() {
                            showDialog(getString(R.string.change_ing_hint));
                        }

                        @Override
                        public void onEnd(int i, List<String> list) {
                            dismissDialog();
                            // Copy every generated image into the ChangeFolder directory
                            for (String path : list) {
                                // The destination keeps the source file name, so a generated
                                // "a.png" goes to the root path plus "/ChangeFolder/a.png".
                                String dstFilePath = StoragePaths.getRootPath() + "/ChangeFolder/" + FileUtils.getFileName(path);
                                FileP2pUtil.copyToPrivate(UriUtils.file2Uri(FileUtils.getFileByPath(path)), dstFilePath);
                            }
                            // The success dialog opens only after every image in the list has been
                            // copied.
                            showChangeSuccessDialog();
                        }
                    });
                } else {
                    ToastUtils.showShort(R.string.please_choose_hint_text);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Rapid repeated taps are ignored.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.ivBack:
            case R.id.tvCancel:
                onBackPressed();
                break;
            // Other views, tvConfirm among them, go to the base class onClick.
            default:
                super.onClick(view);
                break;
        }
    }

    @Override
    public void initData() {
        loadDocData();
    }

    private void loadDocData() {
        List<String> mimeTypes = new ArrayList<>();
        mimeTypes.add("application/pdf");
        showDialog(getString(R.string.loading));
        RxUtil.create(new RxUtil.Callback<List<MediaInfo>>() {
            @Override
            public void doBackground(ObservableEmitter<List<MediaInfo>> e) {
                // Runs off the main thread; the loaded list is emitted to accept.
                e.onNext(MediaLoader.loadDoc(mimeTypes));
            }

            @Override
            public void accept(List<MediaInfo> mediaInfos) {
                dismissDialog();
                // A null or empty result hides the list and shows the no-data text.
                if (mediaInfos == null || mediaInfos.size() == 0) {
                    mDataBinding.rvPdfList.setVisibility(View.GONE);
                    mDataBinding.tvNoData.setVisibility(View.VISIBLE);
                } else {
                    mDataBinding.rvPdfList.setVisibility(View.VISIBLE);
                    mDataBinding.tvNoData.setVisibility(View.GONE);
                }
                if (mPdf2ImgAdapter != null) {
                    // The adapter receives the result even when it is null or empty.
                    mPdf2ImgAdapter.setNewInstance(mediaInfos);
                }
            }
        });
    }

    private void showChangeSuccessDialog() {
        ChangeSuccessDialog dialog = new ChangeSuccessDialog(mContext);
        dialog.setListener(new ChangeSuccessDialog.OnChangeSuccessListener() {
            @Override
            public void onCancel() {
                // Cancelling the success dialog leaves this screen.
                onBackPressed();
            }

            @Override
            public void onConfirm() {
                // The selected flags and mChoosePath are cleared; mCurrentIndex keeps its
                // value.
                clearSelector();
                mChoosePath = null;
            }
        });
        dialog.show();
    }

    /**
     * Unsets every selected flag in the adapter data, then redraws the list once.
     */
    private void clearSelector() {
        for (MediaInfo mediaInfo : mPdf2ImgAdapter.getData()) {
            if (mediaInfo.isSelected()) {
                mediaInfo.setSelected(false);
            }
        }
        mPdf2ImgAdapter.notifyDataSetChanged();
    }
}
