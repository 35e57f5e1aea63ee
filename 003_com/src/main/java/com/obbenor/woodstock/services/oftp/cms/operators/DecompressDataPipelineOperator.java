package com.obbenor.woodstock.services.oftp.cms.operators;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.bouncycastle.cms.CMSCompressedData;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.jcajce.ZlibExpanderProvider;

import com.obbenor.woodstock.common.GenericException;
import com.obbenor.woodstock.common.audit.IAudit;

/**
 * Expands a CMS CompressedData (zlib) stream into its content.
 */
public class DecompressDataPipelineOperator extends PipelineOperatorElement {

    private static final String OPERATOR_NAME = "DecompressDataPipelineOperator";

    private final ByteArrayOutputStream compressed = new ByteArrayOutputStream();
    private boolean decompressor_fail = false;

    public DecompressDataPipelineOperator(IAudit logger, String groupID) {
        super(logger, groupID, OPERATOR_NAME);
    }

    public void processData(boolean stillSomethingToProcess) throws GenericException {
        try {
            collect(compressed, stillSomethingToProcess);
            if (!stillSomethingToProcess) {
                byte[] content = new CMSCompressedData(compressed.toByteArray()).getContent(new ZlibExpanderProvider());
                destinationStream.write(content);
                destinationStream.flush();
            }
        } catch (CMSException | IOException e) {
            decompressor_fail = true;
            throw new GenericException(e.getClass().getSimpleName() + " in " + OPERATOR_NAME, e);
        }
    }

    public boolean getDecompressorFail() {
        return decompressor_fail;
    }
}
