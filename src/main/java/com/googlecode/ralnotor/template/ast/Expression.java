/*
 * Common supertype for every node of the template syntax tree.
 */
package com.googlecode.ralnotor.template.ast;

public interface Expression {
}
