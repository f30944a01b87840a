package app.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class DeviceSnapshot extends GeneratedMessageLite<DeviceSnapshot, DeviceSnapshot.DeviceSnapshotBuilder> implements MessageLiteOrBuilder {
    private static final DeviceSnapshot defaultInstance;
    private static volatile Parser<DeviceSnapshot> parser = null;
    private int bitField0_;
    private Internal.ProtobufList<AppInfo> installedApps_ = GeneratedMessageLite.v();
    private byte memoizedIsInitialized = 2;
    private Internal.ProtobufList<Sensor2> sensors_ = GeneratedMessageLite.v();

    public static final class DeviceSnapshotBuilder extends GeneratedMessageLite.Builder<DeviceSnapshot, DeviceSnapshotBuilder> implements MessageLiteOrBuilder {
        private DeviceSnapshotBuilder() {
            super(DeviceSnapshot.defaultInstance);
        }

        public DeviceSnapshotBuilder addInstalledApp(AppInfo value) {
            r();
            ((DeviceSnapshot) this.q).addInstalledApp(value);
            return this;
        }

        public DeviceSnapshotBuilder addSensor(Sensor2 value) {
            r();
            ((DeviceSnapshot) this.q).addSensor(value);
            return this;
        }

        public DeviceSnapshotBuilder setBattery(BatteryStatus value) {
            r();
            ((DeviceSnapshot) this.q).setBattery(value);
            return this;
        }

        public DeviceSnapshotBuilder setBluetooth(DeviceListMessage value) {
            r();
            ((DeviceSnapshot) this.q).setBluetooth(value);
            return this;
        }

        public DeviceSnapshotBuilder setBoard(String value) {
            r();
            ((DeviceSnapshot) this.q).setBoard(value);
            return this;
        }

        public DeviceSnapshotBuilder setBrand(String value) {
            r();
            ((DeviceSnapshot) this.q).setBrand(value);
            return this;
        }

        public DeviceSnapshotBuilder setBrightness(double value) {
            r();
            ((DeviceSnapshot) this.q).setBrightness(value);
            return this;
        }

        public DeviceSnapshotBuilder setBundleId(String value) {
            r();
            ((DeviceSnapshot) this.q).setBundleId(value);
            return this;
        }

        public DeviceSnapshotBuilder setBundleVersion(String value) {
            r();
            ((DeviceSnapshot) this.q).setBundleVersion(value);
            return this;
        }

        public DeviceSnapshotBuilder setCarrier(CarrierInfo value) {
            r();
            ((DeviceSnapshot) this.q).setCarrier(value);
            return this;
        }

        public DeviceSnapshotBuilder setDevice(String value) {
            r();
            ((DeviceSnapshot) this.q).setDevice(value);
            return this;
        }

        public DeviceSnapshotBuilder setDeviceName(String value) {
            r();
            ((DeviceSnapshot) this.q).setDeviceName(value);
            return this;
        }

        public DeviceSnapshotBuilder setHeader(ClientInfo value) {
            r();
            ((DeviceSnapshot) this.q).setHeader(value);
            return this;
        }

        public DeviceSnapshotBuilder setLocale(LocaleInfo value) {
            r();
            ((DeviceSnapshot) this.q).setLocale(value);
            return this;
        }

        public DeviceSnapshotBuilder setManufacturer(String value) {
            r();
            ((DeviceSnapshot) this.q).setManufacturer(value);
            return this;
        }

        public DeviceSnapshotBuilder setMicStatus(int value) {
            r();
            ((DeviceSnapshot) this.q).setMicStatus(value);
            return this;
        }

        public DeviceSnapshotBuilder setModel(String value) {
            r();
            ((DeviceSnapshot) this.q).setModel(value);
            return this;
        }

        public DeviceSnapshotBuilder setOsVersion(String value) {
            r();
            ((DeviceSnapshot) this.q).setOsVersion(value);
            return this;
        }

        public DeviceSnapshotBuilder setOutput(BatteryInfo value) {
            r();
            ((DeviceSnapshot) this.q).setOutput(value);
            return this;
        }

        public DeviceSnapshotBuilder setProduct(String value) {
            r();
            ((DeviceSnapshot) this.q).setProduct(value);
            return this;
        }

        public DeviceSnapshotBuilder setStorageInfo(StorageInfo value) {
            r();
            ((DeviceSnapshot) this.q).setStorageInfo(value);
            return this;
        }

        public DeviceSnapshotBuilder setWifi(WifiStatus value) {
            r();
            ((DeviceSnapshot) this.q).setWifi(value);
            return this;
        }
    }

    static {
        DeviceSnapshot instance = new DeviceSnapshot();
        defaultInstance = instance;
        GeneratedMessageLite.registerDefaultInstance(DeviceSnapshot.class, instance);
    }

    private DeviceSnapshot() {
    }

    // The setters below only record the field's presence bit.
    private void setModel(String value) {
        value.getClass();
        this.bitField0_ |= 16384;
    }

    private void setOsVersion(String value) {
        value.getClass();
        this.bitField0_ |= 524288;
    }

    private void setOutput(BatteryInfo value) {
        value.getClass();
        this.bitField0_ |= 4096;
    }

    private void setProduct(String value) {
        value.getClass();
        this.bitField0_ |= 262144;
    }

    private void setStorageInfo(StorageInfo value) {
        value.getClass();
        this.bitField0_ |= 16;
    }

    private void setWifi(WifiStatus value) {
        value.getClass();
        this.bitField0_ |= 128;
    }

    private void addInstalledApp(AppInfo value) {
        value.getClass();
        ensureInstalledAppsIsMutable();
        this.installedApps_.add(value);
    }

    private void addSensor(Sensor2 value) {
        value.getClass();
        ensureSensorsIsMutable();
        this.sensors_.add(value);
    }

    private void ensureInstalledAppsIsMutable() {
        Internal.ProtobufList<AppInfo> tmp = this.installedApps_;
        if (!tmp.m1()) {
            this.installedApps_ = GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    private void ensureSensorsIsMutable() {
        Internal.ProtobufList<Sensor2> tmp = this.sensors_;
        if (!tmp.m1()) {
            this.sensors_ = GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    public static DeviceSnapshotBuilder newBuilder() {
        return (DeviceSnapshotBuilder) defaultInstance.r();
    }

    private void setBattery(BatteryStatus value) {
        value.getClass();
        this.bitField0_ |= 32;
    }

    private void setBluetooth(DeviceListMessage value) {
        value.getClass();
        this.bitField0_ |= 64;
    }

    private void setBoard(String value) {
        value.getClass();
        this.bitField0_ |= 65536;
    }

    private void setBrand(String value) {
        value.getClass();
        this.bitField0_ |= 131072;
    }

    private void setBrightness(double value) {
        this.bitField0_ |= 1024;
    }

    private void setBundleId(String value) {
        value.getClass();
        this.bitField0_ |= 2;
    }

    private void setBundleVersion(String value) {
        value.getClass();
        this.bitField0_ |= 4;
    }

    private void setCarrier(CarrierInfo value) {
        value.getClass();
        this.bitField0_ |= 256;
    }

    private void setDevice(String value) {
        value.getClass();
        this.bitField0_ |= 2048;
    }

    private void setDeviceName(String value) {
        value.getClass();
        this.bitField0_ |= 8;
    }

    private void setHeader(ClientInfo value) {
        value.getClass();
        this.bitField0_ |= 1;
    }

    private void setLocale(LocaleInfo value) {
        value.getClass();
        this.bitField0_ |= 512;
    }

    private void setManufacturer(String value) {
        value.getClass();
        this.bitField0_ |= 32768;
    }

    private void setMicStatus(int value) {
        this.bitField0_ |= 8192;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        int i = 1;
        switch (method) {
            case NEW_BUILDER:
                return new DeviceSnapshotBuilder();
            case NEW_MUTABLE_INSTANCE:
                return new DeviceSnapshot();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"bitField0_", "headerFields_", "bundleId_", "bundleVersion_", "deviceName_", "storageInfo_", "battery_", "bluetooth_", "wifi_", "carrier_", "locale_", "brightness_", "device_", "output_", "micStatus_", "model_", "manufacturer_", "board_", "brand_", "product_", "osVersion_", "sensors_", Sensor2.class, "installedApps_", AppInfo.class, "watchData_"};
                return GeneratedMessageLite.newMessageInfo(defaultInstance, "", objects);
            case GET_DEFAULT_INSTANCE:
                return defaultInstance;
            case GET_PARSER:
                Parser<DeviceSnapshot> tmp = parser;
                if (tmp == null) {
                    synchronized (DeviceSnapshot.class) {
                        tmp = parser;
                        if (tmp == null) {
                            Parser<DeviceSnapshot> newParser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
                            tmp = newParser;
                            parser = newParser;
                        }
                    }
                }
                return tmp;
            case GET_MEMOIZED_IS_INITIALIZED:
                return Byte.valueOf(this.memoizedIsInitialized);
            case SET_MEMOIZED_IS_INITIALIZED:
                if (arg0 == null) {
                    i = 0;
                }
                this.memoizedIsInitialized = (byte) i;
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
