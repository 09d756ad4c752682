/*
 * Runs a counter-mode keystream over a 64-bit block cipher. The IV seeds a counter block. On the
 * first keystream request after init or reset, that block is encrypted and split into two
 * little-endian 32-bit counter halves. Before every block the halves get fixed constants added,
 * are written back, encrypted, and the result is XORed byte by byte with the input. init places
 * the IV and, when key parameters are given, keys the underlying cipher in encrypt direction;
 * reset restores the counter block, so one of them must come before returnByte.
 */
package app.core;

public final class GctrBlockCipher extends StreamBlockCipherBase {
    public final int blockSize;
    public final BlockCipherEngine underlying;
    public byte[] counter;
    public boolean needsInit = true;

    public byte[] counterBlock;
    public int bytePos;
    public byte[] keyStream;
    public int counterLow;
    public int counterHigh;

    public GctrBlockCipher(BlockCipherEngine cipher) {
        super(cipher);
        this.underlying = cipher;
        this.blockSize = cipher.getBlockSize();
        // Only 8-byte blocks are accepted, because the counter is read and written as two 4-byte
        // halves.
        if (blockSize != 8) {
            throw new IllegalArgumentException("GCTR only for 64 bit block ciphers");
        }
        this.counter = new byte[cipher.getBlockSize()];
        this.counterBlock = new byte[cipher.getBlockSize()];
        this.keyStream = new byte[cipher.getBlockSize()];
    }

    @Override
    public final String getAlgorithmName() {
        return underlying.getAlgorithmName() + "/GCTR";
    }

    @Override
    public final void init(boolean encrypt, GlyphVisitor params) {
        needsInit = true;
        this.counterLow = 0;
        this.counterHigh = 0;

        if (params instanceof IvParameters) {
            IvParameters withIV = (IvParameters) params;
            byte[] iv = withIV.iv;

            // a short IV is right-aligned in the counter
            if (iv.length < counter.length) {
                // For example, a 5-byte IV lands in counter bytes 3 to 7, leaving bytes 0 to 2 for
                // the zeroing loop below.
                System.arraycopy(iv, 0, counter, counter.length - iv.length, iv.length);
            } else // otherwise only the first counter.length bytes of the IV are used
            {
                System.arraycopy(iv, 0, counter, 0, counter.length);
            }

            // ensure remaining counter bytes are still 0.
            for (int i = 0; i < counter.length - iv.length; i++) {
                counter[i] = 0;
            }
            reset();
            if (withIV.parameters != null) {
                underlying.init(true, withIV.parameters); // invoke the init of the passed in cipher, if it is passed in.
            }
        } else {
            reset();
            if (params != null) {
                underlying.init(true, params); // invoke the init of the passed in cipher, if it is passed in.
            }
        }
    }

    @Override
    public final int getBlockSize() {
        return blockSize;
    }

    @Override
    public final int processBlock(byte[] in, int inOff, byte[] out, int outOff) {
        processBytes(in, inOff, blockSize, out, outOff);
        return blockSize;

    }


    @Override
    public final void reset() {
        needsInit = true;
        counterLow = 0;
        counterHigh = 0;
        // The working counter block restarts from the IV-derived counter and bytePos returns to 0,
        // so the keystream begins again from its first block.
        System.arraycopy(counter, 0, counterBlock, 0, counter.length);

        bytePos = 0;
        underlying.reset();
    }

    @Override
    public final byte returnByte(byte in) {

        if (bytePos == 0) {
            // On the first block after init or reset, the halves come from encrypting the counter
            // block, not from its raw bytes.
            if (needsInit) {
                needsInit = false;
                underlying.processBlock(counterBlock, 0, keyStream, 0);
                counterLow = readIntLE(keyStream, 0);
                counterHigh = readIntLE(keyStream, 4);
            }
            counterLow += 16843009;
            counterHigh += 16843012;
            // When the addition carries past 32 bits, the high half ends up as a small positive
            // value below the constant, and one more is added to it.
            if ((counterHigh < 16843012) && counterHigh > 0) {
                counterHigh++;
            }
            writeIntLE(counterLow, counterBlock, 0);
            writeIntLE(counterHigh, counterBlock, 4);

            underlying.processBlock(counterBlock, 0, keyStream, 0);
        }

        byte rv = (byte) (keyStream[bytePos++] ^ in);
        // After the eighth byte, bytePos returns to 0, so the next call steps the counter and
        // encrypts a new keystream block.
        if (bytePos == blockSize) {
            bytePos = 0;
            System.arraycopy(counterBlock, blockSize, counterBlock, 0, counterBlock.length - blockSize);

            System.arraycopy(keyStream, 0, counterBlock, counterBlock.length - blockSize, blockSize);
        }
        return rv;
    }

    public static void writeIntLE(
            int n,
            byte[] bs,
            int off) {
        // The least significant byte goes first, so 0x01020304 is stored as 04 03 02 01.
        bs[off + 3] = (byte) (n >>> 24);
        bs[off + 2] = (byte) (n >>> 16);
        bs[off + 1] = (byte) (n >>> 8);
        bs[off] = (byte) (n);
    }

    public static int readIntLE(
            byte[] bs,
            int off) {
        // The masks drop the sign extension of each byte, so bytes 04 03 02 01 read back as
        // 0x01020304, undoing writeIntLE.
        int n = bs[off + 3] << 24 & 0xff000000;
        n += bs[off + 2] << 16 & 0xff0000;
        n += bs[off + 1] << 8 & 0xff00;
        n += bs[off] & 0xff;
        return n;
    }
}
