/*
 * Stores strings once each for encoded matches. Strings are written downward from offset 510 of
 * the memory stream while EntryTable entries grow upward, and both use the free space between
 * them. Each entry's symbol comes from createSymbol, given the string's location in two-byte
 * units.
 */
package app.document;

import app.core.BinaryWriter;
import app.core.IntMap;
import app.core.MemoryStream;
import app.core.NumberUtils;
import app.core.TextEncoding;

public abstract class MatchFinder {
   public BinaryWriter encoder;
   public int position;
   public MemoryStream stream;
   public EntryTable buffer;
   public IntMap table = new IntMap();

   /**
    * Strings are looked up by hashCode and stored only when new. An odd length is padded, so a
    * length-5 string takes 6 bytes, is written at 504 from position 510, and is recorded as
    * location 252. When space runs out nothing changes and the method returns false.
    */
   public final boolean encodeMatch(int length, int dist, EncodableString src) {
      int hash = src.hashCode();
      int matchLoc = this.table.get(hash);
      if (IntMap.isAbsent(matchLoc)) {
         int srcLen = src.getLength();
         // keeps stored strings aligned to two bytes
         if (NumberUtils.isOdd(srcLen)) {
            ++srcLen;
         }

         if (!this.hasSpace(srcLen)) {
            return false;
         }

         if (srcLen > 0) {
            this.position -= srcLen;
            this.stream.seek(this.position, 0);
            src.write(this.encoder, true);
            this.table.put(hash, matchLoc = this.position / 2, false);
         } else {
            matchLoc = 0;
         }
      } else if (!this.hasSpace(0)) {
         return false;
      }

      this.buffer.add(length, dist, this.createSymbol(matchLoc));
      return true;
   }

   /**
    * Needs the table's header size plus 4, or plus 8 while the table has no entries, plus sz.
    */
   public final boolean hasSpace(int sz) {
      int freeSpace = this.position - this.buffer.getUsedSize();
      EntryTable entries = this.buffer;
      boolean mustTerminate = entries.getCount() == 0;
      return freeSpace >= entries.headerSize + (mustTerminate ? 8 : 4) + sz;
   }

   public abstract Object createSymbol(int index);

   public MatchFinder(int hashBits) {
      this.buffer = new EntryTable(hashBits, 0);
      this.stream = new MemoryStream(512);
      this.encoder = new BinaryWriter(this.stream, TextEncoding.unicode());
      this.position = 510;
   }
}
