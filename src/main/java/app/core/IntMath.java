/*
 * Adds two ints, reduces the sum by modulus through ModMath.mod, then shifts the result by offset.
 */
package app.core;

public final class IntMath {
    public static int addMod(int a, int b, int modulus, int offset) {
        return ModMath.mod(a + b, modulus) + offset;
    }

}
