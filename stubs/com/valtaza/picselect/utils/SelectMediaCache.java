// Stand-in for com.valtaza.picselect.utils.SelectMediaCache (the maker's private media picker
// library, not published): the picker's shared lists. PictureSelectActivity fills them and clears
// them when it closes.
package com.valtaza.picselect.utils;

import com.valtaza.picselect.entity.SelectMediaEntity;

import java.util.ArrayList;
import java.util.List;

public class SelectMediaCache {

    /** Everything loaded; replaced by the loader's list on each load. */
    public static List<SelectMediaEntity> all = new ArrayList<>();
    /** The selection, in the order it was made. */
    public static final List<SelectMediaEntity> selected = new ArrayList<>();
    public static final List<SelectMediaEntity> photos = new ArrayList<>();
    public static final List<SelectMediaEntity> videos = new ArrayList<>();
}
