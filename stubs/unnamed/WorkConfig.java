/*
 * Stand-in for WorkManager's Configuration: holds the tracer the operations run under.
 */
package unnamed;

public final class WorkConfig {
    public final TaskExecutor tracer;

    public WorkConfig(TaskExecutor tracer) {
        this.tracer = tracer;
    }
}
