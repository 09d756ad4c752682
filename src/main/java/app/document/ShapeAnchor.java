/*
 * Plain pair of an AnchorTarget and an OutputWriter, with no behaviour.
 */
package app.document;

public final class ShapeAnchor {
   public AnchorTarget anchor;
   public OutputWriter offset;

   public ShapeAnchor(AnchorTarget anchor, OutputWriter offset) {
      this.anchor = anchor;
      this.offset = offset;
   }
}
