package app.proto;

import com.google.protobuf.a1_2;
import com.google.protobuf.t0_2;
import com.google.protobuf.z_2;

public final class BatteryInfo extends z_2<BatteryInfo, BatteryInfo.BatteryInfoBuilder> implements t0_2 {
    private static final BatteryInfo DEFAULT_INSTANCE;
    private static volatile a1_2<BatteryInfo> PARSER;
    private int bitField0_;
    private byte memoizedIsInitialized = 2;

    private BatteryInfo() {
    }

    public static BatteryInfoBuilder newBuilder() {
        return (BatteryInfoBuilder) DEFAULT_INSTANCE.r();
    }

    // The setters only record the presence bit.
    private void setJackPlugged(boolean jackPlugged) {
        this.bitField0_ |= 2;
    }

    private void setLevel(double d) {
        this.bitField0_ |= 1;
    }

    // Handles the operations the protobuf runtime requests for this message type.
    @Override // com.google.protobuf.z_2
    protected final Object u(z_2.f_2 methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new BatteryInfo();
            case NEW_BUILDER:
                return new BatteryInfoBuilder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"bitField0_", "level_", "jackPlugged_"};
                return z_2.D(DEFAULT_INSTANCE, "", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                a1_2<BatteryInfo> parser = PARSER;
                if (parser == null) {
                    synchronized (BatteryInfo.class) {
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
        BatteryInfo batteryInfo = new BatteryInfo();
        DEFAULT_INSTANCE = batteryInfo;
        z_2.H(BatteryInfo.class, batteryInfo);
    }

    public static final class BatteryInfoBuilder extends z_2.a_2<BatteryInfo, BatteryInfoBuilder> implements t0_2 {
        private BatteryInfoBuilder() {
            super(BatteryInfo.DEFAULT_INSTANCE);
        }

        public BatteryInfoBuilder setJackPlugged(boolean jackPlugged) {
            r();
            ((BatteryInfo) this.q).setJackPlugged(jackPlugged);
            return this;
        }

        public BatteryInfoBuilder setLevel(double d) {
            r();
            ((BatteryInfo) this.q).setLevel(d);
            return this;
        }
    }
}
