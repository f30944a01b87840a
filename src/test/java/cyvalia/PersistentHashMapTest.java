/*
 * Checks that PersistentHashMap.put returns a new map and leaves the map it was called on
 * unchanged, including when two keys collide on one hash code. Every assertion reads back an
 * earlier version, so a put that changed its receiver would fail there.
 */
package cyvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersistentHashMapTest {

    @Test
    public void putKeepsEarlierVersionsAndReplacesEqualKeys() {
        PersistentHashMap<String, Integer> empty = PersistentHashMap.empty();
        PersistentHashMap<String, Integer> one = empty.put("a", 1);
        // "Aa" and "BB" share a hash code, so they land in one bucket.
        PersistentHashMap<String, Integer> three = one.put("Aa", 2).put("BB", 3);
        // Replacing "Aa" in the shared bucket must keep "BB", its collision partner, in the new
        // version.
        PersistentHashMap<String, Integer> replaced = three.put("Aa", 4);

        assertNull(empty.get("a"));
        assertEquals(Integer.valueOf(1), one.get("a"));
        assertNull(one.get("Aa"));
        assertEquals(Integer.valueOf(2), three.get("Aa"));
        assertEquals(Integer.valueOf(3), three.get("BB"));
        assertEquals(Integer.valueOf(4), replaced.get("Aa"));
        assertEquals(Integer.valueOf(3), replaced.get("BB"));
    }
}
