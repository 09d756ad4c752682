/*
 * Defines a record of seven integers and a shared static table of 128 such records. The
 * constructor copies its arguments into public fields in order. The table groups its entries by
 * the first five values, and the last two values run through sign combinations within each group.
 * The class stores values only and computes nothing from them.
 */
package app.core;

public final class MetricEntry
{
    /**
     * Arguments are stored as given with no range checks, so zero and negative values are
     * accepted; the table uses only -1, 0 and 1 for the last two.
     */
    public MetricEntry(
        final int columns,
        final int rows,
        final int cellSize,
        final int pad,
        final int baseX,
        final int baseY,
        final int direction)
    {
        this.columns = columns;
        this.rows = rows;
        this.cellSize = cellSize;
        this.pad = pad;
        this.baseX = baseX;
        this.baseY = baseY;
        this.direction = direction;
    }

    /**
     * In the table, columns is 2 for the first 84 entries, 3 for the next 36, then 4 and 5 for
     * four entries each.
     */
    public int columns;

    /**
     * rows is 0 in the first ten entries and 8 in the next ten; after that it equals cellSize: 4,
     * 8, 12 or 16.
     */
    public int rows;

    /**
     * cellSize is 8 in the first ten entries and 0 in the next ten.
     */
    public int cellSize;

    /**
     * pad runs from 0 to 1024 in steps of 256 in entries eleven to twenty. It is 1, 17, 33 or 49
     * in the four-row block, 1, 257 or 513 in the columns-3 block, and 0 elsewhere.
     */
    public int pad;

    /**
     * baseX runs from 0 to 1024 in steps of 256 in the first ten entries. In the four-row and
     * columns-3 blocks it takes the same set as pad, so every pad/baseX pairing appears once per
     * sign combination.
     */
    public int baseX;

    /**
     * baseY is 0 in the first ten entries, where only direction alternates, -1 then 1; in the next
     * ten, direction is 0 and baseY alternates.
     */
    public int baseY;

    /**
     * From entry twenty-one on, each group of four holds both signs of baseY and direction, with
     * baseY changing fastest: (-1,-1), (1,-1), (-1,1), (1,1).
     */
    public int direction;

    /**
     * Indices run 0 to 127; for example, entries[21] is (2, 4, 4, 1, 1, 1, -1). Neither the array
     * nor the entries' fields are final, so a change to one is seen by every reader of the table.
     */
    public static MetricEntry[] entries = new MetricEntry[]
    {
        new MetricEntry(2, 0, 8, 0, 0, 0, -1),
        new MetricEntry(2, 0, 8, 0, 0, 0, 1),

        new MetricEntry(2, 0, 8, 0, 256, 0, -1),
        new MetricEntry(2, 0, 8, 0, 256, 0, 1),

        new MetricEntry(2, 0, 8, 0, 512, 0, -1),
        new MetricEntry(2, 0, 8, 0, 512, 0, 1),

        new MetricEntry(2, 0, 8, 0, 768, 0, -1),
        new MetricEntry(2, 0, 8, 0, 768, 0, 1),

        new MetricEntry(2, 0, 8, 0, 1024, 0, -1),
        new MetricEntry(2, 0, 8, 0, 1024, 0, 1),

        new MetricEntry(2, 8, 0, 0, 0, -1, 0),
        new MetricEntry(2, 8, 0, 0, 0, 1, 0),

        new MetricEntry(2, 8, 0, 256, 0, -1, 0),
        new MetricEntry(2, 8, 0, 256, 0, 1, 0),

        new MetricEntry(2, 8, 0, 512, 0, -1, 0),
        new MetricEntry(2, 8, 0, 512, 0, 1, 0),

        new MetricEntry(2, 8, 0, 768, 0, -1, 0),
        new MetricEntry(2, 8, 0, 768, 0, 1, 0),

        new MetricEntry(2, 8, 0, 1024, 0, -1, 0),
        new MetricEntry(2, 8, 0, 1024, 0, 1, 0),

        new MetricEntry(2, 4, 4, 1, 1, -1, -1),
        new MetricEntry(2, 4, 4, 1, 1, 1, -1),
        new MetricEntry(2, 4, 4, 1, 1, -1, 1),
        new MetricEntry(2, 4, 4, 1, 1, 1, 1),

        new MetricEntry(2, 4, 4, 1, 17, -1, -1),
        new MetricEntry(2, 4, 4, 1, 17, 1, -1),
        new MetricEntry(2, 4, 4, 1, 17, -1, 1),
        new MetricEntry(2, 4, 4, 1, 17, 1, 1),

        new MetricEntry(2, 4, 4, 1, 33, -1, -1),
        new MetricEntry(2, 4, 4, 1, 33, 1, -1),
        new MetricEntry(2, 4, 4, 1, 33, -1, 1),
        new MetricEntry(2, 4, 4, 1, 33, 1, 1),

        new MetricEntry(2, 4, 4, 1, 49, -1, -1),
        new MetricEntry(2, 4, 4, 1, 49, 1, -1),
        new MetricEntry(2, 4, 4, 1, 49, -1, 1),
        new MetricEntry(2, 4, 4, 1, 49, 1, 1),

        new MetricEntry(2, 4, 4, 17, 1, -1, -1),
        new MetricEntry(2, 4, 4, 17, 1, 1, -1),
        new MetricEntry(2, 4, 4, 17, 1, -1, 1),
        new MetricEntry(2, 4, 4, 17, 1, 1, 1),

        new MetricEntry(2, 4, 4, 17, 17, -1, -1),
        new MetricEntry(2, 4, 4, 17, 17, 1, -1),
        new MetricEntry(2, 4, 4, 17, 17, -1, 1),
        new MetricEntry(2, 4, 4, 17, 17, 1, 1),

        new MetricEntry(2, 4, 4, 17, 33, -1, -1),
        new MetricEntry(2, 4, 4, 17, 33, 1, -1),
        new MetricEntry(2, 4, 4, 17, 33, -1, 1),
        new MetricEntry(2, 4, 4, 17, 33, 1, 1),

        new MetricEntry(2, 4, 4, 17, 49, -1, -1),
        new MetricEntry(2, 4, 4, 17, 49, 1, -1),
        new MetricEntry(2, 4, 4, 17, 49, -1, 1),
        new MetricEntry(2, 4, 4, 17, 49, 1, 1),

        new MetricEntry(2, 4, 4, 33, 1, -1, -1),
        new MetricEntry(2, 4, 4, 33, 1, 1, -1),
        new MetricEntry(2, 4, 4, 33, 1, -1, 1),
        new MetricEntry(2, 4, 4, 33, 1, 1, 1),

        new MetricEntry(2, 4, 4, 33, 17, -1, -1),
        new MetricEntry(2, 4, 4, 33, 17, 1, -1),
        new MetricEntry(2, 4, 4, 33, 17, -1, 1),
        new MetricEntry(2, 4, 4, 33, 17, 1, 1),

        new MetricEntry(2, 4, 4, 33, 33, -1, -1),
        new MetricEntry(2, 4, 4, 33, 33, 1, -1),
        new MetricEntry(2, 4, 4, 33, 33, -1, 1),
        new MetricEntry(2, 4, 4, 33, 33, 1, 1),

        new MetricEntry(2, 4, 4, 33, 49, -1, -1),
        new MetricEntry(2, 4, 4, 33, 49, 1, -1),
        new MetricEntry(2, 4, 4, 33, 49, -1, 1),
        new MetricEntry(2, 4, 4, 33, 49, 1, 1),

        new MetricEntry(2, 4, 4, 49, 1, -1, -1),
        new MetricEntry(2, 4, 4, 49, 1, 1, -1),
        new MetricEntry(2, 4, 4, 49, 1, -1, 1),
        new MetricEntry(2, 4, 4, 49, 1, 1, 1),

        new MetricEntry(2, 4, 4, 49, 17, -1, -1),
        new MetricEntry(2, 4, 4, 49, 17, 1, -1),
        new MetricEntry(2, 4, 4, 49, 17, -1, 1),
        new MetricEntry(2, 4, 4, 49, 17, 1, 1),

        new MetricEntry(2, 4, 4, 49, 33, -1, -1),
        new MetricEntry(2, 4, 4, 49, 33, 1, -1),
        new MetricEntry(2, 4, 4, 49, 33, -1, 1),
        new MetricEntry(2, 4, 4, 49, 33, 1, 1),

        new MetricEntry(2, 4, 4, 49, 49, -1, -1),
        new MetricEntry(2, 4, 4, 49, 49, 1, -1),
        new MetricEntry(2, 4, 4, 49, 49, -1, 1),
        new MetricEntry(2, 4, 4, 49, 49, 1, 1),

        new MetricEntry(3, 8, 8, 1, 1, -1, -1),
        new MetricEntry(3, 8, 8, 1, 1, 1, -1),
        new MetricEntry(3, 8, 8, 1, 1, -1, 1),
        new MetricEntry(3, 8, 8, 1, 1, 1, 1),

        new MetricEntry(3, 8, 8, 1, 257, -1, -1),
        new MetricEntry(3, 8, 8, 1, 257, 1, -1),
        new MetricEntry(3, 8, 8, 1, 257, -1, 1),
        new MetricEntry(3, 8, 8, 1, 257, 1, 1),

        new MetricEntry(3, 8, 8, 1, 513, -1, -1),
        new MetricEntry(3, 8, 8, 1, 513, 1, -1),
        new MetricEntry(3, 8, 8, 1, 513, -1, 1),
        new MetricEntry(3, 8, 8, 1, 513, 1, 1),

        new MetricEntry(3, 8, 8, 257, 1, -1, -1),
        new MetricEntry(3, 8, 8, 257, 1, 1, -1),
        new MetricEntry(3, 8, 8, 257, 1, -1, 1),
        new MetricEntry(3, 8, 8, 257, 1, 1, 1),

        new MetricEntry(3, 8, 8, 257, 257, -1, -1),
        new MetricEntry(3, 8, 8, 257, 257, 1, -1),
        new MetricEntry(3, 8, 8, 257, 257, -1, 1),
        new MetricEntry(3, 8, 8, 257, 257, 1, 1),

        new MetricEntry(3, 8, 8, 257, 513, -1, -1),
        new MetricEntry(3, 8, 8, 257, 513, 1, -1),
        new MetricEntry(3, 8, 8, 257, 513, -1, 1),
        new MetricEntry(3, 8, 8, 257, 513, 1, 1),

        new MetricEntry(3, 8, 8, 513, 1, -1, -1),
        new MetricEntry(3, 8, 8, 513, 1, 1, -1),
        new MetricEntry(3, 8, 8, 513, 1, -1, 1),
        new MetricEntry(3, 8, 8, 513, 1, 1, 1),

        new MetricEntry(3, 8, 8, 513, 257, -1, -1),
        new MetricEntry(3, 8, 8, 513, 257, 1, -1),
        new MetricEntry(3, 8, 8, 513, 257, -1, 1),
        new MetricEntry(3, 8, 8, 513, 257, 1, 1),

        new MetricEntry(3, 8, 8, 513, 513, -1, -1),
        new MetricEntry(3, 8, 8, 513, 513, 1, -1),
        new MetricEntry(3, 8, 8, 513, 513, -1, 1),
        new MetricEntry(3, 8, 8, 513, 513, 1, 1),

        new MetricEntry(4, 12, 12, 0, 0, -1, -1),
        new MetricEntry(4, 12, 12, 0, 0, 1, -1),
        new MetricEntry(4, 12, 12, 0, 0, -1, 1),
        new MetricEntry(4, 12, 12, 0, 0, 1, 1),

        new MetricEntry(5, 16, 16, 0, 0, -1, -1),
        new MetricEntry(5, 16, 16, 0, 0, 1, -1),
        new MetricEntry(5, 16, 16, 0, 0, -1, 1),
        new MetricEntry(5, 16, 16, 0, 0, 1, 1)
    };
}
