// Stands in for the absent engine: a growable ordered array.
package c.b.a.h;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class a_2<T> implements Iterable<T> {
    private Object[] items = new Object[16];
    /** size */
    public int b;

    public void add(T value) {
        if (b == items.length) items = java.util.Arrays.copyOf(items, b * 2);
        items[b++] = value;
    }

    @SuppressWarnings("unchecked")
    public T get(int index) {
        if (index >= b) throw new IndexOutOfBoundsException("index can't be >= size: " + index + " >= " + b);
        return (T) items[index];
    }

    @SuppressWarnings("unchecked")
    public T first() {
        if (b == 0) throw new IllegalStateException("Array is empty.");
        return (T) items[0];
    }

    /** removeValue: by identity or by equals */
    public boolean a(T value, boolean identity) {
        for (int i = 0; i < b; i++) {
            if (identity ? items[i] == value : value == null ? items[i] == null : value.equals(items[i])) {
                removeIndex(i);
                return true;
            }
        }
        return false;
    }

    private void removeIndex(int index) {
        System.arraycopy(items, index + 1, items, index, b - index - 1);
        items[--b] = null;
    }

    public Iterator<T> iterator() {
        return new Iterator<T>() {
            int index;

            public boolean hasNext() {
                return index < b;
            }

            @SuppressWarnings("unchecked")
            public T next() {
                if (index >= b) throw new NoSuchElementException(String.valueOf(index));
                return (T) items[index++];
            }

            public void remove() {
                removeIndex(--index);
            }
        };
    }
}
