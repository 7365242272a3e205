/*
 * Stand-in for WorkManager's WorkRequest: an id, the work spec and the tags.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.UUID;

public abstract class WorkItem {
    public final UUID id;
    public final PeriodicWorkSpec workSpec;
    public final LinkedHashSet tags;

    protected WorkItem(UUID id, PeriodicWorkSpec workSpec, LinkedHashSet tags) {
        this.id = id;
        this.workSpec = workSpec;
        this.tags = tags;
    }
}
