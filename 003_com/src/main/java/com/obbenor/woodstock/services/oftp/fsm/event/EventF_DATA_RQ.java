package com.obbenor.woodstock.services.oftp.fsm.event;

/**
 * F_DATA_RQ: one exchange record of the file to send (a DATA command).
 */
public class EventF_DATA_RQ extends Event {

    private final byte[] fExchangeBuffer;

    public EventF_DATA_RQ(int oftpRelease, byte[] exchangeBuffer) {
        super("F_DATA_RQ");
        fExchangeBuffer = exchangeBuffer;
    }

    public byte[] getExchangeBuffer() {
        return fExchangeBuffer;
    }
}
