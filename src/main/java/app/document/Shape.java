/*
 * Represents a drawable shape node built on ShapeBase. Many getters read one numbered entry from
 * the property store and cast it. The renderer, text info, text style, transform and layout helper
 * are built on first request and cached in fields. Several methods chain through these helpers:
 * hasTextLayout and isTextAnchored go through getLayoutHelper, and setFillVisible reaches the
 * renderer via the transform. cloneShape clears every cached helper so a copy builds its own,
 * canAttachTo compares the preset types of two shapes, and the constructor taking a type rejects
 * unsupported types.
 */
package app.document;

import app.core.ArgbColor;
import app.core.ByteWriter;
import app.core.ColorConverter;
import app.core.NumberUtils;

public final class Shape extends ShapeBase implements VisitableNode, RenderTarget {
    /**
     * Cached on first use by getLayoutHelper, getTextInfo, getTextStyle, getRenderer and
     * getTransform; each is built around this shape, which is why cloneShape nulls all five.
     */
    public LayoutHelper layoutHelper;
    public PropertyBag textInfo;
    public TextStyle textStyle;
    public Renderer renderer;
    public OutputWriter transform;

    @Override
    public final int countVisit(ShapeVisitor visitor) {
        return visitor.countShape(this);
    }

    /**
     * Lazily creates the renderer. For geometry with adjustments the stroke is
     * shared with the owner's renderer referenced by the current path.
     */
    public final Renderer getRenderer() {
        if (this.renderer == null) {
            // Category 1 gets a SimpleRenderer; any other category treats geometry as a
            // GeometrySource, and the cast throws ClassCastException if it is not one.
            if (this.category == 1) {
                this.renderer = new SimpleRenderer(this);
            } else {
                GeometrySource source = (GeometrySource) this.geometry;
                PathRenderer pathRenderer = source.createRenderer();
                // With adjustments, the new renderer's stroke is redirected to a SharedStroke
                // wrapping a template renderer's stroke; geometry must then also be a
                // GeometryDefinition and the stroke a StrokeHolder.
                if (source.getAdjustments() != null) {
                    PathReference reference = ((GeometryDefinition) this.geometry).paths.getCurrent();
                    int index = reference.index;
                    RendererCollection renderers = this.getOwner().getRenderers();
                    PathRenderer template;
                    // A nonzero reference index counts from 1 into the owner's renderers, so index
                    // 3 picks renderers.get(2); index 0 or a missing collection uses a fresh
                    // PathRenderer instead.
                    if (index != 0 && renderers != null) {
                        index--;
                        template = renderers.get(index);
                    } else {
                        template = new PathRenderer();
                    }
                    // Styling happens before template.stroke is read, so the stroke wrapped below
                    // is the one present after applyStyle.
                    template.applyStyle(reference.style);
                    StrokeSource stroke = pathRenderer.stroke;
                    SharedStroke sharedStroke = new SharedStroke(template.stroke);
                    ((StrokeHolder) stroke).source = sharedStroke;
                }
                // The context owner is set whether or not adjustments exist, and the result is
                // cached so later calls return the same renderer.
                pathRenderer.getContext().owner = this;
                this.renderer = pathRenderer;
            }
        }
        return this.renderer;
    }

    @Override
    public final int visitAlt(ShapeVisitor visitor) {
        return visitor.visitShapeAlt(this);
    }

    @Override
    public final boolean acceptVisitor(ShapeVisitor visitor) {
        return accept(visitor);
    }

    @Override
    @Deprecated
    public final byte getCategory() {
        return this.category;
    }

    public final TextStyle getTextStyle() {
        // Returns null whenever property 1983 is absent, even if a TextStyle was cached earlier;
        // the cache is consulted only while the property exists.
        if (findProperty(1983) == null) {
            return null;
        }
        if (this.textStyle == null) {
            this.textStyle = new TextStyle(this);
        }
        return this.textStyle;
    }

    public final PropertyBag getTextInfo() {
        if (this.textInfo == null) {
            this.textInfo = new PropertyBag(this);
        }
        return this.textInfo;
    }

    public final boolean hasFill() {
        return getShapeFormat().hasFill();
    }

    public final OutputWriter getTransform() {
        if (this.transform == null) {
            this.transform = new OutputWriter((RenderTarget) this);
        }
        return this.transform;
    }

    public final PropSetter getLineInfo() {
        return getShapeFormat().getLineInfo();
    }

    public final boolean isRotated() {
        return hasAppearance() && ByteWriter.isSet(getAppearance().getFlags());
    }

    public final double getRotationDegrees() {
        return getTransform().getRotation();
    }

    public final void setFillColor(int i) {
        getAppearance().setColor(ArgbColor.fromArgb(i));
        // An alpha below 255 is also copied into opacity as a fraction, e.g. alpha 128 gives about
        // 0.502; an opaque color leaves the existing opacity unchanged.
        if (getAppearance().getColor().getAlpha() < 255) {
            getAppearance().setOpacity(getAppearance().getColor().getAlpha() / 255.0d);
        }
    }

    @Override
    public final boolean isRectangular() {
        // Box shapes count as rectangular outright; otherwise geometry is required and the wrap
        // mode must be 1, 2, 3 or 5, so mode 0 or 4 gives false.
        if (isBoxShape()) {
            return true;
        }
        if (!hasGeometry()) {
            return false;
        }
        int wrapMode = getTextInfo().getWrapMode();
        return wrapMode == 5 || wrapMode == 2 || wrapMode == 3 || wrapMode == 1;
    }

    @Override
    public final FormulaNode cloneShape(boolean z, CloneContext context) {
        Shape shape = (Shape) super.cloneShape(z, context);
        // The cached helpers were built around the source shape, so they are dropped and the clone
        // builds its own on first use; the source reference is cleared as well.
        shape.transform = null;
        shape.renderer = null;
        shape.textInfo = null;
        shape.textStyle = null;
        shape.layoutHelper = null;
        shape.setSourceRef(null);
        return shape;
    }

    @Override
    public final int getAnchor() {
        return super.getAnchor();
    }

    public final int getShapeKind() {
        // Checked in order: a linked shape returns 3, otherwise text parameters give 2 when
        // vertical and 1 when not, and no text parameters gives 0.
        if (isLinked()) {
            return 3;
        }
        return hasTextParams() ? getTextParams().isVertical() ? 2 : 1 : 0;
    }

    public final LayoutHelper getLayoutHelper() {
        // Yields null for shapes without text, so callers must check hasText first, as
        // hasTextLayout and isTextAnchored do.
        if (!hasText()) {
            return null;
        }
        if (this.layoutHelper == null) {
            DocumentPart owner = getOwner();
            // The owner is passed only when it is a DocumentObjectTree; any other owner gives the
            // helper null.
            this.layoutHelper = new LayoutHelper(this, owner instanceof DocumentObjectTree ? (DocumentObjectTree) owner : null);
        }
        return this.layoutHelper;
    }

    public final boolean hasTextLayout() {
        return hasText() && getLayoutHelper().isActive();
    }

    public final boolean isFixedAngleKind() {
        int kind = getAutoShapeKind();
        return kind == 1 || kind == 2 || kind == 3 || kind == 5;
    }

    public final void resetTextLayout() {
        // Needs a shape with text, since getLayoutHelper returns null otherwise; the content is
        // copied out before the cache is cleared.
        getAppearance().setContent(getLayoutHelper().getContent());
        getAppearance().setMode(3);
        setVisible(true);
        getLayoutHelper().cache.set(null);
    }

    public final void updateBoundsForText(boolean z) {
        // With z set, each unset dimension defaults to 216 on its own; without z, both come from
        // the layout size, and only when text is anchored and both are unset.
        if (hasTextLayout()) {
            if (z) {
                if (NumberUtils.isUnset(getWidth())) {
                    setWidth(216.0d);
                }
                if (NumberUtils.isUnset(getHeight())) {
                    setHeight(216.0d);
                    return;
                }
                return;
            }
            if (isTextAnchored() && NumberUtils.isUnset(getWidth()) && NumberUtils.isUnset(getHeight())) {
                setWidth(getLayoutHelper().getSize().getWidth());
                setHeight(getLayoutHelper().getSize().getHeight());
            }
        }
    }

    public final ArgbColor getBorderColor() {
        // A missing property or the value -1 yields ArgbColor.EMPTY.
        Object value = findProperty(282);
        if (value == null) {
            return ArgbColor.EMPTY;
        }
        Integer num = (Integer) value;
        if (num.intValue() == -1) {
            return ArgbColor.EMPTY;
        }
        // force the color opaque
        ArgbColor color = new ArgbColor((-16777216) | num.intValue());
        // Alpha is rebuilt as 255 from the channels, e.g. 0x00336699 gives red 0x33, green 0x66
        // and blue 0x99 at full opacity.
        return new ArgbColor(255, color.getRed(), color.getGreen(), color.getBlue());
    }

    public final ArgbColor getOutlineColor() {
        return (ArgbColor) getProperty(647);
    }

    public final int getFillColor() {
        return ColorConverter.toArgb(getAppearance().getColor());
    }

    /**
     * Reaches the renderer through the transform's target, creating transform and renderer on
     * first use; the target must be a Shape or the cast fails.
     */
    public final void setFillVisible(boolean z) {
        ((Shape) getTransform().target).getRenderer().setFillVisible(z);
    }

    public static boolean isInvisible(Shape shape) {
        // Null is not invisible; otherwise being hidden, having an active text layout or being
        // category 0 each make the shape invisible.
        return shape != null && (shape.isHidden() || shape.hasTextLayout() || shape.category == 0);
    }

    public final PropertyBag getTextParams() {
        return getShapeFormat().getTextParams();
    }

    public final boolean isAutoFit() {
        // If the property store returns null here, unboxing throws NullPointerException; the same
        // holds for every Integer and Boolean getter in this class.
        return ((Boolean) getProperty(442)).booleanValue();
    }

    /** Returns the stored insets, or one inset computed from the shape bounds. */
    public final InsetRect[] getPadding() {
        InsetRect[] insets = (InsetRect[]) getProperty(343);
        if (insets != null && insets.length > 0) {
            return insets;
        }
        InsetRect inset = new InsetRect();
        // The fallback inset negates left and top and uses width and height as the far edges: left
        // 10, top 20, right 110, bottom 70 give -10, -20, 100 and 50.
        inset.left = new Measure(-getShapeFormat().getLeft(), false);
        inset.top = new Measure(-getShapeFormat().getTop(), false);
        inset.right = new Measure(getShapeFormat().getRight() - getShapeFormat().getLeft(), false);
        inset.bottom = new Measure(getShapeFormat().getBottom() - getShapeFormat().getTop(), false);
        return new InsetRect[]{inset};
    }

    public final GradientStop[] getGradientStops() {
        return (GradientStop[]) getProperty(341);
    }

    public final int getLineSpacing() {
        return ((Integer) getProperty(722)).intValue();
    }

    @Override
    public final int getTypeCode() {
        // Code 18 is one of the two type codes, with 17, that canAttachTo accepts for a target
        // node.
        return 18;
    }

    public final ArgbColor getGlowColor() {
        return ColorResolver.resolve((ArgbColor) getProperty(513), this);
    }

    public final boolean isTextWrapped() {
        return ((Boolean) getProperty(190)).booleanValue();
    }

    public final int getRightInset() {
        return ((Integer) getProperty(339)).intValue();
    }

    public final BackgroundFill[] getBackgroundColor() {
        return (BackgroundFill[]) getProperty(342);
    }

    @Override
    @Deprecated
    public final int getTextKind() {
        return getTextInfo().getKind();
    }

    @Override
    @Deprecated
    public final boolean isPlaceholder() {
        return isFixedAngleKind();
    }

    @Override
    @Deprecated
    public final float getAngle() {
        // Fixed-angle kinds report 0; others compute the angle through AngleInfo and narrow it to
        // float.
        return isFixedAngleKind() ? 0.0f : (float) new AngleInfo(this).angle;
    }

    public Shape(DocumentPart owner) {
        super(owner, (byte) 1);
    }

    public Shape(DocumentPart owner, int i) {
        super(owner, (byte) 1);
        // Types -2, 0, 100 and 201 are refused, as is any type ShapeTypes does not support, before
        // setShapeType runs.
        if (!(i != -2 && i != 0 && i != 100 && i != 201) || !ShapeTypes.isSupported(i)) {
            throw new UnsupportedOperationException("Cannot create shapes of this type.");
        }
        setShapeType(i);
    }

    public static Shape createDefault(DocumentObjectTree tree) {
        Shape shape = new Shape(tree, 1);
        shape.setIndex(0);
        shape.setVisible(true);
        // The fill color is stored first and fill visibility is then turned off through the
        // renderer, so the color is kept while the fill is switched off.
        shape.setFillColor(ColorConverter.toArgb(ShapeStyle.defaultColor));
        shape.setFillVisible(false);
        shape.getShapeFormat().getStyle().setProperty(948, Boolean.TRUE);
        shape.getShapeFormat().getStyle().setProperty(946, Boolean.TRUE);
        shape.setLineWidth(1.5d);
        shape.setWidth(tree.getPresentation().getDefaults().getDefaultWidth());
        shape.getShapeFormat().getStyle().setValue(100.0d, true);
        return shape;
    }

    public final Paragraph getFirstParagraph() {
        // findChild with kind 8 picks paragraphs; index 0 gives the first, and -1 in
        // getLastParagraph the last.
        return (Paragraph) findChild(8, 0, false);
    }

    public final Paragraph getLastParagraph() {
        return (Paragraph) findChild(8, -1, false);
    }

    public final int getLeftInset() {
        return ((Integer) getProperty(340)).intValue();
    }

    public Shape(DocumentPart owner, byte b) {
        super(owner, b);
    }

    public final int getCornerRadius() {
        return ((Integer) getProperty(713)).intValue();
    }

    public final boolean isShadowed() {
        return getShapeFormat().isShadowed();
    }

    public final boolean isSelectable() {
        return ((Boolean) getProperty(765)).booleanValue();
    }

    public final boolean hasHyperlink() {
        // Needs both a link and a non-null hyperlink in the text parameters.
        return isLinked() && getTextParams().getHyperlink() != null;
    }

    public final ShapeEffect[] getEffects() {
        return (ShapeEffect[]) getProperty(326);
    }

    public final int getMarginLeft() {
        return ((Integer) getProperty(704)).intValue();
    }

    public final int getMarginRight() {
        return ((Integer) getProperty(705)).intValue();
    }

    public final int getMarginTop() {
        return ((Integer) getProperty(719)).intValue();
    }

    public final int getMarginBottom() {
        return ((Integer) getProperty(718)).intValue();
    }

    public final boolean isTextAnchored() {
        return hasText() && getLayoutHelper().isAnchored();
    }

    public final int getShadowDistance() {
        return ((Integer) getProperty(645)).intValue();
    }

    public final TabStop[] getTabStops() {
        return (TabStop[]) getProperty(325);
    }

    public final int getAdjustmentValue(int i) {
        // Indices 1 to 10 map in order to properties 327 to 336, so index 4 reads 330; any other
        // index throws IllegalArgumentException.
        return ((Integer) getProperty(switch (i) {
            case 1 -> 327;
            case 2 -> 328;
            case 3 -> 329;
            case 4 -> 330;
            case 5 -> 331;
            case 6 -> 332;
            case 7 -> 333;
            case 8 -> 334;
            case 9 -> 335;
            case 10 -> 336;
            default -> throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: index");
        })).intValue();
    }

    public static boolean isLineType(int i) {
        // Preset types 2 and 3 count as lines in the attach rules of canAttachTo.
        return i == 3 || i == 2;
    }

    public final boolean isFlipped() {
        return getTransform().isFlipped();
    }

    public final boolean isHidden() {
        return getAppearance().isHidden();
    }

    public final void setVisible(boolean z) {
        getAppearance().setVisible(z);
    }

    /** Decides from both preset types whether this shape may be attached to the given node. */
    @Override
    public final boolean canAttachTo(FormulaNode node) {
        // Category 1 defers wholly to AttachRules; for others, preset type 8 may attach wherever
        // AttachRules allows and otherwise falls through to the pairwise rules.
        if (this.category == 1) {
            return AttachRules.canAttach(node);
        }
        int ownType = this.geometry.getPresetType();
        if (ownType == 8 && AttachRules.canAttach(node)) {
            return true;
        }
        // Past this point only targets with type code 18 or 17 qualify, and only when this
        // geometry is custom or preset 6 or 13, so rules for other own types apply to custom
        // geometry only.
        if (node.getTypeCode() != 18 && node.getTypeCode() != 17) {
            return false;
        }
        if (!(this.geometry instanceof CustomGeometry) && ownType != 6 && ownType != 13) {
            return false;
        }
        int otherType = ((ShapeBase) node).geometry.getPresetType();
        // Pairwise rules: own 9 or 10 with 8, 9 or a line; own 3 or 5 with 0, 1, 8 or a line; own
        // 6 or 13 with 0, 1, 12 or a line; own 12 with 6, 7 or 13; own 3 or 9 with 12. Own 6 with
        // target 2 returns true, own 6 with target 9 false.
        if ((ownType == 10 || ownType == 9) && (otherType == 9 || otherType == 8 || isLineType(otherType))) {
            return true;
        }
        if ((ownType == 5 || ownType == 3) && (otherType == 0 || otherType == 1 || otherType == 8 || isLineType(otherType))) {
            return true;
        }
        if ((ownType == 6 || ownType == 13) && (otherType == 0 || otherType == 12 || otherType == 1 || isLineType(otherType))) {
            return true;
        }
        return (ownType == 12 && (otherType == 6 || otherType == 13 || otherType == 7)) || ((ownType == 3 || ownType == 9) && otherType == 12);
    }
}
