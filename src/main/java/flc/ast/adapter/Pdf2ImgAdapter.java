/*
 * Binds MediaInfo entries to rows with a name, a size, a last-modified day and a selector that
 * mirrors isSelected. No image is loaded in these rows. A change in selection shows only after the
 * row is rebound.
 */
package flc.ast.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder;

import flc.ast.databinding.ItemRvPdf2ImgStyleBinding;

import glxx.lwglq.okdfs.R;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.FileUtils;

import stark.common.basic.adapter.BaseDBRVAdapter;
import stark.common.basic.media.MediaInfo;

public class Pdf2ImgAdapter extends BaseDBRVAdapter<MediaInfo, ItemRvPdf2ImgStyleBinding> {
    public Pdf2ImgAdapter() {
        super(R.layout.item_rv_pdf_2_img_style, 0);
    }

    @Override
    public void convert(@NonNull BaseDataBindingHolder<ItemRvPdf2ImgStyleBinding> holder, MediaInfo item) {
        super.convert(holder, item);
        ItemRvPdf2ImgStyleBinding dataBinding = holder.getDataBinding();
        // The name comes from the MediaInfo itself, while size and date are looked up on disk
        // through the path each time the row binds.
        dataBinding.tvName.setText(item.getName());
        dataBinding.tvSize.setText(FileUtils.getSize(item.getPath()));
        String time = TimeUtils.millis2String(FileUtils.getFileLastModified(item.getPath()), "yyyy年MM月dd日");
        dataBinding.tvCreateTime.setText(time);
        dataBinding.ivSelector.setSelected(item.isSelected());
    }
}
