/*
 * Stand-in for WorkManager's Constraints. The stand-in keeps only the required network type (a
 * NetworkType ordinal) with the request and does not wait for any constraint before a run.
 */
package unnamed;

import java.util.Set;

public final class WorkConstraints {
    public final int requiredNetworkType;

    public WorkConstraints(NetworkRequestSpec networkRequest, int requiredNetworkType, boolean requiresCharging,
            boolean requiresDeviceIdle, boolean requiresBatteryNotLow, boolean requiresStorageNotLow,
            long contentTriggerUpdateDelay, long contentTriggerMaxDelay, Set contentUriTriggers) {
        this.requiredNetworkType = requiredNetworkType;
    }
}
