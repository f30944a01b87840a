package app.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class DeviceSnapshot extends GeneratedMessageLite<DeviceSnapshot, DeviceSnapshot.DeviceSnapshotBuilder> implements MessageLiteOrBuilder {
    private static final DeviceSnapshot defaultInstance;
    private static volatile Parser<DeviceSnapshot> parser = null;
    private int bitField0_;
    private ClientInfo headerFields_;
    private String bundleId_ = "";
    private String bundleVersion_ = "";
    private String deviceName_ = "";
    private StorageInfo storageInfo_;
    private BatteryStatus battery_;
    private DeviceListMessage bluetooth_;
    private WifiStatus wifi_;
    private CarrierInfo carrier_;
    private LocaleInfo locale_;
    private double brightness_;
    private String device_ = "";
    private BatteryInfo output_;
    private int micStatus_;
    private String model_ = "";
    private String manufacturer_ = "";
    private String board_ = "";
    private String brand_ = "";
    private String product_ = "";
    private String osVersion_ = "";
    private String watchData_ = "";
    private Internal.ProtobufList<AppInfo> installedApps_ = GeneratedMessageLite.emptyProtobufList();
    private byte memoizedIsInitialized = 2;
    private Internal.ProtobufList<Sensor2> sensors_ = GeneratedMessageLite.emptyProtobufList();

    public static final class DeviceSnapshotBuilder extends GeneratedMessageLite.Builder<DeviceSnapshot, DeviceSnapshotBuilder> implements MessageLiteOrBuilder {
        private DeviceSnapshotBuilder() {
            super(DeviceSnapshot.defaultInstance);
        }

        public DeviceSnapshotBuilder addInstalledApp(AppInfo value) {
            copyOnWrite();
            ((DeviceSnapshot) this.instance).addInstalledApp(value);
            return this;
        }

        public DeviceSnapshotBuilder addSensor(Sensor2 value) {
            copyOnWrite();
            ((DeviceSnapshot) this.instance).addSensor(value);
            return this;
        }

        public DeviceSnapshotBuilder setBattery(BatteryStatus value) {
            copyOnWrite();
            ((DeviceSnapshot) this.instance).setBattery(value);
            return this;
        }

        public DeviceSnapshotBuilder setBluetooth(DeviceListMessage value) {
            copyOnWrite();
            ((DeviceSnapshot) this.instance).setBluetooth(value);
            return this;
        }

        public DeviceSnapshotBuilder setBoard(String value) {
            copyOnWrite();
            ((DeviceSnapshot) this.instance).setBoard(value);
            return this;
        }

        public DeviceSnapshotBuilder setBrand(String value) {
            copyOnWrite();
            ((DeviceSnapshot) this.instance).setBrand(value);
            return this;
        }

        public DeviceSnapshotBuilder setBrightness(double value) {
            copyOnWrite();
            ((DeviceSnapshot) this.instance).setBrightness(value);
            return this;
        }

        public DeviceSnapshotBuilder setBundleId(String value) {
            copyOnWrite();
            ((DeviceSnapshot) this.instance).setBundleId(value);
            return this;
        }

        public DeviceSnapshotBuilder setBundleVersion(String value) {
            copyOnWrite();
            ((DeviceSnapshot) this.instance).setBundleVersion(value);
            return this;
        }

        public DeviceSnapshotBuilder setCarrier(CarrierInfo value) {
            copyOnWrite();
            ((DeviceSnapshot) this.instance).setCarrier(value);
            return this;
        }

        public DeviceSnapshotBuilder setDevice(String value) {
            copyOnWrite();
            ((DeviceSnapshot) this.instance).setDevice(value);
            return this;
        }

        public DeviceSnapshotBuilder setDeviceName(String value) {
            copyOnWrite();
            ((DeviceSnapshot) this.instance).setDeviceName(value);
            return this;
        }

        public DeviceSnapshotBuilder setHeader(ClientInfo value) {
            copyOnWrite();
            ((DeviceSnapshot) this.instance).setHeader(value);
            return this;
        }

        public DeviceSnapshotBuilder setLocale(LocaleInfo value) {
            copyOnWrite();
            ((DeviceSnapshot) this.instance).setLocale(value);
            return this;
        }

        public DeviceSnapshotBuilder setManufacturer(String value) {
            copyOnWrite();
            ((DeviceSnapshot) this.instance).setManufacturer(value);
            return this;
        }

        public DeviceSnapshotBuilder setMicStatus(int value) {
            copyOnWrite();
            ((DeviceSnapshot) this.instance).setMicStatus(value);
            return this;
        }

        public DeviceSnapshotBuilder setModel(String value) {
            copyOnWrite();
            ((DeviceSnapshot) this.instance).setModel(value);
            return this;
        }

        public DeviceSnapshotBuilder setOsVersion(String value) {
            copyOnWrite();
            ((DeviceSnapshot) this.instance).setOsVersion(value);
            return this;
        }

        public DeviceSnapshotBuilder setOutput(BatteryInfo value) {
            copyOnWrite();
            ((DeviceSnapshot) this.instance).setOutput(value);
            return this;
        }

        public DeviceSnapshotBuilder setProduct(String value) {
            copyOnWrite();
            ((DeviceSnapshot) this.instance).setProduct(value);
            return this;
        }

        public DeviceSnapshotBuilder setStorageInfo(StorageInfo value) {
            copyOnWrite();
            ((DeviceSnapshot) this.instance).setStorageInfo(value);
            return this;
        }

        public DeviceSnapshotBuilder setWifi(WifiStatus value) {
            copyOnWrite();
            ((DeviceSnapshot) this.instance).setWifi(value);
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

    // The setters below store the value and record the field's presence bit.
    private void setModel(String value) {
        value.getClass();
        this.bitField0_ |= 16384;
        this.model_ = value;
    }

    private void setOsVersion(String value) {
        value.getClass();
        this.bitField0_ |= 524288;
        this.osVersion_ = value;
    }

    private void setOutput(BatteryInfo value) {
        value.getClass();
        this.bitField0_ |= 4096;
        this.output_ = value;
    }

    private void setProduct(String value) {
        value.getClass();
        this.bitField0_ |= 262144;
        this.product_ = value;
    }

    private void setStorageInfo(StorageInfo value) {
        value.getClass();
        this.bitField0_ |= 16;
        this.storageInfo_ = value;
    }

    private void setWifi(WifiStatus value) {
        value.getClass();
        this.bitField0_ |= 128;
        this.wifi_ = value;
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
        if (!tmp.isModifiable()) {
            this.installedApps_ = GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    private void ensureSensorsIsMutable() {
        Internal.ProtobufList<Sensor2> tmp = this.sensors_;
        if (!tmp.isModifiable()) {
            this.sensors_ = GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    public ClientInfo getHeader() {
        return headerFields_ == null ? ClientInfo.getDefaultInstance() : headerFields_;
    }

    public static DeviceSnapshotBuilder newBuilder() {
        return (DeviceSnapshotBuilder) defaultInstance.createBuilder();
    }

    private void setBattery(BatteryStatus value) {
        value.getClass();
        this.bitField0_ |= 32;
        this.battery_ = value;
    }

    private void setBluetooth(DeviceListMessage value) {
        value.getClass();
        this.bitField0_ |= 64;
        this.bluetooth_ = value;
    }

    private void setBoard(String value) {
        value.getClass();
        this.bitField0_ |= 65536;
        this.board_ = value;
    }

    private void setBrand(String value) {
        value.getClass();
        this.bitField0_ |= 131072;
        this.brand_ = value;
    }

    private void setBrightness(double value) {
        this.bitField0_ |= 1024;
        this.brightness_ = value;
    }

    private void setBundleId(String value) {
        value.getClass();
        this.bitField0_ |= 2;
        this.bundleId_ = value;
    }

    private void setBundleVersion(String value) {
        value.getClass();
        this.bitField0_ |= 4;
        this.bundleVersion_ = value;
    }

    private void setCarrier(CarrierInfo value) {
        value.getClass();
        this.bitField0_ |= 256;
        this.carrier_ = value;
    }

    private void setDevice(String value) {
        value.getClass();
        this.bitField0_ |= 2048;
        this.device_ = value;
    }

    private void setDeviceName(String value) {
        value.getClass();
        this.bitField0_ |= 8;
        this.deviceName_ = value;
    }

    private void setHeader(ClientInfo value) {
        value.getClass();
        this.bitField0_ |= 1;
        this.headerFields_ = value;
    }

    private void setLocale(LocaleInfo value) {
        value.getClass();
        this.bitField0_ |= 512;
        this.locale_ = value;
    }

    private void setManufacturer(String value) {
        value.getClass();
        this.bitField0_ |= 32768;
        this.manufacturer_ = value;
    }

    private void setMicStatus(int value) {
        this.bitField0_ |= 8192;
        this.micStatus_ = value;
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
                String info =
                        "\u0001\u0017\u0000\u0001\u0001\u0017\u0017\u0000\u0002\u0000\u0001\u1009\u0000\u0002" +
                        "\u1008\u0001\u0003\u1008\u0002\u0004\u1008\u0003\u0005\u1009\u0004\u0006\u1009\u0005" +
                        "\u0007\u1009\u0006\b\u1009\u0007\t\u1009\b\n\u1009\t\u000b\u1000\n\f\u1008\u000b" +
                        "\r\u1009\f\u000e\u1004\r\u000f\u1008\u000e\u0010\u1008\u000f\u0011\u1008\u0010\u0012" +
                        "\u1008\u0011\u0013\u1008\u0012\u0014\u1008\u0013\u0015\u001b\u0016\u001b\u0017\u1008" +
                        "\u0014";
                return GeneratedMessageLite.newMessageInfo(defaultInstance, info, objects);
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
