/*
 * Binds a request by launching the stored action in a scope made from the stored coroutine
 * context, using the stored start mode, and returns the launch result. Before launching, it wraps
 * the context's task element in a CancelHook. When the request has a cancellation future, that
 * hook is registered on it and run by SameThreadExecutor.
 */
package unnamed;

public final class BindingSource implements AsyncBinding {
    public final r6 context;
    public final StartMode startMode;
    public final SuspendAction action;

    public BindingSource(r6 coroutineContext, StartMode startMode, SuspendAction action) {
        this.context = coroutineContext;
        this.startMode = startMode;
        this.action = action;
    }

    @Override
    public final Object bind(BindingRequest request) {
        ElementKey key = ElementKey.TASK;
        r6 coroutineContext = this.context;
        CancellableTask task = (CancellableTask) coroutineContext.h(key);
        CancelHook cancelHook = new CancelHook(3, task);
        PendingFuture cancellation = request.cancellation;
        if (cancellation != null) {
            cancellation.addListener(cancelHook, SameThreadExecutor.INSTANCE);
        }
        Scope scope = FileUtils.scopeOf(coroutineContext);
        return ConfigLoader.launch(scope, null, this.startMode, new BindingBlock(this.action, request, null, 3), 1);
    }
}
