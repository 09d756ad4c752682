/*
 * Holder for shape measurement values; only the unit and the spacing get defaults, and the other
 * fields stay null or zero.
 */
package app.document;

import app.core.LengthValue;

public final class ShapeSettings {

	public ShapeSettings() {
		this.unit = MeasureUnit.DEFAULT;
		this.spacing = new LengthValue(3);
	}

	public MeasureUnit unit;

	public LengthValue spacing;

	public double scale;

	public LengthValue lineStyle;

	public MeasureUnit shading;

}
