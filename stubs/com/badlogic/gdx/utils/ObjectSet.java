// Stands in for the absent engine: an unordered set (open addressing over the key table).
package com.badlogic.gdx.utils;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ObjectSet<T> implements Iterable<T> {
    public int size;
    public Object[] keyTable;
    public float loadFactor = 0.8f;

    public ObjectSet() {
        keyTable = new Object[tableSize(51, loadFactor)];
    }

    /** For a capacity and load factor: a power of two. */
    public static int tableSize(int capacity, float loadFactor) {
        long tableSize = Math.max(2, (long) Math.ceil(capacity / loadFactor));
        return Integer.highestOneBit((int) Math.min(tableSize - 1, 1 << 30)) << 1;
    }

    /**
     * A null key fails with a NullPointerException from hashCode here, where libGDX throws
     * IllegalArgumentException.
     */
    public boolean add(T key) {
        int index = find(key);
        if (index >= 0) return false;
        keyTable[-index - 1] = key;
        if (++size >= keyTable.length * loadFactor) resize(keyTable.length << 1);
        return true;
    }

    private int find(Object key) {
        int mask = keyTable.length - 1;
        // The start slot is hashCode masked to the table size; libGDX mixes the hash with a
        // multiplication first.
        for (int i = key.hashCode() & mask; ; i = (i + 1) & mask) {
            if (keyTable[i] == null) return -i - 1;
            if (keyTable[i].equals(key)) return i;
        }
    }

    public void resize(int newSize) {
        Object[] old = keyTable;
        keyTable = new Object[newSize];
        if (size > 0) for (Object key : old) if (key != null) keyTable[-find(key) - 1] = key;
    }

    public Iterator<T> iterator() {
        return new Iterator<T>() {
            int index = -1;

            { advance(); }

            private void advance() {
                do index++; while (index < keyTable.length && keyTable[index] == null);
            }

            public boolean hasNext() {
                return index < keyTable.length;
            }

            @SuppressWarnings("unchecked")
            public T next() {
                if (index >= keyTable.length) throw new NoSuchElementException();
                T key = (T) keyTable[index];
                advance();
                return key;
            }
        };
    }
}
