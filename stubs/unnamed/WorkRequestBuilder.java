/*
 * Stand-in for WorkManager's WorkRequest.Builder: a fresh id, a spec for the worker class and the
 * class name as first tag; build gives what the subclass's buildRequest makes of them.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.UUID;

public abstract class WorkRequestBuilder {
    public UUID id = UUID.randomUUID();
    public PeriodicWorkSpec workSpec;
    public LinkedHashSet tags = new LinkedHashSet();

    public WorkRequestBuilder(Class workerClass) {
        this.workSpec = new PeriodicWorkSpec(workerClass.getName());
        this.tags.add(workerClass.getName());
    }

    public abstract WorkItem buildRequest();

    public final WorkItem build() {
        return buildRequest();
    }
}
