/*
 * Span node with type code 13 that passes every constructor argument to AbstractSpanNode and
 * dispatches visitors through visitDrawingAnchor, with shouldContinue turning the result into a
 * continue flag.
 */
package app.document;

import app.core.ArchiveTime;

public class DrawingAnchorNode extends AbstractSpanNode
{
    @Override
    public boolean appliesTo(NodeVisitor visitor)
    {
        return FormulaNode.shouldContinue(visitor.visitDrawingAnchor(this));
    }

    public DrawingAnchorNode(NodeOwner parent, int id, String layoutKey, String pagePrimaryX,
            ArchiveTime space, int flags)
    {
        super(parent, id, layoutKey, pagePrimaryX, space, flags);
    }

    @Override
    public int getNodeType()
    {
        return 13;
    }
}
