/*
 * Holds a text leaf that writes itself with &, <, > and the no-break space escaped as entities,
 * and keeps a validity flag set by validate.
 */
package app.document;

public class EscapedText extends TextNode {
	public String text;
	public boolean valid;
	
	@Override
	public final boolean hasChildren() {
		return false;
	}
	
	@Override
	public final boolean validate(boolean recursive, boolean force) {
		// A non-recursive call leaves valid unchanged, and every path through this method returns
		// true.
		if (!recursive) return true;
		
		if (force) {
			valid = true;
		}
		else {
			valid = TextMatcher.matches(text, true);
		}
		
		return true;
	}
	
	@Override
	public final boolean isValid() {
		return this.valid;
	}
	
	public EscapedText(String text) {
		this.text = text;
	}
	
	@Override
	public final void write(StringBuilder sb, OutputWriter out) {
		// Example: a<b is written as a&lt;b.
		for (int i = 0; i < this.text.length(); i++) {
			switch (this.text.charAt(i)) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '\u00A0':
				sb.append("&#xa0;");
				break;
			default:
				sb.append(this.text.charAt(i));
			}
		}
	}
}
