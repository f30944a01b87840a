/*
 * Drives the data collector against a local mock HTTP server and checks both its network traffic
 * and how it sanitises its config. The first test sends analytics events into a list and
 * initializes the collector twice with polling enabled. It then reads the profile and polling
 * requests the server recorded and posts a urlDecorate message to trigger the self-declared
 * upload. Finally it advances the main looper to force a second poll and waits for the expected
 * analytics reports. The second test passes out-of-range and malformed values through parseConfig
 * and checks what comes back.
 */
package app.datacollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import com.ad.core.analytics.AnalyticsEvent;
import com.adswizz.datacollector.config.ConfigAccelerometer;
import com.adswizz.datacollector.config.ConfigDataCollector;
import com.adswizz.datacollector.config.ConfigDynamic;
import com.adswizz.datacollector.config.ConfigEndpoints;
import com.adswizz.datacollector.config.ConfigGyroscope;
import com.adswizz.datacollector.config.ConfigPolling;
import com.adswizz.datacollector.config.ConfigProfile;
import com.adswizz.datacollector.config.ConfigSelfDeclared;
import com.adswizz.datacollector.config.ConfigTracking;
import com.adswizz.datacollector.config.DataFormatEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.proto.DeviceSnapshot;
import app.proto.DeviceStatus;
import app.proto.HeaderMessage;
import context.AppContextHolder;
import kotlin.Unit;
import messaging.MessageCenter;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class DataCollectorTest {

    private static final DataFormatEnum PB = DataFormatEnum.PROTOBUF;

    /**
     * Builds a collector config whose profile and self-declared endpoints are always enabled in
     * protobuf format, leaving the base URL and the dynamic, tracking and polling endpoints to the
     * caller.
     */
    private static ConfigDataCollector config(String baseUrl, ConfigDynamic dynamic, ConfigTracking tracking, ConfigPolling polling) {
        return new ConfigDataCollector(true, baseUrl,
                new ConfigEndpoints(new ConfigProfile(true, PB), dynamic, tracking, polling, new ConfigSelfDeclared(true, PB)));
    }

    /**
     * Flattens each event to an "id params" string, so the expected reports can be matched with
     * containsAll regardless of their order or of any extra events.
     */
    private static List<String> reports(List<AnalyticsEvent> events) {
        List<String> reports = new ArrayList<>();
        for (AnalyticsEvent event : events) {
            reports.add(event.getId() + " " + event.getParams());
        }
        return reports;
    }

    @Test
    public void activationSendsProfilePollsStatusAndSendsUrlDecorate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        // A copy-on-write list is used because events can arrive from HTTP callback threads while
        // the test thread reads the list in the wait loop below.
        List<AnalyticsEvent> events = new CopyOnWriteArrayList<>();
        AppContextHolder.setAnalyticsListener(events::add);
        MockWebServer server = new MockWebServer();
        // The self-declared endpoint fails, which the module reports as a collector error.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(request.getPath().equals("/selfDeclared") ? 500 : 200);
            }
        });
        // Binding to loopback on port 0 lets the OS choose a free port, and server.url then
        // carries that port into the config.
        server.start(InetAddress.getByName("127.0.0.1"), 0);

        ConfigDataCollector raw = config(server.url("/").toString(), new ConfigDynamic(), new ConfigTracking(),
                new ConfigPolling(true, PB, 5.0, 10.0));
        // Each activation runs its completion, the first once polling is set up, a repeat at once.
        List<String> completions = new ArrayList<>();
        // The first call goes through parseConfig and the second passes the raw config, so both
        // input shapes reach initialize. The assert right after shows that both completions ran
        // before initialize returned.
        DataCollector.INSTANCE.initialize(DataCollector.INSTANCE.parseConfig(raw), () -> { completions.add("first"); return Unit.INSTANCE; });
        DataCollector.INSTANCE.initialize(raw, () -> { completions.add("repeat"); return Unit.INSTANCE; });
        assertEquals(Arrays.asList("first", "repeat"), completions);
        // Runs the main-looper tasks queued by activation so that its pending work can issue the
        // first requests.
        ShadowLooper.idleMainLooper();

        Map<String, RecordedRequest> byPath = new HashMap<>();
        // Exactly two requests are expected at this point, one to /profile and one to /polling.
        // Keying them by path removes any dependence on arrival order, and a missing path fails on
        // the get below.
        for (int i = 0; i < 2; i++) {
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertNotNull(request);
            byPath.put(request.getPath(), request);
        }
        // The profile is a DeviceSnapshot holding this device's values.
        byte[] profile = byPath.get("/profile").getBody().readByteArray();
        // Parsing through the default instance's parser throws if the body is not a valid
        // DeviceSnapshot message.
        DeviceSnapshot snapshot = DeviceSnapshot.newBuilder().getDefaultInstanceForType().getParserForType().parseFrom(profile);
        // ISO_8859_1 maps every byte to one char, so the re-serialized message can be searched for
        // the package name, model and manufacturer strings embedded in it.
        String profileText = new String(snapshot.toByteArray(), StandardCharsets.ISO_8859_1);
        assertTrue(profileText.contains(app.getPackageName()));
        assertTrue(profileText.contains(Build.MODEL));
        assertTrue(profileText.contains(Build.MANUFACTURER));
        // The polling body only has to parse as a DeviceStatus; its fields are not checked.
        DeviceStatus.newBuilder().getDefaultInstanceForType().getParserForType()
                .parseFrom(byPath.get("/polling").getBody().readByteArray());

        // urlDecorate hands the ad-request URI to the self-declared collector.
        Map<String, Object> payload = new HashMap<>();
        payload.put("uriString", "https://ads.test/request?x=1");
        payload.put("advertisingID", "ad-id");
        payload.put("isLimitAdTrackingEnabled", false);
        MessageCenter.INSTANCE.post("test", "urlDecorate", payload);
        // The self-declared upload is the next request the server sees, and the dispatcher answers
        // it with a 500.
        RecordedRequest selfDeclared = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/selfDeclared", selfDeclared.getPath());
        HeaderMessage message = HeaderMessage.newBuilder().getDefaultInstanceForType().getParserForType()
                .parseFrom(selfDeclared.getBody().readByteArray());
        // The header's selfDeclared field must carry the exact URI string from the payload.
        assertEquals("https://ads.test/request?x=1", message.getSelfDeclared());

        // Polling repeats after its interval.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Idling 5 seconds matches the polling interval of 5.0 given in the config, so the next
        // recorded request is the second poll.
        assertEquals("/polling", server.takeRequest(5, TimeUnit.SECONDS).getPath());

        // Results are reported from the HTTP callbacks, so they may come a little later.
        List<String> expected = Arrays.asList("data-collector-will-start {collector=profile}",
                "data-collector-finished {collector=profile}", "data-collector-error {collector=selfDeclared, error=16}");
        // Checks every 50 ms for up to 100 rounds, about five seconds in all; the final assert
        // then prints every report that was seen if any are missing.
        for (int i = 0; i < 100 && !reports(events).containsAll(expected); i++) {
            Thread.sleep(50);
        }
        assertTrue(reports(events).toString(), reports(events).containsAll(expected));
        server.shutdown();
    }

    @Test
    public void parseConfigClampsValuesAndDropsBadUrl() {
        // Every numeric field here lies outside what the collector accepts, and the base URL
        // cannot be parsed.
        ConfigDataCollector clamped = (ConfigDataCollector) DataCollector.INSTANCE.parseConfig(config("not a url",
                new ConfigDynamic(true, PB, 100, 5.0, 100000.0, new ConfigAccelerometer(-5), new ConfigGyroscope(300)),
                new ConfigTracking(true, PB, 1.0), new ConfigPolling(true, PB, 4000.0, 0.0)));
        ConfigDynamic dynamic = clamped.getEndpoints().getDynamic();
        // Each assert pins one bound: a buffer size of 100 rises to 225, a minimum interval of 5.0
        // rises to 10.0, and a maximum of 100000.0 drops to 86400.0.
        assertEquals(225, dynamic.getInternalBufferSize());
        assertEquals(10.0, dynamic.getSamplingIntervalMin(), 0);
        assertEquals(86400.0, dynamic.getSamplingIntervalMax(), 0);
        // Sample counts are clamped at both ends, -5 up to 0 and 300 down to 200.
        assertEquals(0, dynamic.getAccelerometer().getSamples());
        assertEquals(200, dynamic.getGyroscope().getSamples());
        // A tracking interval of 1.0 rises to 10.0, a polling interval of 4000.0 drops to 3600.0,
        // and a zero polling timeout rises to 0.1.
        assertEquals(10.0, clamped.getEndpoints().getTracking().getInterval(), 0);
        assertEquals(3600.0, clamped.getEndpoints().getPolling().getInterval(), 0);
        assertEquals(0.1, clamped.getEndpoints().getPolling().getTimeout(), 0);
        // The unparseable base URL becomes the empty string, while the enabled flag stays true.
        assertEquals("", clamped.getBaseURL());
        assertTrue(clamped.getEnabled());
        // Anything that is not a ConfigDataCollector gives the default config.
        assertEquals(new ConfigDataCollector(), DataCollector.INSTANCE.parseConfig("other"));
    }
}
