package app.proto;

import com.google.protobuf.Parser;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.GeneratedMessageLite;

public final class DeviceListMessage extends GeneratedMessageLite<DeviceListMessage, DeviceListMessage.DeviceListBuilder> implements MessageLiteOrBuilder {
    private static final DeviceListMessage DEFAULT_INSTANCE;
    private static volatile Parser<DeviceListMessage> PARSER;
    private int bitField0_;
    private String state_ = "";
    private String deviceName_ = "";
    private boolean connected_;
    private byte memoizedIsInitialized = 2;
    private Internal.ProtobufList<BluetoothDeviceInfo> devices_ = GeneratedMessageLite.emptyProtobufList();

    private DeviceListMessage() {
    }

    private void appendDevice(BluetoothDeviceInfo bluetoothDeviceInfo) {
        bluetoothDeviceInfo.getClass();
        ensureDevicesIsMutable();
        this.devices_.add(bluetoothDeviceInfo);
    }

    private void ensureDevicesIsMutable() {
        Internal.ProtobufList<BluetoothDeviceInfo> devices = this.devices_;
        if (!devices.isModifiable()) {
            this.devices_ = GeneratedMessageLite.mutableCopy(devices);
        }
    }

    public static DeviceListBuilder newBuilder() {
        return (DeviceListBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    // The setters store the value and record its presence bit.
    private void setConnected(boolean connected) {
        this.bitField0_ |= 4;
        this.connected_ = connected;
    }

    private void setDeviceName(String value) {
        value.getClass();
        this.bitField0_ |= 2;
        this.deviceName_ = value;
    }

    private void setState(String value) {
        value.getClass();
        this.bitField0_ |= 1;
        this.state_ = value;
    }

    // Handles the operations the protobuf runtime requests for this message type.
    @Override // com.google.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new DeviceListMessage();
            case NEW_BUILDER:
                return new DeviceListBuilder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"bitField0_", "state_", "deviceName_", "connected_", "devices_", BluetoothDeviceInfo.class};
                String info =
                        "\u0001\u0004\u0000\u0001\u0001\u0004\u0004\u0000\u0001\u0000\u0001\u1008\u0000\u0002" +
                        "\u1008\u0001\u0003\u1007\u0002\u0004\u001b";
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<DeviceListMessage> parser = PARSER;
                if (parser == null) {
                    synchronized (DeviceListMessage.class) {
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
        DeviceListMessage deviceListMessage = new DeviceListMessage();
        DEFAULT_INSTANCE = deviceListMessage;
        GeneratedMessageLite.registerDefaultInstance(DeviceListMessage.class, deviceListMessage);
    }

    public static final class DeviceListBuilder extends GeneratedMessageLite.Builder<DeviceListMessage, DeviceListBuilder> implements MessageLiteOrBuilder {
        private DeviceListBuilder() {
            super(DeviceListMessage.DEFAULT_INSTANCE);
        }

        public DeviceListBuilder setState(String value) {
            copyOnWrite();
            ((DeviceListMessage) this.instance).setState(value);
            return this;
        }

        public DeviceListBuilder setDeviceName(String value) {
            copyOnWrite();
            ((DeviceListMessage) this.instance).setDeviceName(value);
            return this;
        }

        public DeviceListBuilder addDevices(BluetoothDeviceInfo bluetoothDeviceInfo) {
            copyOnWrite();
            ((DeviceListMessage) this.instance).appendDevice(bluetoothDeviceInfo);
            return this;
        }

        public DeviceListBuilder setConnected(boolean connected) {
            copyOnWrite();
            ((DeviceListMessage) this.instance).setConnected(connected);
            return this;
        }
    }
}
