// Stand-in for com.valtaza.picselect.config.SelectConfig (the maker's private media picker library,
// not published): what the caller asks of the picker, set before PictureSelectActivity starts.
package com.valtaza.picselect.config;

import com.valtaza.picselect.entity.SelectMediaEntity;

import java.util.List;

public class SelectConfig {

    private static final SelectConfig INSTANCE = new SelectConfig();

    /** 0: photos and videos, 1: photos only, 2: videos only (MediaLoader2's codes). */
    public int mediaType;
    /** Fewest items "Next" accepts. */
    public int minCount = 1;
    /** Most items that can be selected. */
    public int maxCount = 9;
    /** Gets the selection once; the picker clears it after use. */
    public Callback callback;

    public static SelectConfig get() {
        return INSTANCE;
    }

    public interface Callback {
        void onResult(List<SelectMediaEntity> selected);
    }
}
