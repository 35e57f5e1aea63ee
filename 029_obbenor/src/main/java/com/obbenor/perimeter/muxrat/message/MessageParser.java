package com.obbenor.perimeter.muxrat.message;

import com.obbenor.perimeter.api.gmm.ByteBuffer;
import com.obbenor.perimeter.util.PlatformFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * 
 * MessageParser is responsible for producing Message objects based on the input
 * stream provided. It will parse frames produced by a framer for each
 * complete message. It is a self contained object. As it can re-construct the
 * message from the input stream.
 * 
 */
public class MessageParser {
	protected static final Logger LOG = PlatformFactory.getLogger();

	/**
	 * Maps the four-character ident of a frame to the message class that parses it. Every class
	 * must have a public no-argument constructor.
	 */
	private static final Map<String, Class<? extends Message>> messageTypes = new HashMap<String, Class<? extends Message>>();
	static {
		messageTypes.put("ACPT", AcceptMessage.class);
		messageTypes.put("BDSU", BindResponseMessage.class);
		messageTypes.put("BDFA", BindFailedMessage.class);
		messageTypes.put("BIND", BindMessage.class);
		messageTypes.put("CLOS", CloseMessage.class);
		messageTypes.put("CNCT", ConnectMessage.class);
		messageTypes.put("CNFA", ConnectFailedMessage.class);
		messageTypes.put("CNFG", ConfigMessage.class);
		messageTypes.put("CNSU", ConnectSuccessMessage.class);
		messageTypes.put("DATA", DataMessage.class);
		messageTypes.put("DUMP", DumpRequestMessage.class);
		messageTypes.put("PING", PingMessage.class);
		messageTypes.put("PONG", PongMessage.class);
		messageTypes.put("REJE", RejectMessage.class);
		messageTypes.put("RLOG", RemoteLogMessage.class);
		messageTypes.put("WADJ", WindowAdjustMessage.class);
		messageTypes.put("WLCM", WelcomeMessage.class);
	}

	private final SimpleMessageFramer framer;

	public MessageParser() {
		framer = new SimpleMessageFramer();
	}

	public List<Message> parse(ByteBuffer buffer) throws InvalidMessageException {
		// A null or empty buffer adds nothing, but frames already queued are still returned.
		if (buffer != null && buffer.remaining() > 0) {
			framer.add(buffer);
		}

		List<Message> msgs = new ArrayList<Message>();
		while (framer.hasNext()) {
			Frame fr = framer.next();
			Message msg = parse(fr);
			msgs.add(msg);
		}

		return msgs;
	}

	/**
	 * Unlike the single-buffer form, every buffer is handed to the framer, so none may be null.
	 */
	public List<Message> parse(ByteBuffer[] buffers) throws InvalidMessageException {
		for (ByteBuffer buffer : buffers) {
			framer.add(buffer);
		}

		List<Message> msgs = new ArrayList<Message>();
		while (framer.hasNext()) {
			Frame fr = framer.next();
			Message msg = parse(fr);
			msgs.add(msg);
		}
		return msgs;
	}

	public Message parse(Frame fr) throws InvalidMessageException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Parsing frame: " + fr);
		}

		String id = fr.getIdent();

		// An unknown ident fails before any header parsing.
		Class msgClass = (Class)messageTypes.get(id);
		if (msgClass == null) {
			throw new InvalidMessageException("Message type not recognized.", id);
		}

		try {
			Message result = (Message)msgClass.newInstance();
			Properties args = collectArguments(fr.getHeader());
			processArguments(result, args);

			List data = fr.getBits();
			if (data.size() != 0) {
				// Data is set only when the frame has bits, so a message without data keeps its
				// default.
				result.setData(fr.getBits());
			}

			return result;
		} catch (InvalidMessageException e) {
			// Errors from argument parsing gain the ident here, because the lower layers do not
			// know it.
			e.setCommand(id);
			throw e;
		} catch (InstantiationException e) {
			throw new InvalidMessageException("Cannot construct message object.", id, e);
		} catch (IllegalAccessException e) {
			throw new InvalidMessageException("Cannot construct message object.", id, e);
		}
	}

	private void processArguments(Message msg, Properties args) throws InvalidMessageException {
		// getRequired returns a copy in the shown messages, so removing keys does not touch the
		// shared set.
		Set required = msg.getRequired();
		for (Object o : args.keySet()) {
			String key = (String)o;
			required.remove(key);
			msg.loadArgument(key, args.getProperty(key));
		}

		if (!required.isEmpty()) {
			StringBuilder missing = new StringBuilder();
			for (Object aRequired : required) {
				missing.append(aRequired);
			}
			// Missing keys are joined with no separator. For example, "=" and "p" give "=p".
			throw new InvalidMessageException("Required argument keys [" + missing + "] missing");
		}
	}

	/**
	 * The header is a list of one-character keys. A value follows each key either up to the next
	 * space or in brackets up to ']'. Inside brackets, a backslash escapes the next character, as
	 * Message writes it; the brackets and the backslash are not part of the value. A header that
	 * ends early becomes InvalidMessageException through the index error.
	 */
	private Properties collectArguments(String hdr) throws InvalidMessageException {
		Properties args = new Properties();
		try {
			int pos = 0;
			while (pos < hdr.length()) {

				// skip over leading spaces
				while (hdr.charAt(pos) == ' ')
					pos++;

				char marker = hdr.charAt(pos++);

				StringBuilder value = new StringBuilder();
				if (hdr.charAt(pos) == '[') {
					pos++;
					char c;
					while ((c = hdr.charAt(pos++)) != ']') {
						if (c == '\\') {
							value.append(hdr.charAt(pos++));
						} else
							value.append(c);
					}
				} else {
					int idx = hdr.indexOf(' ', pos);
					if (idx == -1) {
						value.append(hdr.substring(pos));
						pos = hdr.length();
					} else {
						value.append(hdr.substring(pos, idx));
						pos = idx + 1;
					}
				}

				args.setProperty(Character.toString(marker), value.toString());
			}
			return args;
		} catch (IndexOutOfBoundsException e) {
			throw new InvalidMessageException("Failed to parse arguments", e);
		}
	}
}
