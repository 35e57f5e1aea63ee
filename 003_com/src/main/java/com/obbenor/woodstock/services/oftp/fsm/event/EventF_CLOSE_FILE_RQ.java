package com.obbenor.woodstock.services.oftp.fsm.event;

/**
 * F_CLOSE_FILE_RQ: the file sent is at its end (EFID) with its record and unit counts.
 */
public class EventF_CLOSE_FILE_RQ extends Event {

    private final int fRecordCount;
    private final long fUnitCount;

    public EventF_CLOSE_FILE_RQ(int oftpRelease, int recordCount, long unitCount) {
        super("F_CLOSE_FILE_RQ");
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
