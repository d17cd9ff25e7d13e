// Stand-in for the ralnotor functional library: a holder of one value (template/ast nodes).
package com.googlecode.ralnotor;

public interface Value<T> {
    T value();
}
