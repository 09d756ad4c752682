/*
 * Paragraph format record holding a level, a flag, a count, an enabled switch and a BorderStyle.
 * Static defaults are read once from DefaultStyle property ids. A shared default BorderStyle is
 * built field by field and then sealed. New instances start from these defaults and point at the
 * shared style. getStyle creates a separate style only when the field is null. equals compares all
 * five values, and apply writes them in a fixed order.
 */
package app.document;

import app.core.MathUtils;

public final class ParagraphFormat extends FormatRecord {
	public int level;

	public int count;

	public boolean flag;

	public boolean enabled;
	
	public BorderStyle style;

	public static int defaultLevel = 0;
	public static boolean defaultFlagA = false;
	public static boolean defaultEnabled = false;
	/**
	 * Shared by every instance built by the constructor; sealed at the end of the static block.
	 */
	public static BorderStyle defaultStyle;
	public static int defaultCount = 0;
	static {
		defaultFlagA = (boolean) DefaultStyle.getProperty(944);
		defaultCount = (int) DefaultStyle.getProperty(136);
		defaultLevel = ParagraphFormat.computeDefault((int) DefaultStyle.getProperty(4097),
				(int) DefaultStyle.getProperty(4154), (boolean) DefaultStyle.getProperty(954));
		defaultFlagA = (boolean) DefaultStyle.getProperty(944);
		defaultCount = (int) DefaultStyle.getProperty(136);
		defaultEnabled = (boolean)DefaultStyle.getProperty(948);
		defaultStyle = new BorderStyle(null,false);
		// checkModifiable precedes each field write while the style is being built.
		defaultStyle.checkModifiable();
		defaultStyle.lineType = 3;
		
		defaultStyle.checkModifiable();
		defaultStyle.width = MathUtils.toUnits(0.0);
		defaultStyle.checkModifiable();
		defaultStyle.spacing = MathUtils.toUnits(0.0);
		defaultStyle.checkModifiable();
		defaultStyle.foreground = 2;
		defaultStyle.checkModifiable();
		defaultStyle.background = 0;
		defaultStyle.checkModifiable();
		defaultStyle.shading = 0;
		defaultStyle.checkModifiable();
		defaultStyle.pattern = 2;
		defaultStyle.checkModifiable();
		defaultStyle.autoColor = true;
		// After seal the shared default is meant to stay fixed, which is why getStyle builds its
		// own copy instead of reusing it.
		defaultStyle.seal();

		
	}

	public ParagraphFormat(StyleOwner src) {
		super(src);
		this.level = defaultLevel;
		this.flag = defaultFlagA;
		this.count = defaultCount;
		this.enabled = defaultEnabled;
		this.style =  defaultStyle;
	}
	
	/**
	 * Returns 0 when fontSize is 0. Otherwise it returns the non-negative borderWidth plus one,
	 * offset by Integer.MIN_VALUE when padding is set. Example: fontSize 12, borderWidth 3 gives
	 * 4, or MIN_VALUE + 4 with padding.
	 */
	public static int computeDefault(int fontSize, int borderWidth, boolean padding) {
		if (fontSize == 0) {
			return 0;
		}
		var left = padding ? Integer.MIN_VALUE : 0;
		var right = Math.max(0, borderWidth);
		var value = left + right + 1;
		return value;
	}

	public final BorderStyle getStyle() {
		// A null style is replaced by a new one owned by this record's owner, with its fields
		// copied from the default.
		if (this.style == null) {
			this.style = new BorderStyle(this.owner,false);
			this.style.checkModifiable();
			this.style.lineType = defaultStyle.lineType;
			this.style.checkModifiable();
			this.style.width = defaultStyle.width;
			this.style.checkModifiable();
			this.style.spacing = defaultStyle.spacing;
			this.style.checkModifiable();
			this.style.foreground = defaultStyle.foreground;
			this.style.checkModifiable();
			this.style.background = defaultStyle.background;
			this.style.checkModifiable();
			this.style.shading = defaultStyle.shading;
			this.style.checkModifiable();
			this.style.pattern = defaultStyle.pattern;
		}
		return this.style;
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!sameClass(obj)) {
			return false;
		}
		ParagraphFormat other = (ParagraphFormat) obj;
		return this.level == other.level &&this.flag ==other.flag
				&&this.count ==other.count
				&&this.enabled ==other.enabled
				&&common.StringBuilderOps.objectsEqual(this.getStyle(), other.getStyle());
	}



	@Override
	public final void apply() {
		// The fixed order is level, flag, count, enabled, style; changing it changes the written
		// layout.
		this.writeInt(this.level);
		this.writeBoolean(this.flag);
		this.writeInt(this.count);
		this.writeBoolean(this.enabled);
		
		this.writeStyle(this.getStyle());
		
	}
}
