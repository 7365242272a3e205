/*
 * Stand-in for the cancellation listener of AndroidX's launchFuture: cancels the coroutine's job
 * once the bound result is cancelled. Kind 3 is the only kind the app makes.
 */
package unnamed;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.Job;

public final class CancelHook implements Runnable {
    public final int kind;
    public final Job job;

    public CancelHook(int kind, Job job) {
        this.kind = kind;
        this.job = job;
    }

    @Override
    public void run() {
        job.cancel((CancellationException) null);
    }
}
