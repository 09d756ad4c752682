/*
 * Binds each File in a list of records to a row with a thumbnail, the file name, its size and the
 * day it was last modified. PDF files get a fixed drawable instead of a preview. Every other
 * file's path is handed to Glide to decode as an image.
 */
package flc.ast.adapter;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder;

import flc.ast.databinding.ItemRvChangeRecordStyleBinding;

import glxx.lwglq.okdfs.R;

import java.io.File;
import java.util.Locale;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.FileUtils;

import stark.common.basic.adapter.BaseDBRVAdapter;

public class ChangeAdapter extends BaseDBRVAdapter<File, ItemRvChangeRecordStyleBinding> {
    public ChangeAdapter() {
        super(R.layout.item_rv_change_record_style, 0);
    }

    @Override
    public void convert(@NonNull BaseDataBindingHolder<ItemRvChangeRecordStyleBinding> holder, File item) {
        super.convert(holder, item);
        ItemRvChangeRecordStyleBinding dataBinding = holder.getDataBinding();
        // The extension is lower-cased with Locale.ROOT, so "report.PDF" also takes the PDF branch
        // whatever the device locale is. A file with no extension gets an empty extension from
        // FileUtils and falls to the Glide branch.
        if (!FileUtils.getFileExtension(item.getPath()).toLowerCase(Locale.ROOT).equals("pdf")) {
            Glide.with(dataBinding.ivImage.getContext()).load(item.getPath()).into(dataBinding.ivImage);
        } else {
            Glide.with(dataBinding.ivImage.getContext()).load(R.drawable.pdf1).into(dataBinding.ivImage);
        }
        dataBinding.tvName.setText(item.getName());
        dataBinding.tvSize.setText(FileUtils.getSize(item.getPath()));
        // Size and date are read from disk on each bind, so they follow the file's current state
        // rather than anything cached on the item.
        String time = TimeUtils.millis2String(FileUtils.getFileLastModified(item.getPath()), "yyyy年MM月dd日");
        dataBinding.tvCreateTime.setText(time);
    }
}
