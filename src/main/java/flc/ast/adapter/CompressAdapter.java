/*
 * Binds MediaInfo items to rows with an icon, a name, a size and a modified day, and shows either
 * a selector or an edit button per row through the public editMode flag. The icon is picked in
 * order: video or image paths load the file itself through Glide, audio gets one drawable, a
 * ".zip" extension gets another, and anything else gets a default. editMode is read only in
 * convert, so callers must refresh rows after toggling it.
 */
package flc.ast.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder;

import flc.ast.databinding.ItemCompressStyleBinding;

import glxx.lwglq.okdfs.R;

import java.util.Locale;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.FileUtils;

import stark.common.basic.adapter.BaseDBRVAdapter;
import stark.common.basic.media.MediaInfo;
import stark.common.basic.utils.MimeUtils;

public class CompressAdapter extends BaseDBRVAdapter<MediaInfo, ItemCompressStyleBinding> {
    /**
     * When true, rows show the selector with the item's selected state in place of the edit
     * button.
     */
    public boolean editMode;

    public CompressAdapter() {
        super(R.layout.item_compress_style, 0);
    }

    @Override
    public void convert(@NonNull BaseDataBindingHolder<ItemCompressStyleBinding> holder, MediaInfo item) {
        super.convert(holder, item);
        ItemCompressStyleBinding dataBinding = holder.getDataBinding();
        // Video paths go straight to Glide, which decodes a frame of the video as the thumbnail.
        if (MimeUtils.isVideoMimeType(item.getPath()) || MimeUtils.isImgMimeType(item.getPath())) {
            Glide.with(dataBinding.ivImage.getContext()).load(item.getPath()).into(dataBinding.ivImage);
        } else {
            if (MimeUtils.isAudioMimeType(item.getPath())) {
                Glide.with(dataBinding.ivImage.getContext()).load(R.drawable.yinpin2).into(dataBinding.ivImage);
            } else {
                // The extension is compared in lower case, so "a.ZIP" matches while "a.rar" gets
                // the default drawable.
                if (FileUtils.getFileExtension(item.getPath()).toLowerCase(Locale.ROOT).equals("zip")) {
                    Glide.with(dataBinding.ivImage.getContext()).load(R.drawable.yasuo22).into(dataBinding.ivImage);
                } else {
                    Glide.with(dataBinding.ivImage.getContext()).load(R.drawable.yasuowenjian00).into(dataBinding.ivImage);
                }
            }
        }
        if (editMode) {
            dataBinding.ivSelector.setVisibility(View.VISIBLE);
            dataBinding.ivEdit.setVisibility(View.GONE);
            // Selection is drawn only in edit mode. Outside it, the item keeps its selected flag
            // but the selector is hidden.
            dataBinding.ivSelector.setSelected(item.isSelected());
        } else {
            dataBinding.ivSelector.setVisibility(View.GONE);
            dataBinding.ivEdit.setVisibility(View.VISIBLE);
        }
        dataBinding.tvName.setText(FileUtils.getFileName(item.getPath()));
        dataBinding.tvSize.setText(FileUtils.getSize(item.getPath()));
        String time = TimeUtils.millis2String(FileUtils.getFileLastModified(item.getPath()), "yyyy年MM月dd日");
        dataBinding.tvCreateTime.setText(time);
    }
}
