/*
 * Translates text into a chosen target language. The source comes either from OCR on the static
 * sBitmap or from the static mPrevContent text set by the screen that started it. initData picks
 * the path: with no previous text and a bitmap, it saves the image to the scan folder and
 * recognizes it, and the OCR callback fills the source field and calls translate. Otherwise the
 * previous text goes straight into the source field. translate reads the source field on each
 * call, detects the source language automatically, and writes the result into a read-only field.
 * Choosing another language through the picker screen re-runs translation with the new target.
 */
package flc.ast.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.valtaza.imgocr.api.OcrCallback;
import com.valtaza.imgocr.api.bean.OcrRetBean;
import com.valtaza.translator.SelLanActivity;

import callback.ResultCallback;
import flc.ast.BaseAc;
import flc.ast.databinding.ActivityShootTranslateBinding;

import glxx.lwglq.okdfs.R;

import java.util.List;

import ocr.OcrServiceHolder;
import stark.common.basic.utils.BitmapUtil;
import stark.common.basic.utils.FastClickUtil;
import stark.common.basic.utils.FileP2pUtil;
import stark.common.basic.utils.FileUtil;
import stark.common.other.LanCode;
import stark.common.other.bean.TranslateRet;
import translate.TranslateServiceHolder;
import utils.ClipboardUtil;

public class ShootTranslateActivity extends BaseAc<ActivityShootTranslateBinding> {

    /**
     * Request code for the language picker, matched in onActivityResult.
     */
    private static final int REQ_SEL_LANCODE = 1;

    public static Bitmap sBitmap;
    /**
     * Null or empty means sBitmap, when set, is recognized. Otherwise the text is used as the
     * source and no OCR runs. It is overwritten after each successful recognition or translation.
     */
    public static String mPrevContent;
    /**
     * Target language; it starts as English in initData and changes only through the picker
     * result.
     */
    private LanCode mCurSelLanCode;

    private boolean firstEnter = true;

    @Override
    public int onCreate() {
        return R.layout.activity_shoot_translate;
    }

    @Override
    public void initView() {
        getStartEvent5(mDataBinding.container);

        mDataBinding.ivBack.setOnClickListener(this);
        mDataBinding.tvOtherLan.setOnClickListener(this);
        mDataBinding.tvCopy.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The result field is display-only; the user can copy it but not edit it.
        mDataBinding.etResult.setFocusable(false);
        mDataBinding.etResult.setClickable(false);

        mCurSelLanCode = LanCode.EN;
        mDataBinding.tvOtherLan.setText(mCurSelLanCode.getName());

        if (TextUtils.isEmpty(mPrevContent) && sBitmap != null) {
            bitmapChangeContent();
        } else {
            mDataBinding.etSource.setText(mPrevContent);
        }
        // On the OCR path the source field is still empty here, so this call returns at once and
        // the OCR callback triggers the real translation.
        translate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_SEL_LANCODE) {
            // A cancelled picker keeps the current language, and picking the same language skips a
            // repeat request.
            if (resultCode != RESULT_OK) {
                return;
            }
            LanCode lanCode = (LanCode) data.getSerializableExtra("type");
            if (mCurSelLanCode == lanCode) {
                return;
            }
            mCurSelLanCode = lanCode;
            mDataBinding.tvOtherLan.setText(lanCode.getName());
            translate();
        }
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) return;
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.tvCopy:
                ClipboardUtil.copyText(mDataBinding.etResult.getText().toString());
                ToastUtils.showShort(R.string.copy_success_text);
                break;
            case R.id.tv_other_lan:
                // Opens the picker with the current language and REQ_SEL_LANCODE; the choice
                // returns as a LanCode under the "type" extra.
                SelLanActivity.startForRet(this, mCurSelLanCode, REQ_SEL_LANCODE);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void bitmapChangeContent() {
        showDialog(getString(R.string.recognize_ing));

        String bmpPrivPath = FileP2pUtil.saveBitmap2Png(this, sBitmap);
        String scanFilePrivPath = FileUtil.generateFilePath("/ScanFolder", ".png");
        FileP2pUtil.copyToPrivate(bmpPrivPath, scanFilePrivPath);

        OcrServiceHolder.getInstance().recognize(this, sBitmap, new OcrCallback() {
            @Override
            public void onResult(String errCode, String errMsg, @Nullable Object words) {
                List<OcrRetBean.Word> data = (List<OcrRetBean.Word>) words;
                // Recognition finishes asynchronously, so a screen already destroyed ignores the
                // result instead of touching its views.
                if (isDestroyed()) {
                    return;
                }
                if (data == null) {
                    ToastUtils.showShort(errMsg);
                    dismissDialog();
                } else {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < data.size(); i++) {
                        OcrRetBean.Word word = data.get(i);
                        sb.append(word.getWords());
                        if (i != data.size() - 1) {
                            sb.append("\n");
                        }
                    }
                    // Stores the joined lines, e.g. the words "hi" and "there" become "hi\nthere",
                    // so the static text reflects this recognition.
                    mPrevContent = sb.toString();
                    mDataBinding.etSource.setText(sb.toString());
                    if (TextUtils.isEmpty(sb.toString())) {
                        ToastUtils.showShort(R.string.no_rec_char_tips);
                    }
                    translate();
                    dismissDialog();
                }
            }
        });
    }

    private void translate() {
        String src = mDataBinding.etSource.getText().toString();
        // With nothing to translate or no target set, no dialog is shown and no request is sent.
        if (TextUtils.isEmpty(src) || mCurSelLanCode == null) {
            return;
        }
        showDialog(getString(R.string.translating));
        TranslateServiceHolder.getInstance().translate(this, src, LanCode.AUTO, mCurSelLanCode, new ResultCallback() {
            @Override
            public void onResult(boolean isSucc, String errMsg, @Nullable Object result) {
                TranslateRet ret = (TranslateRet) result;
                // The dialog is closed before the result is checked, so it goes away on both
                // success and failure. Only a non-null TranslateRet counts as success and records
                // the translated source in mPrevContent.
                dismissDialog();
                if (ret != null) {
                    mPrevContent = src;
                    mDataBinding.etResult.setText(ret.getResult());
                } else {
                    ToastUtils.showShort(errMsg);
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
