// Stand-in for the page base of com.valtaza.picselect.fragment (the maker's private media picker
// library, not published): one page of the picker, a grid of media built in code. A tap toggles
// the item in SelectMediaCache.selected (up to SelectConfig.maxCount) and refreshes the picker;
// a long press opens the preview. Selected items show their number in the selection.
package com.valtaza.picselect.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.valtaza.picselect.activity.MaterialPreviewActivity;
import com.valtaza.picselect.activity.PictureSelectActivity;
import com.valtaza.picselect.config.SelectConfig;
import com.valtaza.picselect.constants.MediaType;
import com.valtaza.picselect.entity.SelectMediaEntity;
import com.valtaza.picselect.utils.MediaThumbs;
import com.valtaza.picselect.utils.SelectMediaCache;

import java.util.List;

public abstract class BaseSelectFragment extends Fragment {

    private static final int SPAN_COUNT = 4;
    private MediaAdapter adapter;

    /** MaterialPreviewActivity.LIST_ALL, LIST_VIDEO or LIST_PHOTO. */
    protected abstract int getListKind();

    private List<SelectMediaEntity> getMediaList() {
        return MaterialPreviewActivity.listOf(getListKind());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        adapter = new MediaAdapter();
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    /** Redraws the page from the caches (selection marks and list). */
    public void refreshPosition() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void toggle(SelectMediaEntity media) {
        List<SelectMediaEntity> selected = SelectMediaCache.selected;
        if (selected.contains(media)) {
            selected.remove(media);
        } else {
            int max = SelectConfig.get().maxCount;
            if (selected.size() >= max) {
                ToastUtils.showShort("You can select up to " + max + " items");
                return;
            }
            selected.add(media);
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof PictureSelectActivity) {
            ((PictureSelectActivity) activity).refreshAllPosition();
        } else {
            refreshPosition();
        }
    }

    private void preview(int position) {
        FragmentActivity activity = getActivity();
        if (activity instanceof PictureSelectActivity) {
            ((PictureSelectActivity) activity).goPreview(position, getListKind());
        }
    }

    private class MediaAdapter extends RecyclerView.Adapter<MediaHolder> {

        @Override
        public MediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            FrameLayout item = new FrameLayout(context);
            item.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(96.0f)));
            int gap = SizeUtils.dp2px(1.0f);
            item.setPadding(gap, gap, gap, gap);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            item.addView(image, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView badge = new TextView(context);
            badge.setGravity(Gravity.CENTER);
            badge.setTextColor(Color.WHITE);
            int size = SizeUtils.dp2px(22.0f);
            item.addView(badge, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
            TextView video = new TextView(context);
            video.setText("Video");
            video.setTextColor(Color.WHITE);
            video.setTextSize(10);
            item.addView(video, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.START));
            return new MediaHolder(item, image, badge, video);
        }

        @Override
        public void onBindViewHolder(MediaHolder holder, final int position) {
            final SelectMediaEntity media = getMediaList().get(position);
            MediaThumbs.show(holder.image, media, SizeUtils.dp2px(96.0f));
            int order = SelectMediaCache.selected.indexOf(media);
            holder.itemView.setSelected(order >= 0);
            holder.image.setAlpha(order >= 0 ? 0.6f : 1.0f);
            holder.badge.setText(order >= 0 ? String.valueOf(order + 1) : "");
            holder.badge.setBackgroundColor(order >= 0 ? Color.parseColor("#24A08F") : Color.parseColor("#80FFFFFF"));
            holder.video.setVisibility(media.getType() == MediaType.Type.VIDEO ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(v -> toggle(media));
            holder.itemView.setOnLongClickListener(v -> {
                preview(position);
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return getMediaList().size();
        }
    }

    private static class MediaHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView badge;
        final TextView video;

        MediaHolder(View itemView, ImageView image, TextView badge, TextView video) {
            super(itemView);
            this.image = image;
            this.badge = badge;
            this.video = video;
        }
    }
}
