/*
 * Stand-in for WorkManager's WorkSpec: the worker class, its interval and flex window (0 for a
 * one-time request), constraints and the expedited flag.
 */
package unnamed;

public final class PeriodicWorkSpec {
    public final String workerClassName;
    public long intervalDuration;
    public long flexDuration;
    public WorkConstraints constraints;
    public boolean expedited;

    public PeriodicWorkSpec(String workerClassName) {
        this.workerClassName = workerClassName;
    }
}
