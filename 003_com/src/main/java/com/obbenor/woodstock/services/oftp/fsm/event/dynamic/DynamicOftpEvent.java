package com.obbenor.woodstock.services.oftp.fsm.event.dynamic;

import java.nio.charset.StandardCharsets;

import com.obbenor.woodstock.services.NLS;
import com.obbenor.woodstock.services.oftp.comm.bytes.ByteArray;
import com.obbenor.woodstock.services.oftp.fsm.FsmMessages;
import com.obbenor.woodstock.services.oftp.fsm.event.Event;
import com.obbenor.woodstock.services.oftp.fsm.event.EventException;

/**
 * An OFTP command whose layout depends on the OFTP version: the subclass gives the template of
 * fixed-length fields for each version, this class keeps the content of each field and converts
 * it. Alphanumeric fields are left-justified and filled with spaces, numeric ones right-justified
 * and filled with zeros, flags are Y or N. The first field is the command identifier.
 */
public abstract class DynamicOftpEvent extends Event {

    /** Event id, name and command identifier of the commands this package holds. */
    private static final Object[][] COMMANDS = { { Integer.valueOf(257), "SSID", "X" }, { Integer.valueOf(258), "ESID", "F" },
            { Integer.valueOf(259), "SECD", "J" }, { Integer.valueOf(260), "AUCH", "A" }, { Integer.valueOf(261), "AURP", "S" },
            { Integer.valueOf(262), "EERP", "E" } };

    protected int fReleaseLevel;
    protected DynamicOftpEventTemplate commandTemplate;
    protected byte[][] contentOfFields;

    /** A command for the given OFTP revision with its identifier set and every other field blank. */
    protected DynamicOftpEvent(int eventID, int oftpRelease) throws UnknownEventVersionException {
        super(commandName(eventID));
        fReleaseLevel = oftpRelease;
        commandTemplate = provideTemplateForOftpVersion(oftpRelease);
        contentOfFields = new byte[commandTemplate.getNumberOfFields()][];
        for (int i = 1; i < contentOfFields.length; i++) {
            setFieldContentAsString(i, null);
        }
        setFieldContentAsString(0, commandIdentifier(eventID));
    }

    /** A command whose fields are given one by one, e.g. those of another event. */
    protected DynamicOftpEvent(int eventID, int oftpRelease, byte[][] contentOfFields) throws UnknownEventVersionException {
        super(commandName(eventID));
        fReleaseLevel = oftpRelease;
        commandTemplate = provideTemplateForOftpVersion(oftpRelease);
        this.contentOfFields = contentOfFields;
    }

    /** A command read from its bytes as received: they are cut into the template's fields. */
    protected DynamicOftpEvent(int eventID, int oftpRelease, byte[] commandContent) throws UnknownEventVersionException, EventException {
        super(commandName(eventID));
        fReleaseLevel = oftpRelease;
        commandTemplate = provideTemplateForOftpVersion(oftpRelease);
        int length = commandTemplate.getCommandLength();
        if (commandContent == null || commandContent.length != length) {
            throw new EventException(FsmMessages.EventOFTP_CmdEmptyOrWrongLength, new Object[] { getName(),
                    Integer.valueOf(commandContent == null ? 0 : commandContent.length), Integer.valueOf(length) });
        }
        contentOfFields = new byte[commandTemplate.getNumberOfFields()][];
        int offset = 0;
        for (int i = 0; i < contentOfFields.length; i++) {
            int fieldLength = commandTemplate.getFieldDestription(i).getFieldLength();
            contentOfFields[i] = ByteArray.getBytes(commandContent, offset, fieldLength);
            offset += fieldLength;
        }
    }

    /** The layout of this command in the given OFTP revision. */
    protected abstract DynamicOftpEventTemplate provideTemplateForOftpVersion(int oftpVersion) throws UnknownEventVersionException;

    public byte[][] getContentOfFields() {
        return contentOfFields;
    }

    protected void setFieldContentAsString(int position, String value) {
        DynamicFieldTemplate field = commandTemplate.getFieldDestription(position);
        byte[] content = new byte[field.getFieldLength()];
        java.util.Arrays.fill(content, (byte) ' ');
        byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.ISO_8859_1);
        if (bytes.length > content.length) {
            throw new IllegalArgumentException(NLS.bind(FsmMessages.Event_WrongInputValueLength,
                    new Object[] { field.getFieldName(), value, Integer.valueOf(content.length) }));
        }
        System.arraycopy(bytes, 0, content, 0, bytes.length);
        contentOfFields[position] = content;
    }

    /** The field's text without its trailing spaces; null if the field was never set. */
    protected String getFieldContentAsString(int position) {
        byte[] content = contentOfFields[position];
        if (content == null) {
            return null;
        }
        int end = content.length;
        while (end > 0 && content[end - 1] == ' ') {
            end--;
        }
        return new String(content, 0, end, StandardCharsets.ISO_8859_1);
    }

    protected void setFieldContentAsNumber(int position, int value) {
        DynamicFieldTemplate field = commandTemplate.getFieldDestription(position);
        String digits = Integer.toString(value);
        if (value < 0 || digits.length() > field.getFieldLength()) {
            throw new IllegalArgumentException(NLS.bind(FsmMessages.Event_NumberToLong,
                    new Object[] { field.getFieldName(), digits, Integer.valueOf(field.getFieldLength()) }));
        }
        StringBuilder text = new StringBuilder(field.getFieldLength());
        for (int i = digits.length(); i < field.getFieldLength(); i++) {
            text.append('0');
        }
        setFieldContentAsString(position, text.append(digits).toString());
    }

    /** @throws NumberFormatException if the field holds no number */
    protected int getFieldContentAsNumber(int position) {
        String text = getFieldContentAsString(position);
        return Integer.parseInt(text == null ? "" : text.trim());
    }

    protected void setFieldContentAsBoolean(int position, boolean value) {
        setFieldContentAsString(position, value ? "Y" : "N");
    }

    protected boolean getFieldContentAsBoolean(int position) {
        return "Y".equals(getFieldContentAsString(position));
    }

    private static String commandName(int eventID) {
        for (int i = 0; i < COMMANDS.length; i++) {
            if (((Integer) COMMANDS[i][0]).intValue() == eventID) {
                return (String) COMMANDS[i][1];
            }
        }
        return Integer.toString(eventID);
    }

    private static String commandIdentifier(int eventID) {
        for (int i = 0; i < COMMANDS.length; i++) {
            if (((Integer) COMMANDS[i][0]).intValue() == eventID) {
                return (String) COMMANDS[i][2];
            }
        }
        return null;
    }
}
