/*
 * A ByteSource built directly from a byte array, adding no behavior of its own.
 */
package app.document;

public final class ByteBackedBuffer extends ByteSource {
    public ByteBackedBuffer(byte[] bytes) {
        super(bytes);
    }
}
