/*
 * Holds paragraph formatting as a set of optional sub-styles plus a keepNext flag, with a shared,
 * frozen DEFAULT instance. collectChildren registers each sub-style and the flag with the base
 * class, and equals compares the same eight members, so a new member belongs in both.
 */
package app.document;

import common.StringBuilderOps;

public final class ParagraphStyle extends BaseStyle
{
	public static ParagraphStyle DEFAULT;

	static
	{
		(DEFAULT = new ParagraphStyle(null)).freeze();
	}

	public ParagraphStyle(StyleOwner owner)
	{
		super(owner);
	}

	@Override
	public final void collectChildren()
	{
		collect(this.fontStyle);
		collect(this.borderStyle);
		collect(this.shadingStyle);
		collect(this.tabStyle);
		collect(this.frameStyle);
		collect(this.listStyle);
		collect(this.dropCap);

		collectFlag(this.keepNext);
	}

	@Override
	public final boolean equals(Object thatObj)
	{
		// Identity returns early, and isSameType rejects objects of another type before the cast.
		if (thatObj == this)
			return true;

		if (!isSameType(thatObj))
			return false;

		ParagraphStyle that = ((ParagraphStyle) thatObj);
		return StringBuilderOps.equal(this.fontStyle,
				                              that.fontStyle)
				&& StringBuilderOps.equal(this.borderStyle, that.borderStyle)
				&& StringBuilderOps.equal(this.shadingStyle, that.shadingStyle)
				&& StringBuilderOps.equal(this.tabStyle, that.tabStyle)
				&& StringBuilderOps.equal(this.frameStyle,
				                              that.frameStyle)
				&& StringBuilderOps.equal(this.listStyle, that.listStyle)
				&& StringBuilderOps.equal(this.dropCap, that.dropCap) && this.keepNext == that.keepNext;
	}

	/**
	 * Checks only the font, border, shading, tab and frame styles, so a style with only a list
	 * style, drop cap or keepNext set returns false.
	 */
	public final boolean hasAnyStyle()
	{
		return this.fontStyle != null
				       || this.borderStyle != null
				       || this.shadingStyle != null
				       || this.tabStyle != null
				       || this.frameStyle != null;
	}

	public FontStyle fontStyle;
	public BorderStyle borderStyle;
	public ShadingStyle shadingStyle;
	public TabStyle tabStyle;
	public FrameStyle frameStyle;
	public ListStyle listStyle;
	public boolean keepNext;
	public DropCap dropCap;
}
