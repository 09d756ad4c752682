/*
 * Abstract base that keeps items in a public ArrayList and exposes its count and iterator, so
 * subclasses work in for-each loops.
 */
package app.document;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class ItemList<T> implements Iterable<T> {
    public ArrayList<T> items = new ArrayList<>();

    public ItemList() {
    }

    public int getCount() {
        return this.items.size();
    }

    @Override // java.lang.Iterable
    public Iterator<T> iterator() {
        // This is the ArrayList's own iterator, so changing items mid-loop fails fast.
        return this.items.iterator();
    }
}
