/*
 * Holder of a priority value and two boolean flags, all set once in the constructor.
 */
package unnamed;

public final class FlagSet {
    public final int priority;
    public final boolean enabled;
    public final boolean active;

    public FlagSet(int priority, boolean enabled, boolean active) {
        this.priority = priority;
        this.enabled = enabled;
        this.active = active;
    }
}
