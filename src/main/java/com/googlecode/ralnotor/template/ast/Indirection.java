/*
 * Expression node that holds exactly one inner expression, reachable through value(). Two
 * indirections are equal when their inner expressions are, and the hash follows the inner
 * expression.
 */
package com.googlecode.ralnotor.template.ast;

import com.googlecode.ralnotor.Objects;
import com.googlecode.ralnotor.Value;
import com.googlecode.ralnotor.annotations.multimethod;

public class Indirection implements Expression, Value<Expression> {
    private final Expression value;

    private Indirection(Expression value) {
        this.value = value;
    }

    public static Indirection indirection(Expression expression) {
        // Built only through this factory; the inner expression is stored unchanged.
        return new Indirection(expression);
    }

    @Override
    public Expression value() {
        return value;
    }

    @Override
    @multimethod
    public boolean equals(Object other) {
        // Equality needs both the same class and equal inner expressions, so nested indirections
        // are compared recursively through their own equals.
        return other instanceof Indirection && Objects.equalTo(value, ((Indirection) other).value);
    }

    @Override
    public int hashCode() {
        // A null inner expression hashes to 0.
        return value != null ? value.hashCode() : 0;
    }
    
}
