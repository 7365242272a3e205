/*
 * Stand-in for Guava's DirectExecutor: runs each task at once on the calling thread.
 */
package unnamed;

import java.util.concurrent.Executor;

public enum SameThreadExecutor implements Executor {
    INSTANCE;

    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
