/*
 * Holds a chart series' three axis item lists and resolves items on them by position or by name.
 * getAxisList maps axis 0, 1 and 2 to the x, y and z lists, and getItemAt reads from the chosen
 * list with an optional wrap to the first item. findItem matches names on the axis-1 list and, for
 * the other axes, reuses the index of the matching axis-1 item. The helper is built from the
 * owner's context on the first getHelper call. Bounds and units start as NaN.
 */
package app.document;

import app.core.MessageFormatter;
import app.core.SeriesBase;
import app.core.StringUtil;
import java.util.ArrayList;

public final class ChartSeries extends SeriesBase {
    public ChartHelper helper;
    public String firstText;
    public String secondText;
    public String thirdText;
    public double lowerBound;
    public double upperBound;
    public double majorUnit;
    public double minorUnit;
    public ArrayList<ItemKey> entries;
    public ArrayList<ChartItem> xAxisList;
    public ArrayList<ChartItem> yAxisList;
    public ArrayList<ChartItem> zAxisList;

    /**
     * Returns null for an empty list, or for an index past the end when wrap is false. With wrap,
     * any index at or past the end becomes 0: for a size 3 list, index 5 gives item 0.
     */
    public final ChartItem getItemAt(int axis, int index, boolean wrap) {
        ArrayList<ChartItem> list = this.getAxisList(axis);
        if (list.size() == 0) {
            return null;
        }
        int index2 = index;
        if (index >= list.size() && wrap) {
            index2 = 0;
        }
        return (index2 >= list.size()) ? null : list.get(index2);
    }

    public final ChartHelper getHelper() {
        // The helper is created on first use and then reused for later calls.
        if (this.helper == null) {
            this.helper = new ChartHelper(this.getOwner().getContext());
        }
        return this.helper;
    }

    /**
     * Axis 0, 1 and 2 select the x, y and z lists; any other value throws
     * IllegalArgumentException.
     */
    public final ArrayList<ChartItem> getAxisList(int axis) {
        ArrayList<ChartItem> result;
        if (axis != 0) {
            if (axis != 1) {
                if (axis != 2) {
                    throw new IllegalArgumentException("Unexpected axis type.");
                }
                result = this.zAxisList;
            } else {
                result = this.yAxisList;
            }
        } else {
            result = this.xAxisList;
        }
        return result;
    }

    /**
     * For axis 1, returns the first item whose name matches key.name, or null when none match. For
     * axes 0 and 2, the name is looked up in the axis-1 list and that index is read on the
     * requested axis: a match at y index 2 yields x item 2, and no match uses index 0. An empty
     * key name always falls back to item 0.
     */
    public final ChartItem findItem(ItemKey key, int axis, boolean wrap) {
        if (axis == 1) {
            if (StringUtil.hasText(key.name)) {
                String name = key.name;
                ChartItem found;
                for (ChartItem element : this.getAxisList(axis)) {
                    if (MessageFormatter.matches(element.name, name)) {
                        found = element;
                        return found;
                    }
                }
                found = null;
                return found;
            }
            return this.getItemAt(axis, 0, wrap);
        }
        if (!StringUtil.hasText(key.name)) {
            return this.getItemAt(axis, 0, wrap);
        }
        int index = -1;
        String name = key.name;
        ArrayList<ChartItem> list = this.getAxisList(1);
        for (ChartItem item : list) {
            if (MessageFormatter.matches(item.name, name)) {
                index = list.indexOf(item);
                break;
            }
        }
        if (index < 0) {
            index = 0;
        }
        return this.getItemAt(axis, index, wrap);
    }

    public ChartSeries(ChartParent parent) {
        super(parent);
        // NaN marks the bounds and units as not set.
        this.lowerBound = Double.NaN;
        this.upperBound = Double.NaN;
        this.majorUnit = Double.NaN;
        this.minorUnit = Double.NaN;
        this.entries = new ArrayList();
        this.xAxisList = new ArrayList();
        this.yAxisList = new ArrayList();
        this.zAxisList = new ArrayList();
    }
}
