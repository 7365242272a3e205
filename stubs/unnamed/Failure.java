/*
 * Stand-in for WorkManager's Operation.State.FAILURE: the outcome of an operation that threw.
 */
package unnamed;

public final class Failure extends Outcome {
    public final Throwable error;

    public Failure(Throwable error) {
        this.error = error;
    }
}
