/*
 * Holds static lookup data for character tests and code substitution: ascending char arrays tested
 * by binary search, and maps from integer codes to replacement codes grouped under packed integer
 * keys. Keys such as 768 or 1027 follow packKey, which puts one value in the low byte and another
 * above it, so packKey(3, 4) is 1027. The static block fills the tables once when the class loads.
 * Methods that fill an IntIntMap return a new one per call, while every table is a public static
 * field that all callers share and can modify.
 */
package app.document;

import app.core.GlyphList;
import app.core.IntIntMap;

public final class SymbolTables {
    public static GlyphList<IntIntMap> cache = new GlyphList<>(0);
    public static Object syncRoot = new Object();
    /**
     * Five-element int arrays under packed keys; glyphMaps uses the same key scheme, so a key such
     * as 768 appears in both.
     */
    public static GlyphList<int[]> mappingTable;

    public static GlyphList<IntIntMap> glyphMaps;

    /**
     * This and the char arrays below must stay in ascending order, because containsChar finds
     * members by halving the search range.
     */
    public static char[] signChars;

    public static char[] relationChars;

    public static char[] operatorChars;

    public static char[] punctuationChars;

    public static char[] mathOperatorChars;

    /**
     * Changes the map in place and returns it; the walk reads keys 0 to size minus 1, so it suits
     * maps with consecutive keys from 0, such as getScriptSmall. Values above 4000 gain 1 and
     * others gain 4, so 4668 becomes 4669 and 3419 becomes 3423.
     */
    public static IntIntMap offsetMapping(IntIntMap map) {
        for (int i = 0; i < map.size(); i++) {
            map.putInt(i, map.getInt(i) > 4000 ? map.getInt(i) + 1 : map.getInt(i) + 4, false);
        }
        return map;
    }

    /** Binary search over a sorted char array. */
    public static boolean containsChar(char[] cArr, char c) {
        // Example: searching '*' in signChars compares '-' at index 1, then '+' at index 0, both
        // larger, so high drops to -1 and the search ends with a miss.
        int high = cArr.length - 1;
        int low = 0;
        int mid;
        while (true) {
            if (low > high) {
                // ~low is negative for every low of 0 or more, so a miss returns false; an empty
                // array misses at once because high starts at -1.
                mid = ~low;
                break;
            }
            // Addition binds tighter than the shift, so this halves low + high.
            mid = low + high >> 1;
            char current = cArr[mid];
            if (current == c) {
                break;
            }
            if (current < c) {
                low = mid + 1;
                continue;
            }
            high = mid - 1;
        }
        return mid >= 0;
    }

    /**
     * i fills the low byte and i2 the bits above it, e.g. packKey(1, 4) is 1025; an i of 256 or
     * more would overlap i2's bits.
     */
    public static int packKey(int i, int i2) {
        return i | (i2 << 8);
    }

    /**
     * Holds the same seven entries as getLetterlikeMap and as the map stored under 768 in the
     * static block.
     */
    public static IntIntMap getScriptMap() {
        IntIntMap map = new IntIntMap();
        map.putInt(67, 8450, false);
        map.putInt(72, 8461, false);
        map.putInt(78, 8469, false);
        map.putInt(80, 8473, false);
        map.putInt(81, 8474, false);
        map.putInt(82, 8477, false);
        map.putInt(90, 8484, false);
        return map;
    }

    public static IntIntMap getScriptSmall() {
        IntIntMap map = new IntIntMap();
        // Keys run 0 to 7 without gaps, the layout offsetMapping walks; getFrakturMap and
        // getBoldItalicMap use the same keys.
        map.putInt(0, 4668, false);
        map.putInt(1, 3419, false);
        map.putInt(2, 4676, false);
        map.putInt(3, 3420, false);
        map.putInt(4, 4682, false);
        map.putInt(5, 3421, false);
        map.putInt(6, 4688, false);
        map.putInt(7, 3422, false);
        return map;
    }

    public static IntIntMap getFrakturMap() {
        IntIntMap map = new IntIntMap();
        map.putInt(0, 4670, false);
        map.putInt(1, 3427, false);
        map.putInt(2, 4674, false);
        map.putInt(3, 3428, false);
        map.putInt(4, 4680, false);
        map.putInt(5, 3429, false);
        map.putInt(6, 4686, false);
        map.putInt(7, 3430, false);
        return map;
    }

    public static IntIntMap getLetterlikeMap() {
        IntIntMap map = new IntIntMap();
        map.putInt(67, 8450, false);
        map.putInt(72, 8461, false);
        map.putInt(78, 8469, false);
        map.putInt(80, 8473, false);
        map.putInt(81, 8474, false);
        map.putInt(82, 8477, false);
        map.putInt(90, 8484, false);
        return map;
    }

    public static IntIntMap getGreekItalic() {
        // getGreekItalic, getRelationsBold and getDoubleStruckUpper share these six keys and
        // differ only in their values.
        IntIntMap map = new IntIntMap();
        map.putInt(977, 120715, false);
        map.putInt(981, 120717, false);
        map.putInt(982, 120719, false);
        map.putInt(1008, 120716, false);
        map.putInt(1009, 120718, false);
        map.putInt(1013, 120714, false);
        return map;
    }

    public static IntIntMap getRelationsBold() {
        IntIntMap map = new IntIntMap();
        map.putInt(977, 120657, false);
        map.putInt(981, 120659, false);
        map.putInt(982, 120661, false);
        map.putInt(1008, 120658, false);
        map.putInt(1009, 120660, false);
        map.putInt(1013, 120656, false);
        return map;
    }

    public static IntIntMap getDoubleStruckUpper() {
        IntIntMap map = new IntIntMap();
        map.putInt(977, 120773, false);
        map.putInt(981, 120775, false);
        map.putInt(982, 120777, false);
        map.putInt(1008, 120774, false);
        map.putInt(1009, 120776, false);
        map.putInt(1013, 120772, false);
        return map;
    }

    public static IntIntMap getBoldItalicMap() {
        IntIntMap map = new IntIntMap();
        map.putInt(0, 4666, false);
        map.putInt(1, 3435, false);
        map.putInt(2, 4672, false);
        map.putInt(3, 3436, false);
        map.putInt(4, 4678, false);
        map.putInt(5, 3437, false);
        map.putInt(6, 4684, false);
        map.putInt(7, 3438, false);
        return map;
    }

    /** Copies every entry of the source map into the target; fails if the source changes meanwhile. */
    public static void copyDictionary(IntIntMap source, IntIntMap target) {
        // A null source copies nothing; target is not checked, so a null target fails on the first
        // entry copied.
        if (source == null) {
            return;
        }
        int version = source.version;
        int index = -1;
        // The version is read once; if source.version differs when the loop returns for the next
        // entry, the copy stops with IllegalStateException, while a finished scan returns
        // normally.
        while (version == source.version) {
            boolean found;
            // Moves to the next slot whose entryStates value is not negative; running past
            // slotCount ends the copy through the return below.
            do {
                found = true;
                index++;
                if (index >= source.slotCount) {
                    index = -1;
                    found = false;
                    break;
                }
            } while (source.entryStates[index] < 0);
            if (!found) {
                return;
            }
            if (index == -1) {
                throw new IllegalStateException("An enumeration should be started before accessing current key or value.");
            }
            int key = source.keys[index];
            if (index == -1) {
                throw new IllegalStateException("An enumeration should be started before accessing current key or value.");
            }
            target.putInt(key, source.values[index], false);
        }
        throw new IllegalStateException("The dictionary has been changed, the enumeration can not proceed.");
    }

    static {
        // Each array is ascending, as containsChar needs; mathOperatorChars repeats a few values,
        // which does not break the membership search.
        signChars = new char[]{'+', '-', 8210, 8213};
        relationChars = new char[]{'<', '=', '>', 8224, 8225, 8729, 8758, 9651};
        operatorChars = new char[]{'*', '<', '=', '>', 177, 215, 247, 8224, 8225, 9651};
        mathOperatorChars = new char[]{8712, 8713, 8715, 8723, 8724, 8725, 8726, 8727, 8728, 8729, 8733, 8741, 8743, 8744, 8745, 8746, 8756, 8757, 8758, 8760, 8764, 8765, 8768, 8771, 8772, 8775, 8776, 8777, 8778, 8781, 8782, 8783, 8784, 8785, 8786, 8787, 8790, 8791, 8796, 8797, 8800, 8801, 8802, 8804, 8805, 8806, 8807, 8810, 8811, 8812, 8814, 8815, 8816, 8817, 8818, 8819, 8822, 8823, 8826, 8827, 8828, 8828, 8829, 8829, 8830, 8831, 8834, 8835, 8838, 8838, 8839, 8839, 8846, 8847, 8848, 8849, 8850, 8851, 8852, 8853, 8854, 8855, 8856, 8857, 8858, 8859, 8861, 8862, 8863, 8864, 8865, 8866, 8867, 8869, 8872, 8873, 8874, 8882, 8883, 8884, 8885, 8890, 8900, 8901, 8902, 8903, 8904, 8904, 8905, 8906, 8907, 8908, 8909, 8910, 8911, 8912, 8913, 8914, 8915, 8916, 8918, 8919, 8920, 8921, 8922, 8923, 8924, 8925, 8926, 8927};
        punctuationChars = new char[]{'(', ')', ',', '.', ':', ';', '?', '[', '\\', ']', '{', '}'};
        mappingTable = new GlyphList<>(0);
        // All 24 packed keys pairing a low value 0 to 3 with a high value 0 to 5 appear here, e.g.
        // 1282 is packKey(2, 5).
        mappingTable.put(0, new int[]{0, 0, 0, 0, 0}, false);
        mappingTable.put(768, new int[]{120049, 120055, 0, 0, 120744}, false);
        mappingTable.put(512, new int[]{119997, 120003, 0, 0, 0}, false);
        mappingTable.put(1280, new int[]{120361, 120367, 0, 0, 120774}, false);
        mappingTable.put(1024, new int[]{120153, 120159, 0, 0, 120754}, false);
        mappingTable.put(256, new int[]{119893, 119899, 0, 0, 0}, false);
        mappingTable.put(2, new int[]{119789, 119795, 119627, 119633, 0}, false);
        mappingTable.put(770, new int[]{120049, 120055, 0, 0, 120744}, false);
        mappingTable.put(514, new int[]{119997, 120003, 0, 0, 0}, false);
        mappingTable.put(1282, new int[]{120361, 120367, 0, 0, 120774}, false);
        mappingTable.put(1026, new int[]{120257, 120263, 0, 0, 120754}, false);
        mappingTable.put(258, new int[]{119893, 119899, 0, 0, 0}, false);
        mappingTable.put(1, new int[]{119737, 119743, 119569, 119575, 120734}, false);
        mappingTable.put(769, new int[]{120049, 120055, 0, 0, 120744}, false);
        mappingTable.put(513, new int[]{120101, 120107, 0, 0, 0}, false);
        mappingTable.put(1281, new int[]{120361, 120367, 0, 0, 120774}, false);
        mappingTable.put(1025, new int[]{120205, 120211, 119743, 119749, 120764}, false);
        mappingTable.put(257, new int[]{119945, 119951, 0, 0, 0}, false);
        mappingTable.put(3, new int[]{119841, 119847, 119685, 119691, 120734}, false);
        mappingTable.put(771, new int[]{120049, 120055, 0, 0, 120744}, false);
        mappingTable.put(515, new int[]{120101, 120107, 0, 0, 0}, false);
        mappingTable.put(1283, new int[]{120361, 120367, 0, 0, 120774}, false);
        mappingTable.put(1027, new int[]{120309, 120315, 119801, 119807, 120764}, false);
        mappingTable.put(259, new int[]{119945, 119951, 0, 0, 0}, false);

        // Keys follow packKey but cover only some combinations, e.g. 768, 512 and 256 are present
        // while 0 is not.
        glyphMaps = new GlyphList<>(0);
        IntIntMap doubleStruck = new IntIntMap();
        doubleStruck.putInt(67, 8450, false);
        doubleStruck.putInt(72, 8461, false);
        doubleStruck.putInt(78, 8469, false);
        doubleStruck.putInt(80, 8473, false);
        doubleStruck.putInt(81, 8474, false);
        doubleStruck.putInt(82, 8477, false);
        doubleStruck.putInt(90, 8484, false);
        glyphMaps.put(768, doubleStruck, false);
        IntIntMap fraktur = new IntIntMap();
        fraktur.putInt(67, 8493, false);
        fraktur.putInt(72, 8460, false);
        fraktur.putInt(73, 8465, false);
        fraktur.putInt(82, 8476, false);
        fraktur.putInt(90, 8488, false);
        glyphMaps.put(512, fraktur, false);
        IntIntMap script = new IntIntMap();
        script.putInt(101, 8495, false);
        script.putInt(103, 8458, false);
        script.putInt(111, 8500, false);
        script.putInt(66, 8492, false);
        script.putInt(69, 8496, false);
        script.putInt(70, 8497, false);
        script.putInt(72, 8459, false);
        script.putInt(73, 8464, false);
        script.putInt(76, 8466, false);
        script.putInt(77, 8499, false);
        script.putInt(82, 8475, false);
        glyphMaps.put(256, script, false);
        IntIntMap italic = new IntIntMap();
        italic.putInt(104, 8462, false);
        italic.putInt(977, 120599, false);
        italic.putInt(981, 120601, false);
        italic.putInt(982, 120603, false);
        italic.putInt(1008, 120600, false);
        italic.putInt(1009, 120602, false);
        italic.putInt(1013, 120598, false);
        glyphMaps.put(2, italic, false);
        IntIntMap doubleStruckBold = new IntIntMap();
        doubleStruckBold.putInt(67, 8450, false);
        doubleStruckBold.putInt(72, 8461, false);
        doubleStruckBold.putInt(78, 8469, false);
        doubleStruckBold.putInt(80, 8473, false);
        doubleStruckBold.putInt(81, 8474, false);
        doubleStruckBold.putInt(82, 8477, false);
        doubleStruckBold.putInt(90, 8484, false);
        // The maps under 768 and 770 hold identical entries, as do those under 512 and 514 and
        // those under 256 and 258.
        glyphMaps.put(770, doubleStruckBold, false);
        IntIntMap frakturBold = new IntIntMap();
        frakturBold.putInt(67, 8493, false);
        frakturBold.putInt(72, 8460, false);
        frakturBold.putInt(73, 8465, false);
        frakturBold.putInt(82, 8476, false);
        frakturBold.putInt(90, 8488, false);
        glyphMaps.put(514, frakturBold, false);
        IntIntMap scriptBold = new IntIntMap();
        scriptBold.putInt(101, 8495, false);
        scriptBold.putInt(103, 8458, false);
        scriptBold.putInt(111, 8500, false);
        scriptBold.putInt(66, 8492, false);
        scriptBold.putInt(69, 8496, false);
        scriptBold.putInt(70, 8497, false);
        scriptBold.putInt(72, 8459, false);
        scriptBold.putInt(73, 8464, false);
        scriptBold.putInt(76, 8466, false);
        scriptBold.putInt(77, 8499, false);
        scriptBold.putInt(82, 8475, false);
        glyphMaps.put(258, scriptBold, false);
        IntIntMap bold = new IntIntMap();
        bold.putInt(977, 120541, false);
        bold.putInt(981, 120543, false);
        bold.putInt(982, 120545, false);
        bold.putInt(1008, 120542, false);
        bold.putInt(1009, 120544, false);
        bold.putInt(1013, 120540, false);
        glyphMaps.put(1, bold, false);
        // 769 and 1025 are packKey(1, 3) and packKey(1, 4).
        glyphMaps.put(769, getScriptMap(), false);
        glyphMaps.put(1025, getGreekItalic(), false);
        // packKey(3, 3), (3, 0) and (3, 4) give 771, 3 and 1027; these three are stored with set
        // rather than put.
        glyphMaps.set(packKey(3, 3), getLetterlikeMap());
        glyphMaps.set(packKey(3, 0), getRelationsBold());
        glyphMaps.set(packKey(3, 4), getDoubleStruckUpper());
    }

    public static boolean isSignChar(char c) {
        return containsChar(signChars, c);
    }

    public static boolean isOperatorChar(char c) {
        // signChars and operatorChars are tried first; the range check against the first and last
        // mathOperatorChars entries then skips the third search for characters outside that span.
        return containsChar(signChars, c) || containsChar(operatorChars, c) || (c >= mathOperatorChars[0] && c <= mathOperatorChars[mathOperatorChars.length - 1] && containsChar(mathOperatorChars, c));
    }
}
