/*
 * Holds an integer code with its argument array; the array is stored as passed, not copied.
 */
package unnamed;

public final class StatementArgs {
    public final int code;
    public final Object[] args;

    public StatementArgs(int code, Object[] args) {
        this.code = code;
        this.args = args;
    }
}
