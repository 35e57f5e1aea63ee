package com.obbenor.woodstock.services.oftp.fsm.event.dynamic;

import com.obbenor.woodstock.services.oftp.fsm.FsmMessages;
import com.obbenor.woodstock.services.oftp.fsm.FsmTools;

/**
 * The Security Change Direction command of OFTP 2.0: it passes the turn to challenge during the
 * secure authentication.
 */
public class EventSECD extends DynamicOftpEvent
{
    private static DynamicOftpEventTemplate version20Template = new DynamicOftpEventTemplate(2);

    static
    {
        version20Template.placeFieldAtPosition(0, new DynamicFieldTemplate(12, 1, "SECDCMD"));
        version20Template.placeFieldAtPosition(1, new DynamicFieldTemplate(12, 1, "SECDCR"));
    }

    public EventSECD(int oftpRelease) throws UnknownEventVersionException
    {
    super(259, oftpRelease);
    setFieldContentAsString(1, "\r");
    }

    /** For description of this method please see DynamicOftpEvent class. */
    protected DynamicOftpEventTemplate provideTemplateForOftpVersion(int oftpVersion)
        throws UnknownEventVersionException
    {
        if (oftpVersion == 3)
            return version20Template;
        throw new UnknownEventVersionException(FsmMessages.Event_NotSupportedEvent,
                new Object[]{"SECD", FsmTools.oftpRev2Version(oftpVersion)});
    }
}
