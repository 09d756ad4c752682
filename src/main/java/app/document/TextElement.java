/*
 * Markup element for text that starts with an empty text style, has no children and does nothing
 * on normalize; appending a child always throws UnsupportedOperationException.
 */
package app.document;

public final class TextElement extends MarkupElement {

	public TextElement(ElementTag st) {
		super(st, null, new TextStyle2(), true);
	}

	@Override
	public final void normalize() {
	}

	@Override
	public final boolean canHaveChildren() {
		return false;
	}

	@Override
	public final void appendChild(MarkupElement node) {
		throw new UnsupportedOperationException(
				"Text element cannot have children.");
	}
}
