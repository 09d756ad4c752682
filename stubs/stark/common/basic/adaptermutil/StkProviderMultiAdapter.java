// Stand-in for the multi-provider adapter of the maker's stark SDK (private, not published): a
// BRVAH provider adapter in which every item of the app is shown by the provider of view type 1.
package stark.common.basic.adaptermutil;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;

import java.util.List;

public class StkProviderMultiAdapter<T> extends BaseProviderMultiAdapter<T> {

    /** The view type of the app's own item providers. */
    private static final int ITEM_TYPE_DATA = 1;

    public StkProviderMultiAdapter() {
        super();
    }

    @Override
    protected int getItemType(@NonNull List<? extends T> data, int position) {
        return ITEM_TYPE_DATA;
    }
}
