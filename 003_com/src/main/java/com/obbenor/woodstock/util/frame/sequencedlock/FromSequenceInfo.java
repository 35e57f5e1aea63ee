package com.obbenor.woodstock.util.frame.sequencedlock;

import com.obbenor.woodstock.workflow.WorkFlowContext;

/**
 * What SequencedLockManager answers: the step may go on, must wait for its turn, or the sequence
 * is in error. process() hands that outcome to the workflow.
 */
public class FromSequenceInfo {
    /** The basic status that pauses the workflow until it is run again. */
    public static final int WAITING = 6;

    private final boolean error;
    private final boolean waiting;
    private final String message;

    FromSequenceInfo(boolean error, boolean waiting, String message) {
        this.error = error;
        this.waiting = waiting;
        this.message = message;
    }

    public boolean isError() {
        return error;
    }

    public boolean isWaiting() {
        return waiting;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Sets the outcome on the workflow: an error ends the step in error, waiting pauses it with
     * status 6; a step that may go on keeps its status. The message becomes the advanced status.
     */
    public void process(WorkFlowContext wfc) {
        if (error || waiting) {
            wfc.setBasicStatus(error ? WorkFlowContext.ERROR : WAITING);
            wfc.setAdvancedStatus(message);
        }
    }
}
