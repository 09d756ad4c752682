/*
 * Packs property records into pages. addEntry hands each record to the current MatchFinder made by
 * createNew. When the finder refuses a record, the page is flushed and one fresh finder is tried.
 * flushCurrent turns the finder's buffer into a byte image whose byte at offset 511 holds the
 * entry count. It stores that image as an FkpPage with the first and last buffer offsets as its
 * range. writeTo flushes the open page, writes every stored page to the sink and records each
 * range against its 512-byte page number in a BinTable.
 */
package app.document;

import app.core.ArchiveTime;
import app.core.ByteSink;
import app.core.FormatSource;
import app.core.IntList;
import app.core.TextFormat;
import common.StringBuilderOps;
import java.util.ArrayList;

public abstract class FkpWriter {
	  public Object current;

	  public Object list;

	  /**
	   * When true, the next addEntry creates a new current finder before encoding; only the
	   * no-argument constructor sets it.
	   */
	  public boolean dirty;

	  public abstract MatchFinder createNew();

	  public abstract TextFormat getFormat();

	  public abstract boolean accepts(char chpx, int pos);

	  public abstract String formatText(ArchiveTime pcf, char cp, int pos);
	  
	  public void appendText(ArchiveTime pcf,
	      StringBuilder entry, char cp, int pos, TextFormat format, String text, int pos2)
	      {
	  }

	  public FkpWriter() {
	    this.list = new ArrayList();
	    this.dirty = true;
	  }

	  public FkpWriter(FormatSource source) {
	    this.current = source;
	    this.list = new ArrayList();
	  }

	  public BinTable writeTo(ByteSink sink) {
	    flushCurrent();
	    BinTable result = new BinTable(4, 0);
	    for (int ofs = 0; ofs < ((ArrayList<FkpPage>) this.list).size(); ofs++) {
	      FkpPage refEntry = ((ArrayList<FkpPage>) this.list).get(ofs);
	      // The page number is the sink position in 512-byte units, truncated, so position 1536
	      // gives page 3.
	      int curPos = (int)sink.getPosition() / 512;
	      sink.write((refEntry.data), 0, (refEntry.data.length));
	      result.addEntry(refEntry.range.start, refEntry.range.end, new PageDescriptor(curPos, 1));
	    } 
	    return result;
	  }

	  public void addEntry(int startPos, int length, PropertyRecord entry) {
	    if (this.dirty) {
	      this.current = createNew();
	      dirty = false;
	    } 
	    // The retry uses a brand-new finder, so a second refusal means this record cannot be
	    // encoded into any page and an exception is thrown.
	    if (!((MatchFinder)current).encodeMatch(startPos, length, entry)) {
	      flushCurrent();
	      MatchFinder next = createNew();
	      current = next;
	      if (!next.encodeMatch(startPos, length, entry)) 
	        throw new IllegalStateException("Cannot add PX to the FKP.");
	    } 
	  }

	  public void flushCurrent() {
		MatchFinder entryRef = (MatchFinder) this.current;
	    entryRef.stream.seek(0L, 0);
	    entryRef.buffer.writeTo(entryRef.encoder);
	    // The count goes in the final byte, offset 511, after the entries were written from offset
	    // 0.
	    entryRef.stream.seek(511L, 0);

	    entryRef.encoder.writeByte((byte) entryRef.buffer.count());

	    IntList offsets = (IntList) entryRef.buffer.offsets;
	    int startPos = offsets.get(0);
	    // The range runs from the first recorded offset to the last one, or to 0 when the offset
	    // list is empty.
	    int endPos = offsets.size > 0 ? offsets.get(offsets.size - 1) : 0;

	    var packed = entryRef.stream.toByteArray();

	    FkpPage refEntry = new FkpPage(startPos, endPos, packed);

	    StringBuilderOps.add((ArrayList) this.list, refEntry);
	    this.current = null;
	  }

}
