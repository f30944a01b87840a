package app.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public final class IoMapping extends
    com.google.protobuf.GeneratedMessageLite<
        IoMapping, IoMapping.IoMappingBuilder> implements
    MessageLiteOrBuilder {
  private IoMapping() {
    outputs_ = emptyProtobufList();
    inputs_ = emptyProtobufList();
  }
  private com.google.protobuf.Internal.ProtobufList<CallEvent> outputs_;
  private com.google.protobuf.Internal.ProtobufList<CallEvent> inputs_;
  private void ensureOutputsIsMutable() {
    com.google.protobuf.Internal.ProtobufList<CallEvent> tmp = outputs_;
    if (!tmp.isModifiable()) {
      outputs_ = mutableCopy(tmp);
   }
  }

  private void ensureInputsIsMutable() {
    com.google.protobuf.Internal.ProtobufList<CallEvent> tmp = inputs_;
    if (!tmp.isModifiable()) {
      inputs_ = mutableCopy(tmp);
    }
  }

  public static IoMapping.IoMappingBuilder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }

  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new IoMapping();
      }
      case NEW_BUILDER: {
        return new IoMappingBuilder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = {
            "outputs_",
            CallEvent.class,
            "inputs_",
            CallEvent.class,
          };
          String info =
              "\u0001\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0002\u0000\u0001\u001b\u0002\u001b";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<IoMapping> parser = PARSER;
        if (parser == null) {
          synchronized (IoMapping.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<IoMapping>(DEFAULT_INSTANCE);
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


  private static final IoMapping DEFAULT_INSTANCE;
  static {
    IoMapping defaultInstance = new IoMapping();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      IoMapping.class, defaultInstance);
  }

  private static volatile com.google.protobuf.Parser<IoMapping> PARSER;

  private byte memoizedIsInitialized = 2;
  public static final class IoMappingBuilder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
          IoMapping, IoMappingBuilder> implements
      MessageLiteOrBuilder {
    private IoMappingBuilder() {
      super(DEFAULT_INSTANCE);
    }

    public IoMapping.IoMappingBuilder addOutputs(CallEvent value) {
      copyOnWrite();
      ((IoMapping) instance).addOutputs(value);
      return this;
    }

    public IoMapping.IoMappingBuilder addInputs(CallEvent value) {
      copyOnWrite();
      ((IoMapping) instance).addInputs(value);
      return this;
    }

  }

  private void addOutputs(CallEvent value) { value.getClass();
    ensureOutputsIsMutable();
    outputs_.add(value);
  }

  private void addInputs(CallEvent value) { value.getClass();
    ensureInputsIsMutable();
    inputs_.add(value);
  }
}
