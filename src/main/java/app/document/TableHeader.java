/*
 * Parses a record header from a RecordReader. It reads version and flag shorts, checks a magic
 * value and takes the declared header length, then reads the text encoding, font-like metrics and
 * units per em. Optional checksum and extended fields are read only when the length covers them,
 * and the reader is finally left just past the declared length. When bit 0x40 of one field is set,
 * an extra magic-tagged block of HeaderEntry records follows. Accessors look up entries by type
 * and turn stored relative values into absolute offsets using baseOffset.
 */
package app.document;

import app.core.HeaderEntry;
import app.core.TextEncoding;

public final class TableHeader {
      public int versionMajor;
      public int versionMinor;
      public int baseOffset;
      public int flags;
      
      public int extendedHeight;
      public int extendedWidth;
      public int checksum;
      
      public boolean italic;
      public TextEncoding family;
      public int ascender;
      public int descender;
      public int lineGap;
      
      public int weight;
      public int unitsPerEm;
      
      public HeaderEntry entries[];
      
      /**
       * Returns the first entry of that type. entries is non-null only after the optional block
       * was read, so callers check it first.
       */
      public final HeaderEntry findEntry(int tag){
          for (HeaderEntry e : entries){
              if (e.type == tag) return e;
          }
          return null;
      }
      
      public TableHeader(RecordReader reader, int offset) {
        long start = 0;
        baseOffset = offset;
        versionMajor = reader.readShort() & 0xffff;
        reader.skip(6);
        versionMinor = reader.readShort() & 0xffff;
        reader.skip(2);
        flags = reader.readShort() & 0xffff;
        reader.skip(2);
        // start marks the magic value; every later seek is relative to it.
        start = reader.input.stream.getPosition();
        // "MOBI"
        reader.expectMagic(1297039945);
        // The length is read as unsigned and measured from start.
        long length = reader.readInt() & 0xffffffffL;
        reader.skip(4);
        int tmp = reader.readUnsignedInt();
        family = TextEncoding.fromCode(tmp);
        reader.skip(72);
        this.ascender = reader.readUnsignedInt();
        this.descender = reader.readSignedInt();
        this.lineGap = reader.readSignedInt();
        this.weight = reader.readUnsignedInt();
        reader.skip(8);
        // Only bit 0x40 is kept; it sets italic, and italic decides whether the entry block is
        // read.
        long macStyle = (reader.readInt() & 0xffffffff) & 0x40;
        this.italic = (macStyle != 0);
        reader.skip(60);
        this.unitsPerEm = reader.readSignedInt();
        // 0xe4 is 0xe0 plus four bytes, so the checksum is read only when it lies wholly inside
        // the declared length.
        if (length >= 0xe4) {
          reader.input.stream.seek(start + 0xe0);
          this.checksum = reader.readInt();
        } else
          this.checksum = 0;
        // Two ints at 0xe8 end at 0xf0; shorter headers get -1, which resolveOffset maps to -1.
        if (length >= 0xf0) {
          reader.input.stream.seek(start + 0xe8);
          this.extendedWidth = reader.readSignedInt();
          this.extendedHeight = reader.readSignedInt();
        } else {
          this.extendedWidth = -1;
          this.extendedHeight = -1;
        } 
        // Seeking past the declared length skips any unread header bytes. Example: length 0xe8
        // reads the checksum but leaves both extended fields at -1.
        reader.input.stream.seek(start + length);
        if (this.italic) {
          // "EXTH"
          reader.expectMagic(1163416648);
          reader.skip(4);
          int mc = reader.readUnsignedInt();
          this.entries = new HeaderEntry[mc];
          for (var j = 0; j < mc; j++) {
            HeaderEntry entry = new HeaderEntry(reader);
            this.entries[j] = entry;
          } 
        } 
      }
      
      /**
       * Returns the type-121 entry's value minus one. The result is -1 when there are no entries,
       * no such entry, or a value of 0 or below; a value of 5 gives 4.
       */
      public final int getGlyphIndex() {
        if (this.entries == null) return -1; 
        HeaderEntry metaEntry = findEntry(121);
        if (metaEntry == null) 
          return -1; 
        int gi = metaEntry.getIntValue();
        if (gi < 0) 
          return -1; 
        return gi - 1;
      }
      
      /**
       * Example: baseOffset 100 and n 20 give 120; any negative n gives -1.
       */
      public final int resolveOffset(int n) {
        if (n >= 0) return this.baseOffset + n; 
        return -1;
      }
      
      public final int getSecondaryOffset() {
        return resolveOffset(this.extendedHeight);
      }
      
      public final int getExtendedOffset() {
        return resolveOffset(this.extendedWidth);
      }
    }
