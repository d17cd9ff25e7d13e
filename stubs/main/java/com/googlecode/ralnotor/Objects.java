// Stand-in for the ralnotor functional library: null-safe equality used by the template/ast nodes.
package com.googlecode.ralnotor;

public final class Objects {
    private Objects() {
    }

    /** True when both are null, or when left is not null and left.equals(right). */
    public static boolean equalTo(Object left, Object right) {
        if (left == null) {
            return right == null;
        }
        return left.equals(right);
    }
}
