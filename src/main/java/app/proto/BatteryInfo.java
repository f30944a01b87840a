package app.proto;

import com.google.protobuf.Parser;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.GeneratedMessageLite;

public final class BatteryInfo extends GeneratedMessageLite<BatteryInfo, BatteryInfo.BatteryInfoBuilder> implements MessageLiteOrBuilder {
    private static final BatteryInfo DEFAULT_INSTANCE;
    private static volatile Parser<BatteryInfo> PARSER;
    private int bitField0_;
    private double level_;
    private boolean jackPlugged_;
    private byte memoizedIsInitialized = 2;

    private BatteryInfo() {
    }

    public static BatteryInfoBuilder newBuilder() {
        return (BatteryInfoBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    // The setters store the value and record its presence bit.
    private void setJackPlugged(boolean jackPlugged) {
        this.bitField0_ |= 2;
        this.jackPlugged_ = jackPlugged;
    }

    private void setLevel(double value) {
        this.bitField0_ |= 1;
        this.level_ = value;
    }

    // Handles the operations the protobuf runtime requests for this message type.
    @Override // com.google.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new BatteryInfo();
            case NEW_BUILDER:
                return new BatteryInfoBuilder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"bitField0_", "level_", "jackPlugged_"};
                String info =
                        "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u1000\u0000\u0002" +
                        "\u1007\u0001";
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<BatteryInfo> parser = PARSER;
                if (parser == null) {
                    synchronized (BatteryInfo.class) {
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
        BatteryInfo batteryInfo = new BatteryInfo();
        DEFAULT_INSTANCE = batteryInfo;
        GeneratedMessageLite.registerDefaultInstance(BatteryInfo.class, batteryInfo);
    }

    public static final class BatteryInfoBuilder extends GeneratedMessageLite.Builder<BatteryInfo, BatteryInfoBuilder> implements MessageLiteOrBuilder {
        private BatteryInfoBuilder() {
            super(BatteryInfo.DEFAULT_INSTANCE);
        }

        public BatteryInfoBuilder setJackPlugged(boolean jackPlugged) {
            copyOnWrite();
            ((BatteryInfo) this.instance).setJackPlugged(jackPlugged);
            return this;
        }

        public BatteryInfoBuilder setLevel(double value) {
            copyOnWrite();
            ((BatteryInfo) this.instance).setLevel(value);
            return this;
        }
    }
}
