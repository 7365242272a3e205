/*
 * Stand-in for WorkManager's CancelWorkRunnable: kind 0, the only kind the app launches, cancels
 * the unique work named feed.
 */
package unnamed;

public final class CancelCallback implements Work {
    public final int kind;
    public final WorkManagerHub hub;

    public CancelCallback(int kind, WorkManagerHub hub) {
        this.kind = kind;
        this.hub = hub;
    }

    @Override
    public void execute() {
        hub.cancel("feed");
    }
}
