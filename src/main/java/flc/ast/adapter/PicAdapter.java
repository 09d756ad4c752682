/*
 * Binds SelectMediaEntity images and videos to rows that reuse the decompress-record layout. Video
 * paths get the ivIcon overlay. When editMode is set, a selector replaces the edit button. Name,
 * size and modified day all come from the path, and size and date are read from disk on each bind.
 */
package flc.ast.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder;
import com.valtaza.picselect.entity.SelectMediaEntity;

import flc.ast.databinding.ItemRvDecompressRecordStyleBinding;

import glxx.lwglq.okdfs.R;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.FileUtils;

import stark.common.basic.adapter.BaseDBRVAdapter;
import stark.common.basic.utils.MimeUtils;

public class PicAdapter extends BaseDBRVAdapter<SelectMediaEntity, ItemRvDecompressRecordStyleBinding> {
    /**
     * This flag is read only during convert, so after flipping it the adapter must rebind its rows
     * for the swap between selector and edit button to appear.
     */
    public boolean editMode;

    public PicAdapter() {
        super(R.layout.item_rv_decompress_record_style, 0);
    }

    @Override
    public void convert(@NonNull BaseDataBindingHolder<ItemRvDecompressRecordStyleBinding> holder, SelectMediaEntity item) {
        super.convert(holder, item);
        ItemRvDecompressRecordStyleBinding dataBinding = holder.getDataBinding();
        // ivIcon is set in both branches because rows are recycled. A row last used for a video
        // would otherwise keep the overlay.
        if (MimeUtils.isVideoMimeType(item.getPath())) {
            dataBinding.ivIcon.setVisibility(View.VISIBLE);
        } else {
            dataBinding.ivIcon.setVisibility(View.GONE);
        }
        if (editMode) {
            dataBinding.ivSelector.setVisibility(View.VISIBLE);
            dataBinding.ivEdit.setVisibility(View.GONE);
            // The selector reflects the entity's checked flag, the same flag the picker sets.
            dataBinding.ivSelector.setSelected(item.isChecked());
        } else {
            dataBinding.ivSelector.setVisibility(View.GONE);
            dataBinding.ivEdit.setVisibility(View.VISIBLE);
        }
        // Glide takes the path for videos as well as images and shows a video frame as the
        // thumbnail.
        Glide.with(dataBinding.ivImage.getContext()).load(item.getPath()).into(dataBinding.ivImage);
        // The name is taken from the path through FileUtils.getFileName rather than from the entity's media name.
        dataBinding.tvName.setText(FileUtils.getFileName(item.getPath()));
        dataBinding.tvSize.setText(FileUtils.getSize(item.getPath()));
        String time = TimeUtils.millis2String(FileUtils.getFileLastModified(item.getPath()), "yyyy年MM月dd日");
        dataBinding.tvCreateTime.setText(time);
    }
}
