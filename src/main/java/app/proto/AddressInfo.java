package app.proto;

import com.google.protobuf.a1_2;
import com.google.protobuf.b0_2;
import com.google.protobuf.t0_2;
import com.google.protobuf.z_2;

public final class AddressInfo extends z_2<AddressInfo, AddressInfo.AddressInfoBuilder> implements t0_2 {
    private static final AddressInfo DEFAULT_INSTANCE;
    private static volatile a1_2<AddressInfo> PARSER = null;
    private int bitField0_;
    private b0_2.i_2<String> formattedAddressLines_ = z_2.v();
    private b0_2.i_2<String> areasOfInterest_ = z_2.v();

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
        b0_2.i_2<String> areasOfInterest = this.areasOfInterest_;
        if (!areasOfInterest.m1()) {
            this.areasOfInterest_ = z_2.B(areasOfInterest);
        }
    }

    private void ensureFormattedAddressLinesIsMutable() {
        b0_2.i_2<String> formattedAddressLines = this.formattedAddressLines_;
        if (!formattedAddressLines.m1()) {
            this.formattedAddressLines_ = z_2.B(formattedAddressLines);
        }
    }

    public static AddressInfoBuilder newBuilder() {
        return (AddressInfoBuilder) DEFAULT_INSTANCE.r();
    }

    // The single-value setters only record the presence bit.
    private void setAdministrativeArea(String str) {
        str.getClass();
        this.bitField0_ |= 256;
    }

    private void setCountry(String str) {
        str.getClass();
        this.bitField0_ |= 8;
    }

    private void setCountryCode(String str) {
        str.getClass();
        this.bitField0_ |= 16;
    }

    private void setInlandWater(String str) {
        str.getClass();
        this.bitField0_ |= 1024;
    }

    private void setLocality(String str) {
        str.getClass();
        this.bitField0_ |= 4;
    }

    private void setName(String str) {
        str.getClass();
        this.bitField0_ |= 1;
    }

    private void setOcean(String str) {
        str.getClass();
        this.bitField0_ |= 2048;
    }

    private void setPostalCode(String str) {
        str.getClass();
        this.bitField0_ |= 32;
    }

    private void setSubAdministrativeArea(String str) {
        str.getClass();
        this.bitField0_ |= 512;
    }

    private void setSubLocality(String str) {
        str.getClass();
        this.bitField0_ |= 2;
    }

    private void setSubThoroughfare(String str) {
        str.getClass();
        this.bitField0_ |= 128;
    }

    private void setThoroughfare(String str) {
        str.getClass();
        this.bitField0_ |= 64;
    }

    // Handles the operations the protobuf runtime requests for this message type.
    @Override // com.google.protobuf.z_2
    protected final Object u(z_2.f_2 methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new AddressInfo();
            case NEW_BUILDER:
                return new AddressInfoBuilder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"bitField0_", "name_", "subLocality_", "locality_", "country_", "countryCode_", "postalCode_", "thoroughfare_", "subThoroughfare_", "administrativeArea_", "subAdministrativeArea_", "formattedAddressLines_", "inlandWater_", "ocean_", "areasOfInterest_"};
                return z_2.D(DEFAULT_INSTANCE, "", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                a1_2<AddressInfo> parser = PARSER;
                if (parser == null) {
                    synchronized (AddressInfo.class) {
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
        AddressInfo addressInfo = new AddressInfo();
        DEFAULT_INSTANCE = addressInfo;
        z_2.H(AddressInfo.class, addressInfo);
    }

    public static final class AddressInfoBuilder extends z_2.a_2<AddressInfo, AddressInfoBuilder> implements t0_2 {
        private AddressInfoBuilder() {
            super(AddressInfo.DEFAULT_INSTANCE);
        }

        public AddressInfoBuilder setAdministrativeArea(String str) {
            r();
            ((AddressInfo) this.q).setAdministrativeArea(str);
            return this;
        }

        public AddressInfoBuilder setCountry(String str) {
            r();
            ((AddressInfo) this.q).setCountry(str);
            return this;
        }

        public AddressInfoBuilder setCountryCode(String str) {
            r();
            ((AddressInfo) this.q).setCountryCode(str);
            return this;
        }

        public AddressInfoBuilder setInlandWater(String str) {
            r();
            ((AddressInfo) this.q).setInlandWater(str);
            return this;
        }

        public AddressInfoBuilder setLocality(String str) {
            r();
            ((AddressInfo) this.q).setLocality(str);
            return this;
        }

        public AddressInfoBuilder setName(String str) {
            r();
            ((AddressInfo) this.q).setName(str);
            return this;
        }

        public AddressInfoBuilder setOcean(String str) {
            r();
            ((AddressInfo) this.q).setOcean(str);
            return this;
        }

        public AddressInfoBuilder setPostalCode(String str) {
            r();
            ((AddressInfo) this.q).setPostalCode(str);
            return this;
        }

        public AddressInfoBuilder setSubAdministrativeArea(String str) {
            r();
            ((AddressInfo) this.q).setSubAdministrativeArea(str);
            return this;
        }

        public AddressInfoBuilder setSubLocality(String str) {
            r();
            ((AddressInfo) this.q).setSubLocality(str);
            return this;
        }

        public AddressInfoBuilder setSubThoroughfare(String str) {
            r();
            ((AddressInfo) this.q).setSubThoroughfare(str);
            return this;
        }

        public AddressInfoBuilder setThoroughfare(String str) {
            r();
            ((AddressInfo) this.q).setThoroughfare(str);
            return this;
        }

        public AddressInfoBuilder addAreasOfInterest(String str) {
            r();
            ((AddressInfo) this.q).appendAreasOfInterest(str);
            return this;
        }

        public AddressInfoBuilder addFormattedAddressLines(String str) {
            r();
            ((AddressInfo) this.q).appendFormattedAddressLine(str);
            return this;
        }
    }
}
