/*
 * A one-element range that starts at minIndex, is never empty, reports kind 4 and has no following
 * range. It merges only with a kind-5 range separated from it by empty text.
 */
package app.document;

public final class ParagraphMarkerRange extends RangeBase {

	public ParagraphMarkerRange(RangeOwner owner, int minIndex) {
		super(owner, minIndex, 1);
	}

	@Override
	public final boolean isEmpty() {
		return false;
	}

	@Override
	public final int kind() {
		return 4;
	}

	@Override
	public final Range nextRange() {
		return null;
	}

	@Override
	public final boolean accepts(Range other) {
		if (isClosed()) return false;
		if (other.kind() != 5) return false;
		// Only the text strictly between this range's end and the other range's start is checked.
		// A closed range accepts nothing.
		return TextScanner.isEmptyBetween(this.source, this.end + 1, other.start - 1);
	}
}
