/*
 * Creates content readers backed by a source from the document's services. createWriter builds
 * such a reader for the start node's document and pairs it with this node in a
 * ContentFormulaWriter. The static factory does the same for any document it is given.
 */
package app.document;

import app.core.FormulaWriter;

public class ContentProviderNode extends BaseFormulaNode
{
    @Override
    public final FormulaWriter createWriter()
    {
        DocumentModel doc = this.getStartNode().getDocument();
        DefaultContentReader reader = new DefaultContentReader(doc.services.createSource());
        return new ContentFormulaWriter(this, reader);
    }

    /**
     * Shared static factory that callers can replace.
     */
    public static ContentReaderFactory factory = new DefaultFactory((byte) 0);

    public static final class DefaultFactory implements ContentReaderFactory
    {
        /**
         * The byte argument is ignored.
         */
        public DefaultFactory(byte unused)
        {
        }

        @Override
        public final ContentReader create(DocumentModel document, ReaderOptions state)
        {
            return new DefaultContentReader(document.services.createSource());
        }
    }
}
