/*
 * Abstract formula node that holds a span of text with its start position, font name, color value
 * and level, all set by the constructor and exposed through the span and level interfaces. Level
 * and position can be changed through their setters, the font type setter discards its argument,
 * and getLigKern always reports -1.
 */
package app.document;

import app.core.ArchiveTime;

public abstract class AbstractSpanNode extends FormulaNode implements SpanSource,
		LevelSource {

	public AbstractSpanNode(DocumentBase _owner, int _startPos, String _text,
			String _glyphName, ArchiveTime _textColor, int _level) {
		super(_owner);

		this.position = _startPos;
		this.text = _text;
		this.fontName = _glyphName;
		this.color = _textColor;
		this.level = _level;
	}

	@Override
	public void setLevel(int flags) {
		this.level = flags;
	}

	@Override
	public void setFontType(int ftype) {
	}

	@Override
	public int getLigKern() {
		return -1;
	}

	@Override
	public int getLevel() {
		return this.level;
	}

	@Override
	public int getPosition() {
		return this.position;
	}

	@Override
	public void setPosition(int n) {
		this.position = n;
	}

	public String text;

	public String fontName;

	public ArchiveTime color;

	public int position;

	public int level;

	public int index;

}
