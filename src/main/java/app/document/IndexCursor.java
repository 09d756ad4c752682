/*
 * Tracks a position in an IndexBuffer. advanceTo grows the buffer by the inclusive distance from
 * origin to the requested id, then marks the cursor dirty.
 */
package app.document;

public final class IndexCursor {

    public IndexBuffer stream;

    public boolean closed;
    public boolean dirty;
    public boolean locked;
    public boolean visible;

    public int offset;

    public int origin;

    public boolean ready;

    public IndexCursor(IndexBuffer stream) {
        this.stream = stream;
    }

    public final void advanceTo(int id) {
        // The count is inclusive: origin 10 and id 12 give delta 3. The buffer grows and dirty is
        // set only when isValidCount accepts the delta.
        int delta = (id - this.origin) + 1;
        if (IndexBuffer.isValidCount(delta)) {
            this.stream.grow(delta);
            this.dirty = true;
        }
    }
}
