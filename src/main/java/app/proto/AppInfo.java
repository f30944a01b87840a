package app.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public final class AppInfo extends
    com.google.protobuf.GeneratedMessageLite<
        AppInfo, AppInfo.AppInfoBuilder> implements
    MessageLiteOrBuilder {
  private AppInfo() {
  }
  // Presence bits of the optional fields below.
  private int bitField0_;
  private String name_ = "";
  private boolean installed_;

  public static AppInfo.AppInfoBuilder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }

  private void setName(String value) { value.getClass();
    bitField0_ |= 1;
    this.name_ = value;
    }

  private void setInstalled(boolean value) {
    bitField0_ |= 2;
    this.installed_ = value;
  }

  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new AppInfo();
      }
      case NEW_BUILDER: {
        return new AppInfoBuilder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = {
            "bitField0_",
            "name_",
            "installed_",
          };
          String info =
              "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u1008\u0000\u0002" +
              "\u1007\u0001";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<AppInfo> parser = PARSER;
        if (parser == null) {
          synchronized (AppInfo.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<AppInfo>(DEFAULT_INSTANCE);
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


  private static final AppInfo DEFAULT_INSTANCE;
  static {
    AppInfo defaultInstance = new AppInfo();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      AppInfo.class, defaultInstance);
  }

  private byte memoizedIsInitialized = 2;
  public static final class AppInfoBuilder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
          AppInfo, AppInfoBuilder> implements
      MessageLiteOrBuilder {
    private AppInfoBuilder() {
      super(DEFAULT_INSTANCE);
    }

    public AppInfo.AppInfoBuilder setInstalled(boolean value) {
      copyOnWrite();
      ((AppInfo) instance).setInstalled(value);
      return this;
    }

    public AppInfo.AppInfoBuilder setName(String value) {
      copyOnWrite();
      ((AppInfo) instance).setName(value);
      return this;
    }

  }

  private static volatile com.google.protobuf.Parser<AppInfo> PARSER;
}
