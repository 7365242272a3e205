/*
 * Stand-in for the sensors plugin's event sink: receives each sensor event with its index (the sensor
 * type).
 */
package unnamed;

public interface EventReceiver {
    void receive(EventData event, int index);
}
