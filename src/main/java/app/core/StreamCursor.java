/*
 * Pairs a long offset with a source that can be one of several types. Each method casts source to
 * a single type, so it works only on cursors built with the matching constructor. Font reads need
 * a FontStream, getBounds needs a Rectangle and transform needs an RgbColor source.
 */
package app.core;

public final class StreamCursor {
    public long offset;
    public Object source;

    public StreamCursor(long src, RgbColor dest) {
        this.offset = 0L;
        this.offset = src;
        this.source = dest;
    }

    public StreamCursor(long off, StreamCursor stream) {
        this.offset = off;
        this.source = stream;
    }

    public StreamCursor(Rectangle rect, long offset) {
        this.offset = 0L;
        this.source = rect;
        this.offset = offset;
    }

    public StreamCursor(long off, long[] arr) {
        this.offset = off;
        this.source = arr;
    }

    public StreamCursor(FontStream tree) {
        this.source = tree;
        // The stream's current position becomes the base offset for later skips.
        this.offset = tree.reader.input.position();
    }


    public short readShort() {
        return ((FontStream)this.source).readShort();
    }

    public short readUnsignedByte() {
        return (short)(((FontStream)this.source).readByte() & 255);
    }

    /**
     * Seeks to the base offset plus i, counted from the base and not from the current position,
     * e.g. base 100 and skip(20) go to 120 even after earlier reads.
     */
    public void skip(int i) {
        ((FontStream)this.source).reader.input.seek(this.offset + i);
    }

    public byte[] readBytes(int i) {
        return ((FontStream)this.source).reader.readBytes(i);
    }

    public Rectangle getBounds() {
        // The new rectangle keeps x, width and height, and its top is the converted offset minus
        // the source's bottom.
        float top = Conversions.INSTANCE.toFloat(this.offset) - ((Rectangle)this.source).getBottom();
        Rectangle rect = (Rectangle)this.source;
        return new Rectangle(rect.x, top, rect.width, rect.height);
    }

    public SeekableInput getSource() {
        return ((FontStream)this.source).reader.input;
    }

    public StreamCursor transform(AffineMatrix matrix) {
        // Moves the offset through the matrix and keeps the same RgbColor source.
        return new StreamCursor(matrix.transformPoint(this.offset), (RgbColor)this.source);
    }
}
