/*
 * Lays out line items in a single row that grows from right to left and stays centred on zero.
 * place and measure share the same width and height computation, but only place moves
 * continuationX, records the item and rewrites the area; measure returns the rectangle place would
 * produce, without changing any state. createSpacer starts the next layout just below this row's
 * area.
 */
package app.document;

import app.core.CharUtil;
import app.core.Rectangle;

public final class RowLayout extends SegmentLayout
{
    @Override
    public final void place(LineItem item)
    {
        float height;
        Rectangle area;
        float left;
        float right;
        float width;
        float offset;

        // The row height only grows: it is the larger of the current height and the new item's
        // minimum height.
        height = Math.max(this.area.height, item.getMinHeight());
        area = this.area;
        left = area.x;
        area = this.area;
        right = area.right();
        // Only flexible items widen the row; a fixed item keeps the current left and right edges
        // even though it is still positioned and advances continuationX.
        if (item.isFlexible())
        {
            // A flexible item occupies the span from continuationX minus its width up to
            // continuationX, and the row edges are widened to cover that span.
            left = Math.min(left, (float)(continuationX - item.getWidth()));
            right = Math.max(right, (float)continuationX);
        }
        // For example edges at -10 and 30 give width 40 and midpoint 10; after the shift the area
        // spans -20 to 20.
        width = right - left;
        offset = (left + right) / 2.0F;
        // The item's position is taken from continuationX before it is moved, so each item ends at
        // the current continuation point.
        item.position = CharUtil.packPoint
            (continuationX - item.getWidth(), area.y);
        items.add(item);
        // ContinuationX moves left by the item's extent, so the next item is placed to the left of
        // this one.
        continuationX -= item.getExtent();
        // Shifting by the negative midpoint recentres the row's contents on zero, matching the
        // area built next.
        shift(-offset);
        area = new Rectangle(-width / 2.0F, this.area.y, width, height);
        this.area = area;
        return;
    }

    @Override
    public final Rectangle measure(LineItem item)
    {
        float height;
        Rectangle area;
        float left;
        float right;
        float width;
        Rectangle result;

        // Uses the same edge and height rules as place so that the measured rectangle matches what
        // place would store.
        height = Math.max(this.area.height, item.getMinHeight());
        area = this.area;
        left = area.x;
        area = this.area;
        right = area.right();
        if (item.isFlexible())
        {
            left = Math.min(left, (float)(continuationX - item.getWidth()));
            right = Math.max(right, (float)continuationX);
        }
        width = right - left;
        result = new Rectangle(-width / 2.0F, this.area.y, width, height);
        return result;
    }

    @Override
    public final SegmentLayout createSpacer(boolean columnUnit, float y)
    {
        SegmentLayout result;

        // The spacer is anchored at x zero, the given distance below the bottom of this row's
        // area.
        y += this.area.bottom();
        result = new SpacerLayout(CharUtil.packPoint(0.0F, y));
        return result;
    }

    public RowLayout(long anchor)
    {
        super(anchor);
        return;
    }
 }
