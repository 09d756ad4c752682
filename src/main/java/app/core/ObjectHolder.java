/*
 * BaseHolder with an untyped payload; passes 0 to super whatever kind is given.
 */
package app.core;

public class ObjectHolder extends BaseHolder {
   public Object payload;

   public ObjectHolder(int kind) {
      super(0);
   }
}
