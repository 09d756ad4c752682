/*
 * Classifies escape tokens: escapeKind returns 2 for any of the six tokens in ESCAPE_TOKENS, found
 * by their position in the index, and 0 for every other string.
 */
package app.document;

import app.core.KeywordIndex;

public class EscapeClassifier extends BaseFormulaNode implements ContentSource {
	@Override
	@Deprecated
	public int escapeKind(String token) {
		switch (ESCAPE_TOKENS.indexOf(token)) {
		case 0:
			return 2;
		case 1:
			return 2;
		case 2:
			return 2;
		case 3:
			return 2;
		case 4:
			return 2;
		case 5:
			return 2;
		default:
			return 0;
		}
	}

	public static final KeywordIndex ESCAPE_TOKENS = new KeywordIndex("\\d", "\\l", "\\r", "\\u", "\\x", "\\y");
}
