// Stand-in for com.valtaza.picselect.fragment.SelectAllFragment (the maker's private media picker
// library, not published): the picker page of photos and videos (SelectMediaCache.all).
package com.valtaza.picselect.fragment;

import com.valtaza.picselect.activity.MaterialPreviewActivity;

public class SelectAllFragment extends BaseSelectFragment {

    public static SelectAllFragment newInstance() {
        return new SelectAllFragment();
    }

    @Override
    protected int getListKind() {
        return MaterialPreviewActivity.LIST_ALL;
    }
}
