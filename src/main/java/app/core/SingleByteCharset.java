/*
 * Implements a Charset in which each mapped character is one byte, using lookup tables supplied by
 * a subclass. Decoder indexes decodeTable by the byte. Encoder indexes encodeTable by the char's
 * high byte and then its low byte, where a null row or -1 means no mapping. Both loops stop at the
 * first failure and step back, so the failing unit is still at the buffer position for the
 * CharsetDecoder or CharsetEncoder framework to report.
 */
package app.core;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;

public abstract class SingleByteCharset extends Charset {

    public final int[] decodeTable;
    public final int[][] encodeTable;

    public SingleByteCharset(final String canonical, final String[] aliases, final int[] decodeTable,
            final int[][] encodeTable) {
        super(canonical, aliases);
        this.decodeTable = decodeTable;
        this.encodeTable = encodeTable;
    }
    @Override
    public boolean contains(final Charset cs) {
        // Only charsets of this same class or one of its subclasses count as contained.
        return getClass().isInstance(cs);
    }
    @Override
    public CharsetDecoder newDecoder() {
        return new Decoder(this);
    }
    @Override
    public CharsetEncoder newEncoder() {
        return new Encoder(this);
    }

    public final class Decoder extends CharsetDecoder {
        public Decoder(final Charset cs) {
            // One char per byte, as both the average and the maximum.
            super(cs, 1.0f, 1.0f);
        }

        @Override
        public final CoderResult decodeLoop(final ByteBuffer src, final CharBuffer dst) {
            final int[] dec = SingleByteCharset.this.decodeTable;
            int remainingDst = dst.remaining();
            while (src.hasRemaining()) {
                // Output space is counted locally; running out while input remains returns
                // OVERFLOW, and UNDERFLOW means all input was used.
                if (remainingDst <= 0) {
                    return CoderResult.OVERFLOW;
                }
                final int c = dec[src.get() & 0xff];
                if (c == -1) {
                    // Step back so the malformed byte stays in the input.
                    ((Buffer) src).position(src.position() - 1);
                    return CoderResult.malformedForLength(1);
                }
                dst.put((char) c);
                remainingDst--;
            }
            return CoderResult.UNDERFLOW;
        }
    }

    public final class Encoder extends CharsetEncoder {
        public Encoder(final Charset cs) {
            super(cs, 1.0f, 1.0f);
        }

        @Override
        public final CoderResult encodeLoop(final CharBuffer src, final ByteBuffer dst) {
            final int[][] enc = SingleByteCharset.this.encodeTable;
            int remainingDst = dst.remaining();
            while (src.hasRemaining()) {
                if (remainingDst <= 0) {
                    return CoderResult.OVERFLOW;
                }
                final char c = src.get();
                // For example, char 0x20AC reads row enc[0x20] and then index 0xAC in that row;
                // chars whose row is null are unmappable.
                final int[] row = enc[c >>> 8];
                final int b = row != null ? row[c & 0xff] : -1;
                if (b == -1) {
                    // Step back so the unmappable char stays in the input.
                    ((Buffer) src).position(src.position() - 1);
                    return CoderResult.unmappableForLength(1);
                }
                dst.put((byte) (b & 0xff));
                remainingDst--;
            }
            return CoderResult.UNDERFLOW;
        }
    }
}
