package com.obbenor.woodstock.services.oftp.fsm.event;

import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.UnknownEventVersionException;

/**
 * F_CLOSE_FILE_RQ: the file sent is at its end (EFID) with its record and unit counts.
 */
public class EventF_CLOSE_FILE_RQ extends Event {

    private final int fRecordCount;
    private final long fUnitCount;

    public EventF_CLOSE_FILE_RQ(int oftpRelease, int recordCount, long unitCount) throws UnknownEventVersionException {
        super("F_CLOSE_FILE_RQ");
        checkOftpRevision(oftpRelease);
        fRecordCount = recordCount;
        fUnitCount = unitCount;
    }

    /** EFIDRCNT: the records sent, 0 for a file without records or compressed or secured. */
    public int getEFIDRCNT() {
        return fRecordCount;
    }

    /** EFIDUCNT: the octets sent. */
    public long getEFIDUCNT() {
        return fUnitCount;
    }
}
