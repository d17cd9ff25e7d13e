// Stand-in for the ralnotor functional library: a base class whose equals(Object) dispatches,
// by reflection, to the subclass's @multimethod equals(X) overload that best fits the other
// object's run-time type (template/ast/FunctionCall). hashCode is left to the subclasses.
package com.googlecode.ralnotor;

import com.googlecode.ralnotor.annotations.multimethod;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class Eq {

    /**
     * False for null or when no @multimethod equals overload accepts the other object's type.
     * Otherwise the most specific accepting overload decides; what it throws is passed on.
     */
    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        Method target = findOverload(getClass(), other.getClass());
        if (target == null) {
            return false;
        }
        try {
            return (Boolean) target.invoke(this, other);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Searches the classes from own down to (not including) Eq, most derived first. */
    private static Method findOverload(Class<?> own, Class<?> otherType) {
        Method best = null;
        for (Class<?> type = own; type != null && type != Eq.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (!method.getName().equals("equals")
                        || !method.isAnnotationPresent(multimethod.class)
                        || method.getReturnType() != boolean.class) {
                    continue;
                }
                Class<?>[] params = method.getParameterTypes();
                if (params.length != 1 || params[0] == Object.class
                        || !params[0].isAssignableFrom(otherType)) {
                    continue;
                }
                if (best == null || best.getParameterTypes()[0].isAssignableFrom(params[0])
                        && best.getParameterTypes()[0] != params[0]) {
                    best = method;
                }
            }
        }
        if (best != null) {
            best.setAccessible(true);
        }
        return best;
    }
}
