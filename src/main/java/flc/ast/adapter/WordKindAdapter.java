/*
 * Renders FileKind tabs in a multi-type list made of a StkSingleSpanProvider created with 25 and
 * WordKindItemProvider, which serves view type 1. Each tab shows its name. The selected tab is
 * drawn at size 16, fully opaque, in one color and with its underline view shown. The others use
 * size 14, alpha 0.3, another color and no line. Selection lives in each FileKind's selected flag,
 * so callers switch tabs by updating the flags and rebinding.
 */
package flc.ast.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import glxx.lwglq.okdfs.R;

import flc.ast.bean.FileKind;

import stark.common.basic.adaptermutil.StkProviderMultiAdapter;
import stark.common.basic.adaptermutil.StkSingleSpanProvider;

public class WordKindAdapter extends StkProviderMultiAdapter<FileKind> {
    public WordKindAdapter() {
        addItemProvider(new StkSingleSpanProvider<>(25));
        addItemProvider(new WordKindItemProvider());
    }

    public class WordKindItemProvider extends BaseItemProvider {
        @Override
        public int getItemViewType() {
            return 1;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_word_kind;
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, Object o) {
            // The cast relies on the adapter's list holding only FileKind items.
            FileKind kindItem = (FileKind) o;
            helper.setText(R.id.tvWordKindItemName, kindItem.name);
            // Both branches set color, size, alpha and line visibility because recycled views keep
            // the last row's values. Dropping a property from one branch would carry styling from
            // one tab to another.
            if (kindItem.selected) {
                helper.setTextColor(R.id.tvWordKindItemName, Color.parseColor("#24A08F"));
                TextView textView = helper.getView(R.id.tvWordKindItemName);
                // setTextSize(float) works in scaled sp units, so the sizes 16 and 14 follow the
                // user's font-scale setting.
                textView.setTextSize(16);
                textView.setAlpha(1);
                helper.getView(R.id.tvWordKindItemLine).setVisibility(View.VISIBLE);
            } else {
                helper.setTextColor(R.id.tvWordKindItemName, Color.parseColor("#183431"));
                TextView textView = helper.getView(R.id.tvWordKindItemName);
                textView.setAlpha((float) 0.3);
                textView.setTextSize(14);
                helper.getView(R.id.tvWordKindItemLine).setVisibility(View.GONE);
            }
        }
    }
}
