/*
 * Expression node for literal text. It keeps the text as a String so that equality and hashing
 * behave like String's whatever CharSequence was passed in.
 */
package com.googlecode.ralnotor.template.ast;

import com.googlecode.ralnotor.Objects;
import com.googlecode.ralnotor.Value;
import com.googlecode.ralnotor.annotations.multimethod;

public class Text implements Value<CharSequence>, Expression {
    private final CharSequence value;

    private Text(CharSequence value) {
        // toString() snapshots the sequence, so a StringBuilder changed later does not alter this
        // node; a null argument throws here.
        this.value = value.toString();
    }

    public static Text text(CharSequence value) {
        return new Text(value);
    }

    @Override
    public CharSequence value() {
        return value;
    }

    @Override
    @multimethod
    public boolean equals(Object other) {
        // Because both sides hold Strings after construction, texts with the same characters are
        // equal even if they were built from different CharSequence types.
        return other instanceof Text && Objects.equalTo(value, ((Text) other).value);
    }

    @Override
    public int hashCode() {
        return value != null ? value.hashCode() : 0;
    }

}
