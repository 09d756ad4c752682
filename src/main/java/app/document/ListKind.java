/*
 * A KindBase whose kind code is always 9.
 */
package app.document;

public final class ListKind extends KindBase {
	  @Override
	  public final int getKind() {
		  return 9;
	}
	}
