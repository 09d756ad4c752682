/*
 * Binds picked SelectMediaEntity images to rows with the image, its media name, its size and its
 * modified day. Each row also has a selector whose selected state mirrors the entity's checked
 * flag. Rebinding a row after changing isChecked is what updates the selector.
 */
package flc.ast.adapter;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder;
import com.valtaza.picselect.entity.SelectMediaEntity;

import flc.ast.databinding.ItemRvImg2PdfStyleBinding;

import glxx.lwglq.okdfs.R;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.FileUtils;

import stark.common.basic.adapter.BaseDBRVAdapter;

public class Image2PdfAdapter extends BaseDBRVAdapter<SelectMediaEntity, ItemRvImg2PdfStyleBinding> {
    public Image2PdfAdapter() {
        super(R.layout.item_rv_img_2_pdf_style, 0);
    }

    @Override
    public void convert(@NonNull BaseDataBindingHolder<ItemRvImg2PdfStyleBinding> holder, SelectMediaEntity item) {
        super.convert(holder, item);
        ItemRvImg2PdfStyleBinding dataBinding = holder.getDataBinding();
        // Every item's path goes to Glide without a type check.
        Glide.with(dataBinding.ivImage.getContext()).load(item.getPath()).into(dataBinding.ivImage);
        dataBinding.tvName.setText(item.getMediaName());
        dataBinding.tvSize.setText(FileUtils.getSize(item.getPath()));
        String time = TimeUtils.millis2String(FileUtils.getFileLastModified(item.getPath()), "yyyy年MM月dd日");
        dataBinding.tvCreateTime.setText(time);
        // The selector stays visible in every row; only its selected state changes with isChecked.
        dataBinding.ivSelector.setSelected(item.isChecked());
    }
}
