/*
 * Reads rows of bytes from the underlying stream into a buffer and maps each byte through
 * BitTables.REVERSE_BITS, masked to an index from 0 to 255.
 */
package app.core;

public final class PredictorFilter extends FilterBase {
    public final void decode(final byte[] dst, int offset, final int bufferAvailable, final int stride) {
        this.stream.seek(this.streamLength);
        final int len = BitOps.extract(this.colors, bufferAvailable, 7, 8);
        // When the row length equals the stride, the rows are contiguous and one read covers them
        // all; otherwise each row is read on its own and offset moves by stride, leaving the gap
        // bytes untouched.
        if (len == stride) {
            this.reader.readFully(dst, offset, len * this.rows);
            for (int total = len * this.rows, pos = offset; pos < offset + total; ++pos) {
                dst[pos] = BitTables.REVERSE_BITS[dst[pos] & 0xFF];
            }
        }
        else {
            for (int i = 0; i < this.rows; ++i) {
                this.reader.readFully(dst, offset, len);
                for (int j = offset; j < offset + len; ++j) {
                    dst[j] = BitTables.REVERSE_BITS[dst[j] & 0xFF];
                }
                offset += stride;
            }
        }
    }
}
