/*
 * Holds one shared key descriptor named PBKDF2, with its other two fields null.
 */
package app.core;

public final class Pbkdf2Constants {
    public static final NamedKey pbkdf2Spec = new NamedKey(
            "PBKDF2",
            null,
            null
    );
}
