/*
 * Wraps a GlyphSource built from the given FontData; charCount starts at 95.
 */
package app.core;

public final class FontSource extends ValueHolder {
   public GlyphSource glyphSource;
   public int charCount = 95;

   public FontSource(FontData source) {
      super(3, null);
      this.glyphSource = new GlyphSource(source);
   }
}
