/*
 * Walks a token list forward by pre-incrementing a position that starts at -1, so the first next()
 * returns item 0.
 */
package app.document;

import app.core.CursorBase;
import java.util.ArrayList;

/// <summary>
/// Cursor over a list of tokens; returns the empty token once past the end.
/// </summary>
public final class ListCursor extends CursorBase {
    public ArrayList<app.document.Token> items;
    public int index;

    /**
     * Decrements only while the index is non-negative, so repeated calls stop at -1, the position
     * before the first item.
     */
    @Override
    public final void stepBack() {
        int index = this.index;
        if (index >= 0) {
            --index;
            this.index = index;
        }
    }

    @Override
    public final app.document.Token next() {
        // The index stops advancing at the list size, so calls past the end keep returning
        // Token.EMPTY instead of throwing.
        if (this.index < this.items.size()) {
            ++this.index;
        }
        if (this.index < this.items.size()) {
            return this.items.get(this.index);
        }
        return app.document.Token.EMPTY;
    }

    public ListCursor(final ArrayList<app.document.Token> items) {
        super(9);
        this.items = items;
        this.index = -1;
    }
}
