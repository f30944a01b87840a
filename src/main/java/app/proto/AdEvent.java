package app.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/**
 * Ad event message.
 */
public final class AdEvent extends GeneratedMessageLite<AdEvent, AdEvent.AdEventBuilder> implements MessageLiteOrBuilder {
    private int bitField0_;
    private long adDuration_;
    private String label_ = "";
    private long epoch_;
    private static final AdEvent DEFAULT_INSTANCE;
    private static volatile Parser<AdEvent> PARSER;
    private byte memoizedIsInitialized = 2;
    private AdEvent() {
        super();
    }

    public static AdEvent.AdEventBuilder newBuilder() {
        return (AdEvent.AdEventBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    private void setAdDuration(long value) {
        this.bitField0_ |= 1;
        this.adDuration_ = value;
    }

    private void setLabel(String value) {
        value.getClass();
        this.bitField0_ |= 2;
        this.label_ = value;
    }

    private void setEpoch(long value) {
        this.bitField0_ |= 4;
        this.epoch_ = value;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0,
                                                     Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new AdEvent();
            case NEW_BUILDER:
                return new AdEvent.AdEventBuilder();
            case BUILD_MESSAGE_INFO:
                {
                    Object[] objects = new Object[] {"bitField0_", "adDuration_", "label_", "epoch_"};
                    String info = "\u0001\u0003\u0000\u0001\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u1002\u0000\u0002" +
                        "\u1008\u0001\u0003\u1002\u0002";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<AdEvent> parser = PARSER;
                if (parser == null) {
                    final Class<AdEvent> clazz = AdEvent.class;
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
        DEFAULT_INSTANCE = new AdEvent();
        GeneratedMessageLite.registerDefaultInstance(AdEvent.class, DEFAULT_INSTANCE);
    }

    public static final class AdEventBuilder extends GeneratedMessageLite.Builder<AdEvent, AdEvent.AdEventBuilder>
            implements MessageLiteOrBuilder {
        private AdEventBuilder() {
            super(AdEvent.DEFAULT_INSTANCE);
        }

        public AdEvent.AdEventBuilder setEpoch(long value) {
            this.copyOnWrite();
            ((AdEvent) this.instance).setEpoch(value);
            return this;
        }

        public AdEvent.AdEventBuilder setAdDuration(long value) {
            this.copyOnWrite();
            ((AdEvent) this.instance).setAdDuration(value);
            return this;
        }

        public AdEvent.AdEventBuilder setLabel(String value) {
            this.copyOnWrite();
            ((AdEvent) this.instance).setLabel(value);
            return this;
        }
    }
}
