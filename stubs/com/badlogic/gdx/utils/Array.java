// Stands in for the absent engine: a growable ordered array.
package com.badlogic.gdx.utils;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class Array<T> implements Iterable<T> {
    /**
     * A private Object array, where libGDX exposes items as a public T array.
     */
    private Object[] items = new Object[16];
    public int size;

    public void add(T value) {
        // Doubles the array when it is full, where libGDX grows it to 1.75 times the size, at
        // least 8.
        if (size == items.length) items = java.util.Arrays.copyOf(items, size * 2);
        items[size++] = value;
    }

    @SuppressWarnings("unchecked")
    public T get(int index) {
        if (index >= size) throw new IndexOutOfBoundsException("index can't be >= size: " + index + " >= " + size);
        return (T) items[index];
    }

    @SuppressWarnings("unchecked")
    public T first() {
        if (size == 0) throw new IllegalStateException("Array is empty.");
        return (T) items[0];
    }

    /** By identity or by equals. */
    public boolean removeValue(T value, boolean identity) {
        for (int i = 0; i < size; i++) {
            if (identity ? items[i] == value : value == null ? items[i] == null : value.equals(items[i])) {
                removeIndex(i);
                return true;
            }
        }
        return false;
    }

    private void removeIndex(int index) {
        System.arraycopy(items, index + 1, items, index, size - index - 1);
        items[--size] = null;
    }

    public Iterator<T> iterator() {
        return new Iterator<T>() {
            int index;

            public boolean hasNext() {
                return index < size;
            }

            @SuppressWarnings("unchecked")
            public T next() {
                if (index >= size) throw new NoSuchElementException(String.valueOf(index));
                return (T) items[index++];
            }

            public void remove() {
                removeIndex(--index);
            }
        };
    }
}
