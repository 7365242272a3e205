/*
 * Stand-in for a plugin's task completion source: holds the completer of a channel call; fail answers
 * it with an error as Pigeon's generated code wraps an exception (class name, then its text).
 */
package unnamed;

public final class TaskCompletion {
    public final Completer completer;

    public TaskCompletion(Completer completer) {
        this.completer = completer;
    }

    public void fail(Exception exception) {
        completer.fail(exception.getClass().getSimpleName(), exception.toString(), null);
    }
}
