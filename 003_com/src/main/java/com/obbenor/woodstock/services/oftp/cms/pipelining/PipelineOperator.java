package com.obbenor.woodstock.services.oftp.cms.pipelining;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import com.obbenor.woodstock.common.GenericException;
import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.cms.operators.PipelineOperatorElement;

/**
 * Runs a source stream through a chain of operators (decrypt, decompress, verify ...) into a
 * destination stream. Each operator reads from a pipeline stream that the stage before it writes;
 * the source is fed in chunks, each operator working on what has arrived, and at the end of the
 * source every operator finishes in order.
 */
public class PipelineOperator {

    private static final int CHUNK = 8192;

    private final InputStream sourceStream;
    private final OutputStream destinationStream;
    private final IAudit logger;
    private final String groupID;
    private final List<PipelineOperatorElement> elements = new ArrayList<PipelineOperatorElement>();

    public PipelineOperator(InputStream sourceStream, OutputStream destinationStream, IAudit logger, String groupID) {
        this.sourceStream = sourceStream;
        this.destinationStream = destinationStream;
        this.logger = logger;
        this.groupID = groupID;
    }

    public void addPipelineOperatorElement(PipelineOperatorElement element) {
        elements.add(element);
    }

    public void process() throws GenericException {
        try {
            if (elements.isEmpty()) {
                byte[] chunk = new byte[CHUNK];
                for (int n; (n = sourceStream.read(chunk)) >= 0;) {
                    destinationStream.write(chunk, 0, n);
                }
                destinationStream.flush();
                return;
            }
            PipelineOutputStream[] joints = new PipelineOutputStream[elements.size()];
            for (int i = 0; i < joints.length; i++) {
                joints[i] = new PipelineOutputStream();
            }
            for (int i = 0; i < joints.length; i++) {
                PipelineOperatorElement element = elements.get(i);
                element.setSourceStream(joints[i].getInputStream());
                element.setDestinationStream(i + 1 < joints.length ? joints[i + 1] : destinationStream);
            }
            byte[] chunk = new byte[CHUNK];
            for (int n; (n = sourceStream.read(chunk)) >= 0;) {
                joints[0].write(chunk, 0, n);
                for (PipelineOperatorElement element : elements) {
                    element.processData(true);
                }
            }
            for (int i = 0; i < joints.length; i++) {
                joints[i].close();
                elements.get(i).processData(false);
            }
            destinationStream.flush();
        } catch (IOException e) {
            if (logger.isDebug(groupID)) {
                logger.log(groupID, 64, "Pipeline I/O failure: " + e);
            }
            throw new GenericException("IOException in PipelineOperator", e);
        }
    }
}
