/*
 * Plain mutable holder pairing an int count with a short step.
 */
package app.core;

public final class CounterPair {
    public int count;
    public short step;
}
