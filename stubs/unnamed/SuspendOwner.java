/*
 * Stand-in for kotlinx.coroutines' Mutex.lock(owner), a suspend function as Kotlin compiles it: step
 * takes the ResultSlot for holder, or, while another owner holds it, queues a ContinuationDelegate
 * around a CancellableCore over its SuspendOwnerState frame and suspends. When the slot is handed
 * on, the frame re-enters step (nulls for the arguments, the label's sign bit set), which takes
 * the slot and returns Unit, or queues again if someone took it first.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class SuspendOwner {
    public final ResultSlot slot;

    public SuspendOwner(ResultSlot slot) {
        this.slot = slot;
    }

    public Object step(Object holder, Continuation continuation) {
        SuspendOwnerState frame;
        if (continuation instanceof SuspendOwnerState
                && (((SuspendOwnerState) continuation).label & Integer.MIN_VALUE) != 0) {
            frame = (SuspendOwnerState) continuation;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new SuspendOwnerState(this, (BaseContinuation) continuation);
        }
        switch (frame.label) {
            case 0:
                ResultKt.throwOnFailure(frame.result);
                frame.previous = holder;
                frame.owner = slot;
                break;
            case 1:
                ResultKt.throwOnFailure(frame.result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        frame.label = 1;
        ContinuationDelegate waiter = new ContinuationDelegate(frame.owner, new CancellableCore(frame));
        if (frame.owner.lockOrWait(frame.previous, waiter)) {
            return Unit.INSTANCE;
        }
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }
}
