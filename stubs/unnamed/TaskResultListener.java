/*
 * Stand-in for a plugin task's result listener: told the task's value or its failure.
 */
package unnamed;

public interface TaskResultListener {
    void onSuccess(Object value);

    void onFailure(Exception exception);
}
