/*
 * Stand-in for kotlin's AbstractList.checkRangeIndexes: a from/to window must lie within size and
 * not run backwards, with the library's messages.
 */
package unnamed;

public final class IndexChecks {
    public static void checkRange(int from, int to, int size) {
        if (from < 0 || to > size) {
            throw new IndexOutOfBoundsException("fromIndex: " + from + ", toIndex: " + to + ", size: " + size);
        }
        if (from > to) {
            throw new IllegalArgumentException("fromIndex: " + from + " > toIndex: " + to);
        }
    }
}
