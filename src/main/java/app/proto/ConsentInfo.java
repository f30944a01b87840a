package app.proto;

import com.google.protobuf.Parser;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.GeneratedMessageLite;

public final class ConsentInfo extends GeneratedMessageLite<ConsentInfo, ConsentInfo.ConsentInfoBuilder> implements MessageLiteOrBuilder {
    private static final ConsentInfo DEFAULT_INSTANCE;
    private static volatile Parser<ConsentInfo> PARSER;
    private int bitField0_;
    private String gDPRConsentValue_ = "";
    private String cCPAConsentValue_ = "";

    private ConsentInfo() {
    }

    public static ConsentInfoBuilder newBuilder() {
        return (ConsentInfoBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    // The setters store the value and record its presence bit.
    private void setCCPAConsentValue(String value) {
        value.getClass();
        this.bitField0_ |= 2;
        this.cCPAConsentValue_ = value;
    }

    private void setGDPRConsentValue(String value) {
        value.getClass();
        this.bitField0_ |= 1;
        this.gDPRConsentValue_ = value;
    }

    // Handles the operations the protobuf runtime requests for this message type.
    @Override // com.google.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new ConsentInfo();
            case NEW_BUILDER:
                return new ConsentInfoBuilder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"bitField0_", "gDPRConsentValue_", "cCPAConsentValue_"};
                String info =
                        "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u1008\u0000\u0002" +
                        "\u1008\u0001";
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<ConsentInfo> parser = PARSER;
                if (parser == null) {
                    synchronized (ConsentInfo.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        ConsentInfo consentInfo = new ConsentInfo();
        DEFAULT_INSTANCE = consentInfo;
        GeneratedMessageLite.registerDefaultInstance(ConsentInfo.class, consentInfo);
    }

    public static final class ConsentInfoBuilder extends GeneratedMessageLite.Builder<ConsentInfo, ConsentInfoBuilder> implements MessageLiteOrBuilder {
        private ConsentInfoBuilder() {
            super(ConsentInfo.DEFAULT_INSTANCE);
        }

        public ConsentInfoBuilder setCCPAConsentValue(String value) {
            copyOnWrite();
            ((ConsentInfo) this.instance).setCCPAConsentValue(value);
            return this;
        }

        public ConsentInfoBuilder setGDPRConsentValue(String value) {
            copyOnWrite();
            ((ConsentInfo) this.instance).setGDPRConsentValue(value);
            return this;
        }
    }
}
