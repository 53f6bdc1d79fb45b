/*
 * Wraps an existing Iterator as a Kotlin Sequence; every iterator() call returns that same
 * iterator, so it can be traversed once.
 */
package app.core;

import java.util.Iterator;

public final class IteratorIterable implements kotlin.sequences.Sequence<Object> {

    public final Iterator iterator;

    public IteratorIterable(Iterator iterator) {
        this.iterator = iterator;
    }

    @Override
    public final Iterator<Object> iterator() {
        return iterator;
    }
}
