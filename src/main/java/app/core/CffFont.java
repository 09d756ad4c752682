/*
 * Reads a CFF font's extra dictionary and optional encoding table from a stream, rewrites the
 * whole font with recomputed offsets, and adds the component glyphs of accented glyphs to a glyph
 * set. The constructor places the StreamCursor using offsets stored in the headers dictionary.
 * writeStructure recomputes those offsets in the same order it writes the sections, so positions
 * match the bytes written. decodeCids runs each glyph's charstring to find base and accent codes,
 * and addMatchingEntries adds the matching charset keys.
 */
package app.core;

public final class CffFont extends CffFontBase {
    public ValueHolder topDict;
    public OffsetTable encodingTable;
    public Renderer encoding;

    public CffFont(StreamCursor streamCursor, CffHeader index, OffsetTable offsets, 
                  ValueHolder headers, OffsetTable dict, OffsetTable charStrings, 
                  OffsetTable charsets, PdfWriter charset, Renderer multinomialOption) {
        super(index, offsets, headers, dict, charStrings, charsets, charset);
        this.encoding = multinomialOption;
        // Entry 18 of headers holds a length (getIndex18) and an offset (getIndex18Alt); an offset
        // of 0 is rejected before any seek.
        if (headers.getIndex18Alt() == 0) {
            throw new IllegalStateException("Invalid CFF data.");
        }
        streamCursor.skip(headers.getIndex18Alt());
        this.topDict = DictCodec.parse(streamCursor.readBytes(headers.getIndex18()));
        if (this.topDict.getIndex19() != 0) {
            // Entry 19 of the parsed dictionary is an offset counted from that dictionary's start,
            // so the table is read at the dictionary offset plus this value.
            streamCursor.skip(headers.getIndex18Alt() + this.topDict.getIndex19());
            this.encodingTable = OffsetTable.read(streamCursor);
        }
    }

    @Override
    public void writeStructure(OutputBuffer target) {
        // Entry 16 is zeroed before the dictionary's byte size goes into the running offset, and
        // it is filled with the real encoding offset later.
        this.fontDict.setEntry(16, 0);
        if (this.charset == null) {
            this.fontDict.removeKey(15);
        }
        if (this.encodingTable == null) {
            this.topDict.removeKey(18);
        }
        // The running offset adds up the sections in the order they are written below: header,
        // name index, font dictionary, string index and global subroutines, then encoding, charset
        // and charstrings. Reordering either the sum or the writes breaks every later offset.
        int offset = (OffsetTable.computeSize(1, this.fontDict.toBytes().length) + ((byte[])header.bytes).length) + nameIndex.getSize();
        offset += stringIndex.getSize();
        offset += globalSubrs.getSize();
        this.fontDict.setEntry(16, this.encoding.offsetFor(offset));
        offset += this.encoding.getSize();
        if (this.charset != null) {
            this.fontDict.setEntry(15, offset);
            offset += ((byte[])this.charset.bytes).length;
        }
        this.fontDict.setEntry(17, offset);
        ValueHolder topDictHeaders = this.fontDict;
        // Entry 18 becomes an offset/length pair: position 1 gets the offset just past the
        // charstrings and position 0 gets the byte length of topDict, which is written at that
        // offset.
        topDictHeaders.setValue(18, topDictHeaders.getIndex17() + charStrings.getSize(), 1, 2);
        this.fontDict.setValue(18, this.topDict.toBytes().length, 0, 2);
        if (this.encodingTable != null) {
            // The encoding table is written right after topDict, so its offset counted from
            // topDict is topDict's own length, which is how the constructor reads it back.
            this.topDict.setEntry(19, this.fontDict.getIndex18());
        }
        ValueHolder writer = new ValueHolder(target);
        writer.writeBytes((byte[])header.bytes);
        nameIndex.write(writer);
        writeFontDict(writer);
        stringIndex.write(writer);
        globalSubrs.write(writer);
        this.encoding.write(writer);
        if (this.charset != null) {
            writer.writeBytes((byte[])this.charset.bytes);
        }
        charStrings.write(writer);
        DictCodec.write(target, this.topDict);
        if (this.encodingTable != null) {
            this.encodingTable.write(writer);
        }
    }

    @Override
    public boolean isCidKeyed() {
        return false;
    }

    @Override
    public GenericList<Integer> decodeCids(GenericList<Integer> pdfDocument) {
        // Unless the value stored at 1206 is 2, the glyph set is returned unchanged and no
        // charstring is run.
        if (fontDict.getValue(1206, 0, 2) != 2) {
            return pdfDocument;
        }

        // Works on a copy, so every input glyph stays in the result and components are only added.
        GenericList<Integer> i = new GenericList<>(pdfDocument);
        
        // Runs each glyph's charstring and adds the glyphs it composes from
        for (int j = 0; j < pdfDocument.size; j++) {
            int result = pdfDocument.keyAt(j);
            byte[] okButton = charStrings.get(result);
            ExecutionContext cls = 
                new ExecutionContext(okButton, this.encodingTable, this.globalSubrs);
            
            while (!cls.done) {
                CharStringOperator s;
                if (cls.reader().hasRemaining()) {
                    ByteToken operator = cls.reader();
                    byte jj = operator.readByte();
                    int code = jj & 0xff;
                    
                    // Byte 12 is an escape: the next byte is added to 1200, e.g. 12 followed by 6
                    // gives operator code 1206.
                    if (jj == 12) {
                        code = (operator.readByte() & 0xff) + 1200;
                        s = Operation.forCode(code);
                    } else if (code <= 27 || (code >= 29 && code <= 31)) {
                        s = Operation.forCode(code);
                    } else if (jj == 28) {
                        byte b1 = operator.readByte();
                        byte b2 = operator.readByte();
                        // Byte 28 takes the next two bytes as an unsigned 16-bit value, e.g. 0x01
                        // 0x00 gives 256.
                        code = (b1 & 0xff) << 8 | b2 & 0xff;
                        s = new IntegerOperand(code);
                    } else if (code >= 32 && code <= 246) {
                        // Single-byte operands: byte 139 gives 0, byte 32 gives -107 and byte 246
                        // gives 107.
                        code = code - 139;
                        s = new IntegerOperand(code);
                    } else if (code >= 247 && code <= 250) {
                        // Two-byte positive operand, e.g. 247 followed by 0 gives 108, and 250
                        // followed by 255 gives 3*256+255+108 = 1131.
                        code = (code - 247) * 256 + (operator.readByte() & 0xff) + 108;
                        s = new IntegerOperand(code);
                    } else if (code >= 251 && code <= 254) {
                        // Two-byte negative operand that mirrors the case above, e.g. 251 followed
                        // by 0 gives -108.
                        code = -(code - 251) * 256 - (operator.readByte() & 0xff) - 108;
                        s = new IntegerOperand(code);
                    } else {
                        // Byte 255 is followed by four bytes, which are put together big-endian
                        // into one 32-bit value.
                        jj = operator.readByte();
                        int b2 = operator.readByte();
                        int likeText = operator.readByte();
                        int shPath = operator.readByte();
                        code = (jj & 0xff) << 24 | (b2 & 0xff) << 16 | (likeText & 0xff) << 8 | shPath & 0xff;
                        s = new IntegerOperand(code);
                    }
                    
                    // Reading past the end aborts the interpreter; s is cleared and the loop exits
                    // before anything runs.
                    if (cls.reader().overrun) {
                        cls.abort();
                        s = null;
                    }
                } else {
                    // When the charstring runs out of bytes, a stack operator is made up, with
                    // argument 0 when more than one value is on the stack and 2 otherwise.
                    s = new StackOperator(cls.stack.size() > 1 ? 0 : 2);
                }
                
                if (cls.aborted) break;
                s.execute(cls);
            }
            
            boolean b;
            int baseGlyph;
            int accentGlyph;
            // An aborted charstring adds no components.
            if (cls.aborted) {
                baseGlyph = 0;
                accentGlyph = 0;
                b = false;
            } else {
                baseGlyph = cls.baseCode;
                // Base and accent codes are mapped through StandardEncoding; a missing entry
                // (Integer.MIN_VALUE) becomes 0, which addMatchingEntries ignores.
                baseGlyph = IntIntMap.lookup(StandardEncoding.codes.entries, baseGlyph);
                baseGlyph = baseGlyph != Integer.MIN_VALUE ? baseGlyph : 0;
                
                accentGlyph = cls.accentCode;
                accentGlyph = IntIntMap.lookup(StandardEncoding.codes.entries, accentGlyph);
                accentGlyph = accentGlyph != Integer.MIN_VALUE ? accentGlyph : 0;
                b = cls.accented;
            }
            
            if (b) {
                this.addMatchingEntries(baseGlyph, i);
                this.addMatchingEntries(accentGlyph, i);
            }
        }
        
        return i;
    }

    /**
     * Adds every charset key whose value equals ch, storing it as both key and value; nothing is
     * added for ch 0 or when there is no charset.
     */
    public void addMatchingEntries(int ch, GenericList<Integer> pdfDoc) {
        if (ch != 0 && this.charset != null) {
            for (int i = 0; i < ((GenericList) this.charset.data).size; i++) {
                if (((Integer) ((GenericList) this.charset.data).valueAt(i)).intValue() == ch) {
                    pdfDoc.put(((GenericList) this.charset.data).keyAt(i), 
                                 ((GenericList) this.charset.data).keyAt(i));
                }
            }
        }
    }
}
