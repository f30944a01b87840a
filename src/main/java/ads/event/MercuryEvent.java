package ads.event;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import java.util.Collections;
import java.util.Map;

public final class MercuryEvent
        extends GeneratedMessageLite<MercuryEvent, MercuryEvent.Builder>
        implements MessageLiteOrBuilder {
    private static final MercuryEvent defaultInstance;
    private static volatile Parser<MercuryEvent> parser;

    private MapFieldLite<String, String> attributes = MapFieldLite.emptyMapField();
    private int correlationIdInternalMercuryMarkerCase_ = 0;
    private Object correlationIdInternalMercuryMarker_;
    private int eventInternalMercuryMarkerCase_ = 0;
    private Object eventInternalMercuryMarker_;
    private int secondaryEventInternalMercuryMarkerCase_ = 0;
    private Object secondaryEventInternalMercuryMarker_;
    private int triggerActionInternalMercuryMarkerCase_ = 0;
    private Object triggerActionInternalMercuryMarker_;
    private int adServerInternalMercuryMarkerCase_ = 0;
    private Object adServerInternalMercuryMarker_;
    private int adTypeInternalMercuryMarkerCase_ = 0;
    private Object adTypeInternalMercuryMarker_;
    private int lineIdInternalMercuryMarkerCase_ = 0;
    private Object lineIdInternalMercuryMarker_;
    private int creativeIdInternalMercuryMarkerCase_ = 0;
    private Object creativeIdInternalMercuryMarker_;
    private int publisherAppBundleInternalMercuryMarkerCase_ = 0;
    private Object publisherAppBundleInternalMercuryMarker_;
    private int networkTypeInternalMercuryMarkerCase_ = 0;
    private Object networkTypeInternalMercuryMarker_;
    private int backgroundInternalMercuryMarkerCase_ = 0;
    private Object backgroundInternalMercuryMarker_;
    private int breakMaxAdsInternalMercuryMarkerCase_ = 0;
    private Object breakMaxAdsInternalMercuryMarker_;
    private int transactionIdInternalMercuryMarkerCase_ = 0;
    private Object transactionIdInternalMercuryMarker_;
    private int adPlayerNameInternalMercuryMarkerCase_ = 0;
    private Object adPlayerNameInternalMercuryMarker_;
    private int assetWidthInternalMercuryMarkerCase_ = 0;
    private Object assetWidthInternalMercuryMarker_;
    private int assetHeightInternalMercuryMarkerCase_ = 0;
    private Object assetHeightInternalMercuryMarker_;
    private int skipOffsetInternalMercuryMarkerCase_ = 0;
    private Object skipOffsetInternalMercuryMarker_;
    private int podMaxDurationInternalMercuryMarkerCase_ = 0;
    private Object podMaxDurationInternalMercuryMarker_;
    private int podSequenceInternalMercuryMarkerCase_ = 0;
    private Object podSequenceInternalMercuryMarker_;
    private int podAdResponseCountInternalMercuryMarkerCase_ = 0;
    private Object podAdResponseCountInternalMercuryMarker_;
    private int rewardTokenIdInternalMercuryMarkerCase_ = 0;
    private Object rewardTokenIdInternalMercuryMarker_;
    private int podIndexInternalMercuryMarkerCase_ = 0;
    private Object podIndexInternalMercuryMarker_;
    private String clientFields_ = "";
    private String serverFields_ = "";
    private String mercuryFields_ = "";

    private MercuryEvent() {
    }

    public String getCorrelationId() {
        return this.correlationIdInternalMercuryMarkerCase_ == 1 ? (String) this.correlationIdInternalMercuryMarker_ : "";
    }

    public int getPodIndex() {
        return this.podIndexInternalMercuryMarkerCase_ == 22 ? (Integer) this.podIndexInternalMercuryMarker_ : 0;
    }

    public Map<String, String> getAttributesMap() {
        return Collections.unmodifiableMap(this.attributes);
    }

    public static MercuryEvent.Builder newBuilder() {
        return (MercuryEvent.Builder) defaultInstance.createBuilder();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new MercuryEvent();
            case NEW_BUILDER:
                return new MercuryEvent.Builder();
            case BUILD_MESSAGE_INFO: {
                Object[] fields = new Object[]{
                        "correlationIdInternalMercuryMarker_", "correlationIdInternalMercuryMarkerCase_",
                        "eventInternalMercuryMarker_", "eventInternalMercuryMarkerCase_",
                        "secondaryEventInternalMercuryMarker_", "secondaryEventInternalMercuryMarkerCase_",
                        "triggerActionInternalMercuryMarker_", "triggerActionInternalMercuryMarkerCase_",
                        "adServerInternalMercuryMarker_", "adServerInternalMercuryMarkerCase_",
                        "adTypeInternalMercuryMarker_", "adTypeInternalMercuryMarkerCase_",
                        "lineIdInternalMercuryMarker_", "lineIdInternalMercuryMarkerCase_",
                        "creativeIdInternalMercuryMarker_", "creativeIdInternalMercuryMarkerCase_",
                        "publisherAppBundleInternalMercuryMarker_", "publisherAppBundleInternalMercuryMarkerCase_",
                        "networkTypeInternalMercuryMarker_", "networkTypeInternalMercuryMarkerCase_",
                        "backgroundInternalMercuryMarker_", "backgroundInternalMercuryMarkerCase_",
                        "breakMaxAdsInternalMercuryMarker_", "breakMaxAdsInternalMercuryMarkerCase_",
                        "transactionIdInternalMercuryMarker_", "transactionIdInternalMercuryMarkerCase_",
                        "adPlayerNameInternalMercuryMarker_", "adPlayerNameInternalMercuryMarkerCase_",
                        "assetWidthInternalMercuryMarker_", "assetWidthInternalMercuryMarkerCase_",
                        "assetHeightInternalMercuryMarker_", "assetHeightInternalMercuryMarkerCase_",
                        "skipOffsetInternalMercuryMarker_", "skipOffsetInternalMercuryMarkerCase_",
                        "podMaxDurationInternalMercuryMarker_", "podMaxDurationInternalMercuryMarkerCase_",
                        "podSequenceInternalMercuryMarker_", "podSequenceInternalMercuryMarkerCase_",
                        "podAdResponseCountInternalMercuryMarker_", "podAdResponseCountInternalMercuryMarkerCase_",
                        "rewardTokenIdInternalMercuryMarker_", "rewardTokenIdInternalMercuryMarkerCase_",
                        "podIndexInternalMercuryMarker_", "podIndexInternalMercuryMarkerCase_",
                        "clientFields_", "serverFields_", "mercuryFields_", "attributes", MapDefaults.defaultEntry
                };
                String info =
                        "\u0000\u001a\u0016\u0000\u0001\u001a\u001a\u0001\u0000\u0000\u0001\u023b\u0000\u0002" +
                        "\u023b\u0001\u0003\u023b\u0002\u0004\u023b\u0003\u0005\u023b\u0004\u00067\u0005\u0007" +
                        "7\u0006\b\u023b\u0007\t\u023b\b\n\u023b\t\u000b:\n\f7\u000b\r\u023b\f\u000e\u023b" +
                        "\r\u000f7\u000e\u00107\u000f\u00117\u0010\u00125\u0011\u0013\u023b\u0012\u0014\u023b" +
                        "\u0013\u00157\u0014\u00167\u0015\u0017\u0208\u0018\u0208\u0019\u0208\u001a2";
                return GeneratedMessageLite.newMessageInfo(defaultInstance, info, fields);
            }
            case GET_DEFAULT_INSTANCE:
                return defaultInstance;
            case GET_PARSER: {
                Parser<MercuryEvent> parserInstance = parser;
                if (parserInstance == null) {
                    synchronized (MercuryEvent.class) {
                        parserInstance = parser;
                        if (parserInstance == null) {
                            parserInstance = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
                            parser = parserInstance;
                        }
                    }
                }
                return parserInstance;
            }
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
        }
        throw new UnsupportedOperationException();
    }

    private Map<String, String> attributesMap() {
        return this.mutableAttributesMap();
    }

    // Copies the shared immutable map before the first write.
    private MapFieldLite<String, String> mutableAttributesMap() {
        if (!this.attributes.isMutable()) {
            this.attributes = this.attributes.mutableCopy();
        }
        return this.attributes;
    }

    private void setCorrelationId(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.correlationIdInternalMercuryMarkerCase_ = 1;
        this.correlationIdInternalMercuryMarker_ = value;
    }

    private void setEvent(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.eventInternalMercuryMarkerCase_ = 2;
        this.eventInternalMercuryMarker_ = value;
    }

    private void setTriggerAction(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.triggerActionInternalMercuryMarkerCase_ = 4;
        this.triggerActionInternalMercuryMarker_ = value;
    }

    private void setAdType(int value) {
        this.adTypeInternalMercuryMarkerCase_ = 6;
        this.adTypeInternalMercuryMarker_ = value;
    }

    private void setLineId(int value) {
        this.lineIdInternalMercuryMarkerCase_ = 7;
        this.lineIdInternalMercuryMarker_ = value;
    }

    private void setBackground(boolean value) {
        this.backgroundInternalMercuryMarkerCase_ = 11;
        this.backgroundInternalMercuryMarker_ = value;
    }

    private void setBreakMaxAds(int value) {
        this.breakMaxAdsInternalMercuryMarkerCase_ = 12;
        this.breakMaxAdsInternalMercuryMarker_ = value;
    }

    private void setTransactionId(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.transactionIdInternalMercuryMarkerCase_ = 13;
        this.transactionIdInternalMercuryMarker_ = value;
    }

    private void setAdPlayerName(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.adPlayerNameInternalMercuryMarkerCase_ = 14;
        this.adPlayerNameInternalMercuryMarker_ = value;
    }

    private void setPublisherAppBundle(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.publisherAppBundleInternalMercuryMarkerCase_ = 9;
        this.publisherAppBundleInternalMercuryMarker_ = value;
    }

    private void setNetworkType(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.networkTypeInternalMercuryMarkerCase_ = 10;
        this.networkTypeInternalMercuryMarker_ = value;
    }

    private void setCreativeId(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.creativeIdInternalMercuryMarkerCase_ = 8;
        this.creativeIdInternalMercuryMarker_ = value;
    }

    private void setAssetWidth(int value) {
        this.assetWidthInternalMercuryMarkerCase_ = 15;
        this.assetWidthInternalMercuryMarker_ = value;
    }

    private void setPodMaxDuration(long value) {
        this.podMaxDurationInternalMercuryMarkerCase_ = 18;
        this.podMaxDurationInternalMercuryMarker_ = value;
    }

    private void setSkipOffset(int value) {
        this.skipOffsetInternalMercuryMarkerCase_ = 17;
        this.skipOffsetInternalMercuryMarker_ = value;
    }

    private void setPodSequence(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.podSequenceInternalMercuryMarkerCase_ = 19;
        this.podSequenceInternalMercuryMarker_ = value;
    }

    private void setPodAdResponseCount(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.podAdResponseCountInternalMercuryMarkerCase_ = 20;
        this.podAdResponseCountInternalMercuryMarker_ = value;
    }

    private void setRewardTokenId(int value) {
        this.rewardTokenIdInternalMercuryMarkerCase_ = 21;
        this.rewardTokenIdInternalMercuryMarker_ = value;
    }

    private void setPodIndex(int value) {
        this.podIndexInternalMercuryMarkerCase_ = 22;
        this.podIndexInternalMercuryMarker_ = value;
    }

    private void setClientFields(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.clientFields_ = value;
    }

    private void setServerFields(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.serverFields_ = value;
    }

    static {
        MercuryEvent instance = new MercuryEvent();
        defaultInstance = instance;
        GeneratedMessageLite.registerDefaultInstance(MercuryEvent.class, instance);
    }

    public static final class Builder
            extends GeneratedMessageLite.Builder<MercuryEvent, MercuryEvent.Builder>
            implements MessageLiteOrBuilder {
        private Builder() {
            super(MercuryEvent.defaultInstance);
        }

        public MercuryEvent.Builder putAllAttributes(Map<String, String> value) {
            this.copyOnWrite();
            ((MercuryEvent) this.instance).attributesMap().putAll(value);
            return this;
        }

        public MercuryEvent.Builder setCorrelationId(String value) {
            this.copyOnWrite();
            ((MercuryEvent) this.instance).setCorrelationId(value);
            return this;
        }

        public MercuryEvent.Builder setEvent(String value) {
            this.copyOnWrite();
            ((MercuryEvent) this.instance).setEvent(value);
            return this;
        }

        public MercuryEvent.Builder setTriggerAction(String value) {
            this.copyOnWrite();
            ((MercuryEvent) this.instance).setTriggerAction(value);
            return this;
        }

        public MercuryEvent.Builder setAdType(int value) {
            this.copyOnWrite();
            ((MercuryEvent) this.instance).setAdType(value);
            return this;
        }

        public MercuryEvent.Builder setLineId(int value) {
            this.copyOnWrite();
            ((MercuryEvent) this.instance).setLineId(value);
            return this;
        }

        public MercuryEvent.Builder setBackground(boolean value) {
            this.copyOnWrite();
            ((MercuryEvent) this.instance).setBackground(value);
            return this;
        }

        public MercuryEvent.Builder setBreakMaxAds(int value) {
            this.copyOnWrite();
            ((MercuryEvent) this.instance).setBreakMaxAds(value);
            return this;
        }

        public MercuryEvent.Builder setTransactionId(String value) {
            this.copyOnWrite();
            ((MercuryEvent) this.instance).setTransactionId(value);
            return this;
        }

        public MercuryEvent.Builder setAdPlayerName(String value) {
            this.copyOnWrite();
            ((MercuryEvent) this.instance).setAdPlayerName(value);
            return this;
        }

        public MercuryEvent.Builder setPublisherAppBundle(String value) {
            this.copyOnWrite();
            ((MercuryEvent) this.instance).setPublisherAppBundle(value);
            return this;
        }

        public MercuryEvent.Builder setNetworkType(String value) {
            this.copyOnWrite();
            ((MercuryEvent) this.instance).setNetworkType(value);
            return this;
        }

        public MercuryEvent.Builder setCreativeId(String value) {
            this.copyOnWrite();
            ((MercuryEvent) this.instance).setCreativeId(value);
            return this;
        }

        public MercuryEvent.Builder setAssetWidth(int value) {
            this.copyOnWrite();
            ((MercuryEvent) this.instance).setAssetWidth(value);
            return this;
        }

        public MercuryEvent.Builder setPodMaxDuration(long value) {
            this.copyOnWrite();
            ((MercuryEvent) this.instance).setPodMaxDuration(value);
            return this;
        }

        public MercuryEvent.Builder setSkipOffset(int value) {
            this.copyOnWrite();
            ((MercuryEvent) this.instance).setSkipOffset(value);
            return this;
        }

        public MercuryEvent.Builder setPodSequence(String value) {
            this.copyOnWrite();
            ((MercuryEvent) this.instance).setPodSequence(value);
            return this;
        }

        public MercuryEvent.Builder setPodAdResponseCount(String value) {
            this.copyOnWrite();
            ((MercuryEvent) this.instance).setPodAdResponseCount(value);
            return this;
        }

        public MercuryEvent.Builder setRewardTokenId(int value) {
            this.copyOnWrite();
            ((MercuryEvent) this.instance).setRewardTokenId(value);
            return this;
        }

        public MercuryEvent.Builder setPodIndex(int value) {
            this.copyOnWrite();
            ((MercuryEvent) this.instance).setPodIndex(value);
            return this;
        }

        public MercuryEvent.Builder setClientFields(String value) {
            this.copyOnWrite();
            ((MercuryEvent) this.instance).setClientFields(value);
            return this;
        }

        public MercuryEvent.Builder setServerFields(String value) {
            this.copyOnWrite();
            ((MercuryEvent) this.instance).setServerFields(value);
            return this;
        }

    }

    private static final class MapDefaults {
        static final MapEntryLite<String, String> defaultEntry;

        static {
            WireFormat.FieldType stringType = WireFormat.FieldType.STRING;
            defaultEntry = MapEntryLite.newDefaultInstance(stringType, "", stringType, "");
        }
    }
}
