/*
 * Translates drawing operations into SVG elements through the inherited writer. Groups become g
 * elements with transform and clip-path attributes, paths become path elements with stroke and
 * fill attributes, and images become use references. Text becomes either per-glyph use references
 * or runs of text and tspan elements. Consecutive text runs can share one open text element
 * tracked by inText, so finish and the group, path and image operations call closeText first to
 * end it. Clip paths, paints, glyphs and images are referenced by ids taken from the graphics
 * context or the FontProfile render context.
 */
package app.core;

import common.CollectionUtils;
import common.StringBuilderOps;

public final class SvgRenderer extends RendererBase {

    public SvgGraphics context;
    /**
     * True while a text element is open and can take more tspan children; closeText clears it
     * after ending the element.
     */
    public boolean inText = false;
    public long pageOffset = 0;
    public PathEncoder pathWriter = new PathEncoder((byte) 0);

    public SvgRenderer(SvgGraphics context) {
        super(context);
        this.context = context;
    }

    @Override
    public final void finish() {
        // Any open text element is ended before the document ends, so the text element is closed
        // inside the document.
        closeText();
        writer.endDocument();
    }

    @Override
    public final void endGroup(DrawGroup g) {
        closeText();
        // Ends the g element opened by the matching beginGroup, so group calls must nest.
        writer.endElement(false);
        exitScope(g.scope);
    }

    @Override
    public final void beginGroup(DrawGroup g) {
        closeText();
        // The scope is entered before the g element is written, mirroring endGroup, which exits it
        // after closing the element.
        enterScope(g.scope, true);
        writer.startElement("g");
        if (g.transform != null && !g.transform.isIdentity()) {
            writer.attribute("transform", MathUtils.formatTransform(g.transform));
        }
        // Without an id that has text, no clip-path attribute is written.
        String id = this.context.clipPathId(g.clip);
        if (StringUtil.hasText(id)) {
            writer.attribute("clip-path", MessageFormatter.format("url(#{0})", id));
        }
    }

    @Override
    public final void drawPath(ShapeBuilder p) {
        this.closeText();
        String pathBrush = this.context.paintReference(p.brush);
        String pathPen;
        if (p.pen != null) {
            pathPen = this.context.paintReference(p.pen.brush);
        } else {
            pathPen = "none";
        }

        this.writer.startElement("path");
        this.writer.attribute("d", this.pathWriter.encode(p.path));

        if (p.transform != null && !p.transform.isIdentity()) {
            this.writer.attribute("transform", MathUtils.formatTransform(p.transform));
        }
        String clipPathId = this.context.clipPathId(p.clip);
        if (StringUtil.hasText(clipPathId)) {
            this.writer.attribute("clip-path", MessageFormatter.format("url(#{0})", clipPathId));
        }

        if (p.pen != null) {
            // The dash pattern below is set on the object returned by copy, not on p.pen itself.
            Pen pen = p.pen.copy();
            float[] dashPattern = p.pen.dashPattern;
            // Only when lineCap and dashCap are both 2, or lineCap is 1 with dashCap 0, are even
            // entries lowered by 1 and odd entries raised by 1, so 3, 2 becomes 2, 3. Cloning
            // first leaves p.pen's own array unchanged.
            if (dashPattern != null && ((pen.lineCap == 2 && pen.dashCap == 2) || (pen.dashCap == 0 && pen.lineCap == 1))) {
                dashPattern = dashPattern.clone();
                for (int i = 0; i < dashPattern.length; i++) {
                    // compensate dash and gap lengths for the caps drawn at each dash end
                    dashPattern[i] += NumberUtils.isOdd(i) ? 1 : -1;
                }
            }

            // a pattern whose two halves are equal is reduced to one half
            if (dashPattern != null && dashPattern.length > 1 && !NumberUtils.isOdd(dashPattern.length)) {
                // For example, 4, 2, 4, 2 gives h1 = 4, 2, while 4, 2, 4, 3 breaks at index 1 and
                // keeps all four entries; odd-length patterns are never reduced.
                int hl = dashPattern.length >> 1;
                float[] h1 = new float[hl];
                int i = 0;
                for (; i < hl; i++) {
                    if (dashPattern[i] == dashPattern[i + hl]) {
                        h1[i] = dashPattern[i];
                    } else {
                        break;
                    }
                }
                // h1 replaces the pattern only if every front entry matched its partner in the
                // back half.
                if (i == hl) {
                    dashPattern = h1;
                }
            }
            pen.setDashPattern(dashPattern);

            if (!NumberUtils.isZero(p.pen.width)) {
                this.writer.attribute("stroke-width", MathUtils.formatNumber(pen.width, true));
            }

            // Codes 2 and 18 map to round, 1 and 17 to square, and anything else, including 0, to
            // butt, which is passed as the default.
            this.writer.attributeIfNotDefault("stroke-linecap",
                    pen.lineCap == 2 ? "round"
                            : pen.lineCap == 1 ? "square"
                                    : pen.lineCap == 18 ? "round"
                                            : pen.lineCap == 17 ? "square"
                                                    : "butt",
                    "butt");

            // Join 2 maps to round, 1 to bevel and anything else to miter, with miter passed as
            // the default.
            this.writer.attributeIfNotDefault("stroke-linejoin",
                    pen.lineJoin == 2 ? "round"
                            : pen.lineJoin == 1 ? "bevel"
                                    : "miter",
                    "miter");

            this.writer.attributeIfNotDefault("stroke-miterlimit", MathUtils.formatNumber(pen.miterLimit, true), "4");

            if (pen.brush != null) {
                // stroke and stroke-opacity are written only when the copied pen has a brush.
                this.writer.attribute("stroke", pathPen);

                float opacity = PaintUtils.opacity(pen.brush);
                this.writer.attributeIfNotDefault("stroke-opacity", MathUtils.formatNumber(opacity, false), "1");
            }

            if (pen.dashStyle != 0) {
                // A nonzero dashStyle with a null or empty pattern writes no dash attributes.
                if (pen.dashPattern != null && pen.dashPattern.length > 0) {
                    // Dash offset and lengths are in pen-width units and are scaled here. With a
                    // pen width of 2, the pattern 2, 3 is written as 4 6 and an offset of 1 as 2.
                    this.writer.attribute("stroke-dashoffset", MathUtils.formatNumber(pen.dashOffset * pen.width, true));

                    StringBuilder sb = new StringBuilder();
                    float[] dashArray = pen.dashPattern;
                    float scale = pen.width;
                    for (int i = 0; i < dashArray.length; i++) {
                        sb.append(MathUtils.formatNumber(dashArray[i] * scale, true));
                        if (i < dashArray.length - 1) {
                            sb.append(" ");
                        }
                    }
                    this.writer.attribute("stroke-dasharray", sb.toString());
                }
            }
        }

        // fill and fill-rule are written for every path, while fill-opacity is passed with 1 as
        // its default.
        this.writer.attribute("fill", pathBrush);
        float opacity = PaintUtils.opacity(p.brush);
        this.writer.attributeIfNotDefault("fill-opacity", MathUtils.formatNumber(opacity, false), "1");

        // fillMode 0 maps to evenodd, and any other value to nonzero.
        String fillRule = p.path.fillMode == 0 ? "evenodd" : "nonzero";
        this.writer.attribute("fill-rule", fillRule);

        this.writer.endElement(false);
    }

    @Override
    public final void drawText(Operation p) {
        // The scope is entered once before either text branch and exited once at the end, so both
        // text modes share it.
        enterScope(p.scope, true);
        // The clip id is resolved once and applied either to the glyph group or to the text
        // element, depending on the mode.
        String str = this.context.clipPathId(p.clip);
        // text mode 2 draws each glyph as a reference to its glyph definition
        if (this.context.options.textMode == 2) {
            // k is size over 20480, so a size of 20.48 gives a k of 0.001.
            float k = p.style.size / 20480f;
            ((FontProfile) this.renderContext).registerGlyphs(p.text, p.style.font, p.isolated);
            // Every glyph becomes a use element inside one g that carries the fill, clip,
            // transform and optional stroke; that g is ended after the loop.
            writer.startElement("g");
            writer.attribute("fill", StringBuilderOps.toCssColor(p.color));
            if (StringUtil.hasText(str)) {
                writer.attribute("clip-path", MessageFormatter.format("url(#{0})", str));
            }
            // With a transform present, the scale and translation below modify a copy of that
            // matrix.
            AffineMatrix matrix = new AffineMatrix();
            if (p.transform != null) {
                matrix.multiply(p.transform);
            }
            // The supplied transform, the scale, the translation and the oblique matrix are
            // combined in this order; matrix products do not commute, so reordering these calls
            // changes the result.
            matrix.scale(k, k, 1);
            // the low 32 bits of the packed position hold x as float bits
            matrix.translate(Float.intBitsToFloat((int) p.position),
                    IntStore.unpackY(p.position),
                    1);

            if (p.style.needsObliqueTransform()) {
                matrix.multiply(p.obliqueTransform());
            }
            if (!matrix.isIdentity()) {
                writer.attribute("transform", MathUtils.formatTransform(matrix));
            }
            // When the style asks for a bold stroke, the glyphs also get a stroke in the text
            // color at a fixed width.
            if (p.style.needsBoldStroke()) {
                writer.attribute("stroke", StringBuilderOps.toCssColor(p.color));
                writer.attribute("stroke-width", MathUtils.formatNumber(819.19995f, true));
            }
            String fh = ((FontProfile) this.renderContext).fontId(p.style.font);
            String text = p.text;
            // Null text is treated as empty, which writes a g with no glyphs.
            if (text == null) {
                text = "";
            }
        
            int index = 0;
            float offset = 0.0f;
            // Walks the string by code point: a high surrogate followed by a low one is joined
            // into one value and consumes two chars, while a lone surrogate is used as it is. The
            // loop stops when the index reaches the text length.
            do {
                int intValue;
                boolean moveNext;
                if (index < text.length()) {
                    char cV = text.charAt(index);
                    index++;
                    intValue = cV;
                    if (IntStore.isHighSurrogate(cV) &&
                            index < text.length() &&
                            IntStore.isLowSurrogate(text.charAt(index))) {
                        intValue = IntStore.toCodePoint(cV, text.charAt(index));
                        index++;
                    }
                    moveNext = true;
                } else {
                    intValue = 0;
                    moveNext = false;
                }
                if (!moveNext) {
                    break;
                }
                if (index == 0) {
                    throw new IllegalStateException("Enumerator has not been started.");
                }
                int keyInt = Integer.valueOf(intValue);
                writer.startElement("use");
                writer.attribute("x", MathUtils.formatNumber(offset, true));
                // Each use points at a glyph definition id built from the font id, the letter c
                // and the code point.
                writer.attribute("xlink:href", MessageFormatter.format("#{0}c{1}", fh, keyInt));
                writer.endElement(false);
                // x moves on by each glyph's advance from the font's glyph map, so glyphs sit side
                // by side inside the group's transformed space.
                offset += (float) SvgFontWriter.toAdvance(p.style.font.glyphMap.lookup(keyInt).glyphIndex, p.style.font);
            } while (true);
            writer.endElement(false);
        } else {
            ((FontProfile) this.renderContext).registerGlyphs(p.text, p.style.font, p.isolated);

            // A transform, a clip or an isolated run needs its own text element, so any open one
            // is closed before this run and again after it.
            boolean needsGroup = p.transform != null;
            boolean clipOverride = StringUtil.hasText(str);
            boolean open = p.isolated || needsGroup || clipOverride;

            if (open) {
                closeText();
            }

            // Otherwise this run appends a tspan to the text element left open by an earlier call.
            if (!this.inText) {
                writer.startElement("text");
                this.inText = true;
            }

            if (needsGroup && !p.transform.isIdentity()) {
                writer.attribute("transform", MathUtils.formatTransform(p.transform));
            }
            if (clipOverride) {
                writer.attribute("clip-path", MessageFormatter.format("url(#{0})", str));
            }

            writer.startElement("tspan");
            writer.attribute("x", MathUtils.formatNumber(Float.intBitsToFloat((int) p.position), true));
            writer.attribute("y", MathUtils.formatNumber(IntStore.unpackY(p.position), true));
            writer.attribute("font-family", p.style.font.familyName);
            writer.attribute("font-weight", StringBuilderOps.fontWeight(p.style.flags));
            writer.attribute("font-style", StringBuilderOps.fontStyle(p.style.flags));
            writer.attribute("font-size", MathUtils.formatNumber(p.style.size, true));

            if (!NumberUtils.isZero(p.letterSpacing)) {
                writer.attribute("letter-spacing", MathUtils.formatNumber(p.letterSpacing, true));
            }

            writer.attribute("fill", StringBuilderOps.toCssColor(p.color));

            // Alpha is the 0 to 255 channel as a fraction, so 128 gives about 0.502; full alpha
            // skips fill-opacity.
            float alpha = p.color.alpha() / 255f;
            if (alpha < 1) {
                writer.attributeIfNotDefault("fill-opacity", MathUtils.formatNumber(alpha, false), "1");
            }

            if (!RgbaColor.same(p.strokeColor, RgbaColor.EMPTY)) {
                writer.attribute("stroke", StringBuilderOps.toCssColor(p.strokeColor));
            }

            // The tspan is closed at once, but the enclosing text element stays open unless this
            // run needed its own.
            writer.text(p.textContent());
            writer.endElement(false);

            if (open) {
                closeText();
            }
        }

        exitScope(p.scope);
    }

    @Override
    public final void beginPage(PageItem p) {
        pageOffset = p.offset;
        // With drawPageBorder set, a white rectangle with a black stroke of width 1 covers the
        // page size from the origin.
        if (((FontProfile) this.renderContext).options.drawPageBorder) {
            writer.startElement("rect");
            writer.attribute("x", "0");
            writer.attribute("y", "0");
            writer.attribute("width", MathUtils.formatNumber(p.width(), true));
            writer.attribute("height", MathUtils.formatNumber(p.height(), true));
            writer.attribute("style", "fill: #ffffff; stroke: #000000; stroke-width: " + MathUtils.formatNumber(1.0f, true));
            writer.endElement(false);
        }
    }

    @Override
    public final void drawImage(ImageItem p) {
        closeText();

        AffineMatrix matrix = new AffineMatrix();

        // The source pixel size, cropped when a crop is given, is the box that the target size is
        // divided by.
        PixelSize size = Native.imageSize(p.image);
        Bounds box = new Bounds(0, 0, size.width, size.height);
        if (p.crop != null) {
            box = p.crop.apply(box);
        }

        // For example, a box 200 pixels wide drawn 100 wide gives a scaleWidth of 0.5 after
        // MathUtils.round. The width comes from the low float bits of p.size and the height from
        // unpackHigh.
        float scaleWidth = (float) MathUtils.round(Float.intBitsToFloat((int) p.size) / box.width);
        float scaleHeight = (float) MathUtils.round(CollectionUtils.unpackHigh(p.size) / box.height);

        matrix.scale(scaleWidth, scaleHeight, 1);

        matrix.translate(
                Float.intBitsToFloat((int) p.position),
                IntStore.unpackY(p.position),
                1);

        // The image is written as a use element that points at the definition id for this image
        // and crop, sized to the target width and height.
        writer.startElement("use");
        writer.attribute("xlink:href", MessageFormatter.format("#{0}", ((FontProfile) this.renderContext).imageId(p.image, p.crop)));
        writer.attribute("width", MathUtils.formatNumber(Float.intBitsToFloat((int) p.size), true));
        writer.attribute("height", MathUtils.formatNumber(CollectionUtils.unpackHigh(p.size), true));

        if (!matrix.isIdentity()) {
            writer.attribute("transform", MathUtils.formatTransform(matrix));
        }

        writer.endElement(false);
    }

    /**
     * A bookmark only adds a warning, at index 0 with the render context's source, and writes no
     * SVG.
     */
    @Override
    public final void addBookmark(BookmarkItem p) {
        ((FontProfile) this.renderContext).warnings.add(0, ((FontProfile) this.renderContext).source, "Bookmarks are not supported by SVG renderer yet.");
    }

    public final void closeText() {
        // In text mode 2 the text branch never opens a text element, so closeText ends nothing in
        // that mode.
        if (this.inText && this.context.options.textMode != 2) {
            writer.endElement(false);
            this.inText = false;
        }
    }
}
