package com.obbenor.woodstock.services.oftp.fsm.event.dynamic;

import com.obbenor.woodstock.services.oftp.fsm.FsmMessages;
import com.obbenor.woodstock.services.oftp.fsm.FsmTools;
import com.obbenor.woodstock.services.oftp.fsm.event.EventException;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * An OFTP command whose layout depends on the OFTP version of the session: the subclass gives the
 * template of each version, and the fields are held as their bytes. The first field is the
 * command code. Text fields are left-justified and blank-padded, numbers right-justified and
 * zero-padded, flags Y or N, each to the field's length.
 */
public abstract class DynamicOftpEvent {
	/** The OFTP commands held as dynamic events: event id, name and command code. */
	private static final Object[][] COMMANDS = {{257, "SSID", 'X'}};

	protected final int fReleaseLevel;
	protected final DynamicOftpEventTemplate commandTemplate;
	protected byte[][] contentOfFields;
	private final String name;
	private final char code;

	/** A new command of the version, with its command code and blank fields. */
	protected DynamicOftpEvent(int eventId, int releaseLevel) throws UnknownEventVersionException {
		this.fReleaseLevel = releaseLevel;
		this.commandTemplate = provideTemplateForOftpVersion(releaseLevel);
		Object[] command = command(eventId);
		this.name = (String) command[1];
		this.code = (Character) command[2];
		this.contentOfFields = new byte[commandTemplate.getNumberOfFields()][];
		setFieldContentAsString(0, String.valueOf(code));
	}

	/** A command of the version with the given field contents. */
	protected DynamicOftpEvent(int eventId, int releaseLevel, byte[][] contentOfFields) throws UnknownEventVersionException {
		this.fReleaseLevel = releaseLevel;
		this.commandTemplate = provideTemplateForOftpVersion(releaseLevel);
		Object[] command = command(eventId);
		this.name = (String) command[1];
		this.code = (Character) command[2];
		this.contentOfFields = contentOfFields;
	}

	/** A command read from its bytes: they must start with the command code and fill every field. */
	protected DynamicOftpEvent(int eventId, int releaseLevel, byte[] commandContent) throws UnknownEventVersionException, EventException {
		this(eventId, releaseLevel, new byte[0][]);
		int fields = commandTemplate.getNumberOfFields();
		int length = commandTemplate.getFieldOffset(fields - 1) + commandTemplate.getFieldDestription(fields - 1).getFieldLength();
		if (commandContent == null || commandContent.length < length || commandContent[0] != code)
			throw new EventException(FsmMessages.Event_NotSupportedEvent, new Object[] {name, FsmTools.oftpRev2Version(releaseLevel),
					commandContent == null ? "0" : String.valueOf(commandContent.length)});
		contentOfFields = new byte[fields][];
		for (int i = 0; i < fields; i++) {
			int offset = commandTemplate.getFieldOffset(i);
			contentOfFields[i] = Arrays.copyOfRange(commandContent, offset, offset + commandTemplate.getFieldDestription(i).getFieldLength());
		}
	}

	private static Object[] command(int eventId) {
		for (Object[] command : COMMANDS) {
			if (((Integer) command[0]).intValue() == eventId)
				return command;
		}
		throw new IllegalArgumentException("No dynamic OFTP command with event id " + eventId);
	}

	/** The template of the command in that OFTP version (0-2: 1.x, 3: 2.0). */
	protected abstract DynamicOftpEventTemplate provideTemplateForOftpVersion(int oftpVersion) throws UnknownEventVersionException;

	/** The OFTP version whose layout the command bytes have, or -1. */
	public abstract int findContentCompatibility(byte[] command);

	public String getName() {
		return name;
	}

	private int length(int field) {
		return commandTemplate.getFieldDestription(field).getFieldLength();
	}

	protected void setFieldContentAsString(int field, String value) {
		byte[] bytes = new byte[length(field)];
		Arrays.fill(bytes, (byte) ' ');
		if (value != null) {
			byte[] text = value.getBytes(StandardCharsets.ISO_8859_1);
			System.arraycopy(text, 0, bytes, 0, Math.min(text.length, bytes.length));
		}
		contentOfFields[field] = bytes;
	}

	/** The field's text without its trailing blanks; null when the field is not set. */
	protected String getFieldContentAsString(int field) {
		byte[] bytes = contentOfFields[field];
		if (bytes == null)
			return null;
		int end = bytes.length;
		while (end > 0 && bytes[end - 1] == ' ')
			end--;
		return new String(bytes, 0, end, StandardCharsets.ISO_8859_1);
	}

	protected void setFieldContentAsNumber(int field, int value) {
		String digits = Integer.toString(value);
		StringBuilder padded = new StringBuilder();
		for (int i = digits.length(); i < length(field); i++)
			padded.append('0');
		setFieldContentAsString(field, padded.append(digits).toString());
	}

	protected int getFieldContentAsNumber(int field) {
		String text = getFieldContentAsString(field);
		return text == null || text.trim().isEmpty() ? 0 : Integer.parseInt(text.trim());
	}

	protected void setFieldContentAsBoolean(int field, boolean value) {
		setFieldContentAsString(field, value ? "Y" : "N");
	}

	protected boolean getFieldContentAsBoolean(int field) {
		return "Y".equals(getFieldContentAsString(field));
	}
}
