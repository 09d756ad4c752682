/*
 * Renders font and graphics output as SVG XML in two phases. While content is drawn, fontId,
 * paintReference, registerImage and clipPathId hand out IDs and record each font, paint, image and
 * clip path in its own keyed map. writeDocument then emits a single defs element holding
 * everything recorded so far, so it must run after the drawing calls whose resources it has to
 * contain. Text drawing and number formatting go to the optional TextDelegate when one is set. The
 * delegate's formatting also decides the IDs given to cached images.
 */
package app.core;

import java.util.Iterator;
import java.util.Map;

/**
 * A {@link FontProfile} subclass which writes SVG XML as output.
 */
public final class SvgGraphics extends FontProfile
{

    /**
     * Manages the images which we've seen.
     */
    public KeyedCollection imageCache = new KeyedCollection(15);

    /**
     * A helper which tracks the shared resources (gradients, patterns and images).
     */
    public SvgResourceWriter resources;

    /**
     * Maps the fonts in use to their SVG IDs.
     */
    public ResourceIdMap<FontFace> fonts;

    /**
     * Filled by clipPathId while drawing; each entry becomes a clipPath element at the end of
     * writeDocument.
     */
    public ResourceIdMap<EmfPath> clipPaths;

    /**
     * If non-null, this delegate handles number formatting and text drawing in place of this instance.
     */
    public TextDelegate delegate;

    /**
     * fontMode controls text output. Mode 0 writes full SVG font elements, and mode 2 writes
     * glyphs without a font wrapper. Without a delegate, any other mode draws no text and writes
     * no fonts.
     */
    public SvgOptions options;

    /**
     * Creates a new <tt>SvgGraphics</tt> instance.
     *
     * @param xml an {@link XmlElement} representation of the SVG doc we're building.
     * @param options any requested options
     */
    public SvgGraphics(XmlElement xml, SvgOptions options, TextDelegate delegate)
    {
        super(xml, options, 7);
        this.options = options;
        this.delegate = delegate;
        fonts = new ResourceIdMap<FontFace>(this, 1);
        clipPaths = new ResourceIdMap<EmfPath>(this, 4);
    }

    @Override
    public final ElementFilter createElementFilter()
    {
        // Both the element types and the warning callback come from state inherited from
        // FontProfile.
        return new ElementTypeFilter(settings.elementTypes, warningCallback);
    }

    /**
     * Formats integer <tt>n</tt> as a string for output.
     */
    @Override
    public final String formatNumber(int n)
    {
        // If a delegate is present, it takes responsibility for the formatting.
        if (delegate != null) {
            return delegate.formatNumber(n);
        } else {
            return NumberText.format(n);
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void drawText(String text, FontFace typeface, boolean isStroke)
    {
        // If a delegate is present, it takes responsibility for all text handling.
        if (delegate != null) {
            delegate.drawText(text, typeface, isStroke);
        } else if (options.fontMode == 0 ||
            options.fontMode == 2) {
            // Reached only when there is no delegate and fontMode is 0 or 2; otherwise the call
            // does nothing.
            super.drawText(text, typeface, isStroke);
        }
    }

    /**
     * Writes the <tt>defs</tt> element: fonts, gradients, patterns, images and clip paths.
     */
    @Override
    public final void writeDocument()
    {
        // Every resource element below nests inside this defs element, which is closed by the
        // final endElement call in this method.
        xml.startElement("defs");
        if (options.fontMode == 0 || options.fontMode == 2) {
            SvgFontWriter fontWriter = new SvgFontWriter(this);
            Iterator< GlyphRun > iter = glyphRuns().iterator();
            while (iter.hasNext()) {
                GlyphRun tmp = iter.next();
                // Mode 2 writes only the glyphs, passing true; mode 0 goes on to build a complete
                // font element around them.
                if (options.fontMode != 0) {
                    if (options.fontMode == 2) {
                        fontWriter.writeGlyphs(tmp, true);
                    }
                } else {
                    // The ID comes from fontId on the owning profile, so it matches the IDs handed
                    // out through the fonts map while text was drawn.
                    String fontId = ((FontProfile) fontWriter.owner).fontId(tmp.font);
                    fontWriter.delegate.startElement("font");
                    fontWriter.delegate.attribute("id", fontId);
                    // The metric attributes are all converted through SvgFontWriter.toAdvance
                    // against the same font. x-height is taken as the locaTable's ascent plus
                    // descent.
                    fontWriter.delegate.attribute("horiz-adv-x", Integer.toString(SvgFontWriter.toAdvance(tmp.font.yMin, tmp.font)));
                    fontWriter.delegate.startElement("font-face");
                    fontWriter.delegate.attribute("font-family", tmp.font.familyName);
                    fontWriter.delegate.attribute("font-weight",
                        Formatting.StringBuilderOps.fontWeight(tmp.font.faceIndex));
                    fontWriter.delegate.attribute("font-style",
                        Formatting.StringBuilderOps.fontStyle(tmp.font.faceIndex));
                    fontWriter.delegate.attribute("units-per-em", "20480");
                    fontWriter.delegate.attribute("cap-height",
                        Integer.toString(SvgFontWriter.toAdvance(tmp.font.yMax, tmp.font)));
                    fontWriter.delegate.attribute("x-height",
                        Integer.toString(SvgFontWriter.toAdvance(tmp.font.locaTable.ascent +
                            tmp.font.locaTable.descent, tmp.font)));
                    fontWriter.delegate.attribute("ascent",
                        Integer.toString(SvgFontWriter.toAdvance(tmp.font.locaTable.ascent, tmp.font)));
                    fontWriter.delegate.attribute("descent",
                        Integer.toString(SvgFontWriter.toAdvance(tmp.font.locaTable.descent, tmp.font)));
                    // This opens font-face-src and font-face-name; the three endElement calls that
                    // follow close font-face-name, font-face-src and font-face in that order.
                    fontWriter.delegate.startElement("font-face-src");
                    fontWriter.delegate.startElement("font-face-name");
                    fontWriter.delegate.attribute("name", tmp.font.styleName);
                    fontWriter.delegate.endElement(false);
                    fontWriter.delegate.endElement(false);
                    fontWriter.delegate.endElement(false);
                    // The glyphs are written as children of the still-open font element, which is
                    // closed by the next call.
                    fontWriter.writeGlyphs(tmp, false);
                    fontWriter.delegate.endElement(false);
                }
            }
        }

        // The writer is created lazily here and in paintReference. If no paint was ever requested,
        // an empty writer is made and the loops below have nothing to write.
        if (resources == null) {
            resources = new SvgResourceWriter(this, xml);
        }

        /*
         * Writes the XML necessary to represent the resources (gradients, patterns and images) we've discovered while
         * dumping page content.
         */
        SvgResourceWriter writer = resources;

        // Entries in this map are cast to LinearGradientSpec; paintReference routes type 3 paints
        // to it.
        Iterator< Map.Entry< String, PaintSpec > > gradientIter = writer.gradients.iterator();
        while (gradientIter.hasNext()) {
            Map.Entry< String, PaintSpec > entry = gradientIter.next();
            PaintSpec value = entry.getValue();
            String key = entry.getKey();
            LinearGradientSpec gradient = (LinearGradientSpec) value;
            writer.xml.startElement("linearGradient");
            writer.xml.attribute("id", key);
            writer.xml.attribute("gradientUnits", "userSpaceOnUse");
            writer.xml.attribute("spreadMethod", "repeat");
            // The gradient runs horizontally across the bounds, with both y values taken from
            // bounds.y. For example, bounds at x 10, y 5 with a right edge of 110 give a gradient
            // from (10,5) to (110,5).
            writer.xml.attribute("x1", MathUtils.formatCoordinate(gradient.bounds.x, true));
            writer.xml.attribute("y1", MathUtils.formatCoordinate(gradient.bounds.y, true));
            writer.xml.attribute("x2", MathUtils.formatCoordinate(gradient.bounds.getRight(), true));
            writer.xml.attribute("y2", MathUtils.formatCoordinate(gradient.bounds.y, true));
            // The transform attribute is written only when a transform exists and is not the
            // identity.
            if (gradient.getTransform() != null && !gradient.getTransform().isIdentity()) {
                writer.xml.attribute("gradientTransform", MathUtils.formatTransform(gradient.getTransform()));
            }
            GradientStop[] stops = gradient.stops;
            // Without explicit stops, the gradient gets two stops: the start color at offset 0 and
            // the end color at offset 1.
            if (stops == null) {
                writer.writeStop(gradient.startColor, 0.0F);
                writer.writeStop(gradient.endColor, 1.0F);
            } else {
                for (GradientStop stop : stops) {
                    writer.writeStop(stop.color, stop.offset);
                }
            }
            writer.xml.endElement(false);
        }

        Iterator< Map.Entry< String, PaintSpec > > patternIter = writer.patterns.iterator();
        while (patternIter.hasNext()) {
            Map.Entry< String, PaintSpec > entry = patternIter.next();
            PaintSpec value = entry.getValue();
            String key = entry.getKey();
            // Patterns are first rendered to image bytes by PatternRenderer, then written as image
            // patterns with a null MIME type.
            writer.writeImagePattern(PatternRenderer.render((PatternSpec) value), null, key);
        }

        Iterator< Map.Entry< String, PaintSpec > > imageIter = writer.images.iterator();
        while (imageIter.hasNext()) {
            Map.Entry< String, PaintSpec > entry = imageIter.next();
            PaintSpec value = entry.getValue();
            String key = entry.getKey();
            ImageSpec image;
            // Type 4 values are vector images and are rasterized first; paintReference sends both
            // type 2 and type 4 paints to the images map.
            if (value.type == 4) {
                image = ImageConverter.toRaster((VectorImageSpec) value);
            } else {
                image = (ImageSpec) value;
            }
            byte[] imageBytes;
            try {
                ImageResource resource = new ImageResource(image);
                try {
                    // The finally block closes the resource whether or not encoding throws.
                    imageBytes = ((FontProfile) writer.owner).imageProcessor().encode(resource);
                } finally {
                    resource.close();
                }
            } catch (Exception ex) {
                // Fall back to a placeholder image and report the problem.
                imageBytes = PlaceholderImages.emptyImage();
                // Any failure while building or encoding the image substitutes placeholder bytes
                // and reports a warning, so output continues.
                FontProfile owner = (FontProfile) writer.owner;
                owner.warningCallback.warn(2, owner.documentName, "Image can not be processed. Possibly unsupported image format.");
            }
            writer.writeImagePattern(imageBytes, image.getImageType().getMimeType(), key);
        }

        // These entries come from registerImage and are written in cache order.
        if (imageCache.size() > 0) {
            for (int j = 0; j < imageCache.size(); j++) {
                ImageEntry element = (ImageEntry)imageCache.get(j);

                // Images are either written to an external resource or embedded as a data URL.
                String base64;
                // When images are not embedded, the bytes are saved as a resource named from the
                // entry id and extension, and the returned string becomes the href. Otherwise the
                // href is a data URL of the form data:<mime>;base64,<encoded bytes>.
                if (!((FontProfile) element.target).settings.embedImages) {
                    base64 = ((FontProfile) element.target).saveResource(MessageFormatter.format("{0}.{1}", element.id,
                        ImageTypes.extension(element.info)), element.data,
                        false);
                } else {
                    base64 = MessageFormatter.format("data:{0};base64,{1}",
                        ImageTypes.mimeType(element.info),
                        Base64Codec.encode(element.data));
                }
                // Each entry writes through its own xml() writer.
                element.xml().startElement("image");
                element.xml().attribute("id", element.id);
                element.xml().attribute("xlink:href", base64);
                ThreadLocal<FormatState> formatState = NumberFormats.STATE;
                element.xml().attribute("width", Integer.toString(element.size.width));
                element.xml().attribute("height", Integer.toString(element.size.height));
                element.xml().endElement(false);
            }
        }

        // Clip paths are written only when at least one was registered. Each one is a clipPath
        // holding a single path element with the even-odd rule.
        if (clipPaths.entries.count > 0) {
            PathEncoder pathProcessor = new PathEncoder((byte) 0);

            String clipPathId;
            Iterator< Map.Entry< String, EmfPath > > iter = clipPaths.iterator();

            while (iter.hasNext()) {
                Map.Entry< String, EmfPath > tmp = iter.next();
                clipPathId = tmp.getKey();
                EmfPath path = tmp.getValue();
                xml.startElement("clipPath");
                xml.attribute("id", clipPathId);
                xml.startElement("path");
                xml.attribute("d", pathProcessor.encode(path));
                xml.attribute("clip-rule", "evenodd");
                xml.endElement(false);
                xml.endElement(false);
            }
        }
        xml.endElement(false);
    }

    /**
     * Registers the image <tt>imageBytes</tt>, adding it to the list of images we've seen, and returns the id which
     * identifies it.
     */
    @Override
    public final String registerImage(byte[] imageBytes, ImageInfo imageInfo)
    {
        // The lookup key is built from the original bytes and info, so a repeated image reuses its
        // entry and prepare runs once per distinct key.
        ImageEntry ref = (ImageEntry)((LookupTable) imageCache.map).get(imageCache.keyFor(imageBytes, imageInfo));
        if (ref == null) {
            // The cache stores the prepared bytes, not the bytes passed in.
            byte[] resized = imageProcessor().prepare(imageBytes, imageInfo);
            // The id is the formatted cache size at that moment, for example formatNumber(0) for
            // the first image. It therefore follows the delegate's formatting when a delegate is
            // set.
            ref = new ImageEntry(formatNumber(imageCache.size()), resized, this);
            ((LookupTable) imageCache.map).put(imageCache.keyFor(imageBytes, imageInfo), ref);
        }
        return ref.id;
    }

    /**
     * Returns the SVG paint value for <tt>p</tt>: a color, a <tt>url(#id)</tt> reference or <tt>none</tt>.
     */
    public final String paintReference(PaintSpec p)
    {
        if (resources == null) {
            resources = new SvgResourceWriter(this, xml);
        }
        SvgResourceWriter writer = resources;
        if (p != null) {
            // Type 0 is treated as a solid color. Types 1 to 4 map to the pattern, image or
            // gradient maps, and any other type, or a null paint, yields none.
            int type = p.type;
            if (type != 0) {
                ResourceIdMap<PaintSpec> map;
                if (type == 1) {
                    map = writer.patterns;
                } else if (type == 2) {
                    map = writer.images;
                } else if (type == 3) {
                    map = writer.gradients;
                } else if (type == 4) {
                    map = writer.images;
                } else {
                    return "none";
                }
                // The result is a fragment reference such as url(#X), where X is the ID the chosen
                // map assigns to p.
                return MessageFormatter.format("url(#{0})", map.idFor(p));
            }
            return Formatting.StringBuilderOps.formatColor(((SolidPaint) p).color);
        }
        return "none";
    }

    /**
     * Returns the ID used to represent <tt>f</tt> in the docs we're writing.
     */
    @Override
    public final String fontId(FontFace f)
    {
        // The same font gets the same ID each time, and writeDocument uses that ID on the matching
        // font element.
        return fonts.idFor(f);
    }

    /**
     * Returns the unique ID used to represent <tt>path</tt>, or null if no clip path is needed for it.
     */
    public final String clipPathId(EmfPath path)
    {
        // Paths that MathUtils.isVisible rejects are not registered and get no clip path; visible
        // ones are later written by writeDocument.
        return MathUtils.isVisible(path) ? clipPaths.idFor(path) : null;
    }
}
