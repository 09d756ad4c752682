/*
 * Restyles every text box of type 28 and run of type 21 in a range, and does nothing when target
 * is null. Each node gets a fresh copy of the target's attributes, and the listed property ids are
 * copied onto it from the node's own style. Those properties are kept, the rest come from the
 * target, and no two nodes share one attribute object.
 */
package app.document;

import java.util.Objects;

public final class StyleRewriter implements RangeAction {
	public LeafBox target;
	public int[] propertyIds;

	@Override
	public final void apply(LayoutResult range) {
		if(this.target == null) return;
		Objects.requireNonNull(range);
		NodeIterator formulas = new NodeIterator(range);

		while(formulas.hasNext()) {
			FormulaNode child = formulas.nextNode();
			int type = child.getNodeType();

			if(type == 28) {
				TextBox tb = (TextBox)child;
				AttributeSetter par = tb.style;
				TextStyle2 pn = (TextStyle2) this.target.attributes.copyAttributes();
				par.copyTo(pn, this.propertyIds);
				tb.style = pn;
			} else if(type == 21) {
				LeafBox l = (RunNode)child;
				AttributeSetter ex = l.attributes;
				TextStyle2 pn = (TextStyle2) this.target.attributes.copyAttributes();
				ex.copyTo(pn, this.propertyIds);
				l.attributes = pn;
			}
		}
	}

	public StyleRewriter(LeafBox rel, int[] propertyIds) {
		this.target = rel;
		this.propertyIds = propertyIds;
	}
}
