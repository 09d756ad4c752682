/*
 * Shorthand -aw-border-width, which expands to the four side widths in top, right, bottom, left
 * order.
 */
package app.document;

public final class BorderWidthShorthand extends CssShorthandProperty {

	public BorderWidthShorthand() {
		
		super("-aw-border-width",
				
			  "-aw-border-top-width",
			  "-aw-border-right-width",
			  "-aw-border-bottom-width",
			  "-aw-border-left-width");
		
	}
	

}
