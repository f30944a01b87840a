package ads.event;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class EventEnvelope extends GeneratedMessageLite<EventEnvelope, EventEnvelope.Builder> implements MessageLiteOrBuilder {
    private static final EventEnvelope defaultInstance;
    private static volatile Parser<EventEnvelope> parser;

    private EventEnvelope() {
        ByteString emptyPayload = ByteString.EMPTY;
    }

    public static EventEnvelope.Builder newBuilder() {
        return (EventEnvelope.Builder) defaultInstance.createBuilder();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new EventEnvelope();
            case NEW_BUILDER:
                return new EventEnvelope.Builder();
            case BUILD_MESSAGE_INFO: {
                Object[] fields = new Object[]{"eventUuid_", "clientFields_", "payloadMessageType_", "payload_"};
                return GeneratedMessageLite.newMessageInfo(defaultInstance, "", fields);
            }
            case GET_DEFAULT_INSTANCE:
                return defaultInstance;
            case GET_PARSER: {
                Parser<EventEnvelope> parserInstance = parser;
                if (parserInstance == null) {
                    synchronized (EventEnvelope.class) {
                        parserInstance = parser;
                        if (parserInstance == null) {
                            parserInstance = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
                            parser = parserInstance;
                        }
                    }
                }
                return parserInstance;
            }
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
        }
        throw new UnsupportedOperationException();
    }

    private void setPayload(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    private void setEventUuid(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    private void setClientFields(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    private void setPayloadMessageType(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    static {
        EventEnvelope instance = new EventEnvelope();
        defaultInstance = instance;
        GeneratedMessageLite.registerDefaultInstance(EventEnvelope.class, instance);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<EventEnvelope, EventEnvelope.Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(EventEnvelope.defaultInstance);
        }

        public EventEnvelope.Builder setPayload(ByteString value) {
            this.copyOnWrite();
            ((EventEnvelope) this.instance).setPayload(value);
            return this;
        }

        public EventEnvelope.Builder setEventUuid(String value) {
            this.copyOnWrite();
            ((EventEnvelope) this.instance).setEventUuid(value);
            return this;
        }

        public EventEnvelope.Builder setClientFields(String value) {
            this.copyOnWrite();
            ((EventEnvelope) this.instance).setClientFields(value);
            return this;
        }

        public EventEnvelope.Builder setPayloadMessageType(String value) {
            this.copyOnWrite();
            ((EventEnvelope) this.instance).setPayloadMessageType(value);
            return this;
        }

    }
}
