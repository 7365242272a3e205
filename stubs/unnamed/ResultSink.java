/*
 * Stand-in for WorkManager's operation state sink: receives the outcome of an operation.
 */
package unnamed;

public interface ResultSink {
    void accept(Outcome outcome);
}
