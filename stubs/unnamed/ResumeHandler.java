/*
 * Stand-in for kotlinx.coroutines' compiled onCancellation handler: CancellableCore invokes it when
 * a resumption meets a cancelled waiter, and it hands the ResultSlot on to the next waiter. The int
 * is the compiled lambda's index, 0 the only one used.
 */
package unnamed;

public final class ResumeHandler {
    public final Runnable release;

    public ResumeHandler(int kind, ResumeAction action) {
        this.release = action;
    }

    public ResumeHandler(ResultSlot slot, ContinuationDelegate waiter) {
        this.release = slot::unlock;
    }

    public void invoke() {
        release.run();
    }
}
