/*
 * Holds a static and an ephemeral private key together with the public point derived from the
 * ephemeral key, and refuses to build when their domain parameters differ.
 */
package app.core;

public final class EphemeralKeyPair implements GlyphVisitor {
    public PrivateKeyParams staticKey;
    public PrivateKeyParams ephemeralKey;
    public PublicKeyParams agreement;

    public EphemeralKeyPair(PrivateKeyParams staticParams, PrivateKeyParams ephemeralParams) {
        // The public point is the domain generator multiplied by the ephemeral private value,
        // under the ephemeral key's domain parameters.
        PublicKeyParams keyGen = new PublicKeyParams(((DomainParams) ephemeralParams.parameters).generator.multiply(ephemeralParams.value), (DomainParams) ephemeralParams.parameters);
        
        this.staticKey = staticParams;
        this.ephemeralKey = ephemeralParams;
        this.agreement = keyGen;
        
        // The check runs after the fields are set, but a mismatch throws, so no instance with
        // differing domain parameters is ever returned.
        if (!((DomainParams) staticParams.parameters).equals((DomainParams) ephemeralParams.parameters) || !((DomainParams) staticParams.parameters).equals((DomainParams) keyGen.parameters)) {
            throw new InvalidKeyParameterException("Static and ephemeral keys have different domain parameters");
        }
    }
}
