package app.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class BatteryStatus extends GeneratedMessageLite<BatteryStatus, BatteryStatus.Builder>
implements MessageLiteOrBuilder {
	private static final BatteryStatus DEFAULT_INSTANCE = new BatteryStatus();

	private BatteryStatus() {
	}

	 public static Builder newBuilder() {
		return (Builder) DEFAULT_INSTANCE.createBuilder();
	}
	private int bitField0_;
	private double level_;
	private String status_ = "";
	private boolean charging_;

	static {
		DEFAULT_INSTANCE.registerDefaultInstance(BatteryStatus.class, DEFAULT_INSTANCE);
	}

	// The setters store the value and record its presence bit.
		private void setLevel(double value) {
		this.bitField0_ |= 0x1;
		this.level_ = value;
	}

	private void setStatus(String value) {
		value.getClass();
		this.bitField0_ |= 0x2;
		this.status_ = value;
	}

	private void setCharging(boolean charging) {
		this.bitField0_ |= 0x4;
		this.charging_ = charging;
	}

	@Override
	protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1)  {
		switch (method) {
			default:
				throw new UnsupportedOperationException();
			case NEW_MUTABLE_INSTANCE:
				return new BatteryStatus();
			case NEW_BUILDER:
				return new Builder();
			case BUILD_MESSAGE_INFO:
				Object[] objects = { "bitField0_", "level_", "status_", "charging_" };
				String info =
				        "\u0001\u0003\u0000\u0001\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u1000\u0000\u0002" +
				        "\u1008\u0001\u0003\u1007\u0002";
				return newMessageInfo(DEFAULT_INSTANCE, info, objects);
			case GET_DEFAULT_INSTANCE:
				return DEFAULT_INSTANCE;
			case GET_PARSER:
				Parser<BatteryStatus> parser = PARSER;
				if (parser != null)
					return parser;
				synchronized (BatteryStatus.class) {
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

	private static volatile Parser<BatteryStatus> PARSER;
	private byte memoizedIsInitialized = 2;

	public static final class Builder extends GeneratedMessageLite.Builder<BatteryStatus, Builder>
			implements MessageLiteOrBuilder {
		private Builder() {
			super(BatteryStatus.DEFAULT_INSTANCE);
		}

		public Builder setStatus(String value) {
			copyOnWrite();
			((BatteryStatus) this.instance).setStatus(value);
			return this;
		}

		public Builder setCharging(boolean charging) {
			copyOnWrite();
			((BatteryStatus) this.instance).setCharging(charging);
			return this;
		}

		public Builder setLevel(double value) {
			copyOnWrite();
			((BatteryStatus) this.instance).setLevel(value);
			return this;
		}
	}
}
