package com.ibm.b2b.messagefabric;

import com.ibm.b2b.msgintfmk.core.StandardMessageHeaders;

import java.util.Map;

/**
 * A message whose body is a string.
 */
public class StringMessage implements Message<String> {

	private static final long serialVersionUID = 1L;

	private final MessageHeaders headers = new StandardMessageHeaders();

	private final String body;

	public StringMessage(String body) {
		this.body = body;
	}

	@Override
	public MessageHeaders getHeaders() {
		return this.headers;
	}

	@Override
	public String getBody() {
		return this.body;
	}

	@Override
	public String getBodyAsString() {
		return this.body;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		StringMessage message = new StringMessage(this.body);
		for (String namespace : getHeaders().getNamespaces()) {
			for (Map.Entry<String, Object> entry : getHeaders().entrySet(namespace)) {
				message.getHeaders().put(namespace, entry.getKey(), entry.getValue());
			}
		}
		return message;
	}

	@Override
	public String toString() {
		return "StringMessage [headers=" + this.headers + ", body=" + this.body + "]";
	}
}
