// Stand-in for the ralnotor functional library's marker annotation: flags an equals(X) overload
// that Eq.equals(Object) may dispatch to. Kept at run time so Eq can find it by reflection.
package com.googlecode.ralnotor.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface multimethod {
}
