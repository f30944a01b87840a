/*
 * Sends each collector message through bytes and back with its own parser and requires equality.
 * It then reads a few fields to confirm that each setter filled the field it is named after. One
 * ClientInfo with nested consent is the header of every message, set through setHeader on
 * DeviceSnapshot and setHeaderFields on the others.
 */
package app.proto;

import static org.junit.Assert.assertEquals;

import com.google.protobuf.MessageLite;

import org.junit.Test;

public class MessageRoundTripTest {

    /**
     * The cast is unchecked because getParserForType is typed for MessageLite in general;
     * generated messages compare by field values, so equality shows nothing was lost.
     */
    @SuppressWarnings("unchecked")
    private static <T extends MessageLite> T roundTrip(T message) throws Exception {
        T parsed = (T) message.getParserForType().parseFrom(message.toByteArray());
        assertEquals(message, parsed);
        return parsed;
    }

    @Test
    public void collectorMessagesSurviveSerialization() throws Exception {
        ClientInfo header = ClientInfo.newBuilder().setListenerID("listener").setPlayerID("player").setTimestamp(1700L)
                .setPrivacyRegulations(ConsentInfo.newBuilder().setGDPRConsentValue("gdpr").build()).build();

        DeviceSnapshot snapshot = roundTrip(DeviceSnapshot.newBuilder().setHeader(header).setModel("Pixel")
                .setBluetooth(DeviceListMessage.newBuilder().setState("on").setDeviceName("phone").build())
                .addSensor(Sensor2.newBuilder().setType(1).setName("accel").build())
                .addInstalledApp(AppInfo.newBuilder().setName("app").setInstalled(true).build()).build());
        assertEquals("player", snapshot.getHeader().getPlayerID());

        // Each DeviceStatus setter fills the field it is named after.
        DeviceStatus status = roundTrip(DeviceStatus.newBuilder().setHeaderFields(header)
                .setWifi(WifiStatus.newBuilder().setSsid("home").build()).setMicStatus(2).setBrightness(0.5)
                .setPermissions("location").addActivityData(ActivityEvent.newBuilder().setEpoch(5L).build()).build());
        assertEquals("player", status.getHeaderFields().getPlayerID());
        assertEquals("home", status.getWifi().getSsid());
        assertEquals(2, status.getMicStatus());
        // A delta of 0 holds because 0.5 is exact in binary floating point.
        assertEquals(0.5, status.getBrightness(), 0);
        assertEquals("location", status.getPermissions());

        RequestEnvelope tracking = roundTrip(RequestEnvelope.newBuilder().setHeaderFields(header)
                .setGps(LocationReport.newBuilder().setLat(1).setSpeed(3).setSpeedAccuracy(0.5).setVAccuracy(2)
                        .setProvider("gps").build()).build());
        assertEquals("player", tracking.getHeaderFields().getPlayerID());
        // The integer 3 passed to setSpeed is widened to a double.
        assertEquals(3, tracking.getGps().getSpeed(), 0);
        assertEquals(0.5, tracking.getGps().getSpeedAccuracy(), 0);

        TrackingBatch batch = roundTrip(TrackingBatch.newBuilder().setHeaderFields(header).setFirstEntryEpoch(9L)
                .addAccelerometer(SensorReading.newBuilder().setAccelX(0.1).setTimestamp(9L).build())
                .addGyroscope(SensorReading.newBuilder().setAccelZ(0.3).build()).build());
        assertEquals("player", batch.getHeaderFields().getPlayerID());

        // The self-declared data is carried as an opaque string, here an empty JSON object.
        HeaderMessage selfDeclared = roundTrip(HeaderMessage.newBuilder().setHeaderFields(header).setSelfDeclared("{}").build());
        assertEquals("{}", selfDeclared.getSelfDeclared());
    }
}
