/*
 * Stand-in for WorkManager's SerialExecutorImpl: runs the tasks given to it one by one, in order,
 * on one background thread.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class SerialTaskExecutor implements Executor {
    private final Executor thread = Executors.newSingleThreadExecutor();

    @Override
    public void execute(Runnable task) {
        thread.execute(task);
    }
}
