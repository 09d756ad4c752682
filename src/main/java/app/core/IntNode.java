/*
 * Node carrying a mutable int; accept wraps the base visit in visitor.enter(this) and
 * visitor.leave().
 */
package app.core;

public final class IntNode extends Node {

  public int value;

  public IntNode(final int value) {
    this.value = value;
  }

  @Override
  public final void accept(final NodeVisitor visitor) {
    visitor.enter(this);
    super.accept(visitor);
    visitor.leave();
  }

}
