package com.obbenor.woodstock.ebXML.msh;

import com.obbenor.woodstock.ebXML.log.ebXMLLogger;
import com.obbenor.woodstock.util.frame.log.Logger;

/** What the ebXML message service handlers share: the pipeline log and the log of each message handled. */
public abstract class ebXMLMessageHandler {
    /** Where the final reports of the packaging pipelines go. */
    protected static Logger pipelineLOG = ebXMLLogger.out;

    /** Logs the message handled: its ids, CPA, service and action, and the MIME document made of it. */
    protected void doLogging(ebXMLMsg ebxmlMsg) {
        ebXMLLogger.out.logInfo("[" + getClass().getSimpleName() + "] message " + ebxmlMsg.getMessageId() + " conversation "
                + ebxmlMsg.getConversationId() + " CPA " + ebxmlMsg.getCPAId() + " service " + ebxmlMsg.getService() + " action "
                + ebxmlMsg.getAction() + " MIME document " + ebxmlMsg.getMIMEDocId());
    }
}
