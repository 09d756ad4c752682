package app.activity;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.c0;
import com.blankj.utilcode.util.r;
import com.blankj.utilcode.util.s0;
import com.valtaza.pdf.lib.model.IPdfCreateListener;

import glxx.lwglq.okdfs.R;

import stark.common.basic.utils.FileP2pUtil;

/**
 * Shows progress when PDF creation starts. At the end it saves the result and shows success, or
 * shows a failure toast.
 */
public class Image2PdfChangeListener implements IPdfCreateListener {
    public final Image2PdfActivity owner;
    public final String fileName;

    public Image2PdfChangeListener(Image2PdfActivity owner, String str) {
        this.owner = owner;
        this.fileName = str;
    }

    public void onEnd(boolean z, String str) {
        // Dismissing first closes the dialog on both outcomes. The saved copy is named fileName
        // inside ChangeFolder.
        owner.dismissDialog();
        if (z) {
            String path = c0.c() + "/ChangeFolder/" + fileName + "." + r.l(str);
            FileP2pUtil.copyToPrivate(s0.a(r.j(str)), path);
            owner.showChangeSuccessDialog();
            return;
        }
        ToastUtils.d(R.string.change_failure_text);
    }

    public void onStart() {
        owner.showDialog(owner.getString(R.string.change_ing_hint));
    }
}
