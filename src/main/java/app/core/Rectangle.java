package app.core;

import common.CollectionUtils;

/**
 * A rectangle with float coordinates.
 */
public final class Rectangle
{
	/**
	 * Represents an empty instance of the Rectangle structure.
	 */
	public static final Rectangle EMPTY = new Rectangle();

	/**
	 * Gets or sets the x-coordinate of the left edge of this rectangle.
	 */
	public float x;

	/**
	 * Gets or sets the y-coordinate of the top edge of this rectangle.
	 */
	public float y;

	/**
	 * Gets or sets the width of this rectangle.
	 */
	public float width;

	/**
	 * Gets or sets the height of this rectangle.
	 */
	public float height;

	/**
	 * Gets the x-coordinate of the right edge of this rectangle.
	 */
	public final float right()
	{
		return this.x + this.width;
	}

	/**
	 * Gets the y-coordinate of the bottom edge of this rectangle.
	 */
	public final float bottom()
	{
		return this.y + this.height;
	}

	/**
	 * Initializes a new instance of the {@code Rectangle} structure.
	 */
	public Rectangle()
	{
		this.y = 0;
		this.x = 0;
		this.height = 0;
		this.width = 0;
	}

	/**
	 * Initializes a new instance of the {@code Rectangle} structure.
	 */
	public Rectangle(float x, float y, float width, float height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}



	/**
	 * Initializes a new instance of the {@code Rectangle} structure from a packed origin and a packed size.
	 */
	public Rectangle(long origin, long size)
	{
		// The low 32 bits carry the float bits of x or width, and the high half carries y or
		// height. This layout must match packOrigin and packSize.
		this.x = Float.intBitsToFloat((int) origin);
		this.y = UtilsBase.highFloat(origin);
		this.width = Float.intBitsToFloat((int) size);
		this.height = CollectionUtils.highFloat(size);
	}

	/**
	 * Gets a structure that encloses the specified rectangles.
	 */
	public static Rectangle union(Rectangle first, Rectangle second)
	{
		// Empty rectangles are not skipped. For example, the union of (5,5,1,1) with EMPTY is
		// (0,0,6,6), because EMPTY sits at the origin.
		float x = Math.min(first.x, second.x);
		float y = Math.min(first.y, second.y);
		float right = Math.max(first.right(), second.right());
		float bottom = Math.max(first.bottom(), second.bottom());
		return fromEdges(x, y, right, bottom);
	}

	/**
	 * Creates a {@code Rectangle} structure from the specified {@code RectangleBounds} structure.
	 */
	public static Rectangle fromRect(RectangleBounds value)
	{
		return new Rectangle(value.x, value.y, value.width, value.height);
	}

	/**
	 * Returns a rectangle that is the intersection of the two specified rectangles.
	 */
	public static Rectangle intersect(Rectangle first, Rectangle second)
	{
		float x = Math.max(first.x, second.x);
		float y = Math.max(first.y, second.y);
		float right = Math.min(first.right(), second.right());
		float bottom = Math.min(first.bottom(), second.bottom());
		// Rectangles that only touch give a zero-width or zero-height result, not EMPTY. Only
		// rectangles with no overlap return the shared EMPTY instance.
		if (right >= x && bottom >= y)
		{
			return fromEdges(x, y, right, bottom);
		}
		return EMPTY;
	}

	/**
	 * Creates a rectangle from the specified edges.
	 */
	public static Rectangle fromEdges(float left, float top, float right, float bottom)
	{
		return new Rectangle(left, top, right - left, bottom - top);
	}

	/**
	 * Inflates this {@code Rectangle} by the specified amount.
	 */
	public static Rectangle inflate(Rectangle rectangle, float x, float y)
	{
		// Negative amounts shrink the rectangle, and the width or height can become negative.
		return new Rectangle(rectangle.x - x,
				rectangle.y - y,
				rectangle.width + 2 * x,
				rectangle.height + 2 * y);
	}

	/**
	 * Determines whether the two specified rectangles represent the same region.
	 */
	public static boolean sameRect(Rectangle first, Rectangle second)
	{
		// Two nulls count as the same rectangle. Float == treats 0.0 and -0.0 as equal and never
		// matches NaN.
		return first == second || (first != null
				&& second != null
				&& first.x == second.x
				&& first.y == second.y
				&& first.width == second.width
				&& first.height == second.height);
	}

	/**
	 * Packs the size in a long.
	 *
	 * @return The packed size.
	 */
	public final long packSize()
	{
		return CollectionUtils.packFloats(this.width, this.height);
	}

	/**
	 * Determines whether this rectangle has no positive width or no positive height.
	 *
	 * @return true if the width or the height is not positive; otherwise, false.
	 */
	public final boolean isEmpty()
	{
		return this.width <= 0 || this.height <= 0;
	}

	/**
	 * Determines if the specified rectangle lies entirely within this {@code Rectangle}.
	 *
	 * @param point The rectangle to test.
	 * @return true if the specified rectangle lies within this rectangle; otherwise, false.
	 */
	public final boolean contains(Rectangle point)
	{
		// Edges are inclusive, so every rectangle contains itself.
		return point.x >= this.x
				&& point.x + point.width <= this.x + this.width
				&& point.y >= this.y
				&& point.y + point.height <= this.y + this.height;
	}

	/**
	 * Determines whether the specified object is a {@code Rectangle} structure represents the same area in the plane as this {@code Rectangle} structure.
	 */
	@Override
	public final boolean equals(Object obj)
	{
		return obj instanceof Rectangle && (this == obj || sameRect(this, (Rectangle)obj));
	}

	/**
	 * Generates a hash code for this {@code Rectangle} structure.
	 *
	 * @return The generated hash code.
	 */
	@Override
	public final int hashCode()
	{
		// Each coordinate is truncated to a whole number, so rectangles that differ only in their
		// fractions share a hash. Equal rectangles still hash the same.
		long l = (long) this.x;
		float y = this.y;
		float width = this.width;
		float height = this.height;
		return (int) (l ^ ((long) y << 13 | (long) y >> 19) ^ ((long) width << 26 | (long) width >> 6)
				^ ((long) height << 7 | (long) height >> 25));
	}

	/**
	 * Packs the origin in a long.
	 *
	 * @return The packed origin.
	 */
	public final long packOrigin()
	{
		return UtilsBase.packFloats(this.x, this.y);
	}

	/**
	 * Converts the attributes of this {@code Rectangle} to a human-readable string.
	 *
	 * @return The string representation of the object.
	 */
	@Override
	public final String toString()
	{
		return "{X=" + this.x + ",Y=" + this.y + ",Width=" + this.width + ",Height=" + this.height + "}";
	}
}
