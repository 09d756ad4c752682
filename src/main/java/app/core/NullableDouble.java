/*
 * Double with a presence flag. The no-argument constructor makes an empty instance with value 0.0,
 * and getValue throws on an empty instance.
 */
package app.core;

public final class NullableDouble {

    public double value;
    public boolean hasValue;


    @Override
    public final boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof NullableDouble) {
            NullableDouble other = (NullableDouble) obj;
            // Uses ==, so a NaN value never equals itself and 0.0 equals -0.0.
            if (hasValue == other.hasValue && value == other.value) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public final int hashCode() {
        int result = 0;
        // Empty instances all hash to 0.
        if (hasValue) {
            result = Hashing.hashDouble(value);
        }

        return result;
    }

    public final double getValue() {
        if (hasValue == false) {
            throw new IllegalStateException("NullableDouble doesn't have a value.");
        }

        return value;
    }


    public NullableDouble(double value) {
        this.value = value;
        hasValue = true;
    }

    public NullableDouble() {

    }
}
