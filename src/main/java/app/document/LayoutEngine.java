package app.document;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Stack;

import app.core.AffineMatrix;
import app.core.CharTable;
import app.core.CharUtil;
import app.core.ChildList;
import app.core.ChildNode;
import app.core.ChildNodeGroup;
import app.core.ContainerObject;
import app.core.EffectSpec;
import app.core.FilterEffect;
import app.core.Fill;
import app.core.LayoutRequest;
import app.core.LayoutStack;
import app.core.MathUtils;
import app.core.MatrixOps;
import app.core.MessageFormatter;
import app.core.ModeEffect;
import app.core.NumberUtils;
import app.core.OffsetCalculator;
import app.core.PresetTable;
import app.core.Rectangle;
import app.core.StringUtil;
import app.core.TextEncoding;
import app.core.TransformEffect;
import app.core.Vector3;
import common.CollectionUtils;
import common.StringBuilderOps;

public class LayoutEngine {

    public Object host;
    public Object tree;
    public Object state;
    public boolean scaled;

    public LayoutEngine(DocumentModel host) {
        this.host = host;
    }

    /** Accumulated scale of the enclosing groups, packed as two floats. */
    public static long getScale(ShapeNode node) {
        Class<GroupShape> type = GroupShape.class;
        BoxContainer container = node.getContainer();
        ShapeNode group = (GroupShape) (!type.isInstance(container) ? null : container);
        if (group == null) {
            return CollectionUtils.pack(1.0F, 1.0F);
        }
        float scaleX = group.base.getGeometry().getScaleX();
        float scaleY = group.base.getGeometry().getScaleY();
        if (!group.isGroup()) {
            long parentScale = getScale(group);
            scaleX *= Float.intBitsToFloat((int) parentScale);
            scaleY *= CollectionUtils.unpackY(parentScale);
        }
        return CollectionUtils.pack(scaleX, scaleY);
    }

    public static AffineMatrix getOffset(ShapeBase shape) {
        Class<GroupShape> type = GroupShape.class;
        FormulaNode frame = shape.getTextFrame();
        GroupShape group = (GroupShape) (!type.isInstance(frame) ? null : frame);
        if (group == null) {
            return new AffineMatrix();
        }
        BoxGeometry geometry = group.base.getGeometry();
        AffineMatrix matrix = new AffineMatrix();
        matrix.setScale(geometry.getScaleX(), geometry.getScaleY());
        if (group.getContainer() != null && group.getContainer().getType() == 17) {
            matrix.concat(getOffset(group.base), 1);
        }
        return matrix;
    }

    public boolean shouldRebuild(CellContent cell, int kind) {
        if (this.scaled) {
            return true;
        }
        TableSet tables = (TableSet) this.state;
        if (tables == null) {
            return true;
        }
        if (tables.getSection().kind != (kind != 10 && kind != 11 ? 1 : 0)) {
            return true;
        }
        if ((kind != 10 && kind != 11 ? 1 : 0) != 0) {
            return false;
        }
        int index = toIndex(kind);
        int type = kind == 11 ? 23 : cell.format.type & 0xff;
        TableCell target = (kind != 11 || ((TableSet) this.state).cells.getCount() <= 0)
                ? ((TableSet) this.state).getRow().cell(index) : ((TableSet) this.state).cells.get(0).cell;
        if (target.getType() != type) {
            return true;
        }
        if (!MessageFormatter.matches(target.getText(), buildText(cell, kind))) {
            return true;
        }
        return cell.changed;
    }

    public long getBoxScale() {
        boolean useExtent = false;
        BoxGeometry geometry = ((PlacedShape) this.host).getGeometry();
        Class<TextShape> type = TextShape.class;
        PlacedShape shape = (PlacedShape) this.host;
        TextShape textShape = (TextShape) (!type.isInstance(shape) ? null : shape);
        if (((ShapeNode) ((PlacedShape) this.host).node).isGroup() && textShape != null && !((PlacedShape) this.host).isItalic()
                && textShape.getTextBody().getWrap() != 2 && ((ShapeNode) ((PlacedShape) this.host).node).base != null) {
            useExtent = true;
        }
        double width;
        if (useExtent) {
            width = MathUtils.toDouble(((ShapeNode) ((PlacedShape) this.host).node).getChildExtent().width);
        } else {
            width = geometry.width;
        }
        double height;
        if (useExtent) {
            height = MathUtils.toDouble(((ShapeNode) ((PlacedShape) this.host).node).getChildExtent().height);
        } else {
            height = geometry.height;
        }
        long scale = getScale((ShapeNode) ((PlacedShape) this.host).node);
        if ((!NumberUtils.nearlyEquals(Float.intBitsToFloat((int) scale), 1.0F) || !NumberUtils
                .nearlyEquals(CollectionUtils.unpackY(scale), 1.0F)) && ((PlacedShape) this.host).isBlockLike()) {
            this.scaled = true;
            width *= (double) Float.intBitsToFloat((int) scale);
            height *= (double) CollectionUtils.unpackY(scale);
        }
        return CollectionUtils.pack((float) width, (float) height);
    }

    public void popLevels(int count) {
        peekTop().size();
        for (int level = 0; level < count; level++) {
            PathFrame frame = peekTop();
            DivisionBuilder top = frame.top();
            ArrayList<DivisionBuilder> nodes = frame.nodes;
            nodes.remove(nodes.size() - 1);
            closeBlock(top);
        }
    }

    public boolean isOpen(int id) {
        return peekTop().size() != 0 && peekTop().top().id == id;
    }

    public void moveTo(int id) {
        int shared;
        if (isOpen(id)) {
            return;
        }
        DivisionBuilder vp = (DivisionBuilder) ((PenSource) tree).index.find(id);
        if (vp != null) {
            PathFrame path = buildPath(vp);
            path.size();
            PathFrame current = peekTop();
            int min = Math.min(current.nodes.size(), path.nodes.size());
            int level = 0;
            while (true) {
                if (level >= min) {
                    shared = min;
                    break;
                } else if (current.nodeAt(level).id != path.nodeAt(level).id) {
                    shared = level;
                    break;
                } else {
                    level++;
                }
            }
            peekTop().size();
            popLevels(peekTop().size() - shared);
            for (int depth = shared; depth < path.size(); depth++) {
                DivisionBuilder node = path.nodeAt(depth);
                if (!isInStack(node)) {
                    enterNode(node);
                }
            }
            return;
        }
        closeAll();
    }

    public void closeBlock(DivisionBuilder vp) {
        if (vp.getNode().getCount() > 0) {
            int kind = vp.kind;
            HtmlWriter writer;
            String current;
            String tag;
            if (kind != 0) {
                if (kind == 1) {
                    writer = ((WriterContext) this.host).writer;
                    current = ((ElementInfo) writer.element).name;
                    tag = "blockquote";
                } else {
                    if (kind != 2) {
                        return;
                    }
                    writer = ((WriterContext) this.host).writer;
                    current = ((ElementInfo) writer.element).name;
                    tag = "div";
                }
            } else {
                writer = ((WriterContext) this.host).writer;
                current = ((ElementInfo) writer.element).name;
                tag = "div";
            }
            MessageFormatter.matches(current, tag);
            writer.endElement();
        }
    }

    public void openBlock(DivisionBuilder vp) {
        int kind = vp.kind;
        if (kind != 0) {
            if (kind == 1) {
                ((WriterContext) this.host).writer.startElement("blockquote", 0);
            } else if (kind != 2) {
                return;
            } else {
                ((WriterContext) this.host).writer.startElement("div", 0);
            }
        } else {
            ((WriterContext) this.host).writer.startElement("div", 0);
        }
        boolean useScale = this.scaled;
        PropertyBag properties = new PropertyBag((Node) vp.getNode(), (StyleSource) null);
        RunStyleSet styles = new RunStyleSet();
        StyleUtils.applyTo(styles, properties.getProperties(), useScale);
        // Margins are stored in twips.
        styles.set("margin-top", ((Integer) vp.getNode().get(1594)).intValue() / 20.0d, 4);
        styles.set("margin-bottom", ((Integer) vp.getNode().get(1595)).intValue() / 20.0d, 4);
        styles.set("margin-right", ((Integer) vp.getNode().get(1593)).intValue() / 20.0d, 4);
        styles.set("margin-left", ((Integer) vp.getNode().get(1592)).intValue() / 20.0d, 4);
        ((WriterContext) this.host).styleSink.write(styles);
    }

    public LayoutBox createLayout(LayoutRequest request) {
        return createBoxInfo(getBoxScale(), request, ((PlacedShape) this.host).getLayoutInfo().region);
    }

    public PathFrame buildPath(DivisionBuilder vp) {
        PathFrame path = new PathFrame();
        while (true) {
            path.nodes.add(0, vp);
            int parentId = vp.parentId;
            if (parentId <= 0) {
                return path;
            }
            vp = ((PenSource) tree).parentOf(parentId);
        }
    }

    public void enterNode(DivisionBuilder vp) {
        StringBuilderOps.add(peekTop().nodes, vp);
        if (vp.getNode().getCount() > 0) {
            openBlock(vp);
        }
    }

    public boolean isInStack(DivisionBuilder vp) {
        LayoutStack stack = (LayoutStack) this.state;
        Objects.requireNonNull(stack);
        int size = stack.size();
        while (size > 0) {
            size--;
            if (((PathFrame) stack.elementAt(size)).nodes.contains(vp)) {
                return true;
            }
        }
        return false;
    }

    public long getParentScale(boolean swap) {
        if (this.scaled && ((PlacedShape) this.host).isBlockLike()) {
            Class<ShapeNode> type = ShapeNode.class;
            FormulaNode frame = ((PlacedShape) this.host).getTextFrame();
            if ((ShapeNode) (!type.isInstance(frame) ? null : frame) == null) {
                return CollectionUtils.pack(1.0F, 1.0F);
            }
            long inverse = invertScale((ShapeNode) ((PlacedShape) this.host).node);
            float length = (float) ((PlacedShape) this.host).getGeometry().outline.getLength();
            return swap && SignUtils.isNegative(length)
                    ? CollectionUtils.pack(CollectionUtils.unpackY(inverse), Float.intBitsToFloat((int) inverse))
                    : inverse;
        }
        return CollectionUtils.pack(1.0F, 1.0F);
    }

    public void applyStyle(ElementSink sink, boolean inherited) {
        Object value = sink.getValue(1642);
        if (value != null) {
            int kind = (Integer) value;
            if (kind == 12) {
                if (!inherited && sink.has(1000) && !sink.has(1160)) {
                    Style style = ((DocumentModel) this.host).styles.findStyle((Integer) sink.getValue(1000), false);
                    if (style != null && style.props.getNumber() != 0) {
                        sink.setIndent(style.props.getNumber());
                    }
                }
                sink.put(1120, 0);
                sink.put(1110, 12);
                return;
            }
            CellContent cell = (CellContent) sink.getValue(1641);
            if (cell != null) {
                applyCell(cell, sink, kind);
            }
            return;
        }
        this.scaled = true;
    }

    public void initTable() {
        if (((TableBuilder) this.tree) != null) {
            return;
        }
        TableBuilder builder = new TableBuilder((DocumentModel) this.host, ((DocumentModel) this.host).tables.nextId(), 0, 0);
        StringBuilderOps.add(((DocumentModel) this.host).tables.list, builder);
        TableCell cell = builder.cells.cell(0);
        cell.setType(23);
        cell.setText("*");
        cell.setIndex(0);
        this.tree = builder;
    }

    public LayoutBox createBoxInfo(long size, LayoutRequest request, LayoutRegion region) {
        LayoutMeta meta = (LayoutMeta) request.meta;
        PlacedShape shape = (PlacedShape) this.host;
        StyleMap styleMap = shape.styleMap;
        StyleMap styles = styleMap == null ? new StyleMap() : styleMap;
        ShapeContext context = new ShapeContext(shape, meta, styles);
        context.flags = ((PlacedShape) this.host).getGeometry().getFlags();
        context.viewAngle = ((RenderContext) request.context).getViewScale().angle;
        context.origin = ((PlacedShape) this.host).getGeometry().getPackedOrigin();
        context.viewScaleX = ((RenderContext) request.context).getViewScale().scaleX;
        context.viewScaleY = ((RenderContext) request.context).getViewScale().scaleY;
        ShapeBase root = ((ShapeNode) ((PlacedShape) this.host).node).getRoot().base;
        context.inCanvas = root != null && root.getShapeKind() == 5;
        return new LayoutBox(Float.intBitsToFloat((int) size), CollectionUtils.unpackY(size), ((PlacedShape) this.host).getLeft(),
                ((PlacedShape) this.host).getWrapper(), context, region);
    }

    public DrawFrame buildFrame(PlacedShape shape, long size, ShapeRef ref, FrameStyle style, LayoutBox box) {
        if (ShapeFilter.accepts(ref, (FrameStyle) this.state)) {
            int projection = ShapeTypes.getProjection(ref.getStyleDef().type);
            DrawFrame frame = new DrawFrame();
            if (shape != null) {
                frame.anchor = shape.getAnchor();
                frame.scaleX = 1.0F;
                frame.scaleY = 1.0F;
                int simple = 0;
                boolean hasParent = true;
                if (projection != 1) {
                    ShapeBounds.ShapeProps props = new ShapeBounds.ShapeProps((byte) 0);
                    if (shape.getParentShape() == null || shape.getLineFormat() == null) {
                        hasParent = false;
                    }
                    props.filled = hasParent;
                    if (hasParent) {
                        props.fillMode = 0;
                        props.thickness = (float) shape.getLineFormat().width;
                        props.depth = 0.0F;
                        StyleDefinition parentDef;
                        if (shape.getParentShape().getStyleDef().rotation != null) {
                            parentDef = shape.getParentShape().getStyleDef();
                        } else {
                            parentDef = ShapeTypes.getPreset(shape.getParentShape().getStyleDef().type);
                        }
                        props.scaleX = -(float) parentDef.rotation.x.degrees();
                        props.scaleY = -(float) parentDef.rotation.y.degrees();
                        props.skewX = -(float) parentDef.rotation.z.degrees();
                        int parentProjection = ShapeTypes.getProjection(shape.getParentShape().getStyleDef().type);
                        props.autoRotate = parentProjection == 0 || parentProjection == 2;
                        props.rotationAngle = ShapeTypes.getDefaultAngle(shape.getParentShape().getStyleDef().type);
                        props.rotateX = MathUtils.round((float) ((ShapeNode) shape.node).getLeftInset() / 2.0F);
                        props.rotateY = MathUtils.round((float) ((ShapeNode) shape.node).getTopInset() / 2.0F);
                        props.offsetZ = (float) (8E06 / (parentDef.camera.getFov() + 0.01));
                        props.bounds = new Rectangle();
                    }
                    Units.applyGeometry(ShapeBounds.computeBounds(props), Units.toUnits(((ShapeNode) shape.node).getProp(1984)),
                            Units.toUnits(((ShapeNode) shape.node).getProp(1985)), frame);
                }
                float width = Float.intBitsToFloat((int) size);
                float height = CollectionUtils.unpackY(size);
                float halfWidth = width / 2.0F;
                float halfHeight = height / 2.0F;
                frame.center = CharUtil.toPoint(halfWidth, halfHeight);
                frame.pivot = CharUtil.toPoint(halfWidth, halfHeight);
                StyleDefinition def;
                if (ref.getStyleDef().rotation != null) {
                    def = ref.getStyleDef();
                } else {
                    def = ShapeTypes.getPreset(ref.getStyleDef().type);
                }
                frame.rotationX = -(float) def.rotation.x.degrees();
                frame.rotationY = -(float) def.rotation.y.degrees();
                frame.rotationZ = -(float) def.rotation.z.degrees();
                int defType = def.type;
                PresetTable<StyleDefinition> presets = ShapeTypes.presets;
                boolean simplePreset;
                switch (defType) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                        simplePreset = true;
                        break;
                    default:
                        simplePreset = false;
                        break;
                }
                frame.simplePreset = simplePreset;
                frame.cameraPosition = new Vector3(0.0, 0.0, 8E06 / (def.camera.getFov() + 0.01));
                frame.hasRotation = !NumberUtils.isFinite(frame.rotationX) || !NumberUtils.isFinite(frame.rotationY)
                        || !NumberUtils.isFinite(frame.rotationZ)
                        || ref.getStyleDef().type != 18 && ref.getStyleDef().type != 47 && ref.getStyleDef().type != 13;
                frame.rotation = (float) shape.getRotation();
                frame.keyLightDirection = new Vector3(0.762939453125, 0.0, 0.152587890625);
                frame.keyLightIntensity = 0.579834F;
                frame.fillLightEnabled = true;
                frame.fillLightDirection = new Vector3(-0.762939453125, 0.0, 0.152587890625);
                frame.fillLightIntensity = 0.579834F;
                frame.ambientIntensity = 0.30517578F;
                frame.lightScale = 1.0F;
                if (style != null) {
                    frame.depth = (float) style.extrusionHeight;
                    frame.contourWidth = style.contourWidth;
                    frame.material = style.material;
                    Transform geometry = style.geometry;
                    Fill fill;
                    if (box != null && geometry != null) {
                        ShapeContext context = box.context;
                        fill = geometry.mapPoint(context.getBounds(), context.shape);
                    } else {
                        fill = Fill.NONE;
                    }
                    frame.extrusionFill = fill;
                }
                frame.projection = projection;
                int styleType = ref.getStyleDef().type;
                float rotation = (float) shape.getRotation();
                int flip = shape.getFlip();
                boolean rightToLeft = ((ShapeNode) shape.node).isRightToLeft();
                float angle = ShapeTypes.getDefaultAngle(styleType);
                if (!NumberUtils.isFinite(angle)) {
                    angle += rotation;
                }
                if (rightToLeft) {
                    if (flip == 2 || flip == 3) {
                        angle -= 180.0F;
                    }
                } else if (flip == 1) {
                    angle += 90.0F;
                } else if (flip == 2) {
                    angle -= 90.0F;
                } else if (flip == 3) {
                    angle -= 180.0F;
                }
                frame.angle = angle;
                if (frame.projection == 2) {
                    switch (ref.getStyleDef().type) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                            simple = 1;
                            break;
                        default:
                            break;
                    }
                    if (simple == 0) {
                        frame.depth *= 0.6F;
                    }
                }
                if (ref.getLineDef().line != null) {
                    ref.getLineDef().line.width.getValue();
                }
                int lineStyle = ref.getLineDef().style;
                if (style != null) {
                    BevelSpec bevel = style.bevel;
                    if (bevel != null) {
                        frame.hasBevel = true;
                        int bevelType = frame.bevelType = bevel.type;
                        float bevelWidth = (float) bevel.width;
                        float bevelHeight = (float) bevel.height;
                        if (bevelType != 3) {
                            if (NumberUtils.isFinite(bevelWidth) && NumberUtils.isFinite(bevelHeight)) {
                                frame.bevelWidth = 76200.0F;
                                frame.bevelHeight = 76200.0F;
                            } else {
                                frame.bevelWidth = bevelWidth;
                                frame.bevelHeight = bevelHeight;
                            }
                        } else {
                            if (NumberUtils.isFinite(bevelWidth)) {
                                bevelWidth = 76200.0F;
                            }
                            frame.bevelWidth = bevelWidth;
                            frame.bevelHeight = bevelHeight;
                        }
                        if (frame.bevelType == 3 && NumberUtils.isFinite(frame.depth)) {
                            frame.depth = 38100.0F;
                        }
                    }
                }
                if (shape.getWrapper().getKind() == 1) {
                    Class<ShapeLink> type = ShapeLink.class;
                    ShapeSource source = ((ShapeWrapper) shape.getWrapper()).getSource();
                    ShapeLink link = (ShapeLink) (type.isInstance(source) ? source : null);
                    if (link != null) {
                        frame.link = link.link;
                    }
                }
            }
            return frame;
        }
        return null;
    }

    public DrawFrame buildFrameFor(PlacedShape shape, ChildList children, LayoutBox box) {
        boolean frameSized = false;
        long size = new OffsetCalculator(false, false).forChildren(children).compute();
        if (shape.getShapeKind() == 2 && children.count() > 0) {
            Class<ChildList> type = ChildList.class;
            ChildNode child = children.get(0);
            ChildList nested = (ChildList) (!type.isInstance(child) ? null : child);
            if (nested != null && nested.autoFit) {
                size = CollectionUtils.pack(shape.getFrameWidth(), shape.getFrameHeight());
                frameSized = true;
            }
        }
        DrawFrame frame = buildFrame(shape, size, (ShapeRef) this.tree, (FrameStyle) this.state, box);
        if (frame != null) {
            frame.usesFrameSize = frameSized;
        }
        return frame;
    }

    public AffineMatrix measureContent(RenderContext context, boolean flag) {
        long scale = getParentScale(false);
        return (AffineMatrix) context.computeTransforms(Float.intBitsToFloat((int) scale), CollectionUtils.unpackY(scale), flag).contentMatrix;
    }

    public void layoutChildren(RenderContext context, ChildList children) {
        long scale = getParentScale(false);
        OutputWriter transforms = context.computeTransforms(Float.intBitsToFloat((int) scale), CollectionUtils.unpackY(scale), true);
        for (int i = 0; i < children.count(); i++) {
            ChildNode child = children.get(i);
            if (child != null) {
                ChildNodeGroup group = (ChildNodeGroup) (ChildNodeGroup.class.isInstance(child) ? child : null);
                if (group != null) {
                    group.frame.setMatrix(measureContent(context, true));
                    EffectSpec effect = group.effect;
                    if (effect != null) {
                        ShapeBase shape = (PlacedShape) this.host;
                        AffineMatrix offset = getOffset(shape);
                        if (!offset.isIdentity()) {
                            BoxGeometry geometry = shape.getGeometry();
                            long origin = offset.transform(geometry.getPackedOrigin());
                            float dx = Float.intBitsToFloat((int) origin) - Float.intBitsToFloat((int) geometry.getPackedCenter());
                            float dy = CharUtil.unpackY(origin) - CharUtil.unpackY(geometry.getPackedCenter());
                            offset.translate(-(dx + (float) geometry.offsetX), -(dy + (float) geometry.offsetY), 1);
                        }
                        int kind = effect.kind;
                        TransformEffect target;
                        if (kind != 2) {
                            if (kind != 3) {
                                if (kind != 4) {
                                    continue;
                                }
                                AffineMatrix content = measureContent(context, false);
                                ContainerObject container = (ContainerObject) effect;
                                container.owner.setMatrix(content);
                                container.offset = content.transform(container.offset);
                                continue;
                            }
                            FilterEffect filter = (FilterEffect) effect;
                            target = filter;
                            if (NumberUtils.isZero(((PlacedShape) this.host).getWrapper().getAngle())
                                    || NumberUtils.nearlyEquals(180.0, ((PlacedShape) this.host).getWrapper().getAngle())) {
                                filter.matrix = MatrixOps.multiply(filter.matrix, offset);
                                continue;
                            }
                        } else {
                            target = (ModeEffect) effect;
                            if (target.mode != 4) {
                                continue;
                            }
                        }
                        target.getMatrix().concat(offset, 1);
                    }
                } else {
                    onOther(child, context);
                }
            }
        }
        children.matrix = (AffineMatrix) transforms.groupMatrix;
    }

    public void layoutBlock(RenderContext context, ChildList children, boolean keepAngle) {
        long scale = getParentScale(true);
        double scaleX = context.getViewScale().scaleX;
        double scaleY = context.getViewScale().scaleY;
        double angle = context.getViewScale().angle;
        ViewScale viewScale = context.getViewScale();
        if (!keepAngle) {
            viewScale.angle = 0.0d;
            context.getViewScale().scaleX = 1.0d;
            context.getViewScale().scaleY = 1.0d;
        } else {
            viewScale.scaleX = scaleY;
            context.getViewScale().scaleY = scaleY;
        }
        OutputWriter transforms = context.computeTransforms(Float.intBitsToFloat((int) scale), CollectionUtils.unpackY(scale), true);
        if (!keepAngle) {
            context.getViewScale().angle = angle;
        }
        context.getViewScale().scaleX = scaleX;
        context.getViewScale().scaleY = scaleY;
        if (children.matrix == null) {
            children.matrix = (AffineMatrix) transforms.contentMatrix;
        } else {
            children.matrix.multiplyBy((AffineMatrix) transforms.contentMatrix);
        }
    }

    public void applyCell(CellContent cell, ElementSink sink, int kind) {
        TableSet tables = (TableSet) this.state;
        if (kind == 0) {
            return;
        }
        if (shouldRebuild(cell, kind)) {
            if (kind == 11) {
                initTable();
                tables = new TableSet((TableBuilder) this.tree, ((DocumentModel) this.host).tables.newId());
                ((DocumentModel) this.host).tables.register(tables);
                RowHook hook = new RowHook((DocumentModel) this.host, 0);
                StringBuilderOps.add(tables.cells.list, hook);
                hook.enabled = true;
            } else {
                tables = ((DocumentModel) this.host).tables.getSet(kind < 10 ? 1 : 0);
            }
            this.scaled = false;
            this.state = tables;
        }
        styleCell(sink, cell, kind);
        sink.setRowFlag(tables.id);
        sink.setCellIndex(toIndex(kind));
    }

    public void styleCell(ElementSink sink, CellContent cell, int kind) {
        CellFormat format = cell.format;
        int index = toIndex(kind);
        TableSet tables = (TableSet) this.state;
        TableCell target = (kind == 11 ? tables.cells.get(0).cell : tables.getRow().cell(index));
        target.setType(kind == 11 ? 23 : format.type & 0xff);
        String fontName = ((DocumentModel) this.host).strings.lookup(cell.format.fontIndex);
        target.getProps().put(230, Codec.encode(fontName));
        target.getProps().put(240, Codec.encode(fontName));
        if (cell.format.includePrevious && index > 0) {
            CellRow row = ((TableSet) this.state).getSection().cells;
            int previous = index - 1;
            TableCell previousCell = row.cell(previous);
            if (StringUtil.isBlank(previousCell.getText())) {
                previousCell.setText(MessageFormatter.format("{0}", (char) previous));
                previousCell.setIndex(cell.format.start);
            }
            target.setText(MessageFormatter.format("{0}{1}", previousCell.getText(), buildText(cell, kind)));
        } else {
            target.setText(buildText(cell, kind));
        }
        target.setIndex(format.start);
        target.setVisible(true);
        target.setHeight(format.height);
        target.setWidth(format.width);
        if (kind == 11) {
            target.getLayout().put(1160, sink.getInt(1160));
            sink.remove(1160);
            sink.remove(1170);
        } else {
            target.getLayout().put(1160, (index + 1) * format.width);
        }
        if (format.hanging) {
            target.getLayout().put(1170, -format.width);
        }
    }

    public LayoutEngine(PlacedShape host) {
        this.host = host;
    }

    public LayoutEngine(BodyContext host, PenSource tree, boolean scaled) {
        this.host = host;
        this.tree = tree;
        Stack stack = new LayoutStack<>();
        this.state = stack;
        stack.push(new PathFrame());
        this.scaled = scaled;
    }

    public LayoutEngine(ListingHost host, ListingTree tree) {
        this.host = host;
        this.tree = tree;
    }

    /** Kinds 10 and 11 map to the first level, the others are one-based levels. */
    public static int toIndex(int kind) {
        return (kind == 11 || kind == 10) ? 0 : kind - 1;
    }

    public static long invertScale(ShapeNode node) {
        long scale = getScale(node);
        return CollectionUtils.pack(!NumberUtils.isFinite(Float.intBitsToFloat((int) scale)) ? 1.0F / Float.intBitsToFloat((int) scale) : 1.0F,
                !NumberUtils.isFinite(CollectionUtils.unpackY(scale)) ? 1.0F / CollectionUtils.unpackY(scale) : 1.0F);
    }

    public static String buildText(CellContent cell, int kind) {
        CellFormat format = cell.format;
        if (kind == 11) {
            return MessageFormatter
                    .format(((format.type & 0xff) == 255 ? "{0}" : "{0}\u0000"), CharTable.convert((char) (cell.text[0] & 0xff)));
        }
        int index = toIndex(kind);
        return MessageFormatter.format("{0}{1}{2}",
                TextEncoding.getDefault().decode(cell.text, 0, format.prefixLength & 0xff),
                Character.valueOf((char) index),
                TextEncoding.getDefault().decode(cell.text, format.prefixLength & 0xff, format.suffixLength & 0xff));
    }

    public void onOther(ChildNode child, RenderContext context) {
    }

    public PathFrame peekTop() {
        return (PathFrame) ((LayoutStack) this.state).peek();
    }

    public void closeAll() {
        popLevels(peekTop().size());
    }

    public boolean hasState() {
        return (StateMarker) this.state != null;
    }

    public void endIfNeeded(EndMarker marker) {
        if (marker.isEnd()) {
            closeAll();
        }
    }

    public void popState() {
        if (((LayoutStack) this.state).size() > 1) {
            ((LayoutStack) this.state).pop();
        }
    }
}
