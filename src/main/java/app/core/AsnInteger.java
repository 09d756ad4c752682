/*
 * Wraps one ASN.1 integer in a sequence, built from raw bytes or from a decimal string parsed by
 * BigInteger.
 */
package app.core;

import java.math.BigInteger;

public final class AsnInteger extends Asn1Sequence {
   private static Asn1Element[] elementsOf(String decimalValue) {
      Asn1Sequence.Asn1Element[] resultElems = new Asn1Sequence.Asn1Element[1];
      BigInteger parsed = new BigInteger(decimalValue, 10);
      BigInteger curveOrder = CurveConstants.value;
      byte[] rawBytes = parsed.toByteArray();
      // Drops the zero sign byte that toByteArray adds: 255 gives 00 FF and is stored as FF, while
      // zero gives 00 and is stored as an empty array.
      if (rawBytes[0] == 0) {
         byte[] stripped = new byte[rawBytes.length - 1];
         System.arraycopy(rawBytes, 1, stripped, 0, stripped.length);
         rawBytes = stripped;
      }

      Asn1Sequence.Asn1Integer resultElem = new Asn1Sequence.Asn1Integer(rawBytes);
      resultElems[0] = resultElem;
      return resultElems;
   }

   public AsnInteger(byte[] ibytes) {
      super(new Asn1Sequence.Asn1Integer(ibytes));
   }

   public AsnInteger(String s) {
      super(elementsOf(s));
   }
}
