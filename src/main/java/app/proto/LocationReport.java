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

	public static LocationReport getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public double getSpeed() {
		return speed_;
	}

	public double getSpeedAccuracy() {
		return speedAccuracy_;
	}

	 public static Builder newBuilder() {
		return (Builder) DEFAULT_INSTANCE.createBuilder();
	}
	private int bitField0_;
	private double lat_;
	private double long_;
	private double speedAccuracy_;
	private double speed_;
	private long epoch_;
	private double hAccuracy_;
	private double vAccuracy_;
	private String provider_ = "";
	private Internal.ProtobufList<AddressInfo> placemarksGeocode_;

	// The scalar setters store the value and record its presence bit.
		private void setLat(double value) {
		this.bitField0_ |= 0x1;
		this.lat_ = value;
	}

	private void setLong(double value) {
		this.bitField0_ |= 0x2;
		this.long_ = value;
	}

	private void setSpeed(double value) {
		this.bitField0_ |= 0x8;
		this.speed_ = value;
	}

	private void setEpoch(long value) {
		this.bitField0_ |= 0x10;
		this.epoch_ = value;
	}

	private void setHAccuracy(double value) {
		this.bitField0_ |= 0x20;
		this.hAccuracy_ = value;
	}

	private void setVAccuracy(double value) {
		this.bitField0_ |= 0x40;
		this.vAccuracy_ = value;
	}

	private void setProvider(String value) {
		value.getClass();
		this.bitField0_ |= 0x80;
		this.provider_ = value;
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
		this.bitField0_ |= 0x4;
		this.speedAccuracy_ = value;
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
				Object[] objects = { "bitField0_", "lat_", "long_", "speedAccuracy_", "speed_", "epoch_", "hAccuracy_", "vAccuracy_", "provider_", "placemarksGeocode_", AddressInfo.class };
				String info =
				        "\u0001\t\u0000\u0001\u0001\t\t\u0000\u0001\u0000\u0001\u1000\u0000\u0002\u1000\u0001" +
				        "\u0003\u1000\u0002\u0004\u1000\u0003\u0005\u1002\u0004\u0006\u1000\u0005\u0007\u1000" +
				        "\u0006\b\u1008\u0007\t\u001b";
				return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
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
