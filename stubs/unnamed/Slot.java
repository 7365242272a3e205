/*
 * Stand-in for the resumption point of a suspended call (what suspendCoroutine hands out): run
 * makes the blocking call, on the background thread it is started on, and resumes the suspended
 * frame through its dispatcher with the value or the failure.
 */
package unnamed;

import java.util.concurrent.Callable;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class Slot implements Runnable {
    public final Callable call;
    public final Continuation continuation;

    public Slot(Callable call, Continuation continuation) {
        this.call = call;
        this.continuation = continuation;
    }

    @Override
    public void run() {
        Object value;
        try {
            value = call.call();
        } catch (Throwable error) {
            value = ResultKt.createFailure(error);
        }
        IntrinsicsKt.intercepted(continuation).resumeWith(value);
    }
}
