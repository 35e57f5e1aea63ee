package com.obbenor.woodstock.services.oftp.fsm.states;

import com.obbenor.woodstock.services.oftp.fsm.State;

/**
 * The end of the file is sent: wait for the answer to the close file request.
 */
public class StateCLOSING extends State {

    public static final StateCLOSING state = new StateCLOSING();

    private StateCLOSING() {
        super("CLOSING");
    }
}
