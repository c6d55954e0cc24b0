/*
 * Indexes a list from its end; n must lie in 1..size, because 0 or more than size makes list.get
 * throw IndexOutOfBoundsException.
 */
package helpers;

import java.util.List;

public class Falloff {

    /** Element n from the end: fromEnd(list, 1) is the last element. */
    public static <T> T fromEnd(List<T> list, int n) {
        return list.get(list.size() - n);
    }
}
