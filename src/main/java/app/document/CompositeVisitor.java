/*
 * Layout visitor that passes each visit on to every visitor in its list, in list order, so later
 * visitors see the result after earlier ones.
 */
package app.document;

import java.util.ArrayList;

public final class CompositeVisitor implements LayoutVisitor {

	public CompositeVisitor() {
		this.items = new ArrayList();
	}

	@Override
	public final void visit(LayoutResult result) {
		for (LayoutVisitor visitor : this.items) {
			visitor.visit(result);
		}
	}

	public ArrayList<LayoutVisitor> items;

}
