/*
 * A RecordBase with two border value sources, whose zeroValue always returns 0.
 */
package app.document;

public final class ShapeRecord extends RecordBase {
	public ValueSource leftBorder;
	public ValueSource rightBorder;

	@Override
	public final int zeroValue() {
		return 0;
	}
}
