/*
 * Arguments implementation backed by a list of expressions, so it can sit in the arguments slot of
 * a FunctionCall. Like Attribute, its equality and hash come only from the wrapped list.
 */
package com.googlecode.ralnotor.template.ast;

import com.googlecode.ralnotor.Arrays;
import com.googlecode.ralnotor.Objects;
import com.googlecode.ralnotor.Value;
import com.googlecode.ralnotor.annotations.multimethod;

import java.util.List;

/**
 * The type argument Number comes only from this declaration; no member here produces or reads a
 * Number.
 */
public class ImplicitArguments implements Arguments<Number>, Value<List<Expression>> {
    private final List<Expression> value;

    private ImplicitArguments(List<Expression> value) {
        this.value = value;
    }

    public static ImplicitArguments implicitArguments(Expression... expressions) {
        // The varargs are converted through Arrays.list.
        return new ImplicitArguments(Arrays.list(expressions));
    }

    public static ImplicitArguments implicitArguments(List<Expression> expressions) {
        // The given list is kept as is, not copied.
        return new ImplicitArguments(expressions);
    }

    @Override
    public List<Expression> value() {
        return value;
    }

    @Override
    @multimethod
    public boolean equals(Object other) {
        // Requires the other object to be an ImplicitArguments, so an Attribute with an equal list
        // does not match.
        return other instanceof ImplicitArguments && Objects.equalTo(value, ((ImplicitArguments) other).value);
    }

    @Override
    public int hashCode() {
        // A null list gives hash 0.
        return value != null ? value.hashCode() : 0;
    }

}
