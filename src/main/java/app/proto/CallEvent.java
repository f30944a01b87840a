package app.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/**
 * Call event message.
 */
public final class CallEvent extends GeneratedMessageLite<CallEvent, CallEvent.CallEventBuilder> implements MessageLiteOrBuilder {
    private int bitField0_;
    private String name_ = "";
    private String type_ = "";
    private boolean voiceCallIO_;
    private static final CallEvent DEFAULT_INSTANCE;
    private static volatile Parser<CallEvent> PARSER;
    private byte memoizedIsInitialized = 2;
    private CallEvent() {
        super();
    }

    public static CallEvent.CallEventBuilder newBuilder() {
        return (CallEvent.CallEventBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    private void setType(String value) {
        value.getClass();
        this.bitField0_ |= 2;
        this.type_ = value;
    }

    private void setName(String value) {
        value.getClass();
        this.bitField0_ |= 1;
        this.name_ = value;
    }

    private void setVoiceCallIo(boolean value) {
        this.bitField0_ |= 4;
        this.voiceCallIO_ = value;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0,
                                                     Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new CallEvent();
            case NEW_BUILDER:
                return new CallEvent.CallEventBuilder();
            case BUILD_MESSAGE_INFO:
                {
                    Object[] objects = new Object[] {"bitField0_", "name_", "type_", "voiceCallIO_"};
                    String info = "\u0001\u0003\u0000\u0001\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u1008\u0000\u0002" +
                        "\u1008\u0001\u0003\u1007\u0002";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<CallEvent> parser = PARSER;
                if (parser == null) {
                    final Class<CallEvent> clazz = CallEvent.class;
                    synchronized (clazz) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return this.memoizedIsInitialized;
            case SET_MEMOIZED_IS_INITIALIZED:
                this.memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        DEFAULT_INSTANCE = new CallEvent();
        GeneratedMessageLite.registerDefaultInstance(CallEvent.class, DEFAULT_INSTANCE);
    }

    public static final class CallEventBuilder extends GeneratedMessageLite.Builder<CallEvent, CallEvent.CallEventBuilder>
            implements MessageLiteOrBuilder {
        private CallEventBuilder() {
            super(CallEvent.DEFAULT_INSTANCE);
        }

        public CallEvent.CallEventBuilder setVoiceCallIo(boolean value) {
            this.copyOnWrite();
            ((CallEvent) this.instance).setVoiceCallIo(value);
            return this;
        }

        public CallEvent.CallEventBuilder setName(String value) {
            this.copyOnWrite();
            ((CallEvent) this.instance).setName(value);
            return this;
        }

        public CallEvent.CallEventBuilder setType(String value) {
            this.copyOnWrite();
            ((CallEvent) this.instance).setType(value);
            return this;
        }
    }
}
