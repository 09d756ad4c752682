/*
 * Four public static integer maps, filled once when the class loads. primaryMap rotates 0, 1, 2 to
 * 2, 0, 1, while secondaryMap maps each of them to itself.
 */
package app.document;

import app.core.IntMap;

public final class LookupTables {
    public static IntMap primaryMap   = new IntMap();
    public static IntMap secondaryMap = new IntMap();
    public static IntMap offsetMap    = new IntMap();
    public static IntMap reverseOffsetMap = new IntMap();

    static {
        LookupTables.primaryMap.put(0, 2);
        LookupTables.primaryMap.put(1, 0);
        LookupTables.primaryMap.put(2, 1);
        LookupTables.secondaryMap.put(0, 0);
        LookupTables.secondaryMap.put(2, 2);
        LookupTables.secondaryMap.put(1, 1);
        // offsetMap sends 0 to 1, -1 to 0, and -4, -8, -12, -16 to 2 through 5.
        LookupTables.offsetMap.put(-1, 0);
        LookupTables.offsetMap.put(0, 1);
        LookupTables.offsetMap.put(-4, 2);
        LookupTables.offsetMap.put(-8, 3);
        LookupTables.offsetMap.put(-12, 4);
        LookupTables.offsetMap.put(-16, 5);
        // reverseOffsetMap sends 0 to -1, -1 to 0, and -4 through -20 in steps of 4 to 1 through
        // 5.
        LookupTables.reverseOffsetMap.put(-1, 0);
        LookupTables.reverseOffsetMap.put(0, -1);
        LookupTables.reverseOffsetMap.put(-4, 1);
        LookupTables.reverseOffsetMap.put(-8, 2);
        LookupTables.reverseOffsetMap.put(-12, 3);
        LookupTables.reverseOffsetMap.put(-16, 4);
        LookupTables.reverseOffsetMap.put(-20, 5);
    }
}
