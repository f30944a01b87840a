package ads.event;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;

public class EventEnvelopeTest {

    @Test
    public void mercuryEventTravelsInsideEnvelope() throws Exception {
        MercuryEvent event = MercuryEvent.newBuilder().setCorrelationId("corr").setBackground(true).setPodIndex(2)
                .setPodMaxDuration(30L).putAllAttributes(Collections.singletonMap("k", "v")).build();
        EventEnvelope envelope = EventEnvelope.newBuilder().setEventUuid("uuid").setPayloadMessageType("MercuryEvent")
                .setPayload(event.toByteString()).build();

        EventEnvelope parsed = (EventEnvelope) envelope.getParserForType().parseFrom(envelope.toByteArray());
        assertEquals(envelope, parsed);
        MercuryEvent inner = (MercuryEvent) event.getParserForType().parseFrom(parsed.getPayload());
        assertEquals(event, inner);
        assertEquals("corr", inner.getCorrelationId());
        assertEquals(2, inner.getPodIndex());
        assertEquals("v", inner.getAttributesMap().get("k"));
    }
}
