/*
 * Plain mutable record of a value range, start and end times, row and column counts and a fixed
 * flag.
 */
package app.document;

public final class Metrics {
    public long minValue = 0;

    public long maxValue = 0;

    public long startTime = 0;

    public long endTime = 0;
    public int rowCount;
    public int columnCount;
    public boolean isFixed;
}
