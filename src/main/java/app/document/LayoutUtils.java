/*
 * Static helpers over a document model in four groups: building a formula node from a field's
 * numeric type, accepting tracked revisions around a node, resetting or filling in shapes, and
 * writing a section's properties as w:sectPr XML. The class has no fields, so every effect lands
 * on the arguments. Revision handling runs from processRevisions to findRangeStart to
 * findRangeEnd, and finalizeChanges settles the revision set before an insertion is accepted.
 * Section output runs from writeSectionProperties to writeHeaderFooterRefs, then to
 * writePageSettings, which gathers attribute strings in one pass and then emits elements in a
 * fixed order. Shape updates all pass through applyShapeProperties.
 */
package app.document;

import app.core.ValueConverter;

public final class LayoutUtils
{
    /**
     * Unpacks the three slots of args by cast and hands them to HandleControlRun. A slot of the
     * wrong type fails with ClassCastException before any node is built.
     */
    public static BaseFormulaNode createFromArgs(HandlerArgs args)
    {
        return HandleControlRun((FieldBegin)args.first, (ParseContext)args.second, (ControlRunNode)args.third);
    }

    /**
     * Walks up from node while its parent has node type 16. For each such paragraph element it
     * accepts the revision that findRangeEnd finds between the element's start node and the
     * current node, then empties the element's revision cache. The first ancestor of another type
     * decides the rest: type 1024 gets a container event, type 2 gets its open insertion accepted
     * and its open deletion dropped, and any other type ends the call.
     */
    public static void processRevisions(Node node)
    {
        for (;;)
        {
            // The loop stops at the first parent whose type is not 16. At that point node is the
            // child of that parent: either the original node or the topmost type-16 element passed
            // on the way up.
            int r = node.getParent().getNodeType();
            if (r != 16)
            {
                break;
            }

            ParagraphElement b = (ParagraphElement)node.getParent();
            // findRangeEnd is only called when the list holds at least one revision, because it
            // reads the item at index 0 before checking anything.
            Revision revision = b.getRevisions().getCount() == 0 ? null : findRangeEnd((Node)b.startNode, node, 0, b.getRevisions());
            if (revision != null)
            {
                revision.accept();
            }
            // The parent is read again after accept instead of reusing b, so the cache cleared
            // below belongs to whichever element is the parent at that point.
            b = (ParagraphElement)node.getParent();
            if (b.revisionCache == null)
            {
                // The cache is created on first use and then cleared, so after each step it exists
                // and is empty.
                b.revisionCache = new NodeList(12, null);
            }
            b.revisionCache.clear();
            // Moves the walk up one level, so node now holds the paragraph element just handled.
            node = (ParentNode)node.getParent();
        }

        // After the loop the parent's type is read afresh, and only types 2 and 1024 lead to
        // further work.
        int r = node.getParent().getNodeType();
        if (r != 2)
        {
            if (r == 1024)
            {
                Container container = (ContainerElement)node.getParent();
                // The event carries 6 and -1 as given. It is dispatched to the container's own
                // parent, and nothing is sent when that parent is null.
                ContainerEvent evt = new ContainerEvent(container, 6, -1);
                Container parent = container.parent;
                if (parent != null)
                {
                    parent.dispatch(container, evt);
                }
            }
            return;
        }

        Revision revision1;
        Revision revision2;
        if (node.getParent().getNodeType() == 2)
        {
            // Does one lookup per kind: true searches insertions, false searches deletions, and
            // either result may be null.
            revision1 = findRangeStart(node, true);
            revision2 = findRangeStart(node, false);
            if (revision1 != null || revision2 != null)
            {
                ParagraphMark mark = (ParagraphMark)node.getParent();
                // The mark's revision set is settled before the insertion is accepted. resetZ is
                // true, so every revision ahead of the first open one is updated and the current
                // revision is cleared.
                finalizeChanges(mark, true);
                if (revision1 != null)
                {
                    revision1.accept();
                }

                // The deletion is not accepted. It is taken out of the deletions list of the
                // mark's parent.
                if (revision2 != null)
                {
                    ((TrackedChanges)mark.getParent()).getDeletions(true).remove(revision2);
                }
            }
        }
    }

    /**
     * Settles only the first insertion and the first deletion, not the whole lists. The first
     * insertion is accepted and the revision set's dirty flag cleared, and the first deletion is
     * removed from the deletions list. An empty list is skipped with no effect.
     */
    public static void acceptRevisions(TrackedChanges changes)
    {
        Revision revision = changes.getInsertions(true).first();
        if (revision != null)
        {
            revision.accept();
            // The dirty flag is cleared only when an insertion was accepted; with no insertion it
            // keeps its value.
            changes.getRevisionSet(true).dirty = false;
        }

        revision = changes.getDeletions(true).first();
        if (revision != null)
        {
            changes.getDeletions(true).remove(revision);
        }
    }

    /**
     * Maps fieldBegin.type to a concrete node class, then initializes it with the same three
     * arguments. Several classes serve more than one code and take a small int variant: FieldNode5
     * gets 0 to 4 for codes 52, 5, 44, 65 and 60, so type 44 builds FieldNode5(2). Code 1 throws
     * UnsupportedOperationException. Codes 76, 82 and 86, negatives, and anything above 95 other
     * than the four large codes checked first all throw IllegalArgumentException.
     */
    public static BaseFormulaNode HandleControlRun(FieldBegin fieldBegin, ParseContext context, ControlRunNode controlRun)
    {
        BaseFormulaNode baseFormulaNode;
        int type = fieldBegin.type;
        // The four large codes are tested before the switch, so they never fall through to the
        // nested defaults.
        if (type == 1980) {
            baseFormulaNode = new FieldNode1980();
        } else if (type == 100500) {
            baseFormulaNode = new FieldNode100500();
        } else if (type == 6301) {
            baseFormulaNode = new FieldNode6301();
        } else if (type == 6302) {
            baseFormulaNode = new FieldNode6302();
        } else {
            switch (type) {
                // Codes 0 and 2 both build FieldNode0.
                case 0:
                    baseFormulaNode = new FieldNode0();
                    break;
                // Code 1 is rejected outright, with a different exception type than an unknown
                // code gets.
                case 1:
                    throw new UnsupportedOperationException("Should not reach this line.");
                case 2:
                    baseFormulaNode = new FieldNode0();
                    break;
                case 3:
                    baseFormulaNode = new FieldNode3();
                    break;
                case 4:
                    baseFormulaNode = new ControlWordNode();
                    break;
                case 5:
                    baseFormulaNode = new FieldNode5(1);
                    break;
                // FieldNode6 takes variants 0 to 3 for codes 92, 83, 41 and 6.
                case 6:
                    baseFormulaNode = new FieldNode6(3);
                    break;
                case 7:
                    baseFormulaNode = new FieldNode7();
                    break;
                case 8:
                    baseFormulaNode = new IndexField();
                    break;
                case 9:
                    baseFormulaNode = new FieldNode9();
                    break;
                case 10:
                    baseFormulaNode = new FieldNode10();
                    break;
                case 11:
                    baseFormulaNode = new FieldNode11();
                    break;
                case 12:
                    baseFormulaNode = new FieldNode12();
                    break;
                case 13:
                    baseFormulaNode = new TableOfContentsField();
                    break;
                case 14:
                    baseFormulaNode = new FieldNode14();
                    break;
                case 15:
                    baseFormulaNode = new FieldNode15();
                    break;
                case 16:
                    baseFormulaNode = new FieldNode16();
                    break;
                case 17:
                    baseFormulaNode = new FieldNode17();
                    break;
                case 18:
                    baseFormulaNode = new FieldNode18();
                    break;
                case 19:
                    baseFormulaNode = new FieldNode19();
                    break;
                case 20:
                    baseFormulaNode = new FieldNode20();
                    break;
                case 21:
                    baseFormulaNode = new ShapeTextPart();
                    break;
                case 22:
                    baseFormulaNode = new FieldNode22();
                    break;
                case 23:
                    baseFormulaNode = new FieldNode23();
                    break;
                case 24:
                    baseFormulaNode = new FieldNode24();
                    break;
                case 25:
                    baseFormulaNode = new FieldNode25();
                    break;
                case 26:
                    baseFormulaNode = new FieldNode26();
                    break;
                case 27:
                    baseFormulaNode = new FieldNode27();
                    break;
                case 28:
                    baseFormulaNode = new ContentProviderNode();
                    break;
                case 29:
                    baseFormulaNode = new FieldNode29();
                    break;
                case 30:
                    baseFormulaNode = new FieldNode30();
                    break;
                case 31:
                    baseFormulaNode = new FieldNode31();
                    break;
                case 32:
                    // FormControl takes variants 0 to 3 for codes 40, 33, 32 and 91.
                    baseFormulaNode = new FormControl(2);
                    break;
                case 33:
                    baseFormulaNode = new FormControl(1);
                    break;
                case 34:
                    baseFormulaNode = new FieldNode34();
                    break;
                // FieldNode35 takes variants 0 to 2 for codes 81, 35 and 61.
                case 35:
                    baseFormulaNode = new FieldNode35(1);
                    break;
                case 36:
                    baseFormulaNode = new FieldNode36();
                    break;
                case 37:
                    baseFormulaNode = new FieldNode37();
                    break;
                case 38:
                    baseFormulaNode = new SdtRunBase();
                    break;
                case 39:
                    baseFormulaNode = new FieldNode39();
                    break;
                case 40:
                    baseFormulaNode = new FormControl(0);
                    break;
                case 41:
                    baseFormulaNode = new FieldNode6(2);
                    break;
                case 42:
                    baseFormulaNode = new FieldNode42();
                    break;
                case 43:
                    baseFormulaNode = new SkipRecordIfField();
                    break;
                case 44:
                    baseFormulaNode = new FieldNode5(2);
                    break;
                case 45:
                    baseFormulaNode = new FieldNode45();
                    break;
                case 46:
                    baseFormulaNode = new FieldNode46();
                    break;
                case 47:
                    baseFormulaNode = new FieldNode47();
                    break;
                case 48:
                    baseFormulaNode = new FieldNode48();
                    break;
                case 49:
                    baseFormulaNode = new FormulaParser();
                    break;
                // FieldNode50 takes variants 0 to 3 for codes 58, 50, 77 and 62.
                case 50:
                    baseFormulaNode = new FieldNode50(1);
                    break;
                case 51:
                    baseFormulaNode = new FieldNode51();
                    break;
                case 52:
                    baseFormulaNode = new FieldNode5(0);
                    break;
                case 53:
                    baseFormulaNode = new FieldNode53();
                    break;
                case 54:
                    baseFormulaNode = new FieldNode54();
                    break;
                case 55:
                    baseFormulaNode = new FieldNode55();
                    break;
                case 56:
                    baseFormulaNode = new FieldNode56();
                    break;
                case 57:
                    baseFormulaNode = new FieldNode57();
                    break;
                case 58:
                    baseFormulaNode = new FieldNode50(0);
                    break;
                case 59:
                    baseFormulaNode = new FieldNode59();
                    break;
                case 60:
                    baseFormulaNode = new FieldNode5(4);
                    break;
                case 61:
                    baseFormulaNode = new FieldNode35(2);
                    break;
                case 62:
                    baseFormulaNode = new FieldNode50(3);
                    break;
                case 63:
                    baseFormulaNode = new FieldNode63();
                    break;
                case 64:
                    baseFormulaNode = new FieldNode64();
                    break;
                case 65:
                    baseFormulaNode = new FieldNode5(3);
                    break;
                // FieldNode66 takes variants 0 to 2 for codes 71, 75 and 66.
                case 66:
                    baseFormulaNode = new FieldNode66(2);
                    break;
                case 67:
                    baseFormulaNode = new FieldNode67();
                    break;
                case 68:
                    baseFormulaNode = new EscapedTextPart();
                    break;
                case 69:
                    baseFormulaNode = new FieldNode69();
                    break;
                // FieldNode70 takes variants 0 to 3 for codes 80, 70, 87 and 95.
                case 70:
                    baseFormulaNode = new FieldNode70(1);
                    break;
                case 71:
                    baseFormulaNode = new FieldNode66(0);
                    break;
                case 72:
                    baseFormulaNode = new FieldNode72();
                    break;
                case 73:
                    baseFormulaNode = new TableOfAuthoritiesField();
                    break;
                case 74:
                    baseFormulaNode = new FieldNode74();
                    break;
                case 75:
                    baseFormulaNode = new FieldNode66(1);
                    break;
                // Codes above 75 pass through three more switches, each default falling into the
                // next. 76 matches none of 77 to 81, 82 none of 83 to 85, and 86 none of 87 to 95,
                // so these gaps end at the final throw.
                default:
                    switch (type) {
                        case 77:
                            baseFormulaNode = new FieldNode50(2);
                            break;
                        case 78:
                            baseFormulaNode = new FieldNode78();
                            break;
                        case 79:
                            baseFormulaNode = new FieldNode79();
                            break;
                        case 80:
                            baseFormulaNode = new FieldNode70(0);
                            break;
                        case 81:
                            baseFormulaNode = new FieldNode35(0);
                            break;
                        default:
                            switch (type) {
                                case 83:
                                    baseFormulaNode = new FieldNode6(1);
                                    break;
                                case 84:
                                    baseFormulaNode = new EscapeClassifier();
                                    break;
                                case 85:
                                    baseFormulaNode = new FieldNode85();
                                    break;
                                default:
                                    switch (type) {
                                        case 87:
                                            baseFormulaNode = new FieldNode70(2);
                                            break;
                                        case 88:
                                            baseFormulaNode = new FieldNode88();
                                            break;
                                        case 89:
                                            baseFormulaNode = new FieldNode89();
                                            break;
                                        case 90:
                                            baseFormulaNode = new FieldNode90();
                                            break;
                                        case 91:
                                            baseFormulaNode = new FormControl(3);
                                            break;
                                        case 92:
                                            baseFormulaNode = new FieldNode6(0);
                                            break;
                                        case 93:
                                            baseFormulaNode = new TokenizerFactory();
                                            break;
                                        case 94:
                                            baseFormulaNode = new FieldNode94();
                                            break;
                                        case 95:
                                            baseFormulaNode = new FieldNode70(3);
                                            break;
                                        default:
                                            // Reached for any code that no branch lists, so no
                                            // node is created or initialized.
                                            throw new IllegalArgumentException();
                                    }
                            }
                    }
            }
        }
        // Initialization runs once, after construction, for every branch that did not throw.
        baseFormulaNode.initialize(fieldBegin, context, controlRun);
        return baseFormulaNode;
    }

    /**
     * Does nothing when the mark's owner is read-only or when the revision set has no first
     * revision. Otherwise, with resetZ true, it calls update with false on each revision from the
     * start of the list up to the first open one, then clears the current revision; either way it
     * clears the dirty flag. For example, revisions closed, closed, open, closed give two update
     * calls.
     */
    public static void finalizeChanges(ParagraphMark mark, boolean resetZ)
    {
        if (mark.getOwner().isReadOnly())
        {
            return;
        }

        // The mark's parent is cast to TrackedChanges, so a mark under any other parent fails here
        // with ClassCastException.
        RevisionSet revisionSet = ((TrackedChanges)mark.getParent()).getRevisionSet(true);
        // Only whether the list has a first element matters here; its contents are walked below.
        boolean hasDeleted = revisionSet.getRevisions().first() != null;

        if (hasDeleted)
        {
            if (resetZ)
            {
                for (Revision revision : (Iterable<Revision>)(Iterable)revisionSet.getRevisions())
                {
                    // An open revision stops the loop, so revisions after it are left alone even
                    // when they are closed.
                    if (revision.isOpen())
                    {
                        break;
                    }

                    revisionSet.update(revision, false);
                }
                // The current revision is cleared after the loop whether it stopped early or ran
                // to the end.
                revisionSet.setCurrent(null);
            }

            // Reached only for a non-empty set, so an empty set keeps whatever dirty value it had.
            revisionSet.dirty = false;
        }
    }

    /**
     * Puts a shape back to a fixed baseline: mode 0, shape type 255, empty name, zero offsets,
     * rotation and skew, visible, disabled, unselected and unlocked. Its properties are cleared
     * and replaced by a single group under key 1140 that holds one entry built from 360, 6 and 0.
     */
    public static void initBox(Shape shape, int i)
    {
        shape.setMode(0);
        shape.setShapeType(255);
        shape.setName("");
        shape.setOffsetX(0);
        shape.setOffsetY(0);
        shape.setHidden(false);
        shape.setRotation(0);
        shape.setSkew(0);
        shape.setEnabled(false);
        shape.selected = false;
        shape.setLocked(false);
        // The id is one less than i, so i is one-based: i = 1 gives id 0.
        shape.setId(i - 1);
        shape.getTextFrame().reset();
        // The clear has to come before the new group is set; otherwise the group would be wiped
        // along with the old properties.
        shape.getProperties().clear();
        PropertyGroup group = new PropertyGroup();
        shape.getProperties().set(1140, group);
        PropertyEntry entry = new PropertyEntry(360, 6, 0);
        // ensureEntries is called before the first put on group.entries, and the entry is stored
        // under its own key.
        group.ensureEntries();
        group.entries.put(entry.key, entry);
    }

    /**
     * Starting from the revision at index, walks forward node by node from node until it reaches
     * end, and returns the revision that is current at that moment. Each time the walk steps onto
     * the current revision's anchor node, index moves to the next revision with a different
     * anchor. Returns null when the revisions run out, when the walk runs past the last node, or
     * when it enters a node under a different TrackedChanges. index must be a valid position,
     * because items.get(index) is read first.
     */
    public static Revision findRangeEnd(Node node, Node end, int index, NodeList revisions)
    {
        Revision revision = (Revision)revisions.items.get(index);
        Node anchor = revision.getAnchorNode();
        TrackedChanges changes = node.getTrackedChanges();

        // If node already equals end, the loop never runs and the revision at index is returned
        // unchanged.
        while (node != end)
        {
            // The anchor test comes before the step, and the loop ends on reaching end, so end
            // itself is never compared with an anchor.
            if (node == anchor)
            {
                // Move on to the first revision anchored at a different node
                while (++index < revisions.getCount())
                {
                    // Example: anchors A, A, B with index 0. Stepping onto A skips index 1, which
                    // shares A, and stops at index 2 with anchor B.
                    revision = revisions.getItem(index);
                    if (revision.getAnchorNode() != anchor)
                    {
                        anchor = revision.getAnchorNode();
                        break;
                    }
                }

                // Running off the list means every later revision shares the anchor just passed,
                // so no revision is found.
                if (index >= revisions.getCount())
                {
                    return null;
                }
            }

            // Steps to the next sibling first. Only when there is none does the walk cross into
            // the first node of the following paragraph.
            Node next = node.getNextNode();
            if (next != null)
            {
                node = next;
            }
            else
            {
                Object parent = node.getParent();
                // Only a ParagraphMark parent lets the walk continue; any other parent sets node
                // to null, which ends the search below.
                ParagraphMark mark = parent instanceof ParagraphMark ? (ParagraphMark)parent : null;
                if (mark == null)
                {
                    node = null;
                }
                else
                {
                    node = mark.getNextParagraph(true).getFirstNode();
                }
            }

            // Leaving the starting node's TrackedChanges ends the search, so a result is only ever
            // found inside one change scope.
            if (node == null || node.getTrackedChanges() != changes)
            {
                return null;
            }
        }

        return revision;
    }

    /**
     * Returns node's own revision when its insertion flag matches insert. Otherwise it takes the
     * insertions list for true or the deletions list for false, finds the first open revision in
     * it, and passes that index to findRangeEnd, which walks from the first node of the changes'
     * paragraph mark to node. Returns null when the list has no open revision or when findRangeEnd
     * finds none.
     */
    public static Revision findRangeStart(Node node, boolean insert)
    {
        node.getParent();
        TrackedChanges changes = node.getTrackedChanges();
        // A revision of the opposite kind on node is not returned. For example, with insert false
        // and an insertion on node, the search falls through to the deletions list.
        if (node.getRevision() != null && node.getRevision().isInsertion() == insert)
        {
            return node.getRevision();
        }
        else
        {
            NodeList list = insert ? changes.getInsertions(true) : changes.getDeletions(true);
            int index;
            // The empty loop body only advances index, which stops at the first open revision or
            // at the end of the list.
            for (index = 0; index < list.getCount() && !list.getItem(index).isOpen(); ++index)
            {
                ;
            }

            // The walk starts at the first node of the change scope's paragraph mark, which must
            // be a ParagraphMark for the cast to succeed.
            return index >= list.getCount() ? null : findRangeEnd(((ParagraphMark)changes.paragraphMark).getFirstNode(), node, index, list);
        }
    }

    /**
     * Looks up the shape at position i in the container's shape list and passes every value on to
     * applyShapeProperties, where the same i, minus one, also becomes the shape id.
     */
    public static void updateShape(ShapeContainer container, int i, int shapeType, String name, int zIndex, int wz2010_anchor_behind_shape_ext, int rotation, int altBounds, int behindDoc, int flipV)
    {
        Shape shape = container.getShapes().items.get(i);
        applyShapeProperties(shape, i, shapeType, name, zIndex, wz2010_anchor_behind_shape_ext, rotation, altBounds, behindDoc, flipV);
    }

    /**
     * Fills the shape at position i as a text shape: mode 1, shape type 0x17, zero offsets,
     * rotation 0x168, enabled, color 0x2fff and id i - 1. The last int goes into property 0x488,
     * xfrmHeight goes into the single entry of a new enabled group at 0x46c, and textContent goes
     * into the text frame.
     */
    public static void setupTextShape(ShapeContainer container, int i, String textContent, String wz1010_group_bounds, int xfrmHeight, int wz2010_anchor_behind_shape_ext)
    {
        Shape shape = container.getShapes().items.get(i);
        shape.setMode(0x1);
        shape.setShapeType(0x17);
        // The name comes from the wz1010_group_bounds parameter, not from textContent.
        shape.setName(wz1010_group_bounds);
        shape.setOffsetX(0x0);
        shape.setOffsetY(0x0);
        shape.setRotation(0x168);
        shape.setEnabled(true);
        shape.setColor(0x2fff);
        shape.setId(i - 0x1);
        shape.getProperties().set(0x488, wz2010_anchor_behind_shape_ext);
        // The property offset is the negative of the rotation value set above.
        shape.getProperties().setOffset(-0x168);
        PropertyGroup group = new PropertyGroup();
        group.enabled = true;
        shape.getProperties().set(0x46c, group);
        PropertyEntry entry = new PropertyEntry(xfrmHeight, 0x6, 0);
        group.ensureEntries();
        group.entries.put(entry.key, entry);
        shape.getTextFrame().setText(textContent);
    }

    /**
     * Writes the given values onto shape, some under names that differ from the parameter. The
     * rotation parameter goes into property 0x488, while the shape's own rotation is set to minus
     * altBounds, and altBounds also goes into property 0x492. For example, altBounds 90 gives
     * setRotation(-90) and 0x492 = 90. zIndex, flipV and behindDoc are set directly on the layout
     * object.
     */
    public static void applyShapeProperties(Shape shape, int i, int shapeType, String name, int zIndex, int wz2010_anchor_behind_shape_ext, int rotation, int altBounds, int behindDoc, int flipV)
    {
        shape.setMode(0x1);
        shape.setShapeType(shapeType);
        shape.setName(name);
        shape.getLayout().zIndex = zIndex;
        shape.getLayout().flipV = flipV;
        shape.setRotation(-altBounds);
        shape.setEnabled(true);
        shape.getLayout().behindDoc = behindDoc;
        // The id is i - 1, as in the other shape setters, so i = 1 yields id 0.
        shape.setId((int)i - 0x1);
        shape.getProperties().set(0x488, rotation);
        shape.getProperties().set(0x492, altBounds);
        // Unlike the group in initBox, this group is created enabled and stored at 0x46c.
        PropertyGroup group = new PropertyGroup();
        group.enabled = true;
        shape.getProperties().set(0x46c, group);
        // The entry holding wz2010_anchor_behind_shape_ext is added only when flipV is 0; for any
        // other flipV the group stays without entries. updateShapeDefaults always passes 0, so
        // that path always gets the entry.
        if (flipV == 0)
        {
            PropertyEntry entry = new PropertyEntry(wz2010_anchor_behind_shape_ext, 0x6, 0);
            group.ensureEntries();
            group.entries.put(entry.key, entry);
        }
    }

    /**
     * Writes one w:sectPr element for the document's settings, with header and footer references
     * first. Without a section change, the current settings follow directly. With one, the outer
     * element gets the original properties, and a w:sectPrChange record wraps a nested w:sectPr
     * holding the current settings, written with isInsertedSection true so no defaults are filled
     * in there. In strict mode both w:sectPr elements carry w:rsidSect from setting 2250,
     * formatted as hex.
     */
    public static void writeSectionProperties(Document document, WriterContext context)
    {
        Settings settings = document.settings;
        DocumentWriter f = context.getWriter();
        f.startElement("w:sectPr");
        if (context.isStrict())
        {
            f.writeAttribute("w:rsidSect", RsidFormat.toHex(settings.getValue(2250)));
        }

        SectionChange change = settings.getSectionChange();
        writeHeaderFooterRefs(document, context);
        if (change != null)
        {
            SectionProperties original = (SectionProperties)settings.getOriginal();
            // The original properties are prepared before writePageSettings reads them.
            original.prepare();
            writePageSettings(original, false, context);
            // startChange and endChange bracket the nested element, which endElement closes first
            // so the tags nest correctly.
            f.startChange(settings.getSectionChange(), "w:sectPrChange", context.getRevisionInfo());
            f.startElement("w:sectPr");
            if (context.isStrict())
            {
                f.writeAttribute("w:rsidSect", RsidFormat.toHex(settings.getValue(2250)));
            }

            writePageSettings(settings, true, context);
            f.endElement(false);
            f.endChange();
        }
        else
        {
            writePageSettings(settings, false, context);
        }

        // Closes the outer w:sectPr in both branches.
        f.endElement(false);
    }

    /**
     * Works in two phases: a loop turns each stored key and value into an attribute value, then
     * the elements are written in a fixed order, whatever order the keys were stored in. A
     * variable left null is passed to the writer as null, and elements opened through
     * startElementIfAny are closed only when that call returns true. Unlisted keys are ignored,
     * and a repeated key overwrites the earlier one, except 2050, which only sets a start when
     * none is set yet. Values are cast to the type each key expects, so a wrong type throws
     * ClassCastException.
     */
    public static void writePageSettings(AttributeSetter properties, boolean isInsertedSection, WriterContext context)
    {
        DocumentWriter f = context.getWriter();
        // strict selects camelCase spellings such as nextPage; otherwise hyphenated ones such as
        // next-page are used, both for values and for several attribute names below.
        boolean strict = context.isStrict();
        String sectionType = null;
        String pgSzW = null;
        String pgSzH = null;
        String pgSzOrient = null;
        String pgSzCode = null;
        String pgMarTop = null;
        String pgMarRight = null;
        String pgMarBottom = null;
        String pgMarLeft = null;
        String pgMarHeader = null;
        String pgMarFooter = null;
        String pgMarGutter = null;
        String paperSrcFirst = null;
        String paperSrcOther = null;
        String lnNumCountBy = null;
        String lnNumStart = null;
        String lnNumRestart = null;
        String lnNumDistance = null;
        String pgNumFmt = null;
        String pgNumStart = null;
        String pgNumChapStyle = null;
        String pgNumChapSep = null;
        String colsNum = null;
        String colsSpace = null;
        String sectionVAlign = null;
        Object colsSep = null;
        Object colsEqualWidth = null;
        ColumnLayout columns = null;
        String pgBordersZOrder = null;
        String pgBordersDisplay = null;
        String pgBordersOffsetFrom = null;
        DefaultValue pgBordersTop = null;
        DefaultValue pgBordersLeft = null;
        DefaultValue pgBordersBottom = null;
        DefaultValue pgBordersRight = null;
        String docGridType = null;
        String docGridLinePitch = null;
        String docGridCharSpace = null;
        Object titlePg = null;
        Boolean formProt = null;
        Object noEndnote = null;
        String textDirection = null;
        Object bidi = null;
        Object rtlGutter = null;
        Integer footnoteColumns = null;

        for (int i = 0; i < properties.getCount(); i++)
        {
            int key = properties.getKey(i);
            Object value = properties.getValue(i);
            switch (key)
            {
                case 2010:
                {
                    int fmt = (Integer)value;
                    // Strict output takes the name from NumberFormats; otherwise the legacy table
                    // lookup falls back to an empty string for a code it lacks.
                    pgNumFmt = strict ? NumberFormats.toOoxmlName(fmt) : LegacyNumberFormats.names.lookup(fmt, "");
                    break;
                }

                case 2020:
                {
                    int sep = (Integer)value;
                    // 0 gives hyphen, 1 period, 2 colon, 3 em dash and 4 en dash, in the spelling
                    // strict selects; any other code gives an empty string rather than null.
                    pgNumChapSep = sep != 0
                            ? sep != 1
                            ? sep != 2
                            ? sep != 3 ? sep != 4 ? "" : strict ? "enDash" : "en-dash"
                            : strict ? "emDash" : "em-dash" : "colon" : "period" : "hyphen";
                    break;
                }

                case 2030:
                {
                    int start = (Integer)value;
                    // 0 gives continuous, 1 next column, 2 next page, 3 even page and 4 odd page,
                    // in the spelling strict selects; other codes give an empty string.
                    sectionType = start != 0
                            ? start != 1
                            ? start != 2
                            ? start != 3 ? start != 4 ? "" : strict ? "oddPage" : "odd-page"
                            : strict ? "evenPage" : "even-page" : strict ? "nextPage" : "next-page"
                            : strict ? "nextColumn" : "next-column" : "continuous";
                    break;
                }

                case 2040:
                    titlePg = value;
                    break;

                case 2050:
                    // Sets a start of 1 only if 2200 has not already supplied one, so the result
                    // with 2200 does not depend on key order. With 2050 true and 2200 = 5 the
                    // start is "5" either way; with 2050 true and no 2200 it is "1".
                    if (pgNumStart == null && (Boolean)value)
                    {
                        pgNumStart = Integer.toString(1);
                    }
                    break;

                case 2060:
                    colsSep = value;
                    break;

                case 2070:
                    paperSrcFirst = Integer.toString((Integer)value);
                    break;

                case 2080:
                    paperSrcOther = Integer.toString((Integer)value);
                    break;

                case 2090:
                    pgSzCode = Integer.toString((Integer)value);
                    break;

                case 2100:
                    noEndnote = value;
                    break;

                case 2110:
                {
                    int restart = (Integer)value;
                    // 0 gives new page, 1 new section and 2 continuous; other codes give an empty
                    // string.
                    lnNumRestart = restart != 0
                            ? restart != 1 ? restart != 2 ? "" : "continuous" : strict ? "newSection" : "new-section"
                            : strict ? "newPage" : "new-page";
                    break;
                }

                case 2120:
                    lnNumCountBy = Integer.toString((Integer)value);
                    break;

                case 2130:
                    pgBordersTop = (DefaultValue)value;
                    break;

                case 2140:
                    pgBordersLeft = (DefaultValue)value;
                    break;

                case 2150:
                    pgBordersBottom = (DefaultValue)value;
                    break;

                case 2160:
                    pgBordersRight = (DefaultValue)value;
                    break;

                case 2170:
                    docGridLinePitch = Integer.toString((Integer)value);
                    break;

                case 2180:
                    // Line numbering start is stored one-based
                    lnNumStart = Integer.toString(((Integer)value).intValue() - 1);
                    break;

                case 2190:
                    pgNumChapStyle = Integer.toString((Integer)value);
                    break;

                case 2200:
                    // The explicit start is used only when key 2050 is true, read directly from
                    // properties rather than from the loop; with 2050 false the value here is
                    // dropped.
                    if ((Boolean)properties.get(2050))
                    {
                        pgNumStart = Integer.toString((Integer)value);
                    }
                    break;

                case 2210:
                {
                    int orient = (Integer)value;
                    // 1 gives portrait and 2 landscape; 0 and other codes give an empty string.
                    pgSzOrient = orient != 1 ? orient != 2 ? "" : "landscape" : "portrait";
                    break;
                }

                case 2220:
                {
                    int display = (Integer)value;
                    // 0 gives all pages, 1 first page and 2 not first page; other codes give an
                    // empty string.
                    pgBordersDisplay = display != 0
                            ? display != 1 ? display != 2 ? "" : strict ? "notFirstPage" : "not-first-page"
                            : strict ? "firstPage" : "first-page" : strict ? "allPages" : "all-pages";
                    break;
                }

                case 2230:
                    pgBordersZOrder = ((Boolean)value).booleanValue() ? "front" : "back";
                    break;

                case 2240:
                {
                    int offsetFrom = (Integer)value;
                    // 0 gives text and 1 page; other codes give an empty string.
                    pgBordersOffsetFrom = offsetFrom != 0 ? offsetFrom != 1 ? "" : "page" : "text";
                    break;
                }

                case 2260:
                    pgSzW = Integer.toString((Integer)value);
                    break;

                case 2270:
                    pgSzH = Integer.toString((Integer)value);
                    break;

                case 2280:
                    pgMarLeft = Integer.toString((Integer)value);
                    break;

                case 2290:
                    pgMarRight = Integer.toString((Integer)value);
                    break;

                case 2300:
                    pgMarTop = Integer.toString((Integer)value);
                    break;

                case 2310:
                    pgMarBottom = Integer.toString((Integer)value);
                    break;

                case 2312:
                    pgMarGutter = Integer.toString((Integer)value);
                    break;

                case 2320:
                    pgMarHeader = Integer.toString((Integer)value);
                    break;

                case 2330:
                    pgMarFooter = Integer.toString((Integer)value);
                    break;

                case 2340:
                {
                    int vAlign = (Integer)value;
                    // 0 gives top, 1 center, 2 both and 3 bottom; other codes give an empty
                    // string.
                    sectionVAlign = vAlign != 0
                            ? vAlign != 1 ? vAlign != 2 ? vAlign != 3 ? "" : "bottom" : "both" : "center"
                            : "top";
                    break;
                }

                case 2350:
                    colsNum = Integer.toString((Integer)value);
                    break;

                case 2360:
                    colsEqualWidth = value;
                    break;

                case 2370:
                    colsSpace = Integer.toString((Integer)value);
                    break;

                case 2380:
                    columns = (ColumnLayout)value;
                    break;

                case 2390:
                    // The stored flag is written inverted, so a stored true becomes a w:formProt
                    // value of false.
                    formProt = !(Boolean)value;
                    break;

                case 2400:
                    // This key alone goes through ValueConverter.toInt instead of a direct Integer
                    // cast.
                    lnNumDistance = Integer.toString(ValueConverter.toInt(value));
                    break;

                case 2410:
                    rtlGutter = value;
                    break;

                case 2420:
                    docGridCharSpace = Integer.toString((Integer)value);
                    break;

                case 2430:
                {
                    int gridType = (Integer)value;
                    // 1 gives lines and chars, 2 lines and 3 snap to chars; 0 and other codes give
                    // an empty string.
                    docGridType = gridType != 1
                            ? gridType != 2 ? gridType != 3 ? "" : strict ? "snapToChars" : "snap-to-chars" : "lines"
                            : strict ? "linesAndChars" : "lines-and-chars";
                    break;
                }

                case 2440:
                {
                    int textFlow = (Integer)value;
                    int textFlowStyle;
                    // Codes 2 and 3 both become 3 before naming, and 0, 1, 4, 5 and 7 pass through
                    // unchanged. 6 or any other code throws IllegalArgumentException, which ends
                    // the whole write.
                    switch (textFlow)
                    {
                        case 0:
                            textFlowStyle = 0;
                            break;
                        case 1:
                            textFlowStyle = 1;
                            break;
                        case 2:
                        case 3:
                            textFlowStyle = 3;
                            break;
                        case 4:
                            textFlowStyle = 4;
                            break;
                        case 5:
                            textFlowStyle = 5;
                            break;
                        case 7:
                            textFlowStyle = 7;
                            break;
                        default:
                            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: textFlow");
                    }

                    // The name also depends on strict and on the context's compatibility setting.
                    textDirection = TextFlowNames.toName(textFlowStyle, strict, context.getCompatibility());
                    break;
                }

                case 2450:
                    bidi = value;
                    break;

                case 2540:
                    // Kept as an Integer and written only in the strict, non-zero-compatibility
                    // case at the end.
                    footnoteColumns = (Integer)value;
                    break;

                default:
                    break;
            }
        }

        // For a section that is not the inserted copy, the header margin, footer margin and column
        // spacing fall back to the defaults for keys 2320, 2330 and 2370, so w:pgMar and w:cols
        // always receive those values. The inserted copy inside w:sectPrChange gets only what was
        // stored.
        if (!isInsertedSection)
        {
            if (pgMarHeader == null)
            {
                pgMarHeader = Integer.toString((Integer)Settings.getDefault(2320));
            }

            if (pgMarFooter == null)
            {
                pgMarFooter = Integer.toString((Integer)Settings.getDefault(2330));
            }

            if (colsSpace == null)
            {
                colsSpace = Integer.toString((Integer)Settings.getDefault(2370));
            }
        }

        // Registers the properties with the context after the scan and before any element is
        // written.
        context.registerProperties(properties, false);

        f.writeStringElement("w:type", sectionType);
        // Like the other grouped elements below, w:pgSz is closed only when startElementIfAny
        // reports that it opened it.
        if (f.startElementIfAny(
                "w:pgSz",
                "w:w",
                pgSzW,
                "w:h",
                pgSzH,
                "w:orient",
                pgSzOrient,
                "w:code",
                pgSzCode))
        {
            f.endElement(false);
        }

        if (f.startElementIfAny(
                "w:pgMar",
                "w:top",
                pgMarTop,
                "w:right",
                pgMarRight,
                "w:bottom",
                pgMarBottom,
                "w:left",
                pgMarLeft,
                "w:header",
                pgMarHeader,
                "w:footer",
                pgMarFooter,
                "w:gutter",
                pgMarGutter))
        {
            f.endElement(false);
        }

        if (f.startElementIfAny("w:paperSrc", "w:first", paperSrcFirst, "w:other", paperSrcOther))
        {
            f.endElement(false);
        }

        // w:pgBorders is written when any of the four sides is set. The z-order, display and
        // offset attributes go out with it even when null, and each side goes through writeBorder.
        if (pgBordersTop != null || pgBordersLeft != null || (pgBordersBottom != null || pgBordersRight != null))
        {
            f.startElement("w:pgBorders");
            // Attribute names switch between camelCase and hyphenated forms with strict, just like
            // the values.
            f.writeAttribute(strict ? "w:zOrder" : "w:z-order", pgBordersZOrder);
            f.writeAttribute("w:display", pgBordersDisplay);
            f.writeAttribute(strict ? "w:offsetFrom" : "w:offset-from", pgBordersOffsetFrom);
            f.writeBorder("w:top", pgBordersTop);
            f.writeBorder("w:left", pgBordersLeft);
            f.writeBorder("w:bottom", pgBordersBottom);
            f.writeBorder("w:right", pgBordersRight);
            f.endElement(false);
        }

        if (f.startElementIfAny(
                "w:lnNumType",
                strict ? "w:countBy" : "w:count-by",
                lnNumCountBy,
                "w:start",
                lnNumStart,
                "w:distance",
                lnNumDistance,
                "w:restart",
                lnNumRestart))
        {
            f.endElement(false);
        }

        if (f.startElementIfAny(
                "w:pgNumType",
                "w:fmt",
                pgNumFmt,
                "w:start",
                pgNumStart,
                strict ? "w:chapStyle" : "w:chap-style",
                pgNumChapStyle,
                strict ? "w:chapSep" : "w:chap-sep",
                pgNumChapSep))
        {
            f.endElement(false);
        }

        // w:col children are written only when w:cols itself was opened, which needs at least one
        // of its four attributes; a stored ColumnLayout on its own opens nothing.
        if (f.startElementIfAny(
                "w:cols",
                "w:num",
                colsNum,
                "w:sep",
                colsSep,
                "w:space",
                colsSpace,
                "w:equalWidth",
                colsEqualWidth))
        {
            if (columns != null)
            {
                for (int i = 0; i < columns.getCount(); ++i)
                {
                    // Widths and spacings of 0 or less are passed as null. Example: width 0 and
                    // space 720 give a w:col with only w:space, while width 0 and space 0 pass two
                    // nulls.
                    Integer colW = columns.getColumn(i).width > 0 ? Integer.valueOf(columns.getColumn(i).width) : null;
                    Integer colSpace = columns.getColumn(i).space > 0 ? Integer.valueOf(columns.getColumn(i).space) : null;
                    if (f.startElementIfAny("w:col", "w:w", colW, "w:space", colSpace))
                    {
                        f.endElement(false);
                    }
                }
            }

            f.endElement(false);
        }

        // These single-value elements follow w:cols in this fixed order, and their values may be
        // null.
        f.writeElement("w:formProt", formProt);
        f.writeStringElement("w:vAlign", sectionVAlign);
        f.writeElement("w:noEndnote", noEndnote);
        f.writeElement("w:titlePg", titlePg);
        // Strict output names the element w:textDirection; otherwise it is w:textFlow.
        f.writeElement(strict ? "w:textDirection" : "w:textFlow", textDirection);
        f.writeElement("w:bidi", bidi);
        f.writeElement("w:rtlGutter", rtlGutter);
        if (f.startElementIfAny(
                "w:docGrid",
                "w:type",
                docGridType,
                strict ? "w:linePitch" : "w:line-pitch",
                docGridLinePitch,
                strict ? "w:charSpace" : "w:char-space",
                docGridCharSpace))
        {
            f.endElement(false);
        }

        // w15:footnoteColumns is only considered in strict mode with non-zero compatibility;
        // because of short-circuiting, startElementIfAny is not called at all otherwise.
        if (strict && context.getCompatibility() != 0 && f.startElementIfAny("w15:footnoteColumns", "w:val", footnoteColumns))
        {
            f.endElement(false);
        }
    }

    /**
     * Paragraph-like nodes with style kind 70 are never skipped. Any other node is skipped when
     * its flags equal 2048 exactly, its kind is 0, or NodeKinds.isSpecial accepts its kind. The
     * flags test is an equality, not a bit test, so flags of 2049 do not match it.
     */
    public static boolean shouldSkipElement(LayoutNode node)
    {
        ParagraphNodeLike paragraph = node instanceof ParagraphNodeLike ? (ParagraphNodeLike)node : null;
        if (paragraph != null && paragraph.getStyleKind() == 70)
        {
            return false;
        }
        return node.getFlags() == 2048 || node.getKind() == 0 || NodeKinds.isSpecial(node.getKind());
    }

    /**
     * Writes header/footer slots 0 through 5 in ascending order, and that call order is the order
     * in which they reach the output.
     */
    public static void writeHeaderFooterRefs(Document document, WriterContext context)
    {
        writeHeaderFooterRef(document, 0, context);
        writeHeaderFooterRef(document, 1, context);
        writeHeaderFooterRef(document, 2, context);
        writeHeaderFooterRef(document, 3, context);
        writeHeaderFooterRef(document, 4, context);
        writeHeaderFooterRef(document, 5, context);
    }

    /**
     * Writes slot i only when it is present and isNonEmpty returns false; a null slot is skipped.
     */
    public static void writeHeaderFooterRef(Document document, int i, WriterContext context)
    {
        SizedRunNode headerFooter = document.getHeadersFooters().get(i);
        if (headerFooter != null && !headerFooter.isNonEmpty())
        {
            context.writeHeaderFooter(headerFooter);
        }
    }

    /**
     * Supplies fixed values for the last two parameters of updateShape: behindDoc 0x2fff and flipV
     * 0. Because flipV is 0, applyShapeProperties always adds the entry holding
     * wz2010_anchor_behind_shape_ext on this path.
     */
    public static void updateShapeDefaults(ShapeContainer container, int i, int shapeType, String name, int zIndex, int wz2010_anchor_behind_shape_ext, int rotation, int altBounds)
    {
        updateShape(container, i, shapeType, name, zIndex, wz2010_anchor_behind_shape_ext, rotation, altBounds, (int)0x2fff, (int)0x0);
    }
}
