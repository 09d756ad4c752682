/*
 * Encodes Unicode code points as single WinAnsiEncoding bytes inside PDF literal strings and
 * writes the matching /Encoding entry. A static table, built once, maps each supported code point
 * to its byte, and both writeCodePoint and isEncodable look values up in it.
 */
package app.core;

public final class WinAnsiEncoding extends CharStringOperator {
	public static IntIntMap encodingMap;
	
	public WinAnsiEncoding() {
		super(0);
	}

	@Override
	public void writeCodePoint(int unused, int codePoint, PdfWriter output) {
		// Code points missing from the table produce no byte at all, so they are dropped from the
		// string.
		if (isEncodable(codePoint)) {
    		int mappedCharValue = IntIntMap.lookup(encodingMap.entries, codePoint);
    		output.writeByte(mappedCharValue != Integer.MIN_VALUE ? (byte)mappedCharValue : (byte)63);
    	}
	}

	@Override
	public void writeStartString(PdfWriter stream) {
		stream.write("(");
	}

	@Override
	public void writeEndString(PdfWriter stream) {
		stream.write(")");
	}

	@Override
	public void writeEncodingEntry(PdfWriter stream) {
		stream.writeEntry("/Encoding", "/WinAnsiEncoding");
	}
	
	public static boolean isEncodable(int code) {
    	return IntIntMap.lookup(encodingMap.entries, code) != Integer.MIN_VALUE;
    }
	
	static {
    	encodingMap = new IntIntMap();
    	
    	// Printable ASCII 32..126 maps to the same byte values.
    	for (int code = 32; code <= 126; ++code) {
            encodingMap.put(code, (byte)code & 255);
        }
        
        // 161..255 also map to themselves, except 173, which is left out and so cannot be encoded.
        for (int i = 161; i <= 255; ++i) {
            if (i != 173) {
            	byte b = (byte)i;
            	encodingMap.put(i, b & 255);
            }
        }
        
        // Code points above 255 map to bytes in the range 128..159; bytes 129, 141, 143, 144 and
        // 157 get no code point.
        encodingMap.put(8364, 128);
        encodingMap.put(8218, 130);
        encodingMap.put(402, 131);
        encodingMap.put(8222, 132);
        encodingMap.put(8230, 133);
        encodingMap.put(8224, 134);
        encodingMap.put(8225, 135);
        encodingMap.put(710, 136);
        encodingMap.put(8240, 137);
        encodingMap.put(352, 138);
        encodingMap.put(8249, 139);
        encodingMap.put(338, 140);
        encodingMap.put(381, 142);
        encodingMap.put(8216, 145);
        encodingMap.put(8217, 146);
        encodingMap.put(8220, 147);
        encodingMap.put(8221, 148);
        encodingMap.put(8226, 149);
        encodingMap.put(8211, 150);
        encodingMap.put(8212, 151);
        encodingMap.put(732, 152);
        encodingMap.put(8482, 153);
        encodingMap.put(353, 154);
        encodingMap.put(8250, 155);
        encodingMap.put(339, 156);
        encodingMap.put(382, 158);
        encodingMap.put(376, 159);
    }
}
