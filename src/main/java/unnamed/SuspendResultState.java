/*
 * Continuation frame for SuspendStep: when resumed it keeps the value in result and re-enters step
 * with itself.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class SuspendResultState extends BaseContinuation {
    public Object result;
    public int label;
    public final SuspendStep owner;

    public SuspendResultState(SuspendStep suspendStep, Continuation continuation) {
        super(continuation);
        this.owner = suspendStep;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR-ing in Integer.MIN_VALUE sets only the sign bit, leaving the other bits of label
        // unchanged.
        this.label |= Integer.MIN_VALUE;
        return this.owner.step(null, this);
    }
}
