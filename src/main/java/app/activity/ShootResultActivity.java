/*
 * Displays a bitmap handed over through the static sBitmap, runs OCR on it, and puts the
 * recognized lines into a text field that can then be copied, shared or sent on for translation.
 * initData shows the image and starts recognition; the OCR callback fills the field and closes the
 * progress dialog on both success and failure. Callers set sBitmap and sHasEditType before
 * starting this activity.
 */
package app.activity;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.valtaza.imgocr.OcrManager;
import com.valtaza.imgocr.api.OcrCallback;
import com.valtaza.imgocr.api.bean.OcrRetBean;

import flc.ast.BaseAc;
import flc.ast.databinding.ActivityShootResultBinding;

import glxx.lwglq.okdfs.R;

import java.util.List;

import stark.common.basic.utils.FastClickUtil;
import stark.common.basic.utils.FileP2pUtil;
import stark.common.basic.utils.FileUtil;
import stark.common.basic.utils.IntentUtil;

public class ShootResultActivity extends BaseAc<ActivityShootResultBinding> {

    /**
     * When false, bitmapChangeContent saves the bitmap as a PNG before OCR; ShootPreviewActivity
     * sets it to false.
     */
    public static boolean sHasEditType;
    public static Bitmap sBitmap;

    @Override
    public int onCreate() {
        return R.layout.activity_shoot_result;
    }

    @Override
    public void initView() {
        getStartEvent1(mDataBinding.rlContainer);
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

    private void bitmapChangeContent() {
        showDialog(getString(R.string.recognize_ing));
        if (!sHasEditType) {
            // Saves the bitmap to a PNG, then copies it to a generated .png path under
            // /ScanFolder, before recognition starts.
            FileP2pUtil.copyToPrivate(FileP2pUtil.saveBitmap2Png(this, sBitmap),
                    FileUtil.generateFilePath("/ScanFolder", ".png"));
        }
        OcrManager.getInstance().recognize(this, sBitmap, new OcrCallback() {
            @Override
            public void onResult(String code, String msg, @Nullable Object data) {
                List<OcrRetBean.Word> words = (List<OcrRetBean.Word>) data;
                // The callback can arrive after the screen is gone; returning here keeps it from
                // touching the binding of a destroyed activity.
                if (isDestroyed()) {
                    return;
                }
                if (words != null) {
                    StringBuilder sb = new StringBuilder();
                    // Joins the word entries with newlines and no trailing one, e.g. words "ab"
                    // and "cd" give "ab", a newline, then "cd".
                    for (int i = 0; i < words.size(); i++) {
                        sb.append(words.get(i).getWords());
                        if (i != words.size() - 1) {
                            sb.append("\n");
                        }
                    }
                    mDataBinding.etContent.setText(sb.toString());
                    // After a successful read the field stops taking focus or clicks, so the
                    // result is shown read-only.
                    mDataBinding.etContent.setFocusable(false);
                    mDataBinding.etContent.setClickable(false);
                    dismissDialog();
                } else {
                    dismissDialog();
                    ToastUtils.showShort(msg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) return;
        switch (v.getId()) {
            case R.id.tvBack:
                onBackPressed();
                break;
            case R.id.tvTranslate:
                // Passing the text and nulling sBitmap makes ShootTranslateActivity take its
                // prefilled-text branch and skip OCR.
                ShootTranslateActivity.mPrevContent = mDataBinding.etContent.getText().toString();
                ShootTranslateActivity.sBitmap = null;
                startActivity(ShootTranslateActivity.class);
                break;
            case R.id.tvShare:
                // Share and copy both trim surrounding whitespace first.
                IntentUtil.shareText(mContext, mDataBinding.etContent.getText().toString().trim());
                break;
            case R.id.tvCopy:
                ClipboardUtils.copyText(mDataBinding.etContent.getText().toString().trim());
                ToastUtils.showShort(R.string.copy_success_text);
                break;
            default:
                super.onClick(v);
                break;
        }
    }
}
