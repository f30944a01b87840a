package app.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/**
 * Wi-Fi status message.
 */
public final class WifiStatus extends
      GeneratedMessageLite<WifiStatus, WifiStatus.WifiStatusBuilder> implements
        MessageLiteOrBuilder {
    private int bitField0_;
    private boolean connected_;
    private String state_ = "";
    private String ssid_ = "";
    private static final WifiStatus DEFAULT_INSTANCE;
    private static volatile Parser<WifiStatus> PARSER;
    private byte memoizedIsInitialized = 2;
    private WifiStatus() {
        super();
    }

    public static WifiStatus getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public String getSsid() {
        return ssid_;
    }

    public static WifiStatus.WifiStatusBuilder newBuilder() {
        return (WifiStatus.WifiStatusBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    private void setState(String value) {
        value.getClass();
        this.bitField0_ |= 2;
        this.state_ = value;
    }

    private void setConnected(boolean value) {
        this.bitField0_ |= 1;
        this.connected_ = value;
    }

    private void setSsid(String value) {
        value.getClass();
        this.bitField0_ |= 4;
        this.ssid_ = value;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method,
                                                     Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new WifiStatus();
            case NEW_BUILDER:
                return new WifiStatus.WifiStatusBuilder();
            case BUILD_MESSAGE_INFO:
                {
                    Object[] objects = new Object[] {"bitField0_", "connected_", "state_", "ssid_"};
                    String info = "\u0001\u0003\u0000\u0001\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u1007\u0000\u0002" +
                        "\u1008\u0001\u0003\u1008\u0002";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<WifiStatus> parser = PARSER;
                if (parser == null) {
                    final Class<WifiStatus> clazz = WifiStatus.class;
                    synchronized (clazz) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return this.memoizedIsInitialized;
            case SET_MEMOIZED_IS_INITIALIZED:
                this.memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        DEFAULT_INSTANCE = new WifiStatus();
        GeneratedMessageLite.registerDefaultInstance(WifiStatus.class, DEFAULT_INSTANCE);
    }

    public static final class WifiStatusBuilder extends GeneratedMessageLite.Builder<WifiStatus, WifiStatus.WifiStatusBuilder>
            implements MessageLiteOrBuilder {
        private WifiStatusBuilder() {
            super(WifiStatus.DEFAULT_INSTANCE);
        }

        public WifiStatus.WifiStatusBuilder setConnected(boolean value) {
            this.copyOnWrite();
            ((WifiStatus) this.instance).setConnected(value);
            return this;
        }

        public WifiStatus.WifiStatusBuilder setState(String value) {
            this.copyOnWrite();
            ((WifiStatus) this.instance).setState(value);
            return this;
        }

        public WifiStatus.WifiStatusBuilder setSsid(String value) {
            this.copyOnWrite();
            ((WifiStatus) this.instance).setSsid(value);
            return this;
        }
    }
}
