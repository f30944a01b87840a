package app.proto;

import com.google.protobuf.a1_2;
import com.google.protobuf.b0_2;
import com.google.protobuf.t0_2;
import com.google.protobuf.z_2;

public final class DeviceListMessage extends z_2<DeviceListMessage, DeviceListMessage.DeviceListBuilder> implements t0_2 {
    private static final DeviceListMessage DEFAULT_INSTANCE;
    private static volatile a1_2<DeviceListMessage> PARSER;
    private int bitField0_;
    private byte memoizedIsInitialized = 2;
    private b0_2.i_2<BluetoothDeviceInfo> devices_ = z_2.v();

    private DeviceListMessage() {
    }

    private void appendDevice(BluetoothDeviceInfo bluetoothDeviceInfo) {
        bluetoothDeviceInfo.getClass();
        ensureDevicesIsMutable();
        this.devices_.add(bluetoothDeviceInfo);
    }

    private void ensureDevicesIsMutable() {
        b0_2.i_2<BluetoothDeviceInfo> devices = this.devices_;
        if (!devices.m1()) {
            this.devices_ = z_2.B(devices);
        }
    }

    public static DeviceListBuilder newBuilder() {
        return (DeviceListBuilder) DEFAULT_INSTANCE.r();
    }

    // Only the presence bit is recorded.
    private void setConnected(boolean connected) {
        this.bitField0_ |= 4;
    }

    private void setDeviceName(String str) {
        str.getClass();
        this.bitField0_ |= 1;
    }

    private void setState(String str) {
        str.getClass();
        this.bitField0_ |= 2;
    }

    // Handles the operations the protobuf runtime requests for this message type.
    @Override // com.google.protobuf.z_2
    protected final Object u(z_2.f_2 methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new DeviceListMessage();
            case NEW_BUILDER:
                return new DeviceListBuilder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"bitField0_", "state_", "deviceName_", "connected_", "devices_", BluetoothDeviceInfo.class};
                return z_2.D(DEFAULT_INSTANCE, "", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                a1_2<DeviceListMessage> parser = PARSER;
                if (parser == null) {
                    synchronized (DeviceListMessage.class) {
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
        DeviceListMessage deviceListMessage = new DeviceListMessage();
        DEFAULT_INSTANCE = deviceListMessage;
        z_2.H(DeviceListMessage.class, deviceListMessage);
    }

    public static final class DeviceListBuilder extends z_2.a_2<DeviceListMessage, DeviceListBuilder> implements t0_2 {
        private DeviceListBuilder() {
            super(DeviceListMessage.DEFAULT_INSTANCE);
        }

        public DeviceListBuilder setState(String str) {
            r();
            ((DeviceListMessage) this.q).setState(str);
            return this;
        }

        public DeviceListBuilder setDeviceName(String str) {
            r();
            ((DeviceListMessage) this.q).setDeviceName(str);
            return this;
        }

        public DeviceListBuilder addDevices(BluetoothDeviceInfo bluetoothDeviceInfo) {
            r();
            ((DeviceListMessage) this.q).appendDevice(bluetoothDeviceInfo);
            return this;
        }

        public DeviceListBuilder setConnected(boolean connected) {
            r();
            ((DeviceListMessage) this.q).setConnected(connected);
            return this;
        }
    }
}
