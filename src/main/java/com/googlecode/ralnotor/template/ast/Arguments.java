/*
 * Marker type for the argument part that a FunctionCall holds.
 */
package com.googlecode.ralnotor.template.ast;

public interface Arguments<T> extends Expression {
}
