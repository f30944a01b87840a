package app.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/**
 * Batch of sensor readings held in two repeated lists.
 */
public final class TrackingBatch extends GeneratedMessageLite<TrackingBatch, TrackingBatch.TrackingBatchBuilder> implements MessageLiteOrBuilder {
    private int bitField0_;
    private ClientInfo headerFields_;
    private long firstEntryEpoch_;
    private Internal.ProtobufList<SensorReading> accelerometer_;
    private Internal.ProtobufList<SensorReading> gyroscope_;
    private static final TrackingBatch DEFAULT_INSTANCE;
    private static volatile Parser<TrackingBatch> PARSER;
    private byte memoizedIsInitialized = 2;
    private TrackingBatch() {
        super();
        this.accelerometer_ = GeneratedMessageLite.emptyProtobufList();
        this.gyroscope_ = GeneratedMessageLite.emptyProtobufList();
    }

    private void addAccelerometer(SensorReading value) {
        value.getClass();
        this.ensureAccelerometerMutable();
        this.accelerometer_.add(value);
    }

    private void ensureAccelerometerMutable() {
        Internal.ProtobufList<SensorReading> tmp = this.accelerometer_;
        if (!tmp.isModifiable()) {
            this.accelerometer_ = GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    public ClientInfo getHeaderFields() {
        return headerFields_ == null ? ClientInfo.getDefaultInstance() : headerFields_;
    }

    public static TrackingBatch.TrackingBatchBuilder newBuilder() {
        return (TrackingBatch.TrackingBatchBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    private void setFirstEntryEpoch(long value) {
        this.bitField0_ |= 2;
        this.firstEntryEpoch_ = value;
    }

    private void setHeaderFields(ClientInfo value) {
        value.getClass();
        this.bitField0_ |= 1;
        this.headerFields_ = value;
    }

    private void addGyroscope(SensorReading value) {
        value.getClass();
        this.ensureGyroscopeMutable();
        this.gyroscope_.add(value);
    }

    private void ensureGyroscopeMutable() {
        Internal.ProtobufList<SensorReading> tmp = this.gyroscope_;
        if (!tmp.isModifiable()) {
            this.gyroscope_ = GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0,
                                              Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new TrackingBatch();
            case NEW_BUILDER:
                return new TrackingBatch.TrackingBatchBuilder();
            case BUILD_MESSAGE_INFO:
                {
                    Object[] objects = new Object[] {"bitField0_", "headerFields_", "firstEntryEpoch_", "accelerometer_",
                                SensorReading.class, "gyroscope_", SensorReading.class};
                    String info = "\u0001\u0004\u0000\u0001\u0001\u0004\u0004\u0000\u0002\u0000\u0001\u1009\u0000\u0002" +
                        "\u1002\u0001\u0003\u001b\u0004\u001b";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<TrackingBatch> parser = PARSER;
                if (parser == null) {
                    final Class<TrackingBatch> clazz = TrackingBatch.class;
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
        DEFAULT_INSTANCE = new TrackingBatch();
        GeneratedMessageLite.registerDefaultInstance(TrackingBatch.class, DEFAULT_INSTANCE);
    }

    public static final class TrackingBatchBuilder extends GeneratedMessageLite.Builder<TrackingBatch, TrackingBatch.TrackingBatchBuilder>
            implements MessageLiteOrBuilder {
        private TrackingBatchBuilder() {
            super(TrackingBatch.DEFAULT_INSTANCE);
        }

        public TrackingBatch.TrackingBatchBuilder setFirstEntryEpoch(long value) {
            this.copyOnWrite();
            ((TrackingBatch) this.instance).setFirstEntryEpoch(value);
            return this;
        }

        public TrackingBatch.TrackingBatchBuilder setHeaderFields(ClientInfo value) {
            this.copyOnWrite();
            ((TrackingBatch) this.instance).setHeaderFields(value);
            return this;
        }

        public TrackingBatch.TrackingBatchBuilder addAccelerometer(SensorReading value) {
            this.copyOnWrite();
            ((TrackingBatch) this.instance).addAccelerometer(value);
            return this;
        }

        public TrackingBatch.TrackingBatchBuilder addGyroscope(SensorReading value) {
            this.copyOnWrite();
            ((TrackingBatch) this.instance).addGyroscope(value);
            return this;
        }
    }
}
