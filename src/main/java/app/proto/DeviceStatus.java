package app.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public final class DeviceStatus extends
    com.google.protobuf.GeneratedMessageLite<
        DeviceStatus, DeviceStatus.DeviceStatusBuilder> implements
    MessageLiteOrBuilder {
  private DeviceStatus() {
    headerFields_ = emptyProtobufList();
  }
  // Presence bits; the setters below check for null and record only these bits, not the values.
  private int bitField0_;
  private com.google.protobuf.Internal.ProtobufList<ActivityEvent> headerFields_;
  private void ensureHeaderFieldsIsMutable() {
    com.google.protobuf.Internal.ProtobufList<ActivityEvent> tmp = headerFields_;
    if (!tmp.isModifiable()) {
      headerFields_ = mutableCopy(tmp);
    }
  }

  public static DeviceStatus.DeviceStatusBuilder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }

  private void setWifi(ClientInfo value) { value.getClass();
    bitField0_ |= 1;
    }

  private void setOutput(WifiStatus value) { value.getClass();
    bitField0_ |= 2;
    }

  private void setMicStatus(BatteryInfo value) { value.getClass();
    bitField0_ |= 8;
    }

  private void setBluetooth(BatteryStatus value) { value.getClass();
    bitField0_ |= 16;
    }

  private void setPermissions(DeviceListMessage value) { value.getClass();
    bitField0_ |= 32;
    }

  private void setBattery(AdEvent value) { value.getClass();
    bitField0_ |= 64;
    }

  private void setAdInfo(RouteState value) { value.getClass();
    bitField0_ |= 512;
    }

  private void setAmbientLight(double value) {
    bitField0_ |= 128;
  }

  private void setUiMode(int value) {
    bitField0_ |= 256;
  }

  private void setLocale(String value) { value.getClass();
    bitField0_ |= 1024;
    }

  private void setBrightness(int value) {
    bitField0_ |= 4;
  }

  private void addHeaderFields(ActivityEvent value) { value.getClass();
    ensureHeaderFieldsIsMutable();
    headerFields_.add(value);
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
              "";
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

    public DeviceStatus.DeviceStatusBuilder setAdInfo(RouteState value) {
      copyOnWrite();
      ((DeviceStatus) instance).setAdInfo(value);
      return this;
    }

    public DeviceStatus.DeviceStatusBuilder setBluetooth(BatteryStatus value) {
      copyOnWrite();
      ((DeviceStatus) instance).setBluetooth(value);
      return this;
    }

    public DeviceStatus.DeviceStatusBuilder setPermissions(DeviceListMessage value) {
      copyOnWrite();
      ((DeviceStatus) instance).setPermissions(value);
      return this;
    }

    public DeviceStatus.DeviceStatusBuilder setAmbientLight(double value) {
      copyOnWrite();
      ((DeviceStatus) instance).setAmbientLight(value);
      return this;
    }

    public DeviceStatus.DeviceStatusBuilder setWifi(ClientInfo value) {
      copyOnWrite();
      ((DeviceStatus) instance).setWifi(value);
      return this;
    }

    public DeviceStatus.DeviceStatusBuilder setBrightness(int value) {
      copyOnWrite();
      ((DeviceStatus) instance).setBrightness(value);
      return this;
    }

    public DeviceStatus.DeviceStatusBuilder setMicStatus(BatteryInfo value) {
      copyOnWrite();
      ((DeviceStatus) instance).setMicStatus(value);
      return this;
    }

    public DeviceStatus.DeviceStatusBuilder setLocale(String value) {
      copyOnWrite();
      ((DeviceStatus) instance).setLocale(value);
      return this;
    }

    public DeviceStatus.DeviceStatusBuilder setUiMode(int value) {
      copyOnWrite();
      ((DeviceStatus) instance).setUiMode(value);
      return this;
    }

    public DeviceStatus.DeviceStatusBuilder setOutput(WifiStatus value) {
      copyOnWrite();
      ((DeviceStatus) instance).setOutput(value);
      return this;
    }

    public DeviceStatus.DeviceStatusBuilder addHeaderFields(ActivityEvent value) {
      copyOnWrite();
      ((DeviceStatus) instance).addHeaderFields(value);
      return this;
    }

    public DeviceStatus.DeviceStatusBuilder setBattery(AdEvent value) {
      copyOnWrite();
      ((DeviceStatus) instance).setBattery(value);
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
