/*
 * Checks that IntObjectMap keeps its keys ascending when it starts at capacity 2 and has to grow
 * past it through appends, an insert before the first key, a replace and a middle insert.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class IntObjectMapTest {

    @Test
    public void keepsKeysSortedAcrossAppendInsertReplaceAndGrowth() {
        IntObjectMap<String> map = new IntObjectMap<>(2);
        for (int key = 10; key <= 100; key += 10) {
            map.put(key, "v" + key);
        }
        // Key 5 sorts before 10 and goes to index 0; put on the existing 50 replaces its value and
        // leaves 11 entries; insert of 55 makes 12, at index 6 after 5, 10, 20, 30, 40 and 50.
        map.put(5, "five");
        map.put(50, "fifty");
        map.insert(55, "fifty-five");

        assertEquals(12, map.size());
        assertEquals(5, map.keyAt(0));
        assertEquals("fifty", map.get(50));
        assertEquals(55, map.keyAt(6));
        assertEquals("v100", map.valueAt(11));
        assertNull(map.get(7));
        assertEquals("x", map.get(7, "x"));
    }
}
