package app.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public final class LocaleInfo extends
    com.google.protobuf.GeneratedMessageLite<
        LocaleInfo, LocaleInfo.LocaleInfoBuilder> implements
    MessageLiteOrBuilder {
  private LocaleInfo() {
  }
  // Presence bits of the optional fields below.
  private int bitField0_;
  private String locale_ = "";
  private String lang_ = "";
  private String country_ = "";
  private String currency_ = "";
  private int dstOffset_;
  private String gmt_ = "";

  public static LocaleInfo.LocaleInfoBuilder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }

  private void setLocale(String value) { value.getClass();
    bitField0_ |= 1;
    this.locale_ = value;
    }

  private void setLang(String value) { value.getClass();
    bitField0_ |= 2;
    this.lang_ = value;
    }

  private void setCountry(String value) { value.getClass();
    bitField0_ |= 4;
    this.country_ = value;
    }

  private void setCurrency(String value) { value.getClass();
    bitField0_ |= 8;
    this.currency_ = value;
    }

  private void setDstOffset(int value) {
    bitField0_ |= 16;
    this.dstOffset_ = value;
  }

  private void setGmt(String value) { value.getClass();
    bitField0_ |= 32;
    this.gmt_ = value;
    }

  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new LocaleInfo();
      }
      case NEW_BUILDER: {
        return new LocaleInfoBuilder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = {
            "bitField0_",
            "locale_",
            "lang_",
            "country_",
            "currency_",
            "dstOffset_",
            "gmt_",
          };
          String info =
              "\u0001\u0006\u0000\u0001\u0001\u0006\u0006\u0000\u0000\u0000\u0001\u1008\u0000\u0002" +
              "\u1008\u0001\u0003\u1008\u0002\u0004\u1008\u0003\u0005\u1004\u0004\u0006\u1008\u0005";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<LocaleInfo> parser = PARSER;
        if (parser == null) {
          synchronized (LocaleInfo.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<LocaleInfo>(DEFAULT_INSTANCE);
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


  private static final LocaleInfo DEFAULT_INSTANCE;
  static {
    LocaleInfo defaultInstance = new LocaleInfo();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      LocaleInfo.class, defaultInstance);
  }

  private static volatile com.google.protobuf.Parser<LocaleInfo> PARSER;

  private byte memoizedIsInitialized = 2;

  public static final class LocaleInfoBuilder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
          LocaleInfo, LocaleInfoBuilder> implements
      MessageLiteOrBuilder {
    private LocaleInfoBuilder() {
      super(DEFAULT_INSTANCE);
    }

    public LocaleInfo.LocaleInfoBuilder setCurrency(String value) {
      copyOnWrite();
      ((LocaleInfo) instance).setCurrency(value);
      return this;
    }

    public LocaleInfo.LocaleInfoBuilder setLocale(String value) {
      copyOnWrite();
      ((LocaleInfo) instance).setLocale(value);
      return this;
    }

    public LocaleInfo.LocaleInfoBuilder setLang(String value) {
      copyOnWrite();
      ((LocaleInfo) instance).setLang(value);
      return this;
    }

    public LocaleInfo.LocaleInfoBuilder setGmt(String value) {
      copyOnWrite();
      ((LocaleInfo) instance).setGmt(value);
      return this;
    }

    public LocaleInfo.LocaleInfoBuilder setDstOffset(int value) {
      copyOnWrite();
      ((LocaleInfo) instance).setDstOffset(value);
      return this;
    }

    public LocaleInfo.LocaleInfoBuilder setCountry(String value) {
      copyOnWrite();
      ((LocaleInfo) instance).setCountry(value);
      return this;
    }

  }
}
