/*
 * Declares the border-right-color CSS property, passing 1 to the base constructor.
 */
package app.document;

public final class BorderRightColorProperty extends CssPropertyBase {
    public BorderRightColorProperty() {
        super("border-right-color", 1);
    }
}
