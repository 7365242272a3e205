/*
 * Stand-in for kotlinx.coroutines' CancellableContinuationImpl: wraps the suspended frame (delegate)
 * and resumes it at most once. state is ACTIVE while waiting, a ResumeToken once tryResume has
 * accepted a value that finish has not yet delivered, RESUMED once delivered, or the Cause it was
 * cancelled with; a cancelled core resumes its frame with the Cause as failure, and a resumption
 * that meets it (or a cancel that meets a token) invokes the resumption's handler instead.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public final class CancellableCore {
    public static final Object ACTIVE = new Object();
    public static final Object RESUMED = new Object();
    static final AtomicReferenceFieldUpdater<CancellableCore, Object> STATE =
            AtomicReferenceFieldUpdater.newUpdater(CancellableCore.class, Object.class, "state");

    public final Continuation delegate;
    public final CoroutineContext context;
    public volatile Object state = ACTIVE;

    public CancellableCore(Continuation delegate) {
        this.delegate = delegate;
        this.context = delegate.getContext();
    }

    // mode is kotlinx's cancel mode, taken for the caller's signature; every cancel resumes at once.
    public void cancel(Cause cause, int mode) {
        while (true) {
            Object was = state;
            if (was != ACTIVE && !(was instanceof ResumeToken)) {
                return;
            }
            if (STATE.compareAndSet(this, was, cause)) {
                if (was instanceof ResumeToken) {
                    ((ResumeToken) was).handler.invoke();
                }
                delegate.resumeWith(ResultKt.createFailure(cause));
                return;
            }
        }
    }

    // seen is the state the caller read; the value goes through only if that was ACTIVE and still is.
    public void resumeWithHandler(Object value, Object seen, ResumeHandler handler) {
        if (seen == ACTIVE && STATE.compareAndSet(this, ACTIVE, RESUMED)) {
            delegate.resumeWith(value);
        } else if (state instanceof Cause) {
            handler.invoke();
        }
    }

    public ResumeToken tryResume(Object value, ResumeHandler handler) {
        ResumeToken token = new ResumeToken(value, handler);
        return STATE.compareAndSet(this, ACTIVE, token) ? token : null;
    }

    public void finish(Object token) {
        if (STATE.compareAndSet(this, token, RESUMED)) {
            delegate.resumeWith(((ResumeToken) token).value);
        }
    }

    public void resumeWith(Object result) {
        if (STATE.compareAndSet(this, ACTIVE, RESUMED)) {
            delegate.resumeWith(result);
        }
    }
}
