/*
 * Wraps a block cipher in full-block feedback mode and replaces its key and IV after every 1024
 * bytes. init unwraps the parameters so the raw key is kept. calculateByte counts bytes, and when
 * the count reaches a multiple of 1024 it does three things. It derives a new key from the current
 * one and a fixed constant, encrypts the previous IV to make the new one, and re-initialises the
 * feedback engine before going on.
 */
package app.core;

public final class ReseedingCipher extends ByteStreamCipher {
    public static final byte[] reseedConstant;
    public final FeedbackCipher engine;
    public KeyParams keyParameters;
    public boolean encrypting;
    public long blockCounter;

    public ReseedingCipher(CipherEngine cipher) {
        super(cipher);
        this.blockCounter = 0L;
        // The feedback size in bits equals the whole block, e.g. 64 bits for an 8-byte block.
        this.engine = new FeedbackCipher(cipher, cipher.getBlockSize() * 8);
    }

    @Override
    public String getAlgorithmName() {
        String algorithmName = this.engine.getAlgorithmName();
        // Character 47 is '/'. The '/' is replaced with "/G", e.g.
        // "ABC/CFB64" becomes "ABC/GCFB64".
        return algorithmName.substring(0, algorithmName.indexOf(47)) + "/G" + algorithmName.substring(algorithmName.indexOf(47) + 1);
    }

    @Override
    public int getBlockSize() {
        return this.engine.blockSize;
    }

    @Override
    public void init(boolean forEncryption, GlyphVisitor params) {
        this.blockCounter = 0L;
        this.engine.init(forEncryption, params);
        this.encrypting = forEncryption;
        
        // The IV wrapper and then the S-box wrapper are removed, so keyParameters ends up as the
        // plain key that the rekeying step needs.
        if (params instanceof IvParams) {
            IvParams key = (IvParams) params;
            params = key.parameters;
        }
        
        if (params instanceof SboxParams) {
            SboxParams keyParam = (SboxParams) params;
            params = keyParam.parameters;
        }
        
        this.keyParameters = (KeyParams) params;
    }

    @Override
    public byte calculateByte(byte in) {
        // Derive a fresh key and IV every 1024 bytes
        if (this.blockCounter > 0L && this.blockCounter % 1024L == 0L) {
            CipherEngine cipher = this.engine.cipher;
            // The new key comes from running the cipher in decrypt mode over the 32-byte constant
            // in four 8-byte steps, which fills the 32-byte key.
            cipher.init(false, this.keyParameters);
            byte[] key = new byte[32];
            cipher.processBlock(reseedConstant, 0, key, 0);
            cipher.processBlock(reseedConstant, 8, key, 8);
            cipher.processBlock(reseedConstant, 16, key, 16);
            cipher.processBlock(reseedConstant, 24, key, 24);
            this.keyParameters = new SecretKeyParams(key);
            cipher.init(true, this.keyParameters);
            
            // The IV is copied before it is encrypted in place, so the engine's current IV stays
            // unchanged until the init below.
            byte[] nonce = ByteArrays.copyOf(this.engine.iv);
            cipher.processBlock(nonce, 0, nonce, 0);
            
            this.engine.init(this.encrypting, new IvParams(this.keyParameters, nonce));
        }
        
        this.blockCounter++;
        return this.engine.calculateByte(in);
    }

    @Override
    public int processBlock(byte[] in, int inOff, byte[] out, int outOff) {
        // Reports one full block as processed.
        this.processBytes(in, inOff, this.engine.blockSize, out, outOff);
        return this.engine.blockSize;
    }

    @Override
    public void reset() {
        this.blockCounter = 0L;
        this.engine.reset();
    }

    static {
        reseedConstant = new byte[]{105, 0, 114, 34, 100, -55, 4, 35, -115, 58, -37, -106, 70, -23, 42, -60, 24, -2, -84, -108, 0, -19, 7, 18, -64, -122, -36, -62, -17, 76, -87, 43};
    }
}
