/*
 * Per-document registry of font and image resource lists, a flag token and the owning output
 * document.
 */
package app.core;

public final class ResourceRegistry {

    public ResourceList<FontResource> fonts;
    public ResourceList<ImageResource> images;
    public Token flags;
    public OutputDocument document;


    /**
     * Index 0 holds no entry; indexes 1 and 2 hold the font and image tokens.
     */
    public static Token[] resourceTypes = new Token[] {
        null,
        new Token("Font", "F"),
        new Token("Image", "I")
    };


    public ResourceRegistry(OutputDocument document) {
        fonts = new ResourceList<>(true);
        images = new ResourceList<>(true);
        flags = new Token(15);
        this.document = document;
    }
}
