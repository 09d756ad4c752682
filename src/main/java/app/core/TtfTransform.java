/*
 * Rebuilds a font file whose tables are stored in transformed form. rebuildFont reads head, maxp,
 * hhea and hmtx for the glyph count, the loca format and the horizontal metrics, then walks the
 * table directory. Tables whose tag is in transformedTags go to rebuildGlyphs, rebuildGlyfTable,
 * decodeCoordinates or PathMath.transformGlyphs, and the others are copied as they are. head is
 * written last and FontBuilder assembles the result. Each helper reads a byte array through
 * ByteBufferStream, returns a new array and closes its streams in finally blocks.
 */
package app.core;

import java.util.ArrayList;

public final class TtfTransform {
    // Set of Transformed tags
    public static final KeywordIndex transformedTags = new KeywordIndex("hdmx", "VDMX", "cvt ", "loca", "glyf", "head");

    /**
     * Rebuilds one table from a header, a list of two-byte rows and a packed bit stream of deltas.
     * previousOffset is the glyph count from rebuildFont and sets how many values each row gets;
     * each value is BytesUtil.baseValue for that glyph plus its decoded delta.
     */
    public static byte[] rebuildGlyphs(byte[] glyphData, short previousOffset, short indexToLocFormat, GlyphLocations table) {
        ByteBufferStream bup = new ByteBufferStream(glyphData, true);
        try {
            BinaryReader binaryReader = new BinaryReader(bup);
            short contours = common.CollectionUtils.swapUnsigned(binaryReader.readShort());
            // A header of 0xFFFF short-circuits to BytesUtil.copyOf with 0 as the second argument,
            // since 0xFFFF - 0xFFFF is 0.
            if ((contours & 0xFFFF) == 0xFFFF) {
                return BytesUtil.copyOf(glyphData, (short) (0xFFFF - (contours & 0xFFFF)));
            }
            GlyphTable variationTable = new GlyphTable();
            variationTable.contourCount = contours;
            variationTable.pointStride = previousOffset & 0xFFFF;
            short rowCount = common.CollectionUtils.swapUnsigned(binaryReader.readShort());
            variationTable.count = common.CollectionUtils.swapInt(binaryReader.readInt());

            // The row count is read as a short and masked, so values above 32767 stay positive:
            // 0x9C40 gives 40000 rows rather than a negative count.
            final int variationCount = 0xFFFF & rowCount;
            variationTable.rows = new GlyphRow[variationCount];
            for (int i = 0; i < variationCount; ++i) {
                byte b2 = binaryReader.readByte();
                byte b3 = binaryReader.readByte();
                final GlyphRow item = new GlyphRow();
                item.secondByte = b3;
                item.firstByte = b2;
                // Every row gets one value per glyph, the same count stored as pointStride.
                item.values = new byte[previousOffset & 0xFFFF];
                variationTable.rows[i] = item;
            }
            // Each delta is a run of set bits, followed by a sign bit when the run is not empty.
            binaryReader = new BinaryReader(bup);
            // byte1 and count carry across points and rows, so a point's bits may start partway
            // through a byte left by the previous point; a new byte is read only when count is
            // back at 0.
            byte byte1 = 0;
            int count = 0;
            for (int contour = 0; contour < variationCount; ++contour) {
                int numberPoints = previousOffset & 0xFFFF;
                for (int pointIndex = 0; pointIndex < numberPoints; ++pointIndex) {
                    int basePointPosition = BytesUtil.baseValue(variationTable.rows[contour], table.offsetOf(pointIndex), indexToLocFormat);
                    boolean bool;
                    int positions = 0;
                    while (true) {
                        if (count == 0) {
                            byte1 = binaryReader.readByte();
                        }
                        // Bits are taken from the least significant end: count 0 tests mask 1, and
                        // count 7 tests mask 0x80, the byte -128.
                        bool = common.CollectionUtils.hasFlag(byte1, (byte) ((short)1 << count));
                        ++count;
                        if (count == 8) {
                            count = 0;
                        }
                        if (!bool) {
                            break;
                        }
                        ++positions;
                        positions = (short)positions;
                    }
                    // Bits 1, 1, 0 give a run of 2, and a following sign bit of 1 makes it -2; a
                    // lone 0 bit gives 0 and uses no sign bit.
                    if (positions > 0) {
                        if (count == 0) {
                            byte1 = binaryReader.readByte();
                        }
                        bool = common.CollectionUtils.hasFlag(byte1, (byte) ((short)1 << count));
                        ++count;
                        if (count == 8) {
                            count = 0;
                        }
                        if (bool) {
                            positions = (short)(positions * -1);
                        }
                    }
                    // The sum keeps only its low eight bits, e.g. base 250 plus delta 10 stores
                    // (byte)260, which is 4.
                    variationTable.rows[contour].values[pointIndex] = (byte)(basePointPosition + positions);
                }
            }
            variationTable.count = NumberUtils.align(variationTable.pointStride + 2, 4);
            return variationTable.toBytes();
        } finally {
            bup.close();
        }
    }

    /**
     * Rebuild Font to True Type Font Files
     */
    public static byte[] rebuildFont(byte[] fontData, byte[] bytes3, byte[] bytes4) {
        ByteBufferStream bup = new ByteBufferStream(fontData, true);
        try {
            BinaryWriter fontReader = new BinaryWriter(bup, 1);
            fontReader.load();
            {
                // Each seekTable call is followed by a read of currentTable, so the tag sought
                // last decides which table is parsed.
                fontReader.seekTable("head");
                HeadTable headTable = HeadTable.parse((TableReader) fontReader.currentTable);
                fontReader.seekTable("maxp");
                TableReader maxpTableReader = (TableReader) fontReader.currentTable;
                // maxp begins with a 32-bit version, then the glyph count, which is read into a
                // short and masked with 0xFFFF where it is used.
                final int versionNumber = maxpTableReader.readInt();
                // The number of Glyphs(short)
                short glyphNumber = maxpTableReader.readUnsignedShort();
                switch (versionNumber) {
                    // Version 0x00005000 holds only the glyph count; version 0x00010000 has
                    // thirteen more 16-bit fields, read here only to step past them. Any other
                    // version throws.
                    case 0x00005000: {
                        break;
                    }
                    case 0x00010000: {
                        maxpTableReader.readUnsignedShort();
                        maxpTableReader.readUnsignedShort();
                        maxpTableReader.readUnsignedShort();
                        maxpTableReader.readUnsignedShort();
                        maxpTableReader.readUnsignedShort();
                        maxpTableReader.readUnsignedShort();
                        maxpTableReader.readUnsignedShort();
                        maxpTableReader.readUnsignedShort();
                        maxpTableReader.readUnsignedShort();
                        maxpTableReader.readUnsignedShort();
                        maxpTableReader.readUnsignedShort();
                        maxpTableReader.readUnsignedShort();
                        maxpTableReader.readUnsignedShort();
                        break;
                    }
                    default: {
                        throw new UnsupportedOperationException("Unsupported maximum profile version.");
                    }
                }
                fontReader.seekTable("hhea");
                TableReader hheaTableReader = (TableReader) fontReader.currentTable;
                // Only hhea version 0x00010000 is accepted; the fifteen 16-bit reads step over the
                // fields before numberOfHMetrics, the count of full metric records in hmtx.
                final int hheaVersion = hheaTableReader.readInt();
                switch (hheaVersion) {
                    case 0x00010000: {
                        hheaTableReader.readSignedShort();
                        hheaTableReader.readSignedShort();
                        hheaTableReader.readSignedShort();
                        hheaTableReader.readUnsignedShort();
                        hheaTableReader.readSignedShort();
                        hheaTableReader.readSignedShort();
                        hheaTableReader.readSignedShort();
                        hheaTableReader.readSignedShort();
                        hheaTableReader.readSignedShort();
                        hheaTableReader.readSignedShort();
                        hheaTableReader.readSignedShort();
                        hheaTableReader.readSignedShort();
                        hheaTableReader.readSignedShort();
                        hheaTableReader.readSignedShort();
                        hheaTableReader.readSignedShort();
                        short size = hheaTableReader.readUnsignedShort();
                        fontReader.seekTable("hmtx");
                        TableReader hmtxReader = (TableReader) fontReader.currentTable;
                        // GlyphLocations joins the hmtx reader with the metric count and glyph
                        // count, both masked to unsigned; rebuildGlyphs asks it for an offset for
                        // each glyph.
                        GlyphLocations w = new GlyphLocations(hmtxReader, 0xFFFF & (int)size, 0xFFFF & (int)glyphNumber, 16);
                        // Total count of tables
                        final int tableCount = ((TableIndex) fontReader.tableIndex).count;
                        FontBuilder pdfBuilder = new FontBuilder();
                        pdfBuilder.tableCount = tableCount;
                        for (TableEntry table : (ArrayList<TableEntry>) ((TableDirectory)fontReader.directory).getTables()) {
                            // Tags are dispatched on their id in transformedTags. This loop puts
                            // nothing into the builder for ids 3 and 5. Id 4 goes to
                            // PathMath.transformGlyphs together with the builder, bytes3, bytes4
                            // and headTable.
                            switch (TtfTransform.transformedTags.idOf(table.tag)) {
                                case 0: {
                                    byte[] glyfTable = fontReader.readTable(table.tag);
                                    byte[] glyfData = rebuildGlyphs(glyfTable, glyphNumber, headTable.indexToLocFormat, w);
                                    pdfBuilder.tables.put(table.tag, glyfData);
                                    break;
                                }
                                case 1: {
                                    byte[] glyfTable = fontReader.readTable(table.tag);
                                    byte[] locaTable = rebuildGlyfTable(glyfTable);
                                    pdfBuilder.tables.put(table.tag, locaTable);
                                    break;
                                }
                                case 2: {
                                    byte[] cvtTable = fontReader.readTable(table.tag);
                                    byte[] cvtData = decodeCoordinates(cvtTable);
                                    pdfBuilder.tables.put(table.tag, cvtData);
                                    break;
                                }
                                case 3: {
                                    break;
                                }
                                case 4: {
                                    byte[] glyfTable = fontReader.readTable(table.tag);
                                    PathMath.transformGlyphs(pdfBuilder, glyfTable, bytes3, bytes4, headTable);
                                    break;
                                }
                                case 5: {
                                    // The head table is written after the loop.
                                    break;
                                }
                                default: {
                                    byte[] table_ = fontReader.readTable(table.tag);
                                    // Unknown tag, just copy from source to dest directly.
                                    pdfBuilder.tables.put(table.tag, table_);
                                }
                            }
                        }
                        // head is serialized only after the loop, so its bytes reflect headTable
                        // after every table has been handled, including the transformGlyphs call
                        // that received it.
                        byte[] headTableData = headTable.toBytes();
                        pdfBuilder.tables.put("head", headTableData);
                        byte[] tmp = pdfBuilder.build();
                        return tmp;
                    }
                    default: {
                        throw new UnsupportedOperationException("Unsupported font head version.");
                    }
                }
            }

        } finally {
            bup.close();
        }
    }

    /**
     * Re-encodes a table made of a three-field header, a block of six-byte records and groups of
     * bit-packed points. The header and the records are copied. Each group is then written as its
     * point count, the low bytes of its first and last index, and plain 16-bit index, x and y
     * values for every point.
     */
    public static byte[] rebuildGlyfTable(byte[] locaTable) {
        ByteBufferStream bup2 = new ByteBufferStream(locaTable, true);
        try {
            BinaryReader binaryReader = new BinaryReader(bup2);
            ByteBufferStream bup = new ByteBufferStream(0);
            try {
                int contours = (int) common.CollectionUtils.swapUnsigned(binaryReader.readShort()) & 0xFFFF;
                // 0xFFFFFFFF is the int -1, so the copy length argument is (short)(-1 - 65535) = 0
                // for 0xFFFF and (short)(-1 - 65534) = 1 for 0xFFFE.
                if (contours == 0xFFFF || contours == 0xFFFE) {
                    return BytesUtil.copyOf(locaTable, (short) (0xFFFFFFFF - contours));
                }
                ByteSink bitWriter = new ByteSink(bup, 0);
                short pointsCount = common.CollectionUtils.swapUnsigned(binaryReader.readShort());
                short glyphCount = common.CollectionUtils.swapUnsigned(binaryReader.readShort());
                bitWriter.writeUnsignedShort(contours);
                final int points = 0xFFFF & (int)pointsCount;
                bitWriter.writeUnsignedShort(points);
                final int glyphs = 0xFFFF & (int)glyphCount;
                bitWriter.writeUnsignedShort(glyphs);
                // glyphs * 6 bytes of fixed-size records pass through unchanged between the header
                // and the point groups.
                byte[] glyphData = binaryReader.readBytes(glyphs * 6);
                bitWriter.writeBytes(glyphData);
                for (int contour = 0; contour < points; ++contour) {
                    // Ids of a group start at 8.
                    int pointId = 8;
                    final short contourPoints = common.CollectionUtils.swapUnsigned(binaryReader.readShort());
                    short glyphNumber = common.CollectionUtils.swapSigned(binaryReader.readShort());
                    short contourPointCount = common.CollectionUtils.swapSigned(binaryReader.readShort());
                    GlyphPoint[] GlyphPoints = new GlyphPoint[contourPoints & 0xFFFF];
                    BitReader bitReader = new BitReader(bup2, false);
                    for (int pointIndex = 0; pointIndex < (contourPoints & 0xFFFF); ++pointIndex) {

                        GlyphPoints[pointIndex] = new GlyphPoint();
                        short xFactor = 0;
                        // Each of the three values is a run of 1 bits, counted, then a sign bit
                        // only when the run is non-zero: bits 1, 1, 1, 0, 1 decode to -3.
                        while (bitReader.readBit()) {
                            ++xFactor;
                            xFactor = (short) xFactor;
                        }
                        if (xFactor > 0 && bitReader.readBit()) {
                            xFactor = (short)(xFactor * -1);
                        }
                        short yFactor = 0;
                        while (bitReader.readBit()) {
                            ++yFactor;
                            yFactor = (short)yFactor;
                        }
                        if (yFactor > 0 && bitReader.readBit()) {
                            yFactor = (short)(yFactor * -1);
                        }
                        short cFactor = 0;
                        while (bitReader.readBit()) {
                            ++cFactor;
                        }
                        if (cFactor > 0 && bitReader.readBit()) {
                            cFactor = (short)(cFactor * -1);
                        }
                        // The index is the running id plus the x value, e.g. the third point, id
                        // 10, with an x value of -1 gets index 9.
                        GlyphPoints[pointIndex].index = (short) ((pointId & 0xFFFF) + xFactor);
                        int scaled = BitOps.extract(GlyphPoints[pointIndex].index & 0xFFFF, glyphNumber, 1024, 2048);
                        // Integer division truncates toward zero: index 8 with contourPointCount
                        // 256 gives -(2048 + 1024) / 2048 = -1.
                        int yBase = -((GlyphPoints[pointIndex].index & 0xFFFF) * contourPointCount + 1024) / 2048;
                        // x is the scaled value plus yFactor and y is yBase plus cFactor; both are
                        // cut to 16 bits.
                        GlyphPoints[pointIndex].x = (short) (scaled + yFactor);
                        GlyphPoints[pointIndex].y = (short) (yBase + cFactor);
                        pointId++;
                        pointId = (short) pointId;
                    }
                    bitWriter.writeUnsignedShort(contourPoints & 0xFFFF);
                    // First and last id
                    bitWriter.writeByte((byte) (GlyphPoints[0].index & 0xFFFF));
                    bitWriter.writeByte((byte) (GlyphPoints[(contourPoints & 0xFFFF) - 1].index & 0xFFFF));
                    for (int pointIndex = 0; pointIndex < (contourPoints & 0xFFFF); ++pointIndex) {
                        GlyphPoint tmpGlyphPoint = GlyphPoints[pointIndex];
                        bitWriter.writeUnsignedShort(tmpGlyphPoint.index & 0xFFFF);
                        bitWriter.writeShort(tmpGlyphPoint.x);
                        bitWriter.writeShort(tmpGlyphPoint.y);
                    }
                }
                // The output holds the header, the copied records, then for each group its count,
                // two index bytes and six bytes per point.
                return bup.toBytes();
            } finally {
                bup.close();
            }
        } finally {
            bup2.close();
        }
    }

    /**
     * Expands a list of 16-bit values in which each entry is a delta from the previous one, stored
     * in one, two or three bytes. The output holds two bytes per value, each the running sum.
     */
    public static byte[] decodeCoordinates(byte[] coordinate) {
        final int COORDINATE_SEG = 238;
        ByteBufferStream bup = new ByteBufferStream(coordinate, true);
        try {
            BinaryReader binaryReader = new BinaryReader(bup);
            short cvtCount = common.CollectionUtils.swapUnsigned(binaryReader.readShort());
            // coordinate count x2
            ByteBufferStream tmp = new ByteBufferStream((0xFFFF & (int)cvtCount) * 2);
            try {
                TraceMarker.start();
                byte[] buffer = new byte[16];
                short cvtValue = 0;
                for (int i = 0; i < (0xFFFF & (int)cvtCount); ++i) {
                    // Lead bytes below 238 are the delta itself, from 0 to 237.
                    short num = (short) (0xFF & binaryReader.readByte());

                    // Lead bytes from 238 up select a wider encoding of the delta.
                    if (num >= COORDINATE_SEG) {
                        // Leads 248 to 255 add one more byte to a positive multiple of 238: lead
                        // 248 with 10 gives 1 * 238 + 10 = 248. Leads 239 to 247 give a negative
                        // value: lead 240 with 5 gives -(238 + 5) = -243, and lead 239 with 5
                        // gives -5. Lead 238 is followed by a full 16-bit value.
                        if (248 <= num && num <= 255) {
                            short tmp2 = (short) (0xFF & binaryReader.readByte());
                            num = (short) ((((num - 248) + 1) * COORDINATE_SEG) + tmp2);
                        } else if (239 <= num && num <= 247) {
                            short tmp2 = (short) (0xFF & binaryReader.readByte());
                            num = (short) (-1 * ((((num - 239)) * COORDINATE_SEG) + tmp2));
                        } else {
                            num = common.CollectionUtils.swapSigned(binaryReader.readShort());
                        }
                    }
                    // Wrap the running sum into the signed 16-bit range.
                    int tmp2 = (cvtValue + num);
                    // A running value of 32760 plus a delta of 20 is 32780, which becomes 32780 -
                    // 65536 = -32756.
                    if (tmp2 < -32768) {
                        tmp2 += 65536;
                    } else if (tmp2 > 32767) {
                        tmp2 -= 65536;
                    }
                    cvtValue = (short) tmp2;
                    short cvt = common.CollectionUtils.swapSigned(cvtValue);
                    // buffer[0] takes the low byte of the value after swapSigned and buffer[1] its
                    // high byte; only these two bytes of buffer are written to the output.
                    buffer[0] = (byte) (cvt & 0xFFFF);
                    buffer[1] = (byte) ((cvt >>> 8) & 0xFFFF);
                    ((InputBuffer) tmp).write(buffer, 0, 2);
                }
                byte[] newBuffer = tmp.toBytes();
                return newBuffer;
            } finally {
                tmp.close();
            }
        } finally {
            bup.close();
        }
    }
}
