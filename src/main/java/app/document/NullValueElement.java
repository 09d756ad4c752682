/*
 * Registered property that always reports property type 0.
 */
package app.document;

public final class NullValueElement extends RegisteredProperty {

	@Override
	public final int getPropertyType() {
		return 0;
	}
}
