/*
 * Stand-in for WorkManager's internal runnable of an operation: the work that TracedTask runs.
 */
package unnamed;

public interface Work {
    void execute() throws Exception;
}
