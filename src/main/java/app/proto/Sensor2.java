package app.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class Sensor2 extends GeneratedMessageLite<Sensor2, Sensor2.SensorBuilder> implements MessageLiteOrBuilder {
    private static final Sensor2 defaultInstance;
    private static volatile Parser<Sensor2> parser = null;
    private int bitField0_;
    private byte memoizedIsInitialized = 2;

    public static final class SensorBuilder extends GeneratedMessageLite.Builder<Sensor2, SensorBuilder> implements MessageLiteOrBuilder {
        private SensorBuilder() {
            super(Sensor2.defaultInstance);
        }

        public SensorBuilder setFifoMaxEventCount(int value) {
            r();
            ((Sensor2) this.q).setFifoMaxEventCount(value);
            return this;
        }

        public SensorBuilder setFifoReservedEventCount(int value) {
            r();
            ((Sensor2) this.q).setFifoReservedEventCount(value);
            return this;
        }

        public SensorBuilder setIsDefault(boolean value) {
            r();
            ((Sensor2) this.q).setIsDefault(value);
            return this;
        }

        public SensorBuilder setKey(String value) {
            r();
            ((Sensor2) this.q).setKey(value);
            return this;
        }

        public SensorBuilder setMaxDelay(int value) {
            r();
            ((Sensor2) this.q).setMaxDelay(value);
            return this;
        }

        public SensorBuilder setMaximumRange(double value) {
            r();
            ((Sensor2) this.q).setMaximumRange(value);
            return this;
        }

        public SensorBuilder setMinDelay(int value) {
            r();
            ((Sensor2) this.q).setMinDelay(value);
            return this;
        }

        public SensorBuilder setName(String value) {
            r();
            ((Sensor2) this.q).setName(value);
            return this;
        }

        public SensorBuilder setPower(double value) {
            r();
            ((Sensor2) this.q).setPower(value);
            return this;
        }

        public SensorBuilder setReportingMode(int value) {
            r();
            ((Sensor2) this.q).setReportingMode(value);
            return this;
        }

        public SensorBuilder setResolution(double value) {
            r();
            ((Sensor2) this.q).setResolution(value);
            return this;
        }

        public SensorBuilder setType(int value) {
            r();
            ((Sensor2) this.q).setType(value);
            return this;
        }

        public SensorBuilder setVendor(String value) {
            r();
            ((Sensor2) this.q).setVendor(value);
            return this;
        }

        public SensorBuilder setVersion(int value) {
            r();
            ((Sensor2) this.q).setVersion(value);
            return this;
        }
    }

    static {
        Sensor2 instance = new Sensor2();
        defaultInstance = instance;
        GeneratedMessageLite.registerDefaultInstance(Sensor2.class, instance);
    }

    private Sensor2() {
    }

    public static SensorBuilder newBuilder() {
        return (SensorBuilder) defaultInstance.r();
    }

    // The setters below only record the field's presence bit.
    private void setFifoMaxEventCount(int value) {
        this.bitField0_ |= 1024;
    }

    private void setFifoReservedEventCount(int value) {
        this.bitField0_ |= 2048;
    }

    private void setIsDefault(boolean value) {
        this.bitField0_ |= 4;
    }

    private void setKey(String value) {
        value.getClass();
        this.bitField0_ |= 2;
    }

    private void setMaxDelay(int value) {
        this.bitField0_ |= 4096;
    }

    private void setMaximumRange(double value) {
        this.bitField0_ |= 512;
    }

    private void setMinDelay(int value) {
        this.bitField0_ |= 256;
    }

    private void setName(String value) {
        value.getClass();
        this.bitField0_ |= 8;
    }

    private void setPower(double value) {
        this.bitField0_ |= 64;
    }

    private void setReportingMode(int value) {
        this.bitField0_ |= 8192;
    }

    private void setResolution(double value) {
        this.bitField0_ |= 128;
    }

    private void setType(int value) {
        this.bitField0_ |= 1;
    }

    private void setVendor(String value) {
        value.getClass();
        this.bitField0_ |= 16;
    }

    private void setVersion(int value) {
        this.bitField0_ |= 32;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        int i = 1;
        switch (method) {
            case NEW_BUILDER:
                return new SensorBuilder();
            case NEW_MUTABLE_INSTANCE:
                return new Sensor2();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"bitField0_", "type_", "key_", "isDefault_", "name_", "vendor_", "version_", "power_", "resolution_", "minDelay_", "maximumRange_", "fifoMaxEventCount_", "fifoReservedEventCount_", "maxDelay_", "reportingMode_"};
                return GeneratedMessageLite.newMessageInfo(defaultInstance, "", objects);
            case GET_DEFAULT_INSTANCE:
                return defaultInstance;
            case GET_PARSER:
                Parser<Sensor2> tmp = parser;
                if (tmp == null) {
                    synchronized (Sensor2.class) {
                        tmp = parser;
                        if (tmp == null) {
                            Parser<Sensor2> newParser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
                            tmp = newParser;
                            parser = newParser;
                        }
                    }
                }
                return tmp;
            case GET_MEMOIZED_IS_INITIALIZED:
                return Byte.valueOf(this.memoizedIsInitialized);
            case SET_MEMOIZED_IS_INITIALIZED:
                if (arg0 == null) {
                    i = 0;
                }
                this.memoizedIsInitialized = (byte) i;
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
