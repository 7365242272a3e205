/*
 * Stand-in for kotlinx.coroutines' CancellableContinuation: a continuation that can be cancelled,
 * resumed with a handler tied to what it was given, or resumed in two steps (tryResume hands out a
 * token when it still waits, finish completes that resumption).
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface CancellableContinuation extends Continuation {
    void cancel(Cause cause, int mode);

    void finish(Object token);

    void resume(Object value, ResumeCallback onCancel);

    ResumeToken tryResume(Object value, ResumeCallback onCancel);
}
