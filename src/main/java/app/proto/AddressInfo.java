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

    private void appendAreasOfInterest(String str) {
        str.getClass();
        ensureAreasOfInterestIsMutable();
        this.areasOfInterest_.add(str);
    }

    private void appendFormattedAddressLine(String str) {
        str.getClass();
        ensureFormattedAddressLinesIsMutable();
        this.formattedAddressLines_.add(str);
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
    private void setAdministrativeArea(String str) {
        str.getClass();
        this.bitField0_ |= 256;
        this.administrativeArea_ = str;
    }

    private void setCountry(String str) {
        str.getClass();
        this.bitField0_ |= 8;
        this.country_ = str;
    }

    private void setCountryCode(String str) {
        str.getClass();
        this.bitField0_ |= 16;
        this.countryCode_ = str;
    }

    private void setInlandWater(String str) {
        str.getClass();
        this.bitField0_ |= 1024;
        this.inlandWater_ = str;
    }

    private void setLocality(String str) {
        str.getClass();
        this.bitField0_ |= 4;
        this.locality_ = str;
    }

    private void setName(String str) {
        str.getClass();
        this.bitField0_ |= 1;
        this.name_ = str;
    }

    private void setOcean(String str) {
        str.getClass();
        this.bitField0_ |= 2048;
        this.ocean_ = str;
    }

    private void setPostalCode(String str) {
        str.getClass();
        this.bitField0_ |= 32;
        this.postalCode_ = str;
    }

    private void setSubAdministrativeArea(String str) {
        str.getClass();
        this.bitField0_ |= 512;
        this.subAdministrativeArea_ = str;
    }

    private void setSubLocality(String str) {
        str.getClass();
        this.bitField0_ |= 2;
        this.subLocality_ = str;
    }

    private void setSubThoroughfare(String str) {
        str.getClass();
        this.bitField0_ |= 128;
        this.subThoroughfare_ = str;
    }

    private void setThoroughfare(String str) {
        str.getClass();
        this.bitField0_ |= 64;
        this.thoroughfare_ = str;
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

        public AddressInfoBuilder setAdministrativeArea(String str) {
            copyOnWrite();
            ((AddressInfo) this.instance).setAdministrativeArea(str);
            return this;
        }

        public AddressInfoBuilder setCountry(String str) {
            copyOnWrite();
            ((AddressInfo) this.instance).setCountry(str);
            return this;
        }

        public AddressInfoBuilder setCountryCode(String str) {
            copyOnWrite();
            ((AddressInfo) this.instance).setCountryCode(str);
            return this;
        }

        public AddressInfoBuilder setInlandWater(String str) {
            copyOnWrite();
            ((AddressInfo) this.instance).setInlandWater(str);
            return this;
        }

        public AddressInfoBuilder setLocality(String str) {
            copyOnWrite();
            ((AddressInfo) this.instance).setLocality(str);
            return this;
        }

        public AddressInfoBuilder setName(String str) {
            copyOnWrite();
            ((AddressInfo) this.instance).setName(str);
            return this;
        }

        public AddressInfoBuilder setOcean(String str) {
            copyOnWrite();
            ((AddressInfo) this.instance).setOcean(str);
            return this;
        }

        public AddressInfoBuilder setPostalCode(String str) {
            copyOnWrite();
            ((AddressInfo) this.instance).setPostalCode(str);
            return this;
        }

        public AddressInfoBuilder setSubAdministrativeArea(String str) {
            copyOnWrite();
            ((AddressInfo) this.instance).setSubAdministrativeArea(str);
            return this;
        }

        public AddressInfoBuilder setSubLocality(String str) {
            copyOnWrite();
            ((AddressInfo) this.instance).setSubLocality(str);
            return this;
        }

        public AddressInfoBuilder setSubThoroughfare(String str) {
            copyOnWrite();
            ((AddressInfo) this.instance).setSubThoroughfare(str);
            return this;
        }

        public AddressInfoBuilder setThoroughfare(String str) {
            copyOnWrite();
            ((AddressInfo) this.instance).setThoroughfare(str);
            return this;
        }

        public AddressInfoBuilder addAreasOfInterest(String str) {
            copyOnWrite();
            ((AddressInfo) this.instance).appendAreasOfInterest(str);
            return this;
        }

        public AddressInfoBuilder addFormattedAddressLines(String str) {
            copyOnWrite();
            ((AddressInfo) this.instance).appendFormattedAddressLine(str);
            return this;
        }
    }
}
