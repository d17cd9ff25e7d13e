// Stand-in for the ralnotor functional library: builds a Sequence from its items.
package com.googlecode.ralnotor;

import java.util.ArrayList;
import java.util.List;

public final class Sequences {
    private Sequences() {
    }

    @SafeVarargs
    public static <T> Sequence<T> sequence(T... items) {
        List<T> list = new ArrayList<T>(items.length);
        for (T item : items) {
            list.add(item);
        }
        return new Sequence<T>(list);
    }
}
