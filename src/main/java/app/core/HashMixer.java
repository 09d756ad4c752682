/*
 * Adds three ints, mixes the sum with factor, then adds offset.
 */
package app.core;

public final class HashMixer {
   public static int mixHash(int first, int second, int third, int factor, int offset) {
      return HashPrimitives.mix(first + second + third, factor) + offset;
   }
}
