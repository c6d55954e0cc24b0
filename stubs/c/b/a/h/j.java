// Stands in for the absent engine: an unordered set (open addressing over the key table b).
package c.b.a.h;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class j<T> implements Iterable<T> {
    /** size */
    public int a;
    /** key table */
    public Object[] b;
    /** load factor */
    public float c_3 = 0.8f;

    public j() {
        b = new Object[a(51, c_3)];
    }

    /** table size for a capacity and load factor: a power of two */
    public static int a(int capacity, float loadFactor) {
        long tableSize = Math.max(2, (long) Math.ceil(capacity / loadFactor));
        return Integer.highestOneBit((int) Math.min(tableSize - 1, 1 << 30)) << 1;
    }

    public boolean add(T key) {
        int index = find(key);
        if (index >= 0) return false;
        b[-index - 1] = key;
        if (++a >= b.length * c_3) a(b.length << 1);
        return true;
    }

    private int find(Object key) {
        int mask = b.length - 1;
        for (int i = key.hashCode() & mask; ; i = (i + 1) & mask) {
            if (b[i] == null) return -i - 1;
            if (b[i].equals(key)) return i;
        }
    }

    /** resize the key table */
    public void a(int newSize) {
        Object[] old = b;
        b = new Object[newSize];
        if (a > 0) for (Object key : old) if (key != null) b[-find(key) - 1] = key;
    }

    public Iterator<T> iterator() {
        return new Iterator<T>() {
            int index = -1;

            { advance(); }

            private void advance() {
                do index++; while (index < b.length && b[index] == null);
            }

            public boolean hasNext() {
                return index < b.length;
            }

            @SuppressWarnings("unchecked")
            public T next() {
                if (index >= b.length) throw new NoSuchElementException();
                T key = (T) b[index];
                advance();
                return key;
            }
        };
    }
}
