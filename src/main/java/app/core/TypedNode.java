/*
 * Abstract base holding an integer type code; subclasses implement visit over a KeyedCollection.
 */
package app.core;

public abstract class TypedNode {
   public int type;

   public TypedNode(int type) {
      this.type = type;
   }

   public abstract void visit(KeyedCollection collection);
}
