package app.proto;

import com.google.protobuf.Parser;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.GeneratedMessageLite;

public final class BluetoothDeviceInfo extends GeneratedMessageLite<BluetoothDeviceInfo, BluetoothDeviceInfo.BluetoothDeviceInfoBuilder> implements MessageLiteOrBuilder {
    private static final BluetoothDeviceInfo DEFAULT_INSTANCE;
    private static volatile Parser<BluetoothDeviceInfo> PARSER;
    private int bitField0_;
    private String name_ = "";
    private String address_ = "";
    private String profile_ = "";
    private String bluetoothClass_ = "";
    private boolean connected_;
    private byte memoizedIsInitialized = 2;

    private BluetoothDeviceInfo() {
    }

    public static BluetoothDeviceInfoBuilder newBuilder() {
        return (BluetoothDeviceInfoBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    // The setters store the value and record its presence bit.
    private void setAddress(String value) {
        value.getClass();
        this.bitField0_ |= 2;
        this.address_ = value;
    }

    private void setBluetoothClass(String value) {
        value.getClass();
        this.bitField0_ |= 8;
        this.bluetoothClass_ = value;
    }

    private void setConnected(boolean connected) {
        this.bitField0_ |= 16;
        this.connected_ = connected;
    }

    private void setName(String value) {
        value.getClass();
        this.bitField0_ |= 1;
        this.name_ = value;
    }

    private void setProfile(String value) {
        value.getClass();
        this.bitField0_ |= 4;
        this.profile_ = value;
    }

    // Handles the operations the protobuf runtime requests for this message type.
    @Override // com.google.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new BluetoothDeviceInfo();
            case NEW_BUILDER:
                return new BluetoothDeviceInfoBuilder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"bitField0_", "name_", "address_", "profile_", "bluetoothClass_", "connected_"};
                String info =
                        "\u0001\u0005\u0000\u0001\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u1008\u0000\u0002" +
                        "\u1008\u0001\u0003\u1008\u0002\u0004\u1008\u0003\u0005\u1007\u0004";
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<BluetoothDeviceInfo> parser = PARSER;
                if (parser == null) {
                    synchronized (BluetoothDeviceInfo.class) {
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
        BluetoothDeviceInfo bluetoothDeviceInfo = new BluetoothDeviceInfo();
        DEFAULT_INSTANCE = bluetoothDeviceInfo;
        GeneratedMessageLite.registerDefaultInstance(BluetoothDeviceInfo.class, bluetoothDeviceInfo);
    }

    public static final class BluetoothDeviceInfoBuilder extends GeneratedMessageLite.Builder<BluetoothDeviceInfo, BluetoothDeviceInfoBuilder> implements MessageLiteOrBuilder {
        private BluetoothDeviceInfoBuilder() {
            super(BluetoothDeviceInfo.DEFAULT_INSTANCE);
        }

        public BluetoothDeviceInfoBuilder setConnected(boolean connected) {
            copyOnWrite();
            ((BluetoothDeviceInfo) this.instance).setConnected(connected);
            return this;
        }

        public BluetoothDeviceInfoBuilder setName(String value) {
            copyOnWrite();
            ((BluetoothDeviceInfo) this.instance).setName(value);
            return this;
        }

        public BluetoothDeviceInfoBuilder setProfile(String value) {
            copyOnWrite();
            ((BluetoothDeviceInfo) this.instance).setProfile(value);
            return this;
        }

        public BluetoothDeviceInfoBuilder setAddress(String value) {
            copyOnWrite();
            ((BluetoothDeviceInfo) this.instance).setAddress(value);
            return this;
        }

        public BluetoothDeviceInfoBuilder setBluetoothClass(String value) {
            copyOnWrite();
            ((BluetoothDeviceInfo) this.instance).setBluetoothClass(value);
            return this;
        }
    }
}
