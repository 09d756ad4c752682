/*
 * Gives styles two clone operations: copy also copies the attribute map, while duplicate returns a
 * clone that shares it.
 */
package app.document;

public abstract class CopyableStyle extends Duplicable {
	public AttributeMap attributes;
	
	public CopyableStyle() {
		this.attributes = new AttributeMap();
	}
	
	@Override
	public final Duplicable copy() {
		final CopyableStyle copy;
		try {
			copy = (CopyableStyle) this.clone();
		}
		catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
		// Without this step the clone and the original would share one map, so a change made
		// through either would show in both.
		copy.attributes = this.attributes.copy();
		return copy;
	}
	
	@Override
	public final Object duplicate() {
		try {
			return this.clone();
		}
		catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
