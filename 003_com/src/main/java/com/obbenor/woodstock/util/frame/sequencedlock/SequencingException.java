package com.obbenor.woodstock.util.frame.sequencedlock;

/** Raised by a sequenced step that may not go on; the sequence info says why and what to do. */
public class SequencingException extends Exception {
    private final FromSequenceInfo sequenceInfo;

    public SequencingException(FromSequenceInfo sequenceInfo) {
        super(sequenceInfo.getMessage());
        this.sequenceInfo = sequenceInfo;
    }

    public FromSequenceInfo getSequenceInfo() {
        return sequenceInfo;
    }
}
