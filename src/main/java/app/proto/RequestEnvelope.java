package app.proto;

import com.google.protobuf.Parser;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.GeneratedMessageLite;

public final class RequestEnvelope extends GeneratedMessageLite<RequestEnvelope, RequestEnvelope.RequestEnvelopeBuilder> implements MessageLiteOrBuilder {
    private static final RequestEnvelope DEFAULT_INSTANCE;
    private static volatile Parser<RequestEnvelope> PARSER;
    private int bitField0_;
    private ClientInfo headerFields_;
    private LocationReport gps_;
    private byte memoizedIsInitialized = 2;

    private RequestEnvelope() {
    }

    public ClientInfo getHeaderFields() {
        return headerFields_ == null ? ClientInfo.getDefaultInstance() : headerFields_;
    }

    public LocationReport getGps() {
        return gps_ == null ? LocationReport.getDefaultInstance() : gps_;
    }

    public static RequestEnvelopeBuilder newBuilder() {
        return (RequestEnvelopeBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    // The setters store the value and record its presence bit.
    private void setHeaderFields(ClientInfo clientInfo) {
        clientInfo.getClass();
        this.bitField0_ |= 1;
        this.headerFields_ = clientInfo;
    }

    private void setGps(LocationReport locationReport) {
        locationReport.getClass();
        this.bitField0_ |= 2;
        this.gps_ = locationReport;
    }

    // Handles the operations the protobuf runtime requests for this message type.
    @Override // com.google.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new RequestEnvelope();
            case NEW_BUILDER:
                return new RequestEnvelopeBuilder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"bitField0_", "headerFields_", "gps_"};
                String info =
                        "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u1009\u0000\u0002" +
                        "\u1009\u0001";
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<RequestEnvelope> parser = PARSER;
                if (parser == null) {
                    synchronized (RequestEnvelope.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return Byte.valueOf(this.memoizedIsInitialized);
            case SET_MEMOIZED_IS_INITIALIZED:
                this.memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        RequestEnvelope requestEnvelope = new RequestEnvelope();
        DEFAULT_INSTANCE = requestEnvelope;
        GeneratedMessageLite.registerDefaultInstance(RequestEnvelope.class, requestEnvelope);
    }

    public static final class RequestEnvelopeBuilder extends GeneratedMessageLite.Builder<RequestEnvelope, RequestEnvelopeBuilder> implements MessageLiteOrBuilder {
        private RequestEnvelopeBuilder() {
            super(RequestEnvelope.DEFAULT_INSTANCE);
        }

        public RequestEnvelopeBuilder setGps(LocationReport locationReport) {
            copyOnWrite();
            ((RequestEnvelope) this.instance).setGps(locationReport);
            return this;
        }

        public RequestEnvelopeBuilder setHeaderFields(ClientInfo clientInfo) {
            copyOnWrite();
            ((RequestEnvelope) this.instance).setHeaderFields(clientInfo);
            return this;
        }
    }
}
