/*
 * Keeps a kind and its own copy of the given ValueSource array. createPart passes both, with the
 * mask, to a new VariantInstance.
 */
package app.document;

import app.core.PartSpec;

public final class VariantSpec extends PartSpec {
	public int kind;
	public ValueSource[] entries;

	public VariantSpec(int kind, ValueSource... params) {
	  super(4);
	  this.kind = 0;
	  this.kind = kind;
	  ValueSource[] arr = new ValueSource[params.length];

	  for(int i = 0; i < arr.length; ++i) {
		 arr[i] = params[i];
	  }

	  this.entries = arr;
   }

	@Override
	public final SpecInstance createPart(int mask) {
		return new VariantInstance(this.kind, this.entries, mask);
	}
}
