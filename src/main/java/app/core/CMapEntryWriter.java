/*
 * Writes one CMap character-mapping section to a PdfWriter, picked by the constructor. A Unicode
 * mapping produces a bfchar block of source codes mapped to hex Unicode targets. A glyph run
 * produces either a cidchar block (codes to CIDs) or a bfchar block (codes to hex bytes or glyph
 * names). writeTo reads the mode and mapping fields, which are set once at construction. Each
 * section prints its entry count, then one line per entry, then its closing keyword and a CRLF.
 */
package app.core;

public final class CMapEntryWriter extends CMapBlock {
    /**
     * 1 for a UnicodeMapping and 0 for a GlyphRun; writeTo casts mapping according to this value,
     * so the two must stay paired.
     */
    public final int mode;
    public Object mapping;

    public CMapEntryWriter(UnicodeMapping mapping) {
        super(true, 0);
        mode = 1;
        this.mapping = mapping;
    }

    public CMapEntryWriter(GlyphRun glyphMapping) {
        super(false, 0);
        this.mode = 0;
        this.mapping = glyphMapping;
    }

    @Override
    public void writeTo(PdfWriter output) {
        switch(this.mode) {
            case 0:
                CodeMapping[] entries = GlyphMappings.sortedEntries(((GlyphRun)this.mapping).codes);
                FontFace face = ((GlyphRun)this.mapping).face;
                // The cidchar form is used only when the face has both otfOutlines and hinted set;
                // otherwise codes are mapped through bfchar.
                boolean cidMapping = face.otfOutlines && face.hinted;
                int count;
                int index;
                CodeMapping entry;
                if (cidMapping) {
                    count = entries.length;
                    ThreadLocal<FormatState> formats = DoubleParser.FORMATS;
                    output.writeFormatted("{0} begincidchar", Integer.toString(count));

                    for(index = 0; index < entries.length; ++index) {
                        entry = entries[index];
                        int glyph = entry.glyph;
                        GenericList<Integer> glyphIds = ((GlyphRun)this.mapping).face.glyphIds;
                        // A glyph missing from glyphIds is still written, with CID 0, so the
                        // printed count always equals entries.length.
                        boolean found = glyphIds.indexOfKey(glyph) >= 0;
                        int cid = 0;
                        if (found) {
                            cid = glyphIds.get(glyph).intValue();
                        }

                        output.writeFormattedEntry("<{0}>{1}", toHex(entry.code), Integer.toString(cid));
                    }

                    output.write("endcidchar");
                } else {
                    count = entries.length;
                    ThreadLocal<FormatState> formats = DoubleParser.FORMATS;
                    output.writeFormatted("{0} beginbfchar", Integer.toString(count));

                    for(index = 0; index < entries.length; ++index) {
                        entry = entries[index];
                        int code = entry.code;
                        String target;
                        // Codes up to 255 target their own hex byte string; larger codes target a
                        // glyph name, e.g. code 300 becomes "/" followed by
                        // GlyphMappings.glyphName(300).
                        if (code <= 255) {
                            target = MessageFormatter.format("<{0}>", toHex(code));
                        } else {
                            target = MessageFormatter.format("/{0}", GlyphMappings.glyphName(code));
                        }

                        output.writeFormattedEntry("<{0}>{1}", toHex(entry.code), target);
                    }

                    output.write("endbfchar");
                }

                output.write("\r\n");
                return;
            default:
                // Any mode other than 0 lands here, and only the UnicodeMapping constructor sets
                // another mode.
                UnicodeMapping unicodeMapping = (UnicodeMapping)this.mapping;
                GenericList entryList = (GenericList)unicodeMapping.entries;
                // The count covers only entries with a non-empty codes array. Entries with an
                // empty codes array are skipped below.
                int total = 0;
                for(int position = 0; position < entryList.size; ++position) {
                    if (((int[])entryList.valueAt(position)).length != 0) {
                        ++total;
                    }
                }
                ThreadLocal<FormatState> formats = DoubleParser.FORMATS;
                output.writeFormatted("{0} beginbfchar", Integer.toString(total));

                for(int position = 0; position < entryList.size; ++position) {
                    int key = entryList.keyAt(position);
                    int[] codes = (int[])entryList.valueAt(position);
                    if (codes.length != 0) {
                        String source = DoubleParser.formatHex(key);
                        String target;
                        // One Unicode value gives a single hex code, while several are joined into
                        // one hex string, e.g. a key mapped to two values yields the two toHexCode
                        // results back to back inside one pair of angle brackets.
                        if (codes.length == 1) {
                            target = CMapBlock.toHexCode(codes[0]);
                        } else {
                            StringBuilder builder = new StringBuilder();

                            for(int i : codes) {
                                String part = CMapBlock.toHexCode(i);
                                // A null part from toHexCode is dropped and the rest of the target
                                // string is still built.
                                if (part != null) {
                                    builder.append(part);
                                }
                            }

                            target = builder.toString();
                        }

                        output.writeFormattedEntry("<{0}><{1}>", source, target);
                    }
                }

                output.write("endbfchar");
                output.write("\r\n");
        }

    }

    /**
     * Uses the one-byte form for 0..255 and toHexCode for larger values, e.g. 200 goes through
     * formatHexByte and 256 through toHexCode; the bfchar branch uses the same split to choose a
     * literal or a named target.
     */
    public static String toHex(int j) {
        return j <= 255 ? DoubleParser.formatHexByte(j) : CMapBlock.toHexCode(j);
    }
}
