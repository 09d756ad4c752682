/*
 * Binds image files to rows with the image, its name and a time label. The label is the
 * create_time_text string followed by File.lastModified formatted down to the second. So the time
 * shown is the modification time.
 */
package flc.ast.adapter;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder;

import flc.ast.databinding.ItemRvScanStyleBinding;

import glxx.lwglq.okdfs.R;

import java.io.File;

import com.blankj.utilcode.util.TimeUtils;

import stark.common.basic.adapter.BaseDBRVAdapter;

public class ScanAdapter extends BaseDBRVAdapter<File, ItemRvScanStyleBinding> {
    public ScanAdapter() {
        super(R.layout.item_rv_scan_style, 0);
    }

    @Override
    public void convert(@NonNull BaseDataBindingHolder<ItemRvScanStyleBinding> holder, File item) {
        super.convert(holder, item);
        ItemRvScanStyleBinding dataBinding = holder.getDataBinding();
        Glide.with(dataBinding.ivImage.getContext()).load(item.getPath()).into(dataBinding.ivImage);
        dataBinding.tvName.setText(item.getName());
        // File.lastModified returns 0 for a missing file, so such a row shows the epoch start
        // instead of failing.
        String time = TimeUtils.millis2String(item.lastModified(), "yyyy年MM月dd日 HH:mm:ss");
        // The resource text and the time are joined with no separator, so any spacing or colon has
        // to be part of the string resource.
        dataBinding.tvCreateTime.setText(getContext().getString(R.string.create_time_text) + time);
    }
}
