/*
 * Shows FileBean entries in a multi-type list built from a StkSingleSpanProvider created with 122
 * and FileItemProvider, which serves view type 1. Each row's icon depends on the adapter-wide
 * displayMode: mode 0 picks by MIME type and extension, and modes 1 to 4 each apply one fixed
 * treatment to every row. getFileIconResId maps document extensions to drawables for modes 0 and
 * 3. editMode swaps the edit button for a selector drawn from the bean's selected flag.
 */
package flc.ast.adapter;


import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import glxx.lwglq.okdfs.R;

import flc.ast.bean.FileBean;

import stark.common.basic.adaptermutil.StkProviderMultiAdapter;
import stark.common.basic.adaptermutil.StkSingleSpanProvider;
import stark.common.basic.utils.MimeUtils;

public class MyFileAdapter extends StkProviderMultiAdapter<FileBean> {
    /**
     * This and displayMode are read only at bind time, so rows must be rebound after changing either.
     */
    public boolean editMode = false;
    //0 全部、1 图片、2 音频、3 文档、4 压缩
    public int displayMode = 0;

    /**
     * Takes the suffix from the last dot, including the dot, and compares it exactly. So "a.pdf"
     * and "a.PDF" get the PDF drawable, but "a.Pdf" or "a.PPTX" gets the default. If the last dot
     * sits in a directory name, as in "dir.v1/file", the suffix is ".v1/file" and the default is
     * returned. A path with no dot gives "" and also gets the default.
     */
    private int getFileIconResId(String filePath) {
        int dotIndex = filePath.lastIndexOf(".");
        String fileExt = dotIndex >= 0 ? filePath.substring(dotIndex) : "";
        int fileImgResId;
        if (fileExt.equals(".pdf") || fileExt.equals(".PDF")) {
            fileImgResId = R.drawable.pdf1;
        } else if (fileExt.equals(".ppt") || fileExt.equals(".pptx")) {
            fileImgResId = R.drawable.ppt1;
        } else if (fileExt.equals(".txt") || fileExt.equals(".TXT")) {
            fileImgResId = R.drawable.txt1;
        } else if (fileExt.equals(".doc") || fileExt.equals(".docx")) {
            fileImgResId = R.drawable.word1;
        } else if (fileExt.equals(".xls") || fileExt.equals(".xlsx")) {
            fileImgResId = R.drawable.excle1;
        } else if (fileExt.equals(".zip") || fileExt.equals(".rar")) {
            fileImgResId = R.drawable.yasuo22;
        } else if (fileExt.equals(".doc") || fileExt.equals(".doc")) {
            fileImgResId = R.drawable.word1;
        } else {
            fileImgResId = R.drawable.yasuowenjian00;
        }

        return fileImgResId;
    }

    public MyFileAdapter() {
        // The span provider is added first and FileItemProvider second; FileItemProvider declares
        // view type 1 for the file rows.
        addItemProvider(new StkSingleSpanProvider<>(122));
        addItemProvider(new FileItemProvider());
    }

    /**
     * This is an inner, non-static class so that convert can read the outer adapter's displayMode
     * and editMode and call getFileIconResId.
     */
    public class FileItemProvider extends BaseItemProvider {
        @Override
        public int getItemViewType() {
            return 1;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_rv_decompress_record_style;
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, Object o) {
            // The cast relies on every item reaching this provider being a FileBean, which the
            // adapter's type parameter ensures for its own list.
            FileBean fileItem = (FileBean) o;
            helper.setText(R.id.tvName, fileItem.name);
            helper.setText(R.id.tvCreateTime, fileItem.createTime);
            helper.setText(R.id.tvSize, fileItem.size);

            // A displayMode outside 0–4 sets no image at all.
            Glide.with(getContext()).clear(helper.getView(R.id.ivImage));
            // The clear call above cancels any Glide request still attached to this recycled
            // ImageView. Without it, a late load from an earlier row could overwrite a drawable
            // set here with setImageResource.
            switch (displayMode) {
                case 0:
                    //全部
                    helper.setVisible(R.id.ivIcon, false);
                    // Audio is tested before video and image, so a path classed as audio never
                    // reaches Glide.
                    if (MimeUtils.isAudioMimeType(fileItem.path)) {
                        helper.setImageResource(R.id.ivImage, R.drawable.yinpin2);
                    } else if (MimeUtils.isVideoMimeType(fileItem.path) || MimeUtils.isImgMimeType(fileItem.path)) {
                        // ivIcon was hidden just above and is shown again only for video paths, so
                        // a recycled row does not keep the marker from an earlier video.
                        if (MimeUtils.isVideoMimeType(fileItem.path)) {
                            helper.setVisible(R.id.ivIcon, true);
                        }
                        Glide.with(getContext()).load(fileItem.path).into(helper.getView(R.id.ivImage));
                    } else {
                        int fileImgResId = getFileIconResId(fileItem.path);
                        helper.setImageResource(R.id.ivImage, fileImgResId);
                    }
                    break;
                // Mode 1 hands every path to Glide without checking its type.
                case 1:
                    //图片
                    Glide.with(getContext()).load(fileItem.path).into(helper.getView(R.id.ivImage));
                    break;
                case 2:
                    //音乐
                    helper.setImageResource(R.id.ivImage, R.drawable.yinpin2);
                    break;
                // Mode 3 reuses the extension mapping, so a path with an unlisted suffix still
                // gets the default drawable.
                case 3:
                    //文档
                    int fileImgResId = getFileIconResId(fileItem.path);
                    helper.setImageResource(R.id.ivImage, fileImgResId);
                    break;
                case 4:
                    //zip
                    helper.setImageResource(R.id.ivImage, R.drawable.yasuo22);
                    break;
            }
            // In edit mode the selector replaces the edit button and reflects fileItem.selected.
            // Outside it, the flag stays on the bean but is not drawn.
            if (editMode) {
                helper.setVisible(R.id.ivEdit, false);
                helper.setVisible(R.id.ivSelector, true);
                helper.getView(R.id.ivSelector).setSelected(fileItem.selected);
            } else {
                helper.setVisible(R.id.ivEdit, true);
                helper.setVisible(R.id.ivSelector, false);
            }
        }
    }
}
