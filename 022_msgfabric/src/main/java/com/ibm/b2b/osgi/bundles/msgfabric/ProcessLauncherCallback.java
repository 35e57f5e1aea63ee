/*
 * Turns each incoming fabric message into a business-process launch. onMessage registers the
 * message's reply-to with RequestReplySessionManager when it has one. It then builds an
 * InitialWorkFlowContext for the configured process with initiator and endpoint elements, and lets
 * toProcessData attach the body and copy the headers. The bootstrap mode decides between a direct
 * start, a FIFO bootstrap and a non-queued bootstrap that may dispatch over RMI. Launch failures
 * are logged and rethrown as RuntimeException.
 */
package com.ibm.b2b.osgi.bundles.msgfabric;

import com.ibm.b2b.services.Utils;
import com.ibm.b2b.services.msgfabric.FlatMessage;
import com.ibm.b2b.services.msgfabric.IMessageCallback;
import com.obbenor.woodstock.security.PermissionException;
import com.obbenor.woodstock.services.bootstrap.IBootstrapProperties;
import com.obbenor.woodstock.services.bootstrap.IBootstrapper;
import com.obbenor.woodstock.services.bootstrap.impl.BootstrapException;
import com.obbenor.woodstock.services.bootstrap.impl.BootstrapFactory;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jndi.JNDIService;
import com.obbenor.woodstock.util.frame.log.Logger;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.InitialWorkFlowContext;
import com.obbenor.woodstock.workflow.InitialWorkFlowContextException;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowContextCookie;
import com.obbenor.woodstock.workflow.engine.WorkFlowEngineRMI;

import java.util.Map;

public class ProcessLauncherCallback implements IMessageCallback{
	/**
	 * Content element that is set to true on the context when the non-queued launch goes over RMI.
	 */
	public static final String SYNC_MODE_BP = "SyncModeBP";
	private String processName;
	private boolean useRawMessage;
	private boolean runProcessInSyncMode;
	protected String initiatorName;
	protected String endpointName;
	private static Logger logger = Utils.getMsgFabricLogger();
	private IBootstrapProperties bootstrapProperties; 
	/**
	 * Overwritten by each onMessage call with the current message's reply-to header, and null when
	 * it has none.
	 */
	protected String replyTo;

	public ProcessLauncherCallback(String processName, boolean useRawMessage, boolean runProcessInSyncMode, String initiatorName, String endpointName, IBootstrapProperties bootstrapProperties) {
		this.processName = processName;
		this.useRawMessage = useRawMessage;
		this.runProcessInSyncMode = runProcessInSyncMode;
		this.initiatorName = initiatorName;
		this.endpointName = endpointName;
		this.bootstrapProperties = bootstrapProperties;
		
		// Checked after the fields are assigned, but a null or empty name still stops construction
		// with IllegalArgumentException.
		if (processName == null || processName.length() == 0) {
			throw new IllegalArgumentException("processName is required - it can't be null or empty!");
		}
	}
	
	@Override
	public void onMessage(String target, FlatMessage msg){
		if(logger.debug){
			logger.logDebug("ProcessLauncherCallback.onMessage - msg = " + msg.getBody());
	        logger.logDebug("ProcessLauncherCallback.onMessage - msg header = " + msg.getHeaderMap().toString());
	        logger.logDebug("The process to launch is:  " + this.processName);
		}

        this.replyTo = msg.getHeaderReplyTo();
        // Registers the reply-to under the initiator name and the message ID; a message without a
        // reply-to skips registration.
        if (replyTo != null) {
        	if(logger.debug){
        		logger.logDebug("ProcessLauncherCallback.onMessage - registerRequesterReplyTo =  requestId:" + this.initiatorName + " replyTo:" + this.replyTo);
        	}
            RequestReplySessionManager rrsm = RequestReplySessionManager.getInstance();
            rrsm.registerRequesterReplyTo(this.initiatorName, msg.getHeaderMessageID(), this.replyTo);
        }

		InitialWorkFlowContext iwfc = new InitialWorkFlowContext();
		iwfc.setInitiatorName(this.initiatorName);
		iwfc.setWorkFlowName(this.processName);

		// These two elements use the three-argument form with true, while the headers added in
		// setHeaders use the two-argument form.
		iwfc.addContentElement("InitiatorName", this.initiatorName, true);
		iwfc.addContentElement("EndpointName", this.endpointName, true);

		try {
			toProcessData(iwfc, msg);
			iwfc.setQueueWorkFlowDataOnError(false);
			// When bootstrapProperties is null, the context is filled but none of the launch calls
			// below runs.
			if(bootstrapProperties != null){
				if(logger.debug){
					logger.logDebug("ProcessLauncherCallback.onMessage - bootstrapProperties.getBootstrapMode = " + bootstrapProperties.getBootstrapMode());
					logger.logDebug("ProcessLauncherCallback.onMessage - bootstrapProperties.getFifoInitializationBpName = " + bootstrapProperties.getFifoInitializationBpName());
				}
				
				// Mode 2 takes the FIFO bootstrap and mode 3 the non-queued bootstrap. Every other
				// value falls to default, which starts the workflow directly and logs the returned
				// cookie; for example, mode 1 reaches iwfc.start().
				switch (bootstrapProperties.getBootstrapMode()) {
					default: {
						WorkFlowContextCookie wfCookie = iwfc.start();
						if(logger.debug){
							logger.logDebug("ProcessLauncherCallback.onMessage, ASYNC mode, wfc Cookie returned:" + wfCookie.toString());
						}
						break;
					}
					case 2: {
						bootstrapFifo(iwfc, this.bootstrapProperties);
						break;
					}
					case 3: {
						WorkFlowContext wfc = bootstrapNonQueued(iwfc, this.bootstrapProperties);
						if(logger.debug){
							logger.logDebug("ProcessLauncherCallback.onMessage, NON_QUEUE mode, wfc=" + wfc);
						}
						break;
					}
				}
			}
		} catch (InitialWorkFlowContextException e) {
			logger.logException("ProcessLauncherCallback.onMessage - bp launch failed!", e);
			throw new RuntimeException("Error launching bp=" + this.processName, e);
		}

	}
	
	protected void toProcessData(InitialWorkFlowContext iwfc, FlatMessage fm){
		Document doc = new Document();
		// String.getBytes() encodes with the platform default charset, so the document bytes
		// depend on the JVM's default.
		doc.setBody(fm.getBody().getBytes());
		
		// Headers go onto the workflow context as content elements, not onto the document.
		setHeaders(iwfc, fm);
		
        iwfc.putPrimaryDocument(doc);
	}
	
	protected void setHeaders(InitialWorkFlowContext iwfc, FlatMessage fm){
		Map<String, String> headers = fm.getHeaderMap();
        // Each header becomes one content element with the same key and value; an empty map adds
        // none.
        for(Map.Entry<String, String> entry : headers.entrySet()){
        	iwfc.addContentElement(entry.getKey(), entry.getValue());
        }		
	}
	
    /**
     * Returns null whenever the RMI path was taken or no bootstrapper exists; any exception is
     * logged and rethrown unchecked.
     */
    private WorkFlowContext bootstrapNonQueued(InitialWorkFlowContext iwfc, IBootstrapProperties props) {
        WorkFlowContext wfc = null;
        if(logger.debug){
        	logger.logDebug("ProcessLauncherCallback.bootstrapNonQueued - call Engine RMI to ASI node ");
        }
        try {
	        	// Stays null unless the server name contains AC after its first character.
	        	WorkFlowEngineRMI engine_rmi = null;
		        if(logger.debug){
		        	logger.logDebug("ProcessLauncherCallback.bootstrapNonQueued looking RMI Object - engine_rmi  ");
		        }
	        	String servername = Manager.getProperty("servername");
	        	// indexOf > 0 needs AC at a position past the start. For servername "node1AC2",
	        	// idx is 5 and asiName is "node1". A name that starts with AC, or has no AC, takes
	        	// the local bootstrapper path instead.
	        	if(servername.indexOf("AC") > 0){
	        		int idx = servername.indexOf("AC");
	        		String asiName = servername.substring(0, idx);
			        if(logger.debug){
			        	logger.logDebug("ProcessLauncherCallback.bootstrapNonQueued got RMI Object - engine_rmi  " + asiName);
			        }
	        		engine_rmi = (WorkFlowEngineRMI)JNDIService.lookupRMI("WorkFlowEngineRMI", asiName);
	        		// If the lookup returns null, the dispatch is skipped and the method returns
	        		// null.
	        		if(engine_rmi != null){
	        			// set Sync mode flag on IWFC
	        			iwfc.addContentElement(SYNC_MODE_BP, "true");
	        			// Both flags are added only on the RMI path, just before dispatch, so the
	        			// local bootstrapper never receives them.
	        			iwfc.addContentElement("STRICT_SYNC_FLAG_CHECK", "true");
	        			engine_rmi.dispatch(iwfc);
	        		}
	        	} else {
		            // Local path: when a bootstrapper exists, its bootstrapNonQueued result
		            // becomes the return value.
		            IBootstrapper bootstrapper = BootstrapFactory.getBootstrapper();
		            if(logger.debug){
		            	if(props != null){
				            logger.logDebug("ProcessLauncherCallback.bootstrapNonQueued - props.getBootstrapMode = " + props.getBootstrapMode());
				            logger.logDebug("ProcessLauncherCallback.bootstrapNonQueued - props.getFifoInitializationBpName = " + props.getFifoInitializationBpName());
		            	}
		            }
					if (bootstrapper != null) {
	                    wfc = bootstrapper.bootstrapNonQueued(iwfc, props);
	                }
	            }
		} catch (PermissionException pex) {
			logger.logException("ProcessLauncherCallback.bootstrapNonQueued caught PermissionException", pex);
			throw new RuntimeException("Error launching bp=" + this.processName, pex);
		} catch (BootstrapException bex) {
			logger.logException("ProcessLauncherCallback.bootstrapNonQueued caught BootstrapException", bex);
			throw new RuntimeException("Error launching bp=" + this.processName, bex);
		} catch (Exception bex) {
			logger.logException("ProcessLauncherCallback.bootstrapNonQueued caught BootstrapException:", bex);
			throw new RuntimeException("Error launching bp=" + this.processName, bex);
		}
        return wfc;
    }

    /**
     * Returns null when no bootstrapper is available; a failed bootstrap is rethrown unchecked.
     * The caller ignores the result.
     */
    private WorkFlowContextCookie bootstrapFifo(InitialWorkFlowContext iwfc, IBootstrapProperties props) {
        WorkFlowContextCookie wfcc = null;
        try {
            IBootstrapper bootstrapper = BootstrapFactory.getBootstrapper();
            if(logger.debug){
	            // props is dereferenced only when debug is on; onMessage passes its
	            // bootstrapProperties only after checking it is not null.
	            logger.logDebug("ProcessLauncherCallback.bootstrapFifo - props.getBootstrapMode() = " + props.getBootstrapMode());
	            logger.logDebug("ProcessLauncherCallback.bootstrapFifo - props.getFifoInitializationBpName() = " + props.getFifoInitializationBpName());
	            logger.logDebug("ProcessLauncherCallback.bootstrapFifo - iwfc.getInitiatorName() = " + iwfc.getInitiatorName());
            }
			if (bootstrapper != null) {
                wfcc = bootstrapper.bootstrapFifo(iwfc, props);
            }
		} catch (BootstrapException bex) {
			logger.logException("ProcessLauncherCallback.bootstrapFifo caught BootstrapException:", bex);
			throw new RuntimeException("Error launching bp=" + this.processName, bex);
		}
        return wfcc;
    }
}
