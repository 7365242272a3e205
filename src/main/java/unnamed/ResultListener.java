/*
 * Listener with two callbacks: onEvent gets an int code and a payload, and onCleared takes no
 * arguments.
 */
package unnamed;

public interface ResultListener {
    void onCleared();

    void onEvent(int code, Object payload);
}
