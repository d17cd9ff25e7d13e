// Stand-in for the ralnotor functional library: a test on one value (Sequence.filter / find).
package com.googlecode.ralnotor;

public interface Predicate<T> {
    boolean matches(T value);
}
