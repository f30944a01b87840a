package ads.event;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class EventEnvelope extends GeneratedMessageLite<EventEnvelope, EventEnvelope.Builder> implements MessageLiteOrBuilder {
    private static final EventEnvelope defaultInstance;
    private static volatile Parser<EventEnvelope> parser;
    private String eventUuid_ = "";
    private String clientFields_ = "";
    private String payloadMessageType_ = "";
    private ByteString payload_;

    private EventEnvelope() {
        this.payload_ = ByteString.EMPTY;
    }

    public ByteString getPayload() {
        return this.payload_;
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
                String info =
                        "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0208\u0002\u0208" +
                        "\u0003\u0208\u0004\n";
                return GeneratedMessageLite.newMessageInfo(defaultInstance, info, fields);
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
        this.payload_ = value;
    }

    private void setEventUuid(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.eventUuid_ = value;
    }

    private void setClientFields(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.clientFields_ = value;
    }

    private void setPayloadMessageType(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.payloadMessageType_ = value;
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
