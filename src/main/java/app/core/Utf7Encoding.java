/*
 * Text encoding for code page 65000, with conversion done by a Utf7Codec.
 */
package app.core;

public final class Utf7Encoding extends TextEncoding {
	public Utf7Encoding() {
		super(new CodePageInfo(65000, "utf-7", "utf-7", "utf-7", "utf-7", 1200), new Utf7Codec());
	}
}
