/*
 * Holds a text value for style comparison, keeping the raw text for getValue and XML output and a
 * normalized copy for equality and hashing.
 */
package app.document;

import app.core.MessageFormatter;

public class TextNode2 extends StyleConst {
    public String normalizedText;

    public String text;

    public TextNode2(String text) {
        // Passes type code 0 and the text to the base constant.
        super(0, text);
        this.text = text;
        this.normalizedText = MessageFormatter.normalize(text);
    }

    @Override
    public final Object getValue() {
        return this.text;
    }

    @Override
    public final void appendTo(StringBuilder builder) {
        // appendTo adds the XML string form of the text and appends nothing when that form is
        // null.
        String xmlString = DrawingMLWriter.toXmlString(this.text);
        if (xmlString != null) {
            builder.append(xmlString);
        }
    }

    @Override
    public final boolean isSameAs(StyleConst other) {
        // The cast throws ClassCastException when the other constant is not a TextNode2.
        TextNode2 textNode = (TextNode2) other;
        String text1 = this.normalizedText;
        String text2 = textNode.normalizedText;

        return MessageFormatter.areEqual(text1, text2);
    }

    @Override
    public int hashCode() {
        int hash = this.normalizedText.hashCode();
        // Multiplication binds before XOR: a normalized hash of 1 with typeCode 0 gives 397.
        return hash * 397 ^ this.typeCode;
    }
}
