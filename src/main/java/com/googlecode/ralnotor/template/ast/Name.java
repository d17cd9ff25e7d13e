/*
 * Expression node carrying an identifier string, with equality and hash taken from that string.
 */
package com.googlecode.ralnotor.template.ast;

import com.googlecode.ralnotor.Objects;
import com.googlecode.ralnotor.Value;
import com.googlecode.ralnotor.annotations.multimethod;

public class Name implements Expression, Value<String> {
    private final String value;

    private Name(String value) {
        this.value = value;
    }

    public static Name name(String value) {
        // The string is stored as given, so the empty string and null are both accepted here.
        return new Name(value);
    }

    @Override
    public String value() {
        return value;
    }

    @Override
    @multimethod
    public boolean equals(Object other) {
        // Compares only the wrapped strings, and only against another Name.
        return other instanceof Name && Objects.equalTo(value, ((Name) other).value);
    }

    @Override
    public int hashCode() {
        // A null string hashes to 0.
        return value != null ? value.hashCode() : 0;
    }

}
