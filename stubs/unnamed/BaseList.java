/*
 * Stand-in for the collection library's read-only list base (kotlin.collections.AbstractList, which
 * it extends): subclasses give getSize and get, and the base gives iteration, search, equality and
 * refuses changes. The int matches the library's constructor and carries nothing here.
 */
package unnamed;

import kotlin.collections.AbstractList;

public abstract class BaseList extends AbstractList {
    public BaseList(int unused) {
    }
}
