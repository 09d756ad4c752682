/*
 * Wraps a byte array and hands out readers over it, each starting at offset zero.
 */
package app.core;

public class ByteArraySource implements BitSource {
    public final byte[] data;

    public ByteArraySource(byte[] data) {
        this.data = data;
    }

    @Override
    public final BitReader openReader(int maxLength) {
        return new ByteArrayReader(this, maxLength);
    }
}
