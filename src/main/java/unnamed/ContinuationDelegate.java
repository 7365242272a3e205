/*
 * Wraps a CancellableCore and passes cancel, getContext, finish and resumeWith straight through to
 * it. resume and tryResume also clear the owner ResultSlot's field through its atomic updater and
 * attach a handler tied to the owner. resume clears the slot before resuming, while tryResume
 * clears it only when the core returns a token, so an attempt that yields null leaves the slot as
 * it was.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;

public final class ContinuationDelegate implements CancellableContinuation, CoroutineContinuation {
    public final ResultSlot owner;
    public final CancellableCore continuation;

    public ContinuationDelegate(ResultSlot resultSlot, CancellableCore cancellableCore) {
        this.owner = resultSlot;
        this.continuation = cancellableCore;
    }

    @Override
    public final void cancel(Cause cause, int i) {
        this.continuation.cancel(cause, i);
    }

    @Override
    public final CoroutineContext getContext() {
        return this.continuation.context;
    }

    @Override
    public final void finish(Object obj) {
        this.continuation.finish(obj);
    }

    @Override
    public final void resume(Object obj, ResumeCallback resumeCallback) {
        // The value is cast to Unit, so anything else passed in throws ClassCastException.
        Unit unit = (Unit) obj;
        // The slot is emptied before the core resumes, so the handler built from ResumeAction runs
        // against an already cleared slot.
        ResultSlot.UPDATER.set(this.owner, null);
        ResumeAction action = new ResumeAction(this.owner, this);
        CancellableCore core = this.continuation;
        core.resumeWithHandler(unit, core.state, new ResumeHandler(0, action));
    }

    @Override
    public final ResumeToken tryResume(Object obj, ResumeCallback resumeCallback) {
        Unit unit = (Unit) obj;
        ResumeHandler resumeHandler = new ResumeHandler(this.owner, this);
        ResumeToken token = this.continuation.tryResume(unit, resumeHandler);
        if (token != null) {
            ResultSlot.UPDATER.set(this.owner, null);
        }
        return token;
    }

    @Override
    public final void resumeWith(Object obj) {
        this.continuation.resumeWith(obj);
    }
}
