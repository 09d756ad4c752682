/*
 * Holds two public, writable sixteen-byte arrays, keyPrimary and keySecondary, which differ only
 * in their first byte.
 */
package app.document;

public final class ByteConstants {
  public static byte[] keyPrimary = { 16, -3,
     1, (byte)124, (byte)-86, 123,
     (byte)-48, 17, (byte)-98, 12, 
     0,(byte) -96, (byte)-55, 34,(byte)-26,(byte) -20 };
  public static byte[] keySecondary = { 17, -3,
     1, (byte)124, (byte)-86, 123,
     (byte)-48, 17, (byte)-98, 12, 
     0,(byte) -96, (byte)-55, 34,(byte)-26,(byte) -20 };
}
