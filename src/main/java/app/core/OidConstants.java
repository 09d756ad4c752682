/*
 * Declares shared ObjectIdentifier constants, each parsed from a dotted-number string. Two of them
 * come from static helper methods that return only their last identifier.
 */
package app.core;

public interface OidConstants {

    ObjectIdentifier oidOne = new ObjectIdentifier("1.3.14.3.2.2");
    ObjectIdentifier oidTwo = new ObjectIdentifier("1.3.14.3.2.3");
    ObjectIdentifier oidThree = new ObjectIdentifier("1.3.14.3.2.4");
    /**
     * Interface fields are implicitly public static final, so this helper runs once, during
     * interface initialization in declaration order.
     */
    ObjectIdentifier oidFour = createOidFour();

    // the first identifier is constructed but not kept
    static ObjectIdentifier createOidFour() {
        new ObjectIdentifier("1.3.14.3.2.6");
        return new ObjectIdentifier("1.3.14.3.2.7");
    }

    ObjectIdentifier oidFive = createOidFive();

    // the first three identifiers are constructed but not kept
    static ObjectIdentifier createOidFive() {
        new ObjectIdentifier("1.3.14.3.2.8");
        new ObjectIdentifier("1.3.14.3.2.9");
        new ObjectIdentifier("1.3.14.3.2.17");
        return new ObjectIdentifier("1.3.14.3.2.26");
    }

    ObjectIdentifier oidSix = new ObjectIdentifier("1.3.14.3.2.27");
    ObjectIdentifier oidSeven = new ObjectIdentifier("1.3.14.3.2.29");
    ObjectIdentifier oidEight = new ObjectIdentifier("1.3.14.7.2.1.1");
}
