/*
 * Decodes UTF-16 little-endian text on top of a Java CharsetDecoder, with an optional byte order
 * mark as preamble. decodeChunk decodes one block without keeping decoder state between calls.
 * Utf16LeDecoder keeps unconsumed trailing bytes and prepends them to its next call. Both loops
 * stop on overflow. When a step stops otherwise and at least two bytes and some room remain, they
 * skip two bytes and write the decoder's replacement in their place.
 */
package app.core;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.util.concurrent.atomic.AtomicReference;

public final class Utf16LeCharset extends CharsetBackedEncoding {
    public static final byte[] utf16LeBom = new byte[] {-1, -2};

    public Utf16LeCharset(boolean byteOrderMark) {
        super(new CodePageInfo(1200, "utf-16", "utf-16", "utf-16", "utf-16", 1200, "UTF-16LE"), byteOrderMark);
    }

    @Override
    public byte[] getPreamble() {
        return this.emitBom ? utf16LeBom : TextEncoding.EMPTY_PREAMBLE;
    }

    @Override
    public TextDecoder createDecoder() {
        return new Utf16LeDecoder(this);
    }

    @Override
    public int decodeChunk(byte[] bytes, int offset, int length, AtomicReference<char[]> atomicReference, int charIndex) {
        ByteBuffer byteBuffer;
        CharBuffer charBuffer;
        if (atomicReference.get() != null) {
            // Writes into the caller's array from charIndex when one is given; otherwise into a
            // new buffer of length chars, more than length bytes of UTF-16 can fill.
            charBuffer = CharBuffer.wrap(atomicReference.get(), charIndex, atomicReference.get().length - charIndex);
        } else {
            charBuffer = CharBuffer.allocate(length);
        }
        byteBuffer = ByteBuffer.wrap(bytes, offset, length);
        CharsetDecoder charsetDecoder = this.getDecoder();
        // Resetting means no decoder state carries over from an earlier chunk.
        charsetDecoder.reset();
        while (byteBuffer.remaining() > 0 && charBuffer.remaining() > 0) {
            CoderResult coderResult = charsetDecoder.decode(byteBuffer, charBuffer, false);
            if (coderResult.isOverflow()) {
                break;
            }
            if (coderResult.isUnderflow()) {
                // Underflow with two or more bytes and some room left: those two bytes are dropped
                // and the replacement written.
                if (byteBuffer.remaining() <= 1 || charBuffer.remaining() <= 0) break;
                byteBuffer.get();
                byteBuffer.get();
                charBuffer.put(charsetDecoder.replacement());
                continue;
            }
            // Any other result, an error, is handled the same way.
            if (byteBuffer.remaining() <= 1 || charBuffer.remaining() <= 0) continue;
            byteBuffer.get();
            byteBuffer.get();
            charBuffer.put(charsetDecoder.replacement());
        }
        charBuffer.flip();
        // Only a newly allocated buffer is copied out, trimmed to the chars written.
        if (atomicReference.get() == null) {
            char[] chars = new char[charBuffer.limit()];
            charBuffer.get(chars);
            atomicReference.set(chars);
        }
        // Returns the bytes consumed, so a trailing single byte is left for the caller.
        return byteBuffer.position();
    }

    public static final class Utf16LeDecoder
    extends BufferedTextDecoder {
        public Utf16LeDecoder(TextEncoding encoding) {
            super(encoding);
        }

        @Override
        public int decodeInto(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
            int remaining;
            CoderResult coderResult;
            Object object;
            // Null arrays and negative counts or indices throw, naming the offending parameter.
            if (chars == null || bytes == null) {
                throw new NullPointerException(chars == null ? "chars" : "bytes");
            }
            if (byteCount < 0 || charIndex < 0) {
                throw new IndexOutOfBoundsException(byteCount >= 0 ? "charIndex" : "byteCount");
            }
            if (charIndex > chars.length || byteCount < 0 || byteCount > byteIndex + bytes.length) {
                throw new IndexOutOfBoundsException(charIndex > chars.length ? "charIndex" : "byteCount");
            }
            int available = chars.length - charIndex;
            CharBuffer charBuffer = CharBuffer.wrap(chars, charIndex, available);
            if (this.pendingCount > 0) {
                // Bytes left over from the previous call go first
                object = ByteBuffer.allocate(this.pendingCount + byteCount);
                ((ByteBuffer)object).put(this.pendingBytes);
                ((ByteBuffer)object).put(bytes, byteIndex, byteCount);
                ((java.nio.Buffer)object).rewind();
                // Cleared once copied; pendingCount is rewritten after the loop.
                this.pendingBytes = null;
            } else {
                object = ByteBuffer.wrap(bytes, byteIndex, byteCount);
            }
            coderResult = CoderResult.UNDERFLOW;
            while (((ByteBuffer)object).remaining() > 0 && charBuffer.remaining() > 0) {
                // this.decoder is not reset here, so its state carries across calls.
                CoderResult stepResult = coderResult = ((CharsetDecoder)this.decoder).decode((ByteBuffer)object, charBuffer, false);
                if (stepResult.isOverflow()) {
                    break;
                }
                if (stepResult.isUnderflow()) {
                    if (((ByteBuffer)object).remaining() <= 1 || charBuffer.remaining() <= 0) break;
                    ((ByteBuffer)object).get();
                    ((ByteBuffer)object).get();
                    charBuffer.put(((CharsetDecoder)this.decoder).replacement());
                    continue;
                }
                if (((ByteBuffer)object).remaining() <= 1 || charBuffer.remaining() <= 0) continue;
                ((ByteBuffer)object).get();
                ((ByteBuffer)object).get();
                charBuffer.put(((CharsetDecoder)this.decoder).replacement());
            }
            // Whatever the loop did not consume is kept for the next call.
            this.pendingCount = remaining = ((ByteBuffer)object).remaining();
            if (remaining > 0) {
                this.pendingBytes = new byte[remaining];
                ((ByteBuffer)object).get(this.pendingBytes);
            }
            // If the last step reported an error, the pending bytes become the final errorLength
            // bytes of the input instead.
            if (coderResult.isError()) {
                int errorLength = coderResult.length();
                this.pendingBytes = new byte[errorLength];
                ((ByteBuffer)object).position(((ByteBuffer)object).position() - errorLength);
                ((ByteBuffer)object).get(this.pendingBytes);
                this.pendingCount = errorLength;
            }
            // Returns the number of chars written; on overflow the pending bytes are already saved
            // when the exception is thrown.
            if (!coderResult.isOverflow()) return available - charBuffer.remaining();
            throw new IllegalArgumentException("Decode Overflow: insufficient space in the 'chars' array.");
        }
    }
}
