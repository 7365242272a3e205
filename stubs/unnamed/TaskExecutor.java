/*
 * Stand-in for two outside roles the app's code gives one name: the Flutter JSON codec holder
 * (CODEC) and WorkManager's task executor, whose serial executor runs the work operations and
 * which also serves as the tracer TracedTask takes.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class TaskExecutor {
    public static final Codec CODEC = new Codec();

    public final Executor serialExecutor;

    public TaskExecutor(Executor serialExecutor) {
        this.serialExecutor = serialExecutor;
    }
}
