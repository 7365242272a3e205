/*
 * Stand-in for MapBuilder's entries and keys iterators: walks a BuildingMap's slots in order,
 * giving entries (mode 0) or keys (mode 1); remove checks the map is mutable and removes the slot
 * last given.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Iterator;

public final class BuildingMapIterator implements Iterator {
    public final BuildingMap map;
    public final int mode;
    public int index;
    public int lastIndex = -1;

    public BuildingMapIterator(BuildingMap map, int mode) {
        this.map = map;
        this.mode = mode;
    }

    @Override
    public boolean hasNext() {
        return index < map.length;
    }

    @Override
    public Object next() {
        lastIndex = index++;
        Object key = map.keysArray[lastIndex];
        return mode == 0 ? new AbstractMap.SimpleImmutableEntry(key, map.valuesArray[lastIndex]) : key;
    }

    @Override
    public void remove() {
        map.checkIsMutable();
        map.removeEntryAt(lastIndex);
        index = lastIndex;
        lastIndex = -1;
    }
}
