/*
 * Known-answer test for PKCS#1 v1.5 RSA transport. It encrypts a fixed message with the test
 * public key and compares the result with expected bytes, then decrypts those bytes with the test
 * private key and compares the result with the message. Either mismatch throws SelfTestFailure.
 */
package app.core;

public final class Pkcs15SelfTest extends SelfTest {

    public final RsaTransport.EngineFactory selfTestParams;


    @Override
    public final void selfTest() {
        // Expected ciphertext for the test message under the test public key and the test random.
        byte[] data1 = HexDecoder.decode(
                "300603e8d5fdb52e4f9d1dea9cac60ef3500700f03f53b1437fee040ef2713ddd0419b69f5ffe92"
                + "703999895ea4a111f9bb1333c8d5e115f70a41eb9e4a4ee4d20d7781e0c0765b1b3eb51bd96e9"
                + "a1715c9be703e3dfa9c4195c001a64239709dfb135921ae6de5960d3e13abdf7cb54580db9922e"
                + "969a9c4f3a35ac1d5c14958159a0e9259556c19daa793892151370012a215fb7a3d2f8daed098e"
                + "47e9674edbebeba4bbb6c6b9f37d2bdaa218d0cbc1a70030ccb47f72a25168b0e1ef5a5570920d"
                + "b23f092db0be3dbfbee4babf4bd0e4a1355f45bc9e2a3947ed530d0fc66f77ba4167f16ea12f7a"
                + "ce82950de600ef555fb54bea15be1ec3d93e61af1e97");
        // The same cipher is set up again for the decryption step, so the two steps run in order
        // on one engine.
        Pkcs1Cipher cipher = new Pkcs1Cipher(selfTestParams.createEngine());

        // Encryption padding consumes random bytes, so the deterministic TestRandom is what makes
        // the output match the fixed bytes.
        cipher.init(true, new KeyWithRandom(RsaTransport.testPublicKey, new RsaTransport.TestRandom()));
        if (!ByteArrays.areEqual(data1, cipher.process(RsaTransport.testMessage, 0, RsaTransport.testMessage.length))) {
            throw new CryptoErrors.SelfTestFailure("Self test PKCS#1.5 transport encrypt failed.");
        }

        // The decrypted message does not depend on the random source, so the shared instance is
        // enough here.
        cipher.init(false, new KeyWithRandom(RsaTransport.testPrivateKey, RandomSource.instance));
        byte[] data2 = cipher.process(data1, 0, data1.length);

        if (!ByteArrays.areEqual(RsaTransport.testMessage, data2)) {
            throw new CryptoErrors.SelfTestFailure("Self test PKCS#1.5 transport decrypt failed.");
        }
    }


    public Pkcs15SelfTest(NamedKey key, RsaTransport.EngineFactory selfTestParams) {
        super(key);
        this.selfTestParams = selfTestParams;
    }
}
