/*
 * Holds paragraph items for levels 0 to 6, created once in the constructor and addressed by index,
 * plus a stack that marks the current item. pushItem puts an item on the stack, and every
 * current-item reader goes through peekCurrent, so a push must come first; getTextLength sums the
 * text lengths of all items in the list.
 */
package app.document;

import app.core.ItemStack;
import java.util.ArrayList;
import java.util.Iterator;

public final class ShapeList extends ArrayList<ParagraphItem> {


    public ItemStack<ParagraphItem> stack;
    public StyleSet styleSet;
    public ParagraphList paragraphs;
    public LineStyle lineStyle;
    public TabStopList tabStops;

    public ShapeList() {
        this.stack = new ItemStack<>();
        this.styleSet = new StyleSet();
        this.paragraphs = new ParagraphList(13);
        this.lineStyle = new LineStyle();
        this.tabStops = new TabStopList(19);
        for (int i = 0; i <= 6; i++) {
            add(new ParagraphItem(i));
            size();
        }
    }



    public final void applyStyle(StyleRun run) {
        peekCurrent().lineStyle.apply(peekCurrent().getCount(), run);
    }

    public final int getCurrentLevel() {
        return peekCurrent().level;
    }

    /**
     * The index must be 0 to 6 unless more items were added after construction.
     */
    public final void pushItem(int i) {
        this.stack.push(get(i));
    }

    public final int getCurrentDepth() {
        return peekCurrent().depth;
    }

    public final ParagraphItem peekCurrent() {
        return this.stack.peek();
    }

    public final ParagraphItem getItemAt(int depth) {
        return get(depth);
    }

    public final int getCurrentCount() {
        return peekCurrent().getCount();
    }

    public final int getTextLength() {
        Iterator it = iterator();
        int length = 0;
        while (it.hasNext()) {
            length += ((ParagraphItem) it.next()).text.length();
        }
        return length;
    }
}
