/*
 * Stand-in for AndroidX concurrent's CallbackToFutureAdapter.Completer: the result future of a
 * bound run, and the cancellation future that completes when the result is cancelled.
 */
package unnamed;

public final class BindingRequest {
    public final PendingFuture result = new PendingFuture();
    public final PendingFuture cancellation = new PendingFuture();

    public BindingRequest() {
        result.addListener(() -> {
            if (result.isCancelled()) {
                cancellation.complete(null);
            }
        }, SameThreadExecutor.INSTANCE);
    }
}
