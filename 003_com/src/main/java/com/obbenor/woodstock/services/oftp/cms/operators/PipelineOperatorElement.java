package com.obbenor.woodstock.services.oftp.cms.operators;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import com.obbenor.woodstock.common.GenericException;
import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.cms.pipelining.PipelineOutputStream;

/**
 * One stage of a CMS pipeline: it reads what the stage before wrote and writes its result on.
 */
public abstract class PipelineOperatorElement {

    protected IAudit logger;
    protected String groupID;
    protected String operatorName;
    protected PipelineOutputStream.PipelineInputStream sourceStream;
    protected OutputStream destinationStream;

    protected PipelineOperatorElement(IAudit logger, String groupID, String operatorName) {
        this.logger = logger;
        this.groupID = groupID;
        this.operatorName = operatorName;
    }

    public void setSourceStream(PipelineOutputStream.PipelineInputStream sourceStream) throws GenericException {
        this.sourceStream = sourceStream;
    }

    public void setDestinationStream(OutputStream destinationStream) throws GenericException {
        this.destinationStream = destinationStream;
    }

    /**
     * Works on the data that has arrived; with stillSomethingToProcess false the source is at its
     * end and the stage finishes.
     */
    public abstract void processData(boolean stillSomethingToProcess) throws GenericException;

    /** Moves what has arrived into collected; with stillSomethingToProcess false, all up to the end. */
    protected void collect(ByteArrayOutputStream collected, boolean stillSomethingToProcess) throws IOException {
        sourceStream.setBlockForReading(true, stillSomethingToProcess);
        byte[] chunk = new byte[8192];
        while (!stillSomethingToProcess || sourceStream.available() > 0) {
            int n = sourceStream.read(chunk, 0, chunk.length);
            if (n < 0) {
                break;
            }
            collected.write(chunk, 0, n);
        }
        sourceStream.setBlockForReading(false, stillSomethingToProcess);
    }
}
