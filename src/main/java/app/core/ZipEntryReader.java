/*
 * Adapts a JDK ZipInputStream, read through a SeekableInputStream over a ByteSink, to
 * ArchiveEntrySource. nextEntry must be called and return true before the accessors or copyEntryTo
 * are used, since they all read currentEntry, which starts as null.
 */
package app.core;

import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipEntryReader extends ArchiveEntrySource {
   public ZipEntry currentEntry;
   public ZipInputStream zipStream;

   public ZipEntryReader(ByteSink outer) {
      this.zipStream = new ZipInputStream(new SeekableInputStream(outer));
   }

   @Override
   public final void copyEntryTo(ByteSink outputStream) {
      // Copies the entry's declared size. ZipEntry reports -1 when the size is unknown, and that
      // value is passed on as is.
      MathUtils.copy(this.zipStream, outputStream, (int)this.currentEntry.getSize());
   }

   @Override
   public final void close() {
   }

   @Override
   public final String getEntryName() {
      return this.currentEntry.getName();
   }

   @Override
   public final int getSize() {
      return (int)this.currentEntry.getSize();
   }

   @Override
   public final ArchiveTime getTime() {
      return new ArchiveTime(this.currentEntry.getTime(), 2L);
   }

   @Override
   public final int getCompressionMethod() {
      return this.currentEntry.getMethod();
   }

   @Override
   public final boolean nextEntry() {
      try {
         return (this.currentEntry = this.zipStream.getNextEntry()) != null;
      } catch (Throwable thrown) {
         // Rethrows IOException and other throwables unwrapped, since nextEntry declares no
         // checked exceptions.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows any throwable, checked ones included, without wrapping it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
