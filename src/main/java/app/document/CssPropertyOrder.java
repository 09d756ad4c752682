/*
 * Orders CSS property names for output. Names in cssPropertyNames sort by their one-based
 * position, which the static block records in cssPropertyIndex. Names outside the table come after
 * every listed one, with "-aw-" prefixed extensions first and the rest ordered by
 * MessageFormatter.compare.
 */
package app.document;

import app.core.CharUtil;
import app.core.LookupMap;
import app.core.MessageFormatter;
import java.util.Comparator;

public final class CssPropertyOrder implements Comparator {
    public static String[] cssPropertyNames = {
        "size", "width", "height", "margin", "margin-top", "margin-right", "margin-left", "margin-bottom", "text-indent", "text-align", 
        "page-break-before", "page-break-inside", "page-break-after", "line-height", "widows", "orphans", "writing-mode", "border", "border-style", "border-width", 
        "border-color", "border-top", "border-top-style", "border-top-width", "border-top-color", "border-right", "border-right-style", "border-right-width", "border-right-color", "border-left",
        "border-left-style", "border-left-width", "border-left-color", "border-bottom", "border-bottom-style", "border-bottom-width", "border-bottom-color", "padding", "padding-top", "padding-right",
        "padding-left", "padding-bottom", "font", "font-family", "font-size", "font-weight", "font-style", "font-variant", "text-decoration", "text-transform",
        "letter-spacing", "vertical-align", "color", "background", "background-color", "display", "list-style", "list-style-type", "list-style-image", "list-style-position",
        "src"
    };

    /**
     * Filled once at class load, so later edits to cssPropertyNames do not change it.
     */
    public static LookupMap<String, Integer> cssPropertyIndex = new LookupMap<>();

    static {
        String[] names = cssPropertyNames;
        int i = 0;

        // Positions are one-based.
        for (String name : names) {
            i++;
            cssPropertyIndex.put(name, i);
        }
    }

    @Override
    public final int compare(Object left, Object right) {
        // Both arguments must be Strings; anything else throws ClassCastException.
        String lhs = (String) left;
        String rhs = (String) right;
        // Integer.MAX_VALUE is the fallback for names not in the index, and the test below treats
        // it as the unlisted marker. Example: width is 2 and height is 3, so width sorts first;
        // color (53) sorts before display (56).
        int lhsOrder = CharUtil.getOrDefault(cssPropertyIndex, lhs, Integer.MAX_VALUE);
        int rhsOrder = CharUtil.getOrDefault(cssPropertyIndex, rhs, Integer.MAX_VALUE);
        int result;
        if (lhsOrder == Integer.MAX_VALUE && rhsOrder == Integer.MAX_VALUE) {
            // Among unlisted properties, "-aw-" prefixed ones come first.
            boolean lhsIsExtension = MessageFormatter.startsWith(lhs, "-aw-", 5);
            boolean rhsIsExtension = MessageFormatter.startsWith(rhs, "-aw-", 5);
            if (lhsIsExtension == rhsIsExtension) {
                result = MessageFormatter.compare(lhs, rhs, 3);
            } else if (lhsIsExtension) {
                result = -1;
            } else {
                result = 1;
            }
        } else {
            // A listed name against an unlisted one compares a position of at most 61 with
            // Integer.MAX_VALUE, so the listed name comes first.
            result = CharUtil.compareInts(lhsOrder, rhsOrder);
        }

        return result;
    }
}
