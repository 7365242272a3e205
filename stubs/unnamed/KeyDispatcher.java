/*
 * Stand-in for the Flutter engine's key-event dispatcher: told the outcome of a key event with the
 * response id, the request id and the event's time.
 */
package unnamed;

public interface KeyDispatcher {
    void onKeyEventHandled(boolean handled, Long responseId, Long requestId, long eventTime);
}
