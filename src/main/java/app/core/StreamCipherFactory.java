/*
 * Builds a fresh engine from the provider on each call and wraps it in a stream cipher with
 * full-block feedback, e.g. 64 bits for an 8-byte block.
 */
package app.core;

public final class StreamCipherFactory extends ObjectFactory {
    @Override
    public Object create() {
        CipherEngine engine = ((CipherEngines.EngineProvider) CipherEngines.provider).newEngine();
        return new BlockStreamCipher(engine, engine.getBlockSize() * 8);
    }
}
