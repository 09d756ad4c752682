/*
 * Copies the children of a source node tree into a target container, importing or rebuilding each
 * node through builder, and adds marker text boxes after certain runs and blocks. convertChildren
 * walks the source with a NodeIterator and chooses by node type whether to import a child whole,
 * rebuild it as a text box, or add a mark. It then recurses, so nested content is flattened into
 * the same target unless the child is type 28, which gets its own container. builder has to be set
 * before conversion, because every import and every settings lookup goes through it. The static
 * helpers test whether a node holds only inline or blank content, and insert a space after a node.
 */
package app.document;

public final class NodeTranslator
{
	public TreeBuilder context;
	public NodeImporter builder;
	public DocumentModel document;
	public ParagraphNode currentNode;
	public ParagraphNode lastNode;

    /**
     * Takes its document from the context and starts with a fresh listState; builder is left
     * unset.
     */
    public NodeTranslator(TreeBuilder context)
    {
        DocumentModel doc = context.document;

        this.listState = new BoxState();
        this.document = doc;
        this.context = context;
    }

    public static int[] allowedTypes = new int[] { 2030, 2350, 2360, 2370, 2060, 2380 };

    public final void convertChildren(BoxContainer sourceContainer, BoxContainer rootTarget, FormulaNode ownerBlock)
    {
        // parent stays the root target for the whole call; only type-28 children get a different
        // target, and only for their own recursive call.
        BoxContainer parent = rootTarget;

        NodeIterator<FormulaNode> iterator = new NodeIterator<FormulaNode>(sourceContainer);
        while (iterator.hasNext())
        {
            FormulaNode child = (FormulaNode) iterator.next();
            BoxContainer curNode = (child instanceof BoxContainer) ? ((BoxContainer) child) : null;

            switch (child.getNodeType())
            {
                // A type-28 child becomes an imported container with flag 1, and its children are
                // converted into that container. continue skips the generic recursion at the
                // bottom so those children are not copied twice.
                case 28:
                    {
                        MarkerNode newContainer = (MarkerNode) this.builder.importNode(child, false, null);
                        newContainer.setFlag(1);
                        parent.insertNode(newContainer, ownerBlock, false);
                        convertChildren(curNode, newContainer, null);
                        continue;
                    }
                // These types are imported in one call with the flag set to true and are not
                // recursed into, because continue bypasses the bottom of the loop.
                case 18:
                case 33:
                case 34:
                case 19:
                    parent.insertNode(this.builder.importNode(child, true, null), ownerBlock, false);
                    continue;

                case 21:
                    {
                        TextBox text = (TextBox) child;
                        TextStyle2 props;
                        // In mode 1 the run style is rebuilt. It starts as a clone of the document
                        // style found by the run's style id, or as an empty style when the lookup
                        // gives type 10. The run's own properties are then copied over and
                        // property 50 is removed. Other modes take the style from an imported copy
                        // of the run.
                        if (((Contexts) this.builder.settings).mode == 1)
                        {
                            TextStyle2 sourceProps = text.runStyle;
                            StyleEntry style = this.getDocument().styles.getStyle(sourceProps.getStyleId(), 10);
                            if (style.type != 10)
                                props = (TextStyle2) style.properties.deepClone();
                            else
                                props = new TextStyle2();
                            sourceProps.copyTo(props, null);
                            props.remove(50);
                        }
                        else
                            props = ((TextBox) this.builder.importNode(text, false, null)).runStyle;

                        parent.insertNode(new TextBox(this.document, text.content, props), ownerBlock, false);

                        // A cell mark follows the run when the run is the type-21 node that
                        // findChild(21, -1, true) returns in its nearest type-7 ancestor, and that
                        // ancestor has a trailing break and is a table block.
                        FlaggedNode fnCurNode = (FlaggedNode) child.getAncestor(7);

                        if (fnCurNode != null && child == fnCurNode.findChild(21, -1, true) && fnCurNode.hasTrailingBreak()
                                    && NodeUtils.isTableBlock(fnCurNode))
                        {
                            parent.insertNode(new TextBox(this.document, StyleIds.cellMark, props), ownerBlock, false);
                        }

                        break;
                    }
                case 7:
                    {
                        FlaggedNode fnCurNode2 = (FlaggedNode) child;

                        if (!fnCurNode2.isSkipped() && !NodeUtils.isTableBlock((FlaggedNode) fnCurNode2.getParentBlock()))
                        {
                            // The mark gets an empty style when the current list entry is type 28
                            // or when no last box is recorded; otherwise it gets a deep clone of
                            // the last box's style.
                            TextStyle2 props2 = this.listState.current() != null && this.listState.current().getNodeType() == 28 || this.listState.lastBox == null
                                                         ? new TextStyle2()
                                                         : (TextStyle2) this.listState.lastBox.style.deepClone();

                            parent.insertNode(new TextBox(this.document, StyleIds.footnoteMark, props2), ownerBlock, false);
                        }

                        break;
                    }
            }

            // Any child with children, including the type-21 and type-7 cases above, has them
            // converted into the same parent, with the child passed as owner block.
            if (child.hasChildren())
            {
                convertChildren(curNode, parent, child);
            }
        }
    }

    public BoxState listState;

    public final LayoutStore getLayoutState()
    {
        return ((Contexts) this.builder.settings).layoutState;
    }

    public final DocumentModel getDocument()
    {
        return (DocumentModel) ((Contexts) this.builder.settings).document;
    }

    /**
     * Returns false at the first non-inline child, and true for a parent with no children. The
     * first type-8 child decides the result: false if it is not blank, otherwise blank-at-end when
     * the parent's flags equal 1 and blank-at-start for any other flags.
     */
    public static boolean isInlineEmpty(BaseNode parent)
    {
        NodeIterator<FormulaNode> iterator = new NodeIterator<FormulaNode>(parent);
        while (iterator.hasNext())
        {
            FormulaNode child = (FormulaNode) iterator.next();

            if (child.getNodeType() == 8)
            {
                ParagraphNode p = (ParagraphNode) child;

                if (!p.isBlank())
                {
                    return false;
                }

                if (parent.flags == 1)
                {
                    return p.isBlankAtEnd();
                }

                return p.isBlankAtStart();
            }

            if (!NodeUtils.isInlineType(child.getNodeType()))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Inserts a single-space text box right after the node; nothing happens for a null node or for
     * one without a parent.
     */
    public static void insertSpace(FormulaNode child)
    {
        if (child != null && child.getParentNode() != null)
        {
            TextBox te = new TextBox(child.getDocument(), " ");
            child.getParentNode().insertAfter(te, child);
        }
    }

    /**
     * Creates a TreeBuilder for document on first use when context is null, and reuses it
     * afterwards.
     */
    public final TreeBuilder getContext()
    {
        if (context == null)
            context = new TreeBuilder(document);
        return context;
    }
}
