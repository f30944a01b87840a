package app.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public final class CarrierInfo extends
    com.google.protobuf.GeneratedMessageLite<
        CarrierInfo, CarrierInfo.CarrierInfoBuilder> implements
    MessageLiteOrBuilder {
  private CarrierInfo() {
  }
  // Presence bits of the optional fields below.
  private int bitField0_;
  private String name_ = "";
  private String country_ = "";
  private String operatorCode_ = "";

  public static CarrierInfo.CarrierInfoBuilder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }

  private void setName(String value) { value.getClass();
    bitField0_ |= 1;
    this.name_ = value;
    }

  private void setCountry(String value) { value.getClass();
    bitField0_ |= 2;
    this.country_ = value;
    }

  private void setOperatorCode(String value) { value.getClass();
    bitField0_ |= 4;
    this.operatorCode_ = value;
    }

  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new CarrierInfo();
      }
      case NEW_BUILDER: {
        return new CarrierInfoBuilder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = {
            "bitField0_",
            "name_",
            "country_",
            "operatorCode_",
          };
          String info =
              "\u0001\u0003\u0000\u0001\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u1008\u0000\u0002" +
              "\u1008\u0001\u0003\u1008\u0002";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<CarrierInfo> parser = PARSER;
        if (parser == null) {
          synchronized (CarrierInfo.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<CarrierInfo>(DEFAULT_INSTANCE);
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

  public static final class CarrierInfoBuilder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
          CarrierInfo, CarrierInfoBuilder> implements
      MessageLiteOrBuilder {
    private CarrierInfoBuilder() {
      super(DEFAULT_INSTANCE);
    }

    public CarrierInfo.CarrierInfoBuilder setOperatorCode(String value) {
      copyOnWrite();
      ((CarrierInfo) instance).setOperatorCode(value);
      return this;
    }

    public CarrierInfo.CarrierInfoBuilder setCountry(String value) {
      copyOnWrite();
      ((CarrierInfo) instance).setCountry(value);
      return this;
    }

    public CarrierInfo.CarrierInfoBuilder setName(String value) {
      copyOnWrite();
      ((CarrierInfo) instance).setName(value);
      return this;
    }

  }


  private static final CarrierInfo DEFAULT_INSTANCE;
  static {
    CarrierInfo defaultInstance = new CarrierInfo();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      CarrierInfo.class, defaultInstance);
  }

  private static volatile com.google.protobuf.Parser<CarrierInfo> PARSER;
}
