/*
 * Stand-in for WorkManager's Operation.SUCCESS.
 */
package unnamed;

public final class Outcomes {
    public static final Outcome SUCCESS = new Outcome();
}
