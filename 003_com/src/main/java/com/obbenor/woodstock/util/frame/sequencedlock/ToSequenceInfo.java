package com.obbenor.woodstock.util.frame.sequencedlock;

import com.obbenor.woodstock.workflow.WorkFlowContext;

/**
 * What a step hands to SequencedLockManager: the sequence it takes part in, its activity and the
 * process that holds a place. The parameter names are in no file of the callers, so plain ones are
 * used: "SequenceKey" names the sequence (none given: the step is not sequenced), "SequenceActivity"
 * the activity (1 sets the place, 4 updates it, 5 takes it out; any other only waits). Both are read
 * as the step's parameters, else from the process data. The place belongs to the process (its
 * workflow id).
 */
public class ToSequenceInfo {
    private final String key;
    private final int activity;
    private final String id;
    private String type;

    public ToSequenceInfo(WorkFlowContext wfc) {
        String k = wfc.getParm("SequenceKey");
        key = (k == null || k.trim().length() == 0) ? null : k.trim();
        String a = wfc.getParm("SequenceActivity");
        activity = (a == null || a.trim().length() == 0) ? 0 : Integer.parseInt(a.trim());
        id = String.valueOf(wfc.getWorkFlowId());
    }

    /** Whether the step names a sequence and an activity in it. */
    public boolean isSequenced() {
        return key != null && activity > 0;
    }

    public int getActivity() {
        return activity;
    }

    /** The state that updateSequence records on the place, e.g. "RECEIVED_CONTROL_NUMBER". */
    public void setType(String type) {
        this.type = type;
    }

    String getType() {
        return type;
    }

    String getKey() {
        return key;
    }

    String getId() {
        return id;
    }
}
