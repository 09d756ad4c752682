/*
 * Converts between a format 4 cmap subtable and a flat list of code-to-glyph pairs. readTable
 * reads the header, the four parallel segment arrays and the glyph id array, then expands every
 * segment code by code. It hands the pairs to the constructor, which keeps only those before the
 * first supplementary key. writeTable emits one single-code segment per pair and adds a
 * terminating 0xFFFF segment when that code is absent.
 */
package app.core;

public final class CmapFormat4Subtable extends CmapSubtable {
    public CmapFormat4Subtable(int platformId, int encodingId, GenericList<Integer> getter, int language) {
        super(platformId, encodingId, language, CmapFormat4Subtable.filterEntries(getter));
    }

    /**
     * Stops at the first supplementary key, so any key after it is dropped too.
     */
    private static GenericList<Integer> filterEntries(GenericList<Integer> getter) {
        GenericList<Integer> getter2 = new GenericList<Integer>();
        for (int i = 0; i < getter.count; ++i) {
            int key = (Integer)getter.keyAt(i);
            if (CharUtil.isSupplementary(key)) break;
            getter2.append(key, (Integer)getter.valueAt(i));
        }
        return getter2;
    }

    public static CmapFormat4Subtable readTable(FontReader iInputBuffer, CmapSubtableHeader subtableHeader) {
        int code;
        GenericList<Integer> getter = new GenericList<Integer>();
        iInputBuffer.stream.source.setPosition(subtableHeader.offset);
        iInputBuffer.readShort(); //format
        int length = iInputBuffer.readShort() & 65535; //length
        int language = iInputBuffer.readShort() & 65535; //language
        // The header stores the segment count doubled.
        int segCount = (iInputBuffer.readShort() & 65535) / 2; //segCountX2
        iInputBuffer.readShort(); //searchRange
        iInputBuffer.readShort(); //entrySelector
        iInputBuffer.readShort(); //rangeShift
        int[] endCodes = CmapFormat4Subtable.readUShorts(iInputBuffer, segCount); //end codes
        iInputBuffer.readShort(); //padding
        int[] startCodes = CmapFormat4Subtable.readUShorts(iInputBuffer, segCount); //start codes
        int[] idDeltas = new int[segCount];
        for (int i = 0; i < segCount; ++i) {
            // Deltas are read signed, unlike the other arrays.
            idDeltas[i] = iInputBuffer.readSignedShort();
        }
        int[] rangeOffsets = CmapFormat4Subtable.readUShorts(iInputBuffer, segCount);
        int tableEnd = (int)subtableHeader.offset + length;
        long glyphIdPosition = iInputBuffer.stream.source.getPosition();
        long streamLength = iInputBuffer.stream.source.getLength();
        int glyphIdCount = Math.max(0, (tableEnd - (int)glyphIdPosition) / 2);
        // Two extra words are read when the stream holds four bytes past the table end, and the
        // count is then capped by what the stream still holds. Position 100, table end 110 and
        // stream length 120 give 5, then 7, then min(7, 10) = 7.
        long readCount = tableEnd + 4 <= streamLength ? glyphIdCount + 2 : glyphIdCount;
        readCount = Math.min(readCount, Math.max(0L, (streamLength - glyphIdPosition) / 2));
        int[] glyphIdArray = CmapFormat4Subtable.readUShorts(iInputBuffer, (int)readCount);
        for (int i = 0; i < segCount; ++i) {
            for (code = startCodes[i]; code <= endCodes[i]; ++code) {
                int glyph;
                if (code == 65535) {
                    glyph = 0;
                } else if (rangeOffsets[i] == 0) {
                    // The mask applies after the addition, so the sum wraps modulo 65536: code 65
                    // with delta -29 gives 36.
                    glyph = code + idDeltas[i] & 65535;
                    if (glyph == 65535) {
                        glyph = 0;
                    }
                } else if (rangeOffsets[i] == 65535) {
                    glyph = 0;
                } else {
                    // The offset counts bytes from this segment's slot in the range-offset array.
                    // Halving it and subtracting the segCount - i slots left gives an index into
                    // glyphIdArray: segCount 3, i 1, offset 4 and the first code give 2 + 0 - 3 +
                    // 1 = 0.
                    int glyphIndex = rangeOffsets[i] / 2 + (code - startCodes[i]) - segCount + i;
                    // Indices outside what was read give glyph 0, and the delta is added only to a
                    // non-zero glyph.
                    glyph = glyphIndex >= 0 && glyphIndex < glyphIdArray.length ? glyphIdArray[glyphIndex] : 0;
                    if (glyph != 0) {
                        glyph = glyph + idDeltas[i] & 65535;
                    }
                }
                getter.put(code, glyph);
            }
        }
        return new CmapFormat4Subtable(subtableHeader.platformId, subtableHeader.encodingId, getter, language);
    }

    @Override
    public void writeTable(OutputBuffer peekWriteBuffer) {
        peekWriteBuffer.current().align();
        peekWriteBuffer.writeShort(4);
        // segCount is at least one even for an empty map, so the logarithm below is defined.
        boolean addTerminator = !this.mappings.containsKey(65535);
        int segCount = this.mappings.count + (addTerminator ? 1 : 0);
        int segCountX2 = segCount * 2;
        // segCount 5 gives exponent 2, searchRange 8, entrySelector 2 and rangeShift 10 - 8 = 2.
        int exponent = (int)Math.floor(Math.log(segCount) / Math.log(2.0));
        int searchRange = 2 << exponent;
        int entrySelector = (int)(Math.log((double)searchRange / 2.0) / Math.log(2.0));
        int rangeShift = segCountX2 - searchRange;
        int[] endCodes = new int[segCount];
        int[] startCodes = new int[segCount];
        int[] idDeltas = new int[segCount];
        int[] rangeOffsets = new int[segCount];
        int[] glyphIds = new int[0];
        for (int i = 0; i < this.mappings.count; ++i) {
            int key = this.mappings.keyAt(i);
            int value = this.mappings.valueAt(i);
            endCodes[i] = key;
            startCodes[i] = key;
            // Range offsets stay 0, so a reader computes key + idDelta, which is the stored value.
            idDeltas[i] = value - key;
        }
        if (addTerminator) {
            endCodes[--segCount] = 65535;
            startCodes[segCount] = 65535;
            // The delta -65535 sends code 0xFFFF to glyph 0 modulo 65536.
            idDeltas[segCount] = -65535;
        }
        // 16 header and padding bytes plus four arrays of segCountX2 bytes each; the glyph id
        // array is empty.
        int tableLength = 16 + segCountX2 * 4;
        peekWriteBuffer.writeShort(tableLength);
        peekWriteBuffer.writeShort(this.language);
        peekWriteBuffer.writeShort(segCountX2);
        peekWriteBuffer.writeShort(searchRange);
        peekWriteBuffer.writeShort(entrySelector);
        peekWriteBuffer.writeShort(rangeShift);
        CmapFormat4Subtable.writeInts(endCodes, peekWriteBuffer);
        peekWriteBuffer.writeShort(0);
        CmapFormat4Subtable.writeInts(startCodes, peekWriteBuffer);
        CmapFormat4Subtable.writeInts(idDeltas, peekWriteBuffer);
        CmapFormat4Subtable.writeInts(rangeOffsets, peekWriteBuffer);
        CmapFormat4Subtable.writeInts(glyphIds, peekWriteBuffer);
        peekWriteBuffer.current().align();
    }

    public static int[] readUShorts(FontReader iInputBuffer, int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; ++i) {
            values[i] = iInputBuffer.readShort() & 65535;
        }
        return values;
    }

    public static void writeInts(int[] values, OutputBuffer outputBuffer) {
        for (int value : values) {
            outputBuffer.writeShort(value);
        }
    }
}
