/*
 * Reads math run and field elements from XML into the document tree through one shared
 * ReaderContext. beginRun and beginField append a PropertyNode under the context's current node
 * and make it the new current node, and endRun closes it through the context. consumeControlProps
 * walks the children of ctrlPr, sends rPr to the CharStringOperator, does nothing for annotation
 * and content, and gives any other name to the subclass's handleProperty. finish hands the context
 * to the completion handler.
 */
package app.document;

import app.core.CharStringOperator;
import app.core.CompletionHandler;
import app.core.KeywordIndex;

/**Base reader for elements that carry control properties.*/
public abstract class AbstractRunBuilder implements MathElementHandler
{
    public AbstractRunBuilder(ReaderContext context, CharStringOperator builder,
            CompletionHandler sink)
    {
        this.context = context;
        this.builder = builder;
        this.sink = sink;
    }

    @Override public final XmlReader getReader()
    {
        return this.context.getReader();
    }

    @Override public final ReaderContext getContextHolder()
    {
        return this.context;
    }

    @Override public final void finish()
    {
        this.sink.complete(this.context);
    }

    @Override public final PropertyHolder createNode()
    {
        return new ParsedUri();
    }

    @Override public final void beginRun(RunProperties props)
    {
        ReaderContext readerContext = this.context;
        PropertyNode node = new PropertyNode(readerContext.getDocument(), props);
        // The node is appended before it becomes current, so it is nested under the previous
        // current node and later runs nest under it.
        readerContext.currentNode.appendChild(node);
        readerContext.currentNode = node;
    }

    @Override public final void endRun()
    {
        this.context.endElement(35);
    }

    @Override public final void beginField(RunProperties props, PropertyHolder mode)
    {
        // Any mode that is not a ParsedUri, including null, becomes null here, and the tree is
        // then left unchanged.
        ParsedUri uri = (ParsedUri) (!ParsedUri.class.isInstance(mode) ? null : mode);
        if (uri != null)
        {
            PropertyNode node = new PropertyNode(this.context.getDocument(), props, uri);
            ReaderContext readerContext = this.context;
            readerContext.currentNode.appendChild(node);
            readerContext.currentNode = node;
            // Records the new node under its ParsedUri key so it can be looked up by that key
            // later.
            this.context.nodeMap.put(uri, node);
        }
    }

    public abstract boolean handleProperty(String localName, PropertyHolder mode);

    @Override public final void consumeControlProps(PropertyHolder mode)
    {
        // Keeps reading while the reader reports another child inside ctrlPr.
        while (this.context.getReader().readNextChild("ctrlPr", 0))
        {
            int index = NODE_NAMES.indexOf(this.context.getReader().getLocalName());
            switch (index)
            {
                case 0:
                    this.builder.readRunProperties(this.context, (ParsedUri) mode);
                    break;

                case 1:
                    break;

                case 2:
                    break;

                default:
                    // When handleProperty returns false, the element is skipped so the reader
                    // moves past it before the next loop pass.
                    if (!handleProperty(this.context.getReader().getLocalName(), mode))
                        this.context.getReader().skipElement();
            }
        }
    }

    public ReaderContext context;
    public CharStringOperator builder;
    public CompletionHandler sink;
    /**
     * The keyword order fixes the switch cases: 0 is rPr, 1 is annotation, 2 is content.
     */
    public static final KeywordIndex NODE_NAMES = new KeywordIndex("rPr", "annotation", "content");
}
