/*
 * List of attribute sets used as a complex attribute that is never shared, with a hash that
 * depends on item order and a deep copy made item by item.
 */
package app.document;

import common.StringBuilderOps;
import java.util.ArrayList;
import java.util.Iterator;

public final class ResultList implements ComplexAttribute,
		Iterable<AttributeSetter> {

	public ResultList() {
		this.items = new ArrayList();
	}

	@Override
	public final boolean isShared() {
		return false;
	}

	@Override
	public final int hashCode() {
		// Null items are skipped, and the running hash is multiplied by 397 before each later XOR,
		// so order matters. Example: item hashes 1 then 2 give 1*397 ^ 2 = 399.
		int h = 0;
		boolean first = true;
		for (AttributeSetter item : items) {
			if (item == null)
				continue;

			if (first)
				first = false;
			else
				h *= 397;
			h ^= item.hashCode();
		}
		return h;
	}

	public final int getCount() {
		return this.items.size();
	}

	public final IntKeyedMap getItem(int i) {
		// Items are cast to the int-keyed map type, so an item of another setter type fails here.
		return (IntKeyedMap) this.items.get(i);
	}

	@Override
	public final ComplexAttribute deepCopy() {
		ResultList clone = new ResultList();
		// Copies in order, adding each item's deepClone result to the new list.
		for (int i = 0; i < items.size(); i++)
			StringBuilderOps.addItem(clone.items,
					getItem(i).deepClone());
		return clone;
	}

	@Override
	public final Iterator<AttributeSetter> iterator() {
		return ((Iterable<AttributeSetter>) items).iterator();
	}

	public ArrayList<AttributeSetter> items;

}
