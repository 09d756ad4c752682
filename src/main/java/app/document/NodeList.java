/*
 * Keeps a list of items tagged with a kind code, and offers operations that each cast the items to
 * one element type: ListNode, TextRun, NamedPart, NamedEntry, Slot or Cell. A caller must use only
 * the methods that match what the list holds. Otherwise a ClassCastException is thrown. Kind 11 is
 * built with a null list. getCount, iterator and the name-based methods treat that as empty, while
 * most other methods assume a list exists. Kind 10 switches hashCode to a content hash; the other
 * kind branches behave alike.
 */
package app.document;

import app.core.MessageFormatter;
import app.core.Renderer;
import app.core.Value;
import app.core.ValueContext;
import common.ListUtil;
import internal.ConstructorFlag;
import java.util.ArrayList;
import java.util.Iterator;

public class NodeList implements Iterable<Item> {
    public final int kind;
    public ArrayList<Item> items;

    /**
     * Fixes the kind to 4 and presizes the backing list.
     */
    public NodeList(final int capacity) {
        super();
        this.kind = 4;
        this.items = new ArrayList(capacity);
    }

    /**
     * Returns false without changes when no node holds ref; the lookup first purges dead nodes.
     * Otherwise it removes nodes from the end backward, up to and including the matching one. For
     * [a, b, c] with ref on b, c and then b are removed and a stays. Each attached, unlocked node
     * is reported to the listener before it is detached.
     */
    public boolean removeThrough(final Object ref, final Listener listener, final boolean dirty) {
        if (this.findByRef(ref) == null) {
            return false;
        }
        int i = this.items.size() - 1;
        while (i >= 0) {
            final ListNode node = this.getItem(i);
            if (!node.locked && node.isAttached()) {
                listener.onRemove(node, true);
            }
            node.detach();
            // Runs after detach, when dirty is set or the node is hidden.
            if (dirty || node.isHidden()) {
                node.host.setIndex(3);
            }
            this.items.remove(i);
            // Checked after the removal, so the matching node itself is removed too.
            if (node.ref == ref) {
                break;
            }
            --i;
        }
        return true;
    }

    /**
     * A null ref returns null before any purge. Otherwise dead nodes are removed first, so a dead
     * node is never returned.
     */
    public ListNode findByRef(final Object ref) {
        if (ref == null) {
            return null;
        }
        this.removeDead();
        for (final ListNode node : (ArrayList<ListNode>) (ArrayList) this.items) {
            if (ref == node.ref) {
                return node;
            }
        }
        return null;
    }

    /**
     * Returns the first node whose host getTable() is true and which is not hidden.
     */
    public ListNode findFirstVisible() {
        for (final ListNode node : (ArrayList<ListNode>) (ArrayList) this.items) {
            if (node.host.getTable() && !node.isHidden()) {
                return node;
            }
        }
        return null;
    }

    /**
     * Removes exactly the nodes that findFirstVisible would skip. It walks backward so a removal
     * never shifts an index still to be visited.
     */
    public int removeHidden() {
        int removed = 0;
        int i = this.items.size() - 1;
        while (i >= 0) {
            final ListNode node = this.getItem(i);
            if (!node.host.getTable() || node.isHidden()) {
                this.items.remove(i);
                ++removed;
            }
            --i;
        }
        return removed;
    }

    /**
     * Null throws NullPointerException; the return value is the new cell's index.
     */
    public int addCell(final Cell value) {
        if (value == null) {
            throw new NullPointerException("value");
        }
        ListUtil.add(this.items, value);
        return this.items.size() - 1;
    }

    /**
     * Joins TextRun texts in order, skipping null texts; an empty list gives "".
     */
    public String getText() {
        final StringBuilder builder = new StringBuilder();
        for (final TextRun run : (ArrayList<TextRun>) (ArrayList) this.items) {
            final String text = run.text;
            if (text == null) {
                continue;
            }
            builder.append(text);
        }
        return builder.toString();
    }

    public void clear() {
        switch (this.kind) {
            case 3: {
                this.items.clear();
                break;
            }
            case 4: {
                this.items.clear();
                break;
            }
            case 6: {
                this.items.clear();
                break;
            }
            case 9: {
                this.items.clear();
                break;
            }
            case 10: {
                this.items.clear();
                break;
            }
            default: {
                this.items.clear();
                break;
            }
        }
    }

    /**
     * Removes only the first node with an identical ref. It returns at once, so the loop's
     * iterator never advances after the list changes.
     */
    public void removeByRef(final Object ref) {
        int index = 0;
        for (final ListNode node : (ArrayList<ListNode>) (ArrayList) this.items) {
            if (ref == node.ref) {
                this.items.remove(index);
                return;
            }
            ++index;
        }
    }

    public int getCount() {
        switch (this.kind) {
            case 2: {
                return this.items.size();
            }
            case 3: {
                return this.items.size();
            }
            case 4: {
                return this.items.size();
            }
            case 5: {
                return this.items.size();
            }
            case 6: {
                return this.items.size();
            }
            case 7: {
                return this.items.size();
            }
            case 9: {
                return this.items.size();
            }
            case 10: {
                return this.items.size();
            }
            case 11: {
                final ArrayList<Item> list = this.items;
                if (list != null) {
                    return list.size();
                }
                return 0;
            }
            default: {
                return this.items.size();
            }
        }
    }

    /**
     * A null list returns null; otherwise it returns the first part whose name matches through
     * MessageFormatter.matches.
     */
    public NamedPart findByName(final String name) {
        if (this.items == null) {
            return null;
        }
        int i;
        for (i = 0; i < this.items.size(); ++i) {
            final NamedPart part = (NamedPart) this.items.get(i);
            if (MessageFormatter.matches(part.name, name)) {
                return part;
            }
        }
        return null;
    }

    /**
     * For kind 10, each slot's hash is folded in as hash * 397 XOR slotHash. Slots with hashes 1
     * and 2 give (0 * 397 ^ 1) * 397 ^ 2 = 399. Other kinds use the identity hash.
     */
    @Override
    public int hashCode() {
        switch (this.kind) {
            case 10: {
                int hash = 0;
                final Iterator<Item> iterator = this.items.iterator();
                while (iterator.hasNext()) {
                    final Slot slot = (Slot) iterator.next();
                    hash = (hash * 397 ^ slot.hashCode());
                }
                return hash;
            }
            default: {
                return super.hashCode();
            }
        }
    }

    /**
     * Kind 11 may hold a null list, which yields an iterator over a new empty list.
     */
    @Override
    public Iterator<Item> iterator() {
        switch (this.kind) {
            case 0:
                return this.items.iterator();
            case 1:
                return this.items.iterator();
            case 2:
                return this.items.iterator();
            case 3:
                return this.items.iterator();
            case 4:
                return this.items.iterator();
            case 5:
                return this.items.iterator();
            case 6:
                return this.items.iterator();
            case 7:
                return this.items.iterator();
            case 8:
                return this.items.iterator();
            case 9:
                return this.items.iterator();
            case 10:
                return this.items.iterator();
            case 11: {
                final ArrayList<Item> list = this.items;
                return (list == null ? new ArrayList<Item>() : list).iterator();
            }
            default:
                return this.items.iterator();
        }
    }

    /**
     * Returns the raw item; the typed getters below cast it and throw ClassCastException when the
     * item is another type.
     */
    public Object get(final int index) {
        return this.items.get(index);
    }

    public NamedEntry findByKey(final String name) {
        for (final NamedEntry entry : (ArrayList<NamedEntry>) (ArrayList) this.items) {
            if (MessageFormatter.matches(entry.name, name)) {
                return entry;
            }
        }
        return null;
    }

    public NamedEntry getEntryAt(final int index) {
        return (NamedEntry) this.items.get(index);
    }

    public ListNode getItem(final int index) {
        return (ListNode) this.items.get(index);
    }

    /// Gets Renderer at the specified position
    public Renderer getRendererAt(final int index) {
        return (Renderer) this.items.get(index);
    }

    public ListElement getElementAt(final int index) {
        return (ListElement) this.items.get(index);
    }

    public TextRun getFirst() {
        return (TextRun) this.items.get(0);
    }

    /**
     * found latches once a node sharing value's host is reached. That node and every later node
     * are detached, and earlier nodes are left alone.
     */
    public void flagSiblings(final ListNode value) {
        boolean found = false;
        for (final ListNode node : (ArrayList<ListNode>) (ArrayList) this.items) {
            found |= node.host == value.host;
            if (found) {
                node.detach();
            }
        }
    }

    /// <summary>
    /// Orders cells by the index of their key and fills the gaps with empty cells.
    /// </summary>
    public void normalize() {
        if (this.getCount() == 0) {
            return;
        }
        // Uses 30 fixed slots. CellIndex.index.indexOfKey maps each key to its slot, unknown keys
        // give -1 and are dropped, and cells of type 1 are ignored. A later cell mapping to the
        // same slot replaces an earlier one.
        final Cell[] cells = new Cell[30];
        for (final Cell value : (Iterable<Cell>) (Iterable) this) {
            if (value.type != 1) {
                final String key = value.key;
                final int index = CellIndex.index.indexOfKey(key, -1);
                if (index == -1) {
                    continue;
                }
                cells[index] = value;
            }
        }
        int i = 0;
        for (int j = 0; j < 30; ++j) {
            if (cells[j] == null) {
                cells[j] = new Cell();
            }
        }
        // After clearing, all 30 slots are re-added in slot order, so a non-empty list always ends
        // up with exactly 30 cells.
        this.clear();
        for (; i < 30; ++i) {
            this.addCell(cells[i]);
        }
    }

    /**
     * A null list does nothing; otherwise each part applies itself to the context in list order.
     */
    public void applyAll(final RenderContext context) {
        final ArrayList<Item> list = this.items;
        if (list == null) {
            return;
        }
        for (final NamedPart part : (ArrayList<NamedPart>) (ArrayList) list) {
            part.apply(context);
        }
    }

    public int addItem(final NamedEntry entry) {
        ListUtil.add(this.items, entry);
        return this.items.size() - 1;
    }

    /// <summary>
    /// Ensures unique list of named parts
    /// </summary>
    public void addIfAbsent(final NamedPart part) {
        // Creates the list when it is null, as for kind 11. A part is skipped when findByName
        // already finds a matching name.
        if (this.items == null) {
            this.items = new ArrayList();
        }
        if (this.findByName(part.name) == null) {
            ListUtil.add(this.items, part);
        }
    }

    public Slot getSlot(final int index) {
        return (Slot) this.items.get(index);
    }

    /**
     * Removes the first part whose name matches; nothing happens when the list is null or no name
     * matches.
     */
    public void removeByName(final String name) {
        if (this.items == null) {
            return;
        }
        final NamedPart part = this.findByName(name);
        if (part == null) {
            return;
        }
        this.items.remove(part);
    }

    /**
     * Walks backward so that removing index i leaves the indices below i unchanged.
     */
    public void removeDead() {
        for (int i = this.items.size() - 1; i >= 0; i--) {
            if (this.getItem(i).isDead()) {
                this.items.remove(i);
            }
        }
    }

    /**
     * Lists are equal only at the same size and when each slot pair at the same index has
     * sameValue. When both slots are non-empty, their flags must also agree, and with the flag set
     * their numbers too. The first difference returns false.
     */
    public boolean sameAs(final NodeList other, final ValueContext<Value> context) {
        if (this.items.size() != other.items.size()) {
            return false;
        }
        int i = 0;
        while (i < this.items.size()) {
            final Slot slot = (Slot) this.items.get(i);
            final Slot otherSlot = other.getSlot(i);
            boolean equal = true;
            if (slot.value.sameValue(otherSlot.value, context)) {
                if (!slot.empty && !otherSlot.empty) {
                    final boolean flag = slot.flag;
                    if (flag != otherSlot.flag || flag && slot.number != otherSlot.number) {
                        equal = false;
                    }
                }
            }
            else {
                equal = false;
            }
            if (equal) {
                ++i;
                continue;
            }
            return false;
        }
        return true;
    }

    /// <summary>Creates a new deep copy of the node list (all items will be copied).</summary>
    public NodeList copy() {
        // The result is kind 9; each TextRun is rebuilt with the same text and a link obtained
        // from copy().
        final NodeList result = new NodeList(9, null);
        for (final TextRun run : (ArrayList<TextRun>) (ArrayList) this.items) {
            final TextRun clone = new TextRun();
            clone.text = run.text;
            clone.link = (Link) run.link.copy();
            ListUtil.add(result.items, clone);
        }
        return result;
    }

    /**
     * Every kind except 11 gets a new empty list. Kind 11 leaves items null, which only the
     * null-checking methods tolerate.
     */
    public NodeList(final int nodeListType, final ConstructorFlag flag) {
        this.kind = nodeListType;
        switch (nodeListType) {
            case 1:
                this.items = new ArrayList();
                return;
            case 2:
                this.items = new ArrayList();
                return;
            case 3:
                this.items = new ArrayList();
                return;
            case 4:
                this.items = new ArrayList();
                return;
            case 5:
                this.items = new ArrayList();
                return;
            case 6:
                this.items = new ArrayList();
                return;
            case 7:
                this.items = new ArrayList();
                return;
            case 8:
                this.items = new ArrayList();
                return;
            case 9:
                this.items = new ArrayList();
                return;
            case 10:
                this.items = new ArrayList();
                return;
            case 11:
                return;
            case 12:
                this.items = new ArrayList();
                return;
            default:
                this.items = new ArrayList();
                return;
        }
    }
}
