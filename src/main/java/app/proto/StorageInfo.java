package app.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class StorageInfo extends GeneratedMessageLite<StorageInfo, StorageInfo.StorageInfoBuilder> implements MessageLiteOrBuilder {
    private static final StorageInfo defaultInstance;
    private static volatile Parser<StorageInfo> parser = null;
    private int bitField0_;

    public static final class StorageInfoBuilder extends GeneratedMessageLite.Builder<StorageInfo, StorageInfoBuilder> implements MessageLiteOrBuilder {
        private StorageInfoBuilder() {
            super(StorageInfo.defaultInstance);
        }

        public StorageInfoBuilder setAvailableExternalStorage(long value) {
            r();
            ((StorageInfo) this.q).setAvailableExternalStorage(value);
            return this;
        }

        public StorageInfoBuilder setAvailableInternalStorage(long value) {
            r();
            ((StorageInfo) this.q).setAvailableInternalStorage(value);
            return this;
        }

        public StorageInfoBuilder setTotalExternalStorage(long value) {
            r();
            ((StorageInfo) this.q).setTotalExternalStorage(value);
            return this;
        }

        public StorageInfoBuilder setTotalInternalStorage(long value) {
            r();
            ((StorageInfo) this.q).setTotalInternalStorage(value);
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
        return (StorageInfoBuilder) defaultInstance.r();
    }

    // The setters below only record the field's presence bit.
    private void setAvailableExternalStorage(long value) {
        this.bitField0_ |= 4;
    }

    private void setAvailableInternalStorage(long value) {
        this.bitField0_ |= 1;
    }

    private void setTotalExternalStorage(long value) {
        this.bitField0_ |= 8;
    }

    private void setTotalInternalStorage(long value) {
        this.bitField0_ |= 2;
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
                return GeneratedMessageLite.newMessageInfo(defaultInstance, "", objects);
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
