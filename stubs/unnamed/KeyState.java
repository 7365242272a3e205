/*
 * Stand-in for the Flutter engine's state of a key event in flight: the id its response is expected
 * under.
 */
package unnamed;

public final class KeyState {
    public Long responseId;
}
