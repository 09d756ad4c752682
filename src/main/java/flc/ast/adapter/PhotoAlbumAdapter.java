/*
 * Binds SelectMediaEntity items to picker rows. The image is loaded from its path through Glide,
 * and the selection mark is shown only while the entity is checked. Toggling isChecked takes
 * effect on the next bind of that row.
 */
package flc.ast.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder;
import com.valtaza.picselect.entity.SelectMediaEntity;

import flc.ast.databinding.ItemRvChoosePhotoStyleBinding;

import glxx.lwglq.okdfs.R;

import stark.common.basic.adapter.BaseDBRVAdapter;

public class PhotoAlbumAdapter extends BaseDBRVAdapter<SelectMediaEntity, ItemRvChoosePhotoStyleBinding> {
    public PhotoAlbumAdapter() {
        super(R.layout.item_rv_choose_photo_style, 0);
    }

    @Override
    public void convert(@NonNull BaseDataBindingHolder<ItemRvChoosePhotoStyleBinding> holder, SelectMediaEntity item) {
        super.convert(holder, item);
        ItemRvChoosePhotoStyleBinding dataBinding = holder.getDataBinding();
        Glide.with(dataBinding.ivImage.getContext()).load(item.getPath()).into(dataBinding.ivImage);
        // When unchecked, the mark is removed with GONE rather than switched to an unselected
        // state, so unchecked rows show no mark at all.
        dataBinding.ivSelector.setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);
    }
}
