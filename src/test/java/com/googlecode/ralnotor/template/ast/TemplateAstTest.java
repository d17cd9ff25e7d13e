package com.googlecode.ralnotor.template.ast;

import static com.googlecode.ralnotor.template.ast.Attribute.attribute;
import static com.googlecode.ralnotor.template.ast.FunctionCall.functionCall;
import static com.googlecode.ralnotor.template.ast.ImplicitArguments.implicitArguments;
import static com.googlecode.ralnotor.template.ast.Indirection.indirection;
import static com.googlecode.ralnotor.template.ast.Name.name;
import static com.googlecode.ralnotor.template.ast.Text.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** Template nodes built by their factories compare and hash by value. */
public class TemplateAstTest {

    private static Attribute tree(String argument) {
        return attribute(text("Hello "),
                functionCall(name("upper"), implicitArguments(indirection(name(argument)),
                        text(new StringBuilder("!")))));
    }

    @Test
    public void equalTreesAreEqualAndHashAlike() {
        assertEquals(tree("city"), tree("city"));
        assertEquals(tree("city").hashCode(), tree("city").hashCode());
        assertNotEquals(tree("city"), tree("country"));
    }
}
