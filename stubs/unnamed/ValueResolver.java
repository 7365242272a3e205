/*
 * Stand-in for a library's suspend function that resolves a key set into a map, as Kotlin compiles
 * it: resolve walks the keys and awaits each one's value from the resolver's lookup (a SuspendStep,
 * which suspends), keeping the key set, the result map, the iterator and the current ResolverEntry
 * in its ResolveContinuation frame. Each resumption re-enters resolve, which stores the value under
 * the entry's key and goes on; after the last key it returns the map, in the keys' order.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Set;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class ValueResolver {
    public final SuspendStep lookup;

    public ValueResolver(SuspendStep lookup) {
        this.lookup = lookup;
    }

    public static Object resolve(ValueResolver resolver, Object keys, Continuation continuation) {
        ResolveContinuation frame;
        if (continuation instanceof ResolveContinuation
                && (((ResolveContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            frame = (ResolveContinuation) continuation;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new ResolveContinuation(resolver, (BaseContinuation) continuation);
        }
        Object value = frame.result;
        switch (frame.label) {
            case 0:
                ResultKt.throwOnFailure(value);
                frame.keys = (Set) keys;
                frame.results = new LinkedHashMap();
                frame.iterator = frame.keys.iterator();
                break;
            case 1:
                ResultKt.throwOnFailure(value);
                frame.results.put(frame.entry.key, value);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        while (frame.iterator.hasNext()) {
            frame.entry = new ResolverEntry(frame.iterator.next());
            frame.label = 1;
            value = frame.resolver.lookup.step(frame.entry.key, frame);
            if (value == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return value;
            }
            frame.results.put(frame.entry.key, value);
        }
        return frame.results;
    }
}
