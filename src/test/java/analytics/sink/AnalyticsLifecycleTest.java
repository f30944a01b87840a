package analytics.sink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Collections;

import org.junit.Test;

public class AnalyticsLifecycleTest {

    @Test
    public void keepsCustomDataAndId() {
        CustomData data = new CustomData(Collections.<String, Object>singletonMap("k", "v"));

        AnalyticsLifecycle given = new AnalyticsLifecycle(data, "id-1", 0);
        assertEquals(data, given.getCustomData());
        assertEquals("id-1", given.getLifecycleId());

        AnalyticsLifecycle random = new AnalyticsLifecycle(data);
        assertEquals(data, random.getCustomData());
        assertNotNull(random.getLifecycleId());
        assertNotEquals(random.getLifecycleId(), new AnalyticsLifecycle(data).getLifecycleId());

        // customData takes part in equality.
        assertNotEquals(given, new AnalyticsLifecycle(null, "id-1"));
        assertEquals(given, new AnalyticsLifecycle(new CustomData(Collections.<String, Object>singletonMap("k", "v")), "id-1"));
        assertEquals(given.hashCode(), new AnalyticsLifecycle(data, "id-1").hashCode());
    }
}
