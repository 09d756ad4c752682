/*
 * Derives key material one pseudorandom-function block per call to generateBlock. The block number
 * comes from bytesGenerated and macSize, is written big-endian into the counter buffer, and the
 * MAC is run over fixedInfoBefore, counter and fixedInfoAfter. The result lands in output. The
 * counter and both fixed-info arrays must be assigned before the first call, and the caller
 * advances bytesGenerated between blocks.
 */
package app.core;

import java.math.BigInteger;

public final class CounterKdf {
   public final Mac prf;
   public final int macSize;
   public byte[] fixedInfoBefore;
   public byte[] fixedInfoAfter;
   public byte[] counter;
   public int bytesGenerated;
   public int counterOffset;
   public byte[] output;
   public static final BigInteger MAX_INT_VALUE;
   public static final BigInteger TWO;

   public CounterKdf(Mac prf) {
      this.prf = prf;
      this.macSize = prf.getMacSize();
      this.output = new byte[this.macSize];
   }

   public final void generateBlock() {
      // Block numbers start at 1 and are only read here, never advanced. For example, with macSize
      // 32 and bytesGenerated 64, counterValue is 64 / 32 + 1 = 3.
      int counterValue = this.bytesGenerated / this.macSize + 1;
      // Writes the counter big-endian into the last bytes of the counter buffer.
      if (this.counter.length != 1) {
         // The nested checks fall through on purpose: a 4-byte counter writes offsets -4, -3, -2
         // and -1, while a 2-byte counter writes only -2 and -1.
         if (this.counter.length != 2) {
            if (this.counter.length != 3) {
               if (this.counter.length != 4) {
                  // Counter buffers of zero bytes or more than four bytes are rejected here,
                  // before the MAC sees any input.
                  throw new IllegalStateException("Unsupported size of counter i");
               }

               this.counter[this.counter.length - 4] = (byte)(counterValue >>> 24);
            }

            this.counter[this.counter.length - 3] = (byte)(counterValue >>> 16);
         }

         this.counter[this.counter.length - 2] = (byte)(counterValue >>> 8);
      }

      // With a 1-byte counter only the low 8 bits survive, so block 256 is written as 0.
      this.counter[this.counter.length - 1] = (byte)counterValue;
      this.prf.update(this.fixedInfoBefore, 0, this.fixedInfoBefore.length);
      this.prf.update(this.counter, 0, this.counter.length);
      this.prf.update(this.fixedInfoAfter, 0, this.fixedInfoAfter.length);
      // Each call overwrites the whole output buffer with the new block.
      this.prf.doFinal(this.output, 0);
   }

   static {
      MAX_INT_VALUE = BigInteger.valueOf(2147483647L);
      TWO = BigInteger.valueOf(2L);
   }
}
