/*
 * Displays a cropped image, runs OCR on it as soon as data loads, and puts the recognized lines
 * into a text field that can be copied, shared or sent to translation. Callers set the static
 * sBitmap and sHasEditType before starting it, and initData reads both. When sHasEditType is
 * false, the image is also saved as a PNG in the private scan folder before recognition. A
 * progress dialog is shown before recognition and dismissed in both branches of the OCR callback.
 * The static bitmap is recycled in onDestroy.
 */
package flc.ast.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.valtaza.imgocr.api.OcrCallback;
import com.valtaza.imgocr.api.bean.OcrRetBean;

import flc.ast.BaseAc;
import flc.ast.databinding.ActivityShootResultBinding;

import glxx.lwglq.okdfs.R;

import java.util.List;

import ocr.OcrServiceHolder;
import stark.common.basic.utils.BitmapUtil;
import stark.common.basic.utils.FastClickUtil;
import stark.common.basic.utils.FileP2pUtil;
import stark.common.basic.utils.FileUtil;
import stark.common.basic.utils.IntentUtil;
import utils.ClipboardUtil;

public class ShootResultActivity extends BaseAc<ActivityShootResultBinding> {

    public static Bitmap sBitmap;
    /**
     * False, as the preview screen sets it, means the image gets archived before recognition; true
     * skips the copy.
     */
    public static boolean sHasEditType;

    @Override
    public int onCreate() {
        return R.layout.activity_shoot_result;
    }

    @Override
    public void initView() {
        getStartEvent1(mDataBinding.container);

        mDataBinding.tvBack.setOnClickListener(this);
        mDataBinding.tvCopy.setOnClickListener(this);
        mDataBinding.tvTranslate.setOnClickListener(this);
        mDataBinding.tvShare.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mDataBinding.ivImage.setImageBitmap(sBitmap);
        bitmapChangeContent();
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) return;
        switch (v.getId()) {
            case R.id.tvBack:
                onBackPressed();
                break;
            case R.id.tvCopy:
                String content = mDataBinding.etContent.getText().toString().trim();
                ClipboardUtil.copyText(content);
                ToastUtils.showShort(R.string.copy_success_text);
                break;
            case R.id.tvShare:
                IntentUtil.shareText(mContext, mDataBinding.etContent.getText().toString().trim());
                break;
            case R.id.tvTranslate:
                // Passes the untrimmed text and clears the translation screen's bitmap, so that
                // screen translates this text rather than rerunning OCR.
                ShootTranslateActivity.mPrevContent = mDataBinding.etContent.getText().toString();
                ShootTranslateActivity.sBitmap = null;
                startActivity(ShootTranslateActivity.class);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void bitmapChangeContent() {
        showDialog(getString(R.string.recognize_ing));

        // 保存图片到内部空间
        if (!sHasEditType) {
            // Saves to a private PNG first, then copies it to a generated path under /ScanFolder
            // with a .png suffix.
            String bmpPrivPath = FileP2pUtil.saveBitmap2Png(this, sBitmap);
            String scanFilePrivPath = FileUtil.generateFilePath("/ScanFolder", ".png");
            FileP2pUtil.copyToPrivate(bmpPrivPath, scanFilePrivPath);
        }

        OcrServiceHolder.getInstance().recognize(this, sBitmap, new OcrCallback() {
            @Override
            public void onResult(String errCode, String errMsg, @Nullable Object data) {
                // A null list means failure, and errMsg is shown. A non-null list, even an empty
                // one, is treated as success.
                List<OcrRetBean.Word> words = (List<OcrRetBean.Word>) data;
                if (words == null) {
                    ToastUtils.showShort(errMsg);
                    dismissDialog();
                } else {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < words.size(); i++) {
                        OcrRetBean.Word word = words.get(i);
                        sb.append(word.getWords());
                        // Words are joined by newlines with none after the last, e.g.
                        // ["a","b","c"] gives "a\nb\nc".
                        if (i != words.size() - 1) {
                            sb.append("\n");
                        }
                    }
                    if (TextUtils.isEmpty(sb.toString())) {
                        ToastUtils.showShort(R.string.no_rec_char_tips);
                    }
                    mDataBinding.etContent.setText(sb.toString());
                    // Once text is filled in, the field stops taking focus and clicks, so the
                    // recognized text is shown read-only.
                    mDataBinding.etContent.setFocusable(false);
                    mDataBinding.etContent.setClickable(false);
                    dismissDialog();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BitmapUtil.recycle(sBitmap);
    }
}
