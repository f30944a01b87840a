package app.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/**
 * Activity event message.
 */
public final class ActivityEvent extends GeneratedMessageLite<ActivityEvent, ActivityEvent.ActivityEventBuilder> implements MessageLiteOrBuilder {
    private int bitField0_;
    private long epoch_;
    private int confidence_;
    private String activities_ = "";
    private String transitionType_ = "";
    private static final ActivityEvent DEFAULT_INSTANCE;
    private static volatile Parser<ActivityEvent> PARSER;
    private byte memoizedIsInitialized = 2;
    private ActivityEvent() {
        super();
    }

    public static ActivityEvent.ActivityEventBuilder newBuilder() {
        return (ActivityEvent.ActivityEventBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    private void setActivities(String value) {
        value.getClass();
        this.bitField0_ |= 4;
        this.activities_ = value;
    }

    private void setEpoch(long value) {
        this.bitField0_ |= 1;
        this.epoch_ = value;
    }

    private void setTransitionType(String value) {
        value.getClass();
        this.bitField0_ |= 8;
        this.transitionType_ = value;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0,
                                                     Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ActivityEvent();
            case NEW_BUILDER:
                return new ActivityEvent.ActivityEventBuilder();
            case BUILD_MESSAGE_INFO:
                {
                    Object[] objects = new Object[] {"bitField0_", "epoch_", "confidence_", "activities_", "transitionType_"};
                    String info = "\u0001\u0004\u0000\u0001\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u1002\u0000\u0002" +
                        "\u1004\u0001\u0003\u1008\u0002\u0004\u1008\u0003";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<ActivityEvent> parser = PARSER;
                if (parser == null) {
                    final Class<ActivityEvent> clazz = ActivityEvent.class;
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
        DEFAULT_INSTANCE = new ActivityEvent();
        GeneratedMessageLite.registerDefaultInstance(ActivityEvent.class, DEFAULT_INSTANCE);
    }

    public static final class ActivityEventBuilder extends GeneratedMessageLite.Builder<ActivityEvent, ActivityEvent.ActivityEventBuilder>
            implements MessageLiteOrBuilder {
        private ActivityEventBuilder() {
            super(ActivityEvent.DEFAULT_INSTANCE);
        }

        public ActivityEvent.ActivityEventBuilder setActivities(String value) {
            this.copyOnWrite();
            ((ActivityEvent) this.instance).setActivities(value);
            return this;
        }

        public ActivityEvent.ActivityEventBuilder setEpoch(long value) {
            this.copyOnWrite();
            ((ActivityEvent) this.instance).setEpoch(value);
            return this;
        }

        public ActivityEvent.ActivityEventBuilder setTransitionType(String value) {
            this.copyOnWrite();
            ((ActivityEvent) this.instance).setTransitionType(value);
            return this;
        }
    }
}
