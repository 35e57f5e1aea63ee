package com.obbenor.woodstock.services.oftp.fsm.event;

import com.obbenor.woodstock.services.oftp.fsm.FsmMessages;
import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.UnknownEventVersionException;

/**
 * F_DATA_RQ: one exchange record of the file to send (a DATA command).
 */
public class EventF_DATA_RQ extends Event {

    private final byte[] fExchangeBuffer;

    /** @throws EventException for an empty record: a DATA command carries at least one octet */
    public EventF_DATA_RQ(int oftpRelease, byte[] exchangeBuffer) throws UnknownEventVersionException, EventException {
        super("F_DATA_RQ");
        checkOftpRevision(oftpRelease);
        if (exchangeBuffer.length == 0) {
            throw new EventException(FsmMessages.EventOFTP_CmdEmptyOrWrongLength, new Object[] { getName(), Integer.valueOf(0), Integer.valueOf(1) });
        }
        fExchangeBuffer = exchangeBuffer;
    }

    public byte[] getExchangeBuffer() {
        return fExchangeBuffer;
    }
}
