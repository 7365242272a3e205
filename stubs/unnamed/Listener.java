/*
 * Stand-in for the future-completer side of a WorkManager operation: told of success or failure.
 */
package unnamed;

public interface Listener {
    void onSuccess(Object value);

    void onFailure(Throwable error);
}
