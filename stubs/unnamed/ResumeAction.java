/*
 * Stand-in for kotlinx.coroutines' mutex unlock-on-cancel lambda: run hands the ResultSlot on, as
 * when a waiter that was given the slot turned out to be cancelled.
 */
package unnamed;

public final class ResumeAction implements Runnable {
    public final ResultSlot slot;

    public ResumeAction(ResultSlot slot, ContinuationDelegate waiter) {
        this.slot = slot;
    }

    @Override
    public void run() {
        slot.unlock();
    }
}
