/*
 * Abstract base shape that bridges a DocumentModel (the target) and the shape's own geometry,
 * props and extra-property lists. Most accessors branch on getShapeKind(): kinds 8 and 0 are cast
 * to FrameShape and use its FormatSettings, kind 2 is cast to LinkedShape and uses its ref's
 * effect list and rect values, and geometry accessors switch to child coordinates when the
 * geometry is a RectangleGeometry. Title, text and caption getters read the model's property store
 * when usesPropertyStore() is true and props.text otherwise; the matching setters always write the
 * property map and write props.text only in the second mode.
 */
package app.document;

import app.core.EntryList;
import app.core.MathUtils;
import app.core.MessageFormatter;
import app.core.ModelAccessor;
import app.core.NumberUtils;
import app.core.Rectangle;
import app.core.RectHelper;
import app.core.RoundUtils;
import java.util.Iterator;

public abstract class ShapeBase extends ModelAccessor implements Cloneable {


    /**
     * Holds text and fill settings for models that do not use their property store; getTitle,
     * getText, getCaption and setText dereference it without a null check in that mode.
     */
    public ShapeProps props;
    public boolean hidden;
    /**
     * Created lazily by getGeometry through createGeometry, so read it through getGeometry rather
     * than directly.
     */
    public Geometry geometry;
    /**
     * Deep-copied by copyWith through ModelAccessor.copyEntries.
     */
    public EntryList<ExtraProperty> extraProps;
    public BaseNode shape;
    /**
     * Created on the first setBold; holds the GUID-keyed entry whose enabled flag isLocked reads.
     * copyWith leaves this list shared between a clone and its original.
     */
    public EntryList<ExtraProperty> properties;

    public ShapeBase() {
        super(7);
    }

    /**
     * getShadowOffset passes every rect value through this before returning it.
     */
    public static double clampRatio(double value) {
        return RoundUtils.round(value, 5, 1);
    }

    /**
     * Object.clone copies fields by reference, so callers that need independent props or geometry
     * must copy them, as copyWith does; a CloneNotSupportedException is rethrown unchecked.
     */
    public Object cloneShape() {
        try {
            return clone();
        } catch (CloneNotSupportedException exception) {
            throw new IllegalStateException(exception);
        }
    }

    @Override
    public final boolean isAutoSize() {
        // True only for a LayoutHost that has shading or a parent list; any other shape reports
        // false.
        LayoutHost node = LayoutHost.class.isInstance(this) ? (LayoutHost) this : null;
        if (node != null) {
            return node.getShading() != null || node.getParentList() != null;
        }
        return false;
    }

    @Override
    public final boolean isAutoSizeFlag() {
        return hasGeometryFlag(7);
    }

    @Override
    public final boolean isItalic() {
        // True only for kinds 8 and 0 whose format mode is an ActiveMode, which setItalic(true)
        // installs.
        if (getShapeKind() == 8 || getShapeKind() == 0) {
            Object currentMode = ((FrameShape) this).getFormatSettings().getMode();
            ActiveMode mode = ActiveMode.class.isInstance(currentMode) ? (ActiveMode) currentMode : null;
            if (mode != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean isEditable() {
        return false;
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final int getFontSize() {
        return getGeometry().fontSize;
    }

    @Override
    public final void setFontSize(int value) {
        getGeometry().fontSize = value;
    }

    @Override
    public final void setOffset(double value, boolean ignoreScale) {
        // Resolves the value as a height, stores the exact result under 4132 and its rounded form
        // under 261, then gives the geometry height the rounded value in property-store mode and
        // the exact one otherwise.
        double scaled = ScaleUtils.resolveDimension((DocumentModel) this.target, value, ignoreScale, "height");
        ((DocumentModel) this.target).properties.put(4132, scaled);
        ((DocumentModel) this.target).properties.put(261, (double) MathUtils.roundToInt(scaled));
        if (((DocumentModel) this.target).usesPropertyStore()) {
            scaled = (double) MathUtils.roundToInt(scaled);
        }
        getGeometry().height = NumberUtils.normalize(scaled);
    }

    @Override
    public final void setScale(double value, boolean ignoreScale) {
        // Same steps as setOffset for width: exact value under 4131, rounded value under 260, and
        // the geometry width is rounded only in property-store mode.
        double scaled = ScaleUtils.resolveDimension((DocumentModel) this.target, value, ignoreScale, "width");
        ((DocumentModel) this.target).properties.put(4131, scaled);
        ((DocumentModel) this.target).properties.put(260, (double) MathUtils.roundToInt(scaled));
        if (((DocumentModel) this.target).usesPropertyStore()) {
            scaled = (double) MathUtils.roundToInt(scaled);
        }
        getGeometry().width = NumberUtils.normalize(scaled);
    }

    public final Geometry getGeometry() {
        // Creates the geometry on first use through the overridable createGeometry, so a subclass
        // decides its concrete type.
        if (geometry == null) {
            createGeometry();
        }
        return geometry;
    }

    public final void setGeometry(Geometry geometry) {
        this.geometry = geometry;
        DocumentModel model = (DocumentModel) this.target;
        // With an attached model that is not in property-store mode, mirrors x, y, width and
        // height into keys 4129 to 4132, so geometry must be non-null in that case; in
        // property-store mode only the field is replaced.
        if (model != null && !model.usesPropertyStore()) {
            ((DocumentModel) this.target).properties.put(4129, geometry.x);
            ((DocumentModel) this.target).properties.put(4130, geometry.y);
            ((DocumentModel) this.target).properties.put(4131, geometry.width);
            ((DocumentModel) this.target).properties.put(4132, geometry.height);
        }
    }

    @Override
    public final void setBold(boolean value) {
        // ExtraProperty.obtain supplies the entry for the fixed GUID key, and its enabled flag is
        // what isLocked later checks.
        if (properties == null) {
            properties = new EntryList<>(0);
        }
        ExtraProperty.obtain(properties, "{C183D7F6-B498-43B3-948B-1728B52AA6E4}").enabled = value;
    }

    @Override
    public boolean isUnderline() {
        // Uses props.text.underline only outside property-store mode and when both props and
        // props.text exist; otherwise reads property 958 as a Boolean, which must be non-null.
        if (!((DocumentModel) this.target).usesPropertyStore() && props != null && props.text != null) {
            return props.text.underline;
        }
        return ((Boolean) ((DocumentModel) this.target).getProperty(958)).booleanValue();
    }

    @Override
    public final int getRowCount() { return (int) (getGeometry() instanceof RectangleGeometry ? ((RectangleGeometry) getGeometry()).childY : getGeometry().y); }

    @Override
    public final int getStartIndex() {
        // Paired with setStartIndexValue: both use childX for a RectangleGeometry and x otherwise,
        // and the int cast truncates toward zero, so 7.9 becomes 7.
        return (int) (getGeometry() instanceof RectangleGeometry ? ((RectangleGeometry) getGeometry()).childX : getGeometry().x);
    }

    @Override
    public final int getPageIndex() {
        // With a RectangleGeometry, kind 10 returns the model's rounded content height and other
        // kinds the truncated childHeight set by setLineCount; without one, falls back to the
        // truncated outer height through getTopRaw.
        RectangleGeometry rect = RectangleGeometry.class.isInstance(getGeometry()) ? (RectangleGeometry) getGeometry() : null;
        if (rect != null) {
            if (getShapeKind() == 10) {
                return MathUtils.roundToInt(((DocumentModel) this.target).getContentHeight());
            }
            return (int) rect.childHeight;
        }
        return getTopRaw();
    }

    @Override
    public final double getRotation() { return getBorderValue(129); }

    @Override
    public String getTitle() {
        // Property 896 in property-store mode; otherwise props.text.title, or "" when there are no
        // text props. setTitle writes both places.
        if (((DocumentModel) this.target).usesPropertyStore()) {
            return (String) ((DocumentModel) this.target).getProperty(896);
        }
        return props.text != null ? props.text.title : "";
    }

    @Override
    public String getText() {
        if (((DocumentModel) this.target).usesPropertyStore()) {
            return (String) ((DocumentModel) this.target).getProperty(897);
        }
        return props.text != null ? props.text.content : "";
    }

    @Override
    public final int getCharSpacing() {
        // Width counterpart of getPageIndex: kind 10 returns the content width, other kinds the
        // childWidth set by setWordSpacing, and without a RectangleGeometry it falls back to the
        // outer width through getLeftRaw.
        RectangleGeometry rect = RectangleGeometry.class.isInstance(getGeometry()) ? (RectangleGeometry) getGeometry() : null;
        if (rect != null) {
            if (getShapeKind() == 10) {
                return MathUtils.roundToInt(((DocumentModel) this.target).getContentWidth());
            }
            return (int) rect.childWidth;
        }
        return getLeftRaw();
    }

    @Override
    public final int getLineCount() {
        // Kinds 8 and 0 combine the format line rule with the frame's hidden flag; every other
        // kind gives 0.
        if (getShapeKind() == 8 || getShapeKind() == 0) {
            return ShapeUtils.computeLineCount(((FrameShape) this).getFormatSettings().getLineRule(), ((FrameShape) this).hidden);
        }
        return 0;
    }

    @Override
    public final double getBorder() { return getBorderValue(131); }

    @Override
    public final double getHeightValue() { return getBorderValue(130); }

    @Override
    public final double getWidth() {
        // Reads the measure that setCharSpacing stores from its unrounded argument.
        return getGeometry().measure.toDouble();
    }

    @Override
    public final boolean isVisible() {
        // True when this is a ShapeHolder with effects and any effect has type 1, 2 or 6; the loop
        // stops at the first match.
        ShapeHolder holder = ShapeHolder.class.isInstance(this) ? (ShapeHolder) this : null;
        if (holder != null && holder.getEffects() != null) {
            DrawingEffect list = holder.getEffects();
            DrawingEffect.EffectIterator it = new DrawingEffect.EffectIterator(list);
            while (it.hasNext()) {
                EffectItem effect = (EffectItem) it.next();
                if (effect.getType() == 1 || effect.getType() == 6 || effect.getType() == 2) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int getWordSpacing() {
        // Kinds 8 and 0 convert the format spacing code; every other kind gives 0.
        if (getShapeKind() == 8 || getShapeKind() == 0) {
            return ShapeUtils.toWordSpacing(((FrameShape) this).getFormatSettings().getSpacingCode());
        }
        return 0;
    }

    @Override
    public final boolean isLocked() {
        // True only when property 897, which setText writes, equals "" and the GUID entry set by
        // setBold exists and is enabled; any non-empty text makes it false whatever that entry
        // holds.
        if (!MessageFormatter.areEqual((String) ((DocumentModel) this.target).getProperty(897), "")) {
            return false;
        } else if (properties == null) {
            return false;
        } else if (properties.find("{C183D7F6-B498-43B3-948B-1728B52AA6E4}") != null && properties.find("{C183D7F6-B498-43B3-948B-1728B52AA6E4}").enabled) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final int getHeight() {
        // Kinds 3, 4, 5, 9, 10 and 12 return -1 and kind 2 returns 75; kinds 0, 1 and 8 map their
        // style id through ShapeFlags.fromStyle, and every remaining kind returns 0.
        boolean fixedHeight = (getShapeKind() == 3 || getShapeKind() == 9 || getShapeKind() == 10 || getShapeKind() == 4 || getShapeKind() == 5 || getShapeKind() == 12);
        if (fixedHeight) {
            return -1;
        } else if (getShapeKind() == 2) {
            return 75;
        } else {
            int flags = 0;
            if (getShapeKind() == 0 || getShapeKind() == 8 || getShapeKind() == 1) {
                flags = ShapeFlags.fromStyle(((FrameShape) this).getStyle().getId());
                FillProps fill = props != null ? props.fill : null;
                boolean isFlag1 = fill != null && fill instanceof SolidFillProps && ((SolidFillProps) fill).filled;
                // In legacy mode a style flag of 1 becomes 202 when the fill is a filled
                // SolidFillProps; fill is null when props is null, so that case keeps 1.
                if (((DocumentModel) this.target).isLegacyMode() && flags == 1 && isFlag1) {
                    flags = 202;
                }
            }
            return flags;
        }
    }

    @Override
    public final FillFormat getStyleSheet() {
        return null;
    }

    @Override
    public final ShapeAnchor getAnchor() {
        return null;
    }

    /**
     * Outer geometry height truncated to int, the fallback getPageIndex uses without a
     * RectangleGeometry.
     */
    final int getTopRaw() {
        return (int) getGeometry().height;
    }

    /**
     * Outer geometry width truncated to int, the fallback for getCharSpacing.
     */
    final int getLeftRaw() {
        return (int) getGeometry().width;
    }

    @Override
    public String getCaption() {
        if (((DocumentModel) this.target).usesPropertyStore()) {
            return (String) ((DocumentModel) this.target).getProperty(4157);
        }
        return props.text != null ? props.text.caption : "";
    }

    @Override
    public final double getOpacity() { return getBorderValue(132); }

    /**
     * Only kind 2 has values: 256 reads bottom, 257 left, 258 top and 259 right from the linked
     * ref's rect values; any other kind or type gives 0.
     */
    public final double getShadowOffset(int type) {
        if (getShapeKind() == 2) {
            RectValues values = ((LinkedShape) this).ref.getRectValues();
            switch (type) {
                case 256 /*0x100*/:
                    return clampRatio(values.bottom);
                case 257:
                    return clampRatio(values.left);
                case 258:
                    return clampRatio(values.top);
                case 259:
                    return clampRatio(values.right);
            }
        }
        return 0.0d;
    }

    /**
     * For kinds 8 and 0, divides a raw FormatSettings integer by 12700: 129 is rotation, 130 left
     * margin, 131 top margin and 132 opacity, so a raw rotation of 25400 gives 2.0. Other kinds or
     * types give 0.
     */
    public final double getBorderValue(int type) {
        if (getShapeKind() == 8 || getShapeKind() == 0) {
            FormatSettings arr2 = ((FrameShape) this).getFormatSettings();
            switch (type) {
                case 129:
                    return (double) arr2.getRotationRaw() / 12700.0d;
                case 130:
                    return (double) arr2.getLeftMarginRaw() / 12700.0d;
                case 131:
                    return (double) arr2.getTopMarginRaw() / 12700.0d;
                case 132:
                    return (double) arr2.getOpacityRaw() / 12700.0d;
            }
        }
        return 0.0d;
    }

    @Override
    public final double getX() {
        // Defaults to 0.5 when no offset effect exists; see getAdjustValue.
        return getAdjustValue(265);
    }

    @Override
    public final double getY() {
        return getAdjustValue(264);
    }

    @Override
    public final double getZ() {
        return getShadowOffset(257);
    }

    @Override
    public final double getAngle() { return getShadowOffset(258); }

    @Override
    public final double getSize() { return getShadowOffset(259); }

    @Override
    public final double getAlpha() {
        return getShadowOffset(256);
    }

    /**
     * Kind 2 only: true when any node in the linked ref's effect list has the given type;
     * isAutoSizeFlag asks for 7 and isSelected for 13.
     */
    public final boolean hasGeometryFlag(int type) {
        if (getShapeKind() != 2)
            return false;
        EffectList shapeEffectList = ((LinkedShape) this).ref.getEffectList();
        if (shapeEffectList.getItems().size() > 0) {
            Iterator it = shapeEffectList.getItems().iterator();
            while (it.hasNext()) {
                EffectNode node = (EffectNode) it.next();
                if (node.getType() == type)
                    return true;
            }
        }
        return false;
    }

    /**
     * Kind 2 only: returns x (265) or y (264) of the first effect node of type 15, which is cast
     * to OffsetEffect. With no such node, another kind or another type, the result is 0.5.
     */
    public final double getAdjustValue(int type) {
        if (getShapeKind() == 2) {
            EffectList shapeEffectList = ((LinkedShape) this).ref.getEffectList();
            if (shapeEffectList.getItems().size() > 0) {
                Iterator it = shapeEffectList.getItems().iterator();
                while (it.hasNext()) {
                    EffectNode node = (EffectNode) it.next();
                    if (node.getType() == 15) {
                        switch (type) {
                            case 264:
                                return ((OffsetEffect) node).y;
                            case 265:
                                return ((OffsetEffect) node).x;
                        }
                    }
                }
            }
        }
        return 0.5d;
    }

    @Override
    public final void setStartIndexValue(int value) {
        if (getGeometry() instanceof RectangleGeometry) {
            ((RectangleGeometry) getGeometry()).childX = value;
        } else {
            getGeometry().x = value;
        }
    }

    @Override
    public final void setDepth(int value) {
        if (getGeometry() instanceof RectangleGeometry) {
            ((RectangleGeometry) getGeometry()).childY = value;
        } else {
            getGeometry().y = value;
        }
    }

    @Override
    public void setText(String value) {
        // Outside property-store mode also stores the text in props.text, creating it when absent,
        // though props itself must already exist; property 897 is written in both modes.
        if (!((DocumentModel) this.target).usesPropertyStore()) {
            if (props.text == null) {
                props.text = new TextProps();
            }
            props.text.content = value;
        }
        ((DocumentModel) this.target).properties.put(897, value);
    }

    @Override
    public void setTitle(String value) {
        if (!((DocumentModel) this.target).usesPropertyStore()) {
            if (props.text == null) {
                props.text = new TextProps();
            }
            props.text.title = value;
        }
        ((DocumentModel) this.target).properties.put(896, value);
    }

    @Override
    public void setEnabled(boolean value) {
        // Records the flag under property 120 only in property-store mode, while layout option
        // flag 3 is set in every mode; isPrinted reads back from the same two places.
        if (((DocumentModel) this.target).usesPropertyStore()) {
            ((DocumentModel) this.target).properties.put(120, value);
        }
        ((DocumentModel) this.target).owner.context.layout.options.setFlag(3, value);
    }

    @Override
    public final void setHeight(double value) { setShadowValue(130, value); }

    @Override
    public final void setRotationValue(double value) {
        setShadowValue(132, value);
    }

    /**
     * Kind 2 with a non-null ref only. Finds the first type-15 effect, or appends a new
     * OffsetEffect when there is none, even when type is neither 264 nor 265; then 264 sets y and
     * 265 sets x on the node getAdjustValue reads.
     */
    public final void setAdjustValue(int type, double value) {
        if (getShapeKind() == 2) {
            ShapeRef shape = ((LinkedShape) this).ref;
            if (shape != null) {
                EffectList shapeEffectList = shape.getEffectList();
                OffsetEffect effect = null;
                int i = 0;
                while (true) {
                    if (i >= shapeEffectList.getItems().size()) {
                        break;
                    } else if (((EffectNode) shapeEffectList.getItems().get(i)).getType() == 15) {
                        effect = (OffsetEffect) shapeEffectList.getItems().get(i);
                        break;
                    } else {
                        i++;
                    }
                }
                if (effect == null) {
                    effect = new OffsetEffect();
                    shapeEffectList.getItems().add(effect);
                }
                switch (type) {
                    case 264:
                        effect.setY(value);
                        return;
                    case 265:
                        effect.setX(value);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    @Override
    public final void setFillColor(double value) {
        // Writes the x adjust value (265), the one getX reads.
        setAdjustValue(265, value);
    }

    @Override
    public final void setY(double value) {
        setAdjustValue(264, value);
    }

    @Override
    public final void setItalic(boolean value) {
        // Kinds 8 and 0 only: creates extras before getFormatSettings is used, then installs a
        // fresh ActiveMode or InactiveMode, which isItalic tells apart.
        if (getShapeKind() == 8 || getShapeKind() == 0) {
            if (((FrameShape) this).extras == null) {
                ((FrameShape) this).extras = new ShapeExtras();
            }
            FormatSettings settings = ((FrameShape) this).getFormatSettings();
            if (value) {
                settings.mode = new ActiveMode();
            } else {
                settings.mode = new InactiveMode();
            }
        }
    }

    public ShapeBase copyWith(boolean deep, ChartTypeSpec spec) {
        // Starts from a field-by-field clone, then replaces props, geometry and extraProps with
        // copies so the clone can change them independently; shape, properties and the model
        // target stay shared with the original.
        ShapeBase clone = (ShapeBase) cloneShape();
        if (props != null) {
            clone.props = props.copy();
        }
        if (geometry != null) {
            clone.geometry = geometry.copy();
        }
        clone.extraProps = ModelAccessor.copyEntries(extraProps);
        return clone;
    }

    public final FormulaNode getTextBodyNode() {
        return ((DocumentModel) this.target).getBodyNode();
    }

    public final void setShadowValue(int type, double value) {
        // Kinds 8 and 0 only: creates extras if needed, rounds the value to an int and stores it
        // unscaled in the raw FormatSettings field picked by type (129 rotation, 130 left margin,
        // 131 top margin, 132 opacity).
        if (getShapeKind() == 8 || getShapeKind() == 0) {
            int rounded = MathUtils.roundToInt(value);
            FrameShape frame = (FrameShape) this;
            if (frame.extras == null) {
                frame.extras = new ShapeExtras();
            }
            switch (type) {
                case 129:
                    frame.getFormatSettings().setRotationRaw(rounded);
                    break;
                case 130:
                    frame.getFormatSettings().setLeftMarginRaw(rounded);
                    return;
                case 131:
                    frame.getFormatSettings().setTopMarginRaw(rounded);
                    return;
                case 132:
                    frame.getFormatSettings().setOpacityRaw(rounded);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final boolean isSelected() {
        return hasGeometryFlag(13);
    }

    @Override
    public final void setRotation(double value) {
        setShadowValue(129, value);
    }

    @Override
    public final void setLeftMargin(double value) {
        setShadowValue(131, value);
    }

    public void createGeometry() {
        // The default is a plain Geometry; a subclass that supplies a RectangleGeometry here turns
        // on the child-coordinate branches of the accessors.
        this.geometry = new Geometry();
    }

    public boolean supportsText() {
        return true;
    }

    @Override
    public final void setColumnCount(int value) {
        // Kinds 8 and 0 only; the count is converted through ShapeUtils.toColumnCode before it is
        // stored.
        if (getShapeKind() == 8 || getShapeKind() == 0) {
            if (((FrameShape) this).extras == null) {
                ((FrameShape) this).extras = new ShapeExtras();
            }
            ((FrameShape) this).getFormatSettings().setColumns(ShapeUtils.toColumnCode(value));
        }
    }

    @Override
    public final void setPageIndex(int value) {
        // Kinds 8 and 0 only; the value goes into format setting slot 14.
        if (getShapeKind() == 8 || getShapeKind() == 0) {
            if (((FrameShape) this).extras == null) {
                ((FrameShape) this).extras = new ShapeExtras();
            }
            ((FrameShape) this).getFormatSettings().setValue(14, value);
        }
    }

    @Override
    public final void setCharSpacing(double value) {
        // Rounds the value, asks the model for bounds at that value, and insets the frame bounds
        // by the rounded value minus the margin offset. The gaps between the two rectangles' x, y,
        // right and bottom edges are each clamped at 0, converted to units and stored under 4143
        // to 4146 in that order; the measure keeps the unrounded value.
        double rounded = NumberUtils.roundValue(value);
        Rectangle bounds = ((DocumentModel) this.target).computeBounds(rounded);
        float leftMargin = ((float) rounded) - ((float) ((DocumentModel) this.target).getMarginOffset());
        Rectangle textArea = RectHelper.inset(((DocumentModel) this.target).getFrameBounds(), leftMargin);
        int top = MathUtils.toUnits(Math.max((int) (bounds.x - textArea.x), 0));
        int bottom = MathUtils.toUnits(Math.max((int) (bounds.y - textArea.y), 0));
        int right = MathUtils.toUnits(Math.max((int) (textArea.getRight() - bounds.getRight()), 0));
        int left = MathUtils.toUnits(Math.max((int) (textArea.getBottom() - bounds.getBottom()), 0));
        ((DocumentModel) this.target).properties.put(4143, top);
        ((DocumentModel) this.target).properties.put(4144, bottom);
        ((DocumentModel) this.target).properties.put(4145, right);
        ((DocumentModel) this.target).properties.put(4146, left);
        getGeometry().measure = ValueFactory.create(value);
    }

    @Override
    public final void setStartIndex(int value) {
        // Kinds 8 and 0 only: values 1 and 2 pass through as the start mode, and any other value
        // becomes 0.
        if (getShapeKind() == 8 || getShapeKind() == 0) {
            if (((FrameShape) this).extras == null) {
                ((FrameShape) this).extras = new ShapeExtras();
            }
            FormatSettings settings = ((FrameShape) this).getFormatSettings();
            int mode = 0;
            if (value == 1) {
                mode = 1;
            } else if (value == 2) {
                mode = 2;
            }
            settings.setStartMode(mode);
        }
    }

    @Override
    public final void setLineCount(int value) {
        // Ignored unless the geometry is a RectangleGeometry; sets the childHeight that
        // getPageIndex returns for kinds other than 10.
        RectangleGeometry rect = RectangleGeometry.class.isInstance(getGeometry()) ? (RectangleGeometry) getGeometry() : null;
        if (rect != null) {
            rect.childHeight = value;
        }
    }

    @Override
    public boolean isPrinted() {
        // Reads property 120 in property-store mode and layout option 3 otherwise; an absent value
        // gives false, and a present one must be a Boolean.
        Object value = null;
        if (((DocumentModel) this.target).usesPropertyStore()) {
            if (((DocumentModel) this.target).properties.contains(120)) {
                value = ((DocumentModel) this.target).properties.get(120);
            } else {
                return false;
            }
        } else {
            Object foundNode = ((DocumentModel) this.target).owner.context.layout.options.values.get(3);
            if (foundNode == null) {
                return false;
            }
            value = foundNode;
        }
        if (((Boolean) value).booleanValue()) {
            return true;
        }
        return false;
    }

    @Override
    public final void setWordSpacing(int value) {
        RectangleGeometry rect = RectangleGeometry.class.isInstance(getGeometry()) ? (RectangleGeometry) getGeometry() : null;
        if (rect != null) {
            rect.childWidth = value;
        }
    }

    @Override
    public final int getDepth() {
        // Kinds other than 8 and 0 report 2.
        if (getShapeKind() == 8 || getShapeKind() == 0) {
            return ((FrameShape) this).getFormatSettings().getDepthValue();
        }
        return 2;
    }

    /**
     * Drives every kind-based branch: kinds 8 and 0 must be FrameShape instances and kind 2 a
     * LinkedShape, or the casts throw ClassCastException.
     */
    public abstract int getShapeKind();

    @Override
    public final CubicMath getTextFrame() {
        return new CubicMath((ModelHandle) (DocumentModel) this.target);
    }
}
