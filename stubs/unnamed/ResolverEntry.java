/*
 * Stand-in for the per-key record of a library's suspend map resolver: the key whose value a
 * suspended ValueResolver.resolve is waiting for.
 */
package unnamed;

public final class ResolverEntry {
    public final Object key;

    public ResolverEntry(Object key) {
        this.key = key;
    }
}
