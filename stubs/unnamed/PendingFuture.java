/*
 * Stand-in for AndroidX concurrent's ResolvableFuture (a ListenableFuture that is set from
 * outside): a CompletableFuture that runs listeners on the given executor once it is done.
 */
package unnamed;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public final class PendingFuture extends CompletableFuture<Object> {
    public void addListener(Runnable listener, Executor executor) {
        whenCompleteAsync((value, error) -> listener.run(), executor);
    }
}
