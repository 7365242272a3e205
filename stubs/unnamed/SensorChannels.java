/*
 * Stand-in for the sensors plugin (sensors_plus): the stream handlers of its five sensors, each on
 * its own event channel. The plugin's method channel, METHOD_CHANNEL, is served by a ChannelHandler
 * that sets their sampling periods.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorManager;

public final class SensorChannels {
    public static final String METHOD_CHANNEL = "dev.fluttercommunity.plus/sensors/method";
    public SensorStreamHandler accelerometerStreamHandler;
    public SensorStreamHandler userAccelStreamHandler;
    public SensorStreamHandler gyroscopeStreamHandler;
    public SensorStreamHandler magnetometerStreamHandler;
    public SensorStreamHandler barometerStreamHandler;

    public SensorChannels(BinaryMessenger messenger, SensorManager sensorManager) {
        String prefix = "dev.fluttercommunity.plus/sensors/";
        accelerometerStreamHandler = new SensorStreamHandler(messenger, prefix + "accelerometer", sensorManager, Sensor.TYPE_ACCELEROMETER);
        userAccelStreamHandler = new SensorStreamHandler(messenger, prefix + "user_accel", sensorManager, Sensor.TYPE_LINEAR_ACCELERATION);
        gyroscopeStreamHandler = new SensorStreamHandler(messenger, prefix + "gyroscope", sensorManager, Sensor.TYPE_GYROSCOPE);
        magnetometerStreamHandler = new SensorStreamHandler(messenger, prefix + "magnetometer", sensorManager, Sensor.TYPE_MAGNETIC_FIELD);
        barometerStreamHandler = new SensorStreamHandler(messenger, prefix + "barometer", sensorManager, Sensor.TYPE_PRESSURE);
    }
}
