/*
 * Presents an InputBuffer as an InputStream, reading and seeking at the buffer's current position.
 * Every failure from the buffer is rethrown as an IOException carrying only the message. Marks
 * store an absolute position, ignore the read limit and never expire.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;

public final class SeekableInputStream extends InputStream {
    public long markPosition = -1L;
    public InputBuffer source;

    public SeekableInputStream(InputBuffer inputBuffer) {
        this.source = inputBuffer;
    }

    @Override
    public void close() throws IOException {
        try {
            this.source.close();
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        try {
            length = this.source.read(buffer, offset, length);
            // A buffer read of zero bytes is reported as end of stream.
            return length == 0 ? -1 : length;
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public long skip(long count) throws IOException {
        long newPosition;
        long position;
        long length;
        try {
            position = this.source.getPosition();
            length = this.source.getLength();
            if (position >= length) {
                return 0L;
            }
            // Clamps the skip to the bytes left, and returns how far the position actually moved.
            count = position + count > length ? length - position : count;
            newPosition = this.source.seek(count, 1);
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
        return newPosition - position;
    }

    @Override
    public int available() throws IOException {
        try {
            long length = this.source.getLength();
            long position = this.source.getPosition();
            // The remaining byte count is narrowed to int.
            return (int)(length - position);
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public int read() throws IOException {
        try {
            return this.source.readByte();
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public synchronized void mark(int readLimit) {
        try {
            this.markPosition = this.source.getPosition();
        } catch (Exception e) {
            // Failures are logged and swallowed, leaving any earlier mark in place.
            ErrorLog.report(e);
        }
    }

    @Override
    public synchronized void reset() {
        // Without a mark this does nothing.
        if (this.markPosition > -1L) {
            try {
                this.source.setPosition(this.markPosition);
            } catch (Exception e) {
                ErrorLog.report(e);
            }
        }
    }

    @Override
    public boolean markSupported() {
        return true;
    }
}
