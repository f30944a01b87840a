package ads.event;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class ClientFieldsEvent extends GeneratedMessageLite<ClientFieldsEvent, ClientFieldsEvent.Builder> implements MessageLiteOrBuilder {
    private static final ClientFieldsEvent defaultInstance;
    private static volatile Parser<ClientFieldsEvent> parser;
    private float volume_;
    private String networkType_ = "";
    private String timezone_ = "";
    private boolean background_;

    private ClientFieldsEvent() {
    }

    public static ClientFieldsEvent.Builder newBuilder() {
        return (ClientFieldsEvent.Builder) defaultInstance.createBuilder();
    }

    public static ClientFieldsEvent parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(defaultInstance, data);
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ClientFieldsEvent();
            case NEW_BUILDER:
                return new ClientFieldsEvent.Builder();
            case BUILD_MESSAGE_INFO: {
                Object[] fields = new Object[]{"volume_", "networkType_", "timezone_", "background_"};
                String info =
                        "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0001\u0002\u0208" +
                        "\u0003\u0208\u0004\u0007";
                return GeneratedMessageLite.newMessageInfo(defaultInstance, info, fields);
            }
            case GET_DEFAULT_INSTANCE:
                return defaultInstance;
            case GET_PARSER: {
                Parser<ClientFieldsEvent> parserInstance = parser;
                if (parserInstance == null) {
                    synchronized (ClientFieldsEvent.class) {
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

    private void setVolume(float value) {
        this.volume_ = value;
    }

    // The mapper passes a network type that may be unknown; unknown is sent as the empty default.
    private void setNetworkType(String value) {
        this.networkType_ = value == null ? "" : value;
    }

    private void setTimezone(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.timezone_ = value;
    }

    private void setBackground(boolean value) {
        this.background_ = value;
    }

    static {
        ClientFieldsEvent instance = new ClientFieldsEvent();
        defaultInstance = instance;
        GeneratedMessageLite.registerDefaultInstance(ClientFieldsEvent.class, instance);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ClientFieldsEvent, ClientFieldsEvent.Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(ClientFieldsEvent.defaultInstance);
        }

        public ClientFieldsEvent.Builder setVolume(float value) {
            this.copyOnWrite();
            ((ClientFieldsEvent) this.instance).setVolume(value);
            return this;
        }

        public ClientFieldsEvent.Builder setNetworkType(String value) {
            this.copyOnWrite();
            ((ClientFieldsEvent) this.instance).setNetworkType(value);
            return this;
        }

        public ClientFieldsEvent.Builder setTimezone(String value) {
            this.copyOnWrite();
            ((ClientFieldsEvent) this.instance).setTimezone(value);
            return this;
        }

        public ClientFieldsEvent.Builder setBackground(boolean value) {
            this.copyOnWrite();
            ((ClientFieldsEvent) this.instance).setBackground(value);
            return this;
        }
    }
}
