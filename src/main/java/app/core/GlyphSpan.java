package app.core;

/**
 * A character with its start and end positions.
 */
public final class GlyphSpan
{
	public int start;
	public int end;
	public char symbol;
}
