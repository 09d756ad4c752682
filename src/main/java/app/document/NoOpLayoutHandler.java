/*
 * Layout handler whose canMerge returns false for every node and item and whose layoutStart
 * ignores its arguments; the base gets 0.
 */
package app.document;

/**Layout handler whose callbacks do nothing.*/
public final class NoOpLayoutHandler extends LayoutHandlerBase
{
    public NoOpLayoutHandler(DocumentModel document)
    {
        super(document, 0);
    }

    @Override
    public final boolean canMerge(PropertyNode node, LayoutItem item)
    {
        return false;
    }

    @Override
    public final void layoutStart(PropertyNode node, Shape shape)
    {
    }
}
