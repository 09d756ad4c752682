/*
 * Builds a glyph run from the font, wraps it in a CMap entry writer and seeds the run with code
 * 32; getContents returns the run's output content.
 */
package app.core;

public final class TextBuffer {
    public StringBuilder text;
    public CMapEntryWriter writer;

    public GlyphRun stream;

    public TextBuffer(FontFace font) {
        text = new StringBuilder();
        this.stream = font.createRenderer(false, true, false);
        this.writer = new CMapEntryWriter(this.stream);
        this.stream.append(32);
    }

    public final String getContents() {
        return stream.output.content;
    }
}
