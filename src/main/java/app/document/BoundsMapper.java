/*
 * Abstract contract whose subclasses apply a float or a packed long value to a TimelineItem
 * through an OutputWriter. Subclasses also pack two floats into one long point and unpack it, for
 * clampPoint and interpolate.
 */
package app.document;

import app.core.KeywordIndex;

public abstract class BoundsMapper {
   public static final KeywordIndex EDGE_NAMES = new KeywordIndex("fromB", "fromL", "fromR", "fromT");

	public abstract void applyToShape(TimelineItem item, float value, OutputWriter writer);

	public abstract void applyToEdge(TimelineItem item, long value, OutputWriter writer);

	public abstract long clampPoint(float x, float y, float scale, long point);

	public abstract float interpolate(float value, long point, int from, int to);

	public abstract float unpackX(long point);

	public abstract float unpackY(long point);

	public abstract long packXY(float x, float y);
}
