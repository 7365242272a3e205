/*
 * Forwards each indexed event unchanged to the wrapped EventReceiver, adapting it to the
 * IndexedListener interface.
 */
package unnamed;

public final class SensorEventDispatcher implements IndexedListener {
    public final EventReceiver receiver;

    public SensorEventDispatcher(EventReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onEvent(EventData event, int index) {
        this.receiver.receive(event, index);
    }
}
