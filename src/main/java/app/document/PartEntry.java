/*
 * Holds a document part together with a name, in two public fields.
 */
package app.document;

public final class PartEntry {
    public DocumentPart part;

    public String name;
}
