package app.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/**
 * Single sensor reading.
 */
public final class SensorReading extends GeneratedMessageLite<SensorReading, SensorReading.SensorReadingBuilder>
        implements MessageLiteOrBuilder {
    private int bitField0_;
    private double accelX_;
    private double accelY_;
    private double accelZ_;
    private long timestamp_;
    private boolean active_;
    private int sampleCount_;
    private static final SensorReading DEFAULT_INSTANCE;
    private static volatile Parser<SensorReading> PARSER;
    private byte memoizedIsInitialized = 2;
    private SensorReading() {
        super();
    }

    public static SensorReading.SensorReadingBuilder newBuilder() {
        return (SensorReading.SensorReadingBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    private void setSampleCount(int value) {
        this.bitField0_ |= 32;
        this.sampleCount_ = value;
    }

    private void setActive(boolean value) {
        this.bitField0_ |= 16;
        this.active_ = value;
    }

    private void setTimestamp(long value) {
        this.bitField0_ |= 8;
        this.timestamp_ = value;
    }

    private void setAccelX(double value) {
        this.bitField0_ |= 1;
        this.accelX_ = value;
    }

    private void setAccelY(double value) {
        this.bitField0_ |= 2;
        this.accelY_ = value;
    }

    private void setAccelZ(double value) {
        this.bitField0_ |= 4;
        this.accelZ_ = value;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0,
                                                     Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new SensorReading();
            case NEW_BUILDER:
                return new SensorReading.SensorReadingBuilder();
            case BUILD_MESSAGE_INFO:
                {
                    Object[] objects = new Object[] {"bitField0_", "accelX_", "accelY_", "accelZ_", "timestamp_", "active_", "sampleCount_"};
                    String info = "\u0001\u0006\u0000\u0001\u0001\u0006\u0006\u0000\u0000\u0000\u0001\u1000\u0000\u0002" +
                        "\u1000\u0001\u0003\u1000\u0002\u0004\u1002\u0003\u0005\u1007\u0004\u0006\u1004\u0005";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<SensorReading> parser = PARSER;
                if (parser == null) {
                    final Class<SensorReading> clazz = SensorReading.class;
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
        DEFAULT_INSTANCE = new SensorReading();
        GeneratedMessageLite.registerDefaultInstance(SensorReading.class, DEFAULT_INSTANCE);
    }

    public static final class SensorReadingBuilder extends GeneratedMessageLite.Builder<SensorReading, SensorReading.SensorReadingBuilder>
            implements MessageLiteOrBuilder {
        private SensorReadingBuilder() {
            super(SensorReading.DEFAULT_INSTANCE);
        }

        public SensorReading.SensorReadingBuilder setTimestamp(long value) {
            this.copyOnWrite();
            ((SensorReading) this.instance).setTimestamp(value);
            return this;
        }

        public SensorReading.SensorReadingBuilder setAccelX(double value) {
            this.copyOnWrite();
            ((SensorReading) this.instance).setAccelX(value);
            return this;
        }

        public SensorReading.SensorReadingBuilder setAccelY(double value) {
            this.copyOnWrite();
            ((SensorReading) this.instance).setAccelY(value);
            return this;
        }

        public SensorReading.SensorReadingBuilder setAccelZ(double value) {
            this.copyOnWrite();
            ((SensorReading) this.instance).setAccelZ(value);
            return this;
        }

        public SensorReading.SensorReadingBuilder setSampleCount(int value) {
            this.copyOnWrite();
            ((SensorReading) this.instance).setSampleCount(value);
            return this;
        }

        public SensorReading.SensorReadingBuilder setActive(boolean value) {
            this.copyOnWrite();
            ((SensorReading) this.instance).setActive(value);
            return this;
        }
    }
}
