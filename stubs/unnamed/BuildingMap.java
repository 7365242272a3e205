/*
 * Stand-in for kotlin's map builder (kotlin.collections.builders.MapBuilder, behind buildMap): keys
 * and values kept in insertion order in keysArray and valuesArray, the first length slots in use.
 * build makes it read-only, after which checkIsMutable, which every change calls first, throws
 * UnsupportedOperationException. entrySet and keySet are MapEntryView over it.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Maps put and remove onto the two parallel arrays, doubling both when full, and iterators over
 * its views remove slots by shifting later ones down so order holds.
 */
public final class BuildingMap extends AbstractMap {
    public Object[] keysArray = new Object[8];
    public Object[] valuesArray = new Object[8];
    public int length;
    public boolean readOnly;

    public Map build() {
        readOnly = true;
        return this;
    }

    public void checkIsMutable() {
        if (readOnly) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Lookup scans the used slots one by one, unlike MapBuilder, which hashes keys.
     */
    public int findKey(Object key) {
        for (int i = 0; i < length; i++) {
            if (Helpers.equal(keysArray[i], key)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean containsKey(Object key) {
        return findKey(key) >= 0;
    }

    @Override
    public Object put(Object key, Object value) {
        checkIsMutable();
        int index = findKey(key);
        if (index < 0) {
            if (length == keysArray.length) {
                keysArray = Arrays.copyOf(keysArray, length * 2);
                valuesArray = Arrays.copyOf(valuesArray, length * 2);
            }
            index = length++;
            keysArray[index] = key;
        }
        Object old = valuesArray[index];
        valuesArray[index] = value;
        return old;
    }

    public void removeEntryAt(int index) {
        length--;
        System.arraycopy(keysArray, index + 1, keysArray, index, length - index);
        System.arraycopy(valuesArray, index + 1, valuesArray, index, length - index);
        keysArray[length] = null;
        valuesArray[length] = null;
    }

    public boolean containsAllEntries(Collection entries) {
        Set view = entrySet();
        for (Object entry : entries) {
            if (!view.contains(entry)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void clear() {
        checkIsMutable();
        Arrays.fill(keysArray, 0, length, null);
        Arrays.fill(valuesArray, 0, length, null);
        length = 0;
    }

    @Override
    public boolean isEmpty() {
        return length == 0;
    }

    @Override
    public Set entrySet() {
        return new MapEntryView(this, 0);
    }

    @Override
    public Set keySet() {
        return new MapEntryView(this, 1);
    }
}
