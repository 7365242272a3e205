/*
 * Stand-in for the collection library's mutable set base (kotlin.collections.AbstractMutableSet,
 * which it extends): subclasses give getSize, iterator and add; removeAll and retainAll come from
 * java.util.AbstractSet. The int matches the library's constructor and carries nothing here.
 */
package unnamed;

import kotlin.collections.AbstractMutableSet;

public abstract class MutableSetBase extends AbstractMutableSet {
    public MutableSetBase(int unused) {
    }
}
