package com.obbenor.woodstock.services.oftp.queuehandler;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.ProcessException;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;

/**
 * Builds the data item of a workflow from its primary document and the service parameters
 * LogicalPartnerContract, VirtualFileName, VirtualFileDate and VirtualFileTime.
 */
public class DataItemBuilder {

    private final WorkFlowContext fWfc;
    private final IAudit fAudit;
    private DataItem fDataItem;

    public DataItemBuilder(WorkFlowContext wfc, IAudit audit) {
        fWfc = wfc;
        fAudit = audit;
    }

    /** Looks for the primary document; without one there is no data item. */
    public void searchDocuments(String groupID) throws ProcessException {
        fAudit.log(groupID, 64, OdetteFTPQueueHandlerMessages.OdetteFTPQueueHandlerImpl_DataItemBuilder_SearchDataItems);
        Document document = fWfc.getPrimaryDocument();
        if (document != null) {
            fDataItem = new DataItem(fWfc.getParm("LogicalPartnerContract"), document.getDocumentId(),
                    fWfc.getParm("VirtualFileName"), fWfc.getParm("VirtualFileDate"), fWfc.getParm("VirtualFileTime"));
        }
    }

    public DataItem getDataItem() {
        return fDataItem;
    }
}
