package com.obbenor.woodstock.services.EDIINT.EDIINTPipelineService;

import com.obbenor.woodstock.dmi.visibility.event.DmiVisEventFactory;
import com.obbenor.woodstock.event.ExceptionLevel;
import com.obbenor.woodstock.event.InvalidEventException;
import com.obbenor.woodstock.packager.EDIINT.EDIINTLogger;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.controller.ServicesControllerImpl;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowException;

/**
 * Workflow service that dispatches on m_ssAction to buildMessage or parseMessage; any other action
 * fires visibility events and fails the step.
 */
public class EDIINTPipelineServiceImpl implements IService {

	public String m_ssAction = null;			//Action to perform - either build or parse

    public boolean m_bShowTranscripts = false;

	private WorkFlowContext wfc = null;

	private boolean debug = EDIINTLogger.LogOn(LogService.LOG_DEBUG);

	private String serviceName = null;

	private String sessionId = null;

	private ServicesControllerImpl m_ServicesControllerImpl = null;

    /**
      * EDIINT Pipeline service, used to create a signed or encrypted message, or to parse
      * a signed or encrypted message
      *
      * @param incoming_wfc the workflow context of the running step
      * @return WorkFlowContext
      * @exception WorkFlowException
      */
     public WorkFlowContext processData(WorkFlowContext incoming_wfc) throws WorkFlowException {

         EDIINTLogger aLogger = new EDIINTLogger();
         String METHOD_NAME = ".processData";

         boolean bReturn = false;
         wfc = incoming_wfc;
         // Set before any work so the workflow still commits its state when this step ends in
         // error.
         wfc.setCommitAndBootstrapDespiteError(true);

 		 // Re-read on every call so a change to the debug log level takes effect without a new
 		 // instance.
 		 debug = EDIINTLogger.LogOn( LogService.LOG_DEBUG );

 		 if (debug) {
 			aLogger.LogTrace("EDIINTPipelineService.processData():  Starting ......");
 		 }

         serviceName = wfc.getServiceName();

         try {
        	wfc.harnessRegister();
            m_ServicesControllerImpl = ServicesControllerImpl.getInstance();

	 		initVars();

			// Get parameters from Service configuration
			getParmsN();

			if (debug) {
				aLogger.LogInfo(dumpParms());
				aLogger.LogTrace("EDIINTPipelineService: Action= " + m_ssAction );
			}

			// Action must be set by getParmsN; comparison is case-insensitive, so "BUILD" and
			// "Build" both select buildMessage.
			if (m_ssAction.compareToIgnoreCase("build") == 0) {

				if (debug) {
					aLogger.LogInfo("EDIINTPipelineService:  Calling buildMessage ......");
				}

				bReturn = buildMessage(aLogger);

			} else if (m_ssAction.compareToIgnoreCase("parse") == 0) {

				if (debug) {
					aLogger.LogInfo("EDIINTPipelineService:  Calling parseMessage ......");
				}

				bReturn = parseMessage(aLogger);

			} else {

				// Getting here is an error - we got an unknown action parameter.

				if (sessionId == null) {
                    long startTime = System.currentTimeMillis();
                    sessionId = serviceName + "_" + getNextUniqueSessionID();
                    // The id is serviceName plus "_" plus the next unique number, e.g. "MySvc_42",
                    // then passed through appendSessionId before use.
                    sessionId = DmiVisEventFactory.appendSessionId(sessionId);

                    // create AS2 communications events
                    // insert the CommConnect for the attempt to run EP service on an invalid action parameter.
                    try {
                        // The connect event is fired with ABNORMAL level because the step ran with
                        // an action it cannot handle.
                        DmiVisEventFactory.fireCommConnectEvent(8, ExceptionLevel.ABNORMAL,
                                sessionId, wfc.getWorkFlowId(), wfc.getStepId(),
                                    startTime, System.currentTimeMillis(), "System", -1, "System", -1, false,
                                    "Invalid action parameter " + m_ssAction, "EDIINTPipelineService", serviceName, null,
                                    "AS2", "System", false, null, null, null, null);
                    } catch (InvalidEventException iee) {
                        // Event failures are logged and swallowed so they never hide the
                        // invalid-action error thrown below.
                        String errMsg = " encountered InvalidEventException while trying to fire CommConnect event:";
                        aLogger.LogException("EDIINTPipelineServiceImpl" + METHOD_NAME + errMsg, iee);
                    }

                }

                // Just Close the communications session for an invalid action parameter.
                try {
                    long startTime = System.currentTimeMillis();
                    DmiVisEventFactory.fireCommDisconnectEvent(8, ExceptionLevel.NORMAL,
                            sessionId, wfc.getWorkFlowId(), wfc.getStepId(),
                                startTime, System.currentTimeMillis(), true, "Invalid action parameter " + m_ssAction);
                } catch (InvalidEventException iee) {
                    String errMsg = " encountered InvalidEventException while trying to fire CommDisconnect event:";
                    aLogger.LogException("EDIINTPipelineServiceImpl" + METHOD_NAME + errMsg, iee);
                }
                // Cleared after the disconnect so the finally block does not fire a second
                // disconnect for the same session.
                sessionId = null;


				throw new WorkFlowException( "Invalid action parameter " + m_ssAction );

   			}

			if ( debug ) {
				aLogger.LogInfo("EDIINTPipelineService.processData():  Completed ......");
			}

	        // The transcript is copied into the status report only when requested and non-empty.
	        if ( m_bShowTranscripts ) {

	        	String log = aLogger.getLog().toString();

	        	if ( log != null && log.length() > 0 ) {

	        		wfc.setWFStatusRpt( "Status_Report", log );

	        	}

	        }

	        // On success the context is returned here; the finally block still runs first.
	        return wfc;

         }

         catch (Exception te)
         {
	         aLogger.LogException("EDIINTPipelineService: Caught exception " + te.getMessage(), te );
        	 // Basic status 1 marks the step as failed; the exception is not rethrown, so the
        	 // caller gets the context back with this status.
        	 wfc.setBasicStatus(1);
	         //NullPointerException has null message so we must always check
	         if(te.getMessage() != null)
	        	 wfc.setAdvancedStatus(te.getMessage());
	         else
	        	 wfc.setAdvancedStatus(te.toString());
	         //If we have something to say let them know about it
	         if ( m_bShowTranscripts ) {
	        	 String log = aLogger.getLog().toString();
	        	 if ( log != null && log.length() > 0 )
	        		 wfc.setWFStatusRpt( "Status_Report", log );
	         }
         } finally {
        	// Always undo harnessRegister, whatever path the method took.
        	wfc.unregisterThread();
        	// A session still open here was never disconnected above, so it is closed now with a
        	// disposition that depends on whether a primary document was produced.
        	if (sessionId != null) {
        	    // Close the communications session.
        	    if (wfc.getPrimaryDocument() != null) {
        	        // Assume normal disposition.
                    try {
                        long startTime = System.currentTimeMillis();
                        DmiVisEventFactory.fireCommDisconnectEvent(8, ExceptionLevel.NORMAL,
                                sessionId, wfc.getWorkFlowId(), wfc.getStepId(),
                                    startTime, System.currentTimeMillis(), true, null);
                    } catch (InvalidEventException iee) {
                        String errMsg = " encountered InvalidEventException while trying to fire CommDisconnect event:";
                        aLogger.LogException("EDIINTPipelineServiceImpl" + METHOD_NAME + errMsg, iee);
                    }
        	    } else {
        	        // No primary document
                    try {
                        long startTime = System.currentTimeMillis();
                        DmiVisEventFactory.fireCommDisconnectEvent(8, ExceptionLevel.NORMAL,
                                sessionId, wfc.getWorkFlowId(), wfc.getStepId(),
                                    startTime, System.currentTimeMillis(), true, "Message build failure: Primary document is empty");
                    } catch (InvalidEventException iee) {
                        String errMsg = " encountered InvalidEventException while trying to fire CommDisconnect event:";
                        aLogger.LogException("EDIINTPipelineServiceImpl" + METHOD_NAME + errMsg, iee);
                    }
        	    }
        	    wfc.unregisterThread();
        	}
         }
         // Reached only after an exception was caught; returns the context carrying the failure
         // status.
         return wfc;
     }

}
