package app.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class Sensor2 extends GeneratedMessageLite<Sensor2, Sensor2.SensorBuilder> implements MessageLiteOrBuilder {
    private static final Sensor2 defaultInstance;
    private static volatile Parser<Sensor2> parser = null;
    private int bitField0_;
    private int type_;
    private String key_ = "";
    private boolean isDefault_;
    private String name_ = "";
    private String vendor_ = "";
    private int version_;
    private double power_;
    private double resolution_;
    private int minDelay_;
    private double maximumRange_;
    private int fifoMaxEventCount_;
    private int fifoReservedEventCount_;
    private int maxDelay_;
    private int reportingMode_;
    private byte memoizedIsInitialized = 2;

    public static final class SensorBuilder extends GeneratedMessageLite.Builder<Sensor2, SensorBuilder> implements MessageLiteOrBuilder {
        private SensorBuilder() {
            super(Sensor2.defaultInstance);
        }

        public SensorBuilder setFifoMaxEventCount(int value) {
            copyOnWrite();
            ((Sensor2) this.instance).setFifoMaxEventCount(value);
            return this;
        }

        public SensorBuilder setFifoReservedEventCount(int value) {
            copyOnWrite();
            ((Sensor2) this.instance).setFifoReservedEventCount(value);
            return this;
        }

        public SensorBuilder setIsDefault(boolean value) {
            copyOnWrite();
            ((Sensor2) this.instance).setIsDefault(value);
            return this;
        }

        public SensorBuilder setKey(String value) {
            copyOnWrite();
            ((Sensor2) this.instance).setKey(value);
            return this;
        }

        public SensorBuilder setMaxDelay(int value) {
            copyOnWrite();
            ((Sensor2) this.instance).setMaxDelay(value);
            return this;
        }

        public SensorBuilder setMaximumRange(double value) {
            copyOnWrite();
            ((Sensor2) this.instance).setMaximumRange(value);
            return this;
        }

        public SensorBuilder setMinDelay(int value) {
            copyOnWrite();
            ((Sensor2) this.instance).setMinDelay(value);
            return this;
        }

        public SensorBuilder setName(String value) {
            copyOnWrite();
            ((Sensor2) this.instance).setName(value);
            return this;
        }

        public SensorBuilder setPower(double value) {
            copyOnWrite();
            ((Sensor2) this.instance).setPower(value);
            return this;
        }

        public SensorBuilder setReportingMode(int value) {
            copyOnWrite();
            ((Sensor2) this.instance).setReportingMode(value);
            return this;
        }

        public SensorBuilder setResolution(double value) {
            copyOnWrite();
            ((Sensor2) this.instance).setResolution(value);
            return this;
        }

        public SensorBuilder setType(int value) {
            copyOnWrite();
            ((Sensor2) this.instance).setType(value);
            return this;
        }

        public SensorBuilder setVendor(String value) {
            copyOnWrite();
            ((Sensor2) this.instance).setVendor(value);
            return this;
        }

        public SensorBuilder setVersion(int value) {
            copyOnWrite();
            ((Sensor2) this.instance).setVersion(value);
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
        return (SensorBuilder) defaultInstance.createBuilder();
    }

    // The setters below store the value and record the field's presence bit.
    private void setFifoMaxEventCount(int value) {
        this.bitField0_ |= 1024;
        this.fifoMaxEventCount_ = value;
    }

    private void setFifoReservedEventCount(int value) {
        this.bitField0_ |= 2048;
        this.fifoReservedEventCount_ = value;
    }

    private void setIsDefault(boolean value) {
        this.bitField0_ |= 4;
        this.isDefault_ = value;
    }

    private void setKey(String value) {
        value.getClass();
        this.bitField0_ |= 2;
        this.key_ = value;
    }

    private void setMaxDelay(int value) {
        this.bitField0_ |= 4096;
        this.maxDelay_ = value;
    }

    private void setMaximumRange(double value) {
        this.bitField0_ |= 512;
        this.maximumRange_ = value;
    }

    private void setMinDelay(int value) {
        this.bitField0_ |= 256;
        this.minDelay_ = value;
    }

    private void setName(String value) {
        value.getClass();
        this.bitField0_ |= 8;
        this.name_ = value;
    }

    private void setPower(double value) {
        this.bitField0_ |= 64;
        this.power_ = value;
    }

    private void setReportingMode(int value) {
        this.bitField0_ |= 8192;
        this.reportingMode_ = value;
    }

    private void setResolution(double value) {
        this.bitField0_ |= 128;
        this.resolution_ = value;
    }

    private void setType(int value) {
        this.bitField0_ |= 1;
        this.type_ = value;
    }

    private void setVendor(String value) {
        value.getClass();
        this.bitField0_ |= 16;
        this.vendor_ = value;
    }

    private void setVersion(int value) {
        this.bitField0_ |= 32;
        this.version_ = value;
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
                String info =
                        "\u0001\u000e\u0000\u0001\u0001\u000e\u000e\u0000\u0000\u0000\u0001\u1004\u0000\u0002" +
                        "\u1008\u0001\u0003\u1007\u0002\u0004\u1008\u0003\u0005\u1008\u0004\u0006\u1004\u0005" +
                        "\u0007\u1000\u0006\b\u1000\u0007\t\u1004\b\n\u1000\t\u000b\u1004\n\f\u1004\u000b" +
                        "\r\u1004\f\u000e\u1004\r";
                return GeneratedMessageLite.newMessageInfo(defaultInstance, info, objects);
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
