/*
 * Style property whose name depends on the variant: 1 selects the inside-horizontal border-style
 * name, any other value the left one.
 */
package app.document;

public final class BorderLeftStyle extends StyleProperty {
	public BorderLeftStyle(int variant) {
		super(variant != 1 ? "-aw-border-left-style" : "-aw-border-insideh-style", 1);
	}
}
