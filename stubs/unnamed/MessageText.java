/*
 * Stand-in for the compiler's string-template builder: build(3, 2, "index: ", ", size: ") gives
 * "index: 3, size: 2".
 */
package unnamed;

public final class MessageText {
    public static String build(int first, int second, String before, String between) {
        return before + first + between + second;
    }
}
