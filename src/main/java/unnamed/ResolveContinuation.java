/*
 * Holds the state of a suspended ValueResolver.resolve call, so the key set, result map, iterator
 * position and current entry survive between suspensions.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class ResolveContinuation
extends BaseContinuation {
    public Set keys;
    public Map results;
    public Iterator iterator;
    public ResolverEntry entry;
    public Object result;
    public int label;
    public final ValueResolver resolver;

    public ResolveContinuation(ValueResolver resolver, BaseContinuation completion) {
        super(completion);
        this.resolver = resolver;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        this.label |= Integer.MIN_VALUE;
        // Resuming re-enters resolve with this object and its label's sign bit set, passing null
        // in place of the other argument.
        return ValueResolver.resolve(this.resolver, null, this);
    }
}
