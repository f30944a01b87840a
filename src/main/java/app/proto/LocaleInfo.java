package app.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public final class LocaleInfo extends
    com.google.protobuf.GeneratedMessageLite<
        LocaleInfo, LocaleInfo.LocaleInfoBuilder> implements
    MessageLiteOrBuilder {
  private LocaleInfo() {
  }
  // Presence bits; the setters below record only these bits, not the values.
  private int bitField0_;

  public static LocaleInfo.LocaleInfoBuilder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }

  private void setLocale(String value) { value.getClass();
    bitField0_ |= 1;
    }

  private void setLang(String value) { value.getClass();
    bitField0_ |= 2;
    }

  private void setCountry(String value) { value.getClass();
    bitField0_ |= 4;
    }

  private void setCurrency(String value) { value.getClass();
    bitField0_ |= 8;
    }

  private void setDstOffset(int value) {
    bitField0_ |= 16;
  }

  private void setGmt(String value) { value.getClass();
    bitField0_ |= 32;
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
              "";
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
