/*
 * Stand-in for kotlinx.coroutines' withContext(executor) { work(argument) }, a suspend function as
 * Kotlin compiles it: step hands work to the executor and suspends; the executor's thread resumes
 * the SuspendResultState frame with work's result or failure, the frame re-enters step (null
 * argument, the label's sign bit set), and step returns that result or throws that failure.
 */
package unnamed;

import java.util.concurrent.Executor;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;

public final class SuspendStep {
    public final Executor executor;
    public final Function1 work;

    public SuspendStep(Executor executor, Function1 work) {
        this.executor = executor;
        this.work = work;
    }

    public Object step(Object argument, Continuation continuation) {
        SuspendResultState frame;
        if (continuation instanceof SuspendResultState
                && (((SuspendResultState) continuation).label & Integer.MIN_VALUE) != 0) {
            frame = (SuspendResultState) continuation;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new SuspendResultState(this, continuation);
        }
        switch (frame.label) {
            case 0:
                ResultKt.throwOnFailure(frame.result);
                frame.label = 1;
                executor.execute(new Slot(() -> work.invoke(argument), frame));
                return IntrinsicsKt.getCOROUTINE_SUSPENDED();
            case 1:
                ResultKt.throwOnFailure(frame.result);
                return frame.result;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }
}
