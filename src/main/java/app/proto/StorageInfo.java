package app.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class StorageInfo extends GeneratedMessageLite<StorageInfo, StorageInfo.StorageInfoBuilder> implements MessageLiteOrBuilder {
    private static final StorageInfo defaultInstance;
    private static volatile Parser<StorageInfo> parser = null;
    private int bitField0_;
    private long availableInternalStorage_;
    private long totalInternalStorage_;
    private long availableExternalStorage_;
    private long totalExternalStorage_;

    public static final class StorageInfoBuilder extends GeneratedMessageLite.Builder<StorageInfo, StorageInfoBuilder> implements MessageLiteOrBuilder {
        private StorageInfoBuilder() {
            super(StorageInfo.defaultInstance);
        }

        public StorageInfoBuilder setAvailableExternalStorage(long value) {
            copyOnWrite();
            ((StorageInfo) this.instance).setAvailableExternalStorage(value);
            return this;
        }

        public StorageInfoBuilder setAvailableInternalStorage(long value) {
            copyOnWrite();
            ((StorageInfo) this.instance).setAvailableInternalStorage(value);
            return this;
        }

        public StorageInfoBuilder setTotalExternalStorage(long value) {
            copyOnWrite();
            ((StorageInfo) this.instance).setTotalExternalStorage(value);
            return this;
        }

        public StorageInfoBuilder setTotalInternalStorage(long value) {
            copyOnWrite();
            ((StorageInfo) this.instance).setTotalInternalStorage(value);
            return this;
        }
    }

    static {
        StorageInfo instance = new StorageInfo();
        defaultInstance = instance;
        GeneratedMessageLite.registerDefaultInstance(StorageInfo.class, instance);
    }

    private StorageInfo() {
    }

    public static StorageInfoBuilder newBuilder() {
        return (StorageInfoBuilder) defaultInstance.createBuilder();
    }

    // The setters below store the value and record the field's presence bit.
    private void setAvailableExternalStorage(long value) {
        this.bitField0_ |= 4;
        this.availableExternalStorage_ = value;
    }

    private void setAvailableInternalStorage(long value) {
        this.bitField0_ |= 1;
        this.availableInternalStorage_ = value;
    }

    private void setTotalExternalStorage(long value) {
        this.bitField0_ |= 8;
        this.totalExternalStorage_ = value;
    }

    private void setTotalInternalStorage(long value) {
        this.bitField0_ |= 2;
        this.totalInternalStorage_ = value;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_BUILDER:
                return new StorageInfoBuilder();
            case NEW_MUTABLE_INSTANCE:
                return new StorageInfo();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"bitField0_", "availableInternalStorage_", "totalInternalStorage_", "availableExternalStorage_", "totalExternalStorage_"};
                String info =
                        "\u0001\u0004\u0000\u0001\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u1002\u0000\u0002" +
                        "\u1002\u0001\u0003\u1002\u0002\u0004\u1002\u0003";
                return GeneratedMessageLite.newMessageInfo(defaultInstance, info, objects);
            case GET_DEFAULT_INSTANCE:
                return defaultInstance;
            case GET_PARSER:
                Parser<StorageInfo> tmp = parser;
                if (tmp == null) {
                    synchronized (StorageInfo.class) {
                        tmp = parser;
                        if (tmp == null) {
                            Parser<StorageInfo> newParser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
                            tmp = newParser;
                            parser = newParser;
                        }
                    }
                }
                return tmp;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
