// Stand-in for com.valtaza.picselect.fragment.SelectVideoFragment (the maker's private media picker
// library, not published): the picker page of videos (SelectMediaCache.videos).
package com.valtaza.picselect.fragment;

import com.valtaza.picselect.activity.MaterialPreviewActivity;

public class SelectVideoFragment extends BaseSelectFragment {

    public static SelectVideoFragment newInstance() {
        return new SelectVideoFragment();
    }

    @Override
    protected int getListKind() {
        return MaterialPreviewActivity.LIST_VIDEO;
    }
}
