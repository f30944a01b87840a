package app.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class HeaderMessage extends
		GeneratedMessageLite<HeaderMessage, HeaderMessage.Builder>
		implements MessageLiteOrBuilder {
	private static final HeaderMessage DEFAULT_INSTANCE = new HeaderMessage();
	private static volatile Parser<HeaderMessage> PARSER;
	private int bitField0_;
	private ClientInfo headerFields_;
	private String selfDeclared_ = "";
	private byte memoizedIsInitialized = 2;

	static {
		GeneratedMessageLite.registerDefaultInstance(HeaderMessage.class, DEFAULT_INSTANCE);
	}

	private HeaderMessage() {
	}

	public ClientInfo getHeaderFields() {
		return headerFields_ == null ? ClientInfo.getDefaultInstance() : headerFields_;
	}

	public String getSelfDeclared() {
		return selfDeclared_;
	}

	public static Builder newBuilder() {
		return (Builder) DEFAULT_INSTANCE.createBuilder();
	}

	// The setters store the value and record its presence bit.
	private void setHeaderFields(ClientInfo clientInfo) {
		clientInfo.getClass();
		this.bitField0_ |= 0x1;
		this.headerFields_ = clientInfo;
	}

	private void setSelfDeclared(String value) {
		value.getClass();
		this.bitField0_ |= 0x2;
		this.selfDeclared_ = value;
	}

	@Override
	protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
		switch (method) {
			default:
				throw new UnsupportedOperationException();
			case NEW_MUTABLE_INSTANCE:
				return new HeaderMessage();
			case NEW_BUILDER:
				return new Builder();
			case BUILD_MESSAGE_INFO:
				Object[] objects = { "bitField0_", "headerFields_", "selfDeclared_" };
				String info =
				        "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u1009\u0000\u0002" +
				        "\u1008\u0001";
				return newMessageInfo(DEFAULT_INSTANCE, info, objects);
			case GET_DEFAULT_INSTANCE:
				return DEFAULT_INSTANCE;
			case GET_PARSER:
				Parser<HeaderMessage> cachedParser = PARSER;
				Parser<HeaderMessage> parser;
				if (cachedParser != null)
					return cachedParser;
				synchronized (HeaderMessage.class) {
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
				this.memoizedIsInitialized = (byte) ((arg0 == null) ? 0 : 1);
				return null;
		}
	}

	public static final class Builder extends GeneratedMessageLite.Builder<HeaderMessage, Builder>
	implements MessageLiteOrBuilder {
		private Builder() {
			super(HeaderMessage.DEFAULT_INSTANCE);
		}

		  public Builder setHeaderFields(ClientInfo clientInfo) {
			copyOnWrite();
			((HeaderMessage) this.instance).setHeaderFields(clientInfo);
			return this;
		  }

		  public Builder setSelfDeclared(String value) {
			copyOnWrite();
			((HeaderMessage)this.instance).setSelfDeclared(value);
			return this;
			  }
	}
}
