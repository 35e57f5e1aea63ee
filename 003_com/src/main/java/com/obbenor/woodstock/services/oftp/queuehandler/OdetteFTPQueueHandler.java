package com.obbenor.woodstock.services.oftp.queuehandler;

import com.obbenor.woodstock.common.GenericException;
import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.cms.DataItemProcessor;
import com.obbenor.woodstock.services.oftp.cms.DataItemProcessorReturnObject;
import com.obbenor.woodstock.services.oftp.fsm.usermon.FileDescription;
import com.obbenor.woodstock.services.oftp.fsm.usermon.FileDescriptionv2;
import com.obbenor.woodstock.services.oftp.fsm.usermon.persistence.OFTPObjectTableProxy;
import com.obbenor.woodstock.services.oftp.partner.LogicalPartnerContract;
import com.obbenor.woodstock.services.oftp.partner.PartnerParameter;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartnerContract;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.DocumentNotFoundException;
import com.obbenor.woodstock.workflow.WorkFlowContext;

import java.util.Date;

/**
 * Queues the document of a workflow as an OFTP file for the logical partner contract of its data
 * item: over an OFTP 2 contract (Odette revision 3) the data is enveloped as the contract asks and
 * the file description carries the OFTP 2 fields; an older contract takes neither compression nor
 * security. The file row is SCHEDULED, to be picked up by the next session with the partner.
 */
public class OdetteFTPQueueHandler extends AbstractQueueHandler {

	public OdetteFTPQueueHandler(IAudit auditLogger, String groupID, WorkFlowContext wfc) {
		super(auditLogger, groupID, wfc);
	}

	public Document createEntry(DataItem dataItem, boolean envelope) throws DataItemException, QueueHandlerException {
		try {
			return queue(dataItem, envelope);
		} catch (DataItemException e) {
			throw e;
		} catch (QueueHandlerException e) {
			throw e;
		} catch (GenericException e) {
			throw new QueueHandlerException(e);
		}
	}

	private Document queue(DataItem dataItem, boolean envelope) throws GenericException {
		LogicalPartnerContract lpc = PartnerParameter.getLogicalPartnerContractByName(fAuditLogger, fGroupID, dataItem.getLogicalContract());
		if (lpc == null) {
			throw new QueueHandlerException(OdetteFTPQueueHandlerMessages.OdetteFTPQueueHandler_NoContractForID,
					new Object[] { dataItem.getLogicalContract() });
		}
		PhysicalPartnerContract ppc = lpc.getOutboundPhysicalPartnerContract();
		if (ppc == null) {
			throw new QueueHandlerException(OdetteFTPQueueHandlerMessages.OdetteFTPQueueHandler_NoOutContract,
					new Object[] { dataItem.getLogicalContract() });
		}
		boolean v2 = ppc.getOdetteRevision() == 3;
		if (!v2 && lpc.getFileCompression() > 0) {
			throw new QueueHandlerException(OdetteFTPQueueHandlerMessages.AbstractQueueHandler_CompressionNotSupportedWithoutV2);
		}
		if (!v2 && lpc.getSecurityLevel() > 0) {
			throw new QueueHandlerException(OdetteFTPQueueHandlerMessages.AbstractQueueHandler_SecurityNotSupportedWithoutV2);
		}
		DataItemProcessorReturnObject enveloped = (v2 && envelope) ? DataItemProcessor.cmsEnvelopeDataItem(fAuditLogger, fGroupID, dataItem) : null;
		Document document;
		try {
			document = new Document(dataItem.getDocumentID());
		} catch (DocumentNotFoundException e) {
			throw new QueueHandlerException(e);
		}

		String fileName = dataItem.getVirtualFileName() != null ? dataItem.getVirtualFileName() : lpc.getDefaultOFTPVirtualFilename();
		long now = System.currentTimeMillis();
		Date timeStamp = dataItem.getFileTimeStamp() != null ? dataItem.getFileTimeStamp() : new Date(now - now % 1000);
		// the counter of the OFTP 2 file time (SFIDTIME HHMMSScccc): the milliseconds of queueing
		int timeCount = (int) (now % 1000);
		long sizeKB = (document.getSize() + 1023) / 1024;
		FileDescription description;
		if (v2) {
			description = new FileDescriptionv2(fileName, lpc.getFileFormat().charAt(0), timeStamp, timeCount,
					lpc.getDestinationLPName(), lpc.getOriginatorLPName(), lpc.getRecordLength(), sizeKB, 0L, null,
					lpc.getRecordDelimiter1(), lpc.getRecordDelimiter2(), lpc.getOFTPFileUserField(),
					enveloped != null ? (enveloped.getOriginalSize() + 1023) / 1024 : sizeKB,
					String.valueOf(lpc.getSecurityLevel()), String.valueOf(lpc.getCipherSuite()),
					lpc.getFileCompression() > 0 ? "1" : "0", enveloped != null && enveloped.getDocument() != null ? "1" : "0",
					lpc.getVirtFileNameDescription(), lpc.hasSignedEERPRequest(),
					enveloped != null ? enveloped.getDigest() : null, null);
		} else {
			description = new FileDescription(fileName, lpc.getFileFormat().charAt(0), timeStamp, timeCount,
					lpc.getDestinationLPName(), lpc.getOriginatorLPName(), lpc.getRecordLength(), sizeKB, 0L, null,
					lpc.getRecordDelimiter1(), lpc.getRecordDelimiter2(), lpc.getOFTPFileUserField());
		}
		OFTPObjectTableProxy.createEntry(fAuditLogger, fGroupID, description, dataItem.getDocumentID(), dataItem.getWfcID(),
				dataItem.getWorkflowID(), -1L, lpc, ppc, "SCHEDULED");
		return enveloped != null ? enveloped.getDocument() : null;
	}
}
