/*
 * Defines a Koblitz binary-field curve of degree 409 with a = 0, b = 1 and cofactor 4. It supports
 * only coordinate system 6 and multiplies with a WTauNafMultiplier. Each field element takes 7
 * longs, because 409 bits need ceil(409/64) = 7 words. The point table stores x then y for each
 * point, so a lookup can read every entry in constant time.
 */
package app.core;

import java.math.BigInteger;

public final class Sect409Curve extends ECCurve.AbstractF2mCurve {
   /**
    * Each curve instance gets its own infinity point with null coordinates, so cloneCurve yields a
    * distinct one.
    */
   public F2mPoint infinity = new F2mPoint(this, null, null);

   public Sect409Curve() {
      super(409, 87, 0, 0);
      BigInteger ZERO = BigInteger.valueOf(0L);
      this.a = new F2mFieldElement(ZERO);
      BigInteger ONE = BigInteger.valueOf(1L);
      this.b = new F2mFieldElement(ONE);
      this.order = new BigInteger(1, HexDecoder.decode("7FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFE5F83B2D4EA20400EC4557D5ED3E3E7CA5B4B5C83B8E01E5FCF"));
      this.cofactor = BigInteger.valueOf(4L);
      this.coord = 6;
   }

   @Override
   public final ECCurve cloneCurve() {
      return new Sect409Curve();
   }

   @Override
   public final boolean supportsCoordinateSystem(int coord) {
      return coord == 6;
   }

   @Override
   public final int getFieldSize() {
      return 409;
   }

   @Override
   public final ECFieldElement fromBigInteger(BigInteger x) {
      return new F2mFieldElement(x);
   }

   @Override
   public final ECPoint createRawPoint(ECFieldElement x, ECFieldElement y) {
      return new F2mPoint(this, x, y);
   }

   @Override
   public final ECPoint createRawPoint(ECFieldElement x, ECFieldElement y, ECFieldElement[] zs) {
      return new F2mPoint(this, x, y, zs);
   }

   @Override
   public final ECPoint getInfinity() {
      return this.infinity;
   }

   @Override
   public final boolean isKoblitz() {
      return true;
   }

   @Override
   public final ECMultiplier createDefaultMultiplier() {
      return new WTauNafMultiplier();
   }

   @Override
   public final PointLookupTable p(ECPoint[] points, int size) {
      // Each point takes 14 longs, x words then y words; e.g. 3 points need 42.
      long[] table = new long[size * 7 * 2];
      int pos = 0;

      for (int i = 0; i < size; i++) {
         ECPoint p = points[i + 0];
         NatUtil.copyTo(((F2mFieldElement)p.x).values, table, pos);
         pos += 7;
         NatUtil.copyTo(((F2mFieldElement)p.y).values, table, pos);
         pos += 7;
      }

      return new PointLookupTable() {
         @Override
         public final int getSize() {
            return size;
         }

         // Constant-time lookup: every entry is read and masked in
         @Override
         public final ECPoint lookup(int index) {
            long[] x = new long[7];
            long[] y = new long[7];
            int pos = 0;

            for (int i = 0; i < size; i++) {
               // When i equals index, 0 - 1 shifted right by 31 gives -1, which is all ones after
               // widening to long. Any other index gives a nonnegative value and a mask of 0, so
               // only the chosen entry survives the XOR.
               long MASK = (i ^ index) - 1 >> 31;

               for (int j = 0; j < 7; j++) {
                  x[j] ^= table[pos + j] & MASK;
                  y[j] ^= table[pos + 7 + j] & MASK;
               }

               pos += 14;
            }

            return Sect409Curve.this.createRawPoint(new F2mFieldElement(x), new F2mFieldElement(y));
         }
      };
   }
}
