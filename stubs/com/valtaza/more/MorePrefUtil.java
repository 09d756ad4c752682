// Stand-in for com.valtaza.more (the maker's private "more/settings" library, not published):
// whether the personal-recommendation setting is offered.
package com.valtaza.more;

public final class MorePrefUtil {

    private MorePrefUtil() {
    }

    /** The setting is always offered. */
    public static boolean showPersonalRecommend() {
        return true;
    }
}
