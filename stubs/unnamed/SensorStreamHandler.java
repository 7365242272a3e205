/*
 * Stand-in for the sensors plugin's stream handler of one sensor, served on its event channel. The
 * Dart side's "listen" registers a SensorListener with SensorManager at samplingPeriod (microseconds,
 * 200000 until the method channel sets another) and each event's values go back to the Dart side on
 * the same channel; "cancel" unregisters it. A device without the sensor answers NO_SENSOR.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorManager;

public final class SensorStreamHandler implements CallHandler, EventReceiver {
    public final BinaryMessenger messenger;
    public final String channel;
    public final SensorManager sensorManager;
    public final Sensor sensor;
    public int samplingPeriod = 200000;
    public SensorListener listener;

    public SensorStreamHandler(BinaryMessenger messenger, String channel, SensorManager sensorManager, int sensorType) {
        this.messenger = messenger;
        this.channel = channel;
        this.sensorManager = sensorManager;
        this.sensor = sensorManager.getDefaultSensor(sensorType);
        messenger.setHandler(channel, this);
    }

    @Override
    public void onMethodCall(ChannelCall call, Completer completer) {
        switch (call.method) {
            case "listen":
                if (sensor == null) {
                    completer.fail("NO_SENSOR", "Sensor not found", null);
                    return;
                }
                listener = new SensorListener(new SensorEventDispatcher(this), sensor.getType());
                sensorManager.registerListener(listener, sensor, samplingPeriod);
                completer.complete(null);
                return;
            case "cancel":
                sensorManager.unregisterListener(listener);
                listener = null;
                completer.complete(null);
                return;
            default:
                completer.notImplemented();
        }
    }

    @Override
    public void receive(EventData event, int index) {
        messenger.send(channel, event.values, null);
    }
}
