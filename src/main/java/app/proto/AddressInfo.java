package app.proto;

import com.google.protobuf.Parser;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.GeneratedMessageLite;

public final class AddressInfo extends GeneratedMessageLite<AddressInfo, AddressInfo.AddressInfoBuilder> implements MessageLiteOrBuilder {
    private static final AddressInfo DEFAULT_INSTANCE;
    private static volatile Parser<AddressInfo> PARSER = null;
    private int bitField0_;
    private String name_ = "";
    private String subLocality_ = "";
    private String locality_ = "";
    private String country_ = "";
    private String countryCode_ = "";
    private String postalCode_ = "";
    private String thoroughfare_ = "";
    private String subThoroughfare_ = "";
    private String administrativeArea_ = "";
    private String subAdministrativeArea_ = "";
    private String inlandWater_ = "";
    private String ocean_ = "";
    private Internal.ProtobufList<String> formattedAddressLines_ = GeneratedMessageLite.emptyProtobufList();
    private Internal.ProtobufList<String> areasOfInterest_ = GeneratedMessageLite.emptyProtobufList();

    private AddressInfo() {
    }

    private void appendAreasOfInterest(String value) {
        value.getClass();
        ensureAreasOfInterestIsMutable();
        this.areasOfInterest_.add(value);
    }

    private void appendFormattedAddressLine(String value) {
        value.getClass();
        ensureFormattedAddressLinesIsMutable();
        this.formattedAddressLines_.add(value);
    }

    private void ensureAreasOfInterestIsMutable() {
        Internal.ProtobufList<String> areasOfInterest = this.areasOfInterest_;
        if (!areasOfInterest.isModifiable()) {
            this.areasOfInterest_ = GeneratedMessageLite.mutableCopy(areasOfInterest);
        }
    }

    private void ensureFormattedAddressLinesIsMutable() {
        Internal.ProtobufList<String> formattedAddressLines = this.formattedAddressLines_;
        if (!formattedAddressLines.isModifiable()) {
            this.formattedAddressLines_ = GeneratedMessageLite.mutableCopy(formattedAddressLines);
        }
    }

    public static AddressInfoBuilder newBuilder() {
        return (AddressInfoBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    // The single-value setters store the value and record its presence bit.
    private void setAdministrativeArea(String value) {
        value.getClass();
        this.bitField0_ |= 256;
        this.administrativeArea_ = value;
    }

    private void setCountry(String value) {
        value.getClass();
        this.bitField0_ |= 8;
        this.country_ = value;
    }

    private void setCountryCode(String value) {
        value.getClass();
        this.bitField0_ |= 16;
        this.countryCode_ = value;
    }

    private void setInlandWater(String value) {
        value.getClass();
        this.bitField0_ |= 1024;
        this.inlandWater_ = value;
    }

    private void setLocality(String value) {
        value.getClass();
        this.bitField0_ |= 4;
        this.locality_ = value;
    }

    private void setName(String value) {
        value.getClass();
        this.bitField0_ |= 1;
        this.name_ = value;
    }

    private void setOcean(String value) {
        value.getClass();
        this.bitField0_ |= 2048;
        this.ocean_ = value;
    }

    private void setPostalCode(String value) {
        value.getClass();
        this.bitField0_ |= 32;
        this.postalCode_ = value;
    }

    private void setSubAdministrativeArea(String value) {
        value.getClass();
        this.bitField0_ |= 512;
        this.subAdministrativeArea_ = value;
    }

    private void setSubLocality(String value) {
        value.getClass();
        this.bitField0_ |= 2;
        this.subLocality_ = value;
    }

    private void setSubThoroughfare(String value) {
        value.getClass();
        this.bitField0_ |= 128;
        this.subThoroughfare_ = value;
    }

    private void setThoroughfare(String value) {
        value.getClass();
        this.bitField0_ |= 64;
        this.thoroughfare_ = value;
    }

    // Handles the operations the protobuf runtime requests for this message type.
    @Override // com.google.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new AddressInfo();
            case NEW_BUILDER:
                return new AddressInfoBuilder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"bitField0_", "name_", "subLocality_", "locality_", "country_", "countryCode_", "postalCode_", "thoroughfare_", "subThoroughfare_", "administrativeArea_", "subAdministrativeArea_", "formattedAddressLines_", "inlandWater_", "ocean_", "areasOfInterest_"};
                String info =
                        "\u0001\u000e\u0000\u0001\u0001\u000e\u000e\u0000\u0002\u0000\u0001\u1008\u0000\u0002" +
                        "\u1008\u0001\u0003\u1008\u0002\u0004\u1008\u0003\u0005\u1008\u0004\u0006\u1008\u0005" +
                        "\u0007\u1008\u0006\b\u1008\u0007\t\u1008\b\n\u1008\t\u000b\u001a\f\u1008\n\r\u1008" +
                        "\u000b\u000e\u001a";
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<AddressInfo> parser = PARSER;
                if (parser == null) {
                    synchronized (AddressInfo.class) {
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
        AddressInfo addressInfo = new AddressInfo();
        DEFAULT_INSTANCE = addressInfo;
        GeneratedMessageLite.registerDefaultInstance(AddressInfo.class, addressInfo);
    }

    public static final class AddressInfoBuilder extends GeneratedMessageLite.Builder<AddressInfo, AddressInfoBuilder> implements MessageLiteOrBuilder {
        private AddressInfoBuilder() {
            super(AddressInfo.DEFAULT_INSTANCE);
        }

        public AddressInfoBuilder setAdministrativeArea(String value) {
            copyOnWrite();
            ((AddressInfo) this.instance).setAdministrativeArea(value);
            return this;
        }

        public AddressInfoBuilder setCountry(String value) {
            copyOnWrite();
            ((AddressInfo) this.instance).setCountry(value);
            return this;
        }

        public AddressInfoBuilder setCountryCode(String value) {
            copyOnWrite();
            ((AddressInfo) this.instance).setCountryCode(value);
            return this;
        }

        public AddressInfoBuilder setInlandWater(String value) {
            copyOnWrite();
            ((AddressInfo) this.instance).setInlandWater(value);
            return this;
        }

        public AddressInfoBuilder setLocality(String value) {
            copyOnWrite();
            ((AddressInfo) this.instance).setLocality(value);
            return this;
        }

        public AddressInfoBuilder setName(String value) {
            copyOnWrite();
            ((AddressInfo) this.instance).setName(value);
            return this;
        }

        public AddressInfoBuilder setOcean(String value) {
            copyOnWrite();
            ((AddressInfo) this.instance).setOcean(value);
            return this;
        }

        public AddressInfoBuilder setPostalCode(String value) {
            copyOnWrite();
            ((AddressInfo) this.instance).setPostalCode(value);
            return this;
        }

        public AddressInfoBuilder setSubAdministrativeArea(String value) {
            copyOnWrite();
            ((AddressInfo) this.instance).setSubAdministrativeArea(value);
            return this;
        }

        public AddressInfoBuilder setSubLocality(String value) {
            copyOnWrite();
            ((AddressInfo) this.instance).setSubLocality(value);
            return this;
        }

        public AddressInfoBuilder setSubThoroughfare(String value) {
            copyOnWrite();
            ((AddressInfo) this.instance).setSubThoroughfare(value);
            return this;
        }

        public AddressInfoBuilder setThoroughfare(String value) {
            copyOnWrite();
            ((AddressInfo) this.instance).setThoroughfare(value);
            return this;
        }

        public AddressInfoBuilder addAreasOfInterest(String value) {
            copyOnWrite();
            ((AddressInfo) this.instance).appendAreasOfInterest(value);
            return this;
        }

        public AddressInfoBuilder addFormattedAddressLines(String value) {
            copyOnWrite();
            ((AddressInfo) this.instance).appendFormattedAddressLine(value);
            return this;
        }
    }
}
