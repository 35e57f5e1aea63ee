package com.obbenor.woodstock.services.oftp.fsm.event.dynamic;

import com.obbenor.woodstock.services.oftp.fsm.FsmMessages;
import com.obbenor.woodstock.services.oftp.fsm.FsmTools;

/**
 * The Authentication Response command of OFTP 2.0: the decrypted challenge, 20 bytes.
 */
public class EventAURP extends DynamicOftpEvent
{
    private static final int AURPRSP = 1;

    private static DynamicOftpEventTemplate version20Template = new DynamicOftpEventTemplate(2);

    static
    {
        version20Template.placeFieldAtPosition(0, new DynamicFieldTemplate(12, 1, "AURPCMD"));
        version20Template.placeFieldAtPosition(AURPRSP, new DynamicFieldTemplate(1, 20, "AURPRSP"));
    }

    public EventAURP(int oftpRelease) throws UnknownEventVersionException
    {
    super(261, oftpRelease);
    }

    /**
     * @param response the decrypted challenge
     * @throws IllegalArgumentException if it is not 20 bytes long
     */
    public void setAURPRSP(byte[] response)
    {
        if (response == null || response.length != version20Template.getFieldDestription(AURPRSP).getFieldLength()) {
            throw new IllegalArgumentException(FsmMessages.bind(FsmMessages.Event_WrongInputValueLength,
                    new Object[] { "AURPRSP", response == null ? null : Integer.valueOf(response.length), Integer.valueOf(20) }));
        }
        contentOfFields[AURPRSP] = response;
    }

    /** For description of this method please see DynamicOftpEvent class. */
    protected DynamicOftpEventTemplate provideTemplateForOftpVersion(int oftpVersion)
        throws UnknownEventVersionException
    {
        if (oftpVersion == 3)
            return version20Template;
        throw new UnknownEventVersionException(FsmMessages.Event_NotSupportedEvent,
                new Object[]{"AURP", FsmTools.oftpRev2Version(oftpVersion)});
    }
}
