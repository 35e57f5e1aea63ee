package com.obbenor.woodstock.services.edi.envelopeservice;

import com.obbenor.woodstock.services.edi.EDIException;
import com.obbenor.woodstock.services.edi.envelopeX12.EnvelopeX12ServiceImpl;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowException;

import java.util.List;

/**
 * Envelopes encoded X12 documents (acknowledgements) at once, into one interchange, with the X12
 * enveloping service; the interchange goes into the process data as "ENVELOPED-" and the name of
 * the first document.
 */
public class EDIEnveloper {
	/** bootstrapOnError: a failure marks the process to be started again before it is reported. */
	public WorkFlowContext processDocuments(List docs, WorkFlowContext wfc, boolean bootstrapOnError) throws EDIException {
		if (docs.isEmpty())
			return wfc;
		WorkFlowContext envelopeContext = new WorkFlowContext();
		envelopeContext.setServiceName("EnvelopeX12");
		for (int i = 0; i < docs.size(); i++) {
			if (docs.get(i) != null)
				envelopeContext.putDocument("DOC/GROUP-1_DOC-" + (i + 1), (Document) docs.get(i));
		}
		try {
			envelopeContext = new EnvelopeX12ServiceImpl().processData(envelopeContext);
		} catch (WorkFlowException e) {
			if (bootstrapOnError)
				wfc.setCommitAndBootstrapDespiteError(true);
			throw new EDIException(e);
		}
		Document interchange = envelopeContext.getPrimaryDocument();
		if (interchange != null)
			wfc.putDocument("ENVELOPED-" + ((Document) docs.get(0)).getDocumentName(), interchange);
		return wfc;
	}
}
