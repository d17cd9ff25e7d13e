// Stand-in for the ralnotor functional library: the result of Sequence.find, a value or none.
package com.googlecode.ralnotor;

import java.util.NoSuchElementException;
import java.util.function.Supplier;

public final class Option<T> {
    private static final Option<Object> NONE = new Option<Object>(null, false);

    private final T value;
    private final boolean present;

    private Option(T value, boolean present) {
        this.value = value;
        this.present = present;
    }

    static <T> Option<T> some(T value) {
        return new Option<T>(value, true);
    }

    static <T> Option<T> none() {
        return Unchecked.cast(NONE);
    }

    /** The value; throws NoSuchElementException when there is none. */
    public T get() {
        if (!present) {
            throw new NoSuchElementException("none");
        }
        return value;
    }

    /** The value, or what the supplier gives when there is none (the supplier runs only then). */
    public T getOrElse(Supplier<? extends T> otherwise) {
        return present ? value : otherwise.get();
    }
}
