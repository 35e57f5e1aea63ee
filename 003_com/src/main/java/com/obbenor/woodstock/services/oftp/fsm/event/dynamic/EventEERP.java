package com.obbenor.woodstock.services.oftp.fsm.event.dynamic;

import java.io.ByteArrayOutputStream;

import com.obbenor.woodstock.services.oftp.fsm.FsmMessages;
import com.obbenor.woodstock.services.oftp.fsm.FsmTools;
import com.obbenor.woodstock.services.oftp.fsm.usermon.EERPDescriptionv2;
import com.obbenor.woodstock.services.oftp.fsm.usermon.OFTPTransferObjectDescription;

/**
 * The End to End Response command of OFTP 2.0 for a received file: virtual file name, date
 * (CCYYMMDD) and time (HHMMSS with a four-digit counter), user data, destination, originator and the
 * file's hash, each variable-length field after its length as two binary bytes; the signature
 * follows the same way. The signature is made over the name, date, time, destination, originator
 * and hash fields.
 */
public class EventEERP extends DynamicOftpEvent
{
    private static final int EERPDSN = 1, EERPDATE = 3, EERPTIME = 4, EERPUSER = 5, EERPDEST = 6, EERPORIG = 7,
            EERPHSHL = 8, EERPHSH = 9, EERPSIGL = 10, EERPSIG = 11;

    public EventEERP(int oftpRelease, EERPDescriptionv2 eerp) throws UnknownEventVersionException
    {
    super(262, oftpRelease);
    setFieldContentAsString(EERPDSN, eerp.getFileName());
    setFieldContentAsString(EERPDATE, OFTPTransferObjectDescription.getFileDate(eerp.getTimeStamp(), oftpRelease));
    setFieldContentAsString(EERPTIME, OFTPTransferObjectDescription.getFileTime(eerp.getTimeStamp(),
            eerp.getTimeCount().intValue(), oftpRelease));
    setFieldContentAsString(EERPUSER, eerp.getUserData());
    setFieldContentAsString(EERPDEST, eerp.getDestination());
    setFieldContentAsString(EERPORIG, eerp.getOriginator());
    setBinary(EERPHSHL, EERPHSH, eerp.getEERPHash());
    setBinary(EERPSIGL, EERPSIG, eerp.getEERPSignatur());
    }

    private void setBinary(int lengthPosition, int position, byte[] value)
    {
    byte[] content = value == null ? new byte[0] : value;
    contentOfFields[lengthPosition] = new byte[] { (byte) (content.length >> 8), (byte) content.length };
    contentOfFields[position] = content;
    commandTemplate.placeFieldAtPosition(position, new DynamicFieldTemplate(10, content.length,
            commandTemplate.getFieldDestription(position).getFieldName()));
    }

    /** The bytes the EERP signature is made over: name, date, time, destination, originator and hash. */
    public byte[] getEventAsByteArrayForSigningV2()
    {
    ByteArrayOutputStream signed = new ByteArrayOutputStream();
    for (int field : new int[] { EERPDSN, EERPDATE, EERPTIME, EERPDEST, EERPORIG, EERPHSH })
        {
        signed.write(contentOfFields[field], 0, contentOfFields[field].length);
        }
    return signed.toByteArray();
    }

    /** For description of this method please see DynamicOftpEvent class. */
    protected DynamicOftpEventTemplate provideTemplateForOftpVersion(int oftpVersion)
        throws UnknownEventVersionException
    {
        if (oftpVersion != 3)
            throw new UnknownEventVersionException(FsmMessages.Event_NotSupportedEvent,
                    new Object[]{"EERP", FsmTools.oftpRev2Version(oftpVersion)});
        DynamicOftpEventTemplate template = new DynamicOftpEventTemplate(12);
        template.placeFieldAtPosition(0, new DynamicFieldTemplate(12, 1, "EERPCMD"));
        template.placeFieldAtPosition(EERPDSN, new DynamicFieldTemplate(12, 26, "EERPDSN"));
        template.placeFieldAtPosition(2, new DynamicFieldTemplate(12, 3, "EERPRSV1"));
        template.placeFieldAtPosition(EERPDATE, new DynamicFieldTemplate(12, 8, "EERPDATE"));
        template.placeFieldAtPosition(EERPTIME, new DynamicFieldTemplate(12, 10, "EERPTIME"));
        template.placeFieldAtPosition(EERPUSER, new DynamicFieldTemplate(12, 8, "EERPUSER"));
        template.placeFieldAtPosition(EERPDEST, new DynamicFieldTemplate(12, 25, "EERPDEST"));
        template.placeFieldAtPosition(EERPORIG, new DynamicFieldTemplate(12, 25, "EERPORIG"));
        template.placeFieldAtPosition(EERPHSHL, new DynamicFieldTemplate(10, 2, "EERPHSHL"));
        template.placeFieldAtPosition(EERPHSH, new DynamicFieldTemplate(10, 0, "EERPHSH"));
        template.placeFieldAtPosition(EERPSIGL, new DynamicFieldTemplate(10, 2, "EERPSIGL"));
        template.placeFieldAtPosition(EERPSIG, new DynamicFieldTemplate(10, 0, "EERPSIG"));
        return template;
    }
}
