// Stand-in for com.valtaza.picselect.fragment.SelectPhotoFragment (the maker's private media picker
// library, not published): the picker page of photos (SelectMediaCache.photos).
package com.valtaza.picselect.fragment;

import com.valtaza.picselect.activity.MaterialPreviewActivity;

public class SelectPhotoFragment extends BaseSelectFragment {

    public static SelectPhotoFragment newInstance() {
        return new SelectPhotoFragment();
    }

    @Override
    protected int getListKind() {
        return MaterialPreviewActivity.LIST_PHOTO;
    }
}
