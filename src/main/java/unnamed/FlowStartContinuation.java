/*
 * A one-shot continuation that runs flow with itself as the continuation; state is 0 before start,
 * 1 while waiting for a result, and 2 once resumed.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class FlowStartContinuation extends BaseContinuation {
    public int state;
    public final SuspendBlock flow;

    public FlowStartContinuation(Continuation continuation, ExecutionContext coroutineContext, SuspendBlock flow) {
        super(coroutineContext, continuation);
        this.flow = flow;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int locationBits = this.state;
        // On resumption in state 1 it rethrows a failure or returns the value; any later call
        // reports that the coroutine has already completed.
        if (locationBits != 0) {
            if (locationBits == 1) {
                this.state = 2;
                kotlin.ResultKt.throwOnFailure(obj);
                return obj;
            }
            ErrorToast.raise("This coroutine had already completed");
            return null;
        }
        this.state = 1;
        kotlin.ResultKt.throwOnFailure(obj);
        SuspendBlock flow = this.flow;
        // flow is checked to take one argument, this continuation.
        AppState.checkArity(1, flow);
        return flow.invoke(this);
    }
}
