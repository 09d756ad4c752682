/*
 * Binds File records to rows with an archive icon, the name, the size and the last-modified day.
 * Only the icon varies: a ".zip" extension in any letter case gets one drawable and every other
 * file the default one. Nothing is read from the file's contents for a preview.
 */
package flc.ast.adapter;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder;

import flc.ast.databinding.ItemRvDecompressRecordStyleBinding;

import glxx.lwglq.okdfs.R;

import java.io.File;
import java.util.Locale;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.FileUtils;

import stark.common.basic.adapter.BaseDBRVAdapter;

public class DecompressRecordAdapter extends BaseDBRVAdapter<File, ItemRvDecompressRecordStyleBinding> {
    public DecompressRecordAdapter() {
        super(R.layout.item_rv_decompress_record_style, 0);
    }

    @Override
    public void convert(@NonNull BaseDataBindingHolder<ItemRvDecompressRecordStyleBinding> holder, File item) {
        super.convert(holder, item);
        ItemRvDecompressRecordStyleBinding dataBinding = holder.getDataBinding();
        // For example, "a.ZIP" lower-cases to "zip" and matches, while "a.7z" or a file with no
        // extension falls to the default drawable.
        if (FileUtils.getFileExtension(item.getPath()).toLowerCase(Locale.ROOT).equals("zip")) {
            Glide.with(dataBinding.ivImage.getContext()).load(R.drawable.yasuo22).into(dataBinding.ivImage);
        } else {
            Glide.with(dataBinding.ivImage.getContext()).load(R.drawable.yasuowenjian00).into(dataBinding.ivImage);
        }
        dataBinding.tvName.setText(item.getName());
        dataBinding.tvSize.setText(FileUtils.getSize(item.getPath()));
        // The modification time is read from disk on each bind, so the date shown tracks the file
        // as it is now.
        String time = TimeUtils.millis2String(FileUtils.getFileLastModified(item.getPath()), "yyyy年MM月dd日");
        dataBinding.tvCreateTime.setText(time);
    }
}
