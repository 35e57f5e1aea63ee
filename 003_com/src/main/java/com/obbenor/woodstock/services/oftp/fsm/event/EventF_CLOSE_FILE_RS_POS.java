package com.obbenor.woodstock.services.oftp.fsm.event;

/**
 * F_CLOSE_FILE_RS(+): the received file is accepted (EFPA); with the change direction flag this
 * side asks for the turn to speak.
 */
public class EventF_CLOSE_FILE_RS_POS extends Event {

    private final boolean fChangeDirection;

    public EventF_CLOSE_FILE_RS_POS(int oftpRelease, boolean changeDirection) {
        super("F_CLOSE_FILE_RS_POS");
        fChangeDirection = changeDirection;
    }

    /** EFPACD: this side asks to become speaker. */
    public boolean isChangeDirection() {
        return fChangeDirection;
    }
}
