package app.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/**
 * Batch of sensor readings held in two repeated lists. The scalar setters only mark the field as present.
 */
public final class TrackingBatch extends GeneratedMessageLite<TrackingBatch, TrackingBatch.TrackingBatchBuilder> implements MessageLiteOrBuilder {
    private int bitField0_;
    private Internal.ProtobufList<SensorReading> headerFields_;
    private Internal.ProtobufList<SensorReading> entries_;
    private static final TrackingBatch DEFAULT_INSTANCE;
    private static volatile Parser<TrackingBatch> PARSER;
    private byte memoizedIsInitialized = 2;
    private TrackingBatch() {
        super();
        this.headerFields_ = GeneratedMessageLite.emptyProtobufList();
        this.entries_ = GeneratedMessageLite.emptyProtobufList();
    }

    private void addHeaderFields(SensorReading value) {
        value.getClass();
        this.ensureHeaderFieldsMutable();
        this.headerFields_.add(value);
    }

    private void ensureHeaderFieldsMutable() {
        Internal.ProtobufList<SensorReading> tmp = this.headerFields_;
        if (!tmp.isModifiable()) {
            this.headerFields_ = GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    public static TrackingBatch.TrackingBatchBuilder newBuilder() {
        return (TrackingBatch.TrackingBatchBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    private void setFirstEntryEpoch(long value) {
        this.bitField0_ |= 2;
    }

    private void setType(ClientInfo value) {
        value.getClass();
        this.bitField0_ |= 1;
    }

    private void addEntries(SensorReading value) {
        value.getClass();
        this.ensureEntriesMutable();
        this.entries_.add(value);
    }

    private void ensureEntriesMutable() {
        Internal.ProtobufList<SensorReading> tmp = this.entries_;
        if (!tmp.isModifiable()) {
            this.entries_ = GeneratedMessageLite.mutableCopy(tmp);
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
                    Object[] objects = new Object[] {"bitField0_", "headerFields_", "firstEntryEpoch_", "",
                                SensorReading.class, "", SensorReading.class};
                    String info = "";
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

        public TrackingBatch.TrackingBatchBuilder setType(ClientInfo value) {
            this.copyOnWrite();
            ((TrackingBatch) this.instance).setType(value);
            return this;
        }

        public TrackingBatch.TrackingBatchBuilder addHeaderFields(SensorReading value) {
            this.copyOnWrite();
            ((TrackingBatch) this.instance).addHeaderFields(value);
            return this;
        }

        public TrackingBatch.TrackingBatchBuilder addEntries(SensorReading value) {
            this.copyOnWrite();
            ((TrackingBatch) this.instance).addEntries(value);
            return this;
        }
    }
}
