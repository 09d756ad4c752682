/*
 * Story node built from a header index. DocumentHelper converts the index to a story type, and
 * getSize converts it back. It has type code 4, and visitors get start and end callbacks and pass
 * through its children.
 */
package app.document;

public class SizedRunNode extends StoryNode
{
    public SizedRunNode(NodeOwner parent, int headerIndex)
    {
        super(parent, DocumentHelper.headerIndexToStory(headerIndex));
    }

    @Override
    public boolean appliesTo(NodeVisitor visitor)
    {
        // Hands the visitor to acceptChildren instead of calling a single visit method.
        return acceptChildren(visitor);
    }

    @Override
    public int getNodeType()
    {
        return 4;
    }

    @Override
    public final int visitStart(NodeVisitor visitor)
    {
        return visitor.visitSizedRunStart(this);
    }

    @Override
    public final int visitEnd(NodeVisitor visitor)
    {
        return visitor.visitSizedRunEnd(this);
    }

    public boolean isCompact()
    {
        // Compact only for sizes 0, 1 and 4.
        return this.getSize() == 1
               || this.getSize() == 4
               || this.getSize() == 0;
    }

    public int getSize()
    {
        return DocumentHelper.storyToHeaderIndex(this.storyType);
    }

    public boolean isNonEmpty()
    {
        return !this.isEmpty();
    }

    public void setCollapsed(boolean collapsed)
    {
        // true removes all children. false appends a new BlockNode only when
        // the node is empty, so a node with content is left as it is.
        if (collapsed)
        {
            this.removeChildren();
        }
        else if (this.isEmpty())
        {
            // The new block is created with the same owner as this node.
            BlockNode child = new BlockNode(this.getOwner());
            this.insertNode(child, this.lastChild, true);
        }
    }
}
