/*
 * The collection internals and the app singleton: ByteKeyMap's freezing and content equality,
 * SubListView's window, MapEntryView over BuildingMap, and AppSingleton across threads.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

/**
 * Exercises the collection classes and AppSingleton directly, without Robolectric. ByteKeyMap is
 * checked for comparing byte arrays by content, for frozen instances that refuse every change, and
 * for rejecting nulls. SubListView is checked for offset arithmetic and bounds messages,
 * BuildingMap's key and entry views for reads and removals before build and refusals after it, and
 * AppSingleton for handing concurrent callers one instance.
 */
public class CollectionInternalsTest {
    @Test
    public void byteKeyMapFreezesCopiesAndComparesBytesByContent() {
        ByteKeyMap map = new ByteKeyMap();
        map.put("k", new byte[] {4});
        ByteKeyMap same = new ByteKeyMap();
        same.put("k", new byte[] {4});
        assertEquals(map, same);
        same.put("k", new byte[] {5});
        // Replacing the value with a different array under the same key breaks equality, so values
        // are compared by contents.
        assertNotEquals(map, same);
        ByteKeyMap keyed = new ByteKeyMap();
        keyed.put(new byte[] {1, 2}, new byte[] {3});
        // The expected hash is a fixed number, so a byte-array key hashes by its contents rather
        // than its identity.
        assertEquals(1955 ^ 34, keyed.hashCode());
        // Copying through the constructor gives a frozen map equal to its source.
        ByteKeyMap frozenCopy = new ByteKeyMap(map);
        assertEquals(map, frozenCopy);
        for (ByteKeyMap frozen : List.of(ByteKeyMap.EMPTY, frozenCopy)) {
            assertThrows(UnsupportedOperationException.class, () -> frozen.put("a", "b"));
            assertThrows(UnsupportedOperationException.class, () -> frozen.remove("k"));
            assertThrows(UnsupportedOperationException.class, frozen::clear);
        }
        ByteKeyMap copy = frozenCopy.mutableCopy();
        copy.put("a", "b");
        // mutableCopy is changeable and independent: adding to it leaves the frozen source at one
        // entry.
        assertEquals(1, frozenCopy.size());
        Map<String, String> withNull = new HashMap<>();
        withNull.put("b", "1");
        withNull.put("c", null);
        assertThrows(NullPointerException.class, () -> copy.putAll(withNull));
        assertThrows(NullPointerException.class, () -> copy.put(null, "x"));
        // The failed putAll stored none of its entries, not even b, and the null key was not
        // stored either.
        assertEquals(Set.of("k", "a"), copy.keySet());
    }

    @Test
    public void subListViewWindowsItsBackingList() {
        // Six elements, where index i holds i times 10.
        BaseList base = new BaseList(0) {
            public int getSize() {
                return 6;
            }

            public Object get(int index) {
                return index * 10;
            }
        };
        // From 2 inclusive to 5 exclusive: indices 2, 3, 4, values 20, 30, 40.
        SubListView window = new SubListView(base, 2, 5);
        assertEquals(List.of(20, 30, 40), window);
        SubListView inner = (SubListView) window.subList(1, 3);
        assertEquals(List.of(30, 40), inner);
        assertSame(base, inner.backingList);
        // A sublist of a window is built on the original backing list with the offsets added, 2
        // plus 1 giving 3, so it reads base indices 3 and 4.
        assertEquals(3, inner.offset);
        assertEquals("index: 3, size: 3",
                assertThrows(IndexOutOfBoundsException.class, () -> window.get(3)).getMessage());
        assertEquals("fromIndex: 4, toIndex: 7, size: 6",
                assertThrows(IndexOutOfBoundsException.class, () -> new SubListView(base, 4, 7)).getMessage());
        assertEquals("fromIndex: 2 > toIndex: 1",
                assertThrows(IllegalArgumentException.class, () -> window.subList(2, 1)).getMessage());
    }

    @Test
    public void mapEntryViewReadsAndRemovesThroughBuildingMap() {
        BuildingMap map = new BuildingMap();
        for (String key : List.of("a", "b", "c", "d")) {
            // Each value is the letter's distance from a: a 0, b 1, c 2, d 3.
            map.put(key, key.charAt(0) - 'a');
        }
        Set entries = map.entrySet();
        Set keys = map.keySet();
        // Both views keep insertion order.
        assertEquals(List.of("a", "b", "c", "d"), new ArrayList<>(keys));
        assertEquals(new SimpleEntry<>("b", 1), new ArrayList<>(entries).get(1));
        assertTrue(entries.contains(new SimpleEntry<>("a", 0)));
        assertFalse(entries.contains(new SimpleEntry<>("a", 2)));
        // contains matches key and value together, and an object that is not an entry is not
        // contained.
        assertFalse(entries.contains("a"));
        assertTrue(entries.containsAll(List.of(new SimpleEntry<>("b", 1))));
        // Removing an entry whose value differs leaves the map unchanged and answers false.
        assertFalse(entries.remove(new SimpleEntry<>("a", 2)));
        assertTrue(entries.remove(new SimpleEntry<>("a", 0)));
        assertTrue(keys.removeAll(List.of("b")));
        assertTrue(keys.retainAll(List.of("c")));
        // After removing a and b and keeping only c, the single entry c to 2 remains.
        assertEquals(Map.of("c", 2), map);
        assertThrows(UnsupportedOperationException.class, () -> keys.add("z"));
        assertThrows(NullPointerException.class, () -> entries.add(null));
        Iterator it = keys.iterator();
        map.build();
        it.next();
        // An iterator taken before build refuses remove once the map is built.
        assertThrows(UnsupportedOperationException.class, it::remove);
        assertThrows(UnsupportedOperationException.class, () -> keys.remove("absent"));
        assertThrows(UnsupportedOperationException.class, () -> entries.removeAll(List.of()));
        // After build every removal through either view is refused, even of an absent key or an
        // empty collection.
        assertThrows(UnsupportedOperationException.class, keys::clear);
        // The refused calls left the entry c in place.
        assertEquals(1, keys.size());
    }

    @Test
    public void appSingletonIsOneInstanceAcrossThreads() throws Exception {
        List<Future<AppSingleton>> results = new ArrayList<>();
        var pool = Executors.newFixedThreadPool(8);
        for (int i = 0; i < 16; i++) {
            // Sixteen tasks on eight threads ask for the instance at once.
            results.add(pool.submit(AppSingleton::getInstance));
        }
        for (Future<AppSingleton> result : results) {
            // Each result must be the very object the test thread gets.
            assertSame(AppSingleton.getInstance(), result.get());
        }
        pool.shutdown();
    }
}
