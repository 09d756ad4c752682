// Stand-in for com.blankj.utilcode.util.y (blankj utilcodex, an AAR; a class under its R8 name):
// only its nested callback interface `a` is named by the app, with no method called, so it is an
// empty marker here.
package com.blankj.utilcode.util;

public final class y {

    private y() {
    }

    public interface a {
    }
}
