/*
 * Lays out a math box made of an opening delimiter, a content row and a closing delimiter, and
 * stretches the delimiters to the height of the content. Children added through addChild go into
 * the content box, with a separator piece inserted before each new child once content already
 * holds one. relayout scales those separators first, then lays out the content, then sizes each
 * delimiter either by picking a sized glyph from a delimiter table or by scaling a plain character
 * piece. getMaxChildSize lays out the content children and caches a size from their extents around
 * the baseline, and the separators and both delimiter paths all use that value. The delimiter
 * characters, the separator character and the stretch switch come from charSource, which is
 * captured from FormulaState.current when the box is created.
 */
package app.document;

import app.core.AffineMatrix;
import app.core.GlyphPath;
import app.core.GlyphTable;
import app.core.NumberUtils;
import app.core.Rectangle;
import app.settings.LayoutSettings;
import common.StringBuilderOps;
import java.util.ArrayList;

/**
 * Custom implementation of delimiter box that allows to vertically stretch delimiter characters.
 */
public final class DelimiterBox extends MathBox
{
    /**
     * Opening delimiter box; relayout fills it with either a positioned glyph path or a scaled
     * character piece.
     */
    public MathBox openBox;
    public MathBox content;
    public MathBox closeBox;
    /**
     * Separator pieces inserted between content children; relayout rescales each one to the
     * largest child size.
     */
    public ArrayList<PieceBox> pieces = new ArrayList<PieceBox>();
    /** Max top/bottom extent for all items, cached after the first calculation. */
    public float cachedSize = Float.NaN;
    /**
     * Supplies the delimiter characters (property keys 15180 and 15190), the separator character
     * (15200) and the stretch switch; it is fixed to the state that was current at construction.
     */
    public CharSource charSource = (CharSource) FormulaState.current;

    public DelimiterBox(MathDocument document, PropertyNode boxNode)
    {
        super(document, boxNode);

        this.content = new MathBox(document, boxNode);
        this.openBox = new MathBox(document, boxNode);
        this.closeBox = new MathBox(document, boxNode);

        // super.addChild is needed because this class's addChild sends children into content. The
        // order puts the open box before content and the close box after it.
        super.addChild(this.openBox);
        super.addChild(this.content);
        super.addChild(this.closeBox);
    }

    @Override
    public final void addChild(MathBox newChild)
    {
        // A separator is added only when content already has children, so n added children get n-1
        // separators; for example, three children give two separators.
        if (this.content.children.size() > 0)
        {
            PieceBox middleSeparatorBox = new PieceBox(this.document, Character.toString(((Character) charSource.getProperty(15200)).charValue()), this.getTextDirection());
            StringBuilderOps.addItem(this.pieces, middleSeparatorBox);
            this.content.addChild(middleSeparatorBox);
        }

        this.content.addChild(newChild);
    }

    @Override
    public final void update()
    {
        super.update();

        // The box is registered only in layout mode 0, after the base update has run.
        if (LayoutSettings.getMode() == 0)
            BoxRegistry.register(this);
    }

    @Override
    public final void relayout()
    {
        // Separators are stretched before content.layout so that the content row is measured with
        // their scaled heights.
        if (this.content.children.size() > 0)
        {
            // fit all middle separators
            for (PieceBox item : this.pieces)
            {
                fitBoxToSize(getMaxChildSize(), item);
            }
        }

        this.content.layout();

        // Falls back to plain scaled characters when the named math font is not found, when the
        // box is simplified, or when stretching is off; otherwise it uses sized glyphs.
        if (((AfDocument) this.getAfDocument()).findFont("Cambria Math", 0) == null || this.isSimplified() || !charSource.isStretchEnabled())
        {
            layoutPlaceholder(true); // open placeholder
            layoutPlaceholder(false); // close placeholder
        }
        else
        {
            layoutDelimiter(true); // open delimiter
            layoutDelimiter(false); // close delimiter
        }

        // The base relayout runs last, after both delimiter boxes have their bounds and offsets.
        super.relayout();
    }

    /**
     * Fills one delimiter box with a sized glyph chosen by content height. It falls back to
     * layoutPlaceholder for characters not in fenceChars, for size index 0, or when the table has
     * no glyph at that index.
     */
    public final void layoutDelimiter(boolean isOpen)
    {
        char delimiterChar = delimiterChar(isOpen);


        MathBox delimiterBox = isOpen ? this.openBox : this.closeBox;

        if (!DelimiterTables.contains(fenceChars, delimiterChar))
        {
            layoutPlaceholder(isOpen);
            return;
        }

        float vertDelta = content.bounds.height;
        float biggestFontSize = fontMetrics().getMaxFontSize();
        int symbolSizeIndex = 0;

        // The size index stays 0 when the content is shorter than the font's largest size, and
        // index 0 leads to the placeholder path below.
        if (!(vertDelta < biggestFontSize))
        {
            // The threshold between index 3 and index 4 is 2.07 line heights, lowered to 2.05 when
            // the opening character is a parenthesis.
            float fixFactor = 2.07f;

            char declaredDelimiterChar = (Character)charSource.getProperty(15180);

            if (declaredDelimiterChar == '(' || declaredDelimiterChar == ')')
                fixFactor = 2.05f;

            float maxChildSize = getMaxChildSize();

            // Thresholds are tested from largest to smallest and the first match wins. With line
            // height 10 and max child size 27: 27 is not above 35 or 29 but is above 26, so the
            // index is 5.
            if (maxChildSize > fontMetrics().getLineHeight() * 3.5f)
                symbolSizeIndex = 7;
            else if (maxChildSize > fontMetrics().getLineHeight() * 2.9f)
                symbolSizeIndex = 6;
            else if (maxChildSize > fontMetrics().getLineHeight() * 2.6f)
                symbolSizeIndex = 5;
            else if (maxChildSize > fontMetrics().getLineHeight() * fixFactor)
                symbolSizeIndex = 4;
            else if (maxChildSize > fontMetrics().getLineHeight() * 1.88f)
                symbolSizeIndex = 3;
            else if (maxChildSize > fontMetrics().getLineHeight() * 1.25f)
                symbolSizeIndex = 2;
            else if (maxChildSize > fontMetrics().getLineHeight())
                symbolSizeIndex = 1;
        }

        GlyphTable table;

        // Closing characters reuse the matching opening table, mirrored. Braces, and anything else
        // reaching default, use the curly-brace table, which is mirrored unless the character is
        // '{'.
        switch (delimiterChar)
        {
            case '(': table = DelimiterTables.parentheses(); break;
            case ')': // fall through, will invert selected char glyph
            case ']': // fall through, will invert selected char glyph

                if (delimiterChar == ')')
                {
                    table = DelimiterTables.parentheses();
                    DelimiterTables.mirror(table); // invert
                }
                else
                {
                    table = DelimiterTables.squareBrackets();
                    DelimiterTables.mirror(table); // invert
                }
                break;

            case '[': table = DelimiterTables.squareBrackets(); break;
            case '{': // fall through
            case '}': // fall through
            default:
                table = DelimiterTables.curlyBraces();

                if (delimiterChar != '{')
                {
                    DelimiterTables.mirror(table); // invert for all but the opening brace
                    break;
                }

                break;
        }

        int glyph = table.getGlyph(symbolSizeIndex);

        // Index 0 always goes to the placeholder, even when the table has a glyph for it.
        if (!GlyphTable.isMissing(glyph) && symbolSizeIndex != 0)
        {
            GlyphPath path = this.createGlyph(glyph, fontMetrics().font);
            // Content taller than four line heights gets its glyph rescaled vertically and offset
            // by 0.04 em.
            boolean applyScale = getMaxChildSize() > fontMetrics().getLineHeight() * 4.0f;
            float heightCorrection = applyScale ? MathUnits.getEmSize() * 0.04f : 0.0f;

            if (applyScale)
            {
                // scale down for extra big items
                Rectangle pathBounds = this.document.getMeasurer().measure(path);
                AffineMatrix scaleDownTrasform = new AffineMatrix();
                // The target height is the max child size less 0.16 em (4 × 0.04 em). With max
                // child size 100 and em 20, that is 100 - 3.2 = 96.8, so the path is scaled to a
                // height of 96.8.
                float heightCoeff = getMaxChildSize() - (MathUnits.getEmSize() * 0.04f * 4.0f);

                scaleDownTrasform.scale(1.0f, heightCoeff / pathBounds.height);

                path.outline.transform(scaleDownTrasform);
            }

            // The path is measured again after any scaling, so the bearings and box bounds use the
            // final outline.
            Rectangle bounds = this.document.getMeasurer().measure(path);
            // The outer side bearing is 0.025 em for braces, 0.045 em for parentheses and 0.055 em
            // for brackets, and the inner side is 0.014 em for braces and 0.007 em otherwise. The
            // open box puts the outer side on the left and the close box puts it on the right.
            float leftBearing = isOpen ? (delimiterChar == '{' || delimiterChar == '}' ? 0.025f : delimiterChar == '(' || delimiterChar == ')' ? 0.045f : 0.055f) * MathUnits.getEmSize() : (delimiterChar == '{' || delimiterChar == '}' ? 0.014f : 0.007f) * MathUnits.getEmSize();
            float rightBearing = isOpen ? (delimiterChar == '{' || delimiterChar == '}' ? 0.014f : 0.007f) * MathUnits.getEmSize() : (delimiterChar == '{' || delimiterChar == '}' ? 0.025f : delimiterChar == '(' || delimiterChar == ')' ? 0.045f : 0.055f) * MathUnits.getEmSize();
            AffineMatrix transform = new AffineMatrix();

            // Moves the outline so its measured box starts at the left bearing horizontally and at
            // heightCorrection vertically.
            transform.translate(leftBearing - bounds.x, heightCorrection - bounds.y);
            path.outline.transform(transform);

            // The offset is half the glyph height plus the correction. The box width adds both
            // bearings to the glyph width, and the height is the glyph height.
            delimiterBox.offset = bounds.height / 2 + heightCorrection;
            delimiterBox.bounds = new Rectangle(0, 0, bounds.width + leftBearing + rightBearing, bounds.height);

            delimiterBox.glyphs.add(path);
            delimiterBox.visible = false;
        }
        else
        {
            layoutPlaceholder(isOpen);
        }
    }

    public final char delimiterChar(boolean isOpen)
    {
        return isOpen ? (Character)charSource.getProperty(15180) : (Character)charSource.getProperty(15190);
    }

    /**
     * Adds the delimiter as a text piece and lays it out. When stretching is on and the content
     * height differs from one line height, it scales the piece to the max child size.
     */
    public final void layoutPlaceholder(boolean isOpen)
    {
        char delimiterChar = delimiterChar(isOpen);
        MathBox delimiterBox = isOpen ? this.openBox : this.closeBox;

        delimiterBox.addChild(new PieceBox(this.document, Character.toString(delimiterChar), this.getTextDirection()));

        delimiterBox.layout();

        if (!NumberUtils.areEqual(content.bounds.height, fontMetrics().getLineHeight()) && charSource.isStretchEnabled())
            fitBoxToSize(getMaxChildSize(), delimiterBox);
    }

    // Twice the largest extent of a content child above or below its baseline; calculated once and cached.
    public final float getMaxChildSize()
    {
        if (!Float.isNaN(this.cachedSize))
            return this.cachedSize;

        float maxChildSize = 0;

        for (MathBox item : content.children)
        {
            item.layout();
            // Each child counts as twice its larger part above or below the baseline. A child with
            // baseline 8 and height 20 gives max(8, 12) × 2 = 24.
            maxChildSize = Math.max(maxChildSize, Math.max(item.getBaseline(), item.bounds.height - item.getBaseline()) * 2);
        }

        this.cachedSize = maxChildSize;

        return maxChildSize;
    }

    /** delimiter list for stretching algorithm */
    public static char[] fenceChars = new char[] { '(', ')', '[', ']', '{', '}' };

    /**
     * Scales the box vertically so its height becomes size, and sets its offset to half of size;
     * nothing happens for a null box or a zero size. For example, height 10 and size 30 give a
     * scale factor of 3 and an offset of 15.
     */
    public static void fitBoxToSize(float size, MathBox targetBox)
    {
        if (targetBox != null && !NumberUtils.isZero(size))
        {
            targetBox.scale(1, size / targetBox.bounds.height);
            targetBox.offset = size / 2;
        }
    }
}
