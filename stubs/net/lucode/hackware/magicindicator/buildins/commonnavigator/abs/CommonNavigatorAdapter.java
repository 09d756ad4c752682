// Stand-in for net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
// (MagicIndicator, a JitPack AAR, not on Maven Central): gives CommonNavigator its titles.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;
import android.view.View;

public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    /** The title view of page {@code index}; it handles its own clicks. */
    public abstract View getTitleView(Context context, int index);
}
