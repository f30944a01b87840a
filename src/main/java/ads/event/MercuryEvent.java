package ads.event;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import java.util.Map;

public final class MercuryEvent
        extends GeneratedMessageLite<MercuryEvent, MercuryEvent.Builder>
        implements MessageLiteOrBuilder {
    private static final MercuryEvent defaultInstance;
    private static volatile Parser<MercuryEvent> parser;

    private MapFieldLite<String, String> attributes = MapFieldLite.emptyMapField();

    private MercuryEvent() {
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
                        "clientFields_", "serverFields_", "mercuryFields_", "meta_", MapDefaults.defaultEntry
                };
                return GeneratedMessageLite.newMessageInfo(defaultInstance, "", fields);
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
    }

    private void setEvent(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    private void setTriggerAction(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    private void setAdType(int value) {
    }

    private void setLineId(int value) {
    }

    private void setBackground(boolean value) {
    }

    private void setBreakMaxAds(int value) {
    }

    private void setTransactionId(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    private void setAdPlayerName(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    private void setPublisherAppBundle(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    private void setNetworkType(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    private void setCreativeId(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    private void setAssetWidth(int value) {
    }

    private void setPodMaxDuration(long value) {
    }

    private void setSkipOffset(int value) {
    }

    private void setPodSequence(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    private void setPodAdResponseCount(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    private void setRewardTokenId(int value) {
    }

    private void setPodIndex(int value) {
    }

    private void setClientFields(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    private void setServerFields(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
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
