package com.obbenor.woodstock.services.oftp.fsm.event.dynamic;

import com.obbenor.woodstock.services.oftp.comm.bytes.ByteArray;
import com.obbenor.woodstock.services.oftp.fsm.FsmMessages;
import com.obbenor.woodstock.services.oftp.fsm.FsmTools;
import com.obbenor.woodstock.services.oftp.fsm.event.EventException;

/**
 * The Authentication Challenge command of OFTP 2.0: the challenge, enveloped in CMS for the
 * certificate of the partner, behind its length as a two-byte binary number.
 */
public class EventAUCH extends DynamicOftpEvent
{
    private static final int AUCHCHAL = 2;

    /** An AUCH read from its bytes as received. */
    public EventAUCH(int oftpRelease, byte[] commandContent) throws UnknownEventVersionException, EventException
    {
    super(260, oftpRelease, cut(commandContent));
    // the template of the super constructor did not know the challenge's length yet
    commandTemplate = provideTemplateForOftpVersion(oftpRelease);
    }

    private static byte[][] cut(byte[] command) throws EventException
    {
        int length = command == null || command.length < 3 ? -1 : ((command[1] & 0xFF) << 8) | (command[2] & 0xFF);
        if (length < 0 || command.length != 3 + length) {
            throw new EventException(FsmMessages.EventOFTP_CmdEmptyOrWrongLength, new Object[] { "AUCH",
                    Integer.valueOf(command == null ? 0 : command.length), Integer.valueOf(3 + Math.max(length, 0)) });
        }
        return new byte[][] { ByteArray.getBytes(command, 0, 1), ByteArray.getBytes(command, 1, 2),
                ByteArray.getBytes(command, 3, length) };
    }

    /** The enveloped challenge. */
    public byte[] getAUCHCHAL()
    {
        return contentOfFields[AUCHCHAL];
    }

    /** For description of this method please see DynamicOftpEvent class. */
    protected DynamicOftpEventTemplate provideTemplateForOftpVersion(int oftpVersion)
        throws UnknownEventVersionException
    {
        if (oftpVersion != 3)
            throw new UnknownEventVersionException(FsmMessages.Event_NotSupportedEvent,
                    new Object[]{"AUCH", FsmTools.oftpRev2Version(oftpVersion)});
        DynamicOftpEventTemplate template = new DynamicOftpEventTemplate(3);
        template.placeFieldAtPosition(0, new DynamicFieldTemplate(12, 1, "AUCHCMD"));
        template.placeFieldAtPosition(1, new DynamicFieldTemplate(1, 2, "AUCHCHLL"));
        template.placeFieldAtPosition(2, new DynamicFieldTemplate(1, contentOfFields == null ? 0 : contentOfFields[AUCHCHAL].length, "AUCHCHAL"));
        return template;
    }
}
