/*
 * Reacts to a PDF-creation job for Image2PdfActivity. onStart shows a progress dialog, and onEnd
 * always closes it. On success, onEnd copies the produced file into the app's ChangeFolder and
 * shows the success dialog. On failure, it shows a short failure toast.
 */
package app.activity;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.valtaza.pdf.lib.model.IPdfCreateListener;

import flc.ast.util.StoragePaths;

import glxx.lwglq.okdfs.R;

import stark.common.basic.utils.FileP2pUtil;

public class Image2PdfChangeListener implements IPdfCreateListener {
    public final Image2PdfActivity owner;
    public final String fileName;

    public Image2PdfChangeListener(Image2PdfActivity owner, String str) {
        this.owner = owner;
        this.fileName = str;
    }

    public void onEnd(boolean z, String str) {
        owner.dismissDialog();
        if (z) {
            // The name comes from the constructor and the extension from the produced file, so
            // fileName "report" with str ".../tmp.pdf" gives root + "/ChangeFolder/report.pdf".
            String path = StoragePaths.getRootPath() + "/ChangeFolder/" + fileName + "." + FileUtils.getFileExtension(str);
            FileP2pUtil.copyToPrivate(UriUtils.file2Uri(FileUtils.getFileByPath(str)), path);
            owner.showChangeSuccessDialog();
            return;
        }
        ToastUtils.showShort(R.string.change_failure_text);
    }

    public void onStart() {
        owner.showDialog(owner.getString(R.string.change_ing_hint));
    }
}
