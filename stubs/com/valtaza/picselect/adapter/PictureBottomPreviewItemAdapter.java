// Stand-in for com.valtaza.picselect.adapter.PictureBottomPreviewItemAdapter (the maker's private
// media picker library, not published): the strip of selected items at the bottom of the picker.
// Tapping an item takes it out of the selection and tells itemChangeListener.
package com.valtaza.picselect.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.valtaza.picselect.entity.SelectMediaEntity;
import com.valtaza.picselect.interfaces.ItemChangeListener;
import com.valtaza.picselect.utils.MediaThumbs;

import java.util.List;

public class PictureBottomPreviewItemAdapter extends RecyclerView.Adapter<PictureBottomPreviewItemAdapter.Holder> {

    public ItemChangeListener itemChangeListener;
    public List<SelectMediaEntity> selectedList;
    private final Context context;

    public PictureBottomPreviewItemAdapter(Context context, List<SelectMediaEntity> selectedList) {
        this.context = context;
        this.selectedList = selectedList;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = SizeUtils.dp2px(56.0f);
        FrameLayout item = new FrameLayout(context);
        item.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        item.addView(image, new FrameLayout.LayoutParams(size, size));
        TextView remove = new TextView(context);
        remove.setText("\u00D7");
        remove.setTextColor(Color.WHITE);
        remove.setBackgroundColor(Color.parseColor("#80000000"));
        remove.setGravity(Gravity.CENTER);
        item.addView(remove, new FrameLayout.LayoutParams(SizeUtils.dp2px(18.0f), SizeUtils.dp2px(18.0f), Gravity.TOP | Gravity.END));
        item.setContentDescription("Remove");
        return new Holder(item, image);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final SelectMediaEntity media = selectedList.get(position);
        MediaThumbs.show(holder.image, media, SizeUtils.dp2px(56.0f));
        holder.itemView.setOnClickListener(v -> {
            int index = selectedList.indexOf(media);
            if (index < 0) {
                return;
            }
            selectedList.remove(index);
            notifyDataSetChanged();
            if (itemChangeListener != null) {
                itemChangeListener.onItemChanged(index, media);
            }
        });
    }

    @Override
    public int getItemCount() {
        return selectedList == null ? 0 : selectedList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View itemView, ImageView image) {
            super(itemView);
            this.image = image;
        }
    }
}
