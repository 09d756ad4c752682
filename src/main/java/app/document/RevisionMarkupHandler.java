/*
 * Turns revision markup into property changes on an element sink. The simple elements ins and
 * numberingChange become RevisionMark values stored under key 1125. pPrChange is read as a nested
 * element, and its property children go to tagHandler's propertyReader. Each method returns false
 * for tag names it does not handle.
 */
package app.document;

import app.core.KeywordIndex;
import java.util.Objects;

public final class RevisionMarkupHandler extends ElementHandler {
    public static final KeywordIndex revisionTags = new KeywordIndex("pPrChange", "ins", "numberingChange");

    /**
     * Must be set before any pPrChange is read, because readNestedElement throws
     * NullPointerException when it is null.
     */
    public PropertyChangeReader tagHandler;

    public RevisionMarkupHandler(HandlerRegistry registry, HandlerSettings settings) {
        super(registry, settings);
    }

    @Override
    public final boolean readSimpleElement(String tagName, XmlReader reader, ElementSink sink) {
        boolean handled;
        switch (revisionTags.indexOf(tagName)) {
            case 1:
                KeywordIndex insertTags = PropertyChangeReader.childTags;
                // Author and date come from the element's attributes, and ins marks the change as
                // an insertion.
                RevisionAttributes options = new RevisionAttributes(reader);
                RevisionMark mark = new RevisionMark();
                mark.author = options.author;
                mark.date = options.date;
                mark.inserted = true;
                sink.setProperty(1125, mark);
                handled = true;
                break;
            case 2:
                KeywordIndex numberingTags = PropertyChangeReader.childTags;
                RevisionAttributes attributes = new RevisionAttributes(reader);
                RevisionMark settings = new RevisionMark();
                settings.author = attributes.author;
                settings.date = attributes.date;
                // numberingChange also records the original value, and it sets numberingChanged
                // instead of inserted.
                RevisionHelper.setOriginal(settings, attributes.original);
                settings.numberingChanged = true;
                sink.setProperty(1125, settings);
                handled = true;
                break;
            default:
                handled = false;
        }

        return handled;
    }

    @Override
    public final boolean readNestedElement(String tagName, ReaderContext context, ElementSink sink, TextStyle2 style) {
        boolean handled;
        if (revisionTags.indexOf(tagName) == 0) {
            PropertyChangeReader handler = this.tagHandler;
            Objects.requireNonNull(handler);
            XmlReader reader = context.getReader();
            // Attributes are read while the reader is still on the pPrChange element, before it
            // moves into the children.
            RevisionAttributes options = new RevisionAttributes(reader);
            if (reader.readChild("pPrChange", 0)) {
                do {
                    // Only the first tag in PropertyChangeReader.childTags is read, with the
                    // pPrChange attributes passed along; every other child is skipped.
                    if (PropertyChangeReader.childTags.indexOf(reader.getLocalName()) != 0) {
                        reader.skip();
                    } else {
                        handler.propertyReader.read(context, sink, style, options);
                    }
                } while(reader.readChild("pPrChange", 0));
            }

            // pPrChange is reported as handled even when it has no children.
            handled = true;
            return handled;
        } else {
            handled = false;
            return handled;
        }
    }
}
