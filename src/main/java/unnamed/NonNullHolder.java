/*
 * Wraps one Delegate reference, fixed at construction and never reassigned.
 */
package unnamed;

/*
 * Holds a single delegate.
 */
public final class NonNullHolder {
    public final Delegate delegate;

    public NonNullHolder(Delegate delegate) {
        this.delegate = delegate;
    }
}
