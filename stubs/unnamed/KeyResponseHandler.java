/*
 * Stand-in for the Flutter engine's key-event response handler: told whether the Dart side handled a
 * key event.
 */
package unnamed;

public interface KeyResponseHandler {
    void onHandled(boolean handled);
}
