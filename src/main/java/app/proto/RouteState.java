package app.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/**
 * Route state message.
 */
public final class RouteState extends GeneratedMessageLite<RouteState, RouteState.RouteStateBuilder> implements MessageLiteOrBuilder {
    private int bitField0_;
    private IoMapping currentRoute_;
    private IoMapping availableRoute_;
    private static final RouteState DEFAULT_INSTANCE;
    private static volatile Parser<RouteState> PARSER;
    private byte memoizedIsInitialized = 2;
    private RouteState() {
        super();
    }

    public static RouteState.RouteStateBuilder newBuilder() {
        return (RouteState.RouteStateBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    private void setAvailableRoute(IoMapping value) {
        value.getClass();
        this.bitField0_ |= 2;
        this.availableRoute_ = value;
    }

    private void setCurrentRoute(IoMapping value) {
        value.getClass();
        this.bitField0_ |= 1;
        this.currentRoute_ = value;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0,
                                                     Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new RouteState();
            case NEW_BUILDER:
                return new RouteState.RouteStateBuilder();
            case BUILD_MESSAGE_INFO:
                {
                    Object[] objects = new Object[] {"bitField0_", "currentRoute_", "availableRoute_"};
                    String info = "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u1009\u0000\u0002" +
                        "\u1009\u0001";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<RouteState> parser = PARSER;
                if (parser == null) {
                    final Class<RouteState> clazz = RouteState.class;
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
        DEFAULT_INSTANCE = new RouteState();
        GeneratedMessageLite.registerDefaultInstance(RouteState.class, DEFAULT_INSTANCE);
    }

    public static final class RouteStateBuilder extends GeneratedMessageLite.Builder<RouteState, RouteState.RouteStateBuilder>
            implements MessageLiteOrBuilder {
        private RouteStateBuilder() {
            super(RouteState.DEFAULT_INSTANCE);
        }

        public RouteState.RouteStateBuilder setAvailableRoute(IoMapping value) {
            this.copyOnWrite();
            ((RouteState) this.instance).setAvailableRoute(value);
            return this;
        }

        public RouteState.RouteStateBuilder setCurrentRoute(IoMapping value) {
            this.copyOnWrite();
            ((RouteState) this.instance).setCurrentRoute(value);
            return this;
        }
    }
}
