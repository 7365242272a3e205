/*
 * Stand-in for WorkManager's WorkContinuationImpl for unique work: enqueue runs, as a traced
 * operation on the serial executor, the storing and scheduling of its requests under the unique
 * name with the existing-work policy. The last argument (no parent work) is unused.
 */
package unnamed;

import java.util.List;

public final class WorkEnqueuer implements Work {
    public final WorkManagerHub hub;
    public final String name;
    public final int policy;
    public final List requests;

    public WorkEnqueuer(WorkManagerHub hub, String name, int policy, List requests, int parents) {
        this.hub = hub;
        this.name = name;
        this.policy = policy;
        this.requests = requests;
    }

    public Operation enqueue() {
        return ConfigLoader.launch(hub.config.tracer, "EnqueueRunnable_" + name, hub.taskExecutor.serialExecutor, this);
    }

    @Override
    public void execute() {
        for (Object request : requests) {
            hub.enqueue(name, policy, (WorkItem) request);
        }
    }
}
