/*
 * Holds one PrimitiveValue and returns it through ContentHolder; the value may be null.
 */
package app.core;

public final class ContentWrapper extends EncodableObject implements ContentHolder {

    public PrimitiveValue content = null;


    @Override
    public final PrimitiveValue getContent() {
        return content;
    }


    public ContentWrapper(PrimitiveValue content) {
        this.content = content;
    }
}
