/*
 * Stand-in for the sensors plugin's SensorEventListener: hands each sensor event's values to its
 * sink as EventData, with its sensor type as the index.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.ArrayList;
import java.util.List;

public final class SensorListener implements SensorEventListener {
    public final IndexedListener sink;
    public final int sensorType;

    public SensorListener(IndexedListener sink, int sensorType) {
        this.sink = sink;
        this.sensorType = sensorType;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        List<Double> values = new ArrayList<>();
        for (float value : event.values) {
            values.add((double) value);
        }
        sink.onEvent(new EventData(values), sensorType);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
