package app.proto;

import com.google.protobuf.a1_2;
import com.google.protobuf.t0_2;
import com.google.protobuf.z_2;

public final class RequestEnvelope extends z_2<RequestEnvelope, RequestEnvelope.RequestEnvelopeBuilder> implements t0_2 {
    private static final RequestEnvelope DEFAULT_INSTANCE;
    private static volatile a1_2<RequestEnvelope> PARSER;
    private int bitField0_;
    private byte memoizedIsInitialized = 2;

    private RequestEnvelope() {
    }

    public static RequestEnvelopeBuilder newBuilder() {
        return (RequestEnvelopeBuilder) DEFAULT_INSTANCE.r();
    }

    // The setters only record the presence bit.
    private void setGps(ClientInfo clientInfo) {
        clientInfo.getClass();
        this.bitField0_ |= 1;
    }

    private void setHeaderFields(LocationReport locationReport) {
        locationReport.getClass();
        this.bitField0_ |= 2;
    }

    // Handles the operations the protobuf runtime requests for this message type.
    @Override // com.google.protobuf.z_2
    protected final Object u(z_2.f_2 methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new RequestEnvelope();
            case NEW_BUILDER:
                return new RequestEnvelopeBuilder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"bitField0_", "headerFields_", "gps_"};
                return z_2.D(DEFAULT_INSTANCE, "", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                a1_2<RequestEnvelope> parser = PARSER;
                if (parser == null) {
                    synchronized (RequestEnvelope.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new z_2.b_2<>(DEFAULT_INSTANCE);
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
        z_2.H(RequestEnvelope.class, requestEnvelope);
    }

    public static final class RequestEnvelopeBuilder extends z_2.a_2<RequestEnvelope, RequestEnvelopeBuilder> implements t0_2 {
        private RequestEnvelopeBuilder() {
            super(RequestEnvelope.DEFAULT_INSTANCE);
        }

        public RequestEnvelopeBuilder setHeaderFields(LocationReport locationReport) {
            r();
            ((RequestEnvelope) this.q).setHeaderFields(locationReport);
            return this;
        }

        public RequestEnvelopeBuilder setGps(ClientInfo clientInfo) {
            r();
            ((RequestEnvelope) this.q).setGps(clientInfo);
            return this;
        }
    }
}
