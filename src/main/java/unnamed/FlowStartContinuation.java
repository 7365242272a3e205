/*
 * A one-shot continuation that runs flow with itself as the continuation; state is 0 before start,
 * 1 while waiting for a result, and 2 once resumed.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.TypeIntrinsics;

public final class FlowStartContinuation extends BaseContinuation {
    public int state;
    public final Function1 flow;

    public FlowStartContinuation(Continuation continuation, CoroutineContext coroutineContext, Function1 flow) {
        super(coroutineContext, continuation);
        this.flow = flow;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // On resumption in state 1 it rethrows a failure or returns the value; any later call
        // reports that the coroutine has already completed.
        if (this.state != 0) {
            if (this.state == 1) {
                this.state = 2;
                kotlin.ResultKt.throwOnFailure(obj);
                return obj;
            }
            ErrorToast.raise("This coroutine had already completed");
            return null;
        }
        this.state = 1;
        kotlin.ResultKt.throwOnFailure(obj);
        // flow is checked to take one argument, this continuation.
        TypeIntrinsics.beforeCheckcastToFunctionOfArity(flow, 1);
        return flow.invoke(this);
    }
}
