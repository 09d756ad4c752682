package app.core;

/**
 * A table of outline points with their instruction bytes.
 */
public final class SubsetTable extends FontTable
{
    /**
     * The points written by this table.
     */
    public GlyphPoint[] entries;

    /**
     * Raw bytes written after the contour end indices.
     */
    public byte[] data;

    /**
     * Writes the data of this table out to <tt>out</tt>.
     *
     * @param out the {@link OutputBuffer} which receives data for this object.
     */
    @Override
    public final void write(OutputBuffer out)
    {
        // An empty table writes nothing, not even the header.
        if (isEmpty()) {
            return;
        }
        writeHeader(out);
        // Layout after the header: the index of each contour-ending point, the data length and
        // data, one flag byte per point, all x values, then all y values.
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].endOfContour) {
                out.writeUInt16(i);
            }
        }
        // The length is written as uint16, so data must not exceed 65535 bytes.
        out.writeUInt16(data.length);
        ((ByteSink) out.writer.sink).write(data, 0, data.length);
        byte[] array = new byte[entries.length];
        for (int i = 0; i < entries.length; i++) {
            // The flag is 1 for an on-curve point, 0 otherwise.
            array[i] = (byte)(entries[i].onCurve ? 1 : 0);
        }
        ((ByteSink) out.writer.sink).write(array, 0, array.length);
        for (int i = 0; i < entries.length; i++) {
            out.writeInt16(entries[i].x);
        }
        for (int i = 0; i < entries.length; i++) {
            out.writeInt16(entries[i].y);
        }
    }

    /**
     * Reads one <tt>short</tt> value from <tt>in</tt>: a signed byte-sized value, zero, or a full <tt>short</tt>,
     * depending on the two flags.
     */
    public static short readValue(InputBuffer in, boolean isDirectoryTable,
                                  boolean isVerticalMetricsTable)
    {
        // The byte is read unsigned and is negated unless the vertical flag is set. For example,
        // byte 200 gives 200 or -200.
        if (isDirectoryTable) {
            return (short)((in.readByte() & 0x000000FF) *
                (isVerticalMetricsTable ? 1 : -1));
        }
        // With only the vertical flag set, no bytes are consumed and the result is 0.
        return isVerticalMetricsTable ? (short)0 : in.readShort();
    }

}
