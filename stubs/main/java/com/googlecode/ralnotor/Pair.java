// Stand-in for the ralnotor functional library: an immutable pair of two values (LDBUtils table).
package com.googlecode.ralnotor;

public final class Pair<F, S> {
    private final F first;
    private final S second;

    private Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <F, S> Pair<F, S> pair(F first, S second) {
        return new Pair<F, S>(first, second);
    }

    public F first() {
        return first;
    }

    public S second() {
        return second;
    }
}
