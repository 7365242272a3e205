/*
 * Presents a BuildingMap as a live set: kind 0 gives its entries and any other kind its keys.
 * Size, lookups, iteration and removals act directly on the shared map, so changes through the
 * view change the map and the reverse. Adding is always refused. Removal calls check the map's
 * mutability before doing anything, so a read-only map throws even when nothing would change.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class MapEntryView extends MutableSetBase {
    // 0 views the map's entries, any other value its keys.
    public final int kind;
    /**
     * Held by reference, so the view always reflects the map's current contents.
     */
    public final BuildingMap map;

    public MapEntryView(BuildingMap map, int kind) {
        super(0);
        this.kind = kind;
        this.map = map;
    }

    /**
     * Both kinds report map.length, since the map holds one key per entry.
     */
    @Override
    public final int getSize() {
        switch (this.kind) {
            case 0:
                return this.map.length;
            default:
                return this.map.length;
        }
    }

    /**
     * Always throws UnsupportedOperationException; the entry view first null-checks the argument,
     * so a null gives NullPointerException instead.
     */
    @Override
    public final boolean add(Object obj) {
        switch (this.kind) {
            case 0:
                ((Map.Entry) obj).getClass();
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final boolean addAll(Collection collection) {
        switch (this.kind) {
            case 0:
                collection.getClass();
                throw new UnsupportedOperationException();
            default:
                collection.getClass();
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final void clear() {
        switch (this.kind) {
            case 0:
                this.map.clear();
                break;
            default:
                this.map.clear();
                break;
        }
    }

    /**
     * An entry is contained only if its key is found and the stored value at that index equals its
     * value under Helpers.equal. With map {a=1}, (a,1) is contained, (a,2) and (b,1) are not, and
     * a non-entry object always gives false.
     */
    @Override
    public final boolean contains(Object obj) {
        boolean result;
        BuildingMap map = this.map;
        switch (this.kind) {
            case 0:
                if (!(obj instanceof Map.Entry)) {
                    return false;
                }
                Map.Entry entry = (Map.Entry) obj;
                map.getClass();
                int index = map.findKey(entry.getKey());
                if (index < 0) {
                    return false;
                }
                // A found key implies the values array exists; the getClass call only enforces
                // that.
                Object[] values = map.valuesArray;
                values.getClass();
                result = Helpers.equal(values[index], entry.getValue());
                break;
            default:
                return map.containsKey(obj);
        }
        return result;
    }

    /**
     * The entry view hands the whole check to the map's containsAllEntries; the key view uses the
     * base-class implementation.
     */
    @Override
    public boolean containsAll(Collection collection) {
        switch (this.kind) {
            case 0:
                collection.getClass();
                return this.map.containsAllEntries(collection);
            default:
                return super.containsAll(collection);
        }
    }

    @Override
    public final boolean isEmpty() {
        switch (this.kind) {
            case 0:
                return this.map.isEmpty();
            default:
                return this.map.isEmpty();
        }
    }

    /**
     * Both kinds iterate the same map, with mode 0 yielding entries and mode 1 yielding keys.
     */
    @Override
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                BuildingMap map = this.map;
                map.getClass();
                return new BuildingMapIterator(map, 0);
            default:
                BuildingMap keyMap = this.map;
                keyMap.getClass();
                return new BuildingMapIterator(keyMap, 1);
        }
    }

    /**
     * Mutability is checked before the lookup, so a read-only map throws even for an absent key.
     * An entry is removed only when its value also matches: with {a=1}, removing (a,2) returns
     * false and leaves the map unchanged.
     */
    @Override
    public final boolean remove(Object obj) {
        switch (this.kind) {
            case 0:
                if (!(obj instanceof Map.Entry)) {
                    return false;
                }
                Map.Entry entry = (Map.Entry) obj;
                BuildingMap map = this.map;
                map.getClass();
                map.checkIsMutable();
                int index = map.findKey(entry.getKey());
                if (index < 0) {
                    return false;
                }
                Object[] values = map.valuesArray;
                values.getClass();
                if (!Helpers.equal(values[index], entry.getValue())) {
                    return false;
                }
                map.removeEntryAt(index);
                return true;
            default:
                BuildingMap keyMap = this.map;
                keyMap.checkIsMutable();
                int keyIndex = keyMap.findKey(obj);
                if (keyIndex < 0) {
                    return false;
                }
                keyMap.removeEntryAt(keyIndex);
                return true;
        }
    }

    /**
     * The mutability check runs before the base-class removal, so a read-only map throws even for
     * an empty collection.
     */
    @Override
    public final boolean removeAll(Collection collection) {
        switch (this.kind) {
            case 0:
                BuildingMap map = this.map;
                collection.getClass();
                map.checkIsMutable();
                return super.removeAll(collection);
            default:
                BuildingMap keyMap = this.map;
                collection.getClass();
                keyMap.checkIsMutable();
                return super.removeAll(collection);
        }
    }

    @Override
    public final boolean retainAll(Collection collection) {
        switch (this.kind) {
            case 0:
                BuildingMap map = this.map;
                collection.getClass();
                map.checkIsMutable();
                return super.retainAll(collection);
            default:
                BuildingMap keyMap = this.map;
                collection.getClass();
                keyMap.checkIsMutable();
                return super.retainAll(collection);
        }
    }
}
