// Stand-in for the ralnotor functional library: varargs to a list (template/ast node factories).
package com.googlecode.ralnotor;

import java.util.ArrayList;
import java.util.List;

public final class Arrays {
    private Arrays() {
    }

    /** A new list holding the given values in order; later changes to the array do not reach it. */
    @SafeVarargs
    public static <T> List<T> list(T... values) {
        List<T> result = new ArrayList<T>(values.length);
        for (T value : values) {
            result.add(value);
        }
        return result;
    }
}
