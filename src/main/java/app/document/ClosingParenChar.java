/*
 * Fixes a SymbolChar to the CLOSING kind, the ')' character and the value 2.
 */
package app.document;

public final class ClosingParenChar extends SymbolChar {
    public ClosingParenChar() {
        super(CharKind.CLOSING, ')', 2);
    }
}
