package app.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public final class DeviceStatus extends
    com.google.protobuf.GeneratedMessageLite<
        DeviceStatus, DeviceStatus.DeviceStatusBuilder> implements
    MessageLiteOrBuilder {
  private DeviceStatus() {
    activityData_ = emptyProtobufList();
  }
  // Presence bits of the optional fields below.
  private int bitField0_;
  private ClientInfo headerFields_;
  private WifiStatus wifi_;
  private int micStatus_;
  private BatteryInfo output_;
  private BatteryStatus battery_;
  private DeviceListMessage bluetooth_;
  private AdEvent adInfos_;
  private double brightness_;
  private int uiMode_;
  private RouteState audioSession_;
  private String permissions_ = "";
  private String watchData_ = "";
  private com.google.protobuf.Internal.ProtobufList<ActivityEvent> activityData_;
  private void ensureActivityDataIsMutable() {
    com.google.protobuf.Internal.ProtobufList<ActivityEvent> tmp = activityData_;
    if (!tmp.isModifiable()) {
      activityData_ = mutableCopy(tmp);
    }
  }

  public ClientInfo getHeaderFields() {
    return headerFields_ == null ? ClientInfo.getDefaultInstance() : headerFields_;
  }

  public WifiStatus getWifi() {
    return wifi_ == null ? WifiStatus.getDefaultInstance() : wifi_;
  }

  public int getMicStatus() {
    return micStatus_;
  }

  public double getBrightness() {
    return brightness_;
  }

  public String getPermissions() {
    return permissions_;
  }

  public static DeviceStatus.DeviceStatusBuilder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }

  private void setHeaderFields(ClientInfo value) { value.getClass();
    bitField0_ |= 1;
    this.headerFields_ = value;
    }

  private void setWifi(WifiStatus value) { value.getClass();
    bitField0_ |= 2;
    this.wifi_ = value;
    }

  private void setOutput(BatteryInfo value) { value.getClass();
    bitField0_ |= 8;
    this.output_ = value;
    }

  private void setBattery(BatteryStatus value) { value.getClass();
    bitField0_ |= 16;
    this.battery_ = value;
    }

  private void setBluetooth(DeviceListMessage value) { value.getClass();
    bitField0_ |= 32;
    this.bluetooth_ = value;
    }

  private void setAdInfos(AdEvent value) { value.getClass();
    bitField0_ |= 64;
    this.adInfos_ = value;
    }

  private void setAudioSession(RouteState value) { value.getClass();
    bitField0_ |= 512;
    this.audioSession_ = value;
    }

  private void setBrightness(double value) {
    bitField0_ |= 128;
    this.brightness_ = value;
  }

  private void setUiMode(int value) {
    bitField0_ |= 256;
    this.uiMode_ = value;
  }

  private void setPermissions(String value) { value.getClass();
    bitField0_ |= 1024;
    this.permissions_ = value;
    }

  private void setMicStatus(int value) {
    bitField0_ |= 4;
    this.micStatus_ = value;
  }

  private void addActivityData(ActivityEvent value) { value.getClass();
    ensureActivityDataIsMutable();
    activityData_.add(value);
  }

  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new DeviceStatus();
      }
      case NEW_BUILDER: {
        return new DeviceStatusBuilder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = {
            "bitField0_",
            "headerFields_",
            "wifi_",
            "micStatus_",
            "output_",
            "battery_",
            "bluetooth_",
            "adInfos_",
            "brightness_",
            "uiMode_",
            "audioSession_",
            "permissions_",
            "watchData_",
            "activityData_",
            ActivityEvent.class,
          };
          String info =
              "\u0001\r\u0000\u0001\u0001\r\r\u0000\u0001\u0000\u0001\u1009\u0000\u0002\u1009\u0001" +
              "\u0003\u1004\u0002\u0004\u1009\u0003\u0005\u1009\u0004\u0006\u1009\u0005\u0007\u1009" +
              "\u0006\b\u1000\u0007\t\u1004\b\n\u1009\t\u000b\u1008\n\f\u1008\u000b\r\u001b";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<DeviceStatus> parser = PARSER;
        if (parser == null) {
          synchronized (DeviceStatus.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<DeviceStatus>(DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
    }
    case GET_MEMOIZED_IS_INITIALIZED: {
      return memoizedIsInitialized;
    }
    case SET_MEMOIZED_IS_INITIALIZED: {
      memoizedIsInitialized = arg0 == null ? (byte) 0 : (byte) 1;
      return null;
    }
    }
    throw new UnsupportedOperationException();
  }

  private byte memoizedIsInitialized = 2;
  public static final class DeviceStatusBuilder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
          DeviceStatus, DeviceStatusBuilder> implements
      MessageLiteOrBuilder {
    private DeviceStatusBuilder() {
      super(DEFAULT_INSTANCE);
    }

    public DeviceStatus.DeviceStatusBuilder setAudioSession(RouteState value) {
      copyOnWrite();
      ((DeviceStatus) instance).setAudioSession(value);
      return this;
    }

    public DeviceStatus.DeviceStatusBuilder setBattery(BatteryStatus value) {
      copyOnWrite();
      ((DeviceStatus) instance).setBattery(value);
      return this;
    }

    public DeviceStatus.DeviceStatusBuilder setBluetooth(DeviceListMessage value) {
      copyOnWrite();
      ((DeviceStatus) instance).setBluetooth(value);
      return this;
    }

    public DeviceStatus.DeviceStatusBuilder setBrightness(double value) {
      copyOnWrite();
      ((DeviceStatus) instance).setBrightness(value);
      return this;
    }

    public DeviceStatus.DeviceStatusBuilder setHeaderFields(ClientInfo value) {
      copyOnWrite();
      ((DeviceStatus) instance).setHeaderFields(value);
      return this;
    }

    public DeviceStatus.DeviceStatusBuilder setMicStatus(int value) {
      copyOnWrite();
      ((DeviceStatus) instance).setMicStatus(value);
      return this;
    }

    public DeviceStatus.DeviceStatusBuilder setOutput(BatteryInfo value) {
      copyOnWrite();
      ((DeviceStatus) instance).setOutput(value);
      return this;
    }

    public DeviceStatus.DeviceStatusBuilder setPermissions(String value) {
      copyOnWrite();
      ((DeviceStatus) instance).setPermissions(value);
      return this;
    }

    public DeviceStatus.DeviceStatusBuilder setUiMode(int value) {
      copyOnWrite();
      ((DeviceStatus) instance).setUiMode(value);
      return this;
    }

    public DeviceStatus.DeviceStatusBuilder setWifi(WifiStatus value) {
      copyOnWrite();
      ((DeviceStatus) instance).setWifi(value);
      return this;
    }

    public DeviceStatus.DeviceStatusBuilder addActivityData(ActivityEvent value) {
      copyOnWrite();
      ((DeviceStatus) instance).addActivityData(value);
      return this;
    }

    public DeviceStatus.DeviceStatusBuilder setAdInfos(AdEvent value) {
      copyOnWrite();
      ((DeviceStatus) instance).setAdInfos(value);
      return this;
    }

  }


  private static final DeviceStatus DEFAULT_INSTANCE;
  static {
    DeviceStatus defaultInstance = new DeviceStatus();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      DeviceStatus.class, defaultInstance);
  }

  private static volatile com.google.protobuf.Parser<DeviceStatus> PARSER;
}
