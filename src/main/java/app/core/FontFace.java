/*
 * Holds one font face's properties as public mutable fields, plus helpers derived from them.
 * getKey and getFileName build identifying strings from familyName, subFamilyName and fontIndex.
 * mapText rewrites text through the glyph map, and scaleUnits converts font units to a given size.
 * createGlyphRun picks a run type from the cff flag. getKey caches its result in key, so the name
 * fields and fontIndex must be set before its first call.
 */
package app.core;

public final class FontFace
{
    public boolean bold;

    public FontHeader fontHeader;

    public FontTable cmapTable;

    public FontTable glyfTable;

    public FontTable locaTable;

    public boolean compressed;

    public short indexToLoc;

    public short glyphDataFormat;

    public boolean embeddable;

    public boolean embedded;

    public boolean hasLigatures;

    public boolean hinted;

    /**
     * Selects the otf extension in getFileName and the outline run variant in createGlyphRun.
     */
    public boolean cff;

    public boolean isItalic;

    public boolean isVertical;

    public String familyName;

    public String subFamilyName;

    public String postScriptName;

    public GlyphMap map;

    public int fontIndex;

    /**
     * Divisor in scaleUnits and SvgFontWriter.toAdvance, so it must be non-zero for meaningful
     * results.
     */
    public int unitsPerEm;

    public int xMin;

    public int yMin;

    public int xMax;

    public int yMax;

    public int ascent;

    public int descent;

    public int lineGap;

    public int flags;

    public float scale;

    public FontSource source;

    public boolean kerning;

    public boolean optimized;

    public int weightClass;

    /**
     * Cache for getKey; a null or empty value makes the next call rebuild it.
     */
    public String key;

    public GenericList<Integer> glyphIds;

    public boolean outline;

    public boolean subset;

    /**
     * Puts a hyphen after every segment except the last. A null segment adds no text but still
     * gets its separator, so {"a", null, "c"} gives "a--c", and an empty array gives an empty
     * string.
     */
    public static String join(final String[] segs)
    {

        final StringBuilder result = new StringBuilder();
        int j = -1;
        while (++j < segs.length)
        {
            final String seg = segs[j];
            if (seg != null)
            {
                result.append(seg);
            }
            if (!(j >= segs.length - 1))
            {
                result.append("-");
            }
        }
        return result.toString();
    }

    /**
     * Returns the source file name, or a name derived from the family,
     * face index and sub-family when the font was not loaded from a file.
     */
    public final String getFileName()
    {
        final FontSource source = this.source;
        if (source == null)
        {
            return null;
        }
        final FileFontSource fileSource = source instanceof FileFontSource
            ? (FileFontSource) source
            : null;
        if (fileSource != null)
        {
            return fileSource.getFileName();
        }
        // When the source is not a file, the name comes from the hash codes of familyName and
        // subFamilyName plus fontIndex, packed into a GUID, so equal values give equal names. Both
        // name fields must be non-null here, or hashCode throws NullPointerException.
        final byte[] bytes = new byte[16];
        ByteUtil.putInt(this.familyName.hashCode(), bytes, 0);
        ByteUtil.putInt(this.fontIndex, bytes, 4);
        ByteUtil.putInt(this.subFamilyName.hashCode(), bytes, 8);
        return TextFormat.format("{0}.{1}",
            new Guid(bytes).format("D"),
            this.cff ? "otf" : "ttf");
    }

    /**
     * Walks the text by code point and replaces each one with the code
     * point the glyph map assigns to it, if any.
     */
    public final String mapText(String text)
    {
        final StringBuilder result = new StringBuilder();
        // A null text is treated as empty, so the result is an empty string rather than an
        // exception.
        if (text == null)
        {
            text = "";
        }
        int pos = 0;
        int current = 0;
        while (true)
        {
            boolean hasCurrent;
            if (pos >= text.length())
            {
                hasCurrent = false;
            } else
            {
                current = text.charAt(pos);
                hasCurrent = true;
                pos++;
                // A high surrogate followed by a low one becomes one code point, so 0xD83D, 0xDE00
                // gives U+1F600, and pos moves past both. An unpaired surrogate passes through as
                // a single value.
                if (CharUtil.isHighSurrogate((char) current)
                    && pos < text.length()
                    && CharUtil.isLowSurrogate(text.charAt(pos)))
                {
                    current = CharUtil.toCodePoint((char) current, text.charAt(pos));
                    pos++;
                }
            }
            if (!hasCurrent)
            {
                return result.toString();
            }
            if (pos == 0)
            {
                break;
            }
            int codePoint = current;
            GlyphMapping mapping;
            // Code points the map marks as skipped, and those with no mapping, are appended
            // unchanged. map must be non-null here.
            if (!this.map.isSkipped(codePoint, false))
            {
                mapping = this.map.getMapping(codePoint);
            } else
            {
                mapping = null;
            }
            if (mapping != null)
            {
                codePoint = mapping.replacement;
            }
            result.append(CharUtil.fromCodePoint(codePoint));
        }
        throw new IllegalStateException("Enumerator has not been started.");
    }

    public final String getKey()
    {
        // The key is built only when it is null or empty, so later changes to the names do not
        // affect it. For example, "Regular", "Serif" and index 0 give "Regular-Serif-0".
        if (!StringUtil.isNotEmpty(this.key))
        {
            final String[] segs = new String[3];
            segs[0] = this.subFamilyName;
            segs[1] = this.familyName;
            final int index = this.fontIndex;
            final ThreadLocal<CultureInfo> culture = Cultures.current;
            segs[2] = Integer.toString(index);
            this.key = join(segs);
        }
        return this.key;
    }

    public final float scaleUnits(final float value, final float size)
    {
        // Equals value * size / unitsPerEm: 500 units at unitsPerEm 1000 and size 12 give 500 /
        // 83.33 = 6.
        return value / (this.unitsPerEm / size);
    }

    public final GlyphRun createGlyphRun(
        final boolean simple,
        final boolean cffOption,
        final boolean trueTypeOption)
    {
        // simple takes precedence; otherwise cff decides which option is passed and whether the
        // run gets 2 or 1.
        if (simple)
        {
            return new SimpleGlyphRun(this);
        }
        if (this.cff)
        {
            return new OutlineGlyphRun(this, cffOption, 2);
        }
        return new OutlineGlyphRun(this, trueTypeOption, 1);
    }
}
