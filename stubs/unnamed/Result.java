/*
 * Stand-in for WorkManager's ListenableWorker.Result: what a finished worker answers.
 */
package unnamed;

public abstract class Result {
}
