package app.proto;

import com.google.protobuf.a1_2;
import com.google.protobuf.t0_2;
import com.google.protobuf.z_2;

public final class ClientInfo extends z_2<ClientInfo, ClientInfo.ClientInfoBuilder> implements t0_2 {
    private static final ClientInfo DEFAULT_INSTANCE;
    private static volatile a1_2<ClientInfo> PARSER = null;
    private int bitField0_;
    private byte memoizedIsInitialized = 2;

    private ClientInfo() {
    }

    public static ClientInfoBuilder newBuilder() {
        return (ClientInfoBuilder) DEFAULT_INSTANCE.r();
    }

    // The setters only record the presence bit.
    private void setClientVersion(String str) {
        str.getClass();
        this.bitField0_ |= 32;
    }

    private void setInstallationID(String str) {
        str.getClass();
        this.bitField0_ |= 8;
    }

    private void setLimitAdTracking(boolean limitAdTracking) {
        this.bitField0_ |= 2;
    }

    private void setListenerID(String str) {
        str.getClass();
        this.bitField0_ |= 1;
    }

    private void setPlayerID(String str) {
        str.getClass();
        this.bitField0_ |= 4;
    }

    private void setPrivacyRegulations(ConsentInfo consentInfo) {
        consentInfo.getClass();
        this.bitField0_ |= 128;
    }

    private void setSchemaVersion(int i) {
        this.bitField0_ |= 16;
    }

    private void setTimestamp(long timestamp) {
        this.bitField0_ |= 64;
    }

    // Handles the operations the protobuf runtime requests for this message type.
    @Override // com.google.protobuf.z_2
    protected final Object u(z_2.f_2 methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new ClientInfo();
            case NEW_BUILDER:
                return new ClientInfoBuilder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"bitField0_", "listenerID_", "limitAdTracking_", "playerID_", "installationID_", "schemaVersion_", "clientVersion_", "timestamp_", "privacyRegulations_"};
                return z_2.D(DEFAULT_INSTANCE, "", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                a1_2<ClientInfo> parser = PARSER;
                if (parser == null) {
                    synchronized (ClientInfo.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new z_2.b_2<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return Byte.valueOf(this.memoizedIsInitialized);
            case SET_MEMOIZED_IS_INITIALIZED:
                this.memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        ClientInfo clientInfo = new ClientInfo();
        DEFAULT_INSTANCE = clientInfo;
        z_2.H(ClientInfo.class, clientInfo);
    }

    public static final class ClientInfoBuilder extends z_2.a_2<ClientInfo, ClientInfoBuilder> implements t0_2 {
        private ClientInfoBuilder() {
            super(ClientInfo.DEFAULT_INSTANCE);
        }

        public ClientInfoBuilder setLimitAdTracking(boolean limitAdTracking) {
            r();
            ((ClientInfo) this.q).setLimitAdTracking(limitAdTracking);
            return this;
        }

        public ClientInfoBuilder setListenerID(String str) {
            r();
            ((ClientInfo) this.q).setListenerID(str);
            return this;
        }

        public ClientInfoBuilder setPlayerID(String str) {
            r();
            ((ClientInfo) this.q).setPlayerID(str);
            return this;
        }

        public ClientInfoBuilder setPrivacyRegulations(ConsentInfo consentInfo) {
            r();
            ((ClientInfo) this.q).setPrivacyRegulations(consentInfo);
            return this;
        }

        public ClientInfoBuilder setSchemaVersion(int i) {
            r();
            ((ClientInfo) this.q).setSchemaVersion(i);
            return this;
        }

        public ClientInfoBuilder setTimestamp(long timestamp) {
            r();
            ((ClientInfo) this.q).setTimestamp(timestamp);
            return this;
        }

        public ClientInfoBuilder setClientVersion(String str) {
            r();
            ((ClientInfo) this.q).setClientVersion(str);
            return this;
        }

        public ClientInfoBuilder setInstallationID(String str) {
            r();
            ((ClientInfo) this.q).setInstallationID(str);
            return this;
        }
    }
}
