/*
 * Holds the metrics of one font face at one size: ascent, descent and line gap, advances, text
 * widths and a simple one-glyph-per-code-point layout. Every metric is read from a GlyphMetrics
 * created on first use, bitmap or outline depending on bitmapMode, and cast to ScaledGlyphMetrics.
 * Rounded pixel values are cached in fields where -1 means not yet computed. scale multiplies the
 * shared metrics in place and resets those caches.
 */
package app.core;

import app.document.GlyphCluster;
import app.document.GlyphPosition;
import common.CollectionUtils;

import java.util.ArrayList;
import java.util.Objects;

public final class FontSizing {
    public FontFace font;
    public GlyphMetrics glyphSource;
    public UnderlineMetrics boundsCache;
    public float size;
    public int flags;
    public int lineGapPx = -1;
    public int ascentPx = -1;
    public int descentPx = -1;
    public int totalHeightPx = -1;
    public boolean bitmapMode;
    public boolean hinting;
    public boolean subpixel;
    public float emScale;
    public float pixelScale;

    public FontSizing(float size, int fontStyle, FontFace trueTypeFont) {
        // Defaults to outline metrics with hinting on and subpixel off.
        this(size, fontStyle, trueTypeFont, false, true, false);
    }

    public FontSizing(
        float size,
        int fontStyle,
        FontFace trueTypeFont,
        boolean bitmapMode,
        boolean hinting,
        boolean subpixel
    ) {
        Objects.requireNonNull(trueTypeFont, "trueTypeFont");
        this.font = trueTypeFont;
        this.size = size;
        this.flags = fontStyle;
        this.bitmapMode = bitmapMode;
        this.hinting = hinting;
        this.subpixel = subpixel;
        this.emScale = 2.0f * trueTypeFont.weight / trueTypeFont.unitsPerEm;
        GlyphMap glyphMap = trueTypeFont.glyphMap;
        // Mapping of the space character, or the map's fallback entry
        GlyphMapping space = glyphMap.find(32);
        GlyphMapping mapping = space != null ? space : (GlyphMapping)glyphMap.fallback;
        this.pixelScale = trueTypeFont.weight / 2.0f / mapping.advanceWidth;
    }

    public float getLineSpan() {
        return this.getAscent() + this.getDescent();
    }

    public float getBaselineOffset() {
        return this.getLineGap() - this.getLineSpan();
    }

    public float getAscent() {
        return ((ScaledGlyphMetrics)this.getGlyphSource()).ascent;
    }

    public float getDescent() {
        return ((ScaledGlyphMetrics)this.getGlyphSource()).descent;
    }

    public float getLineGap() {
        return ((ScaledGlyphMetrics)this.getGlyphSource()).lineGap;
    }

    public float getAdvance(int codePoint) {
        ScaledGlyphMetrics metrics = (ScaledGlyphMetrics)this.getGlyphSource();
        float size = this.size;
        float advance = metrics.advance(codePoint, size);
        float spacing = metrics.letterSpacing;
        // Letter spacing is per unit of size: advance 10, spacing 0.05 and size 20 give 11.
        return advance + spacing * size;
    }

    public int getAdvancePx(int codePoint) {
        return MathUtils.roundToInt(getAdvance(codePoint));
    }

    public float toPixels(int units) {
        return this.font.convertUnits(units, this.size);
    }

    public int toFontUnits(float pixels) {
        // With 1000 units per em at size 20, 11 pixels give round(50 × 11) = 550 units.
        return NumberUtils.round((float)this.font.unitsPerEm / this.size * pixels);
    }

    public int getHalfEm() {
        // Integer division halves the em first, so 2049 units become 1024 before conversion.
        return MathUtils.roundToInt(toPixels(this.font.unitsPerEm / 2));
    }

    public int getAscentPx() {
        // -1 marks an empty cache, so a metric that truly rounds to -1 is recomputed on every
        // call.
        if (this.ascentPx == -1) {
            this.ascentPx = MathUtils.roundToInt(getAscent());
        }
        return this.ascentPx;
    }

    public int getDescentPx() {
        if (this.descentPx == -1) {
            this.descentPx = MathUtils.roundToInt(getDescent());
        }
        return this.descentPx;
    }

    public int getLineGapPx() {
        if (this.lineGapPx == -1) {
            this.lineGapPx = MathUtils.roundToInt(getLineGap());
        }
        return this.lineGapPx;
    }

    public int getTotalHeight() {
        if (this.totalHeightPx == -1) {
            int ascent = getAscentPx();
            // Sums the rounded parts rather than rounding the sum: ascent 10.4 and descent 3.4
            // give 10 + 3 = 13, not 14.
            this.totalHeightPx = getDescentPx() + ascent;
        }
        return this.totalHeightPx;
    }

    public UnderlineMetrics getBounds() {
        // Computed once, and scale does not clear this cache, so the bounds keep the size they
        // were first built at.
        if (this.boundsCache == null) {
            UnderlineMetrics metrics;
            // Optimized faces use the descent and a third value of size / 20; others derive both
            // values from font units.
            if (this.font.optimized) {
                metrics = new UnderlineMetrics(
                    getDescent(),
                    -toPixels(this.font.weightClass),
                    this.size / 20.0f
                );
            } else {
                metrics = new UnderlineMetrics(-toPixels(this.font.weightClass), toPixels(this.font.unitsScale));
            }
            this.boundsCache = metrics;
        }
        return this.boundsCache;
    }

    public GlyphCluster[] layoutGlyphs(String string, float spacing) {
        ArrayList<GlyphCluster> arrayList = new ArrayList<GlyphCluster>(string.length());
        int index = 0;
        while (index < string.length()) {
            int codePoint = string.charAt(index);
            index++;
            // A high surrogate followed by a low one becomes a single code point; an unpaired
            // surrogate is laid out on its own.
            if (CharUtil.isHighSurrogate((char)codePoint) && index < string.length() && CharUtil.isLowSurrogate(string.charAt(index))) {
                codePoint = CharUtil.toCodePoint((char)codePoint, string.charAt(index));
                index++;
            }
            float advance = this.getAdvance(codePoint) + spacing;
            GlyphMapping mapping = this.font.glyphMap.get(codePoint);
            // The advance, spacing included, is turned back into font units and narrowed to short;
            // each code point becomes one cluster with one position.
            GlyphPosition position = new GlyphPosition(mapping.glyphId, (short)this.toFontUnits(advance), (short)0, (short)0);
            arrayList.add(new GlyphCluster(new int[] { codePoint }, new GlyphPosition[] { position }));
        }
        return arrayList.toArray(new GlyphCluster[0]);
    }

    public long measureFixed(String string) {
        return CollectionUtils.pack(this.measureWidth(string), this.getLineSpan());
    }

    public int measureWidthPx(String string) {
        return MathUtils.roundToInt(this.measureWidth(string));
    }

    public float measureWidth(String string) {
        GlyphMetrics source = this.getGlyphSource();
        float size = this.size;
        ScaledGlyphMetrics metrics = (ScaledGlyphMetrics)source;
        // The iterator lives on the metrics object and is reset here before each pass; a null
        // string measures as an empty one, giving 0.
        CodePointIterator iterator = metrics.codePoints;
        iterator.text = string != null ? string : "";
        iterator.index = 0;
        iterator.count = 0;
        float width = 0.0f;
        while (iterator.hasNext()) {
            width += metrics.advance(iterator.next(), size) + metrics.letterSpacing * size;
        }
        return width;
    }

    public boolean isSyntheticItalic() {
        // Italic is synthesized only when the style asks for it (bit 1) and the face index lacks
        // that bit; bold works the same way with bit 2.
        return (this.flags & 1) != 0 && (this.font.faceIndex & 1) == 0;
    }

    public boolean isSyntheticBold() {
        return (this.flags & 2) != 0 && (this.font.faceIndex & 2) == 0;
    }

    public GlyphMetrics getGlyphSource() {
        if (this.glyphSource == null) {
            // Built with the size current at first use; later scale calls adjust this object
            // instead of rebuilding it.
            this.glyphSource = this.bitmapMode
                ? new BitmapGlyphMetrics(this.font, this.size, this.isSyntheticItalic(), this.hinting)
                : new OutlineGlyphMetrics(this.font, this.size, this.isSyntheticItalic(), this.hinting, this.subpixel);
        }
        return this.glyphSource;
    }

    /**
     * Scales the vertical metrics in place and the size used for advances, then clears the pixel
     * caches so they are recomputed from the new values.
     */
    public void scale(float factor) {
        ((ScaledGlyphMetrics)this.getGlyphSource()).ascent *= factor;
        ((ScaledGlyphMetrics)this.getGlyphSource()).maxAscent *= factor;
        ((ScaledGlyphMetrics)this.getGlyphSource()).descent *= factor;
        ((ScaledGlyphMetrics)this.getGlyphSource()).maxDescent *= factor;
        ((ScaledGlyphMetrics)this.getGlyphSource()).lineGap *= factor;
        this.size *= factor;
        this.lineGapPx = -1;
        this.totalHeightPx = -1;
        this.ascentPx = -1;
        this.descentPx = -1;
    }
}
