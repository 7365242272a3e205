/*
 * Stand-in for WorkManager's OneTimeWorkRequest: a request that runs once.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.UUID;

public final class ForegroundWorkRequest extends WorkItem {
    public ForegroundWorkRequest(UUID id, PeriodicWorkSpec workSpec, LinkedHashSet tags) {
        super(id, workSpec, tags);
    }
}
