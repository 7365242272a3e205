/*
 * Insertion-ordered map that can be frozen: every mutator checks the mutable flag first and throws
 * UnsupportedOperationException when it is false, and the shared EMPTY instance starts frozen.
 * Equality compares byte array values by content, and hashing folds both byte array keys and
 * values by content. mutableCopy gives callers an unfrozen map to edit in place of a frozen one.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class ByteKeyMap extends LinkedHashMap {
    public static final ByteKeyMap EMPTY;
    /**
     * Set true only by the no-argument constructor and by mutableCopy; the copying constructor
     * leaves it at the field default false.
     */
    public boolean mutable;

    static {
        ByteKeyMap empty = new ByteKeyMap();
        EMPTY = empty;
        empty.mutable = false;
    }

    public ByteKeyMap() {
        this.mutable = true;
    }

    public final void ensureMutable() {
        if (!this.mutable) {
            throw new UnsupportedOperationException();
        }
    }

    public final ByteKeyMap mutableCopy() {
        // An empty source gives a fresh map rather than a copy; either way the result is mutable.
        if (isEmpty()) {
            return new ByteKeyMap();
        }
        // The copying constructor leaves mutable false, so it has to be set true here.
        ByteKeyMap byteKeyMap = new ByteKeyMap(this);
        byteKeyMap.mutable = true;
        return byteKeyMap;
    }

    @Override
    public final void clear() {
        ensureMutable();
        super.clear();
    }

    @Override
    public final Set entrySet() {
        return isEmpty() ? Collections.EMPTY_SET : super.entrySet();
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof Map)) {
            return false;
        }
        Map map = (Map) obj;
        // The same instance skips the entry loop and is equal at once.
        if (this != map) {
            // With sizes equal, checking that every key of this map is in the other one is enough
            // to rule out extra keys there.
            if (size() != map.size()) {
                return false;
            }
            for (Map.Entry entry : (Set<Map.Entry>) entrySet()) {
                if (!map.containsKey(entry.getKey())) {
                    return false;
                }
                Object value = entry.getValue();
                Object value2 = map.get(entry.getKey());
                // byte arrays are compared by content
                boolean same = value instanceof byte[] && value2 instanceof byte[]
                        ? Arrays.equals((byte[]) value, (byte[]) value2) : value.equals(value2);
                if (!same) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hash = 0;
        // Each entry adds key hash XOR value hash, so the sum does not depend on iteration order.
        for (Map.Entry entry : (Set<Map.Entry>) entrySet()) {
            Object key = entry.getKey();
            int valueHash = 1;
            int keyHash;
            if (!(key instanceof byte[])) {
                keyHash = key.hashCode();
            } else {
                byte[] bytes = (byte[]) key;
                // A byte array hash starts from its length and folds in each signed byte times 31;
                // for example {1, 2} gives (2*31+1)*31+2 = 1955.
                keyHash = bytes.length;
                for (byte b : bytes) {
                    keyHash = (keyHash * 31) + b;
                }
                // A zero content hash is replaced by 1 so that an array hashing to zero still adds
                // to the sum.
                if (keyHash == 0) {
                    keyHash = 1;
                }
            }
            Object value = entry.getValue();
            if (!(value instanceof byte[])) {
                valueHash = value.hashCode();
            } else {
                byte[] bytes = (byte[]) value;
                int length = bytes.length;
                for (byte b2 : bytes) {
                    length = (length * 31) + b2;
                }
                // For values the same rule holds: a zero content hash leaves valueHash at its
                // starting value 1.
                if (length != 0) {
                    valueHash = length;
                }
            }
            hash += valueHash ^ keyHash;
        }
        return hash;
    }

    @Override
    public final Object put(Object obj, Object obj2) {
        ensureMutable();
        // The getClass calls throw NullPointerException for a null key or value, so nulls are
        // rejected before anything is stored.
        obj.getClass();
        obj2.getClass();
        return super.put(obj, obj2);
    }

    @Override
    public final void putAll(Map map) {
        ensureMutable();
        // Every key and value is checked first, so one null rejects the whole batch before any
        // entry is added.
        for (Object next : map.keySet()) {
            next.getClass();
            map.get(next).getClass();
        }
        super.putAll(map);
    }

    @Override
    public final Object remove(Object obj) {
        ensureMutable();
        return super.remove(obj);
    }

    /**
     * mutable is not assigned here and keeps its default false, so a map built this way starts
     * frozen.
     */
    public ByteKeyMap(Map map) {
        super(map);
    }
}
