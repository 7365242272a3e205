/*
 * Stand-in for the sensors plugin's event callback: receives each sensor event with its index (the
 * sensor type).
 */
package unnamed;

public interface IndexedListener {
    void onEvent(EventData event, int index);
}
