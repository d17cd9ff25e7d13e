// Stand-in for the ralnotor functional library: an immutable ordered sequence of values
// (CityData time-zone candidates, LDBUtils widget table, Detail view lists, FunctionCall.toString).
package com.googlecode.ralnotor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class Sequence<T> implements Iterable<T> {
    private final List<T> items;

    Sequence(List<T> items) {
        this.items = Collections.unmodifiableList(items);
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }

    public boolean contains(Object value) {
        for (T item : items) {
            if (Objects.equalTo(item, value)) {
                return true;
            }
        }
        return false;
    }

    /** A new sequence of the items the predicate matches, in the same order. */
    public Sequence<T> filter(Predicate<? super T> predicate) {
        List<T> kept = new ArrayList<T>();
        for (T item : items) {
            if (predicate.matches(item)) {
                kept.add(item);
            }
        }
        return new Sequence<T>(kept);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /** The last item; throws NoSuchElementException on an empty sequence. */
    public T last() {
        if (items.isEmpty()) {
            throw new NoSuchElementException("empty sequence");
        }
        return items.get(items.size() - 1);
    }

    /** The first item the predicate matches, or none. */
    public Option<T> find(Predicate<? super T> predicate) {
        for (T item : items) {
            if (predicate.matches(item)) {
                return Option.some(item);
            }
        }
        return Option.none();
    }

    /** The items separated by commas. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (T item : items) {
            if (text.length() > 0) {
                text.append(',');
            }
            text.append(item);
        }
        return text.toString();
    }
}
