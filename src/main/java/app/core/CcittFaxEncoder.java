/*
 * Encodes packed one-bit rows into CCITT fax code and writes the result to the sink taken from
 * EncodingSink. Each encodeRows call builds a fresh FaxEncoderState, sets its mode flags from the
 * compression field, sizes the rows, walks the input one row at a time, writes the end codes, and
 * then hands the buffered bytes to the sink. No coding state carries over from one call to the
 * next.
 */
package app.core;

public final class CcittFaxEncoder extends EncodingSink {

    public int compression;
    public float quality;
    public int width;


    @Override
    public final void encodeRows(byte[] data, int offset, int len) {
        // Starts with codingMode 1 and with both the EOL and RTC codes enabled; the switch below
        // may change these per scheme.
        FaxEncoderState procObj = new FaxEncoderState();
        procObj.codingMode = 1;
        procObj.omitRtc = false;
        procObj.omitEol = false;
        int scheme = compression;
        int width = this.width;

        procObj.output = sink;
        procObj.width = width;
        procObj.compression = scheme;

        // Only schemes 4, 3, 2 and 32771 are accepted, and any other value throws. Scheme 4 codes
        // every row in two dimensions, while 2 and 32771 leave out both the per-row EOL and the
        // closing RTC.
        switch (procObj.compression) {
            case 4:
                procObj.prepare();
                procObj.group4 = true;
                break;

            case 3:
                procObj.prepare();
                break;

            case 2:
                procObj.prepare();
                procObj.codingMode = 1;
                procObj.omitEol = true;
                procObj.omitRtc = true;
                break;

            case 32771:
                procObj.prepare();
                procObj.codingMode = 2;
                procObj.omitEol = true;
                procObj.omitRtc = true;
                break;

            default:
                throw new IllegalStateException("Unexpected CCITT compression scheme.");
        }

        // Bytes per row is the width in bits rounded up to whole bytes, so a width of 1728 gives
        // 216 bytes and a width of 10 gives 2.
        int pixelWidth = procObj.width;
        int bitWidth = pixelWidth * 1;
        if (bitWidth / 1 != pixelWidth) {
            bitWidth = 0;
        }
        int byteWidth = bitWidth >> 3;
        if ((bitWidth & 7) != 0) {
            byteWidth++;
        }
        procObj.rowBytes = byteWidth;
        procObj.rowPixels = procObj.width;
        int refLineLen = (procObj.compression == 4) ? 1 : 0;
        // The width is rounded up to a multiple of 32 and doubled for scheme 4, so 1728 becomes
        // 3456; it is only used to guard the allocation below.
        long bytesPerLine64 = (procObj.width + 31L) / 32L;
        int bytesPerLine = (bytesPerLine64 > 2147483647L) ? 0 : (int) bytesPerLine64;
        bytesPerLine *= 32;

        if (refLineLen != 0) {
            long doubled = (long) bytesPerLine << 1;
            if (doubled > Integer.MAX_VALUE) {
                // overflow: leave the reference line unallocated
                bytesPerLine = 0;
            } else {
                bytesPerLine = (int) doubled;
            }
        }

        if (bytesPerLine != 0 && (long) bytesPerLine * 2L <= Integer.MAX_VALUE) {
            if (refLineLen != 0) {
                // The reference line has one byte more than a row and exists only for scheme 4.
                procObj.referenceLine = new byte[procObj.rowBytes + 1];
            } else {
                procObj.referenceLine = null;
            }
        }

        // Eight free bits means the bit accumulator starts empty.
        procObj.bitsLeft = 8;
        procObj.bitBuffer = 0;

        // Zero-filling the reference line makes the first two-dimensional row code against an
        // all-zero row.
        byte[] outBuf = procObj.referenceLine;
        if (outBuf != null) {
            int fillLen = outBuf.length + 0;
            for (int i = 0; i < fillLen; i++) {
                outBuf[i] = (byte) 0;
            }
        }

        procObj.buffer = new byte[8192];
        procObj.bufferSize = 8192;
        procObj.outputCount = 0;
        procObj.outputOffset = 0;

        // Each two-dimensional row is coded against the previous one. The row just encoded must be
        // copied into the reference line before the offset advances. The loop starts at offset
        // and counts len down by rowBytes.
        if (procObj.group4) {
            int length = len;
            procObj.input = data;
            procObj.inputOffset = offset;
            // With len 0 no row is coded, and only the end codes below are written.
            while (length > 0) {
                procObj.encode2DRow();
                ArrayUtil.copy(procObj.input, procObj.inputOffset, procObj.referenceLine, 0, procObj.rowBytes);
                procObj.inputOffset += procObj.rowBytes;
                length -= procObj.rowBytes;
            }
        } else {
            int length = len;
            procObj.input = data;
            procObj.inputOffset = offset;
            while (length > 0) {
                if (!procObj.omitEol) {
                    // Writes the 12-bit EOL code (value 1 in 12 bits) ahead of each
                    // one-dimensional row.
                    procObj.writeBits(1, 12);
                }
                procObj.encode1DRow();
                procObj.inputOffset += procObj.rowBytes;
                length -= procObj.rowBytes;
            }
        }

        if (procObj.group4) {
            // Two EOL codes end a scheme 4 stream, and any partly filled byte is then padded out.
            procObj.writeBits(1, 12);
            procObj.writeBits(1, 12);
            if (procObj.bitsLeft != 8) {
                procObj.flushBits();
            }
        } else if (procObj.bitsLeft != 8) {
            procObj.flushBits();
        }

        if (!procObj.omitRtc) {
            // Six EOL codes in a row form the RTC sequence, and flushBits then pads the last byte.
            for (int k_ = 0; k_ < 6; k_++) {
                procObj.writeBits(1, 12);
            }
            procObj.flushBits();
        }

        int remaining = procObj.outputCount;
        if (remaining >= 0 && remaining > 0) {
            ByteSink sinkOut = procObj.output;
            byte[] rowBuf = procObj.buffer;
            // Passes only the bytes that are still buffered to the sink, then resets the count so
            // nothing is written twice.
            sinkOut.write(rowBuf, 0, remaining);
            procObj.outputCount = 0;
            procObj.outputOffset = 0;
        }
    }


    /**
     * Only stores the settings; an unsupported compression value is not rejected until encodeRows
     * runs.
     */
    public CcittFaxEncoder(ByteSink output, int compression, float quality, int width) {
        super(output);
        this.compression = compression;
        this.quality = quality;
        this.width = width;
    }
}
