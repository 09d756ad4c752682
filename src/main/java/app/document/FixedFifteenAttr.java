/*
 * A Duplicable whose getKind always returns 15, with no other members.
 */
package app.document;

public final class FixedFifteenAttr extends Duplicable {
	@Override public final int getKind() { return 15; }
}
