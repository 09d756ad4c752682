/*
 * Style subclass whose copy method returns a new instance built from this one through the base
 * copy constructor.
 */
package app.document;

public class CopyableStyle2 extends CopyableStyle {

	public CopyableStyle2() {
	}

	public CopyableStyle2(CopyableStyle baseAttrs) {
		super(baseAttrs);
	}

	@Override
	public final CopyableStyle copy() {
		return new CopyableStyle2(this);
	}

}
