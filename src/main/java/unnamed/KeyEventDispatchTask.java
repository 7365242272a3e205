/*
 * Runnable that reports a key event back to a KeyDispatcher as not handled, passing the key
 * state's response id, the request id and the event's time.
 */
package unnamed;

import android.view.KeyEvent;

public final class KeyEventDispatchTask implements Runnable {
    public final int mode;
    public final KeyDispatcher dispatcher;
    public final KeyState keyState;
    public final long requestId;
    public final KeyEvent event;

    public KeyEventDispatchTask(KeyDispatcher dispatcher, KeyState keyState, long requestId, KeyEvent event, int mode) {
        this.mode = mode;
        this.dispatcher = dispatcher;
        this.keyState = keyState;
        this.requestId = requestId;
        this.event = event;
    }

    @Override
    public final void run() {
        // The mode only picks a branch, and both branches make the same call with false as the
        // first argument, so any mode value gives the same outcome.
        switch (this.mode) {
            case 0: {
                // responseId is read from keyState when the task runs, not when it is built, so
                // later changes to keyState are seen.
                this.dispatcher.onKeyEventHandled(false, this.keyState.responseId, this.requestId, this.event.getEventTime());
                return;
            }
            default: {
                this.dispatcher.onKeyEventHandled(false, this.keyState.responseId, this.requestId, this.event.getEventTime());
                return;
            }
        }
    }
}
