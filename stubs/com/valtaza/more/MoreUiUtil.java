// Stand-in for com.valtaza.more (the maker's private "more/settings" library, not published):
// the personal-recommendation switch, stored in the app's SharedPreferences (on by default).
package com.valtaza.more;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

public final class MoreUiUtil {

    private static final String PREFS = "valtaza_more";
    private static final String KEY_PERSONAL_RECOMMEND = "personal_recommend_opened";

    private MoreUiUtil() {
    }

    public static boolean isPersonalRecommendOpened() {
        return prefs().getBoolean(KEY_PERSONAL_RECOMMEND, true);
    }

    public static void setPersonalRecommendOpened(boolean opened) {
        prefs().edit().putBoolean(KEY_PERSONAL_RECOMMEND, opened).apply();
    }

    private static SharedPreferences prefs() {
        return Utils.getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
