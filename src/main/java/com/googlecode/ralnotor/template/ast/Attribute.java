/*
 * Expression node that wraps an ordered list of sub-expressions, built either from varargs or from
 * an existing list; equality and hashing depend on that list alone.
 */
package com.googlecode.ralnotor.template.ast;

import com.googlecode.ralnotor.Arrays;
import com.googlecode.ralnotor.Objects;
import com.googlecode.ralnotor.Value;
import com.googlecode.ralnotor.annotations.multimethod;

import java.util.List;

public class Attribute implements Value<List<Expression>>, Expression {
    private final List<Expression> value;

    private Attribute(List<Expression> value) {
        this.value = value;
    }

    public static Attribute attribute(Expression... expressions) {
        // The varargs are turned into a list through Arrays.list before being stored.
        return new Attribute(Arrays.list(expressions));
    }

    public static Attribute attribute(List<Expression> expressions) {
        // The list is stored by reference, so later changes the caller makes to it show through
        // value().
        return new Attribute(expressions);
    }

    @Override
    public List<Expression> value() {
        return value;
    }

    @Override
    @multimethod
    public boolean equals(Object other) {
        // Only another Attribute can be equal, so an ImplicitArguments holding the same list never
        // is.
        return other instanceof Attribute && Objects.equalTo(value, ((Attribute) other).value);
    }

    @Override
    public int hashCode() {
        // A null list hashes to 0.
        return value != null ? value.hashCode() : 0;
    }
    
}
