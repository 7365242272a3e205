/*
 * Stand-in for WorkManager's OperationImpl: keeps the outcome of an enqueue or cancel operation
 * so that a caller can wait for it.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class Operation implements ResultSink, Listener {
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile Outcome outcome;

    @Override
    public void accept(Outcome outcome) {
        this.outcome = outcome;
        done.countDown();
    }

    @Override
    public void onSuccess(Object value) {
    }

    @Override
    public void onFailure(Throwable error) {
    }

    /** Waits up to ten seconds for the outcome; null if it has not come. */
    public Outcome get() throws InterruptedException {
        done.await(10, TimeUnit.SECONDS);
        return outcome;
    }
}
