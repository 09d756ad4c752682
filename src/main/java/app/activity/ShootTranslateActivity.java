/*
 * Translates text into a chosen target language, the text coming either from OCR on a bitmap or
 * from a string passed in. Other screens set the static mPrevContent and sBitmap before launch:
 * empty text with a bitmap starts recognition, and any other combination fills the input field
 * directly. initData defaults the target to English and calls translate(); the OCR callback and a
 * language change returned from SelLanActivity each call translate() again. Every translation uses
 * automatic source detection and writes into a read-only result field.
 */
package app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.valtaza.imgocr.OcrManager;
import com.valtaza.imgocr.api.OcrCallback;
import com.valtaza.imgocr.api.bean.OcrRetBean;
import com.valtaza.translator.SelLanActivity;

import flc.ast.BaseAc;
import flc.ast.databinding.ActivityShootTranslateBinding;

import glxx.lwglq.okdfs.R;

import java.util.List;

import stark.common.base.ResultCallback;
import stark.common.basic.utils.FastClickUtil;
import stark.common.basic.utils.FileP2pUtil;
import stark.common.basic.utils.FileUtil;
import stark.common.other.LanCode;
import stark.common.other.TranslateManager;
import stark.common.other.bean.TranslateRet;

public class ShootTranslateActivity extends BaseAc<ActivityShootTranslateBinding> {

    /**
     * Target language; null until initData sets it to English, and translate() does nothing while
     * it is null.
     */
    private LanCode mCurSelLanCode;
    /**
     * Request code passed to SelLanActivity and matched in onActivityResult to pick out the
     * language result.
     */
    private static final int REQ_SEL_LANCODE = 1;

    /**
     * Input text carried in from other screens; overwritten with the OCR text and with each source
     * string that translates successfully.
     */
    public static String mPrevContent;

    private boolean firstEnter = true;

    /**
     * Image to recognize; used only when mPrevContent is empty.
     */
    public static Bitmap sBitmap;

    @Override
    public int onCreate() {
        return R.layout.activity_shoot_translate;
    }

    @Override
    public void initView() {
        getStartEvent5(mDataBinding.rlContainer);
        mDataBinding.ivBack.setOnClickListener(this);
        mDataBinding.tvOtherLan.setOnClickListener(this);
        mDataBinding.tvCopy.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mDataBinding.etResult.setFocusable(false);
        mDataBinding.etResult.setClickable(false);
        mCurSelLanCode = LanCode.EN;
        mDataBinding.tvOtherLan.setText(mCurSelLanCode.getName());
        if (TextUtils.isEmpty(mPrevContent) && sBitmap != null) {
            bitmapChangeContent();
        } else {
            mDataBinding.etContent.setText(mPrevContent);
        }
        // While OCR is pending, etContent may still be empty here, so translate() returns without
        // work; the OCR callback calls it again once the text is in.
        translate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_SEL_LANCODE) {
            // A cancelled picker leaves the language unchanged.
            if (resultCode != RESULT_OK) {
                return;
            }
            LanCode lanCode = (LanCode) data.getSerializableExtra("type");
            // Picking the current language again skips a repeat translation request.
            if (mCurSelLanCode == lanCode) {
                return;
            }
            mCurSelLanCode = lanCode;
            mDataBinding.tvOtherLan.setText(lanCode.getName());
            translate();
        }
    }

    private void bitmapChangeContent() {
        showDialog(getString(R.string.recognize_ing));
        // Unlike ShootResultActivity, this path always saves the bitmap as a PNG under /ScanFolder
        // before recognition.
        FileP2pUtil.copyToPrivate(FileP2pUtil.saveBitmap2Png(this, sBitmap),
                FileUtil.generateFilePath("/ScanFolder", ".png"));
        OcrManager.getInstance().recognize(this, sBitmap, new OcrCallback() {
            @Override
            public void onResult(String code, String msg, @Nullable Object data) {
                List<OcrRetBean.Word> words = (List<OcrRetBean.Word>) data;
                if (isDestroyed()) {
                    return;
                }
                if (words != null) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < words.size(); i++) {
                        sb.append(words.get(i).getWords());
                        if (i != words.size() - 1) {
                            sb.append("\n");
                        }
                    }
                    // Lines are joined with newlines and no trailing one; the text is stored in
                    // mPrevContent and the field, then translated straight away.
                    mPrevContent = sb.toString();
                    mDataBinding.etContent.setText(sb.toString());
                    translate();
                    dismissDialog();
                } else {
                    dismissDialog();
                    ToastUtils.showShort(msg);
                }
            }
        });
    }

    private void translate() {
        // Reads the field at call time, so a language change translates whatever the field holds
        // now.
        String content = mDataBinding.etContent.getText().toString();
        if (!TextUtils.isEmpty(content) && mCurSelLanCode != null) {
            showDialog(getString(R.string.translating));
            TranslateManager.getInstance().translate(this, content, LanCode.AUTO, mCurSelLanCode, new ResultCallback() {
                @Override
                public void onResult(boolean success, String msg, @Nullable Object data) {
                    TranslateRet res = (TranslateRet) data;
                    // The dialog is closed before the result check, so both outcomes clear it.
                    dismissDialog();
                    if (res != null) {
                        // content is the text captured when the request was sent, not the field's
                        // current text.
                        mPrevContent = content;
                        mDataBinding.etResult.setText(res.getResult());
                    } else {
                        ToastUtils.showShort(msg);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) return;
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.tv_other_lan:
                SelLanActivity.startForRet(this, mCurSelLanCode, REQ_SEL_LANCODE);
                break;
            case R.id.tvCopy:
                // Copies the translation untrimmed, unlike the result screen's copy.
                ClipboardUtils.copyText(mDataBinding.etResult.getText().toString());
                ToastUtils.showShort(R.string.copy_success_text);
                break;
            default:
                super.onClick(v);
                break;
        }
    }
}
