/*
 * Fills each row of a list of audio files with a fixed audio icon and the file's name, size and
 * last-modified date, all read from the file at the item's path. The public editMode flag picks
 * whether a row shows a selection marker or an edit icon. The flag is read only when a row is
 * bound, so rows already on screen keep their look until they are bound again.
 */
package flc.ast.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder;

import flc.ast.databinding.ItemRvDecompressRecordStyleBinding;

import glxx.lwglq.okdfs.R;

import stark.common.basic.adapter.BaseDBRVAdapter;
import stark.common.basic.media.bean.AudioBean;

public class AudioAdapter extends BaseDBRVAdapter<AudioBean, ItemRvDecompressRecordStyleBinding> {

    /**
     * When true, rows show the selector instead of the edit icon.
     */
    public boolean editMode;

    public AudioAdapter() {
        super(R.layout.item_rv_decompress_record_style, 0);
    }

    @Override
    public void convert(@NonNull BaseDataBindingHolder<ItemRvDecompressRecordStyleBinding> holder, AudioBean item) {
        super.convert(holder, item);
        ItemRvDecompressRecordStyleBinding dataBinding = holder.getDataBinding();
        if (editMode) {
            dataBinding.ivSelector.setVisibility(View.VISIBLE);
            dataBinding.ivEdit.setVisibility(View.GONE);
            // The selector's selected state mirrors the item's own flag each time the row is
            // bound, so recycled rows do not keep a stale highlight.
            dataBinding.ivSelector.setSelected(item.isSelected());
        } else {
            dataBinding.ivSelector.setVisibility(View.GONE);
            dataBinding.ivEdit.setVisibility(View.VISIBLE);
        }
        Glide.with(dataBinding.ivImage.getContext()).load(R.drawable.yinpin2).into(dataBinding.ivImage);
        dataBinding.tvName.setText(FileUtils.getFileName(item.getPath()));
        // Name, size and date are looked up on the file system on every bind rather than stored on
        // the item.
        dataBinding.tvSize.setText(FileUtils.getSize(item.getPath()));
        // Formats the last-modified time as a year-month-day string with no time of day.
        dataBinding.tvCreateTime.setText(TimeUtils.millis2String(FileUtils.getFileLastModified(item.getPath()), "yyyy年MM月dd日"));
    }

}
