/*
 * An abstract CssPropertyDefinition that fixes every constructor argument except the text.
 */
package app.document;

public abstract class LabelBase extends CssPropertyDefinition {
	public LabelBase(String text) {
		super(text, false, null, ValueKind.STANDARD);
	}
}
