/*
 * Stand-in for the sensors plugin's SensorEventListener: hands each sensor event's values to its
 * sink as EventData, with the sensor type as index.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.ArrayList;
import java.util.List;

public final class SensorListener implements SensorEventListener {
    public final IndexedListener sink;
    public final int index;

    public SensorListener(IndexedListener sink, int index) {
        this.sink = sink;
        this.index = index;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        List<Double> values = new ArrayList<>();
        for (float value : event.values) {
            values.add((double) value);
        }
        sink.onEvent(new EventData(values), index);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
