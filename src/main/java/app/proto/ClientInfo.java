package app.proto;

import com.google.protobuf.Parser;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.GeneratedMessageLite;

public final class ClientInfo extends GeneratedMessageLite<ClientInfo, ClientInfo.ClientInfoBuilder> implements MessageLiteOrBuilder {
    private static final ClientInfo DEFAULT_INSTANCE;
    private static volatile Parser<ClientInfo> PARSER = null;
    private int bitField0_;
    private String listenerID_ = "";
    private boolean limitAdTracking_;
    private String playerID_ = "";
    private String installationID_ = "";
    private int schemaVersion_;
    private String clientVersion_ = "";
    private long timestamp_;
    private ConsentInfo privacyRegulations_;
    private byte memoizedIsInitialized = 2;

    private ClientInfo() {
    }

    public static ClientInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public String getPlayerID() {
        return playerID_;
    }

    public static ClientInfoBuilder newBuilder() {
        return (ClientInfoBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    // The setters store the value and record its presence bit.
    private void setClientVersion(String value) {
        value.getClass();
        this.bitField0_ |= 32;
        this.clientVersion_ = value;
    }

    private void setInstallationID(String value) {
        value.getClass();
        this.bitField0_ |= 8;
        this.installationID_ = value;
    }

    private void setLimitAdTracking(boolean limitAdTracking) {
        this.bitField0_ |= 2;
        this.limitAdTracking_ = limitAdTracking;
    }

    private void setListenerID(String value) {
        value.getClass();
        this.bitField0_ |= 1;
        this.listenerID_ = value;
    }

    private void setPlayerID(String value) {
        value.getClass();
        this.bitField0_ |= 4;
        this.playerID_ = value;
    }

    private void setPrivacyRegulations(ConsentInfo consentInfo) {
        consentInfo.getClass();
        this.bitField0_ |= 128;
        this.privacyRegulations_ = consentInfo;
    }

    private void setSchemaVersion(int value) {
        this.bitField0_ |= 16;
        this.schemaVersion_ = value;
    }

    private void setTimestamp(long timestamp) {
        this.bitField0_ |= 64;
        this.timestamp_ = timestamp;
    }

    // Handles the operations the protobuf runtime requests for this message type.
    @Override // com.google.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new ClientInfo();
            case NEW_BUILDER:
                return new ClientInfoBuilder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"bitField0_", "listenerID_", "limitAdTracking_", "playerID_", "installationID_", "schemaVersion_", "clientVersion_", "timestamp_", "privacyRegulations_"};
                String info =
                        "\u0001\b\u0000\u0001\u0001\b\b\u0000\u0000\u0000\u0001\u1008\u0000\u0002\u1007\u0001" +
                        "\u0003\u1008\u0002\u0004\u1008\u0003\u0005\u1004\u0004\u0006\u1008\u0005\u0007\u1002" +
                        "\u0006\b\u1009\u0007";
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<ClientInfo> parser = PARSER;
                if (parser == null) {
                    synchronized (ClientInfo.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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
        GeneratedMessageLite.registerDefaultInstance(ClientInfo.class, clientInfo);
    }

    public static final class ClientInfoBuilder extends GeneratedMessageLite.Builder<ClientInfo, ClientInfoBuilder> implements MessageLiteOrBuilder {
        private ClientInfoBuilder() {
            super(ClientInfo.DEFAULT_INSTANCE);
        }

        public ClientInfoBuilder setLimitAdTracking(boolean limitAdTracking) {
            copyOnWrite();
            ((ClientInfo) this.instance).setLimitAdTracking(limitAdTracking);
            return this;
        }

        public ClientInfoBuilder setListenerID(String value) {
            copyOnWrite();
            ((ClientInfo) this.instance).setListenerID(value);
            return this;
        }

        public ClientInfoBuilder setPlayerID(String value) {
            copyOnWrite();
            ((ClientInfo) this.instance).setPlayerID(value);
            return this;
        }

        public ClientInfoBuilder setPrivacyRegulations(ConsentInfo consentInfo) {
            copyOnWrite();
            ((ClientInfo) this.instance).setPrivacyRegulations(consentInfo);
            return this;
        }

        public ClientInfoBuilder setSchemaVersion(int value) {
            copyOnWrite();
            ((ClientInfo) this.instance).setSchemaVersion(value);
            return this;
        }

        public ClientInfoBuilder setTimestamp(long timestamp) {
            copyOnWrite();
            ((ClientInfo) this.instance).setTimestamp(timestamp);
            return this;
        }

        public ClientInfoBuilder setClientVersion(String value) {
            copyOnWrite();
            ((ClientInfo) this.instance).setClientVersion(value);
            return this;
        }

        public ClientInfoBuilder setInstallationID(String value) {
            copyOnWrite();
            ((ClientInfo) this.instance).setInstallationID(value);
            return this;
        }
    }
}
