/*
 * Binds a request by launching the stored action in a scope made from the stored coroutine
 * context, using the stored start mode, and returns the launch result. Before launching, it wraps
 * the context's task element in a CancelHook. When the request has a cancellation future, that
 * hook is registered on it and run by SameThreadExecutor.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

public final class BindingSource implements AsyncBinding {
    public final CoroutineContext context;
    public final CoroutineStart startMode;
    public final SuspendAction action;

    public BindingSource(CoroutineContext coroutineContext, CoroutineStart startMode, SuspendAction action) {
        this.context = coroutineContext;
        this.startMode = startMode;
        this.action = action;
    }

    @Override
    public final Object bind(BindingRequest request) {
        CoroutineContext coroutineContext = this.context;
        Job task = (Job) coroutineContext.get(Job.Key);
        CancelHook cancelHook = new CancelHook(3, task);
        PendingFuture cancellation = request.cancellation;
        if (cancellation != null) {
            cancellation.addListener(cancelHook, SameThreadExecutor.INSTANCE);
        }
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(coroutineContext);
        return BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, this.startMode, new BindingBlock(this.action, request, null, 3));
    }
}
