/*
 * Stand-in for WorkManager's PeriodicWorkRequest.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.UUID;

public final class PeriodicRequest extends WorkItem {
    /**
     * Takes id, spec and tags directly, unlike WorkManager's, which builds from its Builder.
     */
    public PeriodicRequest(UUID id, PeriodicWorkSpec workSpec, LinkedHashSet tags) {
        super(id, workSpec, tags);
    }
}
