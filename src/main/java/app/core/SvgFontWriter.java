/*
 * Writes a glyph run's glyphs as SVG elements through the XmlElement taken from the graphics
 * object. In font mode, writeGlyphs emits a missing-glyph element and then one glyph element per
 * mapped character, with its unicode value and scaled advance. In path mode, it emits one path
 * element per character, with an id built from the font id and the code point. toAdvance rescales
 * advances to a 1024-unit em.
 */
package app.core;

public final class SvgFontWriter extends ModelAccessor
{
    public XmlElement writer;

    public SvgFontWriter(final SvgGraphics graphics)
    {
        super(graphics);
        this.writer = graphics.writer;
    }

    /**
     * Scales a value in font units to a 1024-unit em.
     */
    public static int toAdvance(final int advance, final FontFace font)
    {
        // An advance of 500 in a 2048-unit font gives 500 * 1024 / 2048 = 250.
        return MathUtils.roundToInt(advance * 1024f / font.unitsPerEm);
    }

    public final void writeGlyphs(final GlyphRun line, final boolean isPath)
    {
        final FontFace font = line.font;
        final GlyphList<Glyph> glyphs = line.getGlyphs(((FontProfile) this.target).glyphSettings);
        final PathEncoder encoder = new PathEncoder((byte) 0);
        final String id = ((FontProfile) this.target).getFontId(font);
        Glyph glyph = null;
        if (!isPath)
        {
            // Glyph 0 of the run becomes the missing-glyph element, which is written only in font
            // mode.
            glyph = glyphs.get(0);
            this.writer.startElement("missing-glyph");
            this.writer.writeAttribute("d",
                encoder.encode(Outlines.toPath(glyph,
                    false)));
            this.writer.endElement(false);
        }
        int hCode = 0;
        int code;
        int g;
        while (true)
        {
            // Walks the character map in index order; each entry pairs a code point with an index
            // into glyphs.
            if (hCode >= line.charMap.size)
            {
                break;
            }
            code = line.charMap.keyAt(hCode);
            g = line.charMap.valueAt(hCode).intValue();
            glyph = glyphs.get(g);
            if (isPath)
            {
                this.writer.startElement("path");
                // A font id "f1" and code 65 give the id "f1c65".
                this.writer.writeAttribute("id",
                    TextFormat.format("{0}c{1}",
                        id,
                        Integer.valueOf(code)));
            } else
            {
                this.writer.startElement("glyph");
                this.writer.writeAttribute("unicode",
                    CharUtil.fromCodePoint(code));
                this.writer.writeAttribute("horiz-adv-x",
                    Integer.toString(toAdvance(font.map
                        .getMetrics(code).advanceWidth,
                        font)));
            }
            // The space character (32) gets the bare move "M0,0" instead of its encoded outline.
            this.writer.writeAttribute("d",
                code != 32
                    ? encoder.encode(Outlines.toPath(glyph,
                        isPath))
                    : "M0,0");
            this.writer.endElement(false);
            hCode++;
        }
    }
}
