/*
 * Reads fixed-size blocks from the shared byte array one after another; each call copies the next
 * whole-byte span and moves offset past it.
 */
package app.core;

public final class ByteArrayReader implements BitReader {
    public final ByteArraySource source;
    public final int bits;
    public int offset;

    public ByteArrayReader(ByteArraySource source, int length) {
        this.source = source;
        this.bits = length;
        this.offset = 0;
    }

    @Override
    public final int length() {
        return bits;
    }

    @Override
    public final byte[] readBlock() {
        // Bits round up to whole bytes, so a length of 12 bits gives a 2-byte block.
        byte[] buffer = new byte[(bits + 7) / 8];
        System.arraycopy(source.data, offset, buffer, 0, buffer.length);
        offset += (bits + 7) / 8;
        return buffer;
    }
}
