/*
 * Runs a known-answer check of the CCM cipher on an engine from the supplied factory. It encrypts
 * a fixed plaintext and compares both the ciphertext and the tag, then decrypts that output with a
 * second cipher and compares the plaintext and tag again. Any mismatch throws FailedException.
 */
package app.core;

public final class CcmSelfTest extends SelfTestBase {

    @Override
    public final void perform(Object param) {
        ModeRegistry.EngineFactory testParam = (ModeRegistry.EngineFactory) param;
        byte[] k = HexDecoder.decode("404142434445464748494a4b4c4d4e4f");
        byte[] n = HexDecoder.decode("10111213141516");
        byte[] a = HexDecoder.decode("0001020304050607");
        byte[] p = HexDecoder.decode("20212223");
        byte[] c = HexDecoder.decode("7162015b4dac255d");
        byte[] t = HexDecoder.decode("6084341b");

        byte[] out;
        BlockCipherEngine engine = testParam.createEngine();
        CcmCipher cipherEnc = new CcmCipher(engine);
        // The tag length is passed in bits, so the 4-byte expected tag gives 32.
        cipherEnc.init(true, new AeadParameters(new KeyBytes(k), t.length * 8, n, a));
        // The buffer is sized to the full expected output c, which is 8 bytes for the 4-byte
        // plaintext.
        out = new byte[c.length];
        cipherEnc.processBytes(p, 0, p.length, out);
        cipherEnc.doFinal(out, 0);

        if (!(ByteArrays.areEqual(c, out))) {
            throw new CryptoSelfTests.FailedException("Encrypted stream fails to match in self test");
        }

        byte[] encT = new byte[cipherEnc.macSize];
        System.arraycopy(cipherEnc.macBlock, 0, encT, 0, encT.length);
        if (!(ByteArrays.areEqual(t, encT))) {
            throw new CryptoSelfTests.FailedException("MAC fails to match in self test encrypt");
        }

        byte[] result;
        // A separate cipher object does the decryption, sharing the same engine instance as the
        // encrypting one.
        CcmCipher cipher = new CcmCipher(engine);
        cipher.init(false, new AeadParameters(new KeyBytes(k), t.length * 8, n, a));
        result = new byte[c.length];
        cipher.processBytes(out, 0, out.length, result);
        // doFinal returns the plaintext length, which is used to trim result before it is
        // compared.
        int len = cipher.doFinal(result, 0);

        out = new byte[len];
        System.arraycopy(result, 0, out, 0, out.length);
        if (!(ByteArrays.areEqual(p, out))) {
            throw new CryptoSelfTests.FailedException("Decrypted stream fails to match in self test");
        }

        byte[] decT = new byte[cipher.macSize];
        System.arraycopy(cipher.macBlock, 0, decT, 0, decT.length);
        if (!(ByteArrays.areEqual(t, decT))) {
            throw new CryptoSelfTests.FailedException("MAC fails to match in self test");
        }
    }
}
