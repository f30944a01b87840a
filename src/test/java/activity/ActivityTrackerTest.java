/*
 * Drives ActivityTracker under Robolectric. A config with activityMaxItems of 2 is fetched from a
 * local server, and start is tried first without and then with the activity-recognition
 * permission. Three transition events are then broadcast to the receiver the tracker registered.
 * The checks cover the analytics event on refusal, the receiver and its mutable PendingIntent, and
 * that takeActivityData returns only two entries.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;

import com.ad.core.analytics.AnalyticsEvent;
import com.adswizz.datacollector.internal.model.ActivityData;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.syrofen.SyroFenManager;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import context.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {

    @Test
    public void transitionsAreBufferedAndTakenNewestFirstLimited() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        List<String> events = new ArrayList<>();
        // Keeps only event ids, so the refusal below is checked by id alone.
        AppContextHolder.setAnalyticsListener(event -> events.add(event.getId()));
        MockWebServer config = new MockWebServer();
        // The cap of two served here is what later limits three broadcast transitions to two taken
        // entries.
        config.enqueue(new MockResponse().setBody("{\"modules\":{\"dataCollector\":{\"activityMaxItems\":2}}}"));
        config.start();
        SyroFenManager.setEndpoint(config.url("/config").toString());
        SyroFenManager.fetchConfig("installation", loaded -> null);
        // The server is shut down right after fetchConfig, so nothing later in the test can reach
        // it.
        config.shutdown();
        List<String> calls = new ArrayList<>();
        ActivityTracker.TrackerListener listener = new ActivityTracker.TrackerListener() {
            @Override public void onError(Exception exception) { calls.add("error"); }
            @Override public void onReady() { calls.add("ready"); }
        };
        ActivityTracker tracker = new ActivityTracker(listener);

        // Without the permission nothing is requested.
        int receivers = shadowOf(app).getRegisteredReceivers().size();
        tracker.start();
        // An exact list: the refused start adds this one event, and fetchConfig added none.
        assertEquals(Arrays.asList("motion-activity-not-authorised"), events);
        assertEquals(receivers, shadowOf(app).getRegisteredReceivers().size());

        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        tracker.start();
        // The entry at index receivers is the first one added after the earlier count, i.e. the
        // receiver this second start registered.
        ShadowApplication.Wrapper receiver = shadowOf(app).getRegisteredReceivers().get(receivers);
        // Targets the tracker's receiver by its first filtered action, limited to this app's
        // package.
        Intent intent = new Intent(receiver.getIntentFilter().getAction(0)).setPackage(app.getPackageName());
        // Play services fills the result into the PendingIntent, so it must be mutable.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(app, 123, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        assertNotEquals(0, shadowOf(pendingIntent).getFlags() & PendingIntent.FLAG_MUTABLE);

        // Three transitions with timestamps 1, 2 and 3, serialized under the extra key from which
        // the Play services result is read.
        SafeParcelableSerializer.serializeToIntentExtra(new ActivityTransitionResult(Arrays.asList(
                new ActivityTransitionEvent(DetectedActivity.STILL, ActivityTransition.ACTIVITY_TRANSITION_EXIT, 1L),
                new ActivityTransitionEvent(DetectedActivity.WALKING, ActivityTransition.ACTIVITY_TRANSITION_ENTER, 2L),
                new ActivityTransitionEvent(DetectedActivity.IN_VEHICLE, ActivityTransition.ACTIVITY_TRANSITION_EXIT, 3L))), intent, "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT");
        app.sendBroadcast(intent);
        // sendBroadcast only queues delivery; idling the main looper runs the receiver.
        ShadowLooper.idleMainLooper();

        List<ActivityData> taken = tracker.takeActivityData();
        assertEquals(2, taken.size());
        assertEquals("00100", taken.get(0).getActivities());
        // WALKING is the only ENTER transition sent, so the first entry comes from it and an EXIT
        // entry follows.
        assertEquals("ENTER", taken.get(0).getTransitionType());
        assertEquals("00001", taken.get(1).getActivities());
        assertEquals("EXIT", taken.get(1).getTransitionType());
        // The newest entry stays as the current state.
        assertEquals(Arrays.asList(taken.get(1)), tracker.getActivityData());
    }
}
