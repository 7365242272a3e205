/*
 * Stand-in for kotlin's compiled-coroutine frame base (kotlin.coroutines.jvm.internal.ContinuationImpl,
 * which the served stdlib holds but marks internal): each frame's invokeSuspend runs its owner, and
 * the base's resumeWith passes the outcome on to the completion. start begins a one-argument suspend
 * block as kotlin's startCoroutine does for a plain function: it wraps the block in a
 * FlowStartContinuation and resumes that with Unit, so the block's result, at once or after it
 * suspends, reaches completion.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;

public abstract class BaseContinuation extends ContinuationImpl {
    public BaseContinuation(Continuation completion) {
        super(completion);
    }

    public BaseContinuation(CoroutineContext context, Continuation completion) {
        super(completion, context);
    }

    public static Object start(Function1 block, Continuation completion) {
        new FlowStartContinuation(completion, completion.getContext(), block).resumeWith(Unit.INSTANCE);
        return Unit.INSTANCE;
    }
}
