package com.obbenor.woodstock.services.oftp.fsm.event.dynamic;

import java.io.UnsupportedEncodingException;

import com.obbenor.woodstock.services.oftp.fsm.FsmMessages;
import com.obbenor.woodstock.services.oftp.fsm.FsmTools;

/**
 * The End Session command: a two-digit reason code and, from OFTP 2.0 on, a reason text of
 * variable length (UTF-8, its length in three digits before it).
 */
public class EventESID extends DynamicOftpEvent
{
    private static final int ESIDREAS = 1;

    private static DynamicOftpEventTemplate version14Template = new DynamicOftpEventTemplate(3);

    static
    {
        version14Template.placeFieldAtPosition(0, new DynamicFieldTemplate(12, 1, "ESIDCMD"));
        version14Template.placeFieldAtPosition(1, new DynamicFieldTemplate(12, 2, "ESIDREAS"));
        version14Template.placeFieldAtPosition(2, new DynamicFieldTemplate(12, 1, "ESIDCR"));
    }

    /** An ESID with the reason code only. */
    public EventESID(int oftpRelease, int reason) throws UnknownEventVersionException
    {
    this(oftpRelease, reason, new byte[0]);
    }

    /** An ESID with the reason code and, from OFTP 2.0 on, the reason text. */
    public EventESID(int oftpRelease, int reason, String reasonText) throws UnknownEventVersionException, UnsupportedEncodingException
    {
    this(oftpRelease, reason, reasonText.getBytes("UTF-8"));
    }

    private EventESID(int oftpRelease, int reason, byte[] reasonText) throws UnknownEventVersionException
    {
    super(258, oftpRelease);
    setFieldContentAsNumber(ESIDREAS, reason);
    setFieldContentAsString(commandTemplate.getNumberOfFields() - 1, "\r");
    if (oftpRelease == 3)
        {
        commandTemplate.placeFieldAtPosition(3, new DynamicFieldTemplate(12, reasonText.length, "ESIDREAST"));
        setFieldContentAsNumber(2, reasonText.length);
        contentOfFields[3] = reasonText;
        }
    }

    public int getESIDREAS()
    {
        return getFieldContentAsNumber(ESIDREAS);
    }

    /** For description of this method please see DynamicOftpEvent class. */
    protected DynamicOftpEventTemplate provideTemplateForOftpVersion(int oftpVersion)
        throws UnknownEventVersionException
    {
        switch (oftpVersion)
        {
            case 0:
            case 1:
            case 2:
                return version14Template;
            case 3:
                // the reason text has no fixed length: each ESID has its own template
                DynamicOftpEventTemplate template = new DynamicOftpEventTemplate(5);
                template.placeFieldAtPosition(0, new DynamicFieldTemplate(12, 1, "ESIDCMD"));
                template.placeFieldAtPosition(1, new DynamicFieldTemplate(12, 2, "ESIDREAS"));
                template.placeFieldAtPosition(2, new DynamicFieldTemplate(12, 3, "ESIDREASL"));
                template.placeFieldAtPosition(3, new DynamicFieldTemplate(12, 0, "ESIDREAST"));
                template.placeFieldAtPosition(4, new DynamicFieldTemplate(12, 1, "ESIDCR"));
                return template;
            default:
                throw new UnknownEventVersionException(FsmMessages.Event_NotSupportedEvent,
                        new Object[]{"ESID", FsmTools.oftpRev2Version(oftpVersion)});
        }
    }
}
