/*
 * Border side width property: flags 1 selects bottom width, any other value left width.
 */
package app.document;

public final class BorderSideWidth extends CssWidthProperty {


	public BorderSideWidth(int flags) {
		
		super((flags != 1) ? "border-left-width"
				: "border-bottom-width", 0);

	}

	

}
