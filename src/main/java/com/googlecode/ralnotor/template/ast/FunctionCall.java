/*
 * Expression node for a call made up of a name expression and an Arguments value. Equality and
 * hashing both use the pair, and toString renders them nested. Instances come from the
 * functionCall factory, because the constructor is private.
 */
package com.googlecode.ralnotor.template.ast;

import com.googlecode.ralnotor.Eq;
import com.googlecode.ralnotor.Sequences;
import com.googlecode.ralnotor.Unchecked;
import com.googlecode.ralnotor.annotations.multimethod;

import java.util.Objects;

public class FunctionCall extends Eq implements Expression {
    private final Expression name;
    private final Arguments<?> arguments;

    private FunctionCall(Expression name, Arguments<?> arguments) {
        this.name = name;
        this.arguments = arguments;
    }

    public static FunctionCall functionCall(Expression expression, Arguments<?> arguments) {
        return new FunctionCall(expression, arguments);
    }

    public Expression name() {
        return name;
    }

    public Arguments<?> arguments() {
        // The wildcard-typed field is passed through Unchecked.cast, so callers get whatever type
        // that helper yields.
        return Unchecked.cast(arguments);
    }

    @Override
    public String toString() {
        // The arguments are wrapped in Sequences.sequence for printing.
        return getClass().getSimpleName()+"(" + name + "(" + Sequences.sequence(arguments) + "))";
    }
    
    /**
     * This overload takes a FunctionCall rather than Object. It compares the arguments first and
     * then the name, so both of the other call's fields must be non-null to avoid a
     * NullPointerException.
     */
    @multimethod
    public boolean equals(FunctionCall other) {
        return other.arguments.equals(arguments) && other.name.equals(name);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal calls give equal hashes.
        return Objects.hash(arguments, name);
    }
}
