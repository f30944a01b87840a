package app.proto;

import com.google.protobuf.a1_2;
import com.google.protobuf.t0_2;
import com.google.protobuf.z_2;

public final class ConsentInfo extends z_2<ConsentInfo, ConsentInfo.ConsentInfoBuilder> implements t0_2 {
    private static final ConsentInfo DEFAULT_INSTANCE;
    private static volatile a1_2<ConsentInfo> PARSER;
    private int bitField0_;

    private ConsentInfo() {
    }

    public static ConsentInfoBuilder newBuilder() {
        return (ConsentInfoBuilder) DEFAULT_INSTANCE.r();
    }

    // The setters only record the presence bit.
    private void setCCPAConsentValue(String str) {
        str.getClass();
        this.bitField0_ |= 2;
    }

    private void setGDPRConsentValue(String str) {
        str.getClass();
        this.bitField0_ |= 1;
    }

    // Handles the operations the protobuf runtime requests for this message type.
    @Override // com.google.protobuf.z_2
    protected final Object u(z_2.f_2 methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new ConsentInfo();
            case NEW_BUILDER:
                return new ConsentInfoBuilder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"bitField0_", "gDPRConsentValue_", "cCPAConsentValue_"};
                return z_2.D(DEFAULT_INSTANCE, "", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                a1_2<ConsentInfo> parser = PARSER;
                if (parser == null) {
                    synchronized (ConsentInfo.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new z_2.b_2<>(DEFAULT_INSTANCE);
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
        z_2.H(ConsentInfo.class, consentInfo);
    }

    public static final class ConsentInfoBuilder extends z_2.a_2<ConsentInfo, ConsentInfoBuilder> implements t0_2 {
        private ConsentInfoBuilder() {
            super(ConsentInfo.DEFAULT_INSTANCE);
        }

        public ConsentInfoBuilder setCCPAConsentValue(String str) {
            r();
            ((ConsentInfo) this.q).setCCPAConsentValue(str);
            return this;
        }

        public ConsentInfoBuilder setGDPRConsentValue(String str) {
            r();
            ((ConsentInfo) this.q).setGDPRConsentValue(str);
            return this;
        }
    }
}
