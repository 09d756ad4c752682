/*
 * Computes SHAKE output of the configured bit length, 128 or 256, on top of the sponge.
 */
package app.core;

public class ShakeDigest extends SpongeDigest implements Declaration {
    public ShakeDigest(int paramInt) {
        super(paramInt);
        if (paramInt != 128 && paramInt != 256) {
            throw new IllegalArgumentException(StringConcat.of("'bitLength' ", paramInt, " not supported for SHAKE"));
        }
    }

    public int squeezeOutput(byte[] paramArrayOfByte, int paramInt1, int paramInt2) {
        if (!this.squeezing) {
            // The four-bit SHAKE domain suffix is absorbed once, on the first squeeze; later calls
            // keep squeezing from the same state.
            absorbBits(new byte[] { 15 }, 0, 4L);
        }
        // The length is given in bytes but the sponge takes bits, e.g. 32 bytes become 256 bits.
        squeeze(paramArrayOfByte, paramInt1, paramInt2 * 8L);
        return paramInt2;
    }

    @Override
    public int doFinal(byte[] paramArrayOfByte, int paramInt) {
        // doFinal outputs bitLength/8 bytes, e.g. 32 for SHAKE256, and then resets.
        int i = squeezeOutput(paramArrayOfByte, paramInt, this.bitLength / 8);
        reset();
        return i;
    }

    @Override
    public String getAlgorithmName() {
        return "SHAKE" + this.bitLength;
    }
}
