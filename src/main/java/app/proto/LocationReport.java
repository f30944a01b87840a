package app.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class LocationReport extends GeneratedMessageLite<LocationReport, LocationReport.Builder>
implements MessageLiteOrBuilder {
	private static final LocationReport DEFAULT_INSTANCE = new LocationReport();

	static {
		GeneratedMessageLite.registerDefaultInstance(LocationReport.class, DEFAULT_INSTANCE);
	}

	private LocationReport() {
		this.placemarksGeocode_ = GeneratedMessageLite.emptyProtobufList();
	}

	 public static Builder newBuilder() {
		return (Builder) DEFAULT_INSTANCE.createBuilder();
	}
	private int bitField0_;
	private Internal.ProtobufList<AddressInfo> placemarksGeocode_;

	// The scalar setters only record the presence bit of the field.
		private void setLat(double value) {
		this.bitField0_ |= 0x1;
	}

	private void setLong(double value) {
		this.bitField0_ |= 0x2;
	}

	private void setSpeed(double value) {
		this.bitField0_ |= 0x4;
	}

	private void setEpoch(long value) {
		this.bitField0_ |= 0x10;
	}

	private void setHAccuracy(double value) {
		this.bitField0_ |= 0x20;
	}

	private void setVAccuracy(double value) {
		this.bitField0_ |= 0x8;
	}

	private void setProvider(String value) {
		value.getClass();
		this.bitField0_ |= 0x80;
	}

	// Replaces a shared immutable list with a mutable copy before writing.
	private void ensurePlacemarksGeocodeIsMutable() {
		Internal.ProtobufList<AddressInfo> list = this.placemarksGeocode_;
		if (!list.isModifiable())
			this.placemarksGeocode_ = GeneratedMessageLite
					.mutableCopy(list);
	}

	private void addPlacemarksGeocode(AddressInfo addressInfo) {
		addressInfo.getClass();
		ensurePlacemarksGeocodeIsMutable();
		this.placemarksGeocode_.add(addressInfo);
	}

	private void setSpeedAccuracy(double value) {
		this.bitField0_ |= 0x40;
	}

	@Override
	protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
		switch (method) {
			default:
				throw new UnsupportedOperationException();
			case NEW_MUTABLE_INSTANCE:
				return new LocationReport();
			case NEW_BUILDER:
				return new Builder();
			case BUILD_MESSAGE_INFO:
				Object[] objects = { "bitField0_", "lat_", "long_", "", "speed_", "epoch_", "hAccuracy_", "vAccuracy_", "provider_", "placemarksGeocode_", AddressInfo.class };
				return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "", objects);
			case GET_DEFAULT_INSTANCE:
				return DEFAULT_INSTANCE;
			case GET_PARSER:
				Parser<LocationReport> cachedParser = PARSER;
				Parser<LocationReport> parser;
				if (cachedParser != null)
					return cachedParser;
				synchronized (LocationReport.class) {
					parser = PARSER;
					if (parser == null) {
						parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
						PARSER = parser;
					}
					return parser;
				}
			case GET_MEMOIZED_IS_INITIALIZED:
				return Byte.valueOf(this.memoizedIsInitialized);
			case SET_MEMOIZED_IS_INITIALIZED:
				this.memoizedIsInitialized = (byte)((arg0 == null) ? 0 : 1);
				return null;
		}
		}

	private static volatile Parser<LocationReport> PARSER;
	private byte memoizedIsInitialized = 2;

	public static final class Builder extends GeneratedMessageLite.Builder<LocationReport, Builder>
			implements MessageLiteOrBuilder {
		private Builder() {
			super(LocationReport.DEFAULT_INSTANCE);
		}

		public Builder addPlacemarksGeocode(AddressInfo addressInfo) {
			copyOnWrite();
			((LocationReport) this.instance).addPlacemarksGeocode(addressInfo);
			return this;
		}

		public Builder setSpeed(double value) {
			copyOnWrite();
			((LocationReport) this.instance).setSpeed(value);
			return this;
		}

		public Builder setEpoch(long value) {
			copyOnWrite();
			((LocationReport)this.instance).setEpoch(value);
			return this;
		  }

		public Builder setHAccuracy(double value) {
			copyOnWrite();
			((LocationReport) this.instance).setHAccuracy(value);
			return this;
		}

		public Builder setLat(double value) {
			copyOnWrite();
			((LocationReport) this.instance).setLat(value);
			return this;
		}

		public Builder setLong(double value) {
			copyOnWrite();
			((LocationReport) this.instance).setLong(value);
			return this;
		}

		public Builder setProvider(String value) {
			copyOnWrite();
			((LocationReport) this.instance).setProvider(value);
			return this;
		}

		public Builder setVAccuracy(double value) {
			copyOnWrite();
			((LocationReport) this.instance).setVAccuracy(value);
			return this;
		}

		public Builder setSpeedAccuracy(double value) {
			copyOnWrite();
			((LocationReport) this.instance).setSpeedAccuracy(value);
			return this;
		}
	}
}
