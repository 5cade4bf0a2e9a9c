/*
 * Chains an array of iterators into one, reading each to its end before moving on; hasNext
 * advances the shared index past null and empty iterators, so next can rely on it to stop on one
 * that still has an element.
 */
package com.fr.base.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks several iterators one after the other.
 */
public class IteratorChain implements Iterator {
    private Iterator[] iterators;
    private int index = 0;

    public IteratorChain(Iterator[] iterators) {
        // A null array acts like an empty one, so hasNext returns false at once.
        this.iterators = iterators == null ? new Iterator[0] : iterators;
    }

    public boolean hasNext() {
        while (index < iterators.length) {
            if (iterators[index] != null && iterators[index].hasNext()) {
                return true;
            }
            // The index never goes back, so an iterator already passed is not asked again even if
            // it later gains elements.
            index++;
        }
        return false;
    }

    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return iterators[index].next();
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
