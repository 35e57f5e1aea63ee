package com.ibm.b2b.apiint.resources;

/**
 * 
 * This constants class contains names of queues in wide spread usages.
 */
public final class QueueNames {

    /**
     * Request and reply queues come in pairs named "request..." and "reply..." followed by the
     * same suffix.
     */
    public static final String VISIBILITY_REQUEST_QUEUENAME = "requestAPIIntVisibility";
    public static final String VISIBILITY_RESPONSE_QUEUENAME = "replyAPIIntVisibility";

    public static final String IDENTITY_REQUEST_QUEUENAME = "requestAPIIntIdentity";
    public static final String IDENTITY_RESPONSE_QUEUENAME = "replyAPIIntIdentity";

    public static final String WEBSERVICES_REQUEST_QUEUENAME = "requestAPIIntWebServices";
    public static final String WEBSERVICES_RESPONSE_QUEUENAME = "replyAPIIntWebServices";

    public static final String DOCUMENT_REQUEST_QUEUENAME = "requestAPIIntDocument";
    public static final String DOCUMENT_RESPONSE_QUEUENAME = "replyAPIIntDocument";
    
    // TPConfig queue names
    public static final String TRADINGPARTNER_REQUEST_QUEUENAME = "requestAPIIntTPConfig";
    public static final String TRADINGPARTNER_RESPONSE_QUEUENAME = "replyAPIIntTPConfig";
    
    //UI queue name
    public static final String TRADING_PARTNER_REPO_UI_REQUEST_QUEUENAME = "requestAPIIntTPRepoUI";
    
    // Repository Scheduler Queue Names
    public static final String TRADING_PARTNER_REPO_SCHEDULER_REQUEST_QUEUENAME = "requestAPIIntTPRepoScheduler";
    
    // Repository SFTP Client Queue Names
    public static final String TRADING_PARTNER_REPO_COMMS_SFTP_REQUEST_QUEUENAME = "requestAPIIntTPRepoSFTPClient";

    /**
     * Holds constants only and is never instantiated.
     */
    private QueueNames() {
        // Do Not Instantiate!
    }
}
