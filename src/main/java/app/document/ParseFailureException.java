/*
 * Checked exception that carries a message describing a parse failure.
 */
package app.document;

public class ParseFailureException extends Exception {

	public ParseFailureException(String message, int paragraph) {
		super(message);
	}
}
