package app.document;

/**
 * Base class for all document nodes that require a Visitor pattern implementation.
 */
public class VisitableNode extends BaseNode
{
    /**
     * Initializes a new instance of the VisitableNode class.
     * 
     * @param document The document the node belongs to.
     */
    public VisitableNode(DocumentRoot document)
    {
        super(document, 1);
    }


    @Override
    public boolean canVisit(Visitor visitor)
    {
        // Visiting this node means visiting its children.
        return acceptChildren(visitor);
    }

    @Override
    public int getNodeType()
    {
        return 3;
    }


    @Override
    public final int visitStart(Visitor visitor)
    {
        return visitor.visitNodeStart(this);
    }

    @Override
    public final int visitEnd(Visitor visitor)
    {
        return visitor.visitNodeEnd(this);
    }

    public OwnerBlock getOwnerBlock()
    {
        // The parent must be an OwnerBlock, or the cast throws.
        return (OwnerBlock) getParentNode();
    }

    @Override
    public final boolean isSkippable(FormulaNode node)
    {
        // Node types 29 and 30 are always skipped. Other types defer to NodeUtils.isIgnorable.
        if (node.getNodeType() == 29 || node.getNodeType() == 30)
            return true;

        return NodeUtils.isIgnorable(node);
    }
}
