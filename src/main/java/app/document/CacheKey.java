/*
 * Pairs a KeyPart with an integer index as a value key for hash-based lookups. Two keys match only
 * when the other object's class is exactly CacheKey and both parts are equal.
 */
package app.document;

import common.StringBuilderOps;

public final class CacheKey {
    public KeyPart key;
    public int index;

    @Override
    public final boolean equals(Object o) {
        if (StringBuilderOps.referenceEquals(null, o))
            return false;
        if (StringBuilderOps.referenceEquals(this, o))
            return true;
        if (o.getClass() != CacheKey.class)
            return false;
        var other = (CacheKey) o;
        return key.equals(other.key) && index == other.index;
    }

    @Override
    public final int hashCode() {
        // The key hash is multiplied by 397 before the index is XOR-ed in, so keys that differ
        // only by index still hash apart. A null key throws here and in equals.
        return (key.hashCode() * 397) ^ index;
    }

    public CacheKey(KeyPart key, int index) {
        this.key = key;
        this.index = index;
    }
}
