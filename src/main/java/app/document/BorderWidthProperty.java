/*
 * Border width label: type 1 selects the inside-horizontal key, and any other type selects the
 * left key.
 */
package app.document;

public final class BorderWidthProperty extends LabelBase {

	public BorderWidthProperty(int type) {
		super(type == 1 ? "-aw-border-insideh-width" : "-aw-border-left-width");
	}
}
