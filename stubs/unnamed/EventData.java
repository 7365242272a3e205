/*
 * Stand-in for the sensors plugin's event payload: the values of one sensor event.
 */
package unnamed;

import java.util.List;

public final class EventData {
    public final List<Double> values;

    public EventData(List<Double> values) {
        this.values = values;
    }
}
