/*
 * MAC contract: init with parameters, feed bytes through update calls, finish with doFinal.
 */
package app.core;

public interface Mac {
   String getAlgorithmName();

   void init(GlyphVisitor params);

   int getMacSize();

   void update(byte[] in, int inOff, int len);

   void updateByte(byte in);

   int doFinal(byte[] out, int outOff);
}
