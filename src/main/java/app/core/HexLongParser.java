/*
 * Parses the hexadecimal number starting at index[0], with an optional leading minus, and moves
 * index[0] past the digits it used.
 */
package app.core;

public class HexLongParser {
    public static long parseHexLong(String str, int[] index) {
        if (str == null) {
            throw new IllegalArgumentException("s");
        }
        int i = index[0];
        int start_index = i;
        // A leading minus sign stays part of the parsed text
        if (i < str.length() && str.charAt(i) == '-') {
            i++;
        }
        for (; i < str.length() && Character.digit(str.charAt(i), 16) != -1; ++i) {
        }
        index[0] = i;
        // With no digits, Long.parseLong throws NumberFormatException.
        return Long.parseLong(str.substring(start_index, i), 16);
    }
}
