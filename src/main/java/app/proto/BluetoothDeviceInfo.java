package app.proto;

import com.google.protobuf.a1_2;
import com.google.protobuf.t0_2;
import com.google.protobuf.z_2;

public final class BluetoothDeviceInfo extends z_2<BluetoothDeviceInfo, BluetoothDeviceInfo.BluetoothDeviceInfoBuilder> implements t0_2 {
    private static final BluetoothDeviceInfo DEFAULT_INSTANCE;
    private static volatile a1_2<BluetoothDeviceInfo> PARSER;
    private int bitField0_;
    private byte memoizedIsInitialized = 2;

    private BluetoothDeviceInfo() {
    }

    public static BluetoothDeviceInfoBuilder newBuilder() {
        return (BluetoothDeviceInfoBuilder) DEFAULT_INSTANCE.r();
    }

    // The setters only record the presence bit.
    private void setAddress(String str) {
        str.getClass();
        this.bitField0_ |= 2;
    }

    private void setBluetoothClass(String str) {
        str.getClass();
        this.bitField0_ |= 8;
    }

    private void setConnected(boolean connected) {
        this.bitField0_ |= 16;
    }

    private void setName(String str) {
        str.getClass();
        this.bitField0_ |= 1;
    }

    private void setProfile(String str) {
        str.getClass();
        this.bitField0_ |= 4;
    }

    // Handles the operations the protobuf runtime requests for this message type.
    @Override // com.google.protobuf.z_2
    protected final Object u(z_2.f_2 methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new BluetoothDeviceInfo();
            case NEW_BUILDER:
                return new BluetoothDeviceInfoBuilder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"bitField0_", "name_", "address_", "profile_", "bluetoothClass_", "connected_"};
                return z_2.D(DEFAULT_INSTANCE, "", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                a1_2<BluetoothDeviceInfo> parser = PARSER;
                if (parser == null) {
                    synchronized (BluetoothDeviceInfo.class) {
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
        BluetoothDeviceInfo bluetoothDeviceInfo = new BluetoothDeviceInfo();
        DEFAULT_INSTANCE = bluetoothDeviceInfo;
        z_2.H(BluetoothDeviceInfo.class, bluetoothDeviceInfo);
    }

    public static final class BluetoothDeviceInfoBuilder extends z_2.a_2<BluetoothDeviceInfo, BluetoothDeviceInfoBuilder> implements t0_2 {
        private BluetoothDeviceInfoBuilder() {
            super(BluetoothDeviceInfo.DEFAULT_INSTANCE);
        }

        public BluetoothDeviceInfoBuilder setConnected(boolean connected) {
            r();
            ((BluetoothDeviceInfo) this.q).setConnected(connected);
            return this;
        }

        public BluetoothDeviceInfoBuilder setName(String str) {
            r();
            ((BluetoothDeviceInfo) this.q).setName(str);
            return this;
        }

        public BluetoothDeviceInfoBuilder setProfile(String str) {
            r();
            ((BluetoothDeviceInfo) this.q).setProfile(str);
            return this;
        }

        public BluetoothDeviceInfoBuilder setAddress(String str) {
            r();
            ((BluetoothDeviceInfo) this.q).setAddress(str);
            return this;
        }

        public BluetoothDeviceInfoBuilder setBluetoothClass(String str) {
            r();
            ((BluetoothDeviceInfo) this.q).setBluetoothClass(str);
            return this;
        }
    }
}
