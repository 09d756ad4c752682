/*
 * Walks a document tree and builds a copy in which adjacent compatible text runs are joined into
 * one. Pages, layers, clips and non-trivial groups are copied and pushed on nodeStack, while
 * images, shapes, glyphs, lines and markers are copied straight into the top node. A text run is
 * held back in currentRun so the next run can be merged into it. It is flushed into the top node
 * when anything else is visited or a node opens or closes, which keeps the original order.
 * Containers left empty are removed from their parent, and firstNode holds the first copy.
 */
package app.core;

import common.CollectionUtils;

public final class TextRunBuilder2 extends DocumentVisitor {
    public ContainerNode firstNode;
    public TextRun currentRun;
    public boolean trackText;
    public float[] transformA = new float[6];
    public float[] transformB = new float[6];
    public ArrayStack<ContainerNode> nodeStack = new ArrayStack<>();

    /**
     * An empty group is always trivial; otherwise forceLayer, a clip, a mask, a non-identity
     * transform or isolation each make it non-trivial. enterGroup and exitGroup must get the same
     * answer for the push and the finish to pair up.
     */
    public static boolean isTrivial(GroupNode group) {
        if (group.childCount() == 0) {
            return true;
        }
        if (group.forceLayer) {
            return false;
        }
        return group.clip == null
            && group.mask == null
            && (group.transform == null || group.transform.isIdentity())
            && !group.isolated;
    }

    // Joins the run with the pending one when both share style, transform and baseline and touch each other
    @Override
    public final void visitTextRun(TextRun run) {
        TextRun previous = this.currentRun;
        if (previous != null) {
            boolean merge = false;
            // Runs flagged noMerge and inline objects are never joined; the visual attributes must
            // match, stroke color aside.
            if (!previous.noMerge && !run.noMerge && !(previous instanceof InlineObjectRun) && !(run instanceof InlineObjectRun)) {
                boolean compatible = previous.rightToLeft == run.rightToLeft
                    && previous.font == run.font
                    && PaintColor.areEqual(previous.fillColor, run.fillColor)
                    && NumberUtils.nearlyEqual(previous.charSpacing, run.charSpacing)
                    && previous.renderMode == run.renderMode
                    && previous.decoration == run.decoration;
                if (compatible) {
                    Transform previousTransform = previous.transform;
                    Transform runTransform = run.transform;
                    if (Transform.isIdentityOrNull(previousTransform) && Transform.isIdentityOrNull(runTransform)) {
                        compatible = true;
                    } else if (previousTransform == null || runTransform == null || NumberUtils.isZero(previousTransform.determinant()) || NumberUtils.isZero(runTransform.determinant())) {
                        compatible = false;
                    } else {
                        previousTransform.getValues(this.transformA);
                        runTransform.getValues(this.transformB);
                        // Entries 0, 1, 2 and 5 must nearly match and entry 3 must be positive in
                        // both; entry 4 is not compared.
                        boolean same0 = NumberUtils.nearlyEqual(this.transformA[0], this.transformB[0]);
                        boolean same1 = NumberUtils.nearlyEqual(this.transformA[1], this.transformB[1]);
                        boolean same2 = NumberUtils.nearlyEqual(this.transformA[2], this.transformB[2]);
                        boolean positiveScale;
                        if (NumberUtils.isPositive(this.transformA[3]) && NumberUtils.isPositive(this.transformB[3])) {
                            positiveScale = true;
                        } else {
                            positiveScale = false;
                        }
                        compatible = same0
                            && same1
                            && same2
                            && positiveScale
                            && NumberUtils.nearlyEqual(this.transformA[5], this.transformB[5]);
                    }
                }
                if (compatible) {
                    // The low 32 bits of position and size hold float bits, read here as a
                    // horizontal start and a width. Left to right, the previous run must end where
                    // this one starts within 0.01, so start 10, width 5 and next start 15.005
                    // touch. Right to left, this run must end where the previous one starts.
                    if (previous.rightToLeft) {
                        double previousStart = Float.intBitsToFloat((int) previous.position);
                        compatible = NumberUtils.equalsWithin(
                            previousStart,
                            Float.intBitsToFloat((int) run.size) + Float.intBitsToFloat((int) run.position),
                            0.01
                        );
                    } else {
                        compatible = NumberUtils.equalsWithin(
                            Float.intBitsToFloat((int) previous.size) + Float.intBitsToFloat((int) previous.position),
                            Float.intBitsToFloat((int) run.position),
                            0.01
                        );
                    }
                    // Baselines, read with CharUtil.unpackY, must also agree within 0.01.
                    if (NumberUtils.equalsWithin(
                        CharUtil.unpackY(previous.position),
                        CharUtil.unpackY(run.position),
                        0.01
                    ) && compatible) {
                        compatible = true;
                    } else {
                        compatible = false;
                    }
                }
                if (compatible && this.trackText) {
                    // With trackText on, MessageFormatter.indexOf with a two-space pattern must
                    // also return the same result for both texts.
                    if (MessageFormatter.indexOf(previous.text, "  ", 5) == MessageFormatter.indexOf(run.text, "  ", 5)) {
                        merge = true;
                    }
                } else {
                    merge = compatible;
                }
            }
            if (merge) {
                StringBuilder stringBuilder = new StringBuilder();
                String string = previous.text;
                if (string != null) {
                    stringBuilder.append(string);
                }
                string = run.text;
                if (string != null) {
                    stringBuilder.append(string);
                }
                string = stringBuilder.toString();
                // The merged run starts where the leftmost piece starts, which is the new run when
                // right to left. Its width is the sum of both widths, and the other half of size
                // comes from previous.
                long position = previous.rightToLeft ? run.position : previous.position;
                float intBitsToFloat = Float.intBitsToFloat((int) previous.size);
                long size = CollectionUtils.pack(Float.intBitsToFloat((int) run.size) + intBitsToFloat, CollectionUtils.unpackSecond(previous.size));
                TextRun merged = new TextRun(
                    previous.font,
                    previous.fillColor,
                    previous.strokeColor,
                    position,
                    string,
                    size,
                    previous.charSpacing,
                    previous.rightToLeft
                );
                TextDecoration decoration = previous.decoration;
                merged.decoration = decoration != null ? decoration.copy() : null;
                Transform transform = previous.transform;
                merged.transform = transform != null ? transform.copy() : null;
                merged.renderMode = previous.renderMode;
                // The merged run replaces the pending one without being flushed, so a following
                // run can join it as well.
                this.currentRun = merged;
                return;
            }
        }
        // No merge: the pending run is flushed and this one is held in its place.
        setCurrentRun(run);
    }

    public final void setCurrentRun(TextRun run) {
        // Needs a node on the stack whenever a run is pending; passing null only flushes.
        if (this.currentRun != null) {
            peekNode().addChild(this.currentRun);
        }
        this.currentRun = run;
    }

    public final ContainerNode peekNode() {
        return this.nodeStack.peek();
    }

    public final void pushNode(ContainerNode node) {
        // Flushing first puts the pending run in the parent ahead of the new child.
        setCurrentRun(null);
        ContainerNode copy = node.copy(false);
        // Only the first copy becomes firstNode; with an empty stack the copy is not added under
        // any node.
        if (this.firstNode == null) {
            this.firstNode = copy;
        }
        if (this.nodeStack.size() > 0) {
            peekNode().addChild(copy);
        }
        this.nodeStack.push(copy);
    }

    public final void finishNode() {
        setCurrentRun(null);
        // A node that received no children is detached from its parent; a node without a parent is
        // kept even when empty.
        if (peekNode().childCount() == 0 && peekNode().parent != null) {
            peekNode().parent.removeAt(peekNode().parent.indexOf(peekNode()));
        }
        this.nodeStack.pop();
    }

    public final void addLeaf(LeafNode leaf) {
        // Flushing first keeps the leaf after any text run that preceded it.
        setCurrentRun(null);
        peekNode().addChild(leaf.copyNode());
    }

    public TextRunBuilder2(boolean trackText) {
        super(0);
        this.trackText = trackText;
    }

    @Override
    public final void enterGroup(GroupNode group) {
        if (!isTrivial(group)) {
            pushNode(group);
        }
    }

    @Override
    public final void exitLayer(LayerNode layer) {
        finishNode();
    }

    @Override
    public final void enterPage(PageNode page) {
        pushNode(page);
    }

    @Override
    public final void exitPage(PageNode page) {
        finishNode();
    }

    @Override
    public final void enterClip(ClipNode clip) {
        pushNode(clip);
    }

    @Override
    public final void exitClip(ClipNode clip) {
        finishNode();
    }

    @Override
    public final void visitImage(ImageItem image) {
        addLeaf(image);
    }

    @Override
    public final void visitShape(ShapeBuilder shape) {
        addLeaf(shape);
    }

    @Override
    public final void enterLayer(LayerNode layer) {
        pushNode(layer);
    }

    @Override
    public final void visitGlyph(GlyphItem glyph) {
        addLeaf(glyph);
    }

    @Override
    public final void exitGroup(GroupNode group) {
        if (!isTrivial(group)) {
            finishNode();
        }
    }

    @Override
    public final void visitLine(LineItem line) {
        addLeaf(line);
    }

    @Override
    public final void visitMarker(MarkerItem marker) {
        addLeaf(marker);
    }
}
