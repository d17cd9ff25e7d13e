// Stand-in for the ralnotor functional library: an unchecked cast to the type the caller expects.
package com.googlecode.ralnotor;

public final class Unchecked {
    private Unchecked() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T cast(Object value) {
        return (T) value;
    }
}
