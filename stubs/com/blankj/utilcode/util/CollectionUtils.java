// Stand-in for blankj utilcode's CollectionUtils (utilcodex is an AAR, not a plain jar).
package com.blankj.utilcode.util;

import java.util.Collection;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
